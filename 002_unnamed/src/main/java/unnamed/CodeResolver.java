/*
 * Works out an integer state code for an order and turns codes into display labels. At class load
 * the static block decodes the label strings and a packed number text, then unpacks that text into
 * codeTable, which the resolvers, predicates and scan helpers read for their comparison values,
 * return codes and boolean results. resolveState, resolveEarlyState and resolveBasicState each
 * walk an ordered chain of checks on the order, its template, its effects and shared game flags,
 * returning at the first check that holds. Scans over the effects list and over Game.blockedIds
 * feed those checks, and labelFor, isKnownCode and isTerminalCode then name or classify a
 * resulting code.
 */
package unnamed;

public final class CodeResolver {

    /**
     * Compared against now minus elapsedMs, so it is in whatever unit both of those use.
     */
    private static final int THRESHOLD_WAITING = 5000;

    // Unpacked from encodedCodeTable at class load, four chars per value.
    private static int[] codeTable;

    /**
     * Assigned by initLabels and read only by initCodeTable; its length is divided by four, so
     * with 10 chars only 2 values are built and the last 2 chars are ignored.
     */
    private static String encodedCodeTable;
    private static String label0;
    private static String label1;
    private static String label2;
    private static String label3;
    private static String label4;
    private static String label5;
    private static String label6;
    private static String label7;
    private static String label8;
    private static String label9;
    private static String label10;
    private static String label11;
    private static String label12;
    private static String label13;
    private static String label14;
    private static String label15;
    private static String label16;
    private static String label17;
    private static String label18;
    private static String label19;
    private static String label20;
    private static String label21;
    private static String label22;
    private static String label23;
    private static String label24;
    private static String label25;
    private static String label26;
    private static String label27;
    private static String label28;
    private static String label29;
    private static String label30;
    private static String label31;
    private static String label32;
    /**
     * Used only by labelFor, for codes outside 0 to 32.
     */
    private static String unknownLabelPrefix;

    static {
        // initLabels must run first because it assigns encodedCodeTable; in the other order
        // initCodeTable would read a null field and fail during class loading.
        initLabels();
        initCodeTable();
    }

