/*
 * Runs one shared text-entry bar: getInstance builds it with two buttons and an input field,
 * startEntry or updateText arm it, and onAction handles the submit and delete actions. Submitting
 * sends the field text together with the stored text through the Dispatcher, at most once per
 * second, then clears the field. Deleting the last character turns input off and calls the
 * listener's onCancel. paint draws the field only while acceptingInput is set.
 */
package unnamed;

public final class TextEntryScreen implements ActionHandler
{
    private static int[] intTable;
    private static String textFieldTitle;
    private static String intTableEncoded;
    private static TextEntryScreen instance;
    private static int opaqueGuard;
    public Button leftButton;
    public Button rightButton;
    public Button header;
    /**
     * Receives onCancel; only startEntry sets it, and submit does nothing while it is null.
     */
    public World listener;
    /**
     * Second string sent with every submit and shown as the field placeholder.
     */
    public String text;
    public TextInputField textField;
    /**
     * Time of the last accepted submit in milliseconds; starting at 0 lets the first submit
     * through.
     */
    private long lastSendTime;
    public boolean acceptingInput;

    static
    {
        // initStrings must run first because initIntTable reads the decoded intTableEncoded.
        initStrings();
        initIntTable();
    }

    protected TextEntryScreen()
    {
        this.acceptingInput = (TextEntryScreen.intTable[0] != 0);
        this.lastSendTime = 0L;
        // The second button is stored in header, carries the right-hand label and sits near the
        // right edge, while rightButton stays null; both buttons sit HudController.slotOffset
        // above the screen bottom, shifted by intTable[2].
        this.leftButton = new Button(EncodedStrings.leftLabel, this, TextEntryScreen.intTable[1], null, TextEntryScreen.intTable[2], MainCanvas.screenHeight - HudController.slotOffset + TextEntryScreen.intTable[2]);
        this.header = new Button(EncodedStrings.rightLabel, this, TextEntryScreen.intTable[3], null, MainCanvas.screenWidth - TextEntryScreen.intTable[4], MainCanvas.screenHeight - HudController.slotOffset + TextEntryScreen.intTable[2]);
        this.rightButton = null;
        (this.textField = new TextInputField()).title = TextEntryScreen.textFieldTitle;
        this.textField.x = TextEntryScreen.intTable[5];
        // The field spans the logical width minus intTable[6], and intTable[8] is passed to
        // setMaxLength.
        this.textField.width = GameCanvas.instance.getLogicalWidth() - TextEntryScreen.intTable[6];
        this.textField.height = HudController.hudWidth + TextEntryScreen.intTable[7];
        this.textField.focused = (TextEntryScreen.intTable[2] != 0);
        this.textField.setMaxLength(TextEntryScreen.intTable[8]);
    }

