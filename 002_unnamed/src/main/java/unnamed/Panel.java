package unnamed;

/**
 * The framed panel of the character screen (GameScreen): its position and size, the
 * horizontal scroll of its background, and the sprite tables it draws from.
 */
public final class Panel {

    public static int x;
    public static int y;
    public static int width;
    public static int height;
    public static int scrollX;
    public static SlotTable[] slotTables;

    private Panel() {
    }

    public static void setSize(int w, int h) {
        width = w;
        height = h;
    }
}
