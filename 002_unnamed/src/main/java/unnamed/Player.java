package unnamed;

// The player's own unit (Unit.currentUnit, which Player.getInstance() gives too), and the hunt settings the
// station tracker reads
public final class Player extends Unit {
    public static int huntArea;
    public static int huntRange;
    public static int huntFilter;
    public static int retryCount;
}
