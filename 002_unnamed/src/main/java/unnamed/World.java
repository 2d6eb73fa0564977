package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

// The in-game screen and the state of the world it shows: the units, actors, bullets and items
// of the current map, the camera, and the requests the world sends to the server.
public final class World extends HudController {

    public static World instance;

    // what is on the current map
    public static LockedVector units = new LockedVector();
    public static Vector activeUnits = new Vector();
    public static Vector actors = new Vector();
    public static Vector bubbles = new Vector();
    public static Vector bullets = new Vector();
    public static Vector buildings = new Vector();
    public static Vector movingObjects = new Vector();
    public static Vector objects = new Vector();
    public static Vector particles = new Vector();
    public static Vector pickups = new Vector();
    public static Vector signs = new Vector();
    public static Vector sprites = new Vector();
    public static Vector entryList = new Vector();
    public static Vector itemList = new Vector();
    public static Vector pendingEvents = new Vector();
    public static Order[] items;

    // tables of the game, filled from the server's data
    public static ActorState[] actorStates;
    public static NamedValue[] templates;
    public static SlotTable[] slotTables;
    public static int[] advancedCosts;
    public static int[] advancedPointValues;
    public static int[] costs;
    public static int[] flaggedCosts;
    public static int[] flaggedPointValues;
    public static int[] pointValues;
    public static int[] tickCounts;

    public static Image firstIcon;
    public static Image secondIcon;
    public static Image uiImage;
    public static Image cachedScene;
    public static String pendingLink;

    // an upgrade being paid for, item by item
    public static Order currentTarget;
    public static Order[] pendingGroup;

    public static boolean battleActive;
    public static boolean inputLocked;
    public static boolean paused;

    // camera and view
    public static int cameraX;
    public static int cameraY;
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static int viewBottom;
    public static int viewportHeight;
    public static int savedHeight;
    public static int worldOffsetX;
    public static int worldOffsetY;

    public static int elapsedFrames;
    public static int level;
    public static int stage;
    public static int pendingAction;
    public static int progress;
    public static int scrollTicks;
    public static int messageLine;
    public static int worldTime;
    public static int selectedSlot = -1;

    // effects put in the shortcut slots
    private static Skill[] shortcuts;
    private static boolean tutorial;

    public Button bottomItem;

    public static World getInstance() {
        if (instance == null) {
            instance = new World();
        }
        return instance;
    }

    @Override
    public void activate() {
        viewWidth = MainCanvas.screenWidth;
        viewHeight = MainCanvas.screenHeight - HudController.slotOffset;
        viewBottom = viewHeight;
        paused = false;
        super.activate();
    }

    public static Unit findUnit(int id) {
        for (int i = 0; i < units.size(); i++) {
            Unit unit = (Unit) units.elementAt(i);
            if (unit != null && unit.objectId == id) {
                return unit;
            }
        }
        return null;
    }

    // Makes the unit with the given id the player's target.
    public static void interact(int unitId, int option, int value) {
        Unit player = Unit.getInstance();
        if (player != null) {
            player.target = findUnit(unitId);
        }
    }

    // Asks the server for a level; the items of the old one are dropped until the answer comes.
    public static void enterLevel(int level, int stage, int value) {
        items = null;
        Dispatcher.getInstance().sendCommandBytes(level, stage, value);
    }

    public static void sendCommand(int command, int first, int second) {
        pendingAction = command;
        Dispatcher.getInstance().sendCommandBytes(command, first, second);
    }

    // Drops the units and objects of the current map.
    public static void clearMap() {
        units.removeAllElements();
        activeUnits.removeAllElements();
        actors.removeAllElements();
        bubbles.removeAllElements();
        bullets.removeAllElements();
        buildings.removeAllElements();
        Game.enemies.removeAllElements();
        movingObjects.removeAllElements();
        objects.removeAllElements();
        particles.removeAllElements();
        pickups.removeAllElements();
        signs.removeAllElements();
        sprites.removeAllElements();
        items = null;
    }

    // Drops the whole world, as after a restart.
    public static void clearWorld() {
        clearMap();
        entryList.removeAllElements();
        itemList.removeAllElements();
        pendingEvents.removeAllElements();
        shortcuts = null;
        currentTarget = null;
        pendingGroup = null;
        pendingAction = 0;
        battleActive = false;
        inputLocked = false;
        messageLine = 0;
        level = 0;
        stage = 0;
        progress = 0;
        cameraX = 0;
        cameraY = 0;
    }

    // Stops the running task and the request it waits for.
    public static void stopAll() {
        Actor.finish();
        pendingAction = 0;
        currentTarget = null;
    }

    public static void drawStatusBar(ScaledGraphics g) {
        if (MainCanvas.currentScreen instanceof World) {
            StatusRenderer.drawStatus(g, TileMap.labelX, TileMap.labelY);
        }
    }

    public static Skill getEffect(int slot) {
        if (shortcuts == null || slot < 0 || slot >= shortcuts.length) {
            return null;
        }
        return shortcuts[slot];
    }

    // The index of the map label the player picked, or -1.
    public static int pickedIndex() {
        if (TileMap.labels == null || selectedSlot < 0 || selectedSlot >= TileMap.labels.length) {
            return -1;
        }
        return selectedSlot;
    }

    // The camera as the layers draw it this frame.
    public static void prepareFrame() {
        worldOffsetX = cameraX;
        worldOffsetY = cameraY;
        viewX = cameraX;
        viewY = cameraY;
    }

    public static boolean isTutorialActive() {
        return tutorial;
    }

    public static void setFlag(boolean value) {
        tutorial = value;
    }

    public static void setDebug(boolean value) {
        DebugLog.debugEnabled = value;
    }

    public static void setMusicEnabled(boolean value) {
        MainCanvas.musicOn = value;
    }

    // Keeps the message view on its last line.
    public void refreshView() {
        MenuItem item = Menu.getInstance().currentItem();
        if (item != null) {
            messageLine = item.details.size() - 1;
        }
    }

    public void onCancel() {
        MainCanvas.resetKeys();
        MainCanvas.resetKeyFlags();
    }

    // An event of the world: its id goes to the server; an event that carries an effect
    // and the number of a shortcut slot also puts that effect in the slot.
    public void triggerEvent(int eventId, Object data) {
        Skill effect = null;
        String slotText = null;
        if (data instanceof Object[]) {
            Object[] args = (Object[]) data;
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Skill) {
                    effect = (Skill) args[i];
                } else if (args[i] instanceof String) {
                    slotText = (String) args[i];
                }
            }
        }
        if (effect != null && slotText != null) {
            int slot = Integer.parseInt(slotText);
            if (shortcuts == null || slot >= shortcuts.length) {
                Skill[] grown = new Skill[slot + 1];
                if (shortcuts != null) {
                    System.arraycopy(shortcuts, 0, grown, 0, shortcuts.length);
                }
                shortcuts = grown;
            }
            shortcuts[slot] = effect;
        }
        Dispatcher.getInstance().sendNotify(eventId);
    }
}
