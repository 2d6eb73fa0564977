package unnamed;

// Ids of the map and zone a walk is headed for, and the area of a position on the map.
public final class MapIds {

    public static int TARGET_MAP;
    public static int TARGET_ZONE;

    // The index of the map's tile that holds the x position, or -1.
    public static int areaOf(int x) {
        for (int i = 0; i < TileMap.tiles.size(); i++) {
            Tile tile = (Tile) TileMap.tiles.elementAt(i);
            if (tile != null && x >= tile.x && x < tile.x + tile.width) {
                return i;
            }
        }
        return -1;
    }
}
