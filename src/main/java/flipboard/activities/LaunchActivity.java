/*
 * Starts FeedActivity with no extra, so it shows the cover section, and then closes itself. A
 * static flag tells whether an instance is alive between onCreate and onDestroy.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the user's home feed.
 */
public class LaunchActivity extends FlipboardActivity {

    /**
     * Static, so one flag is shared by every instance of this activity.
     */
    private static boolean running;

    public static boolean isRunning() {
        return running;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = true;
        startActivity(new Intent(this, FeedActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
    }
}
