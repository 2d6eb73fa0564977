/*
 * Builds a fixed state-transition table and a per-state code array when the class loads, from
 * integers unpacked out of a checksummed byte string. The static initializer decodes the bytes
 * into text, splits the text into ints, copies the first eight ints into public fields, then uses
 * later ints both as state indices and as row contents. All fields are static, so every caller
 * sees the same arrays once initialization finishes.
 */
package unnamed;

public final class CodeTable {
    public static int stateCount;
    /**
     * Holds one code per state, indexed by state number, with numbers[0] entries.
     */
    public static final int[] transitionCodes;
    /**
     * Holds one row per state, indexed by state number; each row maps a column index to a next
     * state.
     */
    public static final int[][] transitionTable;
    public static int symbolCount;
    public static int minState;
    public static int maxState;
    public static int alphabetSize;
    public static int startState;
    public static int cellHeight;
    public static int cellWidth;

    /**
     * Holds the unpacked ints; the initializer reads every table size, index and value from here.
     */
    private static int[] numbers;
    /**
     * Holds the decoded text, or an empty string when decoding fails its checksum.
     */
    private static String encoded;
    private static int guard;

    static {
        // Must run before initNumbers, which reads the encoded field this sets.
        initEncoded();
        initNumbers();

        // The first eight ints fill the header fields in this fixed order; if decoding produced
        // fewer than eight ints, these reads throw and class initialization fails.
        stateCount = numbers[0];
        startState = numbers[1];
        cellHeight = numbers[2];
        symbolCount = numbers[3];
        cellWidth = numbers[4];
        alphabetSize = numbers[5];
        minState = numbers[6];
        maxState = numbers[7];

        // Each block below picks a state index from numbers, allocates a row of numbers[9] ints
        // and fills four columns (numbers[8], numbers[10], numbers[11], numbers[6]) with target
        // states; columns left unset stay 0, and any state that never gets a row stays null.
        int[][] transitions = new int[numbers[0]][];

        // Stores an empty row at this index; a later block that uses the same index replaces it,
        // because the last assignment wins.
        transitions[numbers[8]] = new int[numbers[9]];
        int state0 = numbers[10];
        int[] row0 = new int[numbers[9]];
        row0[numbers[8]] = numbers[10];
        row0[numbers[10]] = numbers[10];
        row0[numbers[11]] = numbers[10];
        row0[numbers[6]] = numbers[10];
        transitions[state0] = row0;
        // Another empty row; like the one above, it survives only if no later block writes the
        // same index.
        transitions[numbers[11]] = new int[numbers[9]];
        int state1 = numbers[6];
        int[] row1 = new int[numbers[9]];
        row1[numbers[8]] = numbers[11];
        row1[numbers[10]] = numbers[11];
        row1[numbers[11]] = numbers[11];
        row1[numbers[6]] = numbers[11];
        transitions[state1] = row1;
        int state2 = numbers[9];
        int[] row2 = new int[numbers[9]];
        row2[numbers[8]] = numbers[6];
        row2[numbers[10]] = numbers[6];
        row2[numbers[11]] = numbers[6];
        row2[numbers[6]] = numbers[6];
        transitions[state2] = row2;
        int state3 = numbers[12];
        int[] row3 = new int[numbers[9]];
        row3[numbers[8]] = numbers[9];
        row3[numbers[10]] = numbers[13];
        row3[numbers[11]] = numbers[13];
        row3[numbers[6]] = numbers[9];
        transitions[state3] = row3;
        int state4 = numbers[7];
        int[] row4 = new int[numbers[9]];
        row4[numbers[8]] = numbers[12];
        row4[numbers[10]] = numbers[12];
        row4[numbers[11]] = numbers[12];
        row4[numbers[6]] = numbers[13];
        transitions[state4] = row4;
        int state5 = numbers[14];
        int[] row5 = new int[numbers[9]];
        row5[numbers[8]] = numbers[7];
        row5[numbers[10]] = numbers[7];
        row5[numbers[11]] = numbers[7];
        row5[numbers[6]] = numbers[12];
        transitions[state5] = row5;
        int state6 = numbers[15];
        int[] row6 = new int[numbers[9]];
        row6[numbers[8]] = numbers[14];
        row6[numbers[10]] = numbers[14];
        row6[numbers[11]] = numbers[13];
        row6[numbers[6]] = numbers[13];
        transitions[state6] = row6;
        int state7 = numbers[16];
        int[] row7 = new int[numbers[9]];
        row7[numbers[8]] = numbers[15];
        row7[numbers[10]] = numbers[15];
        row7[numbers[11]] = numbers[15];
        row7[numbers[6]] = numbers[14];
        transitions[state7] = row7;
        int state8 = numbers[17];
        int[] row8 = new int[numbers[9]];
        row8[numbers[8]] = numbers[16];
        row8[numbers[10]] = numbers[13];
        row8[numbers[11]] = numbers[13];
        row8[numbers[6]] = numbers[15];
        transitions[state8] = row8;
        int state9 = numbers[18];
        int[] row9 = new int[numbers[9]];
        row9[numbers[8]] = numbers[17];
        row9[numbers[10]] = numbers[13];
        row9[numbers[11]] = numbers[13];
        row9[numbers[6]] = numbers[16];
        transitions[state9] = row9;
        int state10 = numbers[19];
        int[] row10 = new int[numbers[9]];
        row10[numbers[8]] = numbers[18];
        row10[numbers[10]] = numbers[13];
        row10[numbers[11]] = numbers[13];
        row10[numbers[6]] = numbers[13];
        transitions[state10] = row10;
        int state11 = numbers[20];
        int[] row11 = new int[numbers[9]];
        row11[numbers[8]] = numbers[20];
        row11[numbers[10]] = numbers[20];
        row11[numbers[11]] = numbers[13];
        row11[numbers[6]] = numbers[13];
        transitions[state11] = row11;
        int state12 = numbers[21];
        int[] row12 = new int[numbers[9]];
        row12[numbers[8]] = numbers[21];
        row12[numbers[10]] = numbers[21];
        row12[numbers[11]] = numbers[21];
        row12[numbers[6]] = numbers[13];
        transitions[state12] = row12;
        int state13 = numbers[22];
        int[] row13 = new int[numbers[9]];
        row13[numbers[8]] = numbers[22];
        row13[numbers[10]] = numbers[22];
        row13[numbers[11]] = numbers[13];
        row13[numbers[6]] = numbers[13];
        transitions[state13] = row13;
        int state14 = numbers[23];
        int[] row14 = new int[numbers[9]];
        row14[numbers[8]] = numbers[23];
        row14[numbers[10]] = numbers[23];
        row14[numbers[11]] = numbers[23];
        row14[numbers[6]] = numbers[13];
        transitions[state14] = row14;
        // transitionTable is final, so it is assigned exactly once, after every row is in place.
        transitionTable = transitions;

        // Maps each state index to a code; several states share a value, such as numbers[27],
        // numbers[8] and numbers[32], and states not listed keep 0.
        int[] codes = new int[numbers[0]];
        codes[numbers[8]] = numbers[24];
        codes[numbers[10]] = numbers[25];
        codes[numbers[11]] = numbers[26];
        codes[numbers[6]] = numbers[27];
        codes[numbers[9]] = numbers[27];
        codes[numbers[12]] = numbers[8];
        codes[numbers[7]] = numbers[28];
        codes[numbers[14]] = numbers[29];
        codes[numbers[15]] = numbers[30];
        codes[numbers[16]] = numbers[31];
        codes[numbers[17]] = numbers[8];
        codes[numbers[18]] = numbers[32];
        codes[numbers[19]] = numbers[32];
        codes[numbers[20]] = numbers[8];
        codes[numbers[21]] = numbers[33];
        codes[numbers[22]] = numbers[34];
        codes[numbers[23]] = numbers[35];
        transitionCodes = codes;
    }

