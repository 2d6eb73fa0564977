/*
 * Tooltip is a speech-bubble screen effect tied to a Unit, and it can span several pages. show
 * splits the text on newlines; a single part becomes one tooltip, while several parts become a
 * chain tracked through activeTooltip, with a Button whose action event advances to the next page.
 * Each page comes from create, which records the owner, links itself as owner.tooltip and joins
 * activeEffects. update follows the owner, counts down and removes the page once the owner points
 * elsewhere or the lifetime reaches zero, and render draws the bubble above the owner.
 */
package unnamed;

public final class Tooltip extends ScreenEffect implements ActionHandler {
    private int width;
    private int originX;
    /**
     * Added to the drawn y position and reduced each update down to intTable[2], so the bubble
     * moves up toward its resting place.
     */
    private int slideOffset;
    private int originY;
    /**
     * The current page of a multi-page tooltip; it is only set when show finds more than one part.
     */
    public static Tooltip activeTooltip;
    private int lineIndex;
    /**
     * Counted down in update, and the page is removed when it is exactly 0.
     */
    private int lifetime;
    private Unit owner;
    private String[] textLines;
    public Button animation;
    private static String encodedText;
    private String[] lines;
    /**
     * Owner height plus a margin, refreshed in update; it stays 0 until the first update runs.
     */
    private int anchorOffset;
    private static int opFlag;
    private static int[] intTable;

    public static void show(String text, int duration, Unit target) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        String[] parts;
        // With exactly intTable[2] parts the text is a single page, so activeTooltip is left
        // untouched.
        if ((parts = TrigMath.splitString(text, "\n", intTable[1])).length == intTable[2]) {
            create(parts[intTable[1]], intTable[3], target);
            return;
        }

