package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// The current map: its ids, the phase the game is in, its tiles and the images sent for it.
public final class TileMap {

    public static int currentMap;
    public static int currentZone;
    public static int currentIndex;
    public static int mode;
    public static int terrainType;
    public static int startLayout;
    public static int mapWidth;
    public static int mapRow;
    public static int mapCol;

    public static int phase;
    public static int lastPhase;
    public static boolean frozen;

    public static int seed;
    public static int randomSeed;
    public static int tileSeed;

    public static int scoreValue;
    public static int lives;
    public static int labelX;
    public static int labelY;

    // texts of the game (names of the maps, status lines)
    public static String mapName;
    public static String statusText;
    public static String overrideText;
    public static String[] labels;

    // ids of the maps of each kind, from the server's map data
    public static int[] subMapIds;
    public static int[] subIndoorIds;

    public static Vector tiles;
    public static Hashtable images;
    public static Image mapImage;

    public static void init() {
        tiles = new Vector();
        images = new Hashtable();
        mapImage = null;
        currentIndex = 0;
        phase = 0;
        lastPhase = 0;
        frozen = false;
    }

    // Leaves the current level for the one at the given index of the map and asks the server for it.
    public static void loadLevel(int index) {
        flushTiles();
        World.clearMap();
        currentIndex = index;
        Dispatcher.getInstance().requestLevel(index);
    }

    // Whether no tile of the map lies across the given row.
    public static boolean isWalkable(int row) {
        for (int i = 0; i < tiles.size(); i++) {
            Tile tile = (Tile) tiles.elementAt(i);
            if (tile != null && row >= tile.y && row < tile.y + tile.height) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSubMap(int mapId) {
        return contains(subMapIds, mapId);
    }

    public static boolean isSubIndoor(int mapId) {
        return contains(subIndoorIds, mapId);
    }

    // Whether the id is in the list (none when there is no list); Alerts and its alarms use it too.
    static boolean contains(int[] ids, int id) {
        if (ids == null) {
            return false;
        }
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return true;
            }
        }
        return false;
    }

    // The picture of the current map, from the images the server sent.
    public static void resetMap() {
        mapImage = (Image) images.get(String.valueOf(currentMap));
    }

    public static void releaseMap() {
        mapImage = null;
    }

    public static void flushTiles() {
        tiles.removeAllElements();
        images.clear();
        mapImage = null;
    }

    // The action of this phase is done: remember the phase it was done in.
    public static void advance() {
        lastPhase = phase;
    }
}
