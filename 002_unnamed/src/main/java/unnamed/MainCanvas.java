/*
 * Runs the game's main canvas: it owns the frame-loop thread, turns key and pointer callbacks into
 * static flag arrays and pointer fields that screens poll, and paints the current HudController
 * screen with screen-space overlays on top. It also builds the parallax scenery: setLayout loads
 * layer images and computes their Y positions and scroll shifts, and drawBackground tiles them
 * against World.cameraX. The dialog helpers put text and Buttons on the shared messagePanel and
 * make it pendingDialog, and button presses come back through onAction, which mostly forwards form
 * input to Dispatcher. Nearly every constant is read from the numbers table, which the static
 * initializer unpacks before anything else uses it.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import nso.GameMidlet;

/**
 * Input handling and the pointer hit tests are static and read shared static state. The
 * constructor publishes the object through instance, and getInstance does the same.
 */
public final class MainCanvas extends Widget implements ActionHandler, Runnable {
    /**
     * Time of the latest countdown check. run writes it only while countdownSeconds is positive.
     */
    public static long countdownTime;
    public static Image[] touchButtonImages;
    /**
     * Takes the value of numbers[0] != 0 for a single loop pass once 7800 ms have passed since
     * lastBlinkTime, and numbers[2] != 0 on any other pass.
     */
    public static boolean blinkPhase;
    private static String platformPropertyPrefix;
    public static boolean auxFlag;
    /**
     * While set, drawBackground can replace the scenery with a two-colour strobe, and updateFlash
     * counts flashTimer down to end it.
     */
    public static boolean flashing;
    private static String countMarkerAlt;
    private static long lastBlinkTime;
    /**
     * Together with pointerPressed, gates the isTouchIn* and isPointerOverItem checks. When both
     * read false, those checks return the numbers[2] result without testing coordinates.
     */
    public static boolean pointerReleased;
    public static boolean hudEnabled;
    private static String altSuffix;
    public static int pointerY;
    /**
     * Text after the counter digits in statusText, as found by setStatusText. It is null when no
     * counter was found.
     */
    private static String countSuffix;
    /**
     * X of the scrolling HUD label. The static initializer copies screenWidth before any
     * constructor has set it, so this starts at the int default 0.
     */
    private static int hudOffset;
    /**
     * Background fill colour for the current layout, taken from BackgroundData.colors, or
     * numbers[2] under simple rendering.
     */
    private static int overlayColor;
    private static String touchPropertyKey;
    private static String imageExtension;
    private static String defaultSuffix;
    /**
     * Height of the filled band above the scenery. setLayout derives it from the layer heights and
     * then adds the vertical lift.
     */
    private static int overlayHeight;
    public static boolean narrowTouch;
    public static boolean useAltSuffix;
    private static String layerImagePrefix;
    // Always equal to itself, so the checks on it never run.
    private static int guardValue = 0;
    /**
     * Written by handleKeyPress for the action and digit keys. Neither resetKeyFlags nor resetKeys
     * clears it.
     */
    private static boolean[] keyReleased;
    private static String reportPrefix;
    public static int halfHeight;
    private static String driftImageNameAlt;
    /**
     * Frame images per effect slot. They are loaded once and reused by later instances because the
     * field is static and the load is guarded by a null check.
     */
    private static Image[][] effectFrames;
    /**
     * Written by handleKeyRelease per slot and cleared by resetKeyFlags. For a given key code,
     * both key callbacks index the same slot.
     */
    public static boolean[] keyPressed;
    private static String countdownPrefix;
    public static Image panelImage;
    public static int halfWidth;
    private static long lastFlashTime;
    private static String effectImagePrefix;
    public static HudController currentScreen;
    /**
     * Constant table unpacked by initConstants from encodedNumbers. Indices, loop bounds, flag
     * values and action ids throughout the class read from it, so it must be filled before the
     * other static set-up.
     */
    private static int[] numbers;
    /**
     * Gate for image scenery in drawBackground. setLayout writes numbers[0] != 0 only when images
     * are allowed, and simple rendering writes numbers[2] != 0.
     */
    private static boolean backgroundReady;
    public static MainCanvas instance;
    private static String driftImageNameLate;
    public static MessagePanel messagePanel;
    public static ScreenPainter screenPainter;
    public static boolean musicOn;
    public static boolean modeEnabled;
    public static boolean confirmed;
    public static boolean fullBuild;
    public static boolean inverted;
    public static boolean hudHidden;
    /**
     * Text before the counter digits in statusText. It is null when setStatusText found no
     * counter.
     */
    private static String countPrefix;
    public static Hud hud;
    private static String cursorImageName;
    public static boolean running;
    public static int lastKeyCode;
    /**
     * Right shift per layer index used for parallax: a layer scrolls at World.cameraX >> shift.
     * setLayout replaces it only for the layouts it lists, and other layouts keep the previous
     * table.
     */
    private static int[] shiftTable;
    private static String driftImageName;
    public static Image hudFrame;
    private static String centerImageNameAlt;
    public static boolean pointerPressed;
    private static String defaultStatusText;
    public static int touchButtonHeight;
    public static boolean touchEnabled;
    private static String secondaryFolder;
    public static boolean wideTouch;
    public static int screenHeight;
    public static boolean numberKeysEnabled;
    private static String markerImagePrefix;
    private static String countdownEndKey;
    /**
     * Start of the current one-second countdown interval. After each decrement run resets it to
     * the check time, so each second is measured from when the last one was noticed.
     */
    public static long countdownStartTime;
    private static String centerImageName;
    public static ScrollMenu scrollMenu;
    private static int topLayerY;
    public static boolean noImages;
    public static int pointerX;
    public static int backgroundId;
    /**
     * Coordinates and in-use markers for the slots filled by queueMarker. A slot whose pendingUsed
     * entry equals numbers[9] is free.
     */
    private static int[] pendingX;
    private static MenuScreen menuScreen;
    public static DialogScreen nameInputScreen;
    private ScaledGraphics graphics = new ScaledGraphics();
    public static LevelSelectScreen shopScreen;
    private static int[] pendingUsed;
    /**
     * World position of each effect slot. advanceEffects moves it and drawEffects tests it against
     * the camera.
     */
    private int[] effectX;
    /**
     * Pulse flag. run writes numbers[0] != 0 for one pass once 780 ms have passed since
     * lastFlashTime while it is not already set, and numbers[2] != 0 otherwise.
     */
    public static boolean flashOn;
    /**
     * Stamped by handlePointerMove and handleKeyRelease. isIdle and the idle exit in run compare
     * the clock against it.
     */
    private static long lastInputTime;
    private static String noImagesSettingKey;
    /**
     * Raw text stored by setStatusText. paint shows it as is when no counter position was found in
     * it.
     */
    public static String statusText;
    private static int iconY;
    private static Image overlayImage;
    public static boolean touchPropertyMatched;
    private static int[] pendingY;
    public static AccountScreen mapScreen;
    /**
     * Counted down by numbers[0] on each run pass while it is positive.
     */
    public static int shakeTimer;
    /**
     * Seconds left on the on-screen countdown; zero or below means no countdown. run decrements it
     * once per second and, when it reaches zero, logs, vibrates and calls ReadyLoop.finish.
     */
    public static int countdownSeconds;
    private static String repeatLayerName;
    public static int screenWidth;
    private static int groundY;
    private int[] effectY;
    /**
     * Width of each loaded layer image, used both as the tiling step and as the wrap period for
     * the scroll offset. Entries stay 0 where no image loaded, since setLayout allocates a fresh
     * array.
     */
    private static int[] layerWidths;
    /**
     * Source text for numbers, unpacked four characters per int.
     */
    private static String encodedNumbers;
    private static Image[] markerImages;
    public static int touchButtonWidth;
    private static String altLayerName;
    /**
     * Positions of the drifting overlay copies. scrollLayers moves the X values, and setLayout
     * rebuilds both arrays.
     */
    private static int[] xPositions;
    public static MainMenuScreen inventoryScreen;
    private static int extraLayerY;
    /**
     * Set by requestRestart from any caller. run performs restartGame on the loop thread, and
     * restartGame clears this flag first.
     */
    private static boolean pendingRestart;
    /**
     * Frame counter advanced by run. It wraps to numbers[2] after passing numbers[11], and the
     * idle-exit check happens at that wrap; the cursor frames, the strobe and the overlay drift
     * are derived from it.
     */
    public static int animationTick;
    /**
     * When set, paint skips the current screen and run skips updateSlots, while overlays, dialogs
     * and the rest of the loop keep working.
     */
    public static boolean screenPaused;
    public static boolean broadTouch;
    public static ChoiceDialog ratingInputScreen;
    /**
     * Raised when a touch starts and cleared by handlePointerPress once the pointer strays
     * numbers[15] or more from the press point on either axis.
     */
    public static boolean tapCandidate;
    private static String countMarker;
    private static String touchButtonPrefix;
    private static int iconX;
    /**
     * Modal dialog that receives key input and is rendered above the screen; null means none. The
     * show* helpers set it to messagePanel, and clearScreens and several onAction cases set it
     * back to null.
     */
    public static Dialog pendingDialog;
    private static String touchPropertyValue;
    public static TouchPad touchPad;
    public static int pressY;
    private static int groundTopY;
    public static int flashTimer;
    /**
     * Current frame of each effect slot. numbers[9] marks a free slot.
     */
    private int[] effectFrame;
    /**
     * Write position in the touchEvents ring.
     */
    private static int touchIndex;
    private static int[] yPositions;
    public static Image[] extraImages;
    /**
     * Per-slot key state written by both key callbacks and cleared in bulk by resetKeys.
     */
    public static boolean[] keyHeld;
    private static boolean platformMatched;
    private static Image cursorImage;
    private static int farLayerY;
    private static Image[] layerImages;
    public static volatile int volatileTick;
    /**
     * Ring of recent pointer points filled by handlePointerPress.
     */
    private static Node[] touchEvents;
    private static String choiceTag;
    private static String defaultFolder;
    private static int midLayerY;
    public static int pressX;
    private static Image centerIcon;
    private static String platformPropertyKey;

    static {
        // initStrings must run first because initConstants unpacks encodedNumbers, and the lines
        // after it read numbers.
        initStrings();
        initConstants();
        // Start-up flags come from table entries. The constructor raises touchEnabled again on
        // pointer devices.
        noImages = numbers[2] != 0;
        numberKeysEnabled = numbers[0] != 0;
        useAltSuffix = numbers[0] != 0;
        flashing = numbers[2] != 0;
        touchEnabled = numbers[2] != 0;
        // The three key arrays share the length numbers[28], so any slot index used by the key
        // callbacks must stay below it.
        keyPressed = new boolean[numbers[28]];
        keyReleased = new boolean[numbers[28]];
        keyHeld = new boolean[numbers[28]];
        // For the wrap in handlePointerPress to stay inside this ring, its length numbers[19] has
        // to exceed numbers[14].
        touchEvents = new Node[numbers[19]];
        scrollMenu = new ScrollMenu();
        new LockedVector();
        touchIndex = numbers[2];
        touchButtonImages = new Image[numbers[1]];
        backgroundId = numbers[9];
        lastInputTime = 0L;
        new LockedVector();
        hudEnabled = numbers[2] != 0;
        auxFlag = numbers[2] != 0;
        hudOffset = screenWidth;
    }

