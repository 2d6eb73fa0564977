/*
 * Holds a mutable integer position with one extra integer; the two-argument constructor leaves
 * value at 0.
 */
package unnamed;

// x, y and an extra value
public final class ValuedPoint
{
    public int posX;
    public int posY;
    public int value;

    public ValuedPoint(int x, int y, int value, int unused)
    {
        posX = x;
        posY = y;
        this.value = value;
    }

    public ValuedPoint(int x, int y)
    {
        posX = x;
        posY = y;
    }
}
