package unnamed;

public final class GlobalState {
    public static boolean isPaused;
    public static long elapsedTime;
    public static int score;
    // an event that fires once its due time has passed
    public static boolean pending;
    public static long dueTime;
    public static int eventId;
}
