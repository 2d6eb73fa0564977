package unnamed;

public final class GlobalState {
    public static boolean isPaused;
    public static long elapsedTime;
    public static int score;
}
