/*
 * Cuts a sprite image into equal-height horizontal rows and draws one row at a time through
 * ScaledGraphics. The static initializer fills the shared constant table before any instance
 * exists. The constructor then precomputes each row's top y offset, and drawRow looks those
 * offsets up by row index.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageStrip {
    private int rowHeight;
    private static int guard;
    private int width;
    /**
     * Shared int table unpacked at class load and read by index in the constructor and drawRow.
     */
    private static int[] constants;
    /**
     * Top y of each row: row i starts at i times the frame height.
     */
    private int[] rowOffsets;
    private int rowCount;
    private Image image;
    private int imageHeight;
    private static String constantsSource;

    static {
        // initStrings must run first because initConstants unpacks the text it sets.
        initStrings();
        initConstants();
    }

    public ImageStrip(Image sprite, int frameWidth, int frameHeight) {
        image = sprite;
        width = frameWidth;
        rowHeight = frameHeight;
        imageHeight = sprite.getHeight();
        // Integer division drops a partial row at the bottom: a 50-pixel image with 16-pixel
        // frames gives 3 rows, and the last 2 pixels are never drawn. A frameHeight of zero throws
        // ArithmeticException.
        rowCount = imageHeight / frameHeight;
        rowOffsets = new int[rowCount];
        int i = constants[0];
        while (i < rowCount) {
            rowOffsets[i] = i * frameHeight;
            i++;
        }
    }

    public final void drawRow(int rowIndex, int anchorX, int anchorY, int renderMode, int anchor, ScaledGraphics graphics) {
        if (guard != guard) {
            int state = guard;
        }
        // Out-of-range rows, negatives included, are skipped without drawing or throwing.
        if (rowIndex >= 0 && rowIndex < rowCount) {
            // Passes the row's source rectangle, with its x taken from the constant table, then
            // the render mode, destination point and anchor.
            graphics.drawRegion(image, constants[0], rowOffsets[rowIndex], width, rowHeight, renderMode, anchorX, anchorY, anchor);
        }
    }

    // Unpacks the constant table: every four characters form one int.
    private static void initConstants() {
        if (guard != guard) {
            int state = guard;
        }
        String state = constantsSource;
        constants = new int[state.length() / 4];
        int i = 0;
        while (i < constants.length) {
            // Characters are combined big-endian, so the first of each group lands in the top 8
            // bits. A length not divisible by four leaves its trailing characters unused.
            constants[i] = state.charAt(i * 4) << 24 | state.charAt(i * 4 + 1) << 16 | state.charAt(i * 4 + 2) << 8 | state.charAt(i * 4 + 3);
            i++;
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int state = guard;
        }
        byte[] state = new byte[6];
        state[0] = -11;
        state[1] = 99;
        state[2] = -103;
        state[3] = 47;
        constantsSource = decodeString(state);
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int version = guard;
        }
        // The payload is everything except the two trailing checksum bytes.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < length) {
            // Each byte is XORed with a position-dependent value and a key byte, then a second key
            // byte is subtracted, all modulo 256.
            decoded[i] = (byte) ((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
            i++;
        }
        i = 0;
        int j = 0;
        while (i < length) {
            // Rolling hash: multiply by 31 and add each decoded byte, masked to 16 bits to match
            // the two stored bytes.
            j = j * 31 + (decoded[i] & 255) & 65535;
            i++;
        }
        // The stored checksum is big-endian: the first trailing byte is the high half.
        int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
        if (j != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception unsupportedEncoding) {
            return "";
        }
    }

}
