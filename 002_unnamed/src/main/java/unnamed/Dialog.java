/*
 * Base for a modal screen with up to three soft-key buttons. handleKey maps platform key codes
 * onto slots of MainCanvas.keyPressed and keyHeld. updateLinks then fires each button whose key is
 * held or that HudController.canSelect accepts, and it resets all keys at the end. render resets
 * the translation and the clip to the whole screen, then draws the separator and the soft keys.
 * The key slot indices come from a constant table decoded at class load.
 */
package unnamed;

public abstract class Dialog
{
    private static int guard;
    /**
     * Each of the three buttons may be null, and updateLinks skips a null one.
     */
    public Button target;
    Button secondary;
    Button tertiary;

    public void updateLinks()
    {
        if (guard != guard) {
            int copy = guard;
        }
        // The key and the pointer release and tap flags are cleared before fire runs, so the
        // action sees no pending press. selectedIndex is set to numbers[7] both before and after
        // the action.
        if (target != null && (MainCanvas.keyHeld[numbers[6]] || HudController.canSelect(target))) {
            MainCanvas.keyHeld[numbers[6]] = numbers[0] != 0;
            MainCanvas.pointerReleased = numbers[0] != 0;
            HudController.selectedIndex = numbers[7];
            MainCanvas.tapCandidate = numbers[0] != 0;
            if (target != null) {
                target.fire();
            }
            HudController.selectedIndex = numbers[7];
        }
        // Buttons are checked in the order target, tertiary, secondary, and more than one of them
        // can fire in the same update.
        if (tertiary != null && (MainCanvas.keyHeld[numbers[5]] || HudController.canSelect(tertiary))) {
            MainCanvas.keyHeld[numbers[5]] = numbers[0] != 0;
            MainCanvas.pointerReleased = numbers[0] != 0;
            HudController.selectedIndex = numbers[7];
            MainCanvas.tapCandidate = numbers[0] != 0;
            if (tertiary != null) {
                tertiary.fire();
            }
            HudController.selectedIndex = numbers[7];
        }
        if (secondary != null && (MainCanvas.keyHeld[numbers[4]] || HudController.canSelect(secondary))) {
            MainCanvas.keyHeld[numbers[4]] = numbers[0] != 0;
            MainCanvas.pointerReleased = numbers[0] != 0;
            MainCanvas.tapCandidate = numbers[0] != 0;
            HudController.selectedIndex = numbers[7];
            if (secondary != null) {
                secondary.fire();
            }
            HudController.selectedIndex = numbers[7];
        }
        // Runs after all three checks, whether or not anything fired.
        MainCanvas.resetKeys();
        MainCanvas.resetKeyFlags();
    }

    public void render(ScaledGraphics graphics)
    {
        if (guard != guard) {
            int copy = guard;
        }
        // Translating by the negated current offset brings the origin back to 0,0 before the clip
        // covers the full screen.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(numbers[0], numbers[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
        ScreenPainter.drawSeparator(graphics);
        ScreenPainter.drawSoftKeys(graphics, tertiary, target, secondary);
    }

    public void handleKey(int keyCode)
    {
        if (guard != guard) {
            int copy = guard;
        }
        switch (keyCode) {
            // Each pair of codes sets both pressed and held for one slot: -2/-39, -1/-38, -6/-21,
            // 10/-5 and -7/-22. Any other code is ignored.
            case -2:
            case -39:
                MainCanvas.keyPressed[numbers[1]] = numbers[2] != 0;
                MainCanvas.keyHeld[numbers[1]] = numbers[2] != 0;
                return;
            case -1:
            case -38:
                MainCanvas.keyPressed[numbers[3]] = numbers[2] != 0;
                MainCanvas.keyHeld[numbers[3]] = numbers[2] != 0;
                return;
            case -6:
            case -21:
                MainCanvas.keyPressed[numbers[5]] = numbers[2] != 0;
                MainCanvas.keyHeld[numbers[5]] = numbers[2] != 0;
                return;
            case 10:
            case -5:
                MainCanvas.keyPressed[numbers[6]] = numbers[2] != 0;
                MainCanvas.keyHeld[numbers[6]] = numbers[2] != 0;
                return;
            case -7:
            case -22:
                MainCanvas.keyPressed[numbers[4]] = numbers[2] != 0;
                MainCanvas.keyHeld[numbers[4]] = numbers[2] != 0;
                return;
            default:
        }
    }

    private static String encoded;
    private static int[] numbers;

    static {
        // The text must be decoded before initNumbers packs it.
        initEncoded();
        initNumbers();
    }

    // Decodes the packed constant data; returns an empty string if the trailing checksum does not match.
    private static String decode(byte[] data)
    {
        if (guard != guard) {
            int copy = guard;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int index = 0; index < length; index++) {
            decoded[index] = (byte) ((data[index] & 255 ^ index * 13 & 255 ^ (key[index * 7 + 3 & 15] & 255)) - (key[index & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (decoded[index] & 255) & 65535;
        }
        // The last two data bytes hold the expected 16-bit checksum, high byte first.
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initEncoded()
    {
        if (guard != guard) {
            int copy = guard;
        }
        encoded = decode(new byte[]{});
    }

    // Packs every four characters of the decoded string into one int.
    private static void initNumbers()
    {
        if (guard != guard) {
            int copy = guard;
        }
        String text = encoded;
        int count = text.length() / 4;
        numbers = new int[count];
        for (int index = 0; index < count; index++) {
            numbers[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
        }
    }
}