    // Decodes the packed constant data; returns an empty string if the trailing checksum does not match.
    private static String decode(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }

        // The last two bytes carry the checksum; only the bytes before them are decoded.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int index = 0; index < length; index++) {
            // Each output byte depends on its input byte, its position times 13 and two key bytes
            // chosen by position, masked back to 0..255.
            decoded[index] = (byte) ((data[index] & 255 ^ index * 13 & 255 ^ (key[index * 7 + 3 & 15] & 255)) - (key[index & 15] & 255) & 255);
        }

        int checksum = 0;
        for (int index = 0; index < length; index++) {
            // Rolling hash kept to 16 bits: for decoded bytes {1, 2}, the value goes 0*31+1 = 1,
            // then 1*31+2 = 33.
            checksum = checksum * 31 + (decoded[index] & 255) & 65535;
        }

        // Compares against the trailer read big-endian, so a hash of 33 must be stored as the
        // bytes 0x00, 0x21.
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            // An invalid encoding also yields the empty string, so callers see one failure value.
            return "";
        }
    }

    private static void initEncoded() {
        if (guard != guard) {
            int copy = guard;
        }
        // Stores the decoded text for initNumbers; a checksum mismatch leaves it empty.
        encoded = decode(new byte[]{});
    }

    // Packs every four characters of the decoded string into one int.
    private static void initNumbers() {
        if (guard != guard) {
            int copy = guard;
        }
        String text = encoded;
        // Characters past the last full group of four are dropped: 10 characters give 2 ints, and
        // an empty string gives an empty array.
        int count = text.length() / 4;
        numbers = new int[count];
        for (int index = 0; index < count; index++) {
            // The first character of each group goes into the top bits; for the characters 0, 0,
            // 0, 5 the result is 5.
            numbers[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
        }
    }
}