    private static void initStrings()
    {
        if (TextEntryScreen.opaqueGuard != TextEntryScreen.opaqueGuard)
        {
            final int opaqueGuard = TextEntryScreen.opaqueGuard;
        }
        textFieldTitle = decodeString(new byte[]{});
        intTableEncoded = decodeString(new byte[]{});
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static TextEntryScreen getInstance()
    {
        if (TextEntryScreen.opaqueGuard != TextEntryScreen.opaqueGuard)
        {
            final int opaqueGuard = TextEntryScreen.opaqueGuard;
        }
        if (TextEntryScreen.instance == null)
        {
            return TextEntryScreen.instance = new TextEntryScreen();
        }
        return TextEntryScreen.instance;
    }

    /**
     * The last two input bytes are a big-endian 16-bit checksum of the decoded bytes (n = n*31 +
     * byte mod 65536); a mismatch or a UTF-8 error yields an empty string.
     */
    private static String decodeString(final byte[] array)
    {
        if (TextEntryScreen.opaqueGuard != TextEntryScreen.opaqueGuard)
        {
            final int opaqueGuard = TextEntryScreen.opaqueGuard;
        }
        final byte[] array2 = new byte[array.length - 2];
        final byte[] array3 = {};
        for (int i = 0; i < array2.length; ++i)
        {
            array2[i] = (byte)(((array[i] & 255) ^ (i * 13 & 255) ^ (array3[i * 7 + 3 & 0xF] & 255)) - (array3[i & 0xF] & 255) & 255);
        }
        int n = 0;
        for (int j = 0; j < array2.length; ++j)
        {
            n = (n * 31 + (array2[j] & 255) & 65535);
        }
        if (n != (((array[array2.length] & 255) << 8) | (array[array2.length + 1] & 255)))
        {
            return "";
        }
        try
        {
            return new String(array2, 0, array2.length, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    public final void paint(final ScaledGraphics scaledGraphics)
    {
        if (TextEntryScreen.opaqueGuard != TextEntryScreen.opaqueGuard)
        {
            final int opaqueGuard = TextEntryScreen.opaqueGuard;
        }
        if (this.acceptingInput)
        {
            this.textField.paintText(scaledGraphics);
        }
    }

    public final void startEntry(final int n, final World listener, final String text)
    {
        if (TextEntryScreen.opaqueGuard != TextEntryScreen.opaqueGuard)
        {
            final int opaqueGuard = TextEntryScreen.opaqueGuard;
        }
        // The key code goes straight to the field; the listener is stored and input armed only if
        // the field is then non-empty and no dialog is pending, while text and placeholder are
        // updated in every case.
        this.header.text = EncodedStrings.statusLabel;
        this.text = text;
        this.textField.handleKey(n);
        if (!this.textField.getText().equals("") && MainCanvas.pendingDialog == null)
        {
            this.listener = listener;
            this.acceptingInput = (TextEntryScreen.intTable[2] != 0);
        }
        this.textField.placeholder = text;
    }

    @Override
    public final void onAction(final int n, final Object o)
    {
        if (TextEntryScreen.opaqueGuard != TextEntryScreen.opaqueGuard)
        {
            final int opaqueGuard = TextEntryScreen.opaqueGuard;
        }
        switch (n)
        {
            // Submit action. With lastSendTime 5000, a press at 5600 gives 600 < 1000 and is
            // dropped, while a press at 6000 gives 1000 and is sent.
            case 8000:
                if (this.listener == null)
                {
                    break;
                }
                long currentTimeMillis;
                // ignore submits that come less than a second after the last one
                if ((currentTimeMillis = System.currentTimeMillis()) - this.lastSendTime < 1000L)
                {
                    return;
                }
                this.lastSendTime = currentTimeMillis;
                Dispatcher.getInstance().sendTextPair(this.textField.getText(), this.text);
                // The field is cleared only after its text has been handed to sendTextPair.
                this.textField.setText("");
                this.header.text = EncodedStrings.statusLabel;
                return;
            // Delete action: only when removing a character empties the field is input turned off
            // and the listener told; any other action code is ignored.
            case 8001:
                this.textField.deleteChar();
                if (this.textField.getText().equals(""))
                {
                    this.acceptingInput = (TextEntryScreen.intTable[0] != 0);
                    if (this.listener != null)
                    {
                        this.listener.onCancel();
                    }
                    return;
                }
                break;
        }
    }

    /**
     * Packs four chars per int, high char first; chars beyond the last multiple of four are
     * dropped.
     */
    private static void initIntTable()
    {
        if (TextEntryScreen.opaqueGuard != TextEntryScreen.opaqueGuard)
        {
            final int opaqueGuard = TextEntryScreen.opaqueGuard;
        }
        final String intTableEncoded = TextEntryScreen.intTableEncoded;
        TextEntryScreen.intTable = new int[intTableEncoded.length() / 4];
        for (int i = 0; i < TextEntryScreen.intTable.length; ++i)
        {
            TextEntryScreen.intTable[i] = (intTableEncoded.charAt(i * 4) << 24 | intTableEncoded.charAt(i * 4 + 1) << 16 | intTableEncoded.charAt(i * 4 + 2) << 8 | intTableEncoded.charAt(i * 4 + 3));
        }
    }

    /**
     * Works like startEntry but takes no key and leaves listener unchanged; when no dialog is
     * pending on a touch device it also opens the text box.
     */
    public final void updateText(final String text)
    {
        if (TextEntryScreen.opaqueGuard != TextEntryScreen.opaqueGuard)
        {
            final int opaqueGuard = TextEntryScreen.opaqueGuard;
        }
        this.header.text = EncodedStrings.statusLabel;
        this.text = text;
        if (MainCanvas.pendingDialog == null)
        {
            this.acceptingInput = (TextEntryScreen.intTable[2] != 0);
            if (MainCanvas.touchEnabled)
            {
                this.textField.showTextBox();
            }
        }
        this.textField.placeholder = text;
    }
}
