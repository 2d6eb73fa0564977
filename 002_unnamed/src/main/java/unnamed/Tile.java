/*
 * Holds one timed, image-backed entry; the constructor picks the image from the static images
 * table using the flags byte as the index.
 */
package unnamed;

public final class Tile {

    private static int[] constants;
    private static String constantsString;
    private static int opaque;


    public short flags;
    public Header image;
    public int duration;
    public int startTime;
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Must be filled before any Tile is constructed.
     */
    public static Header[] images; // 根据图片id来获取图片

    static {
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int guard = opaque;
        }

        constantsString = decode(new byte[]{});

    }


    // Decodes an embedded string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] encodedData) {
        if (opaque != opaque) {
            int guard = opaque;
        }

        // The last two bytes hold a big-endian 16-bit checksum.
        int length = encodedData.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};


        // XOR with (i*13) mod 256 and the key byte at (3+7i) mod 16, then subtract the key byte at
        // i mod 16, modulo 256.
        for (int i = 0; i < length; i++) {
            int keyIndex = (3 + i * 7) & 15;
            int keyValue = key[keyIndex] & 255;
            keyIndex = i & 15;
            int keyValue2 = key[keyIndex] & 255;
            keyIndex = i;
            int shiftValue = (int) keyIndex * 13 & 255;
            decoded[i] = (byte) ((encodedData[i] & 255 ^ shiftValue ^ keyValue) - keyValue2 & 255);
        }

        int checksum = 0;
        // Running hash sum*31 + byte kept to 16 bits; bytes 1 and 2 give 33.
        for (int j = 0; j < length; j++) {
            checksum = checksum * 31 + (decoded[j] & 255);
            checksum &= 65535;
        }

        // A mismatch returns an empty string instead of the decoded text.
        int packetChecksum = (encodedData[length] & 255) << 8 | encodedData[length + 1] & 255;
        if (checksum != packetChecksum) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The arguments land in other fields: x goes to startTime, y divided by constants[0] to
     * duration, and frame to flags. The flags byte must be non-negative and within images.
     */
    public Tile(byte flags, int x, int y, short frame) {
        this.image = images[flags];
        this.startTime = x;
        // Integer division truncates, so any remainder of y is lost.
        this.duration = y / constants[0];
        this.flags = frame;
    }


    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (opaque != opaque) {
            int guard = opaque;
        }

        String encoded = constantsString;

        // Whole groups of four chars only; 10 chars give 2 ints and the last 2 are ignored.
        int count = encoded.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++) {
            constants[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | (encoded.charAt(i * 4 + 3));
        }
    }
}
