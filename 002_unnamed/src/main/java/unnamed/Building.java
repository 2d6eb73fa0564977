package unnamed;

// A building on the map: its id and position
public final class Building {
    public int buildingId;
    public int posX;
    public int posY;
}
