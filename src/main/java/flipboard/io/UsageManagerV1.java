/*
 * One shared instance collects event strings in order. start stores the device id and records a
 * start event, and record appends each event and logs it.
 */
package flipboard.io;

import flipboard.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the usage upload service: it keeps the events of this run on the device and logs
 * them; nothing is sent.
 */
public class UsageManagerV1 {

    public static final UsageManagerV1 instance = new UsageManagerV1();
    private static final Log log = Log.getLog("usage");

    /**
     * Copy-on-write, so the list can be read while other threads add, at the cost of copying it on
     * each add.
     */
    public final List<String> events = new CopyOnWriteArrayList<String>();
    public String deviceId;

    public void start(String deviceId) {
        this.deviceId = deviceId;
        record("usage.start " + deviceId);
    }

    public void record(String event) {
        events.add(event);
        log.info("%s", event);
    }
}
