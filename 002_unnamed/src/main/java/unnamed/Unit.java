package unnamed;

import java.util.Hashtable;
import java.util.Vector;

// A unit of the world: the player's own unit (currentUnit) and the others of World.units.
// The static flags below are the client's settings, saved and loaded by Timer.
public class Unit extends BaseUnit {
    // Settings (Timer saves and loads them)
    public static boolean fullscreen;
    public static int fps;
    public static boolean hud;
    public static int resIndex;
    public static boolean enabled;
    public static int fsaa;
    public static boolean smooth;
    public static boolean allowTeleport;
    public static boolean mouse;
    public static int volume;
    public static boolean shortcuts;
    public static int sensitivity;
    public static boolean gamepad;
    public static int ambient;
    public static boolean pvp;
    public static int difficulty;
    public static boolean showEffects;
    public static boolean showNames;
    public static boolean finishOnStop;
    public static boolean autoAccept;
    public static boolean autoReply;
    public static boolean hideOthers;
    public static boolean lowGraphics;
    public static boolean skipDialogs;
    public static boolean modeAttack;
    public static boolean modeDefend;
    public static boolean modeSupport;
    public static boolean autoRevive;
    public static boolean autoApplyQueuedSkill;
    public static boolean filterChat;
    public static boolean filterTrade;
    public static boolean autoLoot;
    public static boolean keepAwake;
    public static boolean haltWhenBusy;
    public static boolean autoSort;
    public static boolean autoStack;
    public static boolean touchControls;
    public static int lowEnergyThreshold;
    public static int lowHpThreshold;

    // Sprite part tables: [set][part][slot index, x offset, y offset]
    public static int[][][] frameLookup;
    public static int[][][] spriteOffsets;

    // Run-time state, cleared by resetStatics()
    public static Player currentUnit; // the player's own unit
    public static boolean primaryFlag;
    public static boolean secondaryFlag;
    public static boolean tertiaryFlag;
    public static boolean paused;
    public static boolean restart;
    private static Hashtable fallbackStates;

    public String label;
    public int posX;
    public int posY;
    public int x;
    public int y;
    public int tileX;
    public int tileY;
    public int mapId;
    public int unitId;
    public int currentId;
    public int objectId; // the id that messages and signs give the unit
    public int facing;
    public int direction;
    public int state;
    public int stage;
    public int rank;
    public int money;
    public int unlockedLevel;
    public int slotIndex;
    public int width;
    public int height;
    public int halfHeight;
    public int healthValue;
    public int energy;
    public int maxEnergy;
    public int attackType;
    public int destX;
    public int destY;
    public long hitTime;
    public long lastAttackTime;
    public boolean busy;

    public UnitStats stats;
    public NamedValue animation;
    public Unit target;
    public Unit parent;
    public Unit nearbyBuilding;
    public Building buildingData;
    public ScreenTarget screenTarget;
    public Chaser chaser;
    public Tooltip tooltip;
    public Skill activeSkill;
    public Skill queuedSkill;
    public MovingObject selection;
    public Object pendingAction;

    public Order[] slots;
    public Order[] items;
    public Order[] orders;
    public Order[] equipment;
    public Order[] pending2;
    public Vector timedEffects;    // Tile entries with their remaining time
    public Vector skills;   // the unit's skills (Skill)
    public Vector effects;  // Effect entries attached to the unit
    public Vector records;    // ItemRecord entries

    public static Player getInstance() {
        return currentUnit;
    }

    public static void resetStatics() {
        primaryFlag = false;
        secondaryFlag = false;
        tertiaryFlag = false;
        paused = false;
        restart = false;
        fallbackStates = null;
    }

    public static boolean isInView(Unit unit) {
        return unit.posX >= World.viewX && unit.posX <= World.viewX + World.viewWidth
                && unit.posY >= World.viewY && unit.posY <= World.viewY + World.viewHeight;
    }

    // True while some unit of the world has the player's unit as its target
    public static boolean hasTargetingUnit() {
        for (int i = 0; i < World.units.size(); i++) {
            Unit unit = (Unit) World.units.elementAt(i);
            if (unit != null && unit != currentUnit && unit.target == currentUnit) {
                return true;
            }
        }
        return false;
    }

    // Counts the player's items whose template is of the given category
    public static int countUnitsOfType(int category) {
        Order[] slots = currentUnit.slots;
        int count = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].template != null && slots[i].template.category == category) {
                count++;
            }
        }
        return count;
    }

    // The player's first item of the given type, or null
    public static Order findUnitByType(int typeId) {
        int index = currentUnit.findIndexByType(typeId);
        return index < 0 ? null : currentUnit.slots[index];
    }

    // The player's entry (an ItemRecord of records) of the given kind, or null
    public static ItemRecord findEntry(int kind) {
        Vector entries = currentUnit.records;
        for (int i = 0; i < entries.size(); i++) {
            ItemRecord record = (ItemRecord) entries.elementAt(i);
            if (record != null && record.kind == kind) {
                return record;
            }
        }
        return null;
    }

    public static void prepareFallbackStates() {
        if (fallbackStates == null) {
            fallbackStates = new Hashtable();
        }
    }

    // The slot table drawn for an icon code while its own sprites are missing: made once, with empty slots
    public static SlotTable getFallbackState(byte code) {
        Byte key = new Byte(code);
        SlotTable table = (SlotTable) fallbackStates.get(key);
        if (table == null) {
            table = new SlotTable(code);
            if (table.slots != null) {
                for (int i = 0; i < table.slots.length; i++) {
                    table.slots[i] = new Slot();
                }
            }
            fallbackStates.put(key, table);
        }
        return table;
    }

    // Index in slots of the first item of the given type, or -1
    public final int findIndexByType(int typeId) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].template != null && slots[i].template.id == typeId) {
                return i;
            }
        }
        return -1;
    }

    // The unit's skill (of skills) whose model has the given type, or null
    public final Skill findState(int typeId) {
        for (int i = 0; i < skills.size(); i++) {
            Skill effect = (Skill) skills.elementAt(i);
            if (effect != null && effect.texture != null && effect.texture.typeId == typeId) {
                return effect;
            }
        }
        return null;
    }

    // Attaches an effect of the given template and level to the unit
    public final void attachOwner(NamedValue template, int level) {
        Effect effect = new Effect();
        effect.type = template;
        effect.value = level;
        if (effects == null) {
            effects = new Vector();
        }
        effects.addElement(effect);
    }

    public final void clearQueue() {
        if (effects != null) {
            effects.removeAllElements();
        }
    }

    public final void applyDamage(int power, int payload, boolean airborne, int variant) {
        hp -= power;
        if (hp < 0) {
            hp = 0;
        }
        hitTime = System.currentTimeMillis();
    }

    // Takes the nearest living unit of the world as the target
    public final void acquireTargets() {
        Unit nearest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < World.units.size(); i++) {
            Unit unit = (Unit) World.units.elementAt(i);
            if (unit != null && unit != this && unit.hp > 0) {
                int distance = TrigMath.absolute(unit.posX - posX) + TrigMath.absolute(unit.posY - posY);
                if (distance < best) {
                    best = distance;
                    nearest = unit;
                }
            }
        }
        target = nearest;
    }

    // Makes the skill waiting in queuedSkill the current one once its cooldown is over
    public final void applyQueuedSkill() {
        if (queuedSkill != null && !queuedSkill.isActive()) {
            activeSkill = queuedSkill;
            queuedSkill = null;
        }
    }

    public final String getTitle() {
        return label;
    }
}
