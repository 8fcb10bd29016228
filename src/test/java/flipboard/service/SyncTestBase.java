/*
 * Each test writes FlapStubServer's base URL into the "server_url" preference before taking the
 * shared User, and registers a listener that collects every User message for waiting and counting.
 * fetch polls until the section's inProgress flag drops, idle runs the main looper around a sleep,
 * and Heard records what a request reports.
 */
package flipboard.service;

import static flipboard.Drain.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import flipboard.Drain;
import flipboard.stubs.FlapStubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the stand-in server, points the app at it and lets a test wait for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SyncTestBase {

    /**
     * FlapStubServer keeps per-uid data in static maps for the whole JVM, so a new uid per test
     * keeps one test's server state out of the next.
     */
    final String uid = "u" + System.nanoTime();
    /**
     * Copy-on-write, so reading it while messages are added never throws
     * ConcurrentModificationException.
     */
    final List<Object> messages = new CopyOnWriteArrayList<Object>();
    User user;

    @Before
    public void pointAtStub() throws IOException {
        FlipboardManager.instance.prefs.edit().putString("server_url", FlapStubServer.start()).commit();
        user = FlipboardManager.instance.user;
        Drain.all();
        user.register((sender, message, arg) -> messages.add(message));
    }

    /**
     * Runs what is queued on the main looper, sleeps so background work can post more, then runs
     * the looper again to deliver it.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    int count(Object message) {
        return Collections.frequency(messages, message);
    }

    static Section section(String id, String service) {
        return new Section(id, id, service, null, false);
    }

    static Section fetch(Section section, boolean force) {
        section.fetch(force, null, null);
        await(() -> !section.inProgress.get());
        return section;
    }

    /**
     * Keeps what a request's observer or callback heard.
     */
    static class Heard extends FlapCallback implements Flap$TypedResultObserver {
        /**
         * The notify methods record fixed words while onSuccess records the result itself, so a
         * test can tell which interface was called.
         */
        final List<Object> heard = new CopyOnWriteArrayList<Object>();

        @Override
        public void notifySuccess(Object result) {
            heard.add("success");
        }

        @Override
        public void notifyFailure(String message) {
            heard.add("failure");
        }

        @Override
        public void onSuccess(Object result) {
            heard.add(result);
        }

        @Override
        public void onFailure(String message) {
            heard.add("refused: " + message);
        }

        Heard awaitOne() {
            // Waits for exactly one entry; a second one arriving first would keep this waiting.
            await(() -> heard.size() == 1);
            return this;
        }
    }
}
