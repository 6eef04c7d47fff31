/*
 * Lists one row for each name in Card.CARD_NAMES beside a level picker limited to 1 to 13. A row
 * click writes a new card at the picked level into the deck slot, closes this screen by its back
 * stack name, and has the DeckAnalyzerFragment redraw and animate its cards. The deck array is
 * written before updateCardImages is called, so the redraw sees the new card.
 */
package com.mellatia.crdeckanalyzer.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mellatia.crdeckanalyzer.MainActivity;
import com.mellatia.crdeckanalyzer.R;
import com.mellatia.crdeckanalyzer.cards.Card;
import com.mellatia.crdeckanalyzer.support.ResourceRetriever;

/**
 * Lists the cards with a level choice. Picking a card puts it, at the chosen level, into the deck
 * slot given by the argument "Slot" (1 to 8) and closes the screen.
 */
public class CardSelectionFragment extends Fragment {

    public MainActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_selection_layout, container, false);
        // Slot is 1-based; slot 3 writes index 2 of the deck array.
        final int slot = getArguments().getInt("Slot");

        final NumberPicker np_card_selection_level = (NumberPicker) view.findViewById(R.id.np_card_selection_level);
        np_card_selection_level.setMinValue(1);
        // Deck divides averageLevel by 13, so this cap keeps overallStrength within 0 to 100.
        np_card_selection_level.setMaxValue(13);

        LinearLayout ll_card_selection_list = (LinearLayout) view.findViewById(R.id.ll_card_selection_list);
        for (final String name : Card.CARD_NAMES) {
            // The level-1 card serves only for its realName; the chosen level is applied on click
            // by building a new card.
            final Card card = Card.getCard(name, 1);
            View row = inflater.inflate(R.layout.card_selection_row, ll_card_selection_list, false);
            ((ImageView) row.findViewById(R.id.iv_card_selection_card)).setImageResource(
                    ResourceRetriever.getColorCardResourceWithName(name));
            ((TextView) row.findViewById(R.id.tv_card_selection_name)).setText(card.realName);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker is read at click time. Any card already in the slot is replaced,
                    // and the same card may fill several slots.
                    activity.deckAnalyzer_CardList[slot - 1] = Card.getCard(name, np_card_selection_level.getValue());
                    FragmentManager fm = getFragmentManager();
                    // popBackStack is carried out later, not at once; the DeckAnalyzerFragment is
                    // not on this back stack entry, so the tag lookup below still finds it.
                    fm.popBackStack("CardSelectionBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    DeckAnalyzerFragment deckAnalyzerFragment =
                            (DeckAnalyzerFragment) fm.findFragmentByTag("DeckAnalyzerFragment");
                    deckAnalyzerFragment.updateCardImages(null);
                    deckAnalyzerFragment.animateCardRefresh();
                }
            });
            ll_card_selection_list.addView(row);
        }
        return view;
    }
}
