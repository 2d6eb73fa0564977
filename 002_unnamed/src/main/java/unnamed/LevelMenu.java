/*
 * A single shared menu screen that draws a row of level cells, moves a highlight over them with
 * held keys or touch, and starts the highlighted level. Every layout size, loop bound and step
 * comes from the static constants table, which the static block builds by decoding one byte array
 * into a string and packing its characters into ints, so that table exists before any instance is
 * made. Callers fill the public per-level arrays (names, values, descriptions, icons and four
 * slot-table indices) before activate and paint read them. updateSlots turns input into
 * selectedLevel and a countdown in pendingDelay, onHide counts down and launches when it reaches
 * zero, and onAction maps button ids to launching or disconnecting.
 */
package unnamed;

public final class LevelMenu extends HudController implements ActionHandler {
    private int menuY;
    /**
     * Int table filled by initConstants; the constructor, input handling and painting all index
     * into it, so entry positions must stay stable.
     */
    private static int[] constants;
    /**
     * Index of the highlighted cell; updateSlots wraps it between constants[21] and constants[18],
     * and a release outside the row sets it to constants[23].
     */
    public int selectedLevel;
    public boolean hasLevels;
    public int[] levelValues;
    /**
     * Per-cell value handed to Unit.getFallbackState when a cell's slot-one table cannot be drawn.
     */
    public byte[] levelIcons;
    private static String prefixText;
    /**
     * A null entry marks an empty cell: paint draws no content there and launchSelected falls back
     * to GameScreen.
     */
    public String[] levelNames;
    /**
     * The four slot arrays hold per-cell indices into World.slotTables, read in paint.
     */
    public int[] slotThree;
    public int[] slotTwo;
    public int[] slotFour;
    public int[] slotOne;
    private Button startButton;
    private static LevelMenu instance;
    /**
     * Decoded text unpacked by initConstants; it must be set first, which is why the static block
     * calls initEncodedStrings before initConstants.
     */
    private static String encodedConstants;
    private static String suffixText;
    private static String messageText;
    /**
     * Name of the most recently launched level, kept static so it can be read without the
     * instance.
     */
    public static String selectedLevelName;
    /**
     * Countdown started by a release inside the row; onHide lowers it and launches the level when
     * it hits zero.
     */
    private int pendingDelay;
    private int menuX;
    private static int unusedFlag;
    private int itemWidth;
    public String[] levelDescriptions;
    private int itemHeight;
    private int itemSpacing;

    static {
        // Order matters: initConstants reads encodedConstants, which only initEncodedStrings
        // assigns.
        initEncodedStrings();
        initConstants();
        selectedLevelName = "";
    }

    public LevelMenu() {
        // Starting value only; activate may overwrite hasLevels after scanning levelNames.
        this.hasLevels = (constants[0] != 0);
        this.itemWidth = constants[1];
        this.itemHeight = constants[2];
        // Screens narrower than constants[3] get the narrower cell width constants[4].
        if (MainCanvas.screenWidth < constants[3]) {
            this.itemWidth = constants[4];
        }
        this.itemSpacing = constants[5];
        // Subtraction binds tighter than shift, so the free width (screen width minus constants[6]
        // cell widths) is shifted right by constants[0] bits, then moved left by constants[7];
        // e.g. width 240, three cells of 60 and a shift of 1 give (240 - 180) >> 1 = 30 before the
        // offset.
        this.menuX = (MainCanvas.screenWidth - constants[6] * this.itemWidth >> constants[0]) - constants[7];
        this.menuY = MainCanvas.halfHeight - (this.itemHeight >> constants[0]) + constants[8];
        // Wide touch screens replace all three sizes and recompute the origin; the vertical origin
        // then drops the constants[8] offset.
        if (MainCanvas.touchEnabled && MainCanvas.screenWidth > constants[9]) {
            this.itemWidth = constants[10];
            this.itemSpacing = constants[11];
            this.itemHeight = constants[12];
            this.menuX = (MainCanvas.screenWidth - constants[6] * this.itemWidth >> constants[0]) - constants[13];
            this.menuY = MainCanvas.halfHeight - (this.itemHeight >> constants[0]);
            // Narrower touch screens reuse constants[15] as both the gap and the left offset.
            if (MainCanvas.screenWidth < constants[14]) {
                this.itemSpacing = constants[15];
                this.menuX = (MainCanvas.screenWidth - constants[6] * this.itemWidth >> constants[0]) - constants[15];
            }
        }
        // topSlot, bottomSlot and rightSlot are HudController slots; topSlot is cleared, then set
        // to the start button once it exists.
        this.topSlot = null;
        // Start and the empty bottom button share action id constants[16]; back uses
        // constants[17]. The ids reach onAction.
        this.startButton = new Button(EncodedStrings.startText, this, constants[16], null);
        this.bottomSlot = new Button("", this, constants[16], null);
        this.rightSlot = new Button(EncodedStrings.backText, this, constants[17], null);
        this.topSlot = this.startButton;
        // On touch devices only the back button remains; a level is started by tapping its cell,
        // which arms pendingDelay.
        if (MainCanvas.touchEnabled) {
            this.bottomSlot = null;
            this.topSlot = null;
        }
        // Large touch screens move the back button relative to the screen size instead of its
        // default slot position.
        if (MainCanvas.touchEnabled && MainCanvas.screenWidth >= constants[14]) {
            this.rightSlot.posX = MainCanvas.screenWidth / constants[18] + constants[19];
            this.rightSlot.posY = MainCanvas.screenHeight - constants[20];
        }
    }

