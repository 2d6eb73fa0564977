/*
 * MenuItem is one labelled menu entry that owns a bounded list of display lines. addLine appends a
 * prefixed header and then the text wrapped by BitmapFont.shadowFont, while setDetail appends only
 * the wrapped text. Both methods may ask World to refresh its view while a battle is running and
 * this item is the menu's current one, and both finish by trimming the list. The static
 * initializer decodes prefix and the table text before building intTable.
 */
package unnamed;

public final class MenuItem {
    public int kind;
    private static int[] intTable;
    private static String encodedText;
    private static String prefix;
    /**
     * The lines shown for this item; trimDetails caps how many are kept.
     */
    public LockedVector details = new LockedVector();
    /**
     * Menu.findItem matches items by this value.
     */
    public String label;
    private static int opFlag;

    public MenuItem(String label, int kind) {
        this.label = label;
        this.kind = kind;
    }

    private void trimDetails() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // Lines are removed at position intTable[1] until no more than intTable[3] remain.
        while (this.details.size() > intTable[3]) {
            this.details.removeElementAt(intTable[1]);
        }

    }

    private static void initStrings() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        prefix = decodeBytes(new byte[] {
        });

        byte[] data = new byte[] { 103, 64, 109, 66, -85, 32, -28, -128, -63, 0, -51, 122, 125, -32, 52, -59, 69, 74, 111 };

        // Decoded before initOffsets runs, because initOffsets packs this string into intTable.
        encodedText = decodeBytes(data);
    }

    public final void addLine(String header, String text) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        int refresh;
        refresh = intTable[0];
        // The refresh decision is made against the size before anything is appended, so it tests
        // whether World.messageLine sits at that pre-append position. Menu.getInstance is reached
        // only when World.battleActive is true, because the && short-circuits.
        if (World.battleActive && Menu.getInstance().currentItem() == this && World.messageLine == this.details.size() - intTable[1]) {
            refresh = intTable[1];
        }

        // String.valueOf turns a null header into the text "null" rather than failing.
        this.details.addElement(prefix.concat(String.valueOf(header)));
        LockedVector wrapped = BitmapFont.shadowFont.wrapTextList(text, intTable[2]);

        // Wrapped pieces are turned into Strings with "" + before they are stored.
        for (int i = intTable[0]; i < wrapped.size(); ++i) {
            this.details.addElement("" + wrapped.elementAt(i));
        }

        if (refresh != 0) {
            World.getInstance().refreshView();
        }

        // The refresh fires before trimming, and only then is the list cut back to its limit.
        this.trimDetails();
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeBytes(byte[] data) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // Same checksum-guarded decoding as Menu.decodeBytes, with "" returned on a mismatch.
        int len = data.length - 2;
        byte[] out = new byte[len];

        byte[] t1 = {};

        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            b = b ^ ((i * 13) & 0xFF);
            b = b ^ (t1[(i * 7 + 3) & 0x0F] & 0xFF);
            b = (b - (t1[i & 0x0F] & 0xFF)) & 0xFF;
            out[i] = (byte) b;
        }

        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expect = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (cs != expect) {
            return "";
        }

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Packs every four chars of the decoded table string into one int.
    private static void initOffsets() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        String s = encodedText;
        // Four chars make one int, and leftover chars beyond a multiple of four are ignored.
        int n = s.length() / 4;
        intTable = new int[n];

        for (int i = 0; i < n; i++) {
            intTable[i] = s.charAt(i*4) << 24
                       | s.charAt(i*4+1) << 16
                       | s.charAt(i*4+2) << 8
                       | s.charAt(i*4+3);
        }
    }

    public final void setDetail(String text) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        int refresh;
        refresh = intTable[0];
        if (World.battleActive && Menu.getInstance().currentItem() == this && (World.messageLine == this.details.size() - intTable[1])) {
            refresh = intTable[1];
        }

        // Unlike addLine, no header is added here and the wrapped elements are stored as they are.
        LockedVector wrapped = BitmapFont.shadowFont.wrapTextList(text, intTable[2]);

        for (int i = intTable[0]; i < wrapped.size(); ++i) {
            this.details.addElement(wrapped.elementAt(i));
        }

        if (refresh != 0) {
            World.getInstance().refreshView();
        }

        this.trimDetails();
    }

    static {
        // initOffsets depends on the encodedText that initStrings sets.
        initStrings();
        initOffsets();
    }

}
