package com.mellatia.crdeckanalyzer;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a user would.
 */
public class App {

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Leaves a deck of level 13 cards where the deck screen saves it; null leaves a slot empty.
     */
    public static void saveDeck(String... names) {
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < 8; i++) {
            editor.putString("DECK_ANALYZER_INITIAL_CARD" + (i + 1), names[i] == null ? "" : names[i]);
            editor.putInt("DECK_ANALYZER_INITIAL_LEVEL" + (i + 1), 13);
        }
        editor.commit();
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs what is due, animations included: Robolectric moves the clock on for each frame.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    public static int imageOf(MainActivity activity, int id) {
        ImageView imageView = activity.findViewById(id);
        return shadowOf(imageView.getDrawable()).getCreatedFromResId();
    }

    public static boolean isShown(MainActivity activity, String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag) != null;
    }

    /**
     * Runs the main looper until condition holds, while work goes on in the background.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }
}
