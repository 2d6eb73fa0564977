/*
 * Tests text against the word list in ImageDecoder.filterWords, lowercasing the text before each
 * search, with the start index, the compared indexOf result and both answers taken from
 * configValues. The static block must decode packedConfig before initConfig unpacks it into those
 * ints, since isAllowed reads nothing else of its own.
 */
package unnamed;

public class WordFilter {

    private static int[] configValues;

    private static String packedConfig;

    static {
        // Order matters: initConfig parses the string this call sets.
        initPackedConfig();
        initConfig();
    }

    // Unpacks every four chars of the packed string into one int.
    private static void initConfig() {
        String container = packedConfig;
        // 16 chars give four ints; a 14-char string gives three and drops two chars.
        int count = container.length() / 4;
        configValues = new int[count];
        for (int i = 0; i < count; i++) {
            configValues[i] = (container.charAt(i * 4) << 24)
                    | (container.charAt(i * 4 + 1) << 16)
                    | (container.charAt(i * 4 + 2) << 8)
                    | container.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded data.
    private static String decodeString(byte[] encoded) {
        int dataLen = encoded.length - 2;
        byte[] decoded = new byte[dataLen];

        byte[] keyBytes = {};
        for (int i = 0; i < dataLen; i++) {
            byte keyByte = keyBytes[(i * 7 + 3) & 0x0f];
            byte mixed = (byte) ((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyByte & 0xFF));
            decoded[i] = (byte) (((mixed & 0xFF) - (keyBytes[i & 0x0f] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The expected checksum is read high byte first from the two trailing bytes; a mismatch
        // returns "".
        int expectedCs = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (checksum != expectedCs) {
            return "";
        }

        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first word whose indexOf result differs from configValues[1] decides the answer through
     * configValues[2]; if none does, or the list is empty, configValues[0] decides.
     */
    public static boolean isAllowed(String text) {
        if (ImageDecoder.filterWords.size() > 0) {
            // Scanning starts at index configValues[0], not necessarily at 0.
            for (int i = configValues[0]; i < ImageDecoder.filterWords.size(); i++) {
                if (text.toLowerCase().indexOf((String) ImageDecoder.filterWords.elementAt(i)) != configValues[1]) {
                    return configValues[2] != 0;
                }
            }
        }
        return configValues[0] != 0;
    }

    private static void initPackedConfig() {
        // Decoded once at class load; if the checksum fails, packedConfig is "" and configValues
        // ends up with no elements.
        packedConfig = decodeString(new byte[] {
                (byte) 0xe4, (byte) 0xfc, 0x3b, 0x14, 0x6a, (byte) 0xb6, 0x1d, 0x79, (byte) 0x86,
                0x00, (byte) 0xa3, (byte) 0xbc, (byte) 0xff, 0x66, (byte) 0xd9,
                0x5d, 0x3f, 0x71,
        });
    }

}
