/*
 * Runs a character-creation screen: a name text field, a type selector and a variant selector,
 * drawn over a layered sprite preview, with back and next slots held by the base HUD class. Class
 * loading first turns a byte array into a string, packs that string into the int table
 * baseConstants, and then builds per-type frame tables from it. Most indexes, offsets and sizes
 * below read that table, so it must be filled before anything else runs. updateSlots and onAction
 * change the static selectedRow, typeIndex and variantIndex; paint reads them to pick sprites and
 * labels; onAction sends the chosen name, type and frame through the Dispatcher.
 */
package unnamed;

public final class GameScreen extends HudController implements ActionHandler {

    private static int selectedRow;
    /**
     * Set when an instance is built, after the static block has already filled baseConstants;
     * onAction writes it just before comparing it with selectedRow.
     */
    private int lastRow = baseConstants[0];
    /**
     * Text produced by initStrings and consumed by initConstants, four chars per int.
     */
    private static String encodedConstants;
    /**
     * Per-type slot-table index for the overlay layer, which paint draws second; indexed by
     * typeIndex.
     */
    private static int[] overlayFrames;
    /**
     * Name field shared by every instance; the constructor replaces it, and updateSlots,
     * onIndexChanged, paint and onAction all use the current one.
     */
    private static TextInputField gameTextField;
    /**
     * Current type; it indexes the outer level of variantFrames, baseFrames, overlayFrames and
     * Texts.typeNames, so it must stay below the length of each.
     */
    private static int typeIndex;
    /**
     * Variant selector; in touch mode it draws the current variant name, in key mode paint only
     * uses its position and size.
     */
    private Button buttonPaintMode;
    /**
     * Current variant; it indexes the inner arrays of variantFrames and
     * Texts.variantNames[typeIndex].
     */
    private static int variantIndex;
    /**
     * Set by initStrings and printed when paint catches an exception.
     */
    private static String errorMessage;
    /**
     * Set on the first getInstance call and returned by every later one.
     */
    private static GameScreen gameScreen;
    /**
     * Filled by initConstants; frame tables, layout values, key indexes and the row step are read
     * from it.
     */
    private static int[] baseConstants;
    // Compared only with itself, so the checks on it never pass.
    private static int guard;
    /**
     * Maps [typeIndex][variantIndex] to the slot-table index paint uses for the top preview layer
     * and onAction sends when the character is created.
     */
    private static int[][] variantFrames;
    /**
     * Per-type slot-table index for the bottom layer, which paint draws first.
     */
    private static int[] baseFrames;
    /**
     * Type selector; in touch mode it draws the current type name, in key mode paint draws a frame
     * and highlight at its position.
     */
    private Button typeButton;
    public static boolean active;
    public static Order[] fetchedItems;
    public int fetchMode;
    public int fetchFlag;

