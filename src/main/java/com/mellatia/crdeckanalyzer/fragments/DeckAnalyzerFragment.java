/*
 * Drives the deck-analyzer screen, which has eight card slots backed by the activity's
 * deckAnalyzer_CardList, an action-popup toggle and an analyze button. onCreateView sizes the
 * layout to the screen and wires each slot to the activity's card selection with its 1-based slot
 * number. It then paints the slots and sets the button state. updateCardImages and
 * updateAnalyzeAvailability are public so the activity can refresh the screen after the shared
 * card array changes; updateCardImages also saves the deck to the default SharedPreferences and
 * ends by recomputing availability. When all eight slots hold a card, tapping analyze adds a
 * ProcessingFragment, while analyze() turns the deck into activity.analysisResult and stacks an
 * AnalyzeResultFragment over this screen.
 */
package com.mellatia.crdeckanalyzer.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellatia.crdeckanalyzer.MainActivity;
import com.mellatia.crdeckanalyzer.R;
import com.mellatia.crdeckanalyzer.cards.Card;
import com.mellatia.crdeckanalyzer.support.Deck;
import com.mellatia.crdeckanalyzer.support.ResourceRetriever;

import java.util.ArrayList;

/**
 * Extends the framework android.app.Fragment, so getFragmentManager() returns the manager hosting
 * this fragment, and the popup, processing and result fragments below are all added to that same
 * manager.
 */
public class DeckAnalyzerFragment extends Fragment {

    /**
     * Cast of getActivity() made once in onCreate. Every handler reads the screen size, the ad
     * state, the card array and the selection method through it, and onDestroyView sets it back to
     * null.
     */
    public MainActivity activity;

    /**
     * Tile containers for slots 1 to 8, kept as fields so animateCardRefresh can scale them after
     * onCreateView has returned. The card and level images inside them are instead looked up by id
     * on each updateCardImages call.
     */
    public FrameLayout fl_analyzed_card1;
    public FrameLayout fl_analyzed_card2;
    public FrameLayout fl_analyzed_card3;
    public FrameLayout fl_analyzed_card4;
    public FrameLayout fl_analyzed_card5;
    public FrameLayout fl_analyzed_card6;
    public FrameLayout fl_analyzed_card7;
    public FrameLayout fl_analyzed_card8;

    /**
     * True only when each of the first eight entries in the activity's card array is non-null.
     * updateAnalyzeAvailability writes it, and the analyze button reads it and ignores taps while
     * it is false.
     */
    public boolean isAnalyzeAvailable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is MainActivity; any other host makes this line throw
        // ClassCastException.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deck_analyzer_layout, container, false);

        float screenWidth = activity.screenWidth;
        float screenHeight = activity.screenHeight;
        // Only when no ad is shown do the top, center and bottom rows get new weights (0.9051,
        // 0.1391 and 0.9558). With an ad, the weights from the layout file stand unchanged.
        if(!activity.isAdDisplay){
            LinearLayout ll_deck_analyzer_main_top = (LinearLayout)view.findViewById(R.id.ll_deck_analyzer_main_top);
            LinearLayout.LayoutParams lp_deck_analyzer_main_top = (LinearLayout.LayoutParams)ll_deck_analyzer_main_top.getLayoutParams();
            lp_deck_analyzer_main_top.weight = 0.9051f;
            ll_deck_analyzer_main_top.setLayoutParams(lp_deck_analyzer_main_top);
            LinearLayout ll_deck_analyzer_main_center = (LinearLayout)view.findViewById(R.id.ll_deck_analyzer_main_center);
            LinearLayout.LayoutParams lp_deck_analyzer_main_center = (LinearLayout.LayoutParams)ll_deck_analyzer_main_center.getLayoutParams();
            lp_deck_analyzer_main_center.weight = 0.1391f;
            ll_deck_analyzer_main_center.setLayoutParams(lp_deck_analyzer_main_center);
            LinearLayout ll_deck_analyzer_main_bottom = (LinearLayout)view.findViewById(R.id.ll_deck_analyzer_main_bottom);
            LinearLayout.LayoutParams lp_deck_analyzer_main_bottom = (LinearLayout.LayoutParams)ll_deck_analyzer_main_bottom.getLayoutParams();
            lp_deck_analyzer_main_bottom.weight = 0.9558f;
            ll_deck_analyzer_main_bottom.setLayoutParams(lp_deck_analyzer_main_bottom);
        }

