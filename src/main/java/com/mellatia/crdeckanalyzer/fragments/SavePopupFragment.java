/*
 * On Save with a non-empty name, gives the deck the number after the saved deck count and writes
 * its name, its eight cards and levels and the new count in one editor. With two decks saved
 * before, the new deck is number 3, and its fifth card goes under
 * DECK_ANALYZER_SAVED_DECK_CARD3_5. A toast follows, then the popup pops by its back stack name;
 * Cancel pops it without writing.
 */
package com.mellatia.crdeckanalyzer.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.mellatia.crdeckanalyzer.MainActivity;
import com.mellatia.crdeckanalyzer.R;

/**
 * Popup that saves the deck given as the arguments "Card1".."Card8" and "Level1".."Level8" under a
 * name, after the decks saved before (see MainActivity.DECK_ANALYZER_SAVED_DECK_COUNT_PREF).
 */
public class SavePopupFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.save_popup_layout, container, false);
        final EditText et_save_popup_name = (EditText) view.findViewById(R.id.et_save_popup_name);

        view.findViewById(R.id.btn_save_popup_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_save_popup_name.getText().toString();
                if (name.isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter a name for the deck.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle args = getArguments();
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Numbers start at 1, and names are not checked, so saving one name twice makes
                // two entries.
                int deckNumber = pref.getInt(MainActivity.DECK_ANALYZER_SAVED_DECK_COUNT_PREF, 0) + 1;
                SharedPreferences.Editor pref_editor = pref.edit();
                pref_editor.putString(MainActivity.DECK_ANALYZER_SAVED_DECK_NAME + deckNumber, name);
                for (int i = 1; i <= 8; i++) {
                    pref_editor.putString(MainActivity.DECK_ANALYZER_SAVED_DECK_CARD + deckNumber + "_" + i, args.getString("Card" + i));
                    pref_editor.putInt(MainActivity.DECK_ANALYZER_SAVED_DECK_LEVEL + deckNumber + "_" + i, args.getInt("Level" + i));
                }
                // The count goes in the same editor as the deck, so one commit stores both
                // together.
                pref_editor.putInt(MainActivity.DECK_ANALYZER_SAVED_DECK_COUNT_PREF, deckNumber);
                // commit writes at once on this thread, before the toast and the dismissal.
                pref_editor.commit();
                Toast.makeText(getActivity(), "Deck \"" + name + "\" saved.", Toast.LENGTH_SHORT).show();
                dismissSavePopupFragment();
            }
        });
        view.findViewById(R.id.btn_save_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSavePopupFragment();
            }
        });
        return view;
    }

    public void dismissSavePopupFragment() {
        getFragmentManager().popBackStack("SavePopupBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