    /**
     * Sets up the display mode, screen metrics and device flags, then builds the shared panels,
     * the HUD and the images. Screen sizes are read before anything sized from them. noImages is
     * checked by effect and marker loading before the stored setting may raise it later in this
     * constructor.
     */
    public MainCanvas() {
        GameCanvas.instance.setFullScreenMode(numbers[0] != 0);
        GameCanvas.instance.setScreen(this);
        screenWidth = GameCanvas.instance.getLogicalWidth();
        screenHeight = GameCanvas.instance.getLogicalHeight();
        // halfWidth and halfHeight divide by numbers[1]. initScreenSize repeats these same four
        // assignments.
        halfWidth = screenWidth / numbers[1];
        halfHeight = screenHeight / numbers[1];
        // When the property value starts with platformPropertyPrefix, platformMatched holds
        // numbers[0] & 1, and otherwise numbers[2] & 1. sendReport appends a suffix only when it
        // is set.
        platformMatched = System.getProperty(platformPropertyKey).indexOf(platformPropertyPrefix) == 0
                ? (numbers[0] & 1) != 0 : (numbers[2] & 1) != 0;
        // Touch flags are considered only on pointer devices. narrowTouch and broadTouch split on
        // the same numbers[4] width, so exactly one of those two branches runs.
        if (GameCanvas.instance.hasPointerEvents()) {
            touchEnabled = numbers[0] != 0;
            if (screenWidth >= numbers[3]) {
                wideTouch = numbers[0] != 0;
            }

            if (screenWidth < numbers[4]) {
                narrowTouch = numbers[0] != 0;
            }

            if (screenWidth >= numbers[4]) {
                broadTouch = numbers[0] != 0;
            }

            touchPropertyMatched = checkTouchProperty();
        }

        messagePanel = new MessagePanel();
        screenPainter = new ScreenPainter();
        // Short screens get a different HUD row offset and X, set before Hud is constructed below.
        if (screenHeight <= numbers[5]) {
            Hud.rowOffset = numbers[6];
            HudController.hudX = numbers[7];
        }

        touchPad = new TouchPad();
        // instance is published before Hud, AssetLoader and MenuScreen are created, so code they
        // run that reads MainCanvas.instance sees this object.
        instance = this;
        System.gc();
        hud = new Hud();
        if (!noImages) {
            // effectFrames is static, so a second construction reuses the images. Names join the
            // prefix, the slot and the frame as decimal text; for example, slot 1 and frame 2 give
            // prefix + "12" + extension.
            if (effectFrames == null) {
                effectFrames = new Image[numbers[1]][numbers[8]];
                for (int i = numbers[2]; i < numbers[1]; i++) {
                    for (int frame = numbers[2]; frame < numbers[8]; frame++) {
                        effectFrames[i][frame] = loadImage(effectImagePrefix + i + frame + imageExtension);
                    }
                }
            }

            effectX = new int[numbers[1]];
            effectY = new int[numbers[1]];
            effectFrame = new int[numbers[1]];
            // Marks the two effect slots used by startEffect as free.
            effectFrame[numbers[2]] = effectFrame[numbers[0]] = numbers[9];
        }

        loadMarkers();
        EncodedStrings.setLanguage(numbers[2]);
        TileMap.init();
        cursorImage = loadImage(cursorImageName);
        // Touch devices load the button images and take the control size from the first one. On
        // keypad devices a stored byte can switch on no-image mode instead, which affects only
        // loading done after this point, such as AssetLoader.loadAll and later setLayout calls.
        if (touchEnabled) {
            for (int i = numbers[2]; i < numbers[1]; i++) {
                touchButtonImages[i] = loadImage(touchButtonPrefix + i + imageExtension);
            }

            touchButtonWidth = ScaledGraphics.getImageWidth(touchButtonImages[numbers[2]]);
            touchButtonHeight = ScaledGraphics.getImageHeight(touchButtonImages[numbers[2]]);
            ScaledGraphics.getImageWidth(touchButtonImages[numbers[0]]);
            ScaledGraphics.getImageHeight(touchButtonImages[numbers[0]]);
        } else if (RecordStorage.readByte(noImagesSettingKey) == numbers[0]) {
            noImages = numbers[0] != 0;
        }

        AssetLoader.loadAll();
        if (GameCanvas.instance.hasPointerEvents()) {
            new LockedVector();
        }

        HudController.updateOffset();
        menuScreen = new MenuScreen();
    }

