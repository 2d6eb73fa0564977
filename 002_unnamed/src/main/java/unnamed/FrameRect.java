/*
 * Plain holder for a frame's size, row height and source x.
 */
package unnamed;

public final class FrameRect {
    public int width;
    public int height;
    public int rowHeight;

    public int sourceX;
}
