/*
 * Shows a dialog with word-wrapped text above a text-input panel and places up to three buttons
 * along the bottom of the screen. Its layout numbers come from a static int table that is filled
 * once, at class load, by decoding a packed byte string. Each show method clears and configures
 * the panel, wraps the text, positions the buttons and then registers the dialog as
 * MainCanvas.pendingDialog. Rendering, ticking and key handling go to the panel first and then to
 * the superclass.
 */
package unnamed;

/**
 * Dialog box with multi-line text, a text input panel, and buttons.
 */
public final class DialogScreen extends Dialog {
    // ── Runtime state ──
    public TextInputField  panel;

    /**
     * Stays null until a show method runs; render draws these lines.
     */
    private String[] wrappedLines;

    // ── Number pool decoded from a packed string ──
    private static String _s;
    /**
     * Layout numbers are read by fixed index, for example 4 for the centre divisor and 8 for the
     * button row offset.
     */
    private static int[] _cfg;

    static {
        // _s must be set before _initCfg, which reads it through _str.
        _s = _d(new byte[]{});
        _initCfg();
    }

    // ── Layout ──
    // horizontal inset; smaller on narrow screens
    private int anchorX = _cfg()[0];

    // ── Dialog with text + buttons ──
    public final void showTextWithButtons(String text, Button namePrefix, int inputMode) {
        try {
            panel.setText("");
            panel.setInputMode(inputMode);

            // This is the same width expression render uses for the box, so the wrapped lines fit
            // the drawn box.
            int textW = MainCanvas.screenWidth - (anchorX << _cfg()[5]);
            wrappedLines = BitmapFont.spacedFont.wrapText(text, textW);

            // A new tertiary button is built on every call, so earlier positions are not kept.
            tertiary = new Button(HudController.dialogFrames, MainCanvas.instance, _cfg()[6], null);

            this.target = namePrefix;

            if (tertiary != null) {
                tertiary.posX = MainCanvas.screenWidth / _cfg()[4] - _cfg()[7];
                tertiary.posY = MainCanvas.screenHeight - _cfg()[8];
            }
            if (this.target != null) {
                this.target.posX = MainCanvas.screenWidth / _cfg()[4] - _cfg()[9];
                this.target.posY = MainCanvas.screenHeight - _cfg()[8];
            }
            if (secondary != null) {
                secondary.posX = MainCanvas.screenWidth / _cfg()[4] + _cfg()[10];
                secondary.posY = MainCanvas.screenHeight - _cfg()[8];
            }

            // The dialog is published only after layout succeeds; on an exception the stack trace
            // is printed and pendingDialog is left as it was.
            MainCanvas.pendingDialog = this;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ── Render ──
    @Override
    public final void render(ScaledGraphics g) {
        int textY = MainCanvas.screenHeight - _cfg()[11] - HudController.slotOffset;
        MainCanvas.screenPainter.drawImageTextBox(g,
                anchorX, textY, MainCanvas.screenWidth - (anchorX << _cfg()[5]),
                _cfg()[12], wrappedLines, null);
        panel.paintText(g);
        // The superclass renders after the text and panel, so its output is drawn on top.
        super.render(g);
    }

    @Override
    public final void updateLinks() {
        panel.tick();
        super.updateLinks();
    }

    // ── Dialog with text and the given target only ──
    public final void showText(String text, Button namePrefix, int inputMode) {
        try {
            panel.setText("");
            panel.setInputMode(inputMode);

            int textW = MainCanvas.screenWidth - (anchorX << _cfg()[5]);
            wrappedLines = BitmapFont.spacedFont.wrapText(text, textW);

            this.target = namePrefix;
            // Only the constructor assigns secondary, so after this call secondary stays null in
            // later showTextWithButtons calls as well.
            secondary = null;
            if (this.target != null) {
                this.target.posX = MainCanvas.screenWidth / _cfg()[4] - _cfg()[9];
                this.target.posY = MainCanvas.screenHeight - _cfg()[8];
            }

            MainCanvas.pendingDialog = this;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public DialogScreen() {
        // The narrow-screen inset must be chosen before the panel geometry below reads anchorX.
        if (MainCanvas.screenWidth <= _cfg()[1])
            anchorX = _cfg()[2];
        panel = new TextInputField();
        panel.x = anchorX + _cfg()[2];
        panel.y = MainCanvas.screenHeight - HudController.hudWidth - _cfg()[3];
        panel.width = MainCanvas.screenWidth - _cfg()[4] * (anchorX + _cfg()[2]);
        panel.height = HudController.hudWidth + _cfg()[4];
        panel.focused = _cfg()[5] != 0;
        // The panel's caret is used as the secondary button.
        secondary = panel.caret;
    }

    @Override
    public final void handleKey(int keyCode) {
        panel.handleKey(keyCode);
        super.handleKey(keyCode);
    }

    private static int[] _cfg() {
        return _cfg;
    }
    // Each number is packed as four chars, high byte first
    private static void _initCfg() {
        String s = _str();
        // Four chars make one int, so any trailing chars that don't fill a group are ignored; the
        // chars 0,0,1,44 give 256+44=300.
        _cfg = new int[s.length() / 4];
        for (int i = 0; i < _cfg.length; i++)
            _cfg[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                     | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }
    private static String _str() {
        return _s;
    }
    // Last two bytes hold a checksum of the decoded text
    private static String _d(byte[] d) {
        // The last two bytes hold the checksum, so n counts only the payload.
        int n = d.length - 2;
        byte[] r = new byte[n];
        byte[] k = _k();
        for (int i = 0; i < n; i++) {
            // For i=1 the byte is XORed with 13 and with key[10], then key[1] is subtracted, all
            // mod 256; key indices stay within 0..15.
            r[i] = (byte)((((d[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF)) & 0xFF);
        }
        int c = 0;
        for (int i = 0; i < n; i++) c = (c * 31 + (r[i] & 0xFF)) & 0xFFFF;
        // The checksum must match the big-endian value in the last two bytes; on a mismatch "" is
        // returned, and the table is left with no entries.
        if (c != (((d[n] & 0xFF) << 8) | (d[n + 1] & 0xFF))) return "";
        try { return new String(r, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
    }
    private static byte[] _k() {
        return new byte[]{};
    }
}
