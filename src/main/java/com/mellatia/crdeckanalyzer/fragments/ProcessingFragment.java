/*
 * Builds a progress bar 70% of the screen width and a twelfth of that tall, and fills it from 0 to
 * 100 with a linear animator. When the animation ends, the analysis starts only if the fragment
 * still has a FragmentManager and the mode matches. Removal is left to dismissProcessingFragment.
 * On a 1080-pixel-wide screen the bar is 756 by 63 pixels.
 */
package com.mellatia.crdeckanalyzer.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.mellatia.crdeckanalyzer.MainActivity;
import com.mellatia.crdeckanalyzer.R;
import com.mellatia.crdeckanalyzer.customviews.ProgressBarView;

/**
 * Popup whose progress bar fills from 0 to 100 over the argument "Duration" (ms). Then, for the
 * "Mode" "DeckAnalyzer-Analyze", it starts the analysis on the DeckAnalyzerFragment. It stays up
 * until dismissProcessingFragment is called.
 */
public class ProcessingFragment extends Fragment {

    public MainActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.processing_layout, container, false);
        final String mode = getArguments().getString("Mode");

        int progressBarWidth = (int) (activity.screenWidth * 0.7f);
        // Integer division: 756 / 12 = 63.
        final ProgressBarView progressBarView = new ProgressBarView(activity, progressBarWidth, progressBarWidth / 12);
        progressBarView.setProgress(0);
        LinearLayout ll_processing_progress = (LinearLayout) view.findViewById(R.id.ll_processing_progress);
        ll_processing_progress.addView(progressBarView);

        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100);
        // A missing Duration reads as 0.
        progressAnimator.setDuration(getArguments().getInt("Duration"));
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt gives Integer values, so the cast holds.
                progressBarView.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // getFragmentManager returns null once the fragment is detached, as when back is
                // pressed during the animation; the check then skips the analysis.
                FragmentManager fm = getFragmentManager();
                // Calling equals on the literal also copes with a null mode.
                if (fm != null && "DeckAnalyzer-Analyze".equals(mode)) {
                    ((DeckAnalyzerFragment) fm.findFragmentByTag("DeckAnalyzerFragment")).analyze();
                }
            }
        });
        progressAnimator.start();
        return view;
    }

    public void dismissProcessingFragment() {
        // A plain remove rather than a back stack pop; commit applies it later, not at once.
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
