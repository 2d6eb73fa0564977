/*
 * Menu is the single shared menu model. It holds an ordered list of MenuItem entries with a
 * selection cursor that wraps at both ends, plus a separate list of strings kept free of
 * duplicates. The constructor seeds four items from the EncodedStrings tables, and addEntry later
 * finds an item by label or creates one, then appends a header and text. Static flags drive
 * isLicensed, isReady and translateName. The static initializer must decode the text and build
 * intTable before any instance exists, because the constructor and every method index into
 * intTable.
 */
package unnamed;

public final class Menu {
    /**
     * Items keep insertion order; selectedIndex points into this list, and findItem matches
     * entries by label.
     */
    public LockedVector items = new LockedVector();
    public static boolean fullVersion = false;
    /**
     * String entries that addHistory keeps unique, so the list acts as an insertion-ordered set.
     */
    public LockedVector history;
    public static boolean ready = false;
    public int selectedIndex;
    public static boolean replaceEnabled = false;
    public static boolean demo = false;
    public static boolean licensed = false;
    public static boolean verified = false;
    /**
     * Built lazily by getInstance and cleared by resetInstance.
     */
    private static Menu instance;
    private static int opFlag;
    public static boolean premium = false;
    private static int[] intTable;
    private static String replacementName;
    private static String encodedText;

    public Menu() {
        // Seeds four items in a fixed order, then looks each one back up by label to attach
        // details; because findItem returns the first match, equal labels would send the details
        // to the earlier item.
        this.selectedIndex = intTable[1];
        this.history = new LockedVector();
        this.items.addElement(new MenuItem(EncodedStrings.menuLabels[intTable[1]], intTable[1]));
        this.items.addElement(new MenuItem(EncodedStrings.menuNames[intTable[1]], intTable[0]));
        this.items.addElement(new MenuItem(EncodedStrings.menuDetails[intTable[1]], intTable[2]));
        this.items.addElement(new MenuItem(EncodedStrings.menuTags[intTable[1]], intTable[3]));
        // The three setDetail calls below append in the order written, so that is their display
        // order unless trimDetails later drops lines.
        MenuItem detailsItem = this.findItem(EncodedStrings.menuDetails[intTable[1]]);
        detailsItem.setDetail("" + EncodedStrings.menuDetails[intTable[0]]);
        detailsItem.setDetail("" + EncodedStrings.menuDetails[intTable[4]]);
        detailsItem.setDetail("" + EncodedStrings.menuDetails[intTable[2]]);
        this.findItem(EncodedStrings.menuNames[intTable[1]]).setDetail("" + EncodedStrings.menuNames[intTable[0]]);
        this.findItem(EncodedStrings.menuTags[intTable[1]]).setDetail("" + EncodedStrings.menuTags[intTable[0]]);
        this.findItem(EncodedStrings.menuLabels[intTable[1]]).setDetail("" + EncodedStrings.menuLabels[intTable[0]]);
    }

