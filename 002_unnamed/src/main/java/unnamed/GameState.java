package unnamed;

/**
 * Where the player is, as the auto-play tasks read it: the stage (map) and room (zone), the area a
 * walk starts from, and the name and detail that DebugLog.describeRuntime prints.
 */
public final class GameState {

    public static String currentName;
    public static String currentDetail;
    public static int currentArea;
    public static int currentRoom;
    public static int currentStage;
    public static int stage;

    /** Ids start at 1; 0 means none is known. */
    public static boolean isValidArea(int area) {
        return area > 0;
    }

    public static boolean isValidStage(int stage) {
        return stage > 0;
    }
}
