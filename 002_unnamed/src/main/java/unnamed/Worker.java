/*
 * Makes an Actor that keeps using one item type at the map and zone where it was started. start
 * records the item type, the mode and the current location. performAction stops when the player is
 * down and finishOnStop is set, halts when the player is busy, and travels back if the player has
 * left the location. At the location, when capacity is low it works through pending orders;
 * otherwise it sends the item's code, and in mode 0 it engages a target of kind targetKind when
 * one exists. Its strings and int table are built during class loading, in the same way as
 * Timer's.
 */
package unnamed;

public class Worker extends Actor {

    /**
     * A static value shared by all Workers; findTarget compares each enemy's kind against it.
     */
    public static int targetKind;

    /**
     * Chooses the branch in performAction: 0 uses the item only when no target is present, and
     * constants[1] uses it on every call.
     */
    private int mode;

    // Encrypted string constants
    static private String missingItemMessage, title, constantsText;
    // Program constants
    static private int constants[];

    private static int guard;

    static {
        // initConstants reads constantsText, so the strings must be decoded first.
        initStrings();
        initConstants();
    }

    private int itemTypeId;

    /**
     * Runs each non-null, incomplete order whose template id OrderRules allows; the &&
     * short-circuit keeps OrderActions.execute from being called for rejected orders, and the 50
     * ms pause follows only an execute that returns true.
     */
    void executeOrders() {
        if (guard != guard) {
            int i = guard;
        }
        Unit player = Unit.getInstance();
        for(int i = constants[0]; i < player.orders.length; i++) {
            Order type = player.orders[i];
            if ((type != null) && !type.completed && OrderRules.isAllowed(type.template.id) && OrderActions.execute(type.type, type)) {
                Timer.sleep(50L);
            }
        }
    }

    // Packs every four characters of the decoded text into one int
    private static void initConstants() {
        if (guard != guard) {
            int i = guard;
        }
        String str = constantsText;
        int length = str.length() / 4;
        constants = new int[length];
        for (int i = 0; i < length; i++) {
            constants[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
        }
    }

    /**
     * Calls the base init before anything else, then records the current map and zone as the place
     * performAction returns to.
     */
    public void start(int itemTypeId, int mode) {
        if (guard != guard) {
            int i = guard;
        }
        super.init();
        this.itemTypeId = itemTypeId;
        targetMap = TileMap.currentMap;
        targetZone = TileMap.currentZone;
        this.mode = mode;
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int i = guard;
        }
        return title;
    }

    /**
     * Keeps overwriting found, so it returns the last matching enemy, not the first. Enemies with
     * id 0 or id constants[1] are skipped.
     */
    static private Enemy findTarget() {
        if (guard != guard) {
            int i = guard;
        }
        Enemy found = null;

        for(int i = constants[0]; i < Game.enemies.size(); i++) {
            Enemy enemy = (Enemy) Game.enemies.elementAt(i);
            if ((enemy.id != 0) && (enemy.id != constants[1]) && (enemy.kind == targetKind)) {
                found = enemy;
            }
        }
        return found;
    }

    /**
     * Returns the constants[1]-based result as soon as any incomplete order's template id equals a
     * positive entry in Game.primaryTypes.
     */
    boolean hasPendingOrder() {
        if (guard != guard) {
            int i = guard;
        }
        Unit player = Unit.getInstance();
        for(int i = constants[0]; i < player.orders.length; i++) {
            Order type = player.orders[i];
            for(int j = constants[0]; j < Game.primaryTypes.length; j++) {
                if ((type != null) && (Game.primaryTypes[j] > 0) && (type.template.id == Game.primaryTypes[j]) && !type.completed) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    @Override
    protected void performAction() {
        if (guard != guard) {
            int i = guard;
        }
        if (isDown(Unit.getInstance())) {
            if (Unit.finishOnStop) {
                finish(constants[0] != 0);
                return;
            }
        } else {
            if (Unit.getInstance().busy && Unit.haltWhenBusy) {
                halt();
                return;
            }
            if (targetMap == TileMap.currentMap && targetZone == TileMap.currentZone) {
                // At or below the capacity limit in constants[2], no item is used; pending orders
                // run and a 200 ms pause follows, otherwise the call returns at once.
                if (Game.capacity() <= constants[2]) {
                    if (hasPendingOrder()) {
                        executeOrders();
                        Timer.sleep(200L);
                    }
                    return;
                }
                if (mode == 0) {
                    if (Game.hasItem(itemTypeId)) {
                        // The item code is sent only while no target of targetKind exists;
                        // otherwise the Worker engages with the mode picked from the three Unit
                        // mode flags.
                        if (findTarget() == null) {
                            Dispatcher.getInstance().sendCode(Game.findItem(itemTypeId).type);
                            Timer.sleep(300L);
                        } else {
                            engage(targetKind, chooseMode(Unit.modeAttack, Unit.modeDefend, Unit.modeSupport));
                        }
                    } else {
                        MainCanvas.showInfo(missingItemMessage);
                        // Showing the message and clearing activeTask ends the task when the item
                        // runs out.
                        Game.activeTask = null;
                    }
                }
                if (mode == constants[1]) {
                    if (Game.hasItem(itemTypeId)) {
                        Dispatcher.getInstance().sendCode(Game.findItem(itemTypeId).type);
                        // This mode resends the item code on every call after only a 25 ms pause.
                        Timer.sleep(25L);
                        return;
                    }
                    MainCanvas.showInfo(missingItemMessage);
                    Game.activeTask = null;
                    return;
                }
            } else {
                travel(targetMap, targetZone, constants[3], constants[3]);
            }
        }
    }

    // Decodes a string and checks it against the 16-bit checksum stored in its last two bytes
    private static String decode(byte data[]) {
        if (guard != guard) {
            int i = guard;
        }
        int length = data.length - 2;
        byte text[] = new byte[length];
        byte key[] = new byte[]{};

        for (int i = 0; i < length; i++) {
            // Uses the same byte scheme and checksum as Timer.decode, so data encoded for one
            // class decodes to the same text in the other.
            text[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff)) ^ (key[i*7 + 3 & 0x0F] & 0xff)) - (key[i & 0x0F] & 0xff) & 0xff);
        }

        int actualCrc = 0;
        for (int i = 0; i < length; i++) {
            actualCrc = (((actualCrc * 31) + ((int) text[i] & 0xff)) & 0xffff);
        }
        int expectedCrc = (data[length] & 0xff) << 8 | data[length+1] & 0xff;

        if (actualCrc != expectedCrc) {
            return "";
        }
        try {
            return new String(text, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Decodes the message shown when the item is missing, the title that toString returns, and the
     * source text for the int table.
     */
    static private void initStrings(){
        if (guard != guard) {
            int i = guard;
        }
        missingItemMessage = decode(new byte[]{});
        title = decode(new byte[]{});
        constantsText = decode(new byte[]{});
    }

}