    private static void initCodeTable() {
        String s = encodedCodeTable;
        int length = s.length() / 4;
        codeTable = new int[length];
        for (int i = 0; i < length; i++) {
            // Char i*4 lands in the top byte and char i*4+3 in the lowest, so the chars 0, 0, 1, 2
            // give (1 << 8) | 2 = 258.
            codeTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] buf = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with (i*13)&0xFF and with one key byte, then has a second key
            // byte subtracted; both key indexes are masked to 0 to 15, so for i = 2 the XOR uses
            // key[1] and the subtraction uses key[2].
            buf[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        // The last two bytes hold a checksum of the decoded text.
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Running hash: multiply by 31, add the unsigned byte, keep 16 bits; decoded bytes 1
            // then 2 give 1 and then 1*31+2 = 33.
            checksum = ((checksum * 31) + (buf[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian, so trailing bytes 0x00, 0x21 read as 33 and would
        // match the example above.
        int stored = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(buf, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initLabels() {
        label0 = decodeString(new byte[]{});
        label1 = decodeString(new byte[]{});
        label2 = decodeString(new byte[]{});
        label3 = decodeString(new byte[]{});
        label4 = decodeString(new byte[]{});
        label5 = decodeString(new byte[]{});
        label6 = decodeString(new byte[]{});
        label7 = decodeString(new byte[]{});
        label8 = decodeString(new byte[]{});
        label9 = decodeString(new byte[]{});
        label10 = decodeString(new byte[]{});
        label11 = decodeString(new byte[]{});
        label12 = decodeString(new byte[]{});
        label13 = decodeString(new byte[]{});
        label14 = decodeString(new byte[]{});
        label15 = decodeString(new byte[]{});
        label16 = decodeString(new byte[]{});
        label17 = decodeString(new byte[]{});
        label18 = decodeString(new byte[]{});
        label19 = decodeString(new byte[]{});
        label20 = decodeString(new byte[]{});
        label21 = decodeString(new byte[]{});
        label22 = decodeString(new byte[] { -76, 97, -5, -14, 15, -106, 78, 116, -27, 2, 99, -60, -55, -33, -60, 23,
                112, -72, 2, 33, 0, -82, -104 });
        label23 = decodeString(new byte[]{});
        label24 = decodeString(new byte[]{});
        label25 = decodeString(new byte[]{});
        label26 = decodeString(new byte[]{});
        label27 = decodeString(new byte[]{});
        label28 = decodeString(new byte[]{});
        label29 = decodeString(new byte[]{});
        label30 = decodeString(new byte[]{});
        label31 = decodeString(new byte[]{});
        label32 = decodeString(new byte[]{});
        unknownLabelPrefix = decodeString(new byte[]{});
        encodedCodeTable = decodeString(new byte[] {
                1, 44, 64, 68, -32, 33, 34, 52, 22, -93,
                47, -116, -118, 18, 1, 95, -47, -4, -80, -97,
                -48, 113, 114, 83, 70, -109, -1, 84, 122, -62,
                49, 11, -95, -116, -32, -45, 0, -127, -126, -121,
                118, -61, -113, 32, 42, -14, -31, -25, 113, 92,
                -48, -13, 112, -47, -46, -95, -90, 51, 95, -1,
                26, -94, -111, -96, 65, 108, 0, 8, -96, -31,
                -30, -17, -42, 99, 111, -48, -54, 82, 65, 55,
                17, 60, 112, 86, -112, 49, 50, 28, 6, 83,
                63, -27, -70, 2, 113, 41, -31, -52, -91, 110,
                -64, 65, 66, 89, 54, -125, -49, 110, 106, 50,
                33, 102, -79, -100, -112, -51, 48, -111, -110, 3,
                102, -13, -97, 73, 73, -46 });
    }

    /**
     * Codes 0 to 32 return the matching decoded label; any other code, negative ones included,
     * falls to the default branch.
     */
    public static String labelFor(int code) {
        switch (code) {
            case 0: return label0;
            case 1: return label1;
            case 2: return label2;
            case 3: return label3;
            case 4: return label4;
            case 5: return label5;
            case 6: return label6;
            case 7: return label7;
            case 8: return label8;
            case 9: return label9;
            case 10: return label10;
            case 11: return label11;
            case 12: return label12;
            case 13: return label13;
            case 14: return label14;
            case 15: return label15;
            case 16: return label16;
            case 17: return label17;
            case 18: return label18;
            case 19: return label19;
            case 20: return label20;
            case 21: return label21;
            case 22: return label22;
            case 23: return label23;
            case 24: return label24;
            case 25: return label25;
            case 26: return label26;
            case 27: return label27;
            case 28: return label28;
            case 29: return label29;
            case 30: return label30;
            case 31: return label31;
            case 32: return label32;
            // The code is appended as decimal text, so 40 yields the prefix followed by "40" and
            // -1 yields the prefix followed by "-1".
            default: return unknownLabelPrefix + code;
        }
    }

    /**
     * Compares against table entries 0 to 11; on a match it returns whether entry 12 is nonzero,
     * otherwise whether entry 13 is nonzero, so the result comes from table contents rather than
     * from literal booleans.
     */
    public static boolean isKnownCode(int stateCode) {
        if (stateCode != codeTable[0] &&
               stateCode != codeTable[1] &&
               stateCode != codeTable[2] &&
               stateCode != codeTable[3] &&
               stateCode != codeTable[4] &&
               stateCode != codeTable[5] &&
               stateCode != codeTable[6] &&
               stateCode != codeTable[7] &&
               stateCode != codeTable[8] &&
               stateCode != codeTable[9] &&
               stateCode != codeTable[10] &&
               stateCode != codeTable[11]) {
            return codeTable[13] != 0;
        }
        return codeTable[12] != 0;
    }

    /**
     * Same pattern as isKnownCode, but the compared set is only entries 12, 14, 15 and 16.
     */
    public static boolean isTerminalCode(int code) {
        if (code != codeTable[12] &&
               code != codeTable[14] &&
               code != codeTable[15] &&
               code != codeTable[16]) {
            return codeTable[13] != 0;
        }
        return codeTable[12] != 0;
    }

    /**
     * Checks run top to bottom and return at the first that holds, so moving one changes which
     * code wins when several apply; a null order or template gives entry 13.
     */
    public static int resolveState(Order ord, long now) {
        if (ord == null || ord.template == null) {
            return codeTable[13];
        }
        int statusByte = ord.template.category;
        int statusX = ord.template.id;
        // A category equal to entry 17 is settled before anything else: an id from 0 up to entry
        // 18 inclusive gives entry 1, and any other id, negatives included, gives entry 16.
        if (statusByte == codeTable[17]) {
            if (statusX >= 0 && statusX <= codeTable[18]) {
                return codeTable[1];
            }
            return codeTable[16];
        }
        if (ord.level > 0 && ord.template.level < codeTable[19]) {
            return codeTable[12];
        }
        // The id is narrowed to short, so only its low 16 bits are compared; an id of 65537 is
        // tested as 1.
        if (isListedShort((short) statusX)) {
            return codeTable[0];
        }
        if (ord.isActive) {
            return codeTable[18];
        }
        // With now 12000 and elapsedMs 9000 the gap is 3000, under 5000, so entry 20 is returned;
        // a negative gap, when elapsedMs is later than now, also lands here.
        if (now - ord.elapsedMs < THRESHOLD_WAITING) {
            return codeTable[20];
        }
        // Categories at or above entry 14 that fall outside the closed range from entry 21 to
        // entry 22 end here; those inside the range go on to the range check further down.
        if (statusByte >= codeTable[14] && (statusByte < codeTable[21] || statusByte > codeTable[22])) {
            return codeTable[16];
        }
        // Unit.paused is shared state read at call time, so the same order can resolve to a
        // different code depending on it.
        if (statusByte < codeTable[14] && !Unit.paused) {
            if (ord.template.level < codeTable[23] && statusX <= codeTable[24]) {
                return codeTable[2];
            }
            return codeTable[25];
        }
        if (!ord.isHidden) {
            return codeTable[26];
        }
        if (hasEntryOfKind(ord, codeTable[27])) {
            return codeTable[14];
        }
        if (statusByte >= codeTable[21] && statusByte <= codeTable[22]) {
            if (ord.phase != 0) {
                return codeTable[15];
            }
            return codeTable[3];
        }
        if (ord.phase == codeTable[1] && statusX <= codeTable[24]) {
            return codeTable[4];
        }
        // An order with no effect of kind entry 0, including one whose effects list is null, stops
        // here.
        if (countEntriesOfKind(ord, codeTable[0]) == 0) {
            return codeTable[5];
        }
        // For this category, having both kinds 13 and 12 and neither 25 nor 26 gives entry 7,
        // having them but lacking kind 14 gives entry 8, and lacking kind 13 or kind 12 gives
        // entry 6.
        if (statusByte == codeTable[12]) {
            if (hasEntryOfKind(ord, codeTable[13]) && hasEntryOfKind(ord, codeTable[12])) {
                if (!hasEntryOfKind(ord, codeTable[25]) && !hasEntryOfKind(ord, codeTable[26])) {
                    return codeTable[7];
                }
                if (!hasEntryOfKind(ord, codeTable[14])) {
                    return codeTable[8];
                }
                return codeTable[16];
            }
            return codeTable[6];
        }
        if (hasEntryOfKind(ord, codeTable[16]) && hasEntryOfKind(ord, codeTable[2])) {
            // Table entry 0 serves here as the count limit that kind entry 13 must reach.
            if (countEntriesOfKind(ord, codeTable[13]) < codeTable[0]) {
                return codeTable[10];
            }
            if (statusByte == codeTable[25] && !hasEntryOfKind(ord, codeTable[7])) {
                return codeTable[11];
            }
            return codeTable[16];
        }
        // Reached only when every earlier check failed.
        return codeTable[9];
    }

    /**
     * A shorter chain that tests isChanged before the active and waiting checks and uses
     * isValidState in place of the category and effect checks of resolveState.
     */
    public static int resolveEarlyState(Order ord, long now) {
        if (ord == null || ord.template == null) {
            return codeTable[13];
        }
        if (ord.isChanged) {
            return codeTable[17];
        }
        if (ord.isActive) {
            return codeTable[18];
        }
        if (now - ord.elapsedMs < THRESHOLD_WAITING) {
            return codeTable[20];
        }
        if (!isValidState(ord)) {
            return codeTable[28];
        }
        if (!ord.isHidden) {
            return codeTable[26];
        }
        if (ord.phase == codeTable[1]) {
            return codeTable[4];
        }
        return codeTable[29];
    }

    /**
     * Takes no time value: an order that fails isValidState gives entry 28, otherwise a positive
     * level picks entry 30 and a zero or negative level picks entry 21.
     */
    public static int resolveBasicState(Order ord) {
        if (ord == null || ord.template == null) {
            return codeTable[13];
        }
        if (!isValidState(ord)) {
            return codeTable[28];
        }
        if (ord.level > 0) {
            return codeTable[30];
        }
        return codeTable[21];
    }

    public static boolean isListedShort(short value) {
        // The scan starts at the index held in entry 13, and entries of zero or below never match,
        // so such a value is never reported as listed.
        for (int i = codeTable[13]; i < Game.blockedIds.length; i++) {
            if (Game.blockedIds[i] > 0 && value == Game.blockedIds[i]) {
                return codeTable[12] != 0;
            }
        }
        return codeTable[13] != 0;
    }

    /**
     * Stops at the first effect whose type kind equals the argument; null elements and elements
     * with a null type are skipped instead of failing.
     */
    private static boolean hasEntryOfKind(Order ord, int kind) {
        if (ord.effects == null) {
            return codeTable[13] != 0;
        }
        for (int i = codeTable[13]; i < ord.effects.size(); i++) {
            Effect e = (Effect) ord.effects.elementAt(i);
            if (e != null && e.type != null && e.type.kind == kind) {
                return codeTable[12] != 0;
            }
        }
        return codeTable[13] != 0;
    }

    private static int countEntriesOfKind(Order ord, int kind) {
        if (ord.effects == null) {
            return codeTable[13];
        }
        // Counting starts from the value of entry 13, which is also what a null list returns, and
        // each matching effect adds one.
        int count = codeTable[13];
        for (int i = codeTable[13]; i < ord.effects.size(); i++) {
            Effect e = (Effect) ord.effects.elementAt(i);
            if (e != null && e.type != null && e.type.kind == kind) {
                count++;
            }
        }
        return count;
    }

    public static boolean isValidState(Order ord) {
        // The category must lie from 0 to entry 26 inclusive and the id strictly below entry 24;
        // the id has no lower bound, so a negative id passes.
        if (ord != null && ord.template != null && ord.template.category >= 0 && ord.template.category <= codeTable[26] && ord.template.id < codeTable[24]) {
            return codeTable[12] != 0;
        }
        return codeTable[13] != 0;
    }

}
