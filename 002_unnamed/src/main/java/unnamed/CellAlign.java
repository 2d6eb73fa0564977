package unnamed;

import javax.microedition.lcdui.Graphics;

// Anchors for drawing an image around a point.
public final class CellAlign {
    public static final int CENTER = Graphics.HCENTER | Graphics.VCENTER;
    public static final int TOP_CENTER = Graphics.TOP | Graphics.HCENTER;
    public static final int LEFT_CENTER = Graphics.LEFT | Graphics.VCENTER;
}
