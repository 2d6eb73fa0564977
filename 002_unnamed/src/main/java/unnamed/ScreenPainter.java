/*
 * Static drawing helpers for the game's UI chrome: title and caption bars tiled from cells of
 * World.uiImage, filled and bevelled frames with touch-mode corner images, a bottom separator
 * strip, and a soft-key row whose layout depends on the input mode. Every offset, source
 * rectangle, colour, transform and anchor is read from an int table built once in the static
 * initializer from a decoded string, four chars per int. The six public theme fields are copied
 * from entries 22 to 27 of that table. The drawing methods hold no state of their own; each reads
 * the table, the theme fields and the shared screen and HUD fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ScreenPainter {

    /**
     * Unpacked constant table; its length is the length of encodedConstants divided by four,
     * rounded down.
     */
    private static int[] constants;

    /**
     * Decoded text that the constant table is unpacked from; set once during class initialization.
     */
    private static String encodedConstants;

    private static int opaqueGuard;

    // Theme fields populated from constant table
    public static int topMargin;
    /**
     * Height of the bottom strip drawn by drawSeparator, measured up from the screen bottom.
     */
    public static int separatorOffset;
    public static int leftMargin;
    /**
     * Fill colour used by drawFilledRect.
     */
    public static int highlightColor;
    public static int rightMargin;
    /**
     * Fill colour behind the outlines in drawBevelFrame and the only colour of drawInsetFrame.
     */
    public static int borderColor;

    static {
        // encodedConstants must be decoded before the constant table is built
        initEncodedConstants();
        // Runs second because it reads encodedConstants; the theme assignments below then index
        // entries 22 to 27, so the table must hold at least 28 ints.
        initIntTable();

        borderColor = constants[22];
        highlightColor = constants[23];
        topMargin = constants[24];
        leftMargin = constants[25];
        rightMargin = constants[26];
        separatorOffset = constants[27];
    }

    /**
     * Packs each group of four chars into one int, the first char in the top byte, so each char
     * supplies one byte; chars left over after the last full group are ignored, e.g. a 9-char
     * string yields two entries.
     */
    private static void initIntTable() {
        String s = encodedConstants;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = s.charAt(i * 4) << 24
                    | s.charAt(i * 4 + 1) << 16
                    | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Runs the inline byte array through decodeString; the resulting text is the only source of
     * the constant table.
     */
    private static void initEncodedConstants() {
        byte[] bytes = new byte[]{};
        encodedConstants = decodeString(bytes);
    }

    /**
     * Unmasks each payload byte, then checks the last two input bytes as a big-endian 16-bit
     * checksum of the result; on a mismatch or a UTF-8 decoding failure it returns the empty
     * string, otherwise the payload as UTF-8 text.
     */
    private static String decodeString(byte[] bytes) {
        int payloadLen = bytes.length - 2;
        byte[] result = new byte[payloadLen];

        byte[] rs = new byte[]{};

        for (int i = 0; i < payloadLen; i++) {
            // Each byte is XORed with (i*13) mod 256 and with the key byte at (i*7+3)&15, then
            // reduced by the key byte at i&15, modulo 256; e.g. for i = 2 the position term is 26
            // and the key indexes are 1 and 2, so the key needs 16 bytes.
            result[i] = (byte) (((bytes[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (rs[(i * 7 + 3) & 15] & 0xFF)) - (rs[i & 15] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < payloadLen; i++) {
            // Base-31 rolling hash kept to 16 bits; e.g. unmasked bytes 1 then 2 give 31*1+2 = 33.
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        // The high byte comes first, so trailer bytes 0x01 0x02 mean 258.
        int expected = ((bytes[payloadLen] & 0xFF) << 8) | (bytes[payloadLen + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(result, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Tiles a bar of width w at (menuPos, sepOffset) from equal-size cells of World.uiImage: left
     * cap, right cap, a cell placed at w - constants[16], and a run of middle cells from one cell
     * in; focused selects a different set of source x offsets. It then clips to an inset of the
     * bar built from w and h and draws the title at imageId, tx. The clip stays set after the call
     * returns.
     */
    public static void drawTitleBar(ScaledGraphics g, boolean focused, int menuPos, int sepOffset, int w, int h, int imageId, int tx, String title) {
        int REP;
        if (opaqueGuard != opaqueGuard) {
            REP = opaqueGuard;
        }
        g.setColor(constants[4]);
        if (focused) {
            g.drawRegion(World.uiImage, constants[4], constants[11], constants[12], constants[13], constants[4], menuPos, sepOffset, constants[4]);
            g.drawRegion(World.uiImage, constants[4], constants[14], constants[12], constants[13], constants[4], menuPos + w - constants[12], sepOffset, constants[4]);
            g.drawRegion(World.uiImage, constants[4], constants[15], constants[12], constants[13], constants[4], menuPos + w - constants[16], sepOffset, constants[4]);
            // Integer division drops leftover width smaller than one cell; e.g. with 50 pixels
            // remaining and a 16-pixel cell, three middle cells are drawn.
            for (int i = constants[4]; i < (w - constants[16]) / constants[12]; i++) {
                g.drawRegion(World.uiImage, constants[4], constants[15], constants[12], constants[13], constants[4], menuPos + constants[12] + (i * constants[12]), sepOffset, constants[4]);
            }
        } else {
            g.drawRegion(World.uiImage, constants[4], constants[4], constants[12], constants[13], constants[4], menuPos, sepOffset, constants[4]);
            g.drawRegion(World.uiImage, constants[4], constants[17], constants[12], constants[13], constants[4], menuPos + w - constants[12], sepOffset, constants[4]);
            g.drawRegion(World.uiImage, constants[4], constants[13], constants[12], constants[13], constants[4], menuPos + w - constants[16], sepOffset, constants[4]);
            for (int i = constants[4]; i < (w - constants[16]) / constants[12]; i++) {
                g.drawRegion(World.uiImage, constants[4], constants[13], constants[12], constants[13], constants[4], menuPos + constants[12] + (i * constants[12]), sepOffset, constants[4]);
            }
        }
        // Set after the tiles so only the title text is confined to the inner area.
        g.setClip(menuPos + constants[0], sepOffset + constants[1], w - constants[3], h - constants[3]);
        BitmapFont.spacedFont.drawString(g, title, imageId, tx, constants[4]);
    }

    /**
     * Draws three nested outlines, each in its own colour, from the outermost one inward around
     * (x, y, w, h) without filling. In touch mode it adds the first touch-button image at all four
     * corners, three of them through drawRegion with a transform value, and the second image
     * centred on the top edge.
     */
    public static void drawOutlineFrame(int x, int y, int w, int h, ScaledGraphics g) {
        int REP;
        if (opaqueGuard != opaqueGuard) {
            REP = opaqueGuard;
        }
        g.setColor(constants[4]);
        g.drawRect(x - constants[5], y - constants[5], w + constants[0], h + constants[0]);
        g.setColor(constants[20]);
        g.drawRect(x - constants[1], y - constants[1], w + constants[1], h + constants[1]);
        g.setColor(constants[21]);
        g.drawRect(x, y, w - constants[1], h - constants[1]);
        if (MainCanvas.touchEnabled) {
            g.drawImage(MainCanvas.touchButtonImages[constants[4]], x - constants[3], y - constants[0], constants[18]);
            g.drawRegion(MainCanvas.touchButtonImages[constants[4]], constants[4], constants[4], MainCanvas.touchButtonWidth, MainCanvas.touchButtonHeight, constants[5], x + w + constants[3], y - constants[0], CodeTable.cellHeight);
            g.drawRegion(MainCanvas.touchButtonImages[constants[4]], constants[4], constants[4], MainCanvas.touchButtonWidth, MainCanvas.touchButtonHeight, constants[1], x - constants[3], y + h + constants[0], CodeTable.cellWidth);
            g.drawRegion(MainCanvas.touchButtonImages[constants[4]], constants[4], constants[4], MainCanvas.touchButtonWidth, MainCanvas.touchButtonHeight, constants[0], x + w + constants[3], y + h + constants[0], CodeTable.alphabetSize);
            g.drawImage(MainCanvas.touchButtonImages[constants[1]], x + w / constants[5], y - constants[3], CodeTable.stateCount);
        }
    }

    /**
     * Draws a bevelled box and centres each text line on x + w / constants[5]; the first baseline
     * sits constants[18] below y minus one line height, and each later line is one line height
     * lower. With an image the frame grows upward by the image height, the image is drawn near the
     * box centre, and every line moves up by that height. lines must be non-null.
     */
    public final void drawImageTextBox(ScaledGraphics g, int x, int y, int w, int h, String[] lines, Image image) {
        int REP;
        if (opaqueGuard != opaqueGuard) {
            REP = opaqueGuard;
        }
        if (image == null) {
            drawBevelFrame(x, y, w, h, g);
            int ly = y + constants[18] - BitmapFont.spacedFont.getLineHeight();
            for (int i = constants[4]; i < lines.length; i++) {
                BitmapFont.spacedFont.drawString(g, lines[i], x + w / constants[5], ly, constants[5]);
                ly += BitmapFont.spacedFont.getLineHeight();
            }
        } else {
            // Top moves up by the image height while height grows by the same amount, so the
            // bottom edge stays at y + h.
            drawBevelFrame(x, y - image.getHeight(), w, h + image.getHeight(), g);
            g.drawImage(image, x + w / constants[5], y + h / constants[5] - constants[3], constants[19]);
            int ly = y + constants[18] - BitmapFont.spacedFont.getLineHeight();
            for (int i = constants[4]; i < lines.length; i++) {
                BitmapFont.spacedFont.drawString(g, lines[i], x + w / constants[5], ly - image.getHeight(), constants[5]);
                ly += BitmapFont.spacedFont.getLineHeight();
            }
        }
    }

    /**
     * A plain fill in borderColor with no outline or touch images, the same fill drawBevelFrame
     * starts with.
     */
    public static void drawInsetFrame(int x, int y, int w, int h, ScaledGraphics g) {
        int REP;
        if (opaqueGuard != opaqueGuard) {
            REP = opaqueGuard;
        }
        g.setColor(borderColor);
        g.fillRect(x, y, w, h);
    }

    /**
     * In touch mode this draws nothing. In key mode it paints a strip from separatorOffset above
     * the screen bottom across the full width, then a second strip constants[1] high, in another
     * colour, starting constants[1] below the first strip's top.
     */
    public static void drawSeparator(ScaledGraphics g) {
        int REP;
        if (opaqueGuard != opaqueGuard) {
            REP = opaqueGuard;
        }
        if (!MainCanvas.touchEnabled) {
            g.setColor(constants[4]);
            g.fillRect(constants[4], MainCanvas.screenHeight - separatorOffset, MainCanvas.screenWidth, separatorOffset + constants[1]);
            g.setColor(constants[10]);
            g.fillRect(constants[4], MainCanvas.screenHeight - (separatorOffset - constants[1]), MainCanvas.screenWidth, constants[1]);
        }
    }

    /**
     * Draws up to three soft keys at left, centre and right of the bottom row; null buttons are
     * skipped. Key mode uses the spaced font and draws the right key's image instead of its text
     * when one is set. Touch mode uses the action font, skips keys whose text measures zero width,
     * lets a button with positive posX and posY paint itself, and otherwise draws a slot icon
     * followed by the label.
     */
    public static void drawSoftKeys(ScaledGraphics g, Button xText, Button xGraphics, Button image) {
        int REP;
        BitmapFont font;
        if (opaqueGuard != opaqueGuard) {
            REP = opaqueGuard;
        }
        if (MainCanvas.touchEnabled) {
            font = BitmapFont.actionFont;
        } else {
            font = BitmapFont.spacedFont;
        }
        // Vertical nudge added to every label baseline, chosen by input mode.
        int restoreTo = MainCanvas.touchEnabled ? constants[0] : constants[1];
        if (!MainCanvas.touchEnabled) {
            if (xText != null) {
                font.drawString(g, xText.text, constants[2], MainCanvas.screenHeight - HudController.slotOffset + constants[3] + restoreTo, constants[4]);
            }
            if (xGraphics != null) {
                font.drawString(g, xGraphics.text, MainCanvas.halfWidth, MainCanvas.screenHeight - HudController.slotOffset + constants[3] + restoreTo, constants[5]);
            }
            if (image != null) {
                if (image.image != null) {
                    g.drawImage(image.image, MainCanvas.screenWidth - constants[2], MainCanvas.screenHeight - constants[6], constants[7]);
                } else {
                    font.drawString(g, image.text, MainCanvas.screenWidth - constants[2], MainCanvas.screenHeight - HudController.slotOffset + constants[3] + restoreTo, constants[1]);
                }
            }
        } else {
            if (xText != null && font.measureWidth(xText.text) > 0) {
                if (xText.posX > 0 && xText.posY > 0) {
                    xText.paint(g);
                } else {
                    // The slot icon marks selection: the left slot compares selectedIndex with 0,
                    // the centre with constants[1] and the right with constants[5]; a match draws
                    // World.firstIcon, anything else World.secondIcon.
                    if (HudController.selectedIndex == 0) {
                        g.drawImage(World.firstIcon, constants[1], MainCanvas.screenHeight - HudController.slotOffset + constants[1], constants[4]);
                    } else {
                        g.drawImage(World.secondIcon, constants[1], MainCanvas.screenHeight - HudController.slotOffset + constants[1], constants[4]);
                    }
                    font.drawString(g, xText.text, constants[8], MainCanvas.screenHeight - HudController.slotOffset + constants[3] + restoreTo, constants[5]);
                }
            }

            if (xGraphics != null && font.measureWidth(xGraphics.text) > 0) {
                if (xGraphics.posX > 0 && xGraphics.posY > 0) {
                    xGraphics.paint(g);
                } else {
                    if (HudController.selectedIndex == constants[1]) {
                        g.drawImage(World.firstIcon, MainCanvas.halfWidth - constants[8], MainCanvas.screenHeight - HudController.slotOffset + constants[1], constants[4]);
                    } else {
                        g.drawImage(World.secondIcon, MainCanvas.halfWidth - constants[8], MainCanvas.screenHeight - HudController.slotOffset + constants[1], constants[4]);
                    }
                    font.drawString(g, xGraphics.text, MainCanvas.halfWidth, MainCanvas.screenHeight - HudController.slotOffset + constants[3] + restoreTo, constants[5]);
                }
            }
            if (image != null && font.measureWidth(image.text) > 0) {
                if (!(image.posX > 0 && image.posY > 0)) {
                    if (HudController.selectedIndex == constants[5]) {
                        g.drawImage(World.firstIcon, MainCanvas.screenWidth - constants[9], MainCanvas.screenHeight - HudController.slotOffset + constants[1], constants[4]);
                    } else {
                        g.drawImage(World.secondIcon, MainCanvas.screenWidth - constants[9], MainCanvas.screenHeight - HudController.slotOffset + constants[1], constants[4]);
                    }
                    font.drawString(g, image.text, MainCanvas.screenWidth - constants[8], MainCanvas.screenHeight - HudController.slotOffset + constants[3] + restoreTo, constants[5]);
                } else {
                    image.paint(g);
                }
            }
        }
    }

    /**
     * Fills the rectangle in highlightColor.
     */
    public static void drawFilledRect(int x, int y, int w, int h, ScaledGraphics g)  {
        int REP;
        if (opaqueGuard != opaqueGuard) {
            REP = opaqueGuard;
        }
        g.setColor(highlightColor);
        g.fillRect(x, y, w, h);
    }

    /**
     * Same tiling as drawTitleBar, chosen by active, but it sets no clip of its own and draws the
     * text at the given xText, yText, so any clip already set on g still applies.
     */
    public static void drawCaptionBar(ScaledGraphics g, boolean active, int xPos, int yPos, int width, int xText, int yText, String text) {
        int REP;
        if (opaqueGuard != opaqueGuard) {
            REP = opaqueGuard;
        }
        g.setColor(constants[4]);
        if (active) {
            g.drawRegion(World.uiImage, constants[4], constants[11], constants[12], constants[13], constants[4], xPos, yPos, constants[4]);
            g.drawRegion(World.uiImage, constants[4], constants[14], constants[12], constants[13], constants[4], xPos + width - constants[12], yPos, constants[4]);
            g.drawRegion(World.uiImage, constants[4], constants[15], constants[12], constants[13], constants[4], xPos + width - constants[16], yPos, constants[4]);
            for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++) {
                g.drawRegion(World.uiImage, constants[4], constants[15], constants[12], constants[13], constants[4], xPos + constants[12] + (i * constants[12]), yPos, constants[4]);
            }
        } else {
            g.drawRegion(World.uiImage, constants[4], constants[4], constants[12], constants[13], constants[4], xPos, yPos, constants[4]);
            g.drawRegion(World.uiImage, constants[4], constants[17], constants[12], constants[13], constants[4], xPos + width - constants[12], yPos, constants[4]);
            g.drawRegion(World.uiImage, constants[4], constants[13], constants[12], constants[13], constants[4], xPos + width - constants[16], yPos, constants[4]);
            for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++) {
                g.drawRegion(World.uiImage, constants[4], constants[13], constants[12], constants[13], constants[4], xPos + constants[12] + (i * constants[12]), yPos, constants[4]);
            }
        }
        BitmapFont.spacedFont.drawString(g, text, xText, yText, constants[4]);
    }

    /**
     * Fills the area in borderColor first, then draws the same three outlines and touch-mode
     * corner images as drawOutlineFrame; the fill must come first because the innermost outline
     * lies inside the filled rectangle and would be covered.
     */
    public static void drawBevelFrame(int x, int y, int w, int h, ScaledGraphics g) {
        int REP;
        if (opaqueGuard != opaqueGuard) {
            REP = opaqueGuard;
        }
        g.setColor(borderColor);
        g.fillRect(x, y, w, h);
        g.setColor(constants[4]);
        g.drawRect(x - constants[5], y - constants[5], w + constants[0], h + constants[0]);
        g.setColor(constants[20]);
        g.drawRect(x - constants[1], y - constants[1], w + constants[1], h + constants[1]);
        g.setColor(constants[21]);
        g.drawRect(x, y, w - constants[1], h - constants[1]);
        if (MainCanvas.touchEnabled) {
            g.drawImage(MainCanvas.touchButtonImages[constants[4]], x - constants[3], y - constants[0], constants[18]);
            g.drawRegion(MainCanvas.touchButtonImages[constants[4]], constants[4], constants[4], MainCanvas.touchButtonWidth, MainCanvas.touchButtonHeight, constants[5], x + w + constants[3], y - constants[0], CodeTable.cellHeight);
            g.drawRegion(MainCanvas.touchButtonImages[constants[4]], constants[4], constants[4], MainCanvas.touchButtonWidth, MainCanvas.touchButtonHeight, constants[1], x - constants[3], y + h + constants[0], CodeTable.cellWidth);
            g.drawRegion(MainCanvas.touchButtonImages[constants[4]], constants[4], constants[4], MainCanvas.touchButtonWidth, MainCanvas.touchButtonHeight, constants[0], x + w + constants[3], y + h + constants[0], CodeTable.alphabetSize);
            g.drawImage(MainCanvas.touchButtonImages[constants[1]], x + w / constants[5], y - constants[3], CodeTable.stateCount);
        }
    }
}
