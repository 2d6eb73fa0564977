package unnamed;

import javax.microedition.lcdui.Image;

// The sheets of the small map sprites, one frame per row or column.
public final class GameMap {
    public static Image tickImage;
    public static Image slowImage;
    public static Image wideImage;
    public static Image squareImage;
    public static Image altSquareImage;
    public static Image boxImage;
}
