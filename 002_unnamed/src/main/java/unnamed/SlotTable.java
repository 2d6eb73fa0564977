/*
 * Allocates a Slot array whose length depends on a code. Codes and lengths come from a small int
 * table unpacked at class load from a checksummed, masked byte string, four chars per int, using
 * the same steps as ScreenPainter.
 */
package unnamed;

public final class SlotTable {

    private static int[] sizes;

    private static String encodedSizes;

    public Slot[] slots;

    static {
        // Decoding must run first because the table is unpacked from encodedSizes.
        initEncodedSizes();
        initIntTable();
    }

    private static void initIntTable() {
        String s = encodedSizes;
        int count = s.length() / 4;
        sizes = new int[count];
        for (int i = 0; i < count; i++) {
            sizes[i] = s.charAt(i * 4) << 24
                    | s.charAt(i * 4 + 1) << 16
                    | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initEncodedSizes() {
        byte[] bytes = new byte[]{};
        encodedSizes = decodeString(bytes);
    }

    private static String decodeString(byte[] bytes) {
        int payloadLen = bytes.length - 2;
        byte[] result = new byte[payloadLen];

        byte[] rs = new byte[]{};

        for (int i = 0; i < payloadLen; i++) {
            result[i] = (byte) (((bytes[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (rs[(i * 7 + 3) & 15] & 0xFF)) - (rs[i & 15] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < payloadLen; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((bytes[payloadLen] & 0xFF) << 8) | (bytes[payloadLen + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(result, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Compares slotCode with 0, sizes[1], sizes[3] and sizes[5] in turn. Each match replaces
     * slots, so if table values coincide the last match wins. A code that matches none leaves
     * slots null. Code sizes[5] takes sizes[3] as its length.
     */
    public SlotTable(int slotCode) {
        if (slotCode == 0) {
            slots = new Slot[sizes[0]];
        }
        if (slotCode == sizes[1]) {
            slots = new Slot[sizes[2]];
        }
        if (slotCode == sizes[3]) {
            slots = new Slot[sizes[4]];
        }
        if (slotCode == sizes[5]) {
            slots = new Slot[sizes[3]];
        }
    }
}
