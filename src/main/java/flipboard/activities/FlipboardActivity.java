/*
 * Keeps the manager told of the foreground screen. onResume marks this screen active, makes it
 * current and unpauses the app; onPause clears active and pauses it. isRunning follows onStart and
 * onStop.
 */
package flipboard.activities;

import android.support.v4.app.FragmentActivity;

import flipboard.service.FlipboardManager;

/**
 * Base of the app's screens: it tells the manager which screen is current and whether the app is
 * paused.
 */
public class FlipboardActivity extends FragmentActivity {

    /**
     * True between onResume and onPause.
     */
    public boolean isActive;
    /**
     * True between onStart and onStop.
     */
    public boolean isRunning;

    @Override
    protected void onStart() {
        super.onStart();
        isRunning = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        FlipboardManager.instance.currentActivity = this;
        FlipboardManager.instance.setPaused(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        FlipboardManager.instance.setPaused(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isRunning = false;
    }
}