    /**
     * Fills the three log and check strings and encodedConstants by passing byte arrays through
     * decodeString.
     */
    private static void initEncodedStrings() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        prefixText = decodeString(new byte[]{});
        suffixText = decodeString(new byte[]{});
        messageText = decodeString(new byte[]{});
        byte[] bytes = new byte[134];
        bytes[0] = 127;
        bytes[1] = -116;
        bytes[2] = -109;
        bytes[3] = -31;
        bytes[4] = 79;
        bytes[5] = -121;
        bytes[6] = 115;
        bytes[7] = 120;
        bytes[8] = -99;
        bytes[9] = 83;
        bytes[10] = -84;
        bytes[11] = -89;
        bytes[12] = -113;
        bytes[13] = 57;
        bytes[14] = -35;
        bytes[15] = 26;
        bytes[16] = 15;
        bytes[17] = 92;
        bytes[18] = 99;
        bytes[19] = 62;
        bytes[20] = 95;
        bytes[21] = -41;
        bytes[22] = 35;
        bytes[23] = 88;
        bytes[24] = -42;
        bytes[25] = 99;
        bytes[26] = 124;
        bytes[27] = 28;
        bytes[28] = 122;
        bytes[29] = -23;
        bytes[30] = -19;
        bytes[31] = -120;
        bytes[32] = -38;
        bytes[33] = 44;
        bytes[34] = 51;
        bytes[35] = 14;
        bytes[36] = -95;
        bytes[37] = 39;
        bytes[38] = -45;
        bytes[39] = -120;
        bytes[40] = -94;
        bytes[41] = -85;
        bytes[42] = 12;
        bytes[43] = 108;
        bytes[44] = 47;
        bytes[45] = -113;
        bytes[46] = 61;
        bytes[47] = 120;
        bytes[48] = 15;
        bytes[49] = -27;
        bytes[50] = 3;
        bytes[51] = 94;
        bytes[52] = -33;
        bytes[53] = -31;
        bytes[54] = -125;
        bytes[55] = -72;
        bytes[56] = 45;
        bytes[57] = -41;
        bytes[58] = -36;
        bytes[59] = -68;
        bytes[60] = 24;
        bytes[61] = -55;
        bytes[62] = 77;
        bytes[63] = 40;
        bytes[64] = 63;
        bytes[65] = -58;
        bytes[66] = -45;
        bytes[67] = -82;
        bytes[68] = 10;
        bytes[69] = 4;
        bytes[70] = 27;
        bytes[71] = -24;
        bytes[72] = 93;
        bytes[73] = -106;
        bytes[74] = -95;
        bytes[75] = 83;
        bytes[76] = -49;
        bytes[77] = 121;
        bytes[78] = -99;
        bytes[79] = 26;
        bytes[80] = 111;
        bytes[81] = -100;
        bytes[82] = -93;
        bytes[83] = -90;
        bytes[84] = 63;
        bytes[85] = -105;
        bytes[86] = 99;
        bytes[87] = 98;
        bytes[88] = -115;
        bytes[89] = -93;
        bytes[90] = -68;
        bytes[91] = -36;
        bytes[92] = -65;
        bytes[93] = 41;
        bytes[94] = -83;
        bytes[95] = -52;
        bytes[96] = -36;
        bytes[97] = 47;
        bytes[98] = 46;
        bytes[99] = 15;
        bytes[100] = 42;
        bytes[101] = -96;
        bytes[102] = -44;
        bytes[103] = -105;
        bytes[104] = -67;
        bytes[105] = 115;
        bytes[106] = 76;
        bytes[107] = 72;
        bytes[108] = 111;
        bytes[109] = 25;
        bytes[110] = -3;
        bytes[111] = -64;
        bytes[112] = -49;
        bytes[113] = 60;
        bytes[114] = 67;
        bytes[115] = 14;
        bytes[116] = -97;
        bytes[117] = 55;
        bytes[118] = -61;
        bytes[119] = 21;
        bytes[120] = -19;
        bytes[121] = 3;
        bytes[122] = 28;
        bytes[123] = 80;
        bytes[124] = 95;
        bytes[125] = -55;
        bytes[126] = 13;
        bytes[127] = 30;
        bytes[128] = -1;
        bytes[129] = 12;
        bytes[130] = 19;
        bytes[132] = 114;
        bytes[133] = -28;
        // The decoded text is what initConstants splits into ints.
        encodedConstants = decodeString(bytes);
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // Everything before the final two bytes is payload.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        // Each output byte is the input byte XOR a position term (k * 13, low 8 bits) XOR the key
        // byte at (k * 7 + 3) mod 16, minus the key byte at k mod 16, kept to 8 bits; the & 0xF
        // masks mean at most 16 key bytes are ever used.
        for (int k = 0; k < length; k++) {
            out[k] = (byte) (((data[k] & 0xFF) ^ (k * 13 & 0xFF) ^ (key[(k * 7 + 3) & 0xF] & 0xFF)) - (key[k & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        // Rolling hash over the decoded bytes, multiplied by 31 and truncated to 16 bits at each
        // step; bytes 65 then 66 give 65, then 65 * 31 + 66 = 2081.
        for (int m = 0; m < length; m++) {
            checksum = checksum * 31 + (out[m] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is big-endian, high byte first; a mismatch yields an empty string
        // instead of an exception.
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            // Any decoding exception also collapses to an empty string, so callers never see a
            // throw from this step.
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * With a named cell, logs the choice, runs Checker.verify, sets ReadyLoop.ready from
     * constants[21], records selectedLevelName, sends the name to Dispatcher, reports the next
     * screen and sets screenPaused from constants[0]; with an empty cell it reactivates
     * GameScreen.
     */
    private void launchSelected() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // selectedLevel must be a valid index into levelNames here; onHide checks that it is
        // non-negative before calling, onAction does not.
        if (this.levelNames[this.selectedLevel] != null) {
            DebugLog.logDump(new StringBuilder(prefixText).append(this.levelNames[this.selectedLevel]).append(suffixText).toString());
            Checker.verify(messageText);
            ReadyLoop.ready = (constants[21] != 0);
            selectedLevelName = this.levelNames[this.selectedLevel];
            Dispatcher.getInstance().sendKey(this.levelNames[this.selectedLevel]);
            MainCanvas.sendReport(EncodedStrings.nextScreenName);
            MainCanvas.screenPaused = (constants[0] != 0);
        } else {
            GameScreen.getInstance().activate();
        }
    }

    @Override
    public final void onAction(int i, Object o) {
        if (unusedFlag != unusedFlag) {
            int i1 = unusedFlag;
        }
        // Id 1000 starts the highlighted level; 1001 drops the connection and asks the canvas to
        // restart. Other ids do nothing.
        switch (i) {
            case 1000:
                launchSelected();
                break;
            case 1001:
                GameConnection.getInstance().disconnect();
                MainCanvas.instance.requestRestart();
                break;
        }
    }

    @Override
    public final void onHide() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // Each call advances World.worldTime by constants[0] and wraps it to constants[24] once it
        // passes constants[6] screen widths plus constants[24].
        World.worldTime += constants[0];
        if (World.worldTime > MainCanvas.screenWidth * constants[6] + constants[24]) {
            World.worldTime = constants[24];
        }
        Bootstrap.applyPageRequest(this);
        // The countdown runs only while positive, and the launch fires on the call that brings it
        // exactly to zero, if a cell is still selected.
        if (this.pendingDelay > 0) {
            this.pendingDelay -= constants[0];
            if (this.pendingDelay == 0 && this.selectedLevel >= 0) {
                launchSelected();
            }
        }
    }

    @Override
    public final void activate() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // Tiles are flushed and a collection requested before the base activation, freeing memory
        // before the menu is shown.
        TileMap.flushTiles();
        System.gc();
        super.activate();
        // On the first named cell, hasLevels is set from constants[21] and the scan stops; with no
        // named cell hasLevels keeps its earlier value.
        for (int i = constants[21]; i < this.levelNames.length; i++) {
            if (this.levelNames[i] != null) {
                this.hasLevels = (constants[21] != 0);
                break;
            }
        }
        // When hasLevels is true the menu hands control straight to GameScreen.
        if (this.hasLevels) {
            GameScreen.getInstance().activate();
        }
    }

    @Override
    public final void updateSlots() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // Base slot handling runs before this menu reads its own input.
        super.updateSlots();
        // The key at index constants[15] moves forward by constants[0], wrapping to constants[21]
        // at constants[6]; the key at constants[22] moves back, wrapping to constants[18] below
        // zero.
        if (MainCanvas.keyHeld[constants[15]]) {
            this.selectedLevel += constants[0];
            if (this.selectedLevel >= constants[6]) {
                this.selectedLevel = constants[21];
            }
        }
        if (MainCanvas.keyHeld[constants[22]]) {
            this.selectedLevel -= constants[0];
            if (this.selectedLevel < 0) {
                this.selectedLevel = constants[18];
            }
        }
        // A press inside the row picks a cell by dividing the x offset by the pitch (width plus
        // gap), clamped to the range constants[21] to constants[18]; with menuX 30, pitch 70 and
        // pointerX 180, 150 / 70 gives cell 2. A press in a gap counts for the cell to its left.
        if (MainCanvas.pointerPressed && MainCanvas.isTouchInRectChecked(this.menuX, this.menuY, constants[6] * (this.itemSpacing + this.itemWidth), this.itemHeight)) {
            int i;
            if ((i = (MainCanvas.pointerX - this.menuX) / (this.itemSpacing + this.itemWidth)) > constants[18]) {
                i = constants[18];
            }
            if (i < 0) {
                i = constants[21];
            }
            this.selectedLevel = i;
        }
        // Release inside the row arms pendingDelay with constants[7] so onHide launches later;
        // release outside resets the selection to constants[23].
        if (MainCanvas.pointerReleased) {
            if (MainCanvas.isTouchInRectChecked(this.menuX, this.menuY, constants[6] * (this.itemSpacing + this.itemWidth), this.itemHeight)) {
                this.pendingDelay = constants[7];
            } else {
                this.selectedLevel = constants[23];
            }
        }
        MainCanvas.resetKeyFlags();
        MainCanvas.resetKeys();
    }

    public static LevelMenu getInstance() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // Built on the first call; later calls return the same object.
        if (instance == null) {
            instance = new LevelMenu();
        }
        return instance;
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        String s = encodedConstants;
        // Integer division drops up to three trailing characters that cannot form a full value.
        int count = s.length() / 4;
        constants = new int[count];
        for (int j = 0; j < count; j++) {
            // Characters are combined big-endian by shifting 24, 16, 8 and 0 bits; the characters
            // 0, 0, 1, 44 give 256 + 44 = 300.
            constants[j] = (s.charAt(j * 4) << 24) | (s.charAt(j * 4 + 1) << 16) | (s.charAt(j * 4 + 2) << 8) | s.charAt(j * 4 + 3);
        }
    }

    @Override
    public final void paint(ScaledGraphics graphics) {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // Background first, then cell frames, then cell contents, and the base paint last so the
        // HUD buttons sit on top.
        MainCanvas.drawBackground(graphics);
        int i;
        // The selected cell is filled, the others get an inset frame, and every cell gets an
        // outline.
        for (i = constants[21]; i < constants[6]; ++i) {
            if (this.selectedLevel == i) {
                ScreenPainter.drawFilledRect(this.menuX + i * (this.itemWidth + this.itemSpacing), this.menuY, this.itemWidth, this.itemHeight, graphics);
            } else {
                ScreenPainter.drawInsetFrame(this.menuX + i * (this.itemWidth + this.itemSpacing), this.menuY, this.itemWidth, this.itemHeight, graphics);
            }
            ScreenPainter.drawOutlineFrame(this.menuX + i * (this.itemWidth + this.itemSpacing), this.menuY, this.itemWidth, this.itemHeight, graphics);
        }
        for (i = constants[21]; i < constants[6]; ++i) {
            // The per-level arrays must have at least constants[6] entries, because the loop
            // indexes them up to that bound.
            if (this.levelNames[i] != null) {
                SlotTable slotOneTable = World.slotTables[this.slotOne[i]];
                SlotTable slotThreeTable = World.slotTables[this.slotThree[i]];
                SlotTable slotTwoTable = World.slotTables[this.slotTwo[i]];
                SlotTable slotFourTable = World.slotTables[this.slotFour[i]];
                // Only the slot-one table is checked: fewer than constants[25] slots, a null slot
                // or an image SpriteCache reports not ready switches it to the fallback state from
                // Unit. The other three tables are drawn as they are.
                if (slotOneTable.slots == null || slotOneTable.slots.length < constants[25]) {
                    Unit.prepareFallbackStates();
                    slotOneTable = Unit.getFallbackState(this.levelIcons[i]);
                } else {
                    for (int k = constants[21]; k < slotOneTable.slots.length; ++k) {
                        if (slotOneTable.slots[k] == null || !SpriteCache.isReady(slotOneTable.slots[k].imageIndex)) {
                            Unit.prepareFallbackStates();
                            slotOneTable = Unit.getFallbackState(this.levelIcons[i]);
                            break;
                        }
                    }
                }
                // alignX is the cell's left edge plus itemWidth divided by constants[18].
                int alignX = this.menuX + i * (this.itemWidth + this.itemSpacing) + this.itemWidth / constants[18];
                // Without touch, the four layers are drawn in order four, three, two, one, so
                // later layers cover earlier ones; each frame index and x/y offset comes from a
                // Unit.frameLookup row, plus the slot's anchorX and offsetY.
                if (!MainCanvas.touchEnabled) {
                    int alignY = this.menuY + this.itemHeight / constants[18] + constants[26];
                    SpriteCache.drawSprite(graphics, slotFourTable.slots[Unit.frameLookup[constants[21]][constants[6]][constants[21]]].imageIndex, alignX + Unit.frameLookup[constants[21]][constants[6]][constants[0]] + slotFourTable.slots[Unit.frameLookup[constants[21]][constants[6]][constants[21]]].anchorX, alignY - Unit.frameLookup[constants[21]][constants[6]][constants[18]] + slotFourTable.slots[Unit.frameLookup[constants[21]][constants[6]][constants[21]]].offsetY, constants[21], constants[21]);
                    SpriteCache.drawSprite(graphics, slotThreeTable.slots[Unit.frameLookup[constants[21]][constants[0]][constants[21]]].imageIndex, alignX + Unit.frameLookup[constants[21]][constants[0]][constants[0]] + slotThreeTable.slots[Unit.frameLookup[constants[21]][constants[0]][constants[21]]].anchorX, alignY - Unit.frameLookup[constants[21]][constants[0]][constants[18]] + slotThreeTable.slots[Unit.frameLookup[constants[21]][constants[0]][constants[21]]].offsetY, constants[21], constants[21]);
                    SpriteCache.drawSprite(graphics, slotTwoTable.slots[Unit.frameLookup[constants[21]][constants[18]][constants[21]]].imageIndex, alignX + Unit.frameLookup[constants[21]][constants[18]][constants[0]] + slotTwoTable.slots[Unit.frameLookup[constants[21]][constants[18]][constants[21]]].anchorX, alignY - Unit.frameLookup[constants[21]][constants[18]][constants[18]] + slotTwoTable.slots[Unit.frameLookup[constants[21]][constants[18]][constants[21]]].offsetY, constants[21], constants[21]);
                    SpriteCache.drawSprite(graphics, slotOneTable.slots[Unit.frameLookup[constants[21]][constants[21]][constants[21]]].imageIndex, alignX + Unit.frameLookup[constants[21]][constants[21]][constants[0]] + slotOneTable.slots[Unit.frameLookup[constants[21]][constants[21]][constants[21]]].anchorX, alignY - Unit.frameLookup[constants[21]][constants[21]][constants[18]] + slotOneTable.slots[Unit.frameLookup[constants[21]][constants[21]][constants[21]]].offsetY, constants[21], constants[21]);
                    // Without touch, only the selected cell's name, value and description are
                    // printed, centred on the screen above the row.
                    if (this.selectedLevel == i) {
                        BitmapFont.largeFont.drawString(graphics, EncodedStrings.labels[constants[21]] + ": " + this.levelNames[i], MainCanvas.halfWidth, this.menuY - constants[27], constants[18]);
                        BitmapFont.largeFont.drawOutlinedString(graphics, EncodedStrings.labels[constants[0]] + ": " + this.levelValues[i], MainCanvas.halfWidth, this.menuY - constants[28], constants[18], BitmapFont.boldFont);
                        BitmapFont.largeFont.drawOutlinedString(graphics, this.levelDescriptions[i], MainCanvas.halfWidth, this.menuY - constants[26], constants[18], BitmapFont.boldFont);
                    }
                } else {
                    // With touch, sprites sit constants[7] higher and every named cell prints its
                    // own text under the cell; the description appears only on screens wider than
                    // constants[9].
                    int alignY = this.menuY + this.itemHeight / constants[18] - constants[7];
                    SpriteCache.drawSprite(graphics, slotFourTable.slots[Unit.frameLookup[constants[21]][constants[6]][constants[21]]].imageIndex, alignX + Unit.frameLookup[constants[21]][constants[6]][constants[0]] + slotFourTable.slots[Unit.frameLookup[constants[21]][constants[6]][constants[21]]].anchorX, alignY - Unit.frameLookup[constants[21]][constants[6]][constants[18]] + slotFourTable.slots[Unit.frameLookup[constants[21]][constants[6]][constants[21]]].offsetY, constants[21], constants[21]);
                    SpriteCache.drawSprite(graphics, slotThreeTable.slots[Unit.frameLookup[constants[21]][constants[0]][constants[21]]].imageIndex, alignX + Unit.frameLookup[constants[21]][constants[0]][constants[0]] + slotThreeTable.slots[Unit.frameLookup[constants[21]][constants[0]][constants[21]]].anchorX, alignY - Unit.frameLookup[constants[21]][constants[0]][constants[18]] + slotThreeTable.slots[Unit.frameLookup[constants[21]][constants[0]][constants[21]]].offsetY, constants[21], constants[21]);
                    SpriteCache.drawSprite(graphics, slotTwoTable.slots[Unit.frameLookup[constants[21]][constants[18]][constants[21]]].imageIndex, alignX + Unit.frameLookup[constants[21]][constants[18]][constants[0]] + slotTwoTable.slots[Unit.frameLookup[constants[21]][constants[18]][constants[21]]].anchorX, alignY - Unit.frameLookup[constants[21]][constants[18]][constants[18]] + slotTwoTable.slots[Unit.frameLookup[constants[21]][constants[18]][constants[21]]].offsetY, constants[21], constants[21]);
                    SpriteCache.drawSprite(graphics, slotOneTable.slots[Unit.frameLookup[constants[21]][constants[21]][constants[21]]].imageIndex, alignX + Unit.frameLookup[constants[21]][constants[21]][constants[0]] + slotOneTable.slots[Unit.frameLookup[constants[21]][constants[21]][constants[21]]].anchorX, alignY - Unit.frameLookup[constants[21]][constants[21]][constants[18]] + slotOneTable.slots[Unit.frameLookup[constants[21]][constants[21]][constants[21]]].offsetY, constants[21], constants[21]);
                    BitmapFont.largeFont.drawString(graphics, this.levelNames[i], alignX, this.menuY + this.itemHeight / constants[18] + constants[7], constants[18]);
                    BitmapFont.largeFont.drawString(graphics, EncodedStrings.labels[constants[0]] + ": " + this.levelValues[i], alignX, this.menuY + this.itemHeight / constants[18] + constants[29], constants[18]);
                    if (MainCanvas.screenWidth > constants[9]) {
                        BitmapFont.largeFont.drawString(graphics, this.levelDescriptions[i], alignX, this.menuY + this.itemHeight / constants[18] + constants[30], constants[18]);
                    }
                }
            }
        }
        super.paint(graphics);
    }
}