    /**
     * Draws each active effect slot whose position passes isInCameraView, using that slot's
     * current frame image. advanceEffects is what moves the effects on.
     */
    public final void drawEffects(ScaledGraphics gfx) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (!noImages) {
            for (int i = numbers[2]; i < numbers[1]; i++) {
                if (effectFrame[i] != numbers[9] && isInCameraView(effectX[i], effectY[i])) {
                    gfx.drawImage(effectFrames[i][effectFrame[i]], effectX[i], effectY[i], numbers[14]);
                }
            }
        }
    }

    /**
     * Clearing all three makes paint fall back to countdownPrefix or defaultStatusText.
     */
    public static void clearStatusText() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        statusText = null;
        countPrefix = null;
        countSuffix = null;
    }

    /**
     * Steps each active effect by numbers[0] frames and frees the slot once the frame index
     * reaches numbers[8]. Slot 0 drifts left and the other slot drifts right, and both move up, so
     * after k calls an effect in slot 0 sits k * numbers[0] left of and above its start.
     */
    public final void advanceEffects() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (!noImages) {
            for (int i = numbers[2]; i < numbers[1]; i++) {
                if (effectFrame[i] != numbers[9]) {
                    effectFrame[i] += numbers[0];
                    if (effectFrame[i] >= numbers[8]) {
                        effectFrame[i] = numbers[9];
                    }

                    if (i == 0) {
                        effectX[i] -= numbers[0];
                    } else {
                        effectX[i] += numbers[0];
                    }

                    effectY[i] -= numbers[0];
                }
            }
        }
    }

    /**
     * Draws the status bar, then a one-line label over a filled strip at the top. When the label
     * is wider than the screen it scrolls as a marquee: hudOffset drops by numbers[0] per draw and
     * jumps back to screenWidth once it falls below numbers[47]. A label that fits never changes
     * hudOffset, because the decrement sits behind the width test.
     */
    private static void drawHud(ScaledGraphics gfx) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (!hudEnabled) {
            return;
        }

        World.drawStatusBar(gfx);
        if (BitmapFont.actionFont.measureWidth(EncodedStrings.statusLabel) > screenWidth
                && (hudOffset -= numbers[0]) < numbers[47]) {
            hudOffset = screenWidth;
        }

        gfx.setColor(numbers[2]);
        gfx.fillRect(numbers[2], numbers[2], screenWidth, numbers[23]);
        BitmapFont.actionFont.drawString(gfx, EncodedStrings.statusLabel, hudOffset + numbers[32], numbers[14], numbers[2]);
        // The frame image is drawn last so it sits over the label.
        gfx.drawImage(hudFrame, numbers[2], numbers[2], numbers[2]);
    }

    /**
     * Clears keyPressed and pointerReleased. keyHeld and keyReleased are left as they are.
     */
    public static void resetKeyFlags() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        for (int i = numbers[2]; i < numbers[28]; i++) {
            keyPressed[i] = numbers[2] != 0;
        }

        pointerReleased = numbers[2] != 0;
    }

    /**
     * Same as showInfo, with the menu title: a timed panel with no buttons and the indicator on.
     */
    public static void showMainMenu() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        messagePanel.timer = numbers[49];
        messagePanel.setText(EncodedStrings.menuTitle, null, null, null);
        pendingDialog = messagePanel;
        messagePanel.showIndicator = numbers[0] != 0;
    }

    /**
     * Puts the single Button second among setText's three button arguments.
     */
    public static void showSingle(String message, Button item) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        messagePanel.setText(message, null, item, null);
        pendingDialog = messagePanel;
    }

    /**
     * Starts a touch gesture: raises pointerPressed and tapCandidate and stamps lastInputTime. It
     * records the point as the press origin, which handlePointerPress measures drift from, and as
     * the current pointer.
     */
    @Override
    protected final void handlePointerMove(int x, int y) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        pointerPressed = numbers[0] != 0;
        tapCandidate = numbers[0] != 0;
        lastInputTime = System.currentTimeMillis();
        pressX = x;
        pressY = y;
        pointerX = x;
        pointerY = y;
    }

    /**
     * Paints one frame through the shared ScaledGraphics wrapper. The current screen draws in its
     * own coordinates; translation and clip are then reset to the full screen, so the banner,
     * dialog or menu, countdown text and HUD are placed in screen space. Any exception ends the
     * frame quietly, so a failing screen does not stop later repaints.
     */
    @Override
    protected final void paint(Graphics g) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        graphics.graphics = g;
        try {
            if (currentScreen != null && !screenPaused) {
                currentScreen.paint(graphics);
                graphics.setClip(numbers[2], numbers[2], screenWidth, screenHeight);
            }

            // Translating by minus the current offset returns the origin to (0, 0), whatever
            // translation the screen left behind.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.setClip(numbers[2], numbers[2], screenWidth, screenHeight);
            StatusBanner.draw(graphics);
            // A dialog hides the scroll menu, so the two are not drawn in the same frame.
            if (pendingDialog != null) {
                pendingDialog.render(graphics);
            } else if (scrollMenu.active) {
                scrollMenu.paint(graphics);
            }

            // showInfo only changes messagePanel and makes it pendingDialog; this frame's dialog
            // was already rendered above, so the new text shows from the next paint. The text
            // prefers countPrefix + seconds + countSuffix, then the raw statusText, then
            // countdownPrefix + seconds. For example, the prefix "Wait ", 5 seconds and the suffix
            // " s" give "Wait 5 s".
            if (countdownSeconds > 0) {
                showInfo(countPrefix != null ? countPrefix + countdownSeconds + countSuffix
                        : statusText != null ? statusText
                        : new StringBuilder(countdownPrefix).append(countdownSeconds).append("").toString());
            } else if (ReadyLoop.waiting && currentScreen != World.instance) {
                showInfo(statusText != null ? statusText : defaultStatusText);
            }

            drawHud(graphics);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Claims the first marker slot if it is free, otherwise the second, by replacing its
     * numbers[9] free marker with numbers[2]. It returns the numbers[2] result when images are off
     * or both slots are taken, and the numbers[0] result when a slot was claimed.
     */
    public static boolean queueMarker(int x, int y) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (noImages) {
            return numbers[2] != 0;
        }

        int slot = pendingUsed[numbers[2]] == numbers[9] ? numbers[2] : numbers[0];
        if (pendingUsed[slot] != numbers[9]) {
            return numbers[2] != 0;
        }

        pendingUsed[slot] = numbers[2];
        pendingX[slot] = x;
        pendingY[slot] = y;
        return numbers[0] != 0;
    }

    /**
     * Records a key press: each code or pair of codes maps to one slot, numbers[2] != 0 goes into
     * keyHeld, and for action and digit keys numbers[0] != 0 goes into keyReleased. Codes 48 to
     * 57, 35 and 42 are the MIDP number, pound and star keys. Digits 1 to 6 and 8 count only on
     * the world screen with number keys on and no text entry active, while 0, 7 and 9 count
     * anywhere. handleKeyRelease uses the same slots, so change both switches together.
     */
    @Override
    public final void handleKeyPress(int keyCode) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        // Resets lastKeyCode. Unlike handleKeyRelease, this callback does not stamp lastInputTime.
        lastKeyCode = numbers[2];
        switch (keyCode) {
            // The paired case labels share one slot, so both codes act as the same key.
            case -39:
            case -2:
                keyHeld[numbers[24]] = numbers[2] != 0;
                return;
            case -38:
            case -1:
                keyHeld[numbers[1]] = numbers[2] != 0;
                return;
            case -22:
            case -7:
                keyHeld[numbers[33]] = numbers[2] != 0;
                keyReleased[numbers[33]] = numbers[0] != 0;
                return;
            case -21:
            case -6:
                keyHeld[numbers[26]] = numbers[2] != 0;
                keyReleased[numbers[26]] = numbers[0] != 0;
                return;
            case -5:
            case 10:
                keyHeld[numbers[8]] = numbers[2] != 0;
                keyReleased[numbers[8]] = numbers[0] != 0;
                return;
            case -4:
                keyHeld[numbers[22]] = numbers[2] != 0;
                return;
            case -3:
                keyHeld[numbers[19]] = numbers[2] != 0;
                return;
            case 35:
                keyHeld[numbers[25]] = numbers[2] != 0;
                keyReleased[numbers[25]] = numbers[0] != 0;
                return;
            case 42:
                keyHeld[numbers[15]] = numbers[2] != 0;
                keyReleased[numbers[15]] = numbers[0] != 0;
                return;
            case 48:
                keyHeld[numbers[2]] = numbers[2] != 0;
                keyReleased[numbers[2]] = numbers[0] != 0;
                return;
            case 49:
                if (currentScreen == World.instance && numberKeysEnabled && !TextEntryScreen.getInstance().acceptingInput) {
                    keyHeld[numbers[0]] = numbers[2] != 0;
                    keyReleased[numbers[0]] = numbers[0] != 0;
                }
                return;
            case 50:
                if (currentScreen == World.instance && numberKeysEnabled && !TextEntryScreen.getInstance().acceptingInput) {
                    keyHeld[numbers[1]] = numbers[2] != 0;
                    keyReleased[numbers[1]] = numbers[0] != 0;
                }
                return;
            case 51:
                if (currentScreen == World.instance && numberKeysEnabled && !TextEntryScreen.getInstance().acceptingInput) {
                    keyHeld[numbers[14]] = numbers[2] != 0;
                    keyReleased[numbers[14]] = numbers[0] != 0;
                }
                return;
            case 52:
                if (currentScreen == World.instance && numberKeysEnabled && !TextEntryScreen.getInstance().acceptingInput) {
                    keyHeld[numbers[19]] = numbers[2] != 0;
                    keyReleased[numbers[19]] = numbers[0] != 0;
                }
                return;
            case 53:
                if (currentScreen == World.instance && numberKeysEnabled && !TextEntryScreen.getInstance().acceptingInput) {
                    keyHeld[numbers[8]] = numbers[2] != 0;
                    keyReleased[numbers[8]] = numbers[0] != 0;
                }
                // break has the same effect as return here, since nothing follows the switch.
                break;
            case 54:
                if (currentScreen == World.instance && numberKeysEnabled && !TextEntryScreen.getInstance().acceptingInput) {
                    keyHeld[numbers[22]] = numbers[2] != 0;
                    keyReleased[numbers[22]] = numbers[0] != 0;
                }
                return;
            case 55:
                keyHeld[numbers[16]] = numbers[2] != 0;
                keyReleased[numbers[16]] = numbers[0] != 0;
                return;
            case 56:
                if (currentScreen == World.instance && numberKeysEnabled && !TextEntryScreen.getInstance().acceptingInput) {
                    keyHeld[numbers[24]] = numbers[2] != 0;
                    keyReleased[numbers[24]] = numbers[0] != 0;
                }
                return;
            case 57:
                keyHeld[numbers[35]] = numbers[2] != 0;
                keyReleased[numbers[35]] = numbers[0] != 0;
                return;
            default:
                break;
        }
    }

    /**
     * Builds a three-button panel: OK and an unlabelled middle button both fire actionO with objO,
     * and cancel fires actionP with objP.
     */
    public static void showChoices(String message, int actionO, Object objO, int actionP, Object objP) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        choiceTag.concat(String.valueOf(actionP));
        messagePanel.setText(message, new Button(EncodedStrings.okLabel, instance, actionO, objO),
                new Button("", instance, actionO, objO), new Button(EncodedStrings.cancelLabel, instance, actionP, objP));
        pendingDialog = messagePanel;
    }

    /**
     * Clears keyHeld only; resetKeyFlags resets keyPressed separately.
     */
    public static void resetKeys() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        for (int i = numbers[2]; i < numbers[28]; i++) {
            keyHeld[i] = numbers[2] != 0;
        }
    }

    /**
     * Gives the numbers[0] result once 800 ms or more have passed since the last stamped input;
     * for example, input at t=1000 reads as idle from t=1800. Key presses do not stamp the time;
     * only key releases and touch starts do.
     */
    public static boolean isIdle() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (System.currentTimeMillis() - lastInputTime >= 800L) {
            return numbers[0] != 0;
        }

        return numbers[2] != 0;
    }

    /**
     * Screen-space hit test on the last pointer point, with inclusive edges. With x 10 and w 20,
     * pointerX from 10 through 30 matches, so the area is w + 1 pixels wide. The body is the same
     * as isTouchInRectChecked.
     */
    public static boolean isTouchInRectAlt(int x, int y, int w, int h) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (!pointerPressed && !pointerReleased) {
            return numbers[2] != 0;
        }

        if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h) {
            return numbers[0] != 0;
        }

        return numbers[2] != 0;
    }

    /**
     * Starts run on a new thread. Each call starts another loop over the same static state.
     */
    public final void startThread() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        new Thread(this).start();
    }

    /**
     * Timed panel with no buttons; the body is the same as showInfo and showMainMenu.
     */
    public static void showHint(String message) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        messagePanel.timer = numbers[49];
        messagePanel.setText(message, null, null, null);
        pendingDialog = messagePanel;
        messagePanel.showIndicator = numbers[0] != 0;
    }

    /**
     * Tests a world point against the camera rectangle with inclusive edges, the bottom edge
     * reaching numbers[53] past the view. For example, camera X 100 and view width 176 accept x
     * from 100 to 276.
     */
    public static boolean isInCameraView(int x, int y) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (x < World.cameraX) {
            return numbers[2] != 0;
        }

        if (x > World.cameraX + World.viewWidth) {
            return numbers[2] != 0;
        }

        if (y < World.cameraY) {
            return numbers[2] != 0;
        }

        if (y <= World.cameraY + World.viewHeight + numbers[53]) {
            return numbers[0] != 0;
        }

        return numbers[2] != 0;
    }

    /**
     * Fills or tiles the scenery for backgroundId, using the positions, shifts and images that
     * setLayout prepared. Simple rendering, the platform ids in numbers[0] and numbers[1], and a
     * missing or cleared image set all fall back to plain fills, and flashing replaces the scenery
     * with a strobe. Otherwise the image scenery splits into three id ranges, each with its own
     * draw order.
     */
    public static void drawBackground(ScaledGraphics gfx) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (Game.simpleRender) {
            gfx.setColor(numbers[2]);
            gfx.fillRect(numbers[2], numbers[2], World.viewWidth, World.viewHeight);
            return;
        }

        // Only platforms other than numbers[0] and numbers[1] get scenery; those two go to the
        // plain fill at the end.
        if (Game.platformId != numbers[0] && Game.platformId != numbers[1]) {
            if (flashing) {
                // The strobe follows animationTick: ticks whose remainder modulo numbers[15]
                // exceeds numbers[16] use colour numbers[17].
                if (animationTick % numbers[15] > numbers[16]) {
                    gfx.setColor(numbers[17]);
                } else {
                    gfx.setColor(numbers[2]);
                }

                gfx.fillRect(numbers[2], numbers[2], World.viewWidth, World.viewHeight);
                return;
            }

            // clearBackgroundImages nulls layerImages, which sends drawing to the overlayColor
            // fill below until setLayout loads images again.
            if (backgroundReady && !noImages && layerImages != null) {
                gfx.setColor(overlayColor);
                gfx.fillRect(numbers[2], numbers[2], World.viewWidth, overlayHeight);
                if (backgroundId >= 0 && backgroundId <= numbers[0]) {
                    if (layerImages[numbers[2]] != null) {
                        // Parallax tiling starts at minus the shifted camera X modulo the period,
                        // so the first tile begins at or left of 0, and tiles repeat until past
                        // the view width. In this range the step is the literal 24 while the
                        // period comes from numbers[18].
                        for (int x = -((World.cameraX >> numbers[0]) % numbers[18]); x < World.viewWidth; x += 24) {
                            gfx.drawImage(layerImages[numbers[2]], x, farLayerY, numbers[2]);
                        }
                    }

                    if (layerImages[numbers[0]] != null) {
                        for (int x = -((World.cameraX >> numbers[1]) % numbers[18]); x < World.viewWidth; x += 24) {
                            gfx.drawImage(layerImages[numbers[0]], x, midLayerY, numbers[2]);
                        }
                    }

                    if (layerImages[numbers[14]] != null) {
                        for (int x = -((World.cameraX >> numbers[19]) % numbers[20]); x < World.viewWidth; x += 64) {
                            gfx.drawImage(layerImages[numbers[14]], x, extraLayerY, numbers[2]);
                        }
                    }

                    // The first range draws back to front: far, mid and extra layers, then the
                    // centre icon and the drifting overlay copies, with the top layer last.
                    if (centerIcon != null) {
                        gfx.drawImage(centerIcon, iconX, iconY, numbers[14]);
                    }

                    if (overlayImage != null) {
                        for (int i = numbers[2]; i < numbers[1]; i++) {
                            gfx.drawImage(overlayImage, xPositions[i], yPositions[i], numbers[14]);
                        }
                    }

                    if (layerImages[numbers[1]] != null) {
                        for (int x = -((World.cameraX >> numbers[14]) % numbers[21]); x < World.viewWidth; x += 192) {
                            gfx.drawImage(layerImages[numbers[1]], x, topLayerY, numbers[2]);
                        }
                        return;
                    }
                } else if (backgroundId >= numbers[1] && backgroundId <= numbers[22]) {
                    if (centerIcon != null) {
                        gfx.drawImage(centerIcon, iconX, iconY, numbers[14]);
                    }

                    if (overlayImage != null) {
                        // This range iterates the full xPositions length, which setLayout makes
                        // longer for background numbers[1].
                        for (int i = numbers[2]; i < xPositions.length; i++) {
                            gfx.drawImage(overlayImage, xPositions[i], yPositions[i], numbers[14]);
                        }
                    }

                    // Background numbers[1] shows only the icon and overlays. The other ids draw
                    // the extra, top, ground-top and ground layers, each tiled by its own width
                    // and shift. For example, cameraX 300, shift 2 and width 64 give 75 % 64 = 11,
                    // so tiles start at -11, then 53, 117 and so on.
                    if (backgroundId != numbers[1]) {
                        if (layerImages[numbers[14]] != null) {
                            for (int x = -((World.cameraX >> shiftTable[numbers[14]]) % layerWidths[numbers[14]]); x < World.viewWidth; x += layerWidths[numbers[14]]) {
                                gfx.drawImage(layerImages[numbers[14]], x, extraLayerY, numbers[2]);
                            }
                        }

                        if (layerImages[numbers[1]] != null) {
                            for (int x = -((World.cameraX >> shiftTable[numbers[1]]) % layerWidths[numbers[1]]); x < World.viewWidth; x += layerWidths[numbers[1]]) {
                                gfx.drawImage(layerImages[numbers[1]], x, topLayerY, numbers[2]);
                            }
                        }

                        if (layerImages[numbers[0]] != null) {
                            for (int x = -((World.cameraX >> shiftTable[numbers[0]]) % layerWidths[numbers[0]]); x < World.viewWidth; x += layerWidths[numbers[0]]) {
                                gfx.drawImage(layerImages[numbers[0]], x, groundTopY, numbers[2]);
                            }
                        }

                        if (layerImages[numbers[2]] != null) {
                            for (int x = -((World.cameraX >> shiftTable[numbers[2]]) % layerWidths[numbers[2]]); x < World.viewWidth; x += layerWidths[numbers[2]]) {
                                gfx.drawImage(layerImages[numbers[2]], x, groundY, numbers[2]);
                            }
                            return;
                        }
                    }
                } else if (backgroundId >= numbers[16] && backgroundId <= numbers[23]) {
                    gfx.setColor(overlayColor);
                    gfx.fillRect(numbers[2], numbers[2], World.viewWidth, World.viewHeight);
                    if (backgroundId != numbers[24] && layerImages[numbers[14]] != null) {
                        for (int x = -((World.cameraX >> shiftTable[numbers[14]]) % layerWidths[numbers[14]]); x < World.viewWidth; x += layerWidths[numbers[14]]) {
                            if (backgroundId != numbers[25] && backgroundId != numbers[26]) {
                                gfx.drawImage(layerImages[numbers[14]], x, extraLayerY, numbers[2]);
                            } else {
                                gfx.drawImage(layerImages[numbers[14]], x, World.viewHeight - ScaledGraphics.getImageHeight(layerImages[numbers[14]]), numbers[2]);
                            }
                        }
                    }

                    if (backgroundId != numbers[24] && backgroundId != numbers[25] && backgroundId != numbers[26] && layerImages[numbers[1]] != null) {
                        // For terrain numbers[27] the top layer is drawn once at X = viewWidth
                        // instead of being tiled.
                        if (TileMap.terrainType == numbers[27]) {
                            gfx.drawImage(layerImages[numbers[1]], World.viewWidth, topLayerY, numbers[2]);
                        } else {
                            for (int x = -((World.cameraX >> shiftTable[numbers[1]]) % layerWidths[numbers[1]]); x < World.viewWidth; x += layerWidths[numbers[1]]) {
                                // Background numbers[28] draws the top layer numbers[26] lower.
                                if (backgroundId == numbers[28]) {
                                    gfx.drawImage(layerImages[numbers[1]], x, topLayerY + numbers[26], numbers[2]);
                                } else {
                                    gfx.drawImage(layerImages[numbers[1]], x, topLayerY, numbers[2]);
                                }
                            }
                        }
                    }

                    if (backgroundId != numbers[25] && backgroundId != numbers[26] && layerImages[numbers[0]] != null
                            && TileMap.terrainType != numbers[29]) {
                        for (int x = -((World.cameraX >> shiftTable[numbers[0]]) % layerWidths[numbers[0]]); x < World.viewWidth; x += layerWidths[numbers[0]]) {
                            gfx.drawImage(layerImages[numbers[0]], x, groundTopY, numbers[2]);
                        }
                    }

                    // Terrains numbers[27] and numbers[30] get a solid numbers[31] band starting
                    // numbers[32] below groundY. It is painted before the ground layer, which is
                    // drawn over it.
                    if (TileMap.terrainType == numbers[27] || TileMap.terrainType == numbers[30]) {
                        gfx.setColor(numbers[31]);
                        gfx.fillRect(numbers[2], groundY + numbers[32], World.viewWidth, World.viewHeight);
                    }

                    if (layerImages[numbers[2]] != null) {
                        for (int x = -((World.cameraX >> shiftTable[numbers[2]]) % layerWidths[numbers[2]]); x < World.viewWidth; x += layerWidths[numbers[2]]) {
                            gfx.drawImage(layerImages[numbers[2]], x, groundY, numbers[2]);
                        }
                    }

                    if (overlayImage != null) {
                        // Backgrounds numbers[33] and numbers[6] raise the overlay copies by
                        // numbers[34].
                        if (backgroundId != numbers[33] && backgroundId != numbers[6]) {
                            for (int i = numbers[2]; i < numbers[1]; i++) {
                                gfx.drawImage(overlayImage, xPositions[i], yPositions[i], numbers[14]);
                            }
                            return;
                        }

                        for (int i = numbers[2]; i < numbers[1]; i++) {
                            gfx.drawImage(overlayImage, xPositions[i], yPositions[i] - numbers[34], numbers[14]);
                        }
                        return;
                    }
                }
                return;
            }

            // Reached when images are off, the scenery is not ready, or the images were cleared.
            gfx.setColor(overlayColor);
            gfx.fillRect(numbers[2], numbers[2], World.viewWidth, World.viewHeight);
            return;
        }

        gfx.setColor(numbers[2]);
        gfx.fillRect(numbers[2], numbers[2], World.viewWidth, World.viewHeight);
    }

    /**
     * The yes button carries payload to action numbers[51], and the no button fires numbers[12]
     * with no data. Unlike the static helpers, both buttons report to this instance.
     */
    public final void showConfirm(String yesLabel, String noLabel, String payload, String message) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        messagePanel.setText(message, new Button(yesLabel, this, numbers[51], payload), null, new Button(noLabel, this, numbers[12], null));
        pendingDialog = messagePanel;
    }

    /**
     * Handles the release side. It stamps lastInputTime and records lastKeyCode for codes in the
     * table's key ranges. With a dialog open the key goes only to pendingDialog and lastKeyCode is
     * reset. Otherwise the current screen is told first, then numbers[0] != 0 is written into
     * keyHeld and keyPressed for the key's slot.
     */
    @Override
    public final void handleKeyRelease(int keyCode) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        lastInputTime = System.currentTimeMillis();
        if (keyCode >= numbers[37] && keyCode <= numbers[42] || keyCode >= numbers[43] && keyCode <= numbers[44]
                || keyCode == numbers[15] || keyCode == numbers[24] || keyCode == numbers[33] || keyCode == numbers[45]) {
            lastKeyCode = keyCode;
        }

        if (pendingDialog != null) {
            pendingDialog.handleKey(keyCode);
            lastKeyCode = numbers[2];
            return;
        }

        // When no dialog is open, currentScreen must be non-null at this point.
        currentScreen.onIndexChanged(keyCode);
        switch (keyCode) {
            case -39:
            case -2:
                if (currentScreen instanceof World) {
                    Unit.getInstance();
                }
                keyHeld[numbers[24]] = numbers[0] != 0;
                keyPressed[numbers[24]] = numbers[0] != 0;
                return;
            case -38:
            case -1:
                if (currentScreen instanceof World) {
                    Unit.getInstance();
                }
                keyHeld[numbers[1]] = numbers[0] != 0;
                keyPressed[numbers[1]] = numbers[0] != 0;
                return;
            case -22:
            case -7:
                keyHeld[numbers[33]] = numbers[0] != 0;
                keyPressed[numbers[33]] = numbers[0] != 0;
                return;
            case -21:
            case -6:
                keyHeld[numbers[26]] = numbers[0] != 0;
                keyPressed[numbers[26]] = numbers[0] != 0;
                return;
            // Fire/select goes to the text screen as action numbers[46] while text entry is
            // accepting input. Otherwise, outside the tutorial and with a target present, the
            // target tile is sent through Dispatcher before the slot is set.
            case -5:
            case 10:
                if (TextEntryScreen.getInstance().acceptingInput) {
                    TextEntryScreen.getInstance().onAction(numbers[46], null);
                    return;
                }
                if (currentScreen instanceof World) {
                    Unit.getInstance();
                }
                if (!World.isTutorialActive() && Unit.getInstance().target != null) {
                    Dispatcher.getInstance().sendShorts(Unit.getInstance().target.tileX, Unit.getInstance().target.tileY);
                }
                keyHeld[numbers[8]] = numbers[0] != 0;
                keyPressed[numbers[8]] = numbers[0] != 0;
                return;
            case -4:
                if (currentScreen instanceof World) {
                    Unit.getInstance();
                }
                keyHeld[numbers[22]] = numbers[0] != 0;
                keyPressed[numbers[22]] = numbers[0] != 0;
                return;
            case -3:
                if (currentScreen instanceof World) {
                    Unit.getInstance();
                }
                keyHeld[numbers[19]] = numbers[0] != 0;
                keyPressed[numbers[19]] = numbers[0] != 0;
                return;
            case 35:
                keyHeld[numbers[25]] = numbers[0] != 0;
                keyPressed[numbers[25]] = numbers[0] != 0;
                return;
            case 42:
                keyHeld[numbers[15]] = numbers[0] != 0;
                keyPressed[numbers[15]] = numbers[0] != 0;
                return;
            case 48:
                keyHeld[numbers[2]] = numbers[0] != 0;
                keyPressed[numbers[2]] = numbers[0] != 0;
                return;
            case 49:
                if (currentScreen == World.instance && numberKeysEnabled && !TextEntryScreen.getInstance().acceptingInput) {
                    keyHeld[numbers[0]] = numbers[0] != 0;
                    keyPressed[numbers[0]] = numbers[0] != 0;
                }
                return;
            case 50:
                // Digits 2, 4, 5, 6 and 8 are also ignored here while World.inputLocked is set;
                // digits 1 and 3 are not.
                if (currentScreen == World.instance && numberKeysEnabled && !TextEntryScreen.getInstance().acceptingInput && !World.inputLocked) {
                    keyHeld[numbers[1]] = numbers[0] != 0;
                    keyPressed[numbers[1]] = numbers[0] != 0;
                }
                return;
            case 51:
                if (currentScreen == World.instance && numberKeysEnabled && !TextEntryScreen.getInstance().acceptingInput) {
                    keyHeld[numbers[14]] = numbers[0] != 0;
                    keyPressed[numbers[14]] = numbers[0] != 0;
                }
                return;
            case 52:
                if (currentScreen == World.instance && numberKeysEnabled && !TextEntryScreen.getInstance().acceptingInput && !World.inputLocked) {
                    keyHeld[numbers[19]] = numbers[0] != 0;
                    keyPressed[numbers[19]] = numbers[0] != 0;
                }
                return;
            case 53:
                if (currentScreen == World.instance && numberKeysEnabled && !TextEntryScreen.getInstance().acceptingInput && !World.inputLocked) {
                    keyHeld[numbers[8]] = numbers[0] != 0;
                    keyPressed[numbers[8]] = numbers[0] != 0;
                }
                break;
            case 54:
                if (currentScreen == World.instance && numberKeysEnabled && !TextEntryScreen.getInstance().acceptingInput && !World.inputLocked) {
                    keyHeld[numbers[22]] = numbers[0] != 0;
                    keyPressed[numbers[22]] = numbers[0] != 0;
                }
                return;
            case 55:
                keyHeld[numbers[16]] = numbers[0] != 0;
                keyPressed[numbers[16]] = numbers[0] != 0;
                return;
            case 56:
                if (currentScreen == World.instance && numberKeysEnabled && !TextEntryScreen.getInstance().acceptingInput && !World.inputLocked) {
                    keyHeld[numbers[24]] = numbers[0] != 0;
                    keyPressed[numbers[24]] = numbers[0] != 0;
                }
                return;
            case 57:
                keyHeld[numbers[35]] = numbers[0] != 0;
                keyPressed[numbers[35]] = numbers[0] != 0;
                return;
            default:
                break;
        }
    }

    /**
     * Tracks the pointer during a touch. tapCandidate is cleared once either axis has moved
     * numbers[15] or more from the press origin; for example, a press at (40, 40) now at (40, 52)
     * has moved 12 on Y. The current point is then updated and appended to the touchEvents ring.
     */
    @Override
    protected final void handlePointerPress(int x, int y) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (TrigMath.absolute(x - pressX) >= numbers[15] || TrigMath.absolute(y - pressY) >= numbers[15]) {
            tapCandidate = numbers[2] != 0;
        }

        pointerX = x;
        pointerY = y;
        // Increments first, then wraps: the index moves on from numbers[2] and returns to
        // numbers[2] after passing numbers[14].
        if ((touchIndex += numbers[0]) > numbers[14]) {
            touchIndex = numbers[2];
        }

        touchEvents[touchIndex] = new Node(x, y);
    }

    /**
     * Re-reads the logical screen size and builds fresh instances of the five form screens,
     * dropping any state the previous ones held. The onAction input cases read nameInputScreen and
     * ratingInputScreen, so this must run before those actions fire.
     */
    public static void initScreenSize() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        screenWidth = GameCanvas.instance.getLogicalWidth();
        screenHeight = GameCanvas.instance.getLogicalHeight();
        halfWidth = screenWidth / numbers[1];
        halfHeight = screenHeight / numbers[1];
        mapScreen = new AccountScreen();
        shopScreen = new LevelSelectScreen();
        inventoryScreen = new MainMenuScreen();
        nameInputScreen = new DialogScreen();
        ratingInputScreen = new ChoiceDialog();
    }

    /**
     * Same test as isTouchInRectAlt.
     */
    public static boolean isTouchInRectChecked(int x, int y, int w, int h) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (!pointerPressed && !pointerReleased) {
            return numbers[2] != 0;
        }

        if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h) {
            return numbers[0] != 0;
        }

        return numbers[2] != 0;
    }

    /**
     * Logs a stats line: reportPrefix, then the application name and version joined by a colon.
     * When platformMatched is set, one of two suffixes is added, chosen by useAltSuffix.
     */
    public static void sendReport(int code) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        String report = reportPrefix + Bootstrap.appName + ":" + Bootstrap.appVersion;
        if (platformMatched) {
            if (!useAltSuffix) {
                report = report + defaultSuffix;
            } else {
                report = report + altSuffix;
            }
        }

        DebugLog.logStats(report);
    }

    /**
     * Untimed variant, with timer numbers[2] and a back button bound to action numbers[50].
     */
    public static void showRetryAlt(String message) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        messagePanel.timer = numbers[2];
        messagePanel.setText(message, null, new Button(EncodedStrings.backLabel, instance, numbers[50], null), null);
        pendingDialog = messagePanel;
        messagePanel.showIndicator = numbers[0] != 0;
    }

    /**
     * Only sets flags; the restart itself happens in run on the loop thread. screenPaused gets
     * numbers[2] != 0 at the same time.
     */
    public final void requestRestart() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        screenPaused = numbers[2] != 0;
        pendingRestart = numbers[0] != 0;
    }

    /**
     * World-space hit test: the camera offset is added to the pointer first, so pointer X 20 with
     * camera X 300 tests 320.
     */
    public static boolean isTouchInWorldRect(int x, int y, int w, int h) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        int relX = pointerX + World.cameraX;
        int relY = World.cameraY + pointerY;
        if (!pointerPressed && !pointerReleased) {
            return numbers[2] != 0;
        }

        if (relX >= x && relX <= x + w && relY >= y && relY <= y + h) {
            return numbers[0] != 0;
        }

        return numbers[2] != 0;
    }

    /**
     * Drops the scenery images; drawBackground then falls back to a flat overlayColor fill.
     */
    public static void clearBackgroundImages() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        layerImages = null;
        overlayImage = null;
        centerIcon = null;
    }

    /**
     * Timed info panel: timer numbers[49], no buttons, indicator on. paint uses it for the
     * countdown and waiting text.
     */
    public static void showInfo(String message) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        messagePanel.timer = numbers[49];
        messagePanel.setText(message, null, null, null);
        pendingDialog = messagePanel;
        messagePanel.showIndicator = numbers[0] != 0;
    }

    /**
     * Cursor animation from a vertical sprite strip: the frame is animationTick mod numbers[14],
     * its source Y is frame << numbers[19], and each frame is a square region of side numbers[23].
     */
    public static void drawCursor(int x, int y, ScaledGraphics gfx, boolean unused) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        int frame = animationTick % numbers[14];
        gfx.drawRegion(cursorImage, numbers[2], frame << numbers[19], numbers[23], numbers[23], numbers[2], x, y, numbers[14]);
    }

    /**
     * Shows the menu title with only a back button.
     */
    public static void refreshMenu() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        showActionPrompt(EncodedStrings.menuTitle);
    }

    /**
     * Packs actionId, boxed as a Short, and then text into a LockedVector for the yes button.
     * onAction case 8883 reads a Short from element numbers[2] and a String from element
     * numbers[0], so the layout here has to match the action it is sent to.
     */
    public final void showPrompt(String yesLabel, String noLabel, short actionId, String text, String message) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        LockedVector params = new LockedVector();
        params.addElement(new Short(actionId));
        params.addElement(text);
        messagePanel.setText(message, new Button(yesLabel, this, numbers[52], params), null, new Button(noLabel, this, numbers[12], null));
        pendingDialog = messagePanel;
    }

    /**
     * Message with one close button that fires numbers[12]. The onAction input checks use it for
     * their error messages.
     */
    public static void showSimpleInfo(String text) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        messagePanel.setText(text, null, new Button(EncodedStrings.closeLabel, instance, numbers[12], null), null);
        pendingDialog = messagePanel;
    }

    /**
     * Ends the press phase: numbers[2] != 0 goes into pointerPressed and numbers[0] != 0 into
     * pointerReleased, so the hit tests can still see the last point. It also resets
     * HudController.selectedIndex to numbers[9].
     */
    @Override
    protected final void handlePointerDrag(int x, int y) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        pointerPressed = numbers[2] != 0;
        pointerReleased = numbers[0] != 0;
        HudController.selectedIndex = numbers[9];
        pointerX = x;
        pointerY = y;
    }

    /**
     * Moves each overlay copy right by numbers[0] on ticks divisible by (i + numbers[1]) <<
     * numbers[14]; the + binds before the <<, so later copies move less often. A copy that passes
     * viewWidth plus the image width shifted right by numbers[0] comes back in at minus that same
     * amount.
     */
    public static void scrollLayers() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (!noImages && overlayImage != null) {
            for (int i = numbers[2]; i < xPositions.length; i++) {
                if (animationTick % (i + numbers[1] << numbers[14]) == 0) {
                    xPositions[i] += numbers[0];
                    if (xPositions[i] > World.viewWidth + (ScaledGraphics.getImageWidth(overlayImage) >> numbers[0])) {
                        xPositions[i] = -(ScaledGraphics.getImageWidth(overlayImage) >> numbers[0]);
                    }
                }
            }
        }
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        // The last two bytes hold the stored checksum, high byte first, and are not decoded.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A 16-bit rolling hash of the decoded bytes; for bytes 1 then 2 it goes 0*31+1 = 1,
            // then 1*31+2 = 33.
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }

        // A checksum mismatch, like a decoding failure below, returns an empty string instead of
        // throwing.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }

        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The timer runs only while flashing, because the decrement sits behind the &&; flashing ends
     * once flashTimer drops below 0.
     */
    public static void updateFlash() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (flashing && (flashTimer -= numbers[0]) < 0) {
            flashing = numbers[2] != 0;
        }
    }

    /**
     * Hit test in an item's scrolled space: the item's display offset is added to the pointer
     * before the inclusive rectangle test, the way isTouchInWorldRect adds the camera.
     */
    public static boolean isPointerOverItem(int x, int y, int w, int h, ScrollController item) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        int relX = pointerX + item.displayX;
        int relY = item.displayY + pointerY;
        if (!pointerPressed && !pointerReleased) {
            return numbers[2] != 0;
        }

        if (relX >= x && relX <= x + w && relY >= y && relY <= y + h) {
            return numbers[0] != 0;
        }

        return numbers[2] != 0;
    }

    /**
     * Starts an effect at (x, y): side numbers[0] uses slot numbers[2], and any other side uses
     * slot numbers[0]. A slot that is already playing refuses the request, so each side runs at
     * most one effect at a time.
     */
    public final boolean startEffect(int side, int x, int y) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (noImages) {
            return numbers[2] != 0;
        }

        int slot = side == numbers[0] ? numbers[2] : numbers[0];
        if (effectFrame[slot] != numbers[9]) {
            return numbers[2] != 0;
        }

        effectFrame[slot] = numbers[2];
        effectX[slot] = x;
        effectY[slot] = y;
        return numbers[0] != 0;
    }

    /**
     * Resolves name under ScaledGraphics.resourcePath: platform 0 uses that path directly,
     * platform numbers[1] adds secondaryFolder, and any other platform adds defaultFolder. Any
     * failure to create the image yields null, so callers get null for a missing file.
     */
    public static Image loadImage(String name) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        String path;
        if (Game.platformId != 0) {
            if (Game.platformId == numbers[1]) {
                path = "" + ScaledGraphics.resourcePath + secondaryFolder + name;
            } else {
                path = "" + ScaledGraphics.resourcePath + defaultFolder + name;
            }
        } else {
            path = "" + ScaledGraphics.resourcePath + name;
        }

        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (Exception e) {
            // a missing image leaves null
        }
        return image;
    }

    /**
     * Prepares the scenery for layoutId: it picks the parallax shift table and the per-layout
     * offsets, loads the layer images and their widths, and chooses the overlay and icon images.
     * It then stacks the layer Y positions upward from the view bottom and adds a common lift.
     * These positions are static and are overwritten only when the matching image exists, so a
     * missing layer keeps the previous layout's value.
     */
    public static void setLayout(int layoutId) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        int secondOffset = numbers[2];
        int topOffset = numbers[2];
        int extraOffset = numbers[2];
        backgroundId = layoutId;
        boolean defaultShifts = false;
        // Listed layouts set defaultShifts, and layouts 5 and 10 install a uniform table instead.
        // Unlisted ids keep the previous shiftTable.
        switch (layoutId) {
            case 2:
            case 3:
            case 7:
            case 8:
            case 11:
            case 12:
            case 14:
            case 15:
            case 16:
                defaultShifts = true;
                break;
            case 4:
                secondOffset = numbers[35];
                topOffset = numbers[22];
                defaultShifts = true;
                break;
            case 5:
            case 10: {
                int[] shifts = new int[numbers[19]];
                shifts[numbers[2]] = numbers[0];
                shifts[numbers[0]] = numbers[0];
                shifts[numbers[1]] = numbers[0];
                shifts[numbers[14]] = numbers[0];
                shiftTable = shifts;
                break;
            }
            case 6:
                secondOffset = numbers[26];
                defaultShifts = true;
                break;
            case 9:
                secondOffset = numbers[23];
                topOffset = numbers[15];
                extraOffset = numbers[22];
                defaultShifts = true;
                break;
            case 13:
                secondOffset = numbers[10];
                defaultShifts = true;
                break;
            default:
                break;
        }

        // Default parallax: layer numbers[2] shifts by numbers[0], layer numbers[0] by numbers[1],
        // layer numbers[1] by numbers[14], and layer numbers[14] by numbers[19]. A larger shift
        // makes a layer scroll more slowly.
        if (defaultShifts) {
            int[] shifts = new int[numbers[19]];
            shifts[numbers[2]] = numbers[0];
            shifts[numbers[0]] = numbers[1];
            shifts[numbers[1]] = numbers[14];
            shifts[numbers[14]] = numbers[19];
            shiftTable = shifts;
        }

        // Simple rendering drops all images and sets the six layer Y fields to the view bottom. It
        // still places the icon and two overlay copies, then returns before the lift step.
        if (Game.simpleRender) {
            overlayColor = numbers[2];
            layerImages = null;
            layerWidths = new int[numbers[19]];
            overlayImage = null;
            centerIcon = null;
            backgroundReady = numbers[2] != 0;
            overlayHeight = World.viewHeight;
            farLayerY = World.viewHeight;
            midLayerY = World.viewHeight;
            topLayerY = World.viewHeight;
            extraLayerY = World.viewHeight;
            groundY = World.viewHeight;
            groundTopY = World.viewHeight;
            iconX = numbers[14] * World.viewWidth / numbers[19];
            iconY = overlayHeight / numbers[14];
            int[] xs = new int[numbers[1]];
            xs[numbers[2]] = World.viewWidth / numbers[14];
            xs[numbers[0]] = numbers[1] * World.viewWidth / numbers[14];
            xPositions = xs;
            int[] ys = new int[numbers[1]];
            ys[numbers[2]] = overlayHeight / numbers[1] - numbers[24];
            ys[numbers[0]] = overlayHeight / numbers[1] + numbers[24];
            yPositions = ys;
            return;
        }

        // This line is outside the try, so backgroundId has to be a valid index into
        // BackgroundData.colors.
        overlayColor = BackgroundData.colors[backgroundId];
        try {
            if (!noImages) {
                layerImages = new Image[numbers[19]];
                layerWidths = new int[numbers[19]];
                for (int i = numbers[2]; i < numbers[19]; i++) {
                    try {
                        // A layer id of numbers[9] means the layout has no image at that index.
                        // File names join the prefix, the layer index and the layer id.
                        if (BackgroundData.layerIds[backgroundId][i] != numbers[9]) {
                            layerImages[i] = loadImage(layerImagePrefix + i + BackgroundData.layerIds[backgroundId][i] + imageExtension);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (layerImages[i] != null) {
                        layerWidths[i] = ScaledGraphics.getImageWidth(layerImages[i]);
                    }
                }

                // Per-id overrides replace loaded layers with fixed images and measure them again.
                if (backgroundId == numbers[15]) {
                    layerImages[numbers[0]] = loadImage(repeatLayerName);
                    layerImages[numbers[1]] = loadImage(repeatLayerName);
                    layerWidths[numbers[0]] = ScaledGraphics.getImageWidth(layerImages[numbers[0]]);
                    layerWidths[numbers[1]] = ScaledGraphics.getImageWidth(layerImages[numbers[1]]);
                }

                if (backgroundId == numbers[26]) {
                    layerImages[numbers[14]] = loadImage(altLayerName);
                    layerWidths[numbers[14]] = ScaledGraphics.getImageWidth(layerImages[numbers[14]]);
                }

                // Chained assignment: groundY becomes screenHeight minus the ground image height,
                // and groundTopY is that value minus the next layer's height. Keypad devices
                // subtract numbers[27] more.
                if (backgroundId == numbers[28]) {
                    if (touchEnabled) {
                        groundTopY = (groundY = screenHeight - ScaledGraphics.getImageHeight(layerImages[numbers[2]]))
                                - ScaledGraphics.getImageHeight(layerImages[numbers[0]]);
                    } else {
                        groundTopY = (groundY = screenHeight - ScaledGraphics.getImageHeight(layerImages[numbers[2]]) - numbers[27])
                                - ScaledGraphics.getImageHeight(layerImages[numbers[0]]);
                    }
                }

                if (backgroundId == numbers[6] && touchEnabled) {
                    groundTopY = (groundY = screenHeight - ScaledGraphics.getImageHeight(layerImages[numbers[2]]))
                            - ScaledGraphics.getImageHeight(layerImages[numbers[0]]) + numbers[13];
                }

                if (backgroundId == numbers[23]) {
                    if (touchEnabled) {
                        groundTopY = (groundY = screenHeight - ScaledGraphics.getImageHeight(layerImages[numbers[2]]))
                                - ScaledGraphics.getImageHeight(layerImages[numbers[0]]) + numbers[13];
                    } else {
                        groundTopY = (groundY = screenHeight - ScaledGraphics.getImageHeight(layerImages[numbers[2]]) - numbers[36])
                                - ScaledGraphics.getImageHeight(layerImages[numbers[0]]) + numbers[13];
                    }
                }
            }

            // These checks run in order and later ones win, so layoutId numbers[33] or numbers[6]
            // ends with driftImageNameLate whatever was picked before.
            if (backgroundId >= 0 && backgroundId <= numbers[0]) {
                overlayImage = loadImage(driftImageName);
                centerIcon = loadImage(centerImageName);
            } else {
                overlayImage = null;
                centerIcon = null;
            }

            if (backgroundId == numbers[1]) {
                overlayImage = loadImage(driftImageNameAlt);
                centerIcon = loadImage(centerImageNameAlt);
            }

            // Terrain numbers[32] removes the overlay for these ids.
            if (backgroundId == numbers[16] || backgroundId == numbers[25] || backgroundId == numbers[26]) {
                if (TileMap.terrainType == numbers[32]) {
                    overlayImage = null;
                } else {
                    overlayImage = loadImage(driftImageName);
                }
            }

            if (layoutId == numbers[33] || layoutId == numbers[6]) {
                overlayImage = loadImage(driftImageNameLate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ready only when images are allowed. The try above prints and swallows load errors, so
        // being ready does not mean that every layer loaded.
        backgroundReady = numbers[2] != 0;
        if (!noImages) {
            backgroundReady = numbers[0] != 0;
            // Stacking example: view height 200 and layer heights 40, 30 and 50 give farLayerY
            // 160, midLayerY 130 and topLayerY 80, with overlayHeight 200 - 120 + numbers[25].
            if (layerImages[numbers[2]] != null && layerImages[numbers[0]] != null && layerImages[numbers[1]] != null) {
                overlayHeight = World.viewHeight - (ScaledGraphics.getImageHeight(layerImages[numbers[2]])
                        + ScaledGraphics.getImageHeight(layerImages[numbers[0]])
                        + ScaledGraphics.getImageHeight(layerImages[numbers[1]])) + numbers[25];
            }

            if (layerImages[numbers[2]] != null) {
                farLayerY = World.viewHeight - ScaledGraphics.getImageHeight(layerImages[numbers[2]]);
            }

            if (layerImages[numbers[0]] != null) {
                midLayerY = farLayerY - ScaledGraphics.getImageHeight(layerImages[numbers[0]]);
            }

            if (layerImages[numbers[1]] != null) {
                topLayerY = midLayerY - ScaledGraphics.getImageHeight(layerImages[numbers[1]]);
            }

            if (layerImages[numbers[14]] != null) {
                extraLayerY = midLayerY - ScaledGraphics.getImageHeight(layerImages[numbers[14]]) - numbers[15];
            }

            // For this id range the positions are rebuilt from the ground up with the per-layout
            // offsets; view height 200, ground height 40, next height 30 and secondOffset 5 give
            // groundY 160 and groundTopY 135. The top layer is placed on groundTopY, not on the
            // extra layer.
            if (backgroundId >= numbers[1] && backgroundId <= numbers[33]) {
                int layerTop;
                groundY = layerTop = World.viewHeight - ScaledGraphics.getImageHeight(layerImages[numbers[2]]);
                if (layerImages[numbers[0]] != null) {
                    layerTop = layerTop - ScaledGraphics.getImageHeight(layerImages[numbers[0]]) + secondOffset;
                }

                groundTopY = layerTop;
                if (layerImages[numbers[14]] != null) {
                    layerTop = layerTop - ScaledGraphics.getImageHeight(layerImages[numbers[14]]) + extraOffset;
                }

                extraLayerY = layerTop;
                overlayHeight = layerTop;
                if (layerImages[numbers[1]] != null) {
                    topLayerY = groundTopY - ScaledGraphics.getImageHeight(layerImages[numbers[1]]) + topOffset;
                }

                if (backgroundId == numbers[1]) {
                    overlayHeight = screenHeight;
                }
            }
        }

        // The lift pushes scenery down so that groundTopY, or midLayerY for the other ids, reaches
        // numbers[1] * viewHeight / numbers[14]. A target row of 133 with groundTopY 120 gives a
        // lift of 13, added to each layer Y below; a negative result is replaced by numbers[2].
        int lift;
        if (backgroundId >= numbers[1] && backgroundId <= numbers[26]) {
            lift = numbers[1] * World.viewHeight / numbers[14] - groundTopY;
        } else {
            lift = numbers[1] * World.viewHeight / numbers[14] - midLayerY;
        }

        if (lift < 0) {
            lift = numbers[2];
        }

        if (TileMap.terrainType == numbers[37] && TileMap.terrainType == numbers[38]) {
            groundY += lift;
        }

        if (backgroundId >= numbers[1] && backgroundId <= numbers[22]) {
            groundTopY += lift;
        }

        // groundY is lifted only through the terrain test above, and groundTopY only for ids
        // numbers[1] to numbers[22].
        overlayHeight += lift;
        farLayerY += lift;
        midLayerY += lift;
        topLayerY += lift;
        extraLayerY += lift;
        // The icon and the default overlay pair are placed from the already-lifted overlayHeight.
        iconX = numbers[14] * World.viewWidth / numbers[19];
        iconY = overlayHeight / numbers[14];
        xPositions = new int[numbers[1]];
        yPositions = new int[numbers[1]];
        xPositions[numbers[2]] = World.viewWidth / numbers[14];
        yPositions[numbers[2]] = overlayHeight / numbers[1] - numbers[24];
        xPositions[numbers[0]] = numbers[1] * World.viewWidth / numbers[14];
        yPositions[numbers[0]] = overlayHeight / numbers[1] + numbers[24];
        // Background numbers[1] uses numbers[8] overlay copies with hand-placed positions instead
        // of the default pair.
        if (backgroundId == numbers[1]) {
            iconY = overlayHeight / numbers[8];
            xPositions = new int[numbers[8]];
            yPositions = new int[numbers[8]];
            xPositions[numbers[2]] = World.viewWidth / numbers[14];
            yPositions[numbers[2]] = overlayHeight / numbers[14] - numbers[39];
            xPositions[numbers[0]] = numbers[14] * World.viewWidth / numbers[19];
            yPositions[numbers[0]] = overlayHeight / numbers[14] + numbers[26];
            xPositions[numbers[1]] = World.viewWidth / numbers[14] - numbers[6];
            yPositions[numbers[1]] = overlayHeight / numbers[14] + numbers[26];
            xPositions[numbers[14]] = World.viewWidth / numbers[6];
            yPositions[numbers[14]] = overlayHeight / numbers[1] + numbers[26];
            xPositions[numbers[19]] = numbers[1] * World.viewWidth / numbers[14] + numbers[40];
            yPositions[numbers[19]] = overlayHeight / numbers[14] + numbers[26];
        }

        // Per-id fixes after the lift: numbers[24] pins both ground rows to World.viewBottom -
        // numbers[41], and numbers[15] puts the extra layer directly above the top layer.
        // numbers[25] and numbers[26] reset extraLayerY, which drawBackground does not use for
        // those ids.
        if (!noImages) {
            if (backgroundId == numbers[24]) {
                groundY = groundTopY = World.viewBottom - numbers[41];
            }

            if (backgroundId == numbers[15] && layerImages[numbers[14]] != null) {
                extraLayerY = topLayerY - ScaledGraphics.getImageHeight(layerImages[numbers[14]]);
            }

            if (backgroundId == numbers[25] || backgroundId == numbers[26]) {
                extraLayerY = numbers[2];
            }
        }
    }

    /**
     * Fills the decoded string fields, ending with encodedNumbers, which initConstants reads next;
     * the static block relies on that order.
     */
    private static void initStrings() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        platformPropertyKey = decodeString(new byte[]{});
        platformPropertyPrefix = decodeString(new byte[]{});
        effectImagePrefix = decodeString(new byte[]{});
        imageExtension = decodeString(new byte[]{});
        cursorImageName = decodeString(new byte[]{});
        touchButtonPrefix = decodeString(new byte[]{});
        noImagesSettingKey = decodeString(new byte[]{-75, -44, -119, 37, -23, -68, 77, 85, 127, -102, 0, -12});
        reportPrefix = decodeString(new byte[]{});
        defaultSuffix = decodeString(new byte[]{-126, -54, -98, 24, -38, -113, 91, 76, 97, -108, -7, -36, 60, 0, 115, -76, 52});
        altSuffix = decodeString(new byte[]{});
        countdownEndKey = decodeString(new byte[]{});
        layerImagePrefix = decodeString(new byte[]{});
        repeatLayerName = decodeString(new byte[]{});
        altLayerName = decodeString(new byte[]{});
        driftImageName = decodeString(new byte[]{});
        centerImageName = decodeString(new byte[]{});
        driftImageNameAlt = decodeString(new byte[]{});
        centerImageNameAlt = decodeString(new byte[]{});
        driftImageNameLate = decodeString(new byte[]{});
        touchPropertyValue = decodeString(new byte[]{});
        touchPropertyKey = decodeString(new byte[]{});
        countdownPrefix = decodeString(new byte[]{});
        defaultStatusText = decodeString(new byte[]{});
        countMarker = decodeString(new byte[]{});
        countMarkerAlt = decodeString(new byte[]{});
        choiceTag = decodeString(new byte[]{});
        secondaryFolder = decodeString(new byte[]{});
        defaultFolder = decodeString(new byte[]{});
        markerImagePrefix = decodeString(new byte[]{});
        encodedNumbers = decodeString(new byte[]{
                73, 101, 0, 111, 127, 29, -3, 47, -122, 63,
                -70, 99, -45, 106, -102, 116, 41, -75, -16, -65,
                -113, 77, -83, 93, -112, -17, 106, -77, 35, -117,
                -86, -31, -23, -46, -96, -116, -97, 64, -98, 74,
                -95, -98, -33, 4, 54, 75, 122, 17, 57, -23,
                -112, -36, 52, 29, 13, -67, 16, 105, 124, 19,
                67, -38, -18, 65, 9, 37, 69, 44, 63, -35,
                55, -19, 70, -1, -29, 35, -42, -21, -103, -80,
                26, 52, 48, 124, 15, -27, -19, 29, -106, -53,
                -86, 115, -29, 58, -22, -95, -87, -64, 96, 76,
                95, 125, -101, 77, -90, 31, 74, -125, 51, 74,
                -78, -47, -7, -43, 45, -100, -81, -83, 65, 125,
                -10, 111, 57, -45, 3, -102, 68, 1, -55, -27,
                84, -20, -1, -99, 10, -83, 23, -65, 58, -29,
                83, -22, 46, 49, 25, 53, -113, 60, -49, -51,
                -17, 95, 86, -113, -22, 58, -93, 58, 42, 9,
                105, 69, 32, 60, 31, 61, -35, 62, 102, -33,
                -102, 32, -13, 10, -6, -22, -71, -107, 16, 110,
                111, 109, -115, 116, -74, 47, 74, -46, -61, 90,
                -118, 91, -119, -91, -64, -116, -65, 93, -94, 45,
                -127, -66, -65, 100, 86, 104, -110, -15, -39, -11,
                37, -4, -113, -116, -82, 81, 22, 79, 12, 48,
                -26, -6, 106, 67, 107, 114, 96, -52, 57, -65,
                -18, -51, 38, -97, -8, 3, -77, -20, 120, -127,
                121, 82, -6, -39, 122, 45, -64, 63, -28, -128,
                -118, 82, -59, -112, -120, 96, 73, 118, 66, -30,
                -60, -127, 13});
    }

    /**
     * Handles Button callbacks by their literal event id. Most form actions read text from
     * nameInputScreen or ratingInputScreen, call clearScreens to close the dialog and restore
     * input limits, then send through Dispatcher. Parse failures are mostly dropped quietly, while
     * some are reported through showSimpleInfo or MessageQueue. Ids that are not listed do
     * nothing.
     */
    @Override
    public final void onAction(int eventId, Object data) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        switch (eventId) {
            // 1608 and 16081 send the same two fields and differ only in the flag byte, numbers[2]
            // or numbers[0].
            case 1608:
                Dispatcher.getInstance().sendPairWithFlag(ratingInputScreen.optionA.getText(), ratingInputScreen.optionB.getText(), (byte) numbers[2]);
                clearScreens();
                return;
            case 1700:
                // Sends the text with code numbers[13] and the selected World slot.
                Dispatcher.getInstance().sendShortText((short) numbers[13], nameInputScreen.panel.getText(), (byte) World.selectedSlot);
                clearScreens();
                return;
            case 2024:
                RemoteConfigLoader.instance.buildHashBytes();
                return;
            case 8880:
                clearScreens();
                menuScreen.activate();
                return;
            case 8881:
                // data must be a String here; it is passed to GameUtils.openUrl.
                GameUtils.openUrl((String) data);
                pendingDialog = null;
                return;
            case 8882:
                pendingDialog = null;
                return;
            case 8883: {
                // data is a LockedVector laid out as showPrompt builds it.
                short actionId = (Short) ((LockedVector) data).elementAt(numbers[2]);
                GameUtils.showMessage((String) ((LockedVector) data).elementAt(numbers[0]), actionId);
                pendingDialog = null;
                return;
            }
            case 8884:
                clearScreens();
                shopScreen.activate();
                return;
            case 8885:
                // Exits the MIDlet.
                GameMidlet.instance.notifyDestroyed();
                return;
            case 8886:
                // Asks for confirmation; the yes button fires numbers[54].
                showPair(EncodedStrings.confirmQuestion, new Button(EncodedStrings.yesLabel, instance, numbers[54], null),
                        new Button(EncodedStrings.cancelLabel, instance, numbers[12], null));
                return;
            case 8887: {
                clearScreens();
                int idx = (Integer) data;
                Dispatcher.getInstance().sendSlotByte(idx);
                return;
            }
            case 8888: {
                int idx = (Integer) data;
                Dispatcher.getInstance().sendSlotNumber(idx);
                clearScreens();
                return;
            }
            case 8889: {
                String name = (String) data;
                clearScreens();
                Dispatcher.getInstance().sendNamed(name);
                return;
            }
            case 8890:
                clearScreens();
                Dispatcher.getInstance().sendIndex(((Integer) data).intValue());
                return;
            case 8891:
                Dispatcher.getInstance().sendIndex(numbers[2]);
                pendingDialog = null;
                return;
            case 8899:
                ReadyLoop.begin();
                return;
            case 16081:
                Dispatcher.getInstance().sendPairWithFlag(ratingInputScreen.optionA.getText(), ratingInputScreen.optionB.getText(), (byte) numbers[0]);
                clearScreens();
                return;
            case 88810: {
                int idx = (Integer) data;
                clearScreens();
                Dispatcher.getInstance().requestLevel(idx);
                return;
            }
            case 88811:
                clearScreens();
                Dispatcher.getInstance().requestInfo();
                return;
            case 88812: {
                Unit unit = (Unit) data;
                clearScreens();
                Dispatcher.getInstance().sendChannel(unit.unitId);
                return;
            }
            case 88813: {
                clearScreens();
                Order[] orders = (Order[]) data;
                Dispatcher.getInstance().sendOrderSet(orders);
                return;
            }
            case 88814: {
                Order[] orders = (Order[]) data;
                clearScreens();
                Dispatcher.getInstance().sendOrderList(orders);
                return;
            }
            case 88815:
                World.getInstance();
                World.clearMap();
                return;
            case 88816:
                Dispatcher.getInstance().sendStringPair(ratingInputScreen.optionA.getText(), ratingInputScreen.optionB.getText());
                clearScreens();
                return;
            case 88817:
                if (Unit.getInstance().nearbyBuilding != null) {
                    // With a nearby building, its id goes with the menu choice; otherwise
                    // numbers[2] is sent in its place.
                    Dispatcher.getInstance().sendNpcMenuChoice((byte) numbers[2], Unit.getInstance().nearbyBuilding.buildingData.buildingId, scrollMenu.selectedIndex, numbers[2]);
                    return;
                }
                Dispatcher.getInstance().sendNpcMenuChoice((byte) numbers[2], numbers[2], scrollMenu.selectedIndex, numbers[2]);
                return;
            case 88818: {
                short actionId = (Short) data;
                Dispatcher.getInstance().sendShortText(actionId, nameInputScreen.panel.getText());
                clearScreens();
                return;
            }
            case 88819: {
                short actionId = (Short) data;
                Dispatcher.getInstance().sendShortId(actionId);
                MainCanvas.clearScreens();
                return;
            }
            case 88820: {
                // With at most numbers[0] options the choice is sent straight away. Otherwise the
                // entries from index numbers[0] on become a submenu whose buttons fire numbers[55]
                // and carry the outer selection as their data.
                String[] options = (String[]) data;
                if (Unit.getInstance().nearbyBuilding == null) {
                    return;
                }
                Integer baseIdx = new Integer(scrollMenu.selectedIndex);
                if (options.length <= numbers[0]) {
                    Tooltip.create("", numbers[0], Unit.getInstance().nearbyBuilding);
                    Dispatcher.getInstance().sendNpcMenuChoice((byte) numbers[2], Unit.getInstance().nearbyBuilding.buildingData.buildingId, baseIdx.intValue(), numbers[2]);
                    return;
                }
                LockedVector items = new LockedVector();
                for (int i = numbers[2]; i < options.length - numbers[0]; i++) {
                    items.addElement(new Button(options[i + numbers[0]], instance, numbers[55], baseIdx));
                }
                scrollMenu.setItems(items);
                return;
            }
            // Sends the outer selection taken from data and the submenu's selectedIndex as the two
            // indices.
            case 88821: {
                int idx = (Integer) data;
                Tooltip.create("", numbers[0], Unit.getInstance().nearbyBuilding);
                Dispatcher.getInstance().sendNpcMenuChoice((byte) numbers[2], Unit.getInstance().nearbyBuilding.buildingData.buildingId, idx, scrollMenu.selectedIndex);
                return;
            }
            case 88822: {
                Tooltip.create("", numbers[0], Unit.getInstance().nearbyBuilding);
                Dispatcher.getInstance().sendNpcMenuChoice((byte) numbers[2], Unit.getInstance().nearbyBuilding.buildingData.buildingId, scrollMenu.selectedIndex, numbers[2]);
                return;
            }
            case 88823:
                showSimpleInfo(EncodedStrings.noticeFirst);
                return;
            case 88824:
                showSimpleInfo(EncodedStrings.noticeSecond);
                return;
            case 88825:
                showSimpleInfo(EncodedStrings.noticeThird);
                return;
            case 88826:
                showSimpleInfo(EncodedStrings.noticeFourth);
                return;
            case 88827:
                showSimpleInfo(EncodedStrings.noticeFifth);
                return;
            case 88828:
                showSimpleInfo(EncodedStrings.noticeSixth);
                return;
            case 88829: {
                String label;
                // Empty text leaves the dialog open and sends nothing.
                if ((label = nameInputScreen.panel.getText()).equals("")) {
                    return;
                }
                Dispatcher.getInstance().sendNamedByte(label, (Integer) data);
                showActionPrompt(EncodedStrings.menuTitle);
                return;
            }
            case 88830: {
                int idx = (Integer) data;
                clearScreens();
                Dispatcher.getInstance().sendActivate(idx);
                return;
            }
            case 88831: {
                int idx = (Integer) data;
                clearScreens();
                Dispatcher.getInstance().sendOption(idx);
                return;
            }
            case 88832: {
                String msg = nameInputScreen.panel.getText();
                clearScreens();
                if (!msg.equals("")) {
                    Dispatcher.getInstance().sendMessageText(msg);
                    return;
                }
                // break and return behave the same here, since nothing follows the switch.
                break;
            }
            case 88833: {
                String levelStr = nameInputScreen.panel.getText();
                clearScreens();
                if (!levelStr.equals("")) {
                    try {
                        int level = Integer.parseInt(levelStr);
                        // Accepts levels from 0 through unlockedLevel; with unlockedLevel 4,
                        // levels 0 to 4 are sent and 5 gets the out-of-range message. Text that is
                        // not a number is ignored.
                        if (Unit.getInstance().unlockedLevel >= level && level >= 0) {
                            Dispatcher.getInstance().sendStage(level);
                            return;
                        }
                        MessageQueue.enqueue(EncodedStrings.levelOutOfRangeText, numbers[32], BitmapFont.dotFont);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            }
            case 88834: {
                String countStr = nameInputScreen.panel.getText();
                clearScreens();
                if (!countStr.equals("")) {
                    try {
                        int count;
                        // Counts of 0 or less are dropped.
                        if ((count = Integer.parseInt(countStr)) <= 0) {
                            return;
                        }
                        Dispatcher.getInstance().sendCount(count);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            }
            case 88835: {
                // data carries the slot index as text, parsed outside the try below.
                int slotIdx = Integer.parseInt((String) data);
                int amount;
                try {
                    amount = Integer.parseInt(nameInputScreen.panel.getText());
                } catch (NumberFormatException e) {
                    showSimpleInfo(EncodedStrings.notANumberText);
                    return;
                }
                pendingDialog = null;
                // Both bounds are exclusive: with maxAmount 10, amounts 1 to 9 are sent.
                if (amount > 0 && amount < Unit.getInstance().slots[slotIdx].maxAmount) {
                    Dispatcher.getInstance().sendSlotValue(slotIdx, amount);
                    return;
                }
                showSimpleInfo(EncodedStrings.amountOutOfRangeText);
                return;
            }
            case 88836:
                // Shrinks the input to numbers[22] characters; clearScreens restores numbers[49]
                // afterwards.
                nameInputScreen.panel.setMaxLength(numbers[22]);
                nameInputScreen.showTextWithButtons(EncodedStrings.enterNumberText, new Button(EncodedStrings.confirmLabel, instance, numbers[56], null), numbers[0]);
                return;
            case 88837: {
                String goalStr = nameInputScreen.panel.getText();
                clearScreens();
                try {
                    // Surrounding spaces are trimmed before parsing, and failures are ignored.
                    Dispatcher.getInstance().sendTargetValue(Integer.parseInt(goalStr.trim()));
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 88838: {
                String fieldA = ratingInputScreen.optionA.getText().trim();
                String fieldB = ratingInputScreen.optionB.getText().trim();
                clearScreens();
                // Both fields need at least numbers[22] characters and values of at least
                // numbers[57], and each kind of failure has its own message.
                if (fieldA.length() >= numbers[22] && fieldB.length() >= numbers[22]) {
                    try {
                        int first = Integer.parseInt(fieldA);
                        int second = Integer.parseInt(fieldB);
                        if (first >= numbers[57] && second >= numbers[57]) {
                            Dispatcher.getInstance().sendIntPair(first, second);
                            return;
                        }
                        showSimpleInfo(EncodedStrings.valueTooSmallText);
                        return;
                    } catch (Exception e) {
                        showSimpleInfo(EncodedStrings.notANumberText);
                        return;
                    }
                }
                showSimpleInfo(EncodedStrings.inputTooShortText);
                return;
            }
            case 88839: {
                String value = nameInputScreen.panel.getText();
                clearScreens();
                try {
                    // Parses only to validate; the original text travels on as the data of the
                    // confirming button, which fires numbers[58].
                    Integer.parseInt(value);
                    showChoices(EncodedStrings.confirmNumberText, numbers[58], value, numbers[12], null);
                    return;
                } catch (Exception e) {
                    MessageQueue.enqueue(EncodedStrings.invalidNumberText, numbers[32], BitmapFont.dotFont);
                    return;
                }
            }
            case 88840: {
                Unit unit = (Unit) data;
                clearScreens();
                Dispatcher.getInstance().sendExtra(unit.unitId);
                return;
            }
            case 88841: {
                Unit unit = (Unit) data;
                clearScreens();
                Dispatcher.getInstance().sendToken(unit.unitId);
                return;
            }
            case 88842:
                Dispatcher.getInstance().sendCancel();
                return;
            case 88843: {
                String text = nameInputScreen.panel.getText();
                clearScreens();
                if (text.equals("")) {
                    showSimpleInfo(EncodedStrings.emptyInputText);
                    return;
                }
                Dispatcher.getInstance().sendInfoText(text);
                return;
            }
            case 888181: {
                short actionId = (Short) data;
                Dispatcher.getInstance().sendTextWithShort(actionId, nameInputScreen.panel.getText());
                clearScreens();
                return;
            }
            case 888361: {
                String amountStr = nameInputScreen.panel.getText();
                clearScreens();
                if (amountStr.length() >= numbers[22] && !amountStr.equals("")) {
                    try {
                        Dispatcher.getInstance().sendAmount(Integer.parseInt(amountStr));
                        return;
                    } catch (Exception e) {
                        showSimpleInfo(EncodedStrings.notANumberText);
                        return;
                    }
                }
                showSimpleInfo(EncodedStrings.inputTooShortText);
                return;
            }
            case 888391:
                try {
                    clearScreens();
                    // data is the number as text.
                    int qty = Integer.parseInt((String) data);
                    Dispatcher.getInstance().sendValue(qty);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2042001:
                RemoteConfigLoader.instance.registerDefault();
                return;
            case 2042002:
                // Rebuilds the form screens before opening the intro menu.
                pendingDialog = null;
                initScreenSize();
                IntroScreen.getInstance().activate();
                IntroScreen.getInstance().openMenu();
                return;
            default:
                break;
        }
    }

    /**
     * Places the close button at an explicit point: screenWidth / numbers[1] - numbers[39] across
     * and screenHeight - numbers[41] down. It fires the caller's actionId.
     */
    public static void showNotice(String message, int actionId, Object data) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        messagePanel.setText(message, null, new Button(EncodedStrings.closeLabel, instance, actionId, null,
                screenWidth / numbers[1] - numbers[39], screenHeight - numbers[41]), null);
        pendingDialog = messagePanel;
    }

    /**
     * Loads the marker images and allocates the pending marker slots only when images are allowed.
     * With noImages set, queueMarker returns before touching these arrays.
     */
    private static void loadMarkers() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (!noImages) {
            markerImages = new Image[numbers[14]];
            for (int i = numbers[2]; i < numbers[14]; i++) {
                markerImages[i] = loadImage(markerImagePrefix + i + imageExtension);
            }

            pendingX = new int[numbers[1]];
            pendingY = new int[numbers[1]];
            pendingUsed = new int[numbers[1]];
            pendingUsed[numbers[2]] = pendingUsed[numbers[0]] = numbers[9];
        }
    }

    // Unpacks four chars of the decoded string into each int.
    private static void initConstants() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        // Takes four characters per int, so characters beyond the last full group of four are
        // ignored.
        String packed = encodedNumbers;
        int count = packed.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian packing: characters 0, 0, 1 and 44 give 256 + 44 = 300. Java chars are
            // 16-bit, so a value above 255 would overlap the bits of the next position up.
            numbers[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
                    | packed.charAt(i * 4 + 3);
        }
    }

    /**
     * Message with a back button that fires numbers[12], with the indicator on. refreshMenu and
     * the 88829 action use it for the menu title.
     */
    public static void showActionPrompt(String prompt) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        messagePanel.setText(prompt, null, new Button(EncodedStrings.backLabel, instance, numbers[12], null), null);
        pendingDialog = messagePanel;
        messagePanel.showIndicator = numbers[0] != 0;
    }

    /**
     * Called from run when pendingRestart is set. The flag is cleared first, so a failure below
     * does not repeat the restart on every pass. The world reset is wrapped in a try that prints
     * and stops, while shopScreen.activate runs outside it.
     */
    public static void restartGame() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        pendingRestart = numbers[2] != 0;
        shopScreen.activate();
        try {
            Unit.resetStatics();
            World.stopAll();
            World.clearWorld();
            clearScreens();
            StatusBanner.reset();
            World.setDebug(numbers[0] != 0);
            // The camera is reset and the start layout rebuilt before the entity lists are
            // emptied.
            World.cameraX = numbers[13];
            setLayout(TileMap.startLayout);
            World.sprites.removeAllElements();
            World.bullets.removeAllElements();
            World.pickups.removeAllElements();
            World.particles.removeAllElements();
            Unit.currentUnit = null;
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Creates the canvas on first use; the constructor also assigns instance itself.
     */
    public static MainCanvas getInstance() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (instance == null) {
            instance = new MainCanvas();
        }

        return instance;
    }

    /**
     * Frame loop. After a short start delay it advances timers and counters, updates dialogs,
     * menus and the current screen, and fires due global events. It then performs any deferred
     * restart, repaints synchronously and sleeps out the rest of Game.frameDelay. Exceptions in a
     * pass are printed after a one-second pause and the loop carries on; only clearing running
     * stops it.
     */
    @Override
    public final void run() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        try {
            Thread.sleep(10L);
        } catch (InterruptedException e) {
        }

        running = numbers[0] != 0;
        while (running) {
            try {
                // Because of the short-circuit, countdownTime is assigned only while a countdown
                // is running. A second has passed once 1000 ms separate it from
                // countdownStartTime.
                if (countdownSeconds > 0 && (countdownTime = System.currentTimeMillis()) - countdownStartTime >= 1000L) {
                    if ((countdownSeconds -= numbers[0]) == 0) {
                        DebugLog.logDump(countdownEndKey);
                        Display.getDisplay(GameMidlet.instance).vibrate(numbers[2]);
                        ReadyLoop.finish();
                    }
                    countdownStartTime = countdownTime;
                }

                long frameStart;
                if ((frameStart = System.currentTimeMillis()) - lastFlashTime >= 780L && !flashOn) {
                    lastFlashTime = frameStart;
                    flashOn = numbers[0] != 0;
                } else {
                    flashOn = numbers[2] != 0;
                }

                if (frameStart - lastBlinkTime >= 7800L && !blinkPhase) {
                    lastBlinkTime = frameStart;
                    blinkPhase = numbers[0] != 0;
                } else {
                    blinkPhase = numbers[2] != 0;
                }

                if (shakeTimer > 0) {
                    shakeTimer -= numbers[0];
                }

                // HudController.frameCounter wraps to numbers[2] when it reaches numbers[10].
                if ((HudController.frameCounter += numbers[0]) >= numbers[10]) {
                    HudController.frameCounter = numbers[2];
                }

                if ((animationTick += numbers[0]) > numbers[11]) {
                    // Checked once per animationTick wrap: after more than 20 s without input
                    // while mapScreen is shown, the MIDlet exits.
                    if (System.currentTimeMillis() - lastInputTime > 20000L && currentScreen == mapScreen) {
                        GameMidlet.instance.notifyDestroyed();
                    }
                    animationTick = numbers[2];
                }

                // Once remote config has loaded, any open dialog is replaced, either by the
                // loader's message shown as a hint or by the update notice with a close button.
                if (RemoteConfigLoader.isLoaded()) {
                    RemoteConfigLoader.enqueueEntry();
                    pendingDialog = null;
                    String message;
                    if ((message = RemoteConfigLoader.classLock()) != null) {
                        showHint(message);
                    } else {
                        messagePanel.setText(EncodedStrings.updateMessage, null, new Button(EncodedStrings.closeLabel, instance, numbers[12], null), null);
                        pendingDialog = messagePanel;
                    }
                }

                if (currentScreen != null) {
                    // A dialog takes precedence over the scroll menu, matching the order in paint.
                    if (pendingDialog != null) {
                        pendingDialog.updateLinks();
                    } else if (scrollMenu.active) {
                        scrollMenu.handleInput();
                        scrollMenu.updateScroll();
                    }

                    if (!screenPaused) {
                        currentScreen.updateSlots();
                    }

                    // onHide is called on every pass that has a screen, paused or not.
                    currentScreen.onHide();
                }

                long now = System.currentTimeMillis();
                // A due global event fires once: pending is cleared before triggering, so an
                // exception in triggerEvent is printed and not retried.
                if (GlobalState.pending && now > GlobalState.dueTime) {
                    GlobalState.pending = numbers[2] != 0;
                    try {
                        if (GlobalState.eventId > 0) {
                            World.getInstance().triggerEvent(GlobalState.eventId, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The banner resets when its remaining count reaches zero; the count only drops
                // while it is positive.
                if (StatusBanner.remaining > 0 && (StatusBanner.remaining -= numbers[0]) == 0) {
                    StatusBanner.reset();
                }

                if (pendingRestart) {
                    restartGame();
                }

                // serviceRepaints returns only after the pending repaint has been handled, so the
                // frame is painted before the timing below is measured.
                GameCanvas.instance.repaint();
                GameCanvas.instance.serviceRepaints();
                long elapsed = System.currentTimeMillis() - frameStart;
                try {
                    long delay = Game.frameDelay;
                    // A pass that overran the frame delay still sleeps 1 ms, which lets other
                    // threads run.
                    if (elapsed < delay) {
                        Thread.sleep(delay - elapsed);
                        continue;
                    }
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                }
            } catch (Exception e) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores raw and looks for an embedded counter, so paint can show the live seconds in its
     * place. The split point is the first countMarker, else countMarkerAlt, else the first
     * numbers[48] character preceded by a character in the numbers[37] to numbers[42] range. From
     * there the scan steps back over numbers[45] padding, then over characters in that range, and
     * the text before and after those becomes countPrefix and countSuffix. Null input keeps the
     * previous values.
     */
    public static void setStatusText(String raw) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (raw == null) {
            return;
        }

        statusText = raw;
        countPrefix = null;
        countSuffix = null;
        int split;
        if ((split = raw.indexOf(countMarker)) < 0) {
            split = raw.indexOf(countMarkerAlt);
        }

        if (split < 0) {
            for (int i = numbers[0]; i < raw.length(); i++) {
                if (raw.charAt(i) == numbers[48] && raw.charAt(i - numbers[0]) >= numbers[37]
                        && raw.charAt(i - numbers[0]) <= numbers[42]) {
                    split = i;
                    break;
                }
            }
        }

        // A split that is not found or falls at index 0 leaves both parts null, so paint shows the
        // raw text.
        if (split <= 0) {
            return;
        }

        int digitEnd;
        for (digitEnd = split; digitEnd > 0 && raw.charAt(digitEnd - numbers[0]) == numbers[45]; digitEnd--) {
        }

        int digitStart;
        for (digitStart = digitEnd; digitStart > 0 && raw.charAt(digitStart - numbers[0]) >= numbers[37]
                && raw.charAt(digitStart - numbers[0]) <= numbers[42]; digitStart--) {
        }

        // No range characters before the split also leaves both parts null. For example, a split
        // at 8 with range characters at 6 and 7 gives digitEnd 8 and digitStart 6, so countPrefix
        // is raw[0..6) and countSuffix starts at index 8, keeping the marker itself.
        if (digitStart >= digitEnd) {
            return;
        }

        countPrefix = raw.substring(numbers[2], digitStart);
        countSuffix = raw.substring(digitEnd);
    }

    /**
     * Any throwable while reading the property gives the numbers[2] result, and a missing property
     * makes equals return false.
     */
    private static boolean checkTouchProperty() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        try {
            return touchPropertyValue.equals(System.getProperty(touchPropertyKey));
        } catch (Throwable e) {
            return numbers[2] != 0;
        }
    }

    /**
     * Closes the dialog and restores the input length limit numbers[49] on the form fields,
     * undoing shorter limits such as the one set for 88836. The screens are null-checked because
     * only initScreenSize creates them.
     */
    public static void clearScreens() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        if (nameInputScreen != null) {
            nameInputScreen.panel.setMaxLength(numbers[49]);
        }

        if (ratingInputScreen != null) {
            ratingInputScreen.optionA.setMaxLength(numbers[49]);
            ratingInputScreen.optionB.setMaxLength(numbers[49]);
        }

        pendingDialog = null;
    }

    /**
     * Uses the first and third button slots and leaves the middle one empty.
     */
    public static void showPair(String message, Button itemA, Button itemB) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }

        messagePanel.setText(message, itemA, null, itemB);
        pendingDialog = messagePanel;
    }
}
