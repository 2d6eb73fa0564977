package unnamed;

// Something a unit carries, as drawn on screen: its position and size
public final class ScreenTarget {
    public int screenX;
    public int screenY;
    public int width;
    public int height;
}
