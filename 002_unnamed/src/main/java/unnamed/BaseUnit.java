package unnamed;

// A unit as the world's lists hold it: id, kind, icon type, hit points and map position
public class BaseUnit {
    public int id;
    public int kind;
    public int iconType;
    public int hp; // current hit points, out of maxHp
    public int maxHp;
    public int mapX;
    public int mapY;
}
