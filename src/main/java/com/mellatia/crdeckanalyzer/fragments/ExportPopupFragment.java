/*
 * Pre-fills the name with "Deck Analysis Report " and one more than the stored export count, so a
 * count of 4 gives "Deck Analysis Report 5". Export hands a non-empty name to the
 * AnalyzeResultFragment found by tag; this popup neither closes itself nor raises the count on
 * that path. Cancel pops it by its back stack name.
 */
package com.mellatia.crdeckanalyzer.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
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
 * Popup that asks for the name of the report to export, then has the AnalyzeResultFragment export
 * it under that name.
 */
public class ExportPopupFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.export_popup_layout, container, false);
        final EditText et_export_popup_name = (EditText) view.findViewById(R.id.et_export_popup_name);
        // The count is read once, when the view is built, so an export finished while the popup is
        // open does not change the suggested name.
        int exportCount = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getInt(MainActivity.DECK_ANALYZER_RESULT_EXPORT_COUNT_PREF, 0);
        et_export_popup_name.setText("Deck Analysis Report " + (exportCount + 1));

        view.findViewById(R.id.btn_export_popup_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_export_popup_name.getText().toString();
                // Only an empty name is refused; a name of spaces passes.
                if (name.isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter a name for the report.", Toast.LENGTH_SHORT).show();
                    return;
                }
                ((AnalyzeResultFragment) getFragmentManager().findFragmentByTag("AnalyzeResultFragment")).triggerExport(name);
            }
        });
        view.findViewById(R.id.btn_export_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissExportPopupFragment();
            }
        });
        return view;
    }

    public void dismissExportPopupFragment() {
        // Pops every entry down to and including ExportPopupBackStack, so anything added above it
        // closes too; with no such entry nothing is popped.
        getFragmentManager().popBackStack("ExportPopupBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
