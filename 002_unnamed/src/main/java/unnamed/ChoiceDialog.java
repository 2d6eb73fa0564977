/*
 * Shows a two-field input dialog: a wrapped message box above two labelled text fields, plus up to
 * three linked buttons. setup clears and configures the fields, wraps the message, stores the
 * buttons and registers the dialog as MainCanvas.pendingDialog. setOptions lays out both fields
 * from the wider label and the screen size, and since setup wraps to a width based on boxWidth,
 * setOptions has to run first. Each frame, updateLinks picks the active field from held keys or
 * taps and moves focus, caret link and button positions to match. handleKey and render use the
 * same selected value.
 */
package unnamed;

public final class ChoiceDialog extends Dialog implements ActionHandler
{

    public TextInputField optionA;
    public TextInputField optionB;
    /**
     * Filled once in the static block; initNumbers reads it only to build numberTable.
     */
    private static String encodedTable;
    private String[] lines;
    /**
     * Pixel width of the wider of the two prompts, so both fields start at the same x after their
     * labels.
     */
    private int labelWidth;
    private static int opaqueValue;
    /**
     * Horizontal margin of the message box and fields; it stays 0 until setOptions runs.
     */
    private int boxWidth;
    /**
     * 0 routes keys and ticks to optionA; any other value means optionB.
     */
    private int selected;
    /**
     * Count of wrapped message lines; render uses it to size and raise the message box.
     */
    private int lineCount;
    /**
     * Integer constants for every layout offset, key index and selection value in this class,
     * unpacked by initNumbers.
     */
    private static int[] numberTable;

    /**
     * initEncodedTable must run before initNumbers, because initNumbers reads encodedTable.
     */
    static
    {
        initEncodedTable();
        initNumbers();
    }

    public ChoiceDialog()
    {
        new Button("", numberTable[0], null);
        // Both fields are built once and reused; setup clears their text each time the dialog is
        // shown again.
        optionA = new TextInputField();
        optionB = new TextInputField();
    }