        // Fit the content area into the available space while keeping its aspect ratio
        float leftSpacingWidth = 0f;
        float rightSpacingWidth = 0f;
        float contentWidth = 0f;
        float topSpacingHeight = 0f;
        float bottomSpacingHeight = 0f;
        float contentHeight = 0f;

        float targetWidth = screenWidth;
        float targetHeight;
        // The content box spans the full screen width and a fraction of its height: 0.8609 without
        // an ad, or the smaller 0.8009 when the ad takes room.
        if(!activity.isAdDisplay){ targetHeight = screenHeight * 0.8609f; }
        else{ targetHeight = screenHeight * 0.8009f; }
        float targetWidthHeightRatio = targetWidth / targetHeight;
        float originalContentWidthHeightRatio = 0.8674699f;
        // Wider than the content ratio means height is the limit: content width becomes
        // targetHeight times the ratio, and the leftover width is split evenly. Example: a
        // 1920x1080 screen with an ad gives targetHeight 864.97 and ratio 2.22, so content is
        // 750.34 wide with 584.83 on each side.
        if(targetWidthHeightRatio > originalContentWidthHeightRatio){
            leftSpacingWidth = (targetWidth - targetHeight * originalContentWidthHeightRatio) / 2;
            rightSpacingWidth = leftSpacingWidth;
            contentWidth = targetWidth - leftSpacingWidth - rightSpacingWidth;
            contentHeight = targetHeight;
        }
        else if(targetWidthHeightRatio < originalContentWidthHeightRatio){
            contentWidth = targetWidth;
            bottomSpacingHeight = targetHeight - targetWidth / originalContentWidthHeightRatio;
            topSpacingHeight = 0f;
            contentHeight = targetHeight - bottomSpacingHeight;
        }
        else if(targetWidthHeightRatio == originalContentWidthHeightRatio){
            contentWidth = targetWidth;
            contentHeight = targetHeight;
        }

        LinearLayout ll_deck_analyzer_content_left_spacing = (LinearLayout)view.findViewById(R.id.ll_deck_analyzer_content_left_spacing);
        LinearLayout.LayoutParams lp_deck_analyzer_content_left_spacing = (LinearLayout.LayoutParams)ll_deck_analyzer_content_left_spacing.getLayoutParams();
        // Each (int) cast truncates, so the spacings plus the content can add up to a pixel or two
        // less than the target size.
        lp_deck_analyzer_content_left_spacing.width = (int)leftSpacingWidth;
        ll_deck_analyzer_content_left_spacing.setLayoutParams(lp_deck_analyzer_content_left_spacing);
        LinearLayout ll_deck_analyzer_content_right_spacing = (LinearLayout)view.findViewById(R.id.ll_deck_analyzer_content_right_spacing);
        LinearLayout.LayoutParams lp_deck_analyzer_content_right_spacing = (LinearLayout.LayoutParams)ll_deck_analyzer_content_right_spacing.getLayoutParams();
        lp_deck_analyzer_content_right_spacing.width = (int)rightSpacingWidth;
        ll_deck_analyzer_content_right_spacing.setLayoutParams(lp_deck_analyzer_content_right_spacing);
        LinearLayout ll_deck_analyzer_content_horizontal_center = (LinearLayout)view.findViewById(R.id.ll_deck_analyzer_content_horizontal_center);
        LinearLayout.LayoutParams lp_deck_analyzer_content_horizontal_center = (LinearLayout.LayoutParams)ll_deck_analyzer_content_horizontal_center.getLayoutParams();
        lp_deck_analyzer_content_horizontal_center.width = (int)contentWidth;
        ll_deck_analyzer_content_horizontal_center.setLayoutParams(lp_deck_analyzer_content_horizontal_center);

