package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Game-wide state of the auto-play: whether a run is going, the task slots the tasks clear when
 * they end, the settings the auto-play forms write, the counts and look-ups the tasks ask about
 * the player's unit, and the messages they show.
 */
public final class Game {

    // ---- run state --------------------------------------------------------------------------

    /** True while an auto-play run goes on; a list run stops when it turns false. */
    public static boolean running;

    /** Set by the mode form when its first choice is saved. */
    public static boolean modeFlag;

    // ---- task slots: each task clears its own slot when it ends --------------------------------

    public static Object activeTask;
    public static Object currentTask;
    public static Object pendingAction;
    public static Object pendingItemTask;
    public static Object selection;

    /** The task to go on with after the current one (set by AttackAction). */
    public static Actor nextTask;

    /** Bonus added each time a next target is queued. */
    public static int pendingBonus;

    // ---- lists --------------------------------------------------------------------------------

    public static LockedVector enemies = new LockedVector();
    public static Vector entities = new Vector();
    /** Ids (String) of the signs that must all be present (Timer.hasAllSigns). */
    public static Vector requiredSigns = new Vector();

    /** Item type ids picked in the forms, saved and loaded by Timer; a negative entry is empty. */
    public static short[] primaryTypes = new short[0];
    public static short[] secondaryTypes = new short[0];

    /** Ids that CodeResolver.isListedShort looks up; entries <= 0 are unused. */
    public static int[] blockedIds = new int[0];

    // ---- settings written by the forms ----------------------------------------------------------

    /** The two texts of SettingsForm, kept as char codes (see encodeText). */
    public static int[] firstEncoded = new int[0];
    public static int[] secondEncoded = new int[0];
    public static char[] firstTextChars;
    public static char[] secondTextChars;
    public static boolean firstTextEnabled;
    public static boolean secondTextEnabled;
    public static boolean firstFallback;

    /** The two numbers of NumericSettingsForm. */
    public static int firstValue;
    public static int secondValue;

    /** SettingsForm3. */
    public static boolean alertsEnabled;

    /** Route recording (RouteRecordForm). */
    public static boolean recordingActive;
    public static int recordingMode;
    public static long recordDistance;
    public static long recordDuration;
    public static long recordStartTime;

    /** ScrollMenu highlights the entries of the menu history while this is set. */
    public static boolean historyMode;

    // ---- drawing and timing ---------------------------------------------------------------------

    public static Image cursorImage;
    public static Image cursorHighlight;
    public static boolean simpleRender;
    public static int platformId;
    public static boolean useFixedX;
    public static boolean useFixedY;
    public static int fixedX;
    public static int fixedY;
    /** Least time of one frame of the main loop (MainCanvas.run), in ms. */
    public static long frameDelay;
    /** Pause between two ticks of a Ticker, in ms, and the tick count it stops after. */
    public static long tickDelay;
    public static int maxTicks;

    // ---- run control ----------------------------------------------------------------------------

    // The two modes of the mode form (HuntSpotForm); nothing reads which one runs.
    public static void startModeOne() {
        running = true;
    }

    public static void startModeTwo() {
        running = true;
    }

    /** Stops the run and drops its tasks. */
    public static void stop() {
        running = false;
        endLevel();
    }

    /** The current task has nothing left to do: every task slot is cleared. */
    public static void endLevel() {
        activeTask = null;
        currentTask = null;
        pendingAction = null;
        pendingItemTask = null;
        selection = null;
        nextTask = null;
    }

    public static void clearSelection() {
        selection = null;
    }

    // ---- counts and look-ups on the player's unit --------------------------------------------------

    private static int countFilled(Order[] list) {
        int count = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null) {
                count++;
            }
        }
        return count;
    }

    private static Order findIn(Order[] list, int typeId) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null && list[i].template.id == typeId) {
                return list[i];
            }
        }
        return null;
    }

    /** Entries waiting in the unit's pending list. */
    public static int availableCount() {
        return countFilled(Unit.getInstance().pending2);
    }

    /** Free places among the unit's items. */
    public static int capacity() {
        Order[] items = Unit.getInstance().items;
        return items.length - countFilled(items);
    }

    /** Filled slots of the unit. */
    public static int getCount() {
        return countFilled(Unit.getInstance().slots);
    }

    /** Slots holding an unchanged entry of the type (as ItemCollector.findItemsAt picks them). */
    public static int countInSlot(int typeId) {
        Order[] slots = Unit.getInstance().slots;
        int count = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].template.id == typeId && !slots[i].isChanged) {
                count++;
            }
        }
        return count;
    }

    public static boolean isSlotReady(int typeId) {
        return countInSlot(typeId) > 0;
    }

    public static int countOrders() {
        return countFilled(Unit.getInstance().orders);
    }

    public static Order findOrder(int typeId) {
        return findIn(Unit.getInstance().orders, typeId);
    }

    public static Order findItem(int typeId) {
        return findIn(Unit.getInstance().items, typeId);
    }

    public static boolean hasItem(int typeId) {
        return findItem(typeId) != null;
    }

    public static int getLivesLeft() {
        return TileMap.lives;
    }

    // ---- the texts of SettingsForm --------------------------------------------------------------

    /** One int per char of the text. */
    public static int[] encodeText(String text) {
        int[] codes = new int[text.length()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = text.charAt(i);
        }
        return codes;
    }

    /** The text whose char codes these are. */
    public static String decodeText(int[] codes) {
        return new String(toCodes(codes));
    }

    public static char[] toCodes(int[] codes) {
        char[] chars = new char[codes.length];
        for (int i = 0; i < codes.length; i++) {
            chars[i] = (char) codes[i];
        }
        return chars;
    }
}
