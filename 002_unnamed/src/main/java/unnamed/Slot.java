/*
 * Plain mutable record of a level, a count, a kind, an image index and two position offsets, with
 * no behavior.
 */
package unnamed;

public final class Slot {
    public short level;
    public byte count;
    public byte kind;
    public int imageIndex;
    public int anchorX;
    public int offsetY;
}
