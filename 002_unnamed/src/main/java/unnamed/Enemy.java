package unnamed;

// A unit of the enemy list (Game.enemies), with its position and facing
public final class Enemy extends BaseUnit {
    public int posX;
    public int posY;
    public int x;
    public int y;
    public int facing;
    public boolean animating;
}
