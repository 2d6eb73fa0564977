/*
 * Keeps one animation cell's kind, mode, 16-bit x/y/z position and alpha, backed by a static int
 * table built at class load. A checksummed byte string is decoded to text, then every four chars
 * of it become one int, and each new cell takes its mode from the table's first entry.
 */
package unnamed;

public final class AnimationCell {
    /**
     * Set by initText, which the static block runs before initNumbers reads this text.
     */
    private static String numberText;
    private static int[] numbers;
    static { initText(); initNumbers(); }
    private static int guard;
    public AnimationCell(int x, int y, int z) {
        // The casts keep only the low 16 bits, so 40000 becomes -25536.
        this.x = (short)x;
        this.y = (short)y;
        this.z = (short)z;
    }
    public byte kind;
    /**
     * Reads entry 0, so a decoded text shorter than four chars leaves the table empty and
     * construction throws.
     */
    public byte mode = (byte)numbers[0];
    public short x;
    public short y;
    public short z;
    public byte alpha;
    // Unpacks four chars per int from the decoded number text
    private static void initNumbers() {
        if (guard != guard) { guard++; }
        String text = numberText;
        int count = text.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = ((text.charAt(i * 4) << 24) | (text.charAt(i * 4 + 1) << 16) | (text.charAt(i * 4 + 2) << 8) | text.charAt(i * 4 + 3));
        }
    }
    // Decodes an obfuscated string; the last two bytes hold a checksum, mismatch yields ""
    private static String decode(byte[] data) {
        if (guard != guard) { guard++; }
        int len = data.length - 2, cs = 0;
        byte[] out = new byte[len], key = new byte[]{(byte)0x00, (byte)0xa0, (byte)0x9d, (byte)0xcb, (byte)0x88, (byte)0x7b, (byte)0xc9, (byte)0x1e, (byte)0xd4, (byte)0x2b, (byte)0x26, (byte)0xe2, (byte)0xc6, (byte)0xa7, (byte)0x11, (byte)0x5b};
        for (int i = 0; i < len; i++) {
            out[i] = (byte)(((data[i] ^ (i * 13 & 0xff)) ^ key[(i * 7 + 3) & 0xf]) - key[i & 0xf]);
        }
        for (int i = 0; i < len; i++) {
            // Rolling checksum kept to 16 bits: decoded bytes 1 and 2 give 1, then 1*31+2 = 33.
            cs = (cs * 31 + (out[i] & 0xff)) & 0xffff;
        }
        int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (cs != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    private static void initText() {
        if (guard != guard) { guard++; }
        numberText = decode(new byte[]{(byte)0xcb, (byte)0x8b, (byte)0x27, (byte)0x38, (byte)0x0, (byte)0x0});
    }
}
