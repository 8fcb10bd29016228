package flipboard.io;

public class UsageEventV1 {

    public static void track(String event) {
        UsageManagerV1.instance.record(event);
    }

    public static void submitTiming(String name, long millis) {
        UsageManagerV1.instance.record("timing." + name + " " + millis);
    }
}
