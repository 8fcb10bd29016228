package flipboard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import flipboard.service.FlipboardManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Lets the app's background tasks and main-thread posts run out.
 */
public class Drain {

    public static void all() {
        for (int i = 0; i < 3; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            FlipboardManager.instance.runTask("test:drain", latch::countDown);
            try {
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
