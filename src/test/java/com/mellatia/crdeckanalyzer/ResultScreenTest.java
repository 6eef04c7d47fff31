/*
 * Robolectric tests of the analysis result screen and its save, export and share actions. Each
 * test saves an eight-card deck, starts the activity and taps analyze; since App.click idles the
 * main looper while the clock moves on per frame, the progress runs to its end and the result is
 * showing when the click returns. Export and share run in the background and are waited for with
 * App.await on the fragment's isExporting and isSharing flags. Written images are read back from
 * storage, and counters from the default shared preferences.
 */
package com.mellatia.crdeckanalyzer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

import static com.mellatia.crdeckanalyzer.App.await;
import static com.mellatia.crdeckanalyzer.App.click;
import static com.mellatia.crdeckanalyzer.App.isShown;
import static com.mellatia.crdeckanalyzer.App.prefs;
import static com.mellatia.crdeckanalyzer.App.saveDeck;
import static com.mellatia.crdeckanalyzer.App.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultScreenTest {

    /**
     * Takes eight names, as saveDeck reads eight; each card is saved at level 13.
     */
    static MainActivity analyze(String... deck) {
        saveDeck(deck);
        MainActivity activity = start();
        click(activity, R.id.iv_analyze_button);
        return activity;
    }

    static MainActivity analyzeSiegeDeck() {
        return analyze("XBow", "Zap", "XBow", "Zap", "XBow", "Zap", "XBow", "Zap");
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void enter(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Null once the result screen has closed, which the close and back checks rely on.
     */
    static AnalyzeResultFragment result(MainActivity activity) {
        return (AnalyzeResultFragment) activity.getFragmentManager().findFragmentByTag("AnalyzeResultFragment");
    }

    @Test
    public void analyzeFillsTheProgressThenShowsTheResult() {
        saveDeck("XBow", "Zap", "XBow", "Zap", "XBow", "Zap", "XBow", "Zap");
        MainActivity activity = start();
        // The uptime is read before the click, so the difference is how far the clock moved while
        // the progress ran.
        long before = SystemClock.uptimeMillis();
        click(activity, R.id.iv_analyze_button);
        // The progress took its 2000 ms before the result came.
        assertTrue(SystemClock.uptimeMillis() - before >= 2000);
        assertFalse(isShown(activity, "ProcessingFragment"));
        // These are the numbers DeckTest expects for this deck: an average cost of 4.0 is shown
        // with two decimals and a trailing space, and a strength of 40.75 as 40.8.
        assertEquals("Average Elixir cost: 4.00 ", text(activity, R.id.tv_analyze_result_average_elixir_cost));
        assertEquals("40.8", text(activity, R.id.tv_analyze_result_overall_strength));
        // Offense 57.5 shows as 57% and defense as 43%, which with 57 makes 100; air defense 100 /
        // 6 shows as 16%, its fraction dropped, and ground defense as 83%.
        assertEquals("57%", text(activity, R.id.tv_analyze_result_offense_percentage));
        assertEquals("43%", text(activity, R.id.tv_analyze_result_defense_percentage));
        assertEquals("100%", text(activity, R.id.tv_analyze_result_range_percentage));
        assertEquals("16%", text(activity, R.id.tv_analyze_result_airdefense_percentage));
        assertEquals("83%", text(activity, R.id.tv_analyze_result_grounddefense_percentage));
        // Each side of a bar shows its own share: the offense colour 57% of its half.
        View offenseCover = activity.findViewById(R.id.ll_analyze_result_offense_bar);
        // The view checked is the cover over the offense colour: 43% of its parent's width, within
        // 0.01, leaves 57% showing.
        assertEquals(0.43, offenseCover.getWidth() / (double) ((View) offenseCover.getParent()).getWidth(), 0.01);
        // XBow + Zap, and five cards to beware of.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.ll_analyze_result_main_combo_content)).getChildCount());
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.ll_analyze_result_beware_cards_content)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_analyze_result_card_categorization_content)).getChildCount());

        // Closing removes the result fragment and counts one shown result in preferences.
        click(activity, R.id.iv_analyze_result_close_button);
        assertNull(result(activity));
        assertEquals(1, prefs().getInt(MainActivity.DECK_ANALYZER_RESULT_COUNT_PREF, 0));
    }

    @Test
    public void deckWithoutComboHidesTheComboSection() {
        // Eight Zaps hold nothing dangerous, so, as in DeckTest, there is no combo and no threat;
        // the combo section is then GONE rather than shown empty.
        MainActivity activity = analyze("Zap", "Zap", "Zap", "Zap", "Zap", "Zap", "Zap", "Zap");
        assertEquals(View.GONE, activity.findViewById(R.id.ll_analyze_result_main_combo_layout).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ll_analyze_result_beware_cards_content)).getChildCount());
    }

    @Test
    public void saveStoresNamedDecksOneAfterAnother() {
        MainActivity activity = analyzeSiegeDeck();
        click(activity, R.id.iv_analyze_result_save_deck_button);
        // Saving with the name field empty is refused with a toast and the popup stays open.
        click(activity, R.id.btn_save_popup_save);
        assertEquals("Please enter a name for the deck.", ShadowToast.getTextOfLatestToast());
        assertTrue(isShown(activity, "SavePopupFragment"));
        enter(activity, R.id.et_save_popup_name, "Siege");
        click(activity, R.id.btn_save_popup_save);
        assertFalse(isShown(activity, "SavePopupFragment"));

        click(activity, R.id.iv_analyze_result_save_deck_button);
        enter(activity, R.id.et_save_popup_name, "Siege 2");
        click(activity, R.id.btn_save_popup_save);
        click(activity, R.id.iv_analyze_result_save_deck_button);
        enter(activity, R.id.et_save_popup_name, "Not saved");
        // Cancel closes the popup without storing this name, so the count below stays at 2.
        click(activity, R.id.btn_save_popup_cancel);
        assertFalse(isShown(activity, "SavePopupFragment"));

        // Saved decks are numbered from 1 in the order saved; card and level keys end in deck
        // number, underscore and slot, so 1_8 is the first deck's eighth card.
        assertEquals(2, prefs().getInt(MainActivity.DECK_ANALYZER_SAVED_DECK_COUNT_PREF, 0));
        assertEquals("Siege", prefs().getString(MainActivity.DECK_ANALYZER_SAVED_DECK_NAME + 1, null));
        assertEquals("Siege 2", prefs().getString(MainActivity.DECK_ANALYZER_SAVED_DECK_NAME + 2, null));
        assertEquals("XBow", prefs().getString(MainActivity.DECK_ANALYZER_SAVED_DECK_CARD + "1_1", null));
        assertEquals("Zap", prefs().getString(MainActivity.DECK_ANALYZER_SAVED_DECK_CARD + "1_8", null));
        assertEquals(13, prefs().getInt(MainActivity.DECK_ANALYZER_SAVED_DECK_LEVEL + "1_8", 0));
    }

    @Test
    public void exportWritesTheReportAndShareSendsIt() throws Exception {
        MainActivity activity = analyzeSiegeDeck();
        AnalyzeResultFragment result = result(activity);
        click(activity, R.id.iv_analyze_result_export_button);
        // The suggested name is numbered one past the export count, which is 0 here and 1 after
        // the first export.
        assertEquals("Deck Analysis Report 1", text(activity, R.id.et_export_popup_name));
        enter(activity, R.id.et_export_popup_name, "");
        click(activity, R.id.btn_export_popup_export);
        assertEquals("Please enter a name for the report.", ShadowToast.getTextOfLatestToast());
        assertTrue(isShown(activity, "ExportPopupFragment"));

        enter(activity, R.id.et_export_popup_name, "My report");
        // performClick without idling starts the export and leaves it running, so the share and
        // export taps that follow come while it is still under way.
        activity.findViewById(R.id.btn_export_popup_export).performClick();
        // While the export runs, share and export do nothing.
        activity.findViewById(R.id.iv_analyze_result_share_button).performClick();
        activity.findViewById(R.id.iv_analyze_result_export_button).performClick();
        assertFalse(result.isSharing);
        await(() -> !result.isExporting);
        assertFalse(isShown(activity, "ExportPopupFragment"));
        assertFalse(isShown(activity, "ExportingFragment"));

        String toast = ShadowToast.getTextOfLatestToast();
        // The toast names the report's path; the part after sdcard/, seven characters long, is
        // resolved against Robolectric's external storage directory.
        File report = new File(Environment.getExternalStorageDirectory(), toast.substring(toast.indexOf("sdcard/") + 7));
        assertTrue(report.getPath().endsWith("/My report.png"));
        Bitmap image = BitmapFactory.decodeStream(new FileInputStream(report));
        // The report is drawn at the width of the analyzed deck layout and must be taller than two
        // fractions of that width plus the combo section's height.
        int width = activity.findViewById(R.id.ll_analyze_result_analyzed_deck_layout).getWidth();
        assertEquals(width, image.getWidth());
        int combo = activity.findViewById(R.id.ll_analyze_result_main_combo_layout).getHeight();
        assertTrue(image.getHeight() > (int) (width * 0.087) + (int) (width * 0.1704) + combo);
        assertEquals(1, prefs().getInt(MainActivity.DECK_ANALYZER_RESULT_EXPORT_COUNT_PREF, 0));
        click(activity, R.id.iv_analyze_result_export_button);
        assertEquals("Deck Analysis Report 2", text(activity, R.id.et_export_popup_name));
        click(activity, R.id.btn_export_popup_cancel);

        click(activity, R.id.iv_analyze_result_share_button);
        await(() -> !result.isSharing);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/png", intent.getType());
        Uri shared = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Share writes Deck Analysis Report.png in the share directory, not the name chosen for
        // the export, and the file must not be empty.
        assertEquals(new File(AnalyzeResultFragment.getShareDirectory(), "Deck Analysis Report.png"), new File(shared.getPath()));
        assertTrue(new File(shared.getPath()).length() > 0);

        // On a full storage the image can't be written, and no share is sent.
        new File(shared.getPath()).delete();
        // As in DeckScreenTest, the link to /dev/full makes the write fail; await still returns
        // once isSharing is false again.
        Files.createSymbolicLink(new File(shared.getPath()).toPath(), Paths.get("/dev/full"));
        click(activity, R.id.iv_analyze_result_share_button);
        await(() -> !result.isSharing);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back closes the screen while a report is still being written: it is written, counted
        // and told of, and its popup goes.
        click(activity, R.id.iv_analyze_result_export_button);
        click(activity, R.id.btn_export_popup_export);
        // Back comes before the export ends; result still holds the removed fragment, so its
        // isExporting flag can be polled.
        activity.onBackPressed();
        assertNull(result(activity));
        await(() -> !result.isExporting);
        assertFalse(isShown(activity, "ExportingFragment"));
        assertEquals(2, prefs().getInt(MainActivity.DECK_ANALYZER_RESULT_EXPORT_COUNT_PREF, 0));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/Deck Analysis Report 2.png"));
    }
}
