package com.mellatia.crdeckanalyzer;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.mellatia.crdeckanalyzer.cards.Card;
import com.mellatia.crdeckanalyzer.fragments.CardSelectionFragment;
import com.mellatia.crdeckanalyzer.fragments.DeckAnalyzerFragment;
import com.mellatia.crdeckanalyzer.support.AnalysisResult;

/**
 * The one activity. It holds the deck being built and the last analysis, and hosts every screen
 * and popup as a fragment in its own container of main_layout.
 */
public class MainActivity extends Activity {

    public static final String DECK_ANALYZER_INITIAL_CARD1 = "DECK_ANALYZER_INITIAL_CARD1";
    public static final String DECK_ANALYZER_INITIAL_CARD2 = "DECK_ANALYZER_INITIAL_CARD2";
    public static final String DECK_ANALYZER_INITIAL_CARD3 = "DECK_ANALYZER_INITIAL_CARD3";
    public static final String DECK_ANALYZER_INITIAL_CARD4 = "DECK_ANALYZER_INITIAL_CARD4";
    public static final String DECK_ANALYZER_INITIAL_CARD5 = "DECK_ANALYZER_INITIAL_CARD5";
    public static final String DECK_ANALYZER_INITIAL_CARD6 = "DECK_ANALYZER_INITIAL_CARD6";
    public static final String DECK_ANALYZER_INITIAL_CARD7 = "DECK_ANALYZER_INITIAL_CARD7";
    public static final String DECK_ANALYZER_INITIAL_CARD8 = "DECK_ANALYZER_INITIAL_CARD8";
    public static final String DECK_ANALYZER_INITIAL_LEVEL1 = "DECK_ANALYZER_INITIAL_LEVEL1";
    public static final String DECK_ANALYZER_INITIAL_LEVEL2 = "DECK_ANALYZER_INITIAL_LEVEL2";
    public static final String DECK_ANALYZER_INITIAL_LEVEL3 = "DECK_ANALYZER_INITIAL_LEVEL3";
    public static final String DECK_ANALYZER_INITIAL_LEVEL4 = "DECK_ANALYZER_INITIAL_LEVEL4";
    public static final String DECK_ANALYZER_INITIAL_LEVEL5 = "DECK_ANALYZER_INITIAL_LEVEL5";
    public static final String DECK_ANALYZER_INITIAL_LEVEL6 = "DECK_ANALYZER_INITIAL_LEVEL6";
    public static final String DECK_ANALYZER_INITIAL_LEVEL7 = "DECK_ANALYZER_INITIAL_LEVEL7";
    public static final String DECK_ANALYZER_INITIAL_LEVEL8 = "DECK_ANALYZER_INITIAL_LEVEL8";
    public static final String DECK_ANALYZER_RESULT_EXPORT_COUNT_PREF = "DECK_ANALYZER_RESULT_EXPORT_COUNT_PREF";
    public static final String DECK_ANALYZER_RESULT_COUNT_PREF = "DECK_ANALYZER_RESULT_COUNT_PREF";
    /**
     * Saved decks: the count, and for deck n (from 1) the name under DECK_ANALYZER_SAVED_DECK_NAME
     * + n, and card i (1 to 8) under DECK_ANALYZER_SAVED_DECK_CARD + n + "_" + i and
     * DECK_ANALYZER_SAVED_DECK_LEVEL + n + "_" + i.
     */
    public static final String DECK_ANALYZER_SAVED_DECK_COUNT_PREF = "DECK_ANALYZER_SAVED_DECK_COUNT_PREF";
    public static final String DECK_ANALYZER_SAVED_DECK_NAME = "DECK_ANALYZER_SAVED_DECK_NAME";
    public static final String DECK_ANALYZER_SAVED_DECK_CARD = "DECK_ANALYZER_SAVED_DECK_CARD";
    public static final String DECK_ANALYZER_SAVED_DECK_LEVEL = "DECK_ANALYZER_SAVED_DECK_LEVEL";

    private static final String[] DECK_ANALYZER_INITIAL_CARDS = {DECK_ANALYZER_INITIAL_CARD1,
            DECK_ANALYZER_INITIAL_CARD2, DECK_ANALYZER_INITIAL_CARD3, DECK_ANALYZER_INITIAL_CARD4,
            DECK_ANALYZER_INITIAL_CARD5, DECK_ANALYZER_INITIAL_CARD6, DECK_ANALYZER_INITIAL_CARD7,
            DECK_ANALYZER_INITIAL_CARD8};
    private static final String[] DECK_ANALYZER_INITIAL_LEVELS = {DECK_ANALYZER_INITIAL_LEVEL1,
            DECK_ANALYZER_INITIAL_LEVEL2, DECK_ANALYZER_INITIAL_LEVEL3, DECK_ANALYZER_INITIAL_LEVEL4,
            DECK_ANALYZER_INITIAL_LEVEL5, DECK_ANALYZER_INITIAL_LEVEL6, DECK_ANALYZER_INITIAL_LEVEL7,
            DECK_ANALYZER_INITIAL_LEVEL8};

    public int screenWidth;
    public int screenHeight;
    /**
     * This build shows no ads, so the screens take their no-ad weights.
     */
    public boolean isAdDisplay = false;
    /**
     * The deck's eight slots, null where a slot is empty.
     */
    public Card[] deckAnalyzer_CardList = new Card[8];
    public AnalysisResult analysisResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Restore the deck that DeckAnalyzerFragment.updateCardImages saved.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        for (int i = 0; i < 8; i++) {
            String name = pref.getString(DECK_ANALYZER_INITIAL_CARDS[i], "");
            if (!name.isEmpty()) {
                deckAnalyzer_CardList[i] = Card.getCard(name, pref.getInt(DECK_ANALYZER_INITIAL_LEVELS[i], 1));
            }
        }

        if (savedInstanceState == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.fl_fragment_deck_analyzer, new DeckAnalyzerFragment(), "DeckAnalyzerFragment");
            ft.commit();
        }
    }

    /**
     * Back closes the popup or screen on top, as the fragment back stack holds them, and leaves the
     * app only when none is open. This is Activity's own behaviour, written out for hosts that
     * replace it.
     */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    /**
     * Sets the text size of tv to height pixels.
     */
    public void setTextHeight(TextView tv, float height) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
    }

    /**
     * Counts the result screens closed.
     */
    public void increaseResultCount() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        pref.edit().putInt(DECK_ANALYZER_RESULT_COUNT_PREF, pref.getInt(DECK_ANALYZER_RESULT_COUNT_PREF, 0) + 1).commit();
    }

    /**
     * Opens the card selection for slot (1 to 8) of the deck. Back closes it. "DeckAnalyzer" is
     * the only mode.
     */
    public void showCardSelectionFragment(String mode, int slot) {
        Bundle args = new Bundle();
        args.putInt("Slot", slot);
        CardSelectionFragment cardSelectionFragment = new CardSelectionFragment();
        cardSelectionFragment.setArguments(args);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.fl_fragment_card_selection, cardSelectionFragment, "CardSelectionFragment");
        ft.addToBackStack("CardSelectionBackStack");
        ft.commit();
    }
}
