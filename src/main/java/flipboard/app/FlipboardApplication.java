/*
 * At process start, sets the static instance and builds the FlipboardManager, before any activity
 * is created.
 */
package flipboard.app;

import android.app.Application;

import flipboard.service.FlipboardManager;

public class FlipboardApplication extends Application {

    public static FlipboardApplication instance;

    public boolean skipTopicPicker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new FlipboardManager(this);
    }
}