        LinearLayout ll_deck_analyzer_content_top_spacing = (LinearLayout)view.findViewById(R.id.ll_deck_analyzer_content_top_spacing);
        LinearLayout.LayoutParams lp_deck_analyzer_content_top_spacing = (LinearLayout.LayoutParams)ll_deck_analyzer_content_top_spacing.getLayoutParams();
        lp_deck_analyzer_content_top_spacing.height = (int)topSpacingHeight;
        ll_deck_analyzer_content_top_spacing.setLayoutParams(lp_deck_analyzer_content_top_spacing);
        LinearLayout ll_deck_analyzer_content_bottom_spacing = (LinearLayout)view.findViewById(R.id.ll_deck_analyzer_content_bottom_spacing);
        LinearLayout.LayoutParams lp_deck_analyzer_content_bottom_spacing = (LinearLayout.LayoutParams)ll_deck_analyzer_content_bottom_spacing.getLayoutParams();
        lp_deck_analyzer_content_bottom_spacing.height = (int)bottomSpacingHeight;
        ll_deck_analyzer_content_bottom_spacing.setLayoutParams(lp_deck_analyzer_content_bottom_spacing);
        LinearLayout ll_deck_analyzer_content_vertical_center = (LinearLayout)view.findViewById(R.id.ll_deck_analyzer_content_vertical_center);
        LinearLayout.LayoutParams lp_deck_analyzer_content_vertical_center = (LinearLayout.LayoutParams)ll_deck_analyzer_content_vertical_center.getLayoutParams();
        lp_deck_analyzer_content_vertical_center.height = (int)contentHeight;
        ll_deck_analyzer_content_vertical_center.setLayoutParams(lp_deck_analyzer_content_vertical_center);

        fl_analyzed_card1 = (FrameLayout)view.findViewById(R.id.fl_analyzed_card1);
        fl_analyzed_card2 = (FrameLayout)view.findViewById(R.id.fl_analyzed_card2);
        fl_analyzed_card3 = (FrameLayout)view.findViewById(R.id.fl_analyzed_card3);
        fl_analyzed_card4 = (FrameLayout)view.findViewById(R.id.fl_analyzed_card4);
        fl_analyzed_card5 = (FrameLayout)view.findViewById(R.id.fl_analyzed_card5);
        fl_analyzed_card6 = (FrameLayout)view.findViewById(R.id.fl_analyzed_card6);
        fl_analyzed_card7 = (FrameLayout)view.findViewById(R.id.fl_analyzed_card7);
        fl_analyzed_card8 = (FrameLayout)view.findViewById(R.id.fl_analyzed_card8);

        final ImageView iv_analyzer_action_icon = (ImageView)view.findViewById(R.id.iv_analyzer_action_icon);

