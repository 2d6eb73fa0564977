/*
 * Turns an effect's numeric value and its NamedValue template into display text by putting the
 * value in place of each '#' in the template label. describe() picks a branch by template kind.
 * Several kind groups also append a '(min-value)' span whose lower end is the value minus a
 * group-specific offset. Templates whose value field matches codes[0] get their number shown as a
 * decimal by formatLevel(). label() gives the same text without the span, and both read the codes
 * table that the static initializer fills from decoded text.
 */
package unnamed;

public final class Effect {
    /**
     * Number put in place of '#'; in describe() it is also the upper end of the shown span.
     */
    public int value;
    /**
     * Supplies label, kind and value; it must be set before describe() or label() is called, since
     * the no-argument constructor leaves it null.
     */
    public NamedValue type;
    public byte index;

    public Effect() {
    }

    /**
     * Looks the template up in World.templates with no bounds check, so an index outside that
     * array throws; index keeps its default.
     */
    public Effect(int templateIndex, int lvl) {
        this.value = lvl;
        this.type = World.templates[templateIndex];
    }

    public final String describe() {
        String text;

        // Groups are tested in order against fixed codes entries, so a kind listed in an earlier
        // group never reaches a later one.
        if (this.type.kind == 0 || this.type.kind == codes[3]
                || this.type.kind == codes[4] || this.type.kind == codes[5]
                || this.type.kind == codes[6] || this.type.kind == codes[7]
                || this.type.kind == codes[8] || this.type.kind == codes[9]) {
            // Lower end is value minus codes[27] plus codes[3], so the span keeps a fixed width
            // for this group and moves with value.
            int min = this.value - codes[27] + codes[3];
            text = GameUtils.replaceAll(this.type.label, "#", String.valueOf(this.value)) + " (" + min + "-" + this.value + ")";

        } else if (this.type.kind == codes[10] || this.type.kind == codes[11]
                || this.type.kind == codes[12] || this.type.kind == codes[0]
                || this.type.kind == codes[13]) {
            // Same span shape as the first group, with codes[2] as the offset.
            int min = this.value - codes[2] + codes[3];
            text = GameUtils.replaceAll(this.type.label, "#", String.valueOf(this.value)) + " (" + min + "-" + this.value + ")";

        } else if (this.type.kind == codes[14] || this.type.kind == codes[15]
                || this.type.kind == codes[16] || this.type.kind == codes[17]
                || this.type.kind == codes[2] || this.type.kind == codes[18]
                || this.type.kind == codes[19] || this.type.kind == codes[20]
                || this.type.kind == codes[21] || this.type.kind == codes[22]
                || this.type.kind == codes[23] || this.type.kind == codes[24]
                || this.type.kind == codes[25]) {
            // Same span shape again, offset codes[17].
            int min = this.value - codes[17] + codes[3];
            text = GameUtils.replaceAll(this.type.label, "#", String.valueOf(this.value)) + " (" + min + "-" + this.value + ")";

        } else if (this.type.kind == codes[26]) {
            // Single-kind group with offset codes[15].
            int min = this.value - codes[15] + codes[3];
            text = GameUtils.replaceAll(this.type.label, "#", String.valueOf(this.value)) + " (" + min + "-" + this.value + ")";

        } else if (this.type.value == codes[0]) {
            String levelText = formatLevel(this.value);
            text = GameUtils.replaceAll(this.type.label, "#", levelText);

        } else {
            // Fallback: plain integer substitution with no span.
            text = GameUtils.replaceAll(this.type.label, "#", String.valueOf(this.value));
        }

        return text;
    }

    /**
     * Splits level into a whole part level / codes[1] and a remainder. A zero remainder prints
     * only the whole part, and a remainder divisible by codes[2] prints one fractional digit. Any
     * other remainder also appends level % codes[2] after that digit.
     */
    private static String formatLevel(int level) {
        if (level % codes[1] == 0) {
            return String.valueOf(level / codes[1]);

        } else if (level % codes[2] == 0) {
            return (level / codes[1]) + "." + (level % codes[1]) / codes[2];

        } else {
            // The last piece is appended as a separate number, so it can add more than one
            // character.
            return (level / codes[1]) + "." + (level % codes[1]) / codes[2] + (level % codes[2]);
        }
    }

    public final String label() {
        if (this.type.value == codes[0]) {
            String levelText = formatLevel(this.value);
            return GameUtils.replaceAll(this.type.label, "#", levelText);
        } else {
            return GameUtils.replaceAll(this.type.label, "#", String.valueOf(this.value));
        }
    }

    private static int guard;

    /**
     * Constants read by describe() and formatLevel(), filled once by initCodes().
     */
    private static int[] codes;
    /**
     * Decoded text that initCodes() unpacks into codes.
     */
    private static String codeData;

    static {
        // initStrings() must run first because initCodes() reads codeData.
        initStrings();
        initCodes();
    }

    private static void initStrings() {
        // Self-comparison, never true
        if (guard != guard) {
            int value = guard;
        }

        codeData = decodeString(new byte[]{});
    }

    // Last two bytes hold a checksum of the decoded text; a mismatch yields ""
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int value = guard;
        }
        byte[] KEY = new byte[]{};

        // The final two bytes are the checksum, so only the bytes before them are decoded.
        int length = encoded.length - 2;
        byte[] raw = new byte[length];

        for (int i = 0; i < length; i++) {
            // Each byte is XORed with a position byte (i * 13) and a key byte picked by (i * 7 +
            // 3) & 0x0F, then reduced by the key byte at i & 0x0F. Both key indexes wrap within
            // sixteen entries, and the result is truncated to a byte.
            raw[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (KEY[(i * 7 + 3) & 0x0F] & 0xFF))
                    - (KEY[i & 0x0F] & 0xFF));
        }

        int expected = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash: multiply by 31, add the byte, keep the low 16 bits.
            expected = (expected * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        }

        // The stored checksum is big-endian, high byte first.
        int stored = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);

        if (expected != stored) {
            return "";
        }

        try {
            // A decoding exception also falls back to the empty string.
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
        // Chars past the last full group of four are ignored.
        int count = s.length() / 4;
        codes = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is shifted into its own byte lane; a char above 0xFF would spill its high
            // bits into the next lane through the OR.
            codes[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