        activeTooltip = create(parts[intTable[1]], intTable[3], target);
        activeTooltip.lineIndex = intTable[1];
        activeTooltip.lines = parts;
        // The Button is handed this tooltip as its ActionHandler; its event intTable[4] drives
        // onAction.
        activeTooltip.animation = new Button(EncodedStrings.tooltipFrames, activeTooltip, intTable[4], null);
    }

    // Packs every four chars of the decoded table string into one int.
    private static void initLookupTable() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        String s = encodedText;
        int n = s.length() / 4;
        intTable = new int[n];

        for (int i = 0; i < n; i++) {
            // Four chars make one int, and leftover chars are ignored.
            intTable[i] = s.charAt(i*4) << 24
                       | s.charAt(i*4+1) << 16
                       | s.charAt(i*4+2) << 8
                       | s.charAt(i*4+3);
        }
    }

    public static Tooltip create(String text, int lifetime, Unit owner) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        Tooltip tooltip;
        (tooltip = new Tooltip()).width = intTable[0];
        if (text.length() < intTable[5]) {
            tooltip.width = intTable[6];
        }

        if (MainCanvas.screenWidth == intTable[7]) {
            tooltip.width = intTable[7];
        }

        // The text is wrapped to the bubble width minus a margin.
        tooltip.textLines = BitmapFont.numberFont.wrapText(text, tooltip.width - intTable[5]);
        tooltip.lifetime = lifetime;
        tooltip.owner = owner;
        // owner must be non-null here, since its position is read straight away.
        tooltip.originX = owner.posX;
        tooltip.originY = owner.posY;
        // Linking the owner to this page is what makes an older page of the same owner remove
        // itself in its next update.
        owner.tooltip = tooltip;
        tooltip.slideOffset = intTable[8];
        activeEffects.addElement(tooltip);
        return tooltip;
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeText(byte[] data) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // Same checksum-guarded decoding as in Menu, returning "" on a mismatch.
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

    @Override
    public final void update() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        if (this.owner != null) {
            // The bubble follows the owner every frame.
            this.originX = this.owner.posX;
            this.originY = this.owner.posY;
            this.anchorOffset = this.owner.height + intTable[5];
        }

        if (this.lifetime > 0) {
            this.lifetime -= intTable[2];
        }

        // The slide offset stops at intTable[2] and never drops below it.
        if (this.slideOffset > intTable[2]) {
            this.slideOffset -= intTable[2];
        }

        // A page is removed when its owner has moved on to another tooltip, when the owner's
        // tooltip was cleared, or when the lifetime reached exactly 0. A negative starting
        // lifetime never reaches 0, so such a page leaves only through its owner.
        if (this.owner != null && this.owner.tooltip != null && this.owner.tooltip != this
                || this.owner != null && this.owner.tooltip == null
                || this.lifetime == 0) {
            queuedEffects.removeElement(this);
            activeEffects.removeElement(this);
        }
    }

    @Override
    public final void onAction(int eventId, Object source) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // The method works on the static activeTooltip rather than on this. Past the last part it
        // clears the owner's link, so the final page removes itself in its next update.
        if (eventId == intTable[4]) {
            int nextIndex = activeTooltip.lineIndex;
            ++nextIndex;
            if (nextIndex >= activeTooltip.lines.length) {
                activeTooltip.owner.tooltip = null;
                activeTooltip = null;
            } else {
                Tooltip next;
                (next = create(activeTooltip.lines[nextIndex], activeTooltip.lifetime, activeTooltip.owner)).lineIndex = nextIndex;
                next.lines = activeTooltip.lines;
                next.animation = activeTooltip.animation;
                activeTooltip = next;
            }
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        int x = this.originX;
        int y = this.originY;
        g.setColor(intTable[9]);
        // The top edge moves up by textLines.length * intTable[12] while the height grows by the
        // same amount, so the bottom edge stays fixed above the owner and extra lines extend
        // upward.
        g.fillRoundRect(x - this.width / intTable[10] - intTable[2], y - this.anchorOffset - intTable[11] + this.slideOffset - this.textLines.length * intTable[12] - intTable[5],
                        this.width + intTable[10], (this.textLines.length + intTable[2]) * intTable[12] + intTable[2], intTable[12], intTable[12]);
        g.setColor(intTable[1]);
        g.drawRoundRect(x - this.width / intTable[10] - intTable[2], y - this.anchorOffset - intTable[11] + this.slideOffset - this.textLines.length * intTable[12] - intTable[5],
                        this.width + intTable[2], (this.textLines.length + intTable[2]) * intTable[12], intTable[12], intTable[12]);
        // The sprite is placed relative to the same base y, below the text block.
        SpriteCache.drawSprite(g, intTable[13], x - intTable[14], y - this.anchorOffset - intTable[11] + this.slideOffset + intTable[10], intTable[1], intTable[15]);

        for (int i = intTable[1]; i < this.textLines.length; ++i) {
            // Each line sits intTable[12] lower than the one before, starting from the top of the
            // text block.
            BitmapFont.condensedFont.drawString(g, this.textLines[i], x, y - this.anchorOffset - intTable[11] + this.slideOffset + i * intTable[12] - this.textLines.length * intTable[12] - intTable[16], intTable[10]);
        }

    }

    private static void initEncodedText() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        byte[] data = new byte[] {
            76,   10,  -17,  -25,  119,  -11,    2,  55,
            51,  -97,  -102,  -57,   95,  -41,   63,  -20,
            116,  -38,   31,   72,  -121,  -91,   82,  71,
            109,  -81,   74,   20,  111,    7,    0,  127,
            42,   42,   79,  -101,  -105,   82,  -94,  74,
            -112,   58,  -5,  33,  -72,   55,  -48,  -113,
            58,  122,  127,  -53,  -10,    5,  -14,  -89,
            -113,  15,  -22,  -79,  -115,  -70,  -96,  -33,
            12,  73,  -81,  59,   55,   36,  -62,  -9,
            -13,  (byte) 91,  -57,  -84
        };
        // This must run before initLookupTable, which packs the decoded string.
        encodedText = decodeText(data);
    }

    static {
        // The order is required: the lookup table is built from encodedText.
        initEncodedText();
        initLookupTable();
    }

}
