package unnamed;

// The player as the station tracker sees it, and the hunt settings it reads
public final class Player {
    public static int huntArea;
    public static int huntRange;
    public static int huntFilter;
    public static int retryCount;
    public static Player current;

    public UnitStats stats;
    public int level;
    public int posX;
    public int posY;

    public static Player getInstance() {
        return current;
    }
}
