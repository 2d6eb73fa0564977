/*
 * Holds one animation frame's public fields; SpriteEffect reads the x and y offsets and imageId
 * when drawing.
 */
package unnamed;

public final class FrameData {
    public int x;
    public int y;
    public int stepX;
    public int offsetY;
    public int hitboxW;
    public int hitboxH;
    public int anchorX;
    public int anchorY;
    public int imageId;
    public int spriteIndex;
    public int flagsA;
    public int widthUnits;
    public int heightUnits;
}
