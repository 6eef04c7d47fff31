package com.mellatia.crdeckanalyzer.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellatia.crdeckanalyzer.R;

/**
 * Small popup shown while the report is exported or shared (argument "Type"). Once it is shown, it
 * has the AnalyzeResultFragment export the report under the argument "ExportName";
 * AnalyzeResultFragment.dismissExportingFragment removes it.
 */
public class ExportingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exporting_layout, container, false);
        final Bundle args = getArguments();
        TextView tv_exporting_message = (TextView) view.findViewById(R.id.tv_exporting_message);
        tv_exporting_message.setText(args.getString("Type").equals("Share") ? "Sharing the report..." : "Exporting the report...");

        // Runs once the popup is attached and drawn.
        view.post(new Runnable() {
            @Override
            public void run() {
                AnalyzeResultFragment analyzeResultFragment =
                        (AnalyzeResultFragment) getFragmentManager().findFragmentByTag("AnalyzeResultFragment");
                analyzeResultFragment.exportReport(args.getString("ExportName"));
            }
        });
        return view;
    }
}