        // Each tile passes the mode string "DeckAnalyzer" and its 1-based slot number. Slot k here
        // is the tile whose images updateCardImages paints from array index k-1.
        fl_analyzed_card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showCardSelectionFragment("DeckAnalyzer", 1);
            }
        });
        fl_analyzed_card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showCardSelectionFragment("DeckAnalyzer", 2);
            }
        });
        fl_analyzed_card3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showCardSelectionFragment("DeckAnalyzer", 3);
            }
        });
        fl_analyzed_card4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showCardSelectionFragment("DeckAnalyzer", 4);
            }
        });
        fl_analyzed_card5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showCardSelectionFragment("DeckAnalyzer", 5);
            }
        });
        fl_analyzed_card6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showCardSelectionFragment("DeckAnalyzer", 6);
            }
        });
        fl_analyzed_card7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showCardSelectionFragment("DeckAnalyzer", 7);
            }
        });
        fl_analyzed_card8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showCardSelectionFragment("DeckAnalyzer", 8);
            }
        });
        iv_analyzer_action_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes the icon a toggle: a tap while the popup is present closes it, and a tap
                // while it is absent opens it.
                boolean isFragmentExist = false;
                FragmentManager fm = getFragmentManager();
                // A null manager is treated the same as no popup being present.
                if(fm != null){
                    Fragment fragment = fm.findFragmentByTag("ActionPopupFragment");
                    if(fragment != null){
                        isFragmentExist = true;
                    }
                }

                if(isFragmentExist){
                    // Popping the named entry inclusively undoes the transaction that added the
                    // popup, which removes it. This works because the add below is recorded under
                    // the same back-stack name.
                    fm.popBackStack("ActionPopupBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                else {
                    float screenWidth = activity.screenWidth;
                    float screenHeight = activity.screenHeight;
                    // Both the popup width and the arrow's offset from the popup's right edge
                    // scale with screen width, so placement stays proportional across devices.
                    float actionPopupWidth = screenWidth * 0.6100f;
                    float actionPopupArrowCenterToRightEdge = screenWidth * 0.0528f;
                    int actionIconLocationOnScreen[] = new int[2];
                    iv_analyzer_action_icon.getLocationOnScreen(actionIconLocationOnScreen);
                    float actionIcon_xLeft = actionIconLocationOnScreen[0];
                    float actionIcon_yTop = actionIconLocationOnScreen[1];
                    float actionIcon_xRight = actionIcon_xLeft + iv_analyzer_action_icon.getWidth();
                    float actionIcon_yBottom = actionIcon_yTop + iv_analyzer_action_icon.getHeight();
                    float actionIcon_xCenter = (actionIcon_xLeft + actionIcon_xRight) / 2;
                    // The popup top sits 8% of the icon's height above the icon's bottom edge, so
                    // the popup's arrow overlaps the icon slightly.
                    float yWindow_yArrow_gap = (actionIcon_yBottom - actionIcon_yTop) * 0.08f;
                    float actionPopupWindowTopY = actionIcon_yBottom - yWindow_yArrow_gap;
                    // The right margin places the arrow center straight under the icon center, and
                    // the left margin is what remains after the fixed width. Example: on a
                    // 1080-wide screen with the icon spanning x 960..1040 and y 100..180, the
                    // center is 1000, the offset 57.0 and the width 658.8. That gives a right
                    // margin of 23.0, a left margin of 398.2 and a top of 173.6, which becomes 173
                    // after the int cast.
                    float actionPopupWindowRightEdge = screenWidth - (actionIcon_xCenter + actionPopupArrowCenterToRightEdge);
                    float actionPopupWindowLeftEdge = screenWidth - actionPopupWindowRightEdge - actionPopupWidth;
                    Bundle actionPopupFragmentBundle = new Bundle();
                    actionPopupFragmentBundle.putInt("TopMargin", (int)actionPopupWindowTopY);
                    actionPopupFragmentBundle.putInt("LeftMargin", (int)actionPopupWindowLeftEdge);
                    actionPopupFragmentBundle.putInt("RightMargin", (int)actionPopupWindowRightEdge);
                    actionPopupFragmentBundle.putString("Mode", "DeckAnalyzer");
                    ActionPopupFragment actionPopupFragment = new ActionPopupFragment();
                    actionPopupFragment.setArguments(actionPopupFragmentBundle);
                    FragmentTransaction actionPopupFragmentTransaction = getFragmentManager().beginTransaction();
                    // Recording the add on the back stack lets the back key close the popup and
                    // lets the inclusive pop above find the entry by name.
                    actionPopupFragmentTransaction.add(R.id.fl_fragment_action_popup, actionPopupFragment, "ActionPopupFragment");
                    actionPopupFragmentTransaction.addToBackStack("ActionPopupBackStack");
                    actionPopupFragmentTransaction.commit();
                }
            }
        });

        final ImageView iv_analyze_button = (ImageView)view.findViewById(R.id.iv_analyze_button);
        iv_analyze_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isProcessingPopupExist = false;
                // Blocks a second processing overlay from stacking on repeated taps while one is
                // already showing.
                Fragment fragment = getFragmentManager().findFragmentByTag("ProcessingFragment");
                if(fragment != null){
                    isProcessingPopupExist = true;
                }
                // Both conditions must hold: all eight slots filled, and no processing fragment
                // present. Otherwise the tap does nothing.
                if(isAnalyzeAvailable && !isProcessingPopupExist){
                    Bundle processingFragmentBundle = new Bundle();
                    processingFragmentBundle.putString("Mode", "DeckAnalyzer-Analyze");
                    processingFragmentBundle.putInt("Duration", 2000);
                    ProcessingFragment processingFragment = new ProcessingFragment();
                    processingFragment.setArguments(processingFragmentBundle);
                    FragmentTransaction processingFragmentTransaction = getFragmentManager().beginTransaction();
                    processingFragmentTransaction.add(R.id.fl_fragment_processing, processingFragment, "ProcessingFragment");
                    // This transaction is not added to the back stack, so the back key cannot pop
                    // it the way it pops the popup and the result screen.
                    processingFragmentTransaction.commit();
                }
            }
        });

        // The freshly inflated view is passed in because getView() still returns null until
        // onCreateView returns; the null-argument fallback in these methods is only for later
        // calls.
        updateAnalyzeAvailability(view);
        updateCardImages(view);

        return view;
    }

    /**
     * Copies every entry of the activity's array into a list in slot order, without any null
     * filter. It stores Deck.getAnalysisResult's result on the activity before committing the
     * transaction that adds the result screen.
     */
    public void analyze(){
        Card[] cardList = activity.deckAnalyzer_CardList;
        ArrayList<Card> deck = new ArrayList<>();
        // Iterates the array's full length rather than a fixed eight, so the list holds as many
        // entries as the array does.
        for(int i = 0; i < cardList.length; i++){
            deck.add(cardList[i]);
        }
        activity.analysisResult = Deck.getAnalysisResult(deck);
        AnalyzeResultFragment analyzeResultFragment = new AnalyzeResultFragment();
        FragmentTransaction analyzeResultFragmentTransaction = getFragmentManager().beginTransaction();
        analyzeResultFragmentTransaction.add(R.id.fl_fragment_analyze_result, analyzeResultFragment, "AnalyzeResultFragment");
        // Recorded on the back stack so the back key removes the result screen and returns to the
        // analyzer.
        analyzeResultFragmentTransaction.addToBackStack("AnalyzeResultBackStack");
        analyzeResultFragmentTransaction.commit();
    }

    public void updateAnalyzeAvailability(View mainView){
        View view = mainView;
        // Callers outside onCreateView pass null to use the fragment's current view; that works
        // only while the view exists.
        if(view == null){
            view = getView();
        }
        ImageView iv_analyze_button = (ImageView)view.findViewById(R.id.iv_analyze_button);
        Card[] cardList = activity.deckAnalyzer_CardList;
        // Starts optimistic and clears on any empty slot. The loop does not break, so once a null
        // is seen the flag stays false for the rest of the pass.
        isAnalyzeAvailable = true;
        // Checks exactly indices 0..7; an array shorter than eight entries would throw
        // ArrayIndexOutOfBoundsException here.
        for(int i = 0; i < 8; i++){
            Card card = cardList[i];
            if(card == null){
                isAnalyzeAvailable = false;
            }
        }
        // The button image always mirrors the flag, so users see the same state the click handler
        // tests.
        if(isAnalyzeAvailable == true){
            iv_analyze_button.setImageResource(R.drawable.analyze_button_active);
        }
        else{
            iv_analyze_button.setImageResource(R.drawable.analyze_button_inactive);
        }
    }

    public void updateCardImages(View mainView){
        View view = mainView;
        if(view == null){
            view = getView();
        }
        Card[] cardList = activity.deckAnalyzer_CardList;
        // Each array index 0..7 maps to the card image and level badge with the matching 1-based
        // id suffix. Any other index would leave both views null, but the loop bound keeps it
        // within range.
        for(int i_crd = 0; i_crd < 8; i_crd++){
            Card card = cardList[i_crd];
            ImageView iv_analyzed_card = null;
            ImageView iv_analyzed_level = null;
            if(i_crd == 0){
                iv_analyzed_card = (ImageView)view.findViewById(R.id.iv_analyzed_card1);
                iv_analyzed_level = (ImageView)view.findViewById(R.id.iv_analyzed_level1);
            }
            else if(i_crd == 1){
                iv_analyzed_card = (ImageView)view.findViewById(R.id.iv_analyzed_card2);
                iv_analyzed_level = (ImageView)view.findViewById(R.id.iv_analyzed_level2);
            }
            else if(i_crd == 2){
                iv_analyzed_card = (ImageView)view.findViewById(R.id.iv_analyzed_card3);
                iv_analyzed_level = (ImageView)view.findViewById(R.id.iv_analyzed_level3);
            }
            else if(i_crd == 3){
                iv_analyzed_card = (ImageView)view.findViewById(R.id.iv_analyzed_card4);
                iv_analyzed_level = (ImageView)view.findViewById(R.id.iv_analyzed_level4);
            }
            else if(i_crd == 4){
                iv_analyzed_card = (ImageView)view.findViewById(R.id.iv_analyzed_card5);
                iv_analyzed_level = (ImageView)view.findViewById(R.id.iv_analyzed_level5);
            }
            else if(i_crd == 5){
                iv_analyzed_card = (ImageView)view.findViewById(R.id.iv_analyzed_card6);
                iv_analyzed_level = (ImageView)view.findViewById(R.id.iv_analyzed_level6);
            }
            else if(i_crd == 6){
                iv_analyzed_card = (ImageView)view.findViewById(R.id.iv_analyzed_card7);
                iv_analyzed_level = (ImageView)view.findViewById(R.id.iv_analyzed_level7);
            }
            else if(i_crd == 7){
                iv_analyzed_card = (ImageView)view.findViewById(R.id.iv_analyzed_card8);
                iv_analyzed_level = (ImageView)view.findViewById(R.id.iv_analyzed_level8);
            }

            // A filled slot shows the colored card art looked up by name and a level badge chosen
            // from both level and rarity.
            if(card != null){
                String cardName = card.name;
                int cardLevel = card.level;
                String cardRarity = card.rarity;
                iv_analyzed_card.setImageResource(ResourceRetriever.getColorCardResourceWithName(cardName));
                iv_analyzed_level.setImageResource(ResourceRetriever.getLevelResource(cardLevel, cardRarity));
            }
            else{
                iv_analyzed_card.setImageResource(R.drawable.card_empty);
                iv_analyzed_level.setImageResource(R.drawable.card_transparent);
            }
        }

        // Save the updated settings in preferences
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor pref_editor = pref.edit();
        // An empty slot stores "" as its name but writes nothing for its level, so the level key
        // keeps whatever value it held before.
        if(cardList[0] != null){
            pref_editor.putString(MainActivity.DECK_ANALYZER_INITIAL_CARD1, cardList[0].name);
            pref_editor.putInt(MainActivity.DECK_ANALYZER_INITIAL_LEVEL1, cardList[0].level);
        }
        else{
            pref_editor.putString(MainActivity.DECK_ANALYZER_INITIAL_CARD1, "");
        }
        if(cardList[1] != null){
            pref_editor.putString(MainActivity.DECK_ANALYZER_INITIAL_CARD2, cardList[1].name);
            pref_editor.putInt(MainActivity.DECK_ANALYZER_INITIAL_LEVEL2, cardList[1].level);
        }
        else{
            pref_editor.putString(MainActivity.DECK_ANALYZER_INITIAL_CARD2, "");
        }
        if(cardList[2] != null){
            pref_editor.putString(MainActivity.DECK_ANALYZER_INITIAL_CARD3, cardList[2].name);
            pref_editor.putInt(MainActivity.DECK_ANALYZER_INITIAL_LEVEL3, cardList[2].level);
        }
        else{
            pref_editor.putString(MainActivity.DECK_ANALYZER_INITIAL_CARD3, "");
        }
        if(cardList[3] != null){
            pref_editor.putString(MainActivity.DECK_ANALYZER_INITIAL_CARD4, cardList[3].name);
            pref_editor.putInt(MainActivity.DECK_ANALYZER_INITIAL_LEVEL4, cardList[3].level);
        }
        else{
            pref_editor.putString(MainActivity.DECK_ANALYZER_INITIAL_CARD4, "");
        }
        if(cardList[4] != null){
            pref_editor.putString(MainActivity.DECK_ANALYZER_INITIAL_CARD5, cardList[4].name);
            pref_editor.putInt(MainActivity.DECK_ANALYZER_INITIAL_LEVEL5, cardList[4].level);
        }
        else{
            pref_editor.putString(MainActivity.DECK_ANALYZER_INITIAL_CARD5, "");
        }
        if(cardList[5] != null){
            pref_editor.putString(MainActivity.DECK_ANALYZER_INITIAL_CARD6, cardList[5].name);
            pref_editor.putInt(MainActivity.DECK_ANALYZER_INITIAL_LEVEL6, cardList[5].level);
        }
        else{
            pref_editor.putString(MainActivity.DECK_ANALYZER_INITIAL_CARD6, "");
        }
        if(cardList[6] != null){
            pref_editor.putString(MainActivity.DECK_ANALYZER_INITIAL_CARD7, cardList[6].name);
            pref_editor.putInt(MainActivity.DECK_ANALYZER_INITIAL_LEVEL7, cardList[6].level);
        }
        else{
            pref_editor.putString(MainActivity.DECK_ANALYZER_INITIAL_CARD7, "");
        }
        if(cardList[7] != null){
            pref_editor.putString(MainActivity.DECK_ANALYZER_INITIAL_CARD8, cardList[7].name);
            pref_editor.putInt(MainActivity.DECK_ANALYZER_INITIAL_LEVEL8, cardList[7].level);
        }
        else{
            pref_editor.putString(MainActivity.DECK_ANALYZER_INITIAL_CARD8, "");
        }
        // commit() writes synchronously before returning, so the saved deck is on disk before
        // availability is recomputed; this runs on the UI thread.
        pref_editor.commit();

        // Recomputed after painting so the button always matches the slots. Code that changes the
        // card array therefore only needs to call updateCardImages.
        updateAnalyzeAvailability(view);
    }

    /**
     * Pops all eight tiles from 75% to full size on both axes over 350 ms. It needs the tile
     * fields set in onCreateView, so it only works while the view exists.
     */
    public void animateCardRefresh(){
        float animationScaleStart = 0.75f;
        float animationScaleEnd = 1.0f;
        float overshootTension = 2.0f;
        long animationDuration = 350;
        // Card k's start delay is k times this gap. At 0 all tiles start together; with a gap of
        // 50, card 8 would start 400 ms in.
        long timeGapBetweenAnimations = 0;

        ObjectAnimator animator_card1_scaleX = ObjectAnimator.ofFloat(fl_analyzed_card1, View.SCALE_X, animationScaleStart, animationScaleEnd);
        animator_card1_scaleX.setDuration(animationDuration);
        animator_card1_scaleX.setStartDelay(1 * timeGapBetweenAnimations);
        // Overshoot tension 2.0 makes the scale briefly pass 1.0 before settling back, and each
        // animator gets its own interpolator instance.
        animator_card1_scaleX.setInterpolator(new OvershootInterpolator(overshootTension));
        ObjectAnimator animator_card1_scaleY = ObjectAnimator.ofFloat(fl_analyzed_card1, View.SCALE_Y, animationScaleStart, animationScaleEnd);
        animator_card1_scaleY.setDuration(animationDuration);
        animator_card1_scaleY.setStartDelay(1 * timeGapBetweenAnimations);
        animator_card1_scaleY.setInterpolator(new OvershootInterpolator(overshootTension));
        ObjectAnimator animator_card2_scaleX = ObjectAnimator.ofFloat(fl_analyzed_card2, View.SCALE_X, animationScaleStart, animationScaleEnd);
        animator_card2_scaleX.setDuration(animationDuration);
        animator_card2_scaleX.setStartDelay(2 * timeGapBetweenAnimations);
        animator_card2_scaleX.setInterpolator(new OvershootInterpolator(overshootTension));
        ObjectAnimator animator_card2_scaleY = ObjectAnimator.ofFloat(fl_analyzed_card2, View.SCALE_Y, animationScaleStart, animationScaleEnd);
        animator_card2_scaleY.setDuration(animationDuration);
        animator_card2_scaleY.setStartDelay(2 * timeGapBetweenAnimations);
        animator_card2_scaleY.setInterpolator(new OvershootInterpolator(overshootTension));
        ObjectAnimator animator_card3_scaleX = ObjectAnimator.ofFloat(fl_analyzed_card3, View.SCALE_X, animationScaleStart, animationScaleEnd);
        animator_card3_scaleX.setDuration(animationDuration);
        animator_card3_scaleX.setStartDelay(3 * timeGapBetweenAnimations);
        animator_card3_scaleX.setInterpolator(new OvershootInterpolator(overshootTension));
        ObjectAnimator animator_card3_scaleY = ObjectAnimator.ofFloat(fl_analyzed_card3, View.SCALE_Y, animationScaleStart, animationScaleEnd);
        animator_card3_scaleY.setDuration(animationDuration);
        animator_card3_scaleY.setStartDelay(3 * timeGapBetweenAnimations);
        animator_card3_scaleY.setInterpolator(new OvershootInterpolator(overshootTension));
        ObjectAnimator animator_card4_scaleX = ObjectAnimator.ofFloat(fl_analyzed_card4, View.SCALE_X, animationScaleStart, animationScaleEnd);
        animator_card4_scaleX.setDuration(animationDuration);
        animator_card4_scaleX.setStartDelay(4 * timeGapBetweenAnimations);
        animator_card4_scaleX.setInterpolator(new OvershootInterpolator(overshootTension));
        ObjectAnimator animator_card4_scaleY = ObjectAnimator.ofFloat(fl_analyzed_card4, View.SCALE_Y, animationScaleStart, animationScaleEnd);
        animator_card4_scaleY.setDuration(animationDuration);
        animator_card4_scaleY.setStartDelay(4 * timeGapBetweenAnimations);
        animator_card4_scaleY.setInterpolator(new OvershootInterpolator(overshootTension));
        ObjectAnimator animator_card5_scaleX = ObjectAnimator.ofFloat(fl_analyzed_card5, View.SCALE_X, animationScaleStart, animationScaleEnd);
        animator_card5_scaleX.setDuration(animationDuration);
        animator_card5_scaleX.setStartDelay(5 * timeGapBetweenAnimations);
        animator_card5_scaleX.setInterpolator(new OvershootInterpolator(overshootTension));
        ObjectAnimator animator_card5_scaleY = ObjectAnimator.ofFloat(fl_analyzed_card5, View.SCALE_Y, animationScaleStart, animationScaleEnd);
        animator_card5_scaleY.setDuration(animationDuration);
        animator_card5_scaleY.setStartDelay(5 * timeGapBetweenAnimations);
        animator_card5_scaleY.setInterpolator(new OvershootInterpolator(overshootTension));
        ObjectAnimator animator_card6_scaleX = ObjectAnimator.ofFloat(fl_analyzed_card6, View.SCALE_X, animationScaleStart, animationScaleEnd);
        animator_card6_scaleX.setDuration(animationDuration);
        animator_card6_scaleX.setStartDelay(6 * timeGapBetweenAnimations);
        animator_card6_scaleX.setInterpolator(new OvershootInterpolator(overshootTension));
        ObjectAnimator animator_card6_scaleY = ObjectAnimator.ofFloat(fl_analyzed_card6, View.SCALE_Y, animationScaleStart, animationScaleEnd);
        animator_card6_scaleY.setDuration(animationDuration);
        animator_card6_scaleY.setStartDelay(6 * timeGapBetweenAnimations);
        animator_card6_scaleY.setInterpolator(new OvershootInterpolator(overshootTension));
        ObjectAnimator animator_card7_scaleX = ObjectAnimator.ofFloat(fl_analyzed_card7, View.SCALE_X, animationScaleStart, animationScaleEnd);
        animator_card7_scaleX.setDuration(animationDuration);
        animator_card7_scaleX.setStartDelay(7 * timeGapBetweenAnimations);
        animator_card7_scaleX.setInterpolator(new OvershootInterpolator(overshootTension));
        ObjectAnimator animator_card7_scaleY = ObjectAnimator.ofFloat(fl_analyzed_card7, View.SCALE_Y, animationScaleStart, animationScaleEnd);
        animator_card7_scaleY.setDuration(animationDuration);
        animator_card7_scaleY.setStartDelay(7 * timeGapBetweenAnimations);
        animator_card7_scaleY.setInterpolator(new OvershootInterpolator(overshootTension));
        ObjectAnimator animator_card8_scaleX = ObjectAnimator.ofFloat(fl_analyzed_card8, View.SCALE_X, animationScaleStart, animationScaleEnd);
        animator_card8_scaleX.setDuration(animationDuration);
        animator_card8_scaleX.setStartDelay(8 * timeGapBetweenAnimations);
        animator_card8_scaleX.setInterpolator(new OvershootInterpolator(overshootTension));
        ObjectAnimator animator_card8_scaleY = ObjectAnimator.ofFloat(fl_analyzed_card8, View.SCALE_Y, animationScaleStart, animationScaleEnd);
        animator_card8_scaleY.setDuration(animationDuration);
        animator_card8_scaleY.setStartDelay(8 * timeGapBetweenAnimations);
        animator_card8_scaleY.setInterpolator(new OvershootInterpolator(overshootTension));

        AnimatorSet animatorSet = new AnimatorSet();
        // All sixteen animators start as one set; any staggering comes only from their individual
        // start delays.
        animatorSet.playTogether(animator_card1_scaleX, animator_card1_scaleY,
                animator_card2_scaleX, animator_card2_scaleY,
                animator_card3_scaleX, animator_card3_scaleY,
                animator_card4_scaleX, animator_card4_scaleY,
                animator_card5_scaleX, animator_card5_scaleY,
                animator_card6_scaleX, animator_card6_scaleY,
                animator_card7_scaleX, animator_card7_scaleY,
                animator_card8_scaleX, animator_card8_scaleY);
        animatorSet.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the activity and tile references when the view goes away. After this, the public
        // methods would find activity and the tiles null, so they work only while a view exists.
        activity = null;
        fl_analyzed_card1 = null;
        fl_analyzed_card2 = null;
        fl_analyzed_card3 = null;
        fl_analyzed_card4 = null;
        fl_analyzed_card5 = null;
        fl_analyzed_card6 = null;
        fl_analyzed_card7 = null;
        fl_analyzed_card8 = null;
    }
}