    static
    {
        // initStrings must run first because it sets encodedConstants, which initConstants reads;
        // with the order reversed, length() would be called on a null string. Every later line
        // here reads baseConstants, so initConstants must finish before them.
        initStrings();
        initConstants();
        // The outer array has baseConstants[3] entries, and only those at baseConstants[0] and
        // baseConstants[7] are filled, each with a row of baseConstants[19] frame indexes.
        // activate keeps typeIndex below baseConstants[3] and variantIndex below baseConstants[19]
        // by taking the tick modulo those values.
        variantFrames = new int[baseConstants[3]][];
        variantFrames[baseConstants[0]] = new int[baseConstants[19]];
        variantFrames[baseConstants[0]][baseConstants[0]] = baseConstants[40];
        variantFrames[baseConstants[0]][baseConstants[7]] = baseConstants[12];
        variantFrames[baseConstants[0]][baseConstants[3]] = baseConstants[41];
        variantFrames[baseConstants[0]][baseConstants[20]] = baseConstants[42];

        variantFrames[baseConstants[7]] = new int[baseConstants[19]];
        variantFrames[baseConstants[7]][baseConstants[0]] = baseConstants[3];
        variantFrames[baseConstants[7]][baseConstants[7]] = baseConstants[43];
        variantFrames[baseConstants[7]][baseConstants[3]] = baseConstants[44];
        variantFrames[baseConstants[7]][baseConstants[20]] = baseConstants[45];

        // baseFrames and overlayFrames get the same length as variantFrames, so the typeIndex that
        // selects a variantFrames row also selects the base and overlay layers.
        baseFrames = new int[baseConstants[3]];
        baseFrames[baseConstants[0]] = baseConstants[46];
        baseFrames[baseConstants[7]] = baseConstants[0];
        overlayFrames = new int[baseConstants[3]];
        overlayFrames[baseConstants[0]] = baseConstants[34];
        overlayFrames[baseConstants[7]] = baseConstants[7];
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants()
    {
        if (guard != guard)
        {
            int dummy = guard;
        }
        String encoded = encodedConstants;
        // Integer division drops up to three trailing chars. Example: chars with codes 0, 0, 1, 2
        // give (1 << 8) | 2 = 258; a first char of 128 or more sets the sign bit and gives a
        // negative int.
        int length = encoded.length() / 4;
        baseConstants = new int[length];
        for (int i = 0; i < length; i++) {
            int b1 = encoded.charAt(i * 4);
            int b2 = encoded.charAt(i * 4 + 1);
            int b3 = encoded.charAt(i * 4 + 2);
            int b4 = encoded.charAt(i * 4 + 3);
            baseConstants[i] = (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
        }
    }

    /**
     * Handles one frame of input. Keys move the selected row and cycle the value on that row, and
     * a tap in one region selects the name row. The base class then handles its slots, and the key
     * state is cleared last.
     */
    @Override
    public final void  updateSlots()
    {
        if (guard != guard)
        {
            int dummy = guard;
        }

        // Moving up past the first row wraps to the last index of Texts.rowLabels; the key at
        // baseConstants[25] moves down and wraps from past the last row back to baseConstants[0].
        if (MainCanvas.keyHeld[baseConstants[3]]) {
            selectedRow -= baseConstants[7];
            if (selectedRow < 0) {
                selectedRow = (Texts.rowLabels).length - baseConstants[7];
            }
        }
        if (MainCanvas.keyHeld[baseConstants[25]]) {
            selectedRow += baseConstants[7];
            if (selectedRow >= (Texts.rowLabels).length) {
                selectedRow = baseConstants[0];
            }
        }
        // Row 0 is the name field: its caret becomes the inherited right slot and the field is
        // ticked once.
        if (selectedRow == 0) {
            rightSlot = gameTextField.caret;
            gameTextField.tick();
        }
        // On the type row the keys at baseConstants[19] and baseConstants[26] step typeIndex back
        // and forward, wrapping over Texts.typeNames, and the right slot is cleared.
        if (selectedRow == baseConstants[7]) {
            if (MainCanvas.keyHeld[baseConstants[19]]) {
                typeIndex -= baseConstants[7];
                if (typeIndex < 0) {
                    typeIndex = (Texts.typeNames).length - baseConstants[7];
                }
            }
            if (MainCanvas.keyHeld[baseConstants[26]]) {
                typeIndex += baseConstants[7];
                if (typeIndex > (Texts.typeNames).length - baseConstants[7]) {
                    typeIndex = baseConstants[0];
                }
            }
            rightSlot = null;
        }
        // The variant row cycles variantIndex the same way, taking its bound from the list at
        // Texts.variantNames[baseConstants[0]] whatever typeIndex is.
        if (selectedRow == baseConstants[3]) {
            if (MainCanvas.keyHeld[baseConstants[19]]) {
                variantIndex -= baseConstants[7];
                if (variantIndex < 0) {
                    variantIndex = (Texts.variantNames[baseConstants[0]]).length - baseConstants[7];
                }
            }
            if (MainCanvas.keyHeld[baseConstants[26]]) {
                variantIndex += baseConstants[7];
                if (variantIndex > (Texts.variantNames[baseConstants[0]]).length - baseConstants[7]) {
                    variantIndex = baseConstants[0];
                }
            }
        }

        // A released pointer inside the rectangle that starts at baseConstants[27],
        // baseConstants[28] from the panel origin and is hudWidth tall returns the selection to
        // the name row.
        if (MainCanvas.pointerReleased) {
            int leftArrowX = Panel.x + baseConstants[27];
            int leftArrowY = Panel.y + baseConstants[28];
            int leftArrowW = Panel.width - baseConstants[27];
            int leftArrowH = HudController.hudWidth;
            if (MainCanvas.isTouchInRectChecked(leftArrowX, leftArrowY, leftArrowW, leftArrowH)) {
                selectedRow = baseConstants[0];
            }
        }

        // The base update runs after rightSlot has been set for the chosen row, so it sees this
        // frame's slot.
        super.updateSlots();

        // Both resets come last so that this method and the base class read the same key and
        // pointer state before it is cleared.
        MainCanvas.resetKeyFlags();

        MainCanvas.resetKeys();
    }

    /**
     * Forwards each index change straight to the name field as a key, whichever row is selected.
     */
    @Override
    public final void  onIndexChanged(int i)
    {
        if (guard != guard)
        {
            int dummy = guard;
        }
        gameTextField.handleKey(i);
    }

    /**
     * Lays out the panel and controls. A screen exactly baseConstants[1] wide gets a panel of that
     * width, so Panel.x works out to (w − w) / k = 0; other screens are centred on both axes.
     */
    public GameScreen()
    {
        if (MainCanvas.screenWidth == baseConstants[1]) {
            Panel.setSize(baseConstants[1], baseConstants[2]);
            Panel.x = (MainCanvas.screenWidth - baseConstants[1]) / baseConstants[3];
            Panel.y = baseConstants[0];
        } else {
            Panel.setSize(baseConstants[4], baseConstants[5]);
            Panel.x = (MainCanvas.screenWidth - baseConstants[4]) / baseConstants[3];
            // The vertical offset is computed from baseConstants[6], not from the height passed to
            // setSize above.
            Panel.y = (MainCanvas.screenHeight - baseConstants[6]) / baseConstants[3];
        }
        typeIndex = baseConstants[7];
        gameTextField = new TextInputField();
        gameTextField.title = Texts.warningText;
        gameTextField.width = baseConstants[8];
        // The second assignment overwrites the first and centres the field using the width set
        // above. On the compact screen the width changes afterwards, and paint recomputes x from
        // the current width on every frame.
        gameTextField.x = Panel.x + baseConstants[9];
        gameTextField.x = Panel.x + Panel.width / baseConstants[3] - gameTextField.width / baseConstants[3];
        gameTextField.y = Panel.y + baseConstants[10];
        if (MainCanvas.screenWidth == baseConstants[1]) {
            gameTextField.width = baseConstants[11];
        }
        gameTextField.height = baseConstants[12];
        // focused is true whenever baseConstants[7] is nonzero.
        gameTextField.focused = baseConstants[7] != 0;
        gameTextField.setInputMode(baseConstants[0]);
        typeIndex = baseConstants[7];
        variantIndex = baseConstants[0];
        // Back and next go into the inherited bottom and top slots. Each Button gets this screen
        // as its handler and an id from baseConstants, while onAction switches on the literal ids
        // 8000 to 8003.
        bottomSlot = new Button(Texts.backLabel, this, baseConstants[13], null);
        topSlot = new Button(Texts.nextLabel, this, baseConstants[14], null);
        // Both selector buttons are centred on the panel using slotSize. Their y offsets differ
        // only in the second addend: baseConstants[17] for the type button and baseConstants[16]
        // for the variant button.
        typeButton = new Button("", this, baseConstants[15], null, Panel.x + Panel.width / baseConstants[3] - HudController.slotSize / baseConstants[3],
                Panel.y + baseConstants[16] + baseConstants[17]);
        buttonPaintMode = new Button("", this, baseConstants[18], null, Panel.x + Panel.width / baseConstants[3] - HudController.slotSize / baseConstants[3],
                Panel.y + baseConstants[16] + baseConstants[16]);
        // Matches the name row, which a fresh selectedRow selects because it defaults to 0, so the
        // caret is in the right slot from the first frame.
        rightSlot = gameTextField.caret;
    }

    /**
     * Builds the screen on the first call and returns the same object afterwards. Building it runs
     * the constructor, which resets typeIndex, variantIndex and the shared name field.
     */
    public static GameScreen getInstance() {
        if (guard != guard)
        {
            int dummy = guard;
        }
        if (gameScreen == null) {
            gameScreen = new GameScreen();
        }
        return gameScreen;
    }

    /**
     * Responds to button ids. 8000 sends the name, typeIndex and the frame index
     * variantFrames[typeIndex][variantIndex] to the Dispatcher. 8001 opens the shop screen when
     * the level menu reports levels, and the level menu itself otherwise.
     */
    @Override
    public final void  onAction(int i, Object messageObject) {
        if (guard != guard)
        {
            int dummy = guard;
        }
        switch (i) {
            case 8000:
                Dispatcher.getInstance().sendCreateCharacter(gameTextField.getText(), typeIndex, variantFrames[typeIndex][variantIndex]);
                break;
            case 8001:
                if (LevelMenu.getInstance().hasLevels) {
                    MainCanvas.shopScreen.activate();
                } else {
                    LevelMenu.getInstance().activate();
                }
                break;
            // Both fields get the same value just before the comparison, so the check passes and
            // typeIndex steps back, wrapping to the last type name below zero.
            case 8002:
                lastRow = baseConstants[7];
                selectedRow = baseConstants[7];
                if (lastRow == selectedRow) {
                    typeIndex -= baseConstants[7];
                    if (typeIndex < 0) {
                        typeIndex = (Texts.typeNames).length - baseConstants[7];
                    }
                }
                break;
            // Same pattern for the variant row, but stepping forward and wrapping to
            // baseConstants[0] past the last entry of the first type's variant list.
            case 8003:
                lastRow = baseConstants[3];
                selectedRow = baseConstants[3];
                if (lastRow == selectedRow) {
                    variantIndex += baseConstants[7];
                    if (variantIndex > (Texts.variantNames[baseConstants[0]]).length - baseConstants[7]) {
                        variantIndex = baseConstants[0];
                    }
                }
                break;
        }
    }

    /**
     * Draws the background and frame, a three-layer character preview, the selectors, the name
     * field and finally the base HUD. Any exception is caught, so a failed frame prints a message
     * instead of propagating.
     */
    @Override
    public final void  paint(ScaledGraphics g) {
        if (guard != guard)
        {
            int dummy = guard;
        }
        try {
            MainCanvas.drawBackground(g);
            ScreenPainter.drawBevelFrame(Panel.x, Panel.y, Panel.width, Panel.height, g);
            // xBase is the vertical spacing between rows and takes a different value on the
            // compact screen; the type label sits at xBase and the variant label at xBase shifted
            // left by baseConstants[7].
            int xBase = baseConstants[29];
            if (MainCanvas.screenWidth == baseConstants[1]) {
                xBase = baseConstants[30];
            }
            // Each layer takes a slot table from Panel.slotTables: the top layer through
            // variantFrames, and the base and overlay layers by type alone.
            int row = variantFrames[typeIndex][variantIndex];
            int indexFrame = baseFrames[typeIndex];
            int colFrame = overlayFrames[typeIndex];
            SlotTable curRow = Panel.slotTables[row];
            SlotTable curIndex = Panel.slotTables[indexFrame];
            SlotTable curCol = Panel.slotTables[colFrame];
            // The preview is centred on the screen width, not on the panel.
            int indexX = MainCanvas.screenWidth / baseConstants[3];
            int indexY = Panel.y + baseConstants[31];
            // Layers are drawn base, then overlay, then variant, so later ones cover earlier ones.
            // For each layer, Unit.spriteOffsets[baseConstants[0]][layer] supplies a slot index at
            // entry baseConstants[0] and x and y offsets at entries baseConstants[7] and
            // baseConstants[3]. The sprite goes at the centre plus the x offset plus the slot's
            // anchorX, and at indexY minus the y offset plus the slot's offsetY.
            SpriteCache.drawSprite(g, curIndex.slots[Unit.spriteOffsets[baseConstants[0]][baseConstants[7]][baseConstants[0]]].imageIndex,
                    indexX + Unit.spriteOffsets[baseConstants[0]][baseConstants[7]][baseConstants[7]]
                    + curIndex.slots[Unit.spriteOffsets[baseConstants[0]][baseConstants[7]][baseConstants[0]]].anchorX,
                    indexY - Unit.spriteOffsets[baseConstants[0]][baseConstants[7]][baseConstants[3]]
                    + curIndex.slots[Unit.spriteOffsets[baseConstants[0]][baseConstants[7]][baseConstants[0]]].offsetY, baseConstants[0], baseConstants[0]);
            SpriteCache.drawSprite(g, curCol.slots[Unit.spriteOffsets[baseConstants[0]][baseConstants[3]][baseConstants[0]]].imageIndex,
                    indexX + Unit.spriteOffsets[baseConstants[0]][baseConstants[3]][baseConstants[7]]
                    + curCol.slots[Unit.spriteOffsets[baseConstants[0]][baseConstants[3]][baseConstants[0]]].anchorX,
                    indexY - Unit.spriteOffsets[baseConstants[0]][baseConstants[3]][baseConstants[3]]
                    + curCol.slots[Unit.spriteOffsets[baseConstants[0]][baseConstants[3]][baseConstants[0]]].offsetY, baseConstants[0], baseConstants[0]);
            SpriteCache.drawSprite(g, curRow.slots[Unit.spriteOffsets[baseConstants[0]][baseConstants[0]][baseConstants[0]]].imageIndex,
                    indexX + Unit.spriteOffsets[baseConstants[0]][baseConstants[0]][baseConstants[7]]
                    + curRow.slots[Unit.spriteOffsets[baseConstants[0]][baseConstants[0]][baseConstants[0]]].anchorX,
                    indexY - Unit.spriteOffsets[baseConstants[0]][baseConstants[0]][baseConstants[3]]
                    + curRow.slots[Unit.spriteOffsets[baseConstants[0]][baseConstants[0]][baseConstants[0]]].offsetY, baseConstants[0], baseConstants[0]);
            // Without touch, markers flank the selected row only; rows after the first get an
            // extra offset of baseConstants[32].
            if (!MainCanvas.touchEnabled) {
                for (int i = baseConstants[0]; i < (Texts.rowLabels).length; i++) {
                    if (selectedRow == i) {
                        int offset = (i > 0) ? baseConstants[32] : baseConstants[0];
                        int yPos = Panel.y + baseConstants[36] + i * xBase + offset;
                        int leftMarkerX = Panel.x + baseConstants[34];
                        // When animationTick modulo baseConstants[35] exceeds baseConstants[20],
                        // both markers shift inward by baseConstants[7]: the left one moves right
                        // and the right one moves left.
                        leftMarkerX += MainCanvas.animationTick % baseConstants[35] > baseConstants[20] ? baseConstants[7] : baseConstants[0];
                        SpriteCache.drawSprite(g, baseConstants[33], leftMarkerX, yPos, baseConstants[3], CodeTable.minState);
                        int rightMarkerX = Panel.x + Panel.width - baseConstants[37];
                        rightMarkerX -= MainCanvas.animationTick % baseConstants[35] > baseConstants[20] ? baseConstants[7] : baseConstants[0];
                        SpriteCache.drawSprite(g, baseConstants[33], rightMarkerX, yPos, baseConstants[0], CodeTable.minState);
                    }
                }
            }

            // In touch mode the buttons draw the current names. In key mode outline frames are
            // drawn, the selected one is filled with the highlight colour and its outline redrawn
            // over the fill, and the names are then written with the large font.
            if (MainCanvas.touchEnabled) {
                typeButton.text = Texts.typeNames[typeIndex];
                typeButton.paint(g);
                buttonPaintMode.text = Texts.variantNames[typeIndex][variantIndex];
                buttonPaintMode.paint(g);
            } else {
                ScreenPainter.drawOutlineFrame(typeButton.posX, typeButton.posY, typeButton.width, typeButton.height, g);
                if (selectedRow == baseConstants[7]) {
                    g.setColor(ScreenPainter.highlightColor);
                    g.fillRect(typeButton.posX, typeButton.posY, typeButton.width, typeButton.height);
                    ScreenPainter.drawOutlineFrame(typeButton.posX, typeButton.posY, typeButton.width, typeButton.height, g);
                }
                ScreenPainter.drawOutlineFrame(buttonPaintMode.posX, buttonPaintMode.posY, buttonPaintMode.width, buttonPaintMode.height, g);
                if (selectedRow == baseConstants[3]) {
                    g.setColor(ScreenPainter.highlightColor);
                    g.fillRect(buttonPaintMode.posX, buttonPaintMode.posY, buttonPaintMode.width, buttonPaintMode.height);
                    ScreenPainter.drawOutlineFrame(buttonPaintMode.posX, buttonPaintMode.posY, buttonPaintMode.width, buttonPaintMode.height, g);
                }
                BitmapFont.largeFont.drawString(g, Texts.typeNames[typeIndex], Panel.x + baseConstants[38], Panel.y + baseConstants[39] + xBase,
                        baseConstants[3]);
                BitmapFont.largeFont.drawString(g, Texts.variantNames[typeIndex][variantIndex], Panel.x + baseConstants[38], Panel.y + baseConstants[39] + (xBase << baseConstants[7]),
                        baseConstants[3]);
            }

            // Recomputed every frame so the field follows the panel and any width change made
            // after construction.
            gameTextField.x = Panel.x + Panel.width / baseConstants[3] - gameTextField.width / baseConstants[3];
            gameTextField.y = Panel.y + baseConstants[10];
            gameTextField.placeholder = Texts.warningText;
            gameTextField.paintText(g);

            // The base HUD is painted after everything else so its slots sit on top, and the
            // colour is reset afterwards.
            super.paint(g);
            g.setColor(baseConstants[0]);
        } catch (Exception e) {
            System.out.println(errorMessage);
            e.printStackTrace();
        }
    }

    /**
     * Each call advances Panel.scrollX by baseConstants[7] and wraps it back to baseConstants[8]
     * once it passes screenWidth times baseConstants[20] plus baseConstants[8]. On touch screens
     * at least baseConstants[21] wide, the three inherited slots are lined up at slotY, offset
     * from the screen centre, and null slots are skipped. Both selector buttons are then
     * activated.
     */
    @Override
    public final void  onHide() {
        if (guard != guard)
        {
            int dummy = guard;
        }
        Panel.scrollX += baseConstants[7];
        if (Panel.scrollX > MainCanvas.screenWidth * baseConstants[20] + baseConstants[8]) {
            Panel.scrollX = baseConstants[8];
        }
        int slotY = MainCanvas.screenHeight - baseConstants[12];
        if (MainCanvas.touchEnabled && MainCanvas.screenWidth >= baseConstants[21]) {
            if (topSlot != null) {
                topSlot.posX = MainCanvas.screenWidth / baseConstants[3] - baseConstants[22];
                topSlot.posY = slotY;
            }
            if (bottomSlot != null) {
                bottomSlot.posX = MainCanvas.screenWidth / baseConstants[3] - baseConstants[23];
                bottomSlot.posY = slotY;
            }
            if (rightSlot != null) {
                rightSlot.posX = MainCanvas.screenWidth / baseConstants[3] + baseConstants[24];
                rightSlot.posY = slotY;
            }
        }
        if (buttonPaintMode != null) {
            buttonPaintMode.activate();
        }
        if (typeButton != null) {
            typeButton.activate();
        }
    }

    /**
     * Decodes two byte tables with decodeString. The short one gives the message paint prints on
     * failure, and the long one gives the text that initConstants packs. Entries that are not
     * assigned keep Java's default of zero.
     */
    private static void initStrings()
    {
        if (guard != guard)
        {
            int dummy = guard;
        }

        byte[] sarray0 = new byte[26];
        sarray0[0] = 65;
        sarray0[1] = 52;
        sarray0[2] = -80;
        sarray0[3] = -121;
        sarray0[4] = -78;
        sarray0[5] = 85;
        sarray0[6] = 28;
        sarray0[7] = -88;
        sarray0[8] = -115;
        sarray0[9] = 119;
        sarray0[10] = -87;
        sarray0[11] = 99;
        sarray0[12] = 23;
        sarray0[13] = -64;
        sarray0[14] = -101;
        sarray0[15] = 50;
        sarray0[16] = 107;
        sarray0[17] = -40;
        sarray0[18] = 115;
        sarray0[19] = -120;
        sarray0[20] = -49;
        sarray0[21] = 120;
        sarray0[22] = -85;
        sarray0[24] = 36;
        sarray0[25] = 9;
        errorMessage = decodeString(sarray0);

        byte[] sarray = new byte[200];
        sarray[0] = 12;
        sarray[1] = -90;
        sarray[2] = 31;
        sarray[3] = 32;
        sarray[4] = 38;
        sarray[5] = -14;
        sarray[6] = -37;
        sarray[7] = -62;
        sarray[8] = -84;
        sarray[9] = 5;
        sarray[10] = 92;
        sarray[11] = -64;
        sarray[12] = 13;
        sarray[13] = 18;
        sarray[14] = 43;
        sarray[15] = -109;
        sarray[16] = -46;
        sarray[17] = 118;
        sarray[18] = -17;
        sarray[19] = -16;
        sarray[20] = 80;
        sarray[21] = -56;
        sarray[22] = -117;
        sarray[23] = 112;
        sarray[24] = 124;
        sarray[25] = -9;
        sarray[26] = -50;
        sarray[27] = 16;
        sarray[28] = 117;
        sarray[29] = -62;
        sarray[30] = 88;
        sarray[31] = -81;
        sarray[32] = -84;
        sarray[33] = 6;
        sarray[34] = -65;
        sarray[35] = -57;
        sarray[36] = -58;
        sarray[37] = 82;
        sarray[38] = 123;
        sarray[39] = 4;
        sarray[40] = 76;
        sarray[41] = 101;
        sarray[42] = -4;
        sarray[43] = -99;
        sarray[44] = 37;
        sarray[45] = -14;
        sarray[46] = -53;
        sarray[47] = -3;
        sarray[48] = 124;
        sarray[49] = -42;
        sarray[50] = -113;
        sarray[51] = -36;
        sarray[52] = -74;
        sarray[53] = 2;
        sarray[54] = 43;
        sarray[55] = -118;
        sarray[56] = -100;
        sarray[57] = -107;
        sarray[58] = 13;
        sarray[59] = 112;
        sarray[60] = 21;
        sarray[61] = -94;
        sarray[62] = 92;
        sarray[63] = -94;
        sarray[64] = 76;
        sarray[65] = -26;
        sarray[66] = -66;
        sarray[67] = 38;
        sarray[68] = 102;
        sarray[69] = 50;
        sarray[70] = 27;
        sarray[71] = -122;
        sarray[72] = -20;
        sarray[73] = -59;
        sarray[74] = 28;
        sarray[75] = 110;
        sarray[76] = -59;
        sarray[77] = 82;
        sarray[78] = -116;
        sarray[79] = -112;
        sarray[80] = 28;
        sarray[81] = -74;
        sarray[82] = 47;
        sarray[83] = 52;
        sarray[84] = 86;
        sarray[85] = -30;
        sarray[86] = -53;
        sarray[87] = 53;
        sarray[88] = 60;
        sarray[89] = -11;
        sarray[90] = 75;
        sarray[91] = 16;
        sarray[92] = -75;
        sarray[93] = 2;
        sarray[94] = 91;
        sarray[95] = -63;
        sarray[96] = 12;
        sarray[97] = 70;
        sarray[98] = -1;
        sarray[100] = -31;
        sarray[101] = -110;
        sarray[102] = -69;
        sarray[103] = 96;
        sarray[104] = -92;
        sarray[105] = 37;
        sarray[106] = -68;
        sarray[107] = 32;
        sarray[108] = 29;
        sarray[109] = 50;
        sarray[110] = 11;
        sarray[111] = -13;
        sarray[112] = -74;
        sarray[113] = 22;
        sarray[114] = -49;
        sarray[115] = -48;
        sarray[116] = -13;
        sarray[117] = 66;
        sarray[118] = 107;
        sarray[119] = 80;
        sarray[120] = 29;
        sarray[121] = 85;
        sarray[122] = -20;
        sarray[123] = 112;
        sarray[124] = 13;
        sarray[125] = -30;
        sarray[126] = -5;
        sarray[127] = 35;
        sarray[128] = -112;
        sarray[129] = 38;
        sarray[130] = -97;
        sarray[131] = -96;
        sarray[132] = 112;
        sarray[133] = 55;
        sarray[134] = 24;
        sarray[135] = 69;
        sarray[136] = 107;
        sarray[137] = 72;
        sarray[138] = -99;
        sarray[139] = 3;
        sarray[140] = -50;
        sarray[141] = -110;
        sarray[142] = -85;
        sarray[143] = 16;
        sarray[144] = -111;
        sarray[145] = -117;
        sarray[146] = 111;
        sarray[147] = 112;
        sarray[148] = -106;
        sarray[149] = 40;
        sarray[150] = 11;
        sarray[151] = -16;
        sarray[152] = -4;
        sarray[153] = -68;
        sarray[154] = 12;
        sarray[155] = -112;
        sarray[156] = -11;
        sarray[157] = -74;
        sarray[158] = -101;
        sarray[159] = 67;
        sarray[160] = 44;
        sarray[161] = -119;
        sarray[162] = 63;
        sarray[163] = 64;
        sarray[164] = 70;
        sarray[165] = 101;
        sarray[166] = -5;
        sarray[167] = 32;
        sarray[168] = -52;
        sarray[169] = -89;
        sarray[170] = 124;
        sarray[171] = -32;
        sarray[172] = -91;
        sarray[173] = 71;
        sarray[174] = 75;
        sarray[175] = -77;
        sarray[176] = -4;
        sarray[177] = -83;
        sarray[178] = 15;
        sarray[179] = 16;
        sarray[180] = 54;
        sarray[181] = 126;
        sarray[182] = -85;
        sarray[183] = 16;
        sarray[184] = 28;
        sarray[185] = 12;
        sarray[186] = -84;
        sarray[187] = 48;
        sarray[188] = -107;
        sarray[189] = 26;
        sarray[190] = 59;
        sarray[191] = -29;
        sarray[192] = -52;
        sarray[193] = -97;
        sarray[194] = -33;
        sarray[195] = -32;
        sarray[196] = -26;
        sarray[197] = -71;
        sarray[198] = -10;
        sarray[199] = 19;
        encodedConstants = decodeString(sarray);
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] sarray) {
        if (guard != guard)
        {
            int dummy = guard;
        }
        // The last two bytes are left out of the payload. Each payload byte is XORed with (13 × i)
        // & 255 and one key byte, then has a second key byte subtracted; both key indexes are
        // masked to 0..15.
        int sLen = sarray.length - 2;
        byte[] arrayData = new byte[sLen];

        byte[] key = {};

        for (int i = 0; i < sLen; i++) {
            arrayData[i] = (byte) ((255 & sarray[i]) ^ (13 * i & 255) ^ key[(i * 7 + 3) & 15]
                    & 255);
            arrayData[i] = (byte) ((arrayData[i] & 255) - (key[i & 15] & 255));
        }

        // Worked checksum: decoded bytes 1 and 2 give 0 × 31 + 1 = 1, then 1 × 31 + 2 = 33, so the
        // trailer must be 0 then 33. The mask keeps the value within 16 bits.
        int checksum = 0;
        for (int j = 0; j < sLen; j++) {
            checksum = (checksum * 31 + (arrayData[j] & 255)) & 65535;
        }
        // The trailer is read big-endian, high byte first.
        int other = ((sarray[sLen] & 255) << 8 | sarray[sLen + 1] & 255);
        if (checksum != other) {
            return "";
        }
        // A decoding exception also returns an empty string, so callers cannot tell it apart from
        // a checksum mismatch.
        try {
            String newString = new String(arrayData, 0, sLen, "UTF-8");
            return newString;
        } catch (
        Exception e) {
            return "";
        }
    }

    /**
     * Picks a starting type and variant from animationTick. For a non-negative tick, the modulo
     * keeps each below the length of the variantFrames level it indexes. The base class is
     * activated afterwards.
     */
    @Override
    public final void  activate() {
        if (guard != guard)
        {
            int dummy = guard;
        }
        typeIndex = MainCanvas.animationTick % baseConstants[3];
        variantIndex = MainCanvas.animationTick % baseConstants[19];

        super.activate();
    }

}