    public final void removeHistory(String entry) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // Only the first match is removed, and the immediate return avoids the index shift that
        // removeElementAt would cause mid-loop; since addHistory never stores duplicates, one
        // removal is enough.
        for (int i = intTable[1]; i < this.history.size(); ++i) {
            if (((String)this.history.elementAt(i)).equals(entry)) {
                this.history.removeElementAt(i);
                return;
            }
        }

    }

    public final void addHistory(String entry) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // A linear scan with equals rejects an entry that is already present, so a repeated add
        // leaves the list unchanged.
        for (int i = intTable[1]; i < this.history.size(); ++i) {
            if (((String)this.history.elementAt(i)).equals(entry)) {
                return;
            }
        }

        this.history.addElement(entry);
    }

    private static void initStrings() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }
        // Both strings are set here, and initIntTable reads encodedText afterwards.
        replacementName = decodeBytes(new byte[] {});
        encodedText = decodeBytes(new byte[] {});
    }

    public final void moveSelectionUp() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // Stepping back past index 0 wraps to size minus intTable[0], the same index that
        // selectLast chooses.
        this.selectedIndex -= intTable[0];
        if (this.selectedIndex < 0) {
            this.selectedIndex = this.items.size() - intTable[0];
        }

    }

    public static Menu getInstance() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        if (instance == null) {
            instance = new Menu();
            return instance;
        } else {
            return instance;
        }
    }

    public final void moveSelectionDown() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // Moving past size minus intTable[0] wraps back to intTable[1], mirroring moveSelectionUp.
        this.selectedIndex += intTable[0];
        if (this.selectedIndex > this.items.size() - intTable[0]) {
            this.selectedIndex = intTable[1];
        }

    }

    public final void addEntry(String itemLabel, String header, String text) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // This is find-or-create: a missing label adds a new item at the end of items before the
        // line is appended.
        MenuItem item = this.findItem(itemLabel);
        if (item == null) {
            item = this.createItem(itemLabel);
        }

        item.addLine(header, text);
    }

    public final MenuItem findItem(String itemLabel) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // The scan returns the first item whose label equals the argument, or null if none does;
        // every stored label must be non-null because equals is called on it.
        for (int i = intTable[1]; i < this.items.size(); ++i) {
            MenuItem item;
            if ((item = (MenuItem)this.items.elementAt(i)).label.equals(itemLabel)) {
                return item;
            }
        }

        return null;
    }

    // Packs every four chars of the decoded table string into one int.
    private static void initIntTable() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        String s = encodedText;
        // Integer division drops trailing chars when the length is not a multiple of four. For
        // example, chars with codes 0, 0, 1 and 2 pack to 1<<8 | 2 = 258. A char above 0xFF would
        // spill into its neighbour's bits through the OR.
        int n = s.length() / 4;
        intTable = new int[n];

        for (int i = 0; i < n; i++) {
            intTable[i] = s.charAt(i*4) << 24
                       | s.charAt(i*4+1) << 16
                       | s.charAt(i*4+2) << 8
                       | s.charAt(i*4+3);
        }
    }

    public final MenuItem createItem(String itemLabel) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // The new item takes kind intTable[4] and goes to the end of items, so a following
        // selectLast selects it.
        MenuItem item = new MenuItem(itemLabel, intTable[4]);
        // A default detail line is seeded only when MainCanvas.fullBuild is false.
        if (!MainCanvas.fullBuild) {
            item.setDetail("" + EncodedStrings.defaultDetail);
        }

        this.items.addElement(item);
        return item;
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeBytes(byte[] data) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // The last two bytes are the checksum, so len counts only the payload.
        int len = data.length - 2;
        byte[] out = new byte[len];

        byte[] t1 = {};

        // Each byte is XORed with (i*13)&0xFF, then with t1 at (i*7+3)&0x0F, and finally reduced
        // by t1 at i&0x0F modulo 256; both masks keep the t1 indices in 0..15.
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            b = b ^ ((i * 13) & 0xFF);
            b = b ^ (t1[(i * 7 + 3) & 0x0F] & 0xFF);
            b = (b - (t1[i & 0x0F] & 0xFF)) & 0xFF;
            out[i] = (byte) b;
        }

        int cs = 0;
        // The checksum is a rolling hash kept to 16 bits. For payload bytes 1 and 2 it runs 0*31+1
        // = 1, then 1*31+2 = 33, so the trailer must be 0x00 0x21.
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expect = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (cs != expect) {
            return "";
        }

        try {
            // Bytes are read as UTF-8, and any exception gives "" just as a checksum mismatch
            // does.
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public static boolean isLicensed() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // All four flags must be set to take the first branch; the result then comes from
        // whichever of two intTable entries the branch selects.
        if (licensed && verified && ready && premium) {
            return intTable[0] != 0;
        } else {
            return intTable[1] != 0;
        }
    }

    public final MenuItem currentItem() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // There is no range check, so selectedIndex must already be a valid position in items.
        return (MenuItem)this.items.elementAt(this.selectedIndex);
    }

    public static String translateName(String name) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        Unit unit = Unit.getInstance();
        // The name is swapped for replacementName only when the feature is on, a Unit instance
        // exists, and the name equals that unit's label; otherwise it is returned unchanged.
        if (replaceEnabled) {
            if (unit != null)
                if (name != null)
                    if (name.equals(unit.label))
                        return replacementName;
        }

        return name;
    }

    public static boolean isReady(String name) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // Returns the static ready flag, which setLicensed writes together with the other three
        // flags.
        return ready;
    }

    public static void resetInstance() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // The next getInstance builds a fresh Menu, which re-seeds the four default items and
        // starts with an empty history.
        instance = null;
    }

    public final boolean containsHistory(String entry) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // The match test is the same as in addHistory; the boolean result comes from intTable
        // entries.
        for (int i = intTable[1]; i < this.history.size(); ++i) {
            if (((String)this.history.elementAt(i)).equals(entry)) {
                return intTable[0] != 0;
            }
        }

        return intTable[1] != 0;
    }

    public static void setLicensed(boolean value) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // Writing all four flags from one value keeps the all-four test in isLicensed consistent,
        // unless the public fields are assigned directly.
        licensed = value;
        verified = value;
        ready = value;
        premium = value;
    }

    public final void setSelectedItem(MenuItem item) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // The item must be in items, or currentItem will fail with the resulting index.
        this.selectedIndex = this.items.indexOf(item);
    }

    public final void selectLast() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // Selects the final position, the same index that moveSelectionUp wraps to.
        this.selectedIndex = this.items.size() - intTable[0];
    }

    public final void setSelectedIndex(int index) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // The index is stored unchecked; currentItem relies on the caller passing a valid
        // position.
        this.selectedIndex = index;
    }

    static {
        // Order matters here: initIntTable packs the encodedText that initStrings has just
        // decoded.
        initStrings();
        initIntTable();
    }
}
