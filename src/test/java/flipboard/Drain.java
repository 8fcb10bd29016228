/*
 * Test helper that lets the app's background queue and the Robolectric main looper run out. all
 * runs three rounds: it queues a latch countdown through FlipboardManager.runTask, waits up to ten
 * seconds for it, then idles the main looper. await repeats all until the condition holds, then
 * asserts it.
 */
package flipboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import flipboard.service.FlipboardManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Lets the app's background tasks and main-thread posts run out, or waits until a condition
 * holds.
 */
public class Drain {

    public static void all() {
        // Three rounds give work posted from one side to the other a chance to run: a task may
        // post to the main thread, which may queue another task.
        for (int i = 0; i < 3; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            FlipboardManager.instance.runTask("test:drain", latch::countDown);
            try {
                // The result of await is ignored, so a stuck queue costs ten seconds but does not
                // fail the test here.
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the app's work out until done holds, for five seconds at least, and asserts it.
     */
    public static void await(BooleanSupplier done) {
        // The loop stops as soon as done is true; the final all() still runs, so work started
        // meanwhile settles before the assert.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            all();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        all();
        assertTrue(done.getAsBoolean());
    }
}
