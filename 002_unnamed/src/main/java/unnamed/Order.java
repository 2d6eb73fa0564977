/*
 * Holds one item instance built from an ItemTemplate: its level, cost and timing fields, plus a
 * vector of Effect objects. copy() makes a new Order that shares the template but holds fresh
 * Effect objects. withLevel() builds on copy() and moves each matching effect value by a per-kind
 * step times the level change. dateText() and remainingText() render remainingMs as a calendar
 * date in the decoded zone or as a coarse count of months, weeks, days, hours or minutes. The many
 * predicates compare kind, template.level or template.category against entries of the codes table,
 * which the static initializer fills before any instance exists.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Order {
    public ActorState owner;
    public ItemTemplate template;
    public int quantity;
    public int maxLevel;
    public int cost;
    public int phase;
    public int level;
    public int kind;
    /**
     * May be null; each loop over it in this class checks for null first.
     */
    public LockedVector effects;
    public long startTime = 0L;
    /**
     * dateText() reads it as milliseconds since the epoch and remainingText() as a duration; zero
     * or less makes both return noneText.
     */
    public long remainingMs;
    public long deadlineMs;
    public boolean isLocked;
    private int tier;
    public boolean isHidden;
    private int stage;
    public int upkeep;
    public int slotIndex;
    public int range;
    public Image icon;
    public int baseCost;
    /**
     * Set on copies made by withLevel() to codes[1] != 0.
     */
    public boolean isChanged;
    public int bonusPoints;
    /**
     * Uses codes, which is ready because static initialization finishes before any constructor
     * runs.
     */
    public boolean isPaused = codes[0] != 0;
    public boolean isActive;
    public long elapsedMs;
    public int speed = codes[0];
    public int progress;
    public int type;
    public int data;
    public int maxAmount;
    public boolean completed;

    /**
     * Copies only some fields. owner, cost, isHidden, startTime, deadlineMs, icon and every field
     * declared from isPaused onward are not copied and take their declared defaults on the new
     * object. The template reference is shared, not duplicated.
     */
    public final Order copy() {
        Order result = new Order();
        result.template = this.template;
        if (this.effects != null) {
            result.effects = new LockedVector();
            for (int i = codes[0]; i < this.effects.size(); i++) {
                // Fresh Effect objects let withLevel() change values without touching this order's
                // effects; only type and value carry over, and index keeps its default.
                Effect effect = new Effect();
                effect.type = ((Effect) this.effects.elementAt(i)).type;
                effect.value = ((Effect) this.effects.elementAt(i)).value;
                result.effects.addElement(effect);
            }
        }
        result.baseCost = this.baseCost;
        result.stage = this.stage;
        result.slotIndex = this.slotIndex;
        result.quantity = this.quantity;
        result.remainingMs = this.remainingMs;
        result.isChanged = this.isChanged;
        result.range = this.range;
        result.level = this.level;
        result.bonusPoints = this.bonusPoints;
        result.maxLevel = this.maxLevel;
        result.upkeep = this.upkeep;
        result.tier = this.tier;
        result.phase = this.phase;
        result.kind = this.kind;
        result.isLocked = this.isLocked;
        return result;
    }

    /**
     * Works on a copy, so this order is not modified. Example: going from level 3 to 5 gives diff
     * 2, and each effect in the first group gains 2 * codes[12]. Going down gives a negative diff
     * and lowers the values.
     */
    public final Order withLevel(int level) {
        Order copy = copy();
        copy.isChanged = codes[1] != 0;
        int diff = level - copy.level;
        // At the same level the copy comes back marked changed but with effect values untouched.
        if (diff == 0) {
            return copy;
        }
        copy.level = level;
        if (copy.effects != null) {
            for (int i = codes[0]; i < copy.effects.size(); i++) {
                Effect effect = (Effect) copy.effects.elementAt(i);

                // Kinds are tested group by group; an effect whose kind is in no group keeps its
                // value.
                if (effect.type.kind == codes[2] || effect.type.kind == codes[3]) {
                    effect.value += diff * codes[12];

                } else if (effect.type.kind == codes[4] || effect.type.kind == codes[5]
                        || effect.type.kind == codes[6]) {
                    effect.value += diff * codes[7];

                } else if (effect.type.kind == codes[7] || effect.type.kind == codes[8]
                        || effect.type.kind == codes[9] || effect.type.kind == codes[10]
                        || effect.type.kind == codes[11] || effect.type.kind == codes[12]
                        || effect.type.kind == codes[13] || effect.type.kind == codes[14]
                        || effect.type.kind == codes[15]) {
                    effect.value += diff * codes[25];

                } else if (effect.type.kind == codes[16] || effect.type.kind == codes[17]
                        || effect.type.kind == codes[18] || effect.type.kind == codes[19]
                        || effect.type.kind == codes[20] || effect.type.kind == codes[21]) {
                    effect.value += diff * codes[24];

                } else if (effect.type.kind == codes[22]) {
                    effect.value += diff * codes[23];
                }
            }
        }
        return copy;
    }

    /**
     * Builds day/month/year followed by hour and minute; the Calendar field numbers and the month
     * adjustment all come from codes.
     */
    public final String dateText() {
        if (this.remainingMs <= 0L) {
            return EncodedStrings.noneText;
        }

        Calendar calendar = Calendar.getInstance();
        // Fields are read in the decoded zone rather than the device default.
        calendar.setTimeZone(TimeZone.getTimeZone(zoneId));
        calendar.setTime(new Date(this.remainingMs));
        int hour = calendar.get(codes[8]);
        int minute = calendar.get(codes[9]);
        int day = calendar.get(codes[25]);
        int month = calendar.get(codes[29]) + codes[1];
        int year = calendar.get(codes[1]);
        return day + "/" + month + "/" + year + " " + hour + "" + minute + "'";
    }

    /**
     * Picks the largest unit the duration reaches, counting a month as 2592000 s (30 days) and a
     * week as 604800 s, and truncates by integer division. Example: 90000000 ms is 90000 s, below
     * a week but at least 86400, so it shows 1 followed by daysText. Under 60 s the result is
     * empty.
     */
    public final String remainingText() {
        if (this.remainingMs <= 0L) {
            return EncodedStrings.noneText;
        }

        if (this.remainingMs / 1000L >= 2592000L) {
            return (this.remainingMs / 1000L / 2592000L) + " " + EncodedStrings.monthsText;

        } else if (this.remainingMs / 1000L >= 604800L) {
            return (this.remainingMs / 1000L / 604800L) + " " + EncodedStrings.weeksText;

        } else if (this.remainingMs / 1000L >= 86400L) {
            return (this.remainingMs / 1000L / 86400L) + " " + EncodedStrings.daysText;

        } else if (this.remainingMs / 1000L >= 3600L) {
            return (this.remainingMs / 1000L / 3600L) + " " + EncodedStrings.hoursText;

        } else if (this.remainingMs / 1000L >= 60L) {
            return (this.remainingMs / 1000L / 60L) + " " + EncodedStrings.minutesText;

        } else {
            return "";
        }
    }

    /**
     * Maps template.category through consecutive half-open bands bounded by codes[15], codes[35],
     * codes[36] and codes[37]. The first band also needs a category above zero, and a category in
     * no band gets codes[22].
     */
    public final int computeLevel() {
        if (this.template.category > 0 && this.template.category < codes[15]) {
            return codes[30];
        } else if (this.template.category >= codes[15] && this.template.category < codes[35]) {
            return codes[4];
        } else if (this.template.category >= codes[35] && this.template.category < codes[36]) {
            return codes[9];
        } else if (this.template.category >= codes[36] && this.template.category < codes[37]) {
            return codes[11];
        } else {
            return codes[22];
        }
    }

    /**
     * Compares the stored level with the one derived from the template's category.
     */
    public final boolean isAtLevel() {
        if (this.computeLevel() == this.level) {
            return codes[1] != 0;
        } else {
            return codes[0] != 0;
        }
    }

    /**
     * Returns codes[1] != 0 when kind equals any listed codes entry and codes[0] != 0 otherwise;
     * the other predicates use the same result convention.
     */
    public final boolean isBlocked() {
        if (this.kind == codes[15] || this.kind == codes[16]
                || this.kind == codes[17] || this.kind == codes[18] || this.kind == codes[19]
                || this.kind == codes[20] || this.kind == codes[21]
                || this.kind == codes[32] || this.kind == codes[33]
                || this.kind == codes[26] || this.kind == codes[22]
                || this.kind == codes[13] || this.kind == codes[14]
                || this.kind == codes[6] || this.kind == codes[29]
                || this.kind == codes[2] || this.kind == codes[4]
                || this.kind == codes[28]) {
            return codes[1] != 0;
        } else {
            return codes[0] != 0;
        }
    }

    /**
     * Looks for the first effect whose kind is codes[40]; a null vector counts as no match.
     */
    public final boolean hasSpecialEffect() {
        if (this.effects != null) {
            for (int i = codes[0]; i < this.effects.size(); i++) {
                if (((Effect) this.effects.elementAt(i)).type.kind == codes[40]) {
                    return codes[1] != 0;
                }
            }
        }
        return codes[0] != 0;
    }

    /**
     * Template level must equal one of four codes entries.
     */
    public final boolean isAdvanced() {
        if (this.template.level == codes[23] || this.template.level == codes[25] || this.template.level == codes[3] || this.template.level == codes[5]) {
            return codes[1] != 0;
        } else {
            return codes[0] != 0;
        }
    }

    public final boolean isEitherKind() {
        if (this.kind == codes[3] || this.kind == codes[5]) {
            return codes[1] != 0;
        } else {
            return codes[0] != 0;
        }
    }

    /**
     * Inclusive range from 0 to codes[12] on the template level.
     */
    public final boolean isInRange() {
        if (this.template.level >= 0 && this.template.level <= codes[12]) {
            return codes[1] != 0;
        } else {
            return codes[0] != 0;
        }
    }

    /**
     * Template level zero or one of four codes entries.
     */
    public final boolean isTimed() {
        if (this.template.level == 0
                || this.template.level == codes[29] || this.template.level == codes[30]
                || this.template.level == codes[2] || this.template.level == codes[4]) {
            return codes[1] != 0;
        } else {
            return codes[0] != 0;
        }
    }

    public final boolean isRunning() {
        // Inclusive band from codes[26] to codes[27] on the template level.
        if (codes[26] <= this.template.level && this.template.level <= codes[27]) {
            return codes[1] != 0;
        } else {
            return codes[0] != 0;
        }
    }

    /**
     * Clears the timer only for templates outside the running band; inside it remainingMs is left
     * as it is.
     */
    public final void resetTimer() {
        if (!Order.this.isRunning()) {
            this.remainingMs = 0L;
        }
    }

    public final boolean isInBuild() {
        if (this.kind == codes[11]) {
            return codes[1] != 0;
        } else {
            return codes[0] != 0;
        }
    }

    public final boolean isQueued() {
        if (this.kind == codes[34]) {
            return codes[1] != 0;
        } else {
            return codes[0] != 0;
        }
    }

    public final boolean isSeasonal() {
        if (this.kind == codes[28]) {
            return codes[1] != 0;
        } else {
            return codes[0] != 0;
        }
    }

    public final boolean isSpecialKind() {
        if (this.kind == codes[12]) {
            return codes[1] != 0;
        } else {
            return codes[0] != 0;
        }
    }

    /**
     * Combines isBlocked() with four single-kind checks; the first test that matches decides.
     */
    public final boolean needsAttention() {
        if (isBlocked()) {
            return codes[1] != 0;
        } else if (isInBuild() || isSpecialKind() || isQueued() || isSeasonal()) {
            return codes[1] != 0;
        } else {
            return codes[0] != 0;
        }
    }

    public final boolean isCombatKind() {
        // Kind must equal one of four codes entries.
        if (this.kind == codes[25] || this.kind == codes[23] || this.kind == codes[30] || this.kind == codes[31]) {
            return codes[1] != 0;
        } else {
            return codes[0] != 0;
        }
    }

    public final boolean isFlagged() {
        if (this.template.level == codes[1]) {
            return codes[1] != 0;
        } else {
            return codes[0] != 0;
        }
    }

    public final boolean isHiddenOrFinal() {
        if (this.template.level == codes[28]) {
            return codes[1] != 0;
        } else {
            return codes[0] != 0;
        }
    }

    /**
     * Returns the value of the first effect whose kind is codes[38]. With no effects or no match
     * it returns codes[39], so a caller can't tell a missing effect from one holding that same
     * value.
     */
    public final int findEffectValue() {
        if (this.effects != null) {
            for (int i = codes[0]; i < this.effects.size(); i++) {
                if (((Effect) this.effects.elementAt(i)).type.kind == codes[38]) {
                    return ((Effect) this.effects.elementAt(i)).value;
                }
            }
        }
        return codes[39];
    }

    private static int guard;

    private static int[] codes;
    private static String codeData;

    /**
     * Time zone id used by dateText(), decoded before codeData.
     */
    private static String zoneId;

    static {
        // Order matters: initCodes() reads the codeData that initStrings() sets.
        initStrings();
        initCodes();
    }

    private static void initStrings() {
        // Self-comparison, never true
        if (guard != guard) {
            int value = guard;
        }

        zoneId = decodeString(new byte[]{});
        codeData = decodeString(new byte[]{});
    }

    // Last two bytes hold a checksum of the decoded text; a mismatch yields ""
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int value = guard;
        }
        byte[] KEY = new byte[]{};

        // Bytes before the two-byte checksum are decoded.
        int length = encoded.length - 2;
        byte[] raw = new byte[length];

        for (int i = 0; i < length; i++) {
            // Same position and key mixing as in Effect; both key indexes wrap within sixteen
            // entries.
            raw[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (KEY[(i * 7 + 3) & 0x0F] & 0xFF))
                    - (KEY[i & 0x0F] & 0xFF));
        }

        int expected = 0;
        for (int i = 0; i < length; i++) {
            // 16-bit rolling hash with multiplier 31.
            expected = (expected * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        }

        // Big-endian stored checksum.
        int stored = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);

        if (expected != stored) {
            return "";
        }

        try {
            return new String(raw, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs each group of four chars into one int
    private static void initCodes() {
        if (guard != guard) {
            int value = guard;
        }
        String s = codeData;
        // Trailing chars short of a full group are dropped.
        int count = s.length() / 4;
        codes = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars above 0xFF would overlap the next byte lane.
            codes[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
