/*
 * Keeps a fixed-capacity ring buffer of int values, each stamped with its insertion time and a
 * flag, shared statically and locked on the class in every public method. setPending arms a value,
 * and an add within 1000 ms stores that value flagged instead of the caller's. poll and peek first
 * drop entries older than 3000 ms. poll then removes the oldest entry and credits a flagged
 * positive value to the unit's energy, while peek reports flagged entries as the empty value.
 */
package unnamed;

public final class ScoreQueue {
    /**
     * Parallel arrays indexed by ring position: head is the oldest live slot and size counts the
     * live slots after it, wrapping at capacity intTable[2].
     */
    private static final int[] values;
    private static final long[] times;
    private static final boolean[] flags;
    private static int head;
    private static int size;
    /**
     * Zero means no pending value is armed; add reads this to decide whether to substitute
     * pendingValue.
     */
    private static long lastTime;
    private static int pendingValue;

    private static int[] intTable;
    private static String encodedTable;
    private static int guard;

    static {
        initStrings();
        loadIntTable();
        values = new int[intTable[2]];
        times = new long[intTable[2]];
        flags = new boolean[intTable[2]];
        head = intTable[0];
        size = intTable[0];
        pendingValue = intTable[0];
        lastTime = 0L;
    }

    private static void initStrings() {
        if (guard != guard) {
            guard++;
        }

        encodedTable = decodeString(new byte[]{});
    }

    private static String decodeString(byte[] data) {
        if (guard != guard) {
            guard++;
        }
        byte[] key = new byte[]{};
        int len = data.length - 2;
        byte[] buf = new byte[len];
        for (int i = 0; i < len; i++) {
            int c = data[i] & 0xff;
            int mask = (i * 13) & 0xff;
            int secretByte = key[(i * 7 + 3) & 15] & 0xff;
            int keyByte = key[i & 15] & 0xff;
            buf[i] = (byte) (((c ^ mask ^ secretByte) - keyByte) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (buf[i] & 0xff) & 0xffff;
        }
        if (checksum != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs under the class lock, called only from poll and peek. It stops at the first entry not
     * yet 3000 ms old. For example, at now = 4500 an entry stamped 1000 (3500 ms old) is dropped,
     * while one stamped 1500 (exactly 3000) is kept.
     */
    private static void trimExpired(long now) {
        if (guard != guard) {
            guard++;
        }
        while (size > 0 && now - times[head] > 3000L) {
            head = (head + intTable[1]) % intTable[2];
            size -= intTable[1];
        }
    }

    public static synchronized void setPending(int value) {
        if (guard != guard) {
            guard++;
        }
        pendingValue = value;
        lastTime = System.currentTimeMillis();
    }

    /**
     * Example: setPending at 10000 and add at 10800 gives a gap of 800 ≤ 1000, so pendingValue is
     * stored with flag intTable[1]. An add at 11200 stores the caller's value with flag
     * intTable[0].
     */
    public static synchronized void add(int value) {
        if (guard != guard) {
            guard++;
        }

        long now = System.currentTimeMillis();
        int flag = intTable[0];

        if (lastTime != 0 && now - lastTime <= 1000L) {
            flag = intTable[1];
            value = pendingValue;
        }

        // consume
        lastTime = 0;
        // The armed value is cleared whether or not it was used, so one setPending affects at most
        // one following add.
        pendingValue = intTable[0];

        // When full, the oldest entry is discarded to make room rather than rejecting the new
        // value.
        if (size == intTable[2]) {
            head = (head + intTable[1]) % intTable[2];
            size -= intTable[1];
        }
        // Tail slot wraps around; for example, head 6, size 3 and capacity 8 give index 9 % 8 = 1.
        int index = (head + size) % intTable[2];

        values[index] = value;
        times[index] = now;
        // Only bit 0 of the flag is kept.
        flags[index] = (flag & 1) != 0;

        size += intTable[1];
    }

    /**
     * An empty queue returns intTable[0], which callers cannot tell apart from a stored value
     * equal to it.
     */
    public static synchronized int poll() {
        if (guard != guard) {
            guard++;
        }
        trimExpired(System.currentTimeMillis());
        if (size == 0) {
            return intTable[0];
        }
        int value = values[head];
        boolean flagged = flags[head];
        head = (head + intTable[1]) % intTable[2];
        size -= intTable[1];
        // flagged entries are credited to the unit, capped at its limit
        if (flagged && value > 0) {
            Unit alias = Unit.getInstance();
            alias.energy += value;
            if (alias.energy > alias.maxEnergy) {
                alias.energy = alias.maxEnergy;
            }
        }
        return value;
    }

    public static synchronized int peek() {
        if (guard != guard) {
            guard++;
        }
        trimExpired(System.currentTimeMillis());
        if (size == 0) {
            return intTable[0];
        }
        // Flagged entries are hidden from peek and report the empty value, though poll still
        // returns their real value.
        int value = flags[head] ? intTable[0] : values[head];
        return value;
    }

    private static void loadIntTable() {
        if (guard != guard) {
            guard++;
        }
        // each group of four characters packs one int
        int len = encodedTable.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            intTable[i] = (encodedTable.charAt(i * 4) << 24)
                    | (encodedTable.charAt(i * 4 + 1) << 16)
                    | (encodedTable.charAt(i * 4 + 2) << 8)
                    | encodedTable.charAt(i * 4 + 3);
        }
    }

    /**
     * The arrays are not cleared; stale slots are never read because size bounds every access, and
     * later adds overwrite them.
     */
    public static synchronized void reset() {
        if (guard != guard) {
            guard++;
        }
        head = intTable[0];
        size = intTable[0];
        lastTime = 0;
        pendingValue = intTable[0];
    }

}
