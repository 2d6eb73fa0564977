package unnamed;

// x, y and an extra value
public final class Point3
{
    public int posX;
    public int posY;
    public int value;

    public Point3(int x, int y, int value, int unused)
    {
        posX = x;
        posY = y;
        this.value = value;
    }

    public Point3(int x, int y)
    {
        posX = x;
        posY = y;
    }
}
