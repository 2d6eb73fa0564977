/*
 * Holds a point's position plus timer, stage, limitY and delay fields. delay is taken from
 * constants[0] when a Node is built. The static block fills constants by decoding a stored byte
 * sequence into a string and then packing it four characters per int. Both steps must finish
 * before any Node exists.
 */
package unnamed;

public final class Node
{
    public int posX;
    public int posY;
    public int timer;
    public int stage;
    public int limitY;
    public int delay;

    private static int[] constants;

    private static void initDecodedStrings() {
        if (guard != guard) {
            int i = guard;
        }

        byte[] encoded = { (byte) 0x23, (byte) 0x42, (byte) 0x1C, (byte) 0x3A, (byte) 0x00, (byte) 0x00 };
        decodedStrings = decodeString(encoded);
    }

    private static String decodedStrings;

    // Decodes an obfuscated constant string; returns "" when the checksum does not match
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int i = guard;
        }

        // The last two input bytes hold a big-endian checksum; only the bytes before them are
        // payload.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[16];
        key[0] = (byte) 0x05; key[1] = (byte) 0xBA; key[2] = (byte) 0xBC; key[3] = (byte) 0x26;
        key[4] = (byte) 0x8F; key[5] = (byte) 0xCD; key[6] = (byte) 0xC6; key[7] = (byte) 0x1B;
        key[8] = (byte) 0x3B; key[9] = (byte) 0xCE; key[10] = (byte) 0xF5; key[11] = (byte) 0x00;
        key[12] = (byte) 0x4B; key[13] = (byte) 0x39; key[14] = (byte) 0x09; key[15] = (byte) 0x0B;
        byte[] k2 = key;

        for (int k = 0; k < len; k++) {
            // Byte k is XORed with the low byte of k*13 and with k2[(k*7+3) & 15], then k2[k & 15]
            // is subtracted modulo 256. For k = 2 that is mask 26, XOR key index 1, subtracted key
            // index 2.
            decoded[k] = (byte) (((encoded[k] & 0xFF) ^ (k * 13 & 0xFF) ^ (k2[(k * 7 + 3) & 0xF] & 0xFF)) - (k2[k & 0xF] & 0xFF) & 0xFF);
        }

        int checksum = 0;

        for (int j = 0; j < len; j++) {
            // Running hash: multiply by 31, add the byte, keep 16 bits; payload bytes 1 then 2
            // give 1*31+2 = 33.
            checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }

        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int guard;

    public Node(int x, int y)
    {
        // This needs at least one packed constant, meaning a decoded string of four or more
        // characters. Otherwise the lookup throws ArrayIndexOutOfBoundsException.
        delay = constants[0];
        posX = x;
        posY = y;
    }

    // Packs every four characters of the decoded string into one int constant
    private static void initKeys() {
        if (guard != guard) {
            int i = guard;
        }

        String s = decodedStrings;
        int count = s.length() / 4;
        constants = new int[count];

        for (int k = 0; k < count; k++) {
            constants[k] = ((s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16) | (s.charAt(k * 4 + 2) << 8) | (s.charAt(k * 4 + 3)));
        }
    }

    static {
        initDecodedStrings();
        initKeys();
    }
}
