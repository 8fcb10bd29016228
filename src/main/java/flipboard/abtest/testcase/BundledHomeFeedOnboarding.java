/*
 * Counts the user's flips in the home feed and keeps the count in the shared preferences under one
 * key. getFlips reads it and recordFlip raises it by one.
 */
package flipboard.abtest.testcase;

import flipboard.service.FlipboardManager;

/**
 * The onboarding bundled into the home feed: it lasts until the user has flipped there, which the
 * preferences keep.
 */
public class BundledHomeFeedOnboarding {

    public static void recordFlip() {
        // Reads the stored count and writes it back one higher; apply saves in the background.
        FlipboardManager.instance.prefs.edit().putInt("home_feed_flips", getFlips() + 1).apply();
    }

    public static int getFlips() {
        // Zero until the first flip is recorded.
        return FlipboardManager.instance.prefs.getInt("home_feed_flips", 0);
    }
}
