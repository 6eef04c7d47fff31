/*
 * Places a popup at the margins its arguments give and, on its one click, turns the deck
 * MainActivity holds into a shared PNG. shareDeck first checks that all eight slots hold a card,
 * then draws the deck with DeckForShareView into a 1000 by 580 bitmap, writes it to Deck.png in
 * the folder AnalyzeResultFragment.getShareDirectory gives, and starts an ACTION_SEND intent for
 * it. The popup closes by its back stack name only after the intent has started; any failure
 * leaves it open with a toast.
 */
package com.mellatia.crdeckanalyzer.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mellatia.crdeckanalyzer.MainActivity;
import com.mellatia.crdeckanalyzer.R;
import com.mellatia.crdeckanalyzer.cards.Card;
import com.mellatia.crdeckanalyzer.customviews.DeckForShareView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Popup under the deck screen's action icon, placed by the arguments TopMargin, LeftMargin and
 * RightMargin. Its one item, Share Deck, shares an image of the deck.
 */
public class ActionPopupFragment extends Fragment {

    public MainActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast holds only while MainActivity hosts this fragment; shareDeck reads the deck
        // array through this reference at click time.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.action_popup_layout, container, false);
        Bundle args = getArguments();
        LinearLayout ll_action_popup_window = (LinearLayout) view.findViewById(R.id.ll_action_popup_window);
        // The cast needs the popup window's parent in action_popup_layout to be a FrameLayout,
        // since getLayoutParams returns the parent's kind of params.
        FrameLayout.LayoutParams lp_action_popup_window = (FrameLayout.LayoutParams) ll_action_popup_window.getLayoutParams();
        // A margin missing from the arguments reads as 0.
        lp_action_popup_window.topMargin = args.getInt("TopMargin");
        lp_action_popup_window.leftMargin = args.getInt("LeftMargin");
        lp_action_popup_window.rightMargin = args.getInt("RightMargin");
        ll_action_popup_window.setLayoutParams(lp_action_popup_window);

        view.findViewById(R.id.tv_action_popup_share_deck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDeck();
            }
        });
        return view;
    }

    /**
     * Writes an image of the full deck into the share folder and sends it.
     */
    public void shareDeck() {
        Card[] cardList = activity.deckAnalyzer_CardList;
        // An empty slot stops the share before any drawing or file work, so the image always holds
        // eight cards.
        for (int i = 0; i < 8; i++) {
            if (cardList[i] == null) {
                Toast.makeText(activity, "The deck needs eight cards to be shared.", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The cards take two rows of 0.2375 of the width, with 0.09 of the height above them.
        int width = 1000;
        int height = 580;
        DeckForShareView deckForShareView = new DeckForShareView(activity, width, height, cardList);
        // The view is never attached to a window, so it gets its bounds by hand, at the bitmap's
        // size, before draw.
        deckForShareView.layout(0, 0, width, height);
        // ARGB_8888 takes 4 bytes a pixel: 1000 × 580 × 4 = 2,320,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        deckForShareView.draw(new Canvas(bitmap));
        try {
            // The fixed name means each share overwrites the Deck.png written before.
            File file = new File(AnalyzeResultFragment.getShareDirectory(), "Deck.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // compress tells of a failed write, such as on a full storage, by returning false.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("The image could not be written.");
                }
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            activity.startActivity(shareIntent);
        } catch (Exception e) {
            Toast.makeText(activity, "Failed to share the deck.", Toast.LENGTH_SHORT).show();
            return;
        }
        getFragmentManager().popBackStack("ActionPopupBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
