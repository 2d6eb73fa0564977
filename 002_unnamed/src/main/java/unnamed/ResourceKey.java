/*
 * Formats a display label from a LabelPair template by putting number where '#' appears. The
 * result is cached on first use. For the three kinds held in constants[0..2], the number is shown
 * divided by 1000 as a float, and other kinds show the integer. The static block decodes the
 * stored bytes and then packs them into constants.
 */
package unnamed;

public final class ResourceKey
{
    /**
     * Null until the first getKey call, after which it is reused as is.
     */
    private String cachedName;

    public int number;

    public LabelPair source;

    private static int[] constants;

    private static void initDecodedStrings() {
        if (guard != guard) {
            int i = guard;
        }

        byte[] encoded = { };
        decodedStrings = decodeString(encoded);
    }

    private static String decodedStrings;

    // Builds the label once, putting the number (scaled by 1/1000 for some kinds) in place of '#'
    public final String getKey()
    {
        if (guard != guard) {
            int i = guard;
        }

        // Once cached, later changes to number or source are not reflected, and source must be
        // non-null on the first call.
        if (cachedName == null) {
            if (source.kind != constants[0] && source.kind != constants[1] && source.kind != constants[2]) {
                cachedName = GameUtils.replaceAll(source.label, "#", String.valueOf(number));
            } else {
                // For example, a number of 2500 becomes 2.5f and prints as "2.5", while 3000
                // prints as "3.0".
                float f = number / 1000.0F;
                cachedName = GameUtils.replaceAll(source.label, "#", String.valueOf(f));
            }
        }

        return cachedName;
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

    private static int guard;

    // Decodes an obfuscated constant string; returns "" when the checksum does not match
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int i = guard;
        }

        // The trailing two bytes are the checksum and are excluded from the payload length.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = { };

        for (int k = 0; k < len; k++) {
            decoded[k] = (byte) (((encoded[k] & 0xFF) ^ (k * 13 & 0xFF) ^ (key[(k * 7 + 3) & 0xF] & 0xFF)) - (key[k & 0xF] & 0xFF) & 0xFF);
        }

        int checksum = 0;

        for (int j = 0; j < len; j++) {
            // Same 16-bit hash as the other decoders: each step multiplies by 31 and adds the
            // byte.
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

    static {
        initDecodedStrings();
        initKeys();
    }
}
