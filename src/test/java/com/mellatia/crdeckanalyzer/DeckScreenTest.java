/*
 * Robolectric tests of the deck screen, driven through App the way a user would: clicks, touches
 * and the back key, with the main looper idled after each step. Cards are chosen in the selection
 * fragment that a slot opens. What the screen shows is checked by the drawable resource each
 * ImageView was created from, and what it saves is read back from the default shared preferences.
 * A restart is a second activity built in the same test, so it reads what the first one saved. The
 * share test writes a real PNG and compares its pixels with the card and level drawables.
 */
package com.mellatia.crdeckanalyzer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.mellatia.crdeckanalyzer.fragments.AnalyzeResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.mellatia.crdeckanalyzer.App.click;
import static com.mellatia.crdeckanalyzer.App.imageOf;
import static com.mellatia.crdeckanalyzer.App.isShown;
import static com.mellatia.crdeckanalyzer.App.prefs;
import static com.mellatia.crdeckanalyzer.App.saveDeck;
import static com.mellatia.crdeckanalyzer.App.start;
import static com.mellatia.crdeckanalyzer.App.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixed 360 by 640 dp xxhdpi screen keeps layout sizes, popup offsets and the shared image the
 * same on each run; native graphics make drawing produce real pixels for the bitmap checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeckScreenTest {

    static final int[] SLOTS = {R.id.fl_analyzed_card1, R.id.fl_analyzed_card2, R.id.fl_analyzed_card3,
            R.id.fl_analyzed_card4, R.id.fl_analyzed_card5, R.id.fl_analyzed_card6, R.id.fl_analyzed_card7,
            R.id.fl_analyzed_card8};

    /**
     * Opens the selection for a slot numbered 1 to 8 and sets the level before clicking the card
     * at cardIndex, so the level is in place when the card is taken; index 0 is XBow and index 1
     * is Zap.
     */
    static void pick(MainActivity activity, int slot, int cardIndex, int level) {
        click(activity, SLOTS[slot - 1]);
        ((NumberPicker) activity.findViewById(R.id.np_card_selection_level)).setValue(level);
        ((ViewGroup) activity.findViewById(R.id.ll_card_selection_list)).getChildAt(cardIndex).performClick();
        // performClick does not idle the looper as App.click does, so it is done here.
        App.idle();
    }

    @Test
    public void startShowsEmptySlotsThatScaleWhilePressed() {
        MainActivity activity = start();

        // Each empty slot shows card_empty over a transparent level image, and with any slot empty
        // the analyze button stays inactive.
        assertEquals(R.drawable.card_empty, imageOf(activity, R.id.iv_analyzed_card1));
        assertEquals(R.drawable.card_transparent, imageOf(activity, R.id.iv_analyzed_level8));
        assertEquals(R.drawable.analyze_button_inactive, imageOf(activity, R.id.iv_analyze_button));
        View slot = activity.findViewById(R.id.fl_analyzed_card2);
        // ACTION_DOWN alone shrinks the slot; the matching ACTION_UP must bring it back to exactly
        // 1, with zero tolerance.
        touch(slot, MotionEvent.ACTION_DOWN);
        assertTrue(slot.getScaleX() < 1f);
        touch(slot, MotionEvent.ACTION_UP);
        assertEquals(1f, slot.getScaleX(), 0f);
        // A parent that takes the gesture over cancels the press: slot and button scale back.
        View button = activity.findViewById(R.id.iv_analyze_button);
        for (View view : new View[] {slot, button}) {
            touch(view, MotionEvent.ACTION_DOWN);
            assertTrue(view.getScaleX() < 1f);
            touch(view, MotionEvent.ACTION_CANCEL);
            assertEquals(1f, view.getScaleX(), 0f);
        }

        // An empty slot leaves nothing to analyze.
        click(activity, R.id.iv_analyze_button);
        assertFalse(isShown(activity, "ProcessingFragment"));
    }

    @Test
    public void pickedCardsFillTheDeckAndComeBackOnRestart() {
        MainActivity activity = start();
        // Slot 3 is index 2 of deckAnalyzer_CardList, but its preference keys and view ids end in
        // 3.
        pick(activity, 3, 1, 9);

        assertFalse(isShown(activity, "CardSelectionFragment"));
        assertEquals("Zap", activity.deckAnalyzer_CardList[2].name);
        assertEquals(R.drawable.card_zap, imageOf(activity, R.id.iv_analyzed_card3));
        assertEquals(R.drawable.level_common_9, imageOf(activity, R.id.iv_analyzed_level3));
        assertEquals("Zap", prefs().getString(MainActivity.DECK_ANALYZER_INITIAL_CARD3, null));
        assertEquals(9, prefs().getInt(MainActivity.DECK_ANALYZER_INITIAL_LEVEL3, 0));

        // Back leaves the deck as it was.
        click(activity, R.id.fl_analyzed_card1);
        // Back is sent while the selection for slot 1 is open; the slot must stay null instead of
        // taking a card.
        activity.onBackPressed();
        App.idle();
        assertFalse(isShown(activity, "CardSelectionFragment"));
        assertNull(activity.deckAnalyzer_CardList[0]);

        for (int slot = 1; slot <= 8; slot++) {
            if (slot != 3) {
                // Each other slot gets XBow at a level equal to its number, so slot 8 ends at
                // level 8 and slot 3 keeps Zap at 9.
                pick(activity, slot, 0, slot);
            }
        }
        assertEquals(R.drawable.analyze_button_active, imageOf(activity, R.id.iv_analyze_button));

        // The second activity is built from the saved preferences alone, so cards, level images
        // and the active button must all come back from them.
        MainActivity restarted = start();
        assertEquals(R.drawable.card_xbow, imageOf(restarted, R.id.iv_analyzed_card8));
        assertEquals(R.drawable.level_epic_8, imageOf(restarted, R.id.iv_analyzed_level8));
        assertEquals(R.drawable.level_common_9, imageOf(restarted, R.id.iv_analyzed_level3));
        assertEquals(R.drawable.analyze_button_active, imageOf(restarted, R.id.iv_analyze_button));
    }

    @Test
    public void actionPopupOpensUnderTheIconAndSharesAFullDeck() throws Exception {
        saveDeck("XBow", "Zap", "XBow", "Zap", "XBow", "Zap", "XBow", "Zap");
        MainActivity activity = start();
        click(activity, R.id.iv_analyzer_action_icon);
        assertTrue(isShown(activity, "ActionPopupFragment"));
        View window = activity.findViewById(R.id.ll_action_popup_window);
        int[] icon = new int[2];
        activity.findViewById(R.id.iv_analyzer_action_icon).getLocationOnScreen(icon);
        // The popup is placed by its top margin, which must lie below the icon's top edge on
        // screen.
        assertTrue(((FrameLayout.LayoutParams) window.getLayoutParams()).topMargin > icon[1]);
        // A second tap on the icon closes the open popup, and so does back.
        click(activity, R.id.iv_analyzer_action_icon);
        assertFalse(isShown(activity, "ActionPopupFragment"));
        click(activity, R.id.iv_analyzer_action_icon);
        activity.onBackPressed();
        App.idle();
        assertFalse(isShown(activity, "ActionPopupFragment"));

        click(activity, R.id.iv_analyzer_action_icon);
        click(activity, R.id.tv_action_popup_share_deck);
        assertFalse(isShown(activity, "ActionPopupFragment"));
        File file = new File(AnalyzeResultFragment.getShareDirectory(), "Deck.png");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/png", intent.getType());
        assertEquals(Uri.fromFile(file), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The first card, XBow, stands at about (200, 170) of the 1000 x 580 image, its level bar
        // below it.
        Bitmap image = BitmapFactory.decodeStream(new FileInputStream(file));
        Bitmap xbow = BitmapFactory.decodeResource(activity.getResources(), R.drawable.card_xbow);
        // One pixel inside the card art and one inside the level bar must match the drawables
        // exactly, so moving the layout within the image breaks these checks.
        assertEquals(xbow.getPixel(40, 50), image.getPixel(200, 170));
        Bitmap level = BitmapFactory.decodeResource(activity.getResources(), R.drawable.level_epic_13);
        assertEquals(level.getPixel(40, 95), image.getPixel(200, 280));

        // On a full storage the image can't be written, and no share is sent.
        file.delete();
        // The symbolic link to /dev/full makes each write to the file fail with no space left.
        Files.createSymbolicLink(file.toPath(), Paths.get("/dev/full"));
        click(activity, R.id.iv_analyzer_action_icon);
        click(activity, R.id.tv_action_popup_share_deck);
        assertEquals("Failed to share the deck.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        file.delete();
        saveDeck("XBow", "Zap", "XBow", "Zap", null, "Zap", "XBow", "Zap");
        MainActivity withEmptySlot = start();
        click(withEmptySlot, R.id.iv_analyzer_action_icon);
        click(withEmptySlot, R.id.tv_action_popup_share_deck);
        assertEquals("The deck needs eight cards to be shared.", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        // Unlike a successful share, the refused one leaves the popup open.
        assertTrue(isShown(withEmptySlot, "ActionPopupFragment"));
    }
}
