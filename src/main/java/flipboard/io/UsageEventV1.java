/*
 * Two static calls build an event string and pass it to the shared UsageManagerV1.
 */
package flipboard.io;

/**
 * Stand-in for the old usage reporting: events go to UsageManagerV1, which keeps them on the device.
 */
public class UsageEventV1 {

    public static void track(String event) {
        UsageManagerV1.instance.record(event);
    }

    public static void submitTiming(String name, long millis) {
        // Example: the name load with 150 ms records "timing.load 150".
        UsageManagerV1.instance.record("timing." + name + " " + millis);
    }
}