    // Decodes an obfuscated string; returns an empty string if the checksum does not match.
    private static String decodeString(byte[] bytes)
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        // The last two bytes hold a big-endian 16-bit checksum, so only the bytes before them are
        // decoded.
        int length = bytes.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            decoded[index] = (byte)((bytes[index] & 0xff ^ (index * 13) & 0xff ^ key[(index * 7 + 3) & 0xf] & 0xff) - (key[index & 0xf] & 0xff) & 0xff);
        }

        int checksum = 0;
        for (int j = 0; j < length; j++) {
            // Rolling hash kept to 16 bits: for decoded bytes 65 and 66 it gives 65, then 65*31+66
            // = 2081, which must match trailer bytes 0x08 0x21.
            checksum = checksum * 31 + (decoded[j] & 0xff) & 0xffff;
        }

        if (checksum != ((bytes[length] & 0xff) << 8 | bytes[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    public final void setOptions(String promptA, String promptB)
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        // Keeps the larger measured width: prompts measuring 40 and 52 give labelWidth 52.
        labelWidth = BitmapFont.spacedFont.measureWidth(promptA) > BitmapFont.spacedFont.measureWidth(promptB) ? BitmapFont.spacedFont.measureWidth(promptA) : BitmapFont.spacedFont.measureWidth(promptB);
        boxWidth = numberTable[1];
        selected = numberTable[2];
        // Screens at or below the numberTable[3] width get the narrower numberTable[4] margin.
        if (MainCanvas.screenWidth <= numberTable[3]) {
            boxWidth = numberTable[4];
        }
        // Both fields share this x and width, so they line up under one label column; only y
        // differs, and both y values are measured up from the bottom of the screen and scaled by
        // the HUD width.
        optionA.x = boxWidth + labelWidth + numberTable[4];
        optionA.y = MainCanvas.screenHeight - numberTable[5] * HudController.hudWidth - numberTable[6];
        optionA.width = MainCanvas.screenWidth - numberTable[5] * boxWidth - labelWidth - numberTable[7];
        optionA.height = HudController.hudWidth + numberTable[5];
        optionA.focused = numberTable[8] != 0;
        optionA.prompt = promptA;
        optionB.x = boxWidth + labelWidth + numberTable[4];
        optionB.y = MainCanvas.screenHeight - HudController.hudWidth - numberTable[9];
        optionB.width = MainCanvas.screenWidth - numberTable[5] * boxWidth - labelWidth - numberTable[7];
        optionB.height = HudController.hudWidth + numberTable[5];
        optionB.prompt = promptB;
        // Links the caret to optionA, which matches the focus set on optionA above until
        // updateLinks reassigns it.
        secondary = optionA.caret;
    }

    @Override
    public final void render(ScaledGraphics gfx)
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        // The box top moves up by numberTable[12] for each wrapped line, and its height grows by
        // the same amount, so its bottom edge stays put however many lines there are.
        MainCanvas.screenPainter.drawImageTextBox(gfx, boxWidth, MainCanvas.screenHeight - numberTable[11] - HudController.slotOffset - lineCount * numberTable[12], MainCanvas.screenWidth - (boxWidth << numberTable[8]), numberTable[13] + lineCount * numberTable[12], lines, null);
        // Label text is the prompt plus ": ", drawn labelWidth plus numberTable[14] pixels left of
        // the field.
        BitmapFont.spacedFont.drawString(gfx, new StringBuilder(String.valueOf(optionA.prompt)).append(": ").toString(), optionA.x - labelWidth - numberTable[14], optionA.y + numberTable[14], numberTable[2]);
        optionA.paintText(gfx);
        // Draws the second label under a screen-sized clip, whatever clip optionA.paintText leaves
        // behind.
        gfx.setClip(numberTable[2], numberTable[2], MainCanvas.screenWidth, MainCanvas.screenHeight);
        BitmapFont.spacedFont.drawString(gfx, new StringBuilder(String.valueOf(optionB.prompt)).append(": ").toString(), optionB.x - labelWidth - numberTable[14], optionB.y + numberTable[14], numberTable[2]);
        optionB.paintText(gfx);
        super.render(gfx);
    }

    @Override
    public final void handleKey(int key)
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        // Only the selected field receives the key; the dialog itself still gets it afterwards
        // through super.
        if (selected == 0) {
            optionA.handleKey(key);
        } else {
            optionB.handleKey(key);
        }
        super.handleKey(key);
    }

    @Override
    public final void onAction(int eventType, Object data)
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
    }


    public final void setup(String strA, Button menuitem, Button menuitem2, int startIntY, int startIntX)
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        // Empties both fields and sets each one's input mode from the last two arguments, so
        // reused fields start blank.
        optionA.setText("");
        optionA.setInputMode(startIntY);
        optionB.setText("");
        optionB.setInputMode(startIntX);
        // The wrap width subtracts numberTable[10] margins of boxWidth, so it depends on a prior
        // setOptions call.
        lines = BitmapFont.spacedFont.wrapText(strA, MainCanvas.screenWidth - boxWidth * numberTable[10]);
        // Wraps again with the same width to get the line count, keeping lineCount consistent with
        // lines.
        lineCount = BitmapFont.spacedFont.wrapTextList(strA, MainCanvas.screenWidth - boxWidth * numberTable[10]).size();
        tertiary = menuitem;
        target = menuitem2;
        // Registered last, after all fields, lines and buttons are ready.
        MainCanvas.pendingDialog = this;
    }

    // Unpacks four chars of the decoded table into each int.
    private static void initNumbers()
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        String table = encodedTable;
        int count = table.length() / 4;
        numberTable = new int[count];
        for (int index = 0; index < count; index++) {
            // Packs four consecutive chars big-endian into one int: chars 0, 0, 1, 44 give 1<<8 |
            // 44 = 300; chars left over after the last full group of four are dropped.
            numberTable[index] = table.charAt(index * 4) << 24 |
                table.charAt(index * 4 + 1) << 16 |
                table.charAt(index * 4 + 2) << 8 |
                table.charAt(index * 4 + 3);
        }

    }

    @Override
    public final void updateLinks()
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        // If both keys are held, the numberTable[15] key wins because it is checked second.
        if (MainCanvas.keyHeld[numberTable[5]])
        {
            selected = numberTable[2];
        }
        if (MainCanvas.keyHeld[numberTable[15]])
        {
            selected = numberTable[8];
        }
        // Focus and caret follow the selection set above, so a key press takes effect in the same
        // frame.
        if (selected == 0)
        {
            optionA.focused = numberTable[8] != 0;
            optionB.focused = numberTable[2] != 0;
            secondary = optionA.caret;
            optionA.tick();
        } else
        {
            optionA.focused = numberTable[2] != 0;
            optionB.focused = numberTable[8] != 0;
            secondary = optionB.caret;
            optionB.tick();
        }
        // A tap is checked after focus is assigned, so a tap selection shows up next frame; if a
        // tap falls in both rectangles, optionB wins.
        if (MainCanvas.touchEnabled && MainCanvas.pointerPressed && MainCanvas.tapCandidate)
        {
            if (MainCanvas.isTouchInRectChecked(optionA.x, optionA.y, optionA.width, optionA.height))
            {
                selected = numberTable[2];
            }
            if (MainCanvas.isTouchInRectChecked(optionB.x, optionB.y, optionB.width, optionB.height))
            {
                selected = numberTable[8];
            }
        }
        if (tertiary != null)
        {
            // All three buttons sit on one row numberTable[17] above the bottom. The caret-linked
            // secondary is offset right of the reference point, and the other two are offset left
            // of it.
            tertiary.posX = MainCanvas.screenWidth / numberTable[5] - numberTable[16];
            tertiary.posY = MainCanvas.screenHeight - numberTable[17];
        }
        if (target != null)
        {
            target.posX = MainCanvas.screenWidth / numberTable[5] - numberTable[18];
            target.posY = MainCanvas.screenHeight - numberTable[17];
        }
        if (secondary != null)
        {
            secondary.posX = MainCanvas.screenWidth / numberTable[5] + numberTable[19];
            secondary.posY = MainCanvas.screenHeight - numberTable[17];
        }
        // Runs after positions are set, so the base class sees the updated button coordinates.
        super.updateLinks();
    }

    private static void initEncodedTable()
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        byte[] bytes = new byte[85];
        bytes[0] = 88;
        bytes[1] = 2;
        bytes[2] = 21;
        bytes[3] = -25;
        bytes[4] = -48;
        bytes[5] = -36;
        bytes[6] = -21;
        bytes[8] = 58;
        bytes[9] = -32;
        bytes[10] = 18;
        bytes[11] = -46;
        bytes[12] = 120;
        bytes[13] = -110;
        bytes[14] = -75;
        bytes[15] = 48;
        bytes[16] = 86;
        bytes[17] = -126;
        bytes[18] = -32;
        bytes[19] = 120;
        bytes[20] = 72;
        bytes[21] = -122;
        bytes[22] = -69;
        bytes[23] = 112;
        bytes[24] = -78;
        bytes[25] = -46;
        bytes[26] = -62;
        bytes[27] = 2;
        bytes[28] = -120;
        bytes[29] = 112;
        bytes[30] = -123;
        bytes[31] = 96;
        bytes[32] = -8;
        bytes[33] = 86;
        bytes[34] = -80;
        bytes[35] = 72;
        bytes[36] = -104;
        bytes[37] = 127;
        bytes[38] = 75;
        bytes[39] = -96;
        bytes[40] = -126;
        bytes[41] = 123;
        bytes[42] = -78;
        bytes[43] = 114;
        bytes[44] = -40;
        bytes[45] = 111;
        bytes[46] = 85;
        bytes[47] = -112;
        bytes[48] = 40;
        bytes[49] = -55;
        bytes[50] = -128;
        bytes[51] = 24;
        bytes[52] = -24;
        bytes[53] = -37;
        bytes[54] = 27;
        bytes[55] = -112;
        bytes[56] = 82;
        bytes[57] = -96;
        bytes[58] = 98;
        bytes[59] = -94;
        bytes[60] = -24;
        bytes[61] = 61;
        bytes[62] = 37;
        bytes[63] = -64;
        bytes[64] = 24;
        bytes[65] = 74;
        bytes[66] = 80;
        bytes[67] = -24;
        bytes[68] = 56;
        bytes[69] = 94;
        bytes[70] = 75;
        bytes[71] = -64;
        bytes[72] = 34;
        bytes[73] = 32;
        bytes[74] = -72;
        bytes[75] = -110;
        bytes[76] = 56;
        bytes[77] = -46;
        bytes[78] = 26;
        bytes[79] = -16;
        bytes[80] = 72;
        bytes[81] = 18;
        bytes[82] = -120;
        bytes[83] = -114;
        bytes[84] = 53;
        encodedTable = decodeString(bytes);
    }


}
