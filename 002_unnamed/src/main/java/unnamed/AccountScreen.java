/*
 * Drives a login and registration screen built from four stacked text fields; registration mode
 * adds the lower two fields to ticking, key routing, hit-testing and painting. The static
 * initializer first decodes the text slots and then unpacks constTable from one of them. Every
 * numeric setting, command id and boolean default below is read from that table, so it must be
 * filled before any instance is built. Each call to onHide advances the scroll counter, field
 * carets, an eased position, a sway offset and the cycling hint text. updateSlots turns keys and
 * touches into focusIndex and field focus, and paint draws the result. Buttons call back into
 * onAction with a command number, which validates input, writes record storage, opens dialogs or
 * hands the login and password to Dispatcher.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import nso.GameMidlet;

/**
 * Serves as both the HUD controller for the screen and the ActionHandler for the Buttons it
 * constructs with this as handler, so each command id given to those buttons needs a matching case
 * in onAction.
 */
public final class AccountScreen extends HudController implements ActionHandler {

    /**
     * Optional picture drawn centred above the fields by paint; it is skipped while null or on
     * screens no taller than constTable[18].
     */
    public static Image backgroundImage;
    /**
     * Set once in the static initializer from textSlot02; nothing in this class reads it
     * afterwards.
     */
    public static String titleText;
    /**
     * Current bottom-slot button; rebuilt by the constructor, activate and enter, and put back
     * into bottomSlot when command 10021 leaves registration mode.
     */
    private Button exitMenu;
    /**
     * Continue button that fills the top or right slot when not in registration mode; its command
     * id is constTable[23].
     */
    private Button defaultMenu;
    /**
     * Shown in the top slot when focusIndex equals constTable[2]; onHide rewrites its label on
     * every call from showPassword.
     */
    private Button optionsMenu;
    /**
     * Takes the top slot, or the right slot on a running canvas, while registerMode is set.
     */
    private Button registerMenu;
    /**
     * All four fields share one x and one width and are stacked constTable[22] apart, so moving
     * one row means shifting fieldY for every field after it.
     */
    private TextInputField loginField;
    private TextInputField passwordField;
    private TextInputField confirmField;
    private TextInputField emailField;
    /**
     * Flipped by command 2001 and by touching the toggle area; in this class it only selects the
     * label of optionsMenu.
     */
    private boolean showPassword;
    /**
     * When set, confirmField and emailField are ticked, given key input, hit-tested and painted;
     * cleared by activate and command 10021, and set from the table by enter and command 1002.
     */
    private boolean registerMode;
    /**
     * Hint text wrapped to screen width; stays null until the first hint frame advances, and paint
     * skips it while null.
     */
    private String[] textLines;
    /**
     * Position that onHide moves toward targetX on each call; reset to constTable[0] on
     * construction, activate and enter, so the easing starts over each time.
     */
    private int easedX;
    private int targetX;
    /**
     * Width shared by the four fields, clamped once in the constructor.
     */
    private int fieldWidth;
    /**
     * Running y used while stacking the fields; after the constructor it holds the y of the last
     * field.
     */
    private int fieldY;
    /**
     * Focused row, kept between 0 and constTable[21] by the wrap in updateSlots; 0 selects the
     * login field and constTable[4] the password field.
     */
    private int focusIndex;
    /**
     * Index into EncodedStrings.hintFrames; a negative value stops the hint rotation in onHide.
     */
    private int frameIndex;
    /**
     * Current sway speed; once it drops below zero onHide stops updating the sway.
     */
    private int swayAmount;
    /**
     * Amount by which swayAmount grows or shrinks on each sway step.
     */
    private int swayStep;
    /**
     * Offset accumulated by the sway; rising above zero reverses the direction.
     */
    private int offsetX;
    /**
     * Sign applied to both sway updates; negated at each turn.
     */
    private int swayDirection;
    /**
     * Nickname read from the name input panel by command 20041 and used later by 200421 and
     * 200422, so it must persist between those dialog steps.
     */
    private String nickname;
    /**
     * Most recently constructed screen, returned by getInstance.
     */
    private static AccountScreen instance;

    private static int opaqueFlag;
    /**
     * Strings decoded once by initTextSlots. Besides labels, they serve as record-store keys
     * (textSlot07, textSlot08, textSlot09), as addresses opened by commands (textSlot13,
     * textSlot15) and, in textSlot10, as the packed source of constTable.
     */
    private static String textSlot01;
    private static String textSlot02;
    private static String textSlot03;
    private static String textSlot04;
    private static String textSlot05;
    private static String textSlot06;
    private static String textSlot07;
    private static String textSlot08;
    private static String textSlot09;
    private static String textSlot10;
    private static String textSlot11;
    private static String textSlot12;
    private static String textSlot13;
    private static String textSlot14;
    private static String textSlot15;
    private static String textSlot16;
    /**
     * Settings unpacked by initConstTable; the code reads fixed indices, so reordering the packed
     * string changes every layout value and command id at once.
     */
    private static int[] constTable;


    /**
     * Computes the whole layout from the screen size at construction time; it also overwrites the
     * static instance and the shared midlet and helper on TextInputField.
     */
    public AccountScreen() {
        // Booleans taken from the table are true exactly when the entry is nonzero.
        showPassword = constTable[1] != 0;
        registerMode = constTable[1] != 0;
        frameIndex = constTable[6];
        swayStep = constTable[2];
        swayAmount = constTable[1];
        offsetX = constTable[7];
        swayDirection = constTable[4];
        nickname = "";

        instance = this;

        registerMode = constTable[1] != 0;

        // currentTimeMillis is positive, so the remainder is 0 to 8. A seed equal to constTable[8]
        // or constTable[9] is replaced by constTable[10], and activate and enter later pass the
        // seed to setLayout.
        TileMap.seed = (byte) (System.currentTimeMillis() % 9);
        if (TileMap.seed == constTable[8] || TileMap.seed == constTable[9]) {
            TileMap.seed = (byte) constTable[10];
        }

        // Sets the World music state and starts the scroll counter at the base value that onHide
        // also wraps back to.
        World.setMusicEnabled(constTable[4] != 0);
        World.scrollTicks = constTable[11];

        // The comparison is strict, so a screen height equal to constTable[12] takes the second
        // branch and gets the constTable[14] offset.
        if (MainCanvas.screenHeight > constTable[12]) {
            targetX = MainCanvas.halfHeight - constTable[13];
        } else {
            targetX = MainCanvas.halfHeight - constTable[14];
        }
        easedX = constTable[0];

        // Width is the screen width less a margin, then clamped; the upper clamp runs last, so if
        // the minimum ever exceeded the maximum, the maximum would win.
        fieldWidth = MainCanvas.screenWidth - constTable[15];
        if (fieldWidth < constTable[16]) {
            fieldWidth = constTable[16];
        }
        if (fieldWidth > constTable[17]) {
            fieldWidth = constTable[17];
        }

        // The first field sits hudWidth plus constTable[8] above the vertical middle; on screens
        // no taller than constTable[18] it is pinned to constTable[19] instead.
        fieldY = MainCanvas.halfHeight - HudController.hudWidth - constTable[8];
        if (MainCanvas.screenHeight <= constTable[18]) {
            fieldY = constTable[19];
        }

        // Login starts focused and shares its input mode with the email field, while the password
        // and confirm fields use constTable[2].
        loginField = new TextInputField();
        loginField.title = EncodedStrings.nameLabel;
        loginField.x = MainCanvas.halfWidth - constTable[19] - constTable[20];
        loginField.y = fieldY;
        loginField.width = fieldWidth;
        loginField.height = HudController.hudWidth + constTable[2];
        loginField.focused = constTable[4] != 0;
        loginField.setInputMode(constTable[21]);
        // These are static on TextInputField, so assigning them once here serves all four fields
        // and any other field instance.
        TextInputField.midlet = GameMidlet.instance;
        TextInputField.sharedHelper = GameCanvas.instance;

        passwordField = new TextInputField();
        passwordField.title = EncodedStrings.passwordLabel;
        passwordField.x = MainCanvas.halfWidth - constTable[19] - constTable[20];
        // Each later field is placed constTable[22] below the previous one by advancing fieldY
        // before assigning it.
        fieldY += constTable[22];
        passwordField.y = fieldY;
        passwordField.width = fieldWidth;
        passwordField.height = HudController.hudWidth + constTable[2];
        passwordField.focused = constTable[1] != 0;
        passwordField.setInputMode(constTable[2]);

        confirmField = new TextInputField();
        confirmField.title = EncodedStrings.confirmLabel;
        confirmField.x = MainCanvas.halfWidth - constTable[19] - constTable[20];
        fieldY += constTable[22];
        confirmField.y = fieldY;
        confirmField.width = fieldWidth;
        confirmField.height = HudController.hudWidth + constTable[2];
        confirmField.focused = constTable[1] != 0;
        confirmField.setInputMode(constTable[2]);

        emailField = new TextInputField();
        emailField.title = textSlot05;
        emailField.x = MainCanvas.halfWidth - constTable[19] - constTable[20];
        fieldY += constTable[22];
        emailField.y = fieldY;
        emailField.width = fieldWidth;
        emailField.height = HudController.hudWidth + constTable[2];
        emailField.focused = constTable[1] != 0;
        emailField.setInputMode(constTable[21]);

        showPassword = constTable[4] != 0;

        // Prefills the fields from the last known player, but a name starting with textSlot03
        // clears both fields instead; with a null name they are left as constructed.
        if (LevelSelectScreen.playerName != null) {
            if (LevelSelectScreen.playerName.startsWith(textSlot03)) {
                loginField.setText("");
                passwordField.setText("");
            } else {
                loginField.setText(LevelSelectScreen.playerName);
                passwordField.setText(LevelSelectScreen.playerCode);
            }
        }

        focusIndex = constTable[1];

        // The command ids come from the table while onAction switches on literal numbers, so the
        // table entries must equal those cases.
        defaultMenu = new Button(EncodedStrings.continueLabel, this, constTable[23], null);
        optionsMenu = new Button(EncodedStrings.hidePasswordLabel, this, constTable[24], null);
        registerMenu = new Button(EncodedStrings.registerLabel, this, constTable[25], null);
        new Button(EncodedStrings.exitLabel, this, constTable[26], null);

        // The bottom label depends on the mode: exit with command constTable[3] normally, back to
        // menu with constTable[5] in registration mode.
        if (!registerMode) {
            exitMenu = new Button(EncodedStrings.exitLabel, this, constTable[3], null);
            bottomSlot = exitMenu;
        } else {
            exitMenu = new Button(EncodedStrings.backToMenuLabel, this, constTable[5], null);
            bottomSlot = exitMenu;
        }

        // On a running canvas at least constTable[27] wide, continue takes the right slot and the
        // top stays empty; otherwise continue takes the top slot and the login caret the right
        // slot.
        if (MainCanvas.running && MainCanvas.screenWidth >= constTable[27]) {
            topSlot = null;
            rightSlot = defaultMenu;
        } else {
            topSlot = defaultMenu;
            rightSlot = loginField.caret;
        }
    }

    private static void saveFlag(boolean enabled) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // Applies the setting to MainCanvas.musicOn at once and persists it as one byte under key
        // textSlot09, constTable[4] for true and constTable[2] for false; commands 3000 and 3001
        // call this just before restarting.
        MainCanvas.musicOn = enabled;

        RecordStorage.writeByte(textSlot09, enabled ? constTable[4] : constTable[2]);
    }

    @Override
    public final void onHide() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // Every counter in this method moves a fixed step per call. The scroll counter grows by
        // constTable[4] and wraps to its base once it passes screenWidth * constTable[21] +
        // constTable[11], so its range scales with the screen width.
        World.scrollTicks += constTable[4];

        if (World.scrollTicks > MainCanvas.screenWidth * constTable[21] + constTable[11]) {
            World.scrollTicks = constTable[11];
        }

        loginField.tick();
        passwordField.tick();

        // Outside registration mode the lower fields are not ticked, so their state stays frozen.
        if (registerMode) {
            confirmField.tick();
            emailField.tick();
        }

        // Closes a fraction of the gap by shifting it right by constTable[4]; with a shift of 2, a
        // gap of 40 closes by 10, then 7, then 5. Arithmetic shift rounds down, so a positive gap
        // smaller than 1 << shift stops moving, while a negative gap still moves by at least one.
        if (targetX != easedX) {
            easedX += (targetX - easedX) >> constTable[4];
        }

        // Slots are chosen again on every call, overriding what the constructor and updateSlots
        // set. A running canvas gets an empty top slot and the register or continue button on the
        // right; otherwise the top slot shows register in registration mode, the visibility toggle
        // on row constTable[2], and continue elsewhere.
        if (MainCanvas.running) {
            topSlot = null;
            if (registerMode) {
                rightSlot = registerMenu;
            } else {
                rightSlot = defaultMenu;
            }
        } else if (registerMode) {
            topSlot = registerMenu;
        } else if (focusIndex == constTable[2]) {
            topSlot = optionsMenu;
            if (showPassword) {
                topSlot.text = EncodedStrings.showPasswordLabel;
            } else {
                topSlot.text = EncodedStrings.hidePasswordLabel;
            }
        } else {
            topSlot = defaultMenu;
        }

        // While swayAmount is non-negative, offsetX moves by direction times amount, and the
        // amount grows or shrinks by swayStep. The direction flips when the amount reaches zero or
        // the offset rises above zero; the latter also removes constTable[2] * swayStep from the
        // amount, so repeated bounces can drive it below zero, which ends the sway.
        if (swayAmount >= 0) {
            offsetX += swayDirection * swayAmount;
            swayAmount += swayDirection * swayStep;

            if (swayAmount <= 0) {
                swayDirection = -swayDirection;
            }

            if (offsetX > 0) {
                swayDirection = -swayDirection;
                swayAmount -= constTable[2] * swayStep;
            }
        }

        // Hints advance only on calls where animationTick is a multiple of constTable[11] and
        // frameIndex is non-negative. The index wraps to constTable[1] past the last frame, and
        // the new text is rewrapped to the screen width less constTable[28].
        if (frameIndex >= 0 && MainCanvas.animationTick % constTable[11] == 0) {
            frameIndex += constTable[4];

            if (frameIndex >= EncodedStrings.hintFrames.length) {
                frameIndex = constTable[1];
            }

            textLines = BitmapFont.shadowFont.wrapText(EncodedStrings.hintFrames[frameIndex], MainCanvas.screenWidth - constTable[28]);
        }
    }

    // Unpacks the constant table, four chars per int.
    private static void initConstTable() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // Reads textSlot10, so initTextSlots must already have run; the static initializer keeps
        // that order.
        String packed = textSlot10;

        // Integer division drops any one to three trailing chars.
        int count = packed.length() / 4;
        constTable = new int[count];

        for (int index = 0; index < count; index++) {
            // Chars 0x00, 0x01, 0x02, 0x03 give 0x00010203, which is 66051. A char above 255 would
            // spill into the neighbouring byte through the OR.
            constTable[index] = (packed.charAt(index * 4) << 24) | (packed.charAt(index * 4 + 1) << 16) | (packed.charAt(index * 4 + 2) << 8) | packed.charAt(index * 4 + 3);
        }
    }

    @Override
    public final void updateSlots() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // The constTable[2] key steps the focus back and the constTable[40] key steps it forward;
        // the first wins if both are held. Going below 0 wraps to constTable[21], and going past
        // constTable[21] wraps to constTable[1].
        if (MainCanvas.keyHeld[constTable[2]]) {
            focusIndex -= constTable[4];

            if (focusIndex < 0) {
                focusIndex = constTable[21];
            }
        } else if (MainCanvas.keyHeld[constTable[40]]) {
            focusIndex += constTable[4];
            if (focusIndex > constTable[21]) {
                focusIndex = constTable[1];
            }
        }

        // Focus flags and the right-slot caret change only when a navigation key was held, and
        // keys are reset first so the same press is not handled twice. Outside registration mode,
        // rows other than login and password leave all four fields unfocused and the right slot
        // unchanged.
        if (MainCanvas.keyHeld[constTable[2]] || MainCanvas.keyHeld[constTable[40]]) {
            MainCanvas.resetKeys();
            if (focusIndex == constTable[4]) {
                loginField.focused = constTable[1] != 0;
                passwordField.focused = constTable[4] != 0;
                confirmField.focused = constTable[1] != 0;
                emailField.focused = constTable[1] != 0;
                rightSlot = passwordField.caret;
            } else if (focusIndex == 0) {
                loginField.focused = constTable[4] != 0;
                passwordField.focused = constTable[1] != 0;
                confirmField.focused = constTable[1] != 0;
                emailField.focused = constTable[1] != 0;
                rightSlot = loginField.caret;
            } else {
                loginField.focused = constTable[1] != 0;
                passwordField.focused = constTable[1] != 0;
                if (registerMode) {
                    if (focusIndex == constTable[2]) {
                        confirmField.focused = constTable[4] != 0;
                        emailField.focused = constTable[1] != 0;
                        rightSlot = confirmField.caret;
                    } else if (focusIndex == constTable[21]) {
                        emailField.focused = constTable[4] != 0;
                        confirmField.focused = constTable[1] != 0;
                        rightSlot = emailField.caret;
                    }
                }
            }
        }

        // Touches are tested against each field's own rectangle from the top down. Outside
        // registration mode, a touch in the box at halfHeight + constTable[28], starting
        // constTable[19] left of the fields, toggles showPassword through the low bit of the table
        // entries.
        if (MainCanvas.pointerPressed) {
            if (MainCanvas.isTouchInRectChecked(loginField.x, loginField.y, loginField.width, loginField.height)) {
                focusIndex = constTable[1];
            } else if (MainCanvas.isTouchInRectChecked(passwordField.x, passwordField.y, passwordField.width, passwordField.height)) {
                focusIndex = constTable[4];
            } else {
                if (registerMode) {
                    if (MainCanvas.isTouchInRectChecked(confirmField.x, confirmField.y, confirmField.width, confirmField.height)) {
                        focusIndex = constTable[2];
                    } else if (MainCanvas.isTouchInRectChecked(emailField.x, emailField.y, emailField.width, emailField.height)) {
                        focusIndex = constTable[21];
                    }
                } else if (MainCanvas.isTouchInRectChecked(loginField.x - constTable[19], MainCanvas.halfHeight + constTable[28], constTable[13], constTable[19])) {
                    if (showPassword) {
                        showPassword = (constTable[1] & 1) != 0;
                    } else {
                        showPassword = (constTable[4] & 1) != 0;
                    }
                }
                focusIndex = constTable[2];
            }
        }

        // Base slot handling runs after the focus update, and keys are cleared afterwards so input
        // is consumed once per call.
        super.updateSlots();

        MainCanvas.resetKeys();
    }

    public final void enter(boolean flag) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // Follows the same steps as activate, with these differences: registerMode comes from
        // constTable[4] instead of constTable[1], no id record is created, pending World events
        // are kept, and the bottom button uses textSlot04 with command constTable[5]. The boolean
        // argument is not read.
        registerMode = constTable[4] != 0;
        easedX = constTable[0];

        World.viewportHeight = MainCanvas.screenHeight;

        // A background id equal to constTable[2] forces layout constTable[1]; any other id uses
        // the seed picked in the constructor.
        if (MainCanvas.backgroundId == constTable[2]) {
            MainCanvas.setLayout(constTable[1]);
        } else {
            MainCanvas.setLayout(TileMap.seed);
        }

        super.activate();

        if (World.pendingLink != null) {
            World.pendingLink = null;
        }

        // A fresh ScrollMenu replaces the current one only when one already exists, so a null menu
        // stays null.
        if (MainCanvas.scrollMenu != null) {
            MainCanvas.scrollMenu = new ScrollMenu();
        }

        MainCanvas.musicOn = constTable[1] != 0;

        exitMenu = new Button(textSlot04, this, constTable[5], null);
        bottomSlot = exitMenu;
    }

    private static void initTextSlots() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // Decodes every text slot from its byte table; textSlot10 has to be filled here before
        // initConstTable unpacks it.
        textSlot07 = decodeText(new byte[] {});
        textSlot04 = decodeText(new byte[] {});
        textSlot05 = decodeText(new byte[] {});
        textSlot03 = decodeText(new byte[] {});
        textSlot09 = decodeText(new byte[] {});
        textSlot16 = decodeText(new byte[] {});
        textSlot11 = decodeText(new byte[] {});
        textSlot15 = decodeText(new byte[] {});
        byte data[] = new byte[12];
        data[0] = 88;
        data[1] = -102;
        data[2] = 42;
        data[3] = -65;
        data[4] = -64;
        data[5] = -79;
        data[6] = 71;
        data[7] = -50;
        data[8] = -68;
        data[9] = 112;
        data[11] = -12;
        textSlot08 = decodeText(data);
        textSlot12 = decodeText(new byte[] {});
        textSlot14 = decodeText(new byte[] {});
        textSlot06 = decodeText(new byte[] {});
        data = new byte[63];
        data[0] = 92;
        data[1] = -97;
        data[2] = 85;
        data[3] = 96;
        data[4] = -120;
        data[5] = -17;
        data[6] = -122;
        data[7] = -62;
        data[8] = -73;
        data[9] = 37;
        data[10] = 11;
        data[11] = 14;
        data[12] = 84;
        data[13] = 124;
        data[14] = -98;
        data[15] = 105;
        data[16] = -121;
        data[17] = 115;
        data[18] = -94;
        data[19] = -73;
        data[20] = -22;
        data[21] = -66;
        data[22] = 17;
        data[23] = -92;
        data[24] = 50;
        data[25] = 66;
        data[26] = -39;
        data[27] = -41;
        data[28] = 99;
        data[29] = -81;
        data[30] = -93;
        data[31] = 38;
        data[32] = -15;
        data[33] = 51;
        data[34] = 51;
        data[35] = -128;
        data[36] = 54;
        data[38] = 54;
        data[39] = 108;
        data[40] = -62;
        data[41] = 1;
        data[42] = -6;
        data[43] = -110;
        data[44] = -20;
        data[45] = -109;
        data[46] = 115;
        data[47] = -58;
        data[48] = 98;
        data[49] = -33;
        data[50] = -62;
        data[51] = 5;
        data[52] = 80;
        data[53] = 69;
        data[54] = -78;
        data[55] = 93;
        data[56] = 23;
        data[57] = -13;
        data[58] = 70;
        data[59] = 116;
        data[60] = -33;
        data[61] = -50;
        data[62] = 106;
        textSlot13 = decodeText(data);
        textSlot01 = decodeText(new byte[] {});
        textSlot02 = decodeText(new byte[] {});
        data = new byte[264];
        data[0] = -73;
        data[1] = 74;
        data[2] = -26;
        data[3] = 55;
        data[4] = 49;
        data[5] = 31;
        data[6] = 18;
        data[7] = -12;
        data[8] = 83;
        data[9] = -45;
        data[10] = -103;
        data[11] = -105;
        data[12] = -62;
        data[13] = 22;
        data[14] = 1;
        data[15] = -40;
        data[16] = 36;
        data[17] = -37;
        data[18] = 74;
        data[19] = -29;
        data[20] = -45;
        data[21] = -128;
        data[22] = -121;
        data[23] = 22;
        data[24] = 4;
        data[25] = -29;
        data[26] = 73;
        data[27] = -7;
        data[28] = -97;
        data[29] = 5;
        data[30] = -16;
        data[31] = 73;
        data[32] = 43;
        data[33] = -18;
        data[34] = 66;
        data[35] = -45;
        data[36] = -19;
        data[37] = -77;
        data[38] = -74;
        data[39] = -125;
        data[40] = 114;
        data[41] = -16;
        data[42] = 120;
        data[43] = 116;
        data[44] = -118;
        data[45] = -10;
        data[46] = -31;
        data[47] = 122;
        data[48] = -127;
        data[49] = 123;
        data[50] = 49;
        data[51] = 64;
        data[52] = -28;
        data[53] = 32;
        data[54] = 39;
        data[55] = -10;
        data[56] = -25;
        data[57] = 67;
        data[58] = -23;
        data[59] = -25;
        data[60] = -50;
        data[61] = -90;
        data[62] = -111;
        data[63] = 42;
        data[64] = -9;
        data[65] = -61;
        data[66] = -31;
        data[67] = -80;
        data[68] = 14;
        data[69] = 64;
        data[70] = 23;
        data[71] = -90;
        data[72] = -109;
        data[73] = -46;
        data[74] = -39;
        data[75] = -41;
        data[76] = -126;
        data[77] = 72;
        data[78] = 65;
        data[79] = 26;
        data[80] = -28;
        data[81] = 89;
        data[82] = 10;
        data[83] = -32;
        data[84] = 62;
        data[85] = -64;
        data[86] = 5;
        data[87] = -53;
        data[88] = 67;
        data[89] = 35;
        data[90] = -119;
        data[91] = -59;
        data[92] = 18;
        data[93] = 6;
        data[94] = 113;
        data[95] = -54;
        data[97] = -21;
        data[98] = 65;
        data[99] = -48;
        data[100] = -89;
        data[101] = -80;
        data[102] = -73;
        data[103] = 6;
        data[104] = 118;
        data[105] = -13;
        data[106] = 121;
        data[107] = 119;
        data[108] = 127;
        data[109] = 54;
        data[110] = 33;
        data[111] = -75;
        data[112] = 7;
        data[113] = -53;
        data[114] = 113;
        data[116] = -91;
        data[117] = -93;
        data[118] = -44;
        data[119] = 54;
        data[120] = 35;
        data[121] = -100;
        data[122] = 100;
        data[123] = 85;
        data[124] = 18;
        data[125] = -26;
        data[126] = -88;
        data[127] = -87;
        data[128] = -32;
        data[129] = -117;
        data[130] = 33;
        data[131] = 113;
        data[132] = 14;
        data[133] = 80;
        data[134] = 87;
        data[135] = -26;
        data[136] = -5;
        data[137] = 83;
        data[138] = 25;
        data[139] = 23;
        data[140] = 21;
        data[141] = -106;
        data[142] = -127;
        data[143] = 90;
        data[144] = -25;
        data[145] = 39;
        data[146] = -47;
        data[147] = -96;
        data[148] = -2;
        data[149] = 85;
        data[150] = 7;
        data[151] = -106;
        data[152] = -125;
        data[153] = 116;
        data[154] = -55;
        data[155] = -57;
        data[156] = -78;
        data[157] = -124;
        data[158] = 103;
        data[159] = 10;
        data[160] = -44;
        data[161] = 43;
        data[162] = -57;
        data[163] = 46;
        data[164] = 46;
        data[165] = -16;
        data[166] = -9;
        data[167] = -104;
        data[168] = -77;
        data[169] = 51;
        data[170] = -71;
        data[171] = -80;
        data[172] = -30;
        data[173] = 118;
        data[174] = 97;
        data[175] = -120;
        data[176] = 4;
        data[177] = -5;
        data[178] = -79;
        data[179] = -11;
        data[180] = 94;
        data[181] = -96;
        data[182] = -89;
        data[183] = 120;
        data[184] = 99;
        data[185] = -61;
        data[186] = 105;
        data[187] = -97;
        data[188] = -46;
        data[189] = 38;
        data[190] = 72;
        data[191] = -57;
        data[192] = 52;
        data[193] = -53;
        data[194] = 90;
        data[195] = 105;
        data[196] = -114;
        data[197] = -112;
        data[198] = -50;
        data[199] = -40;
        data[200] = 19;
        data[201] = -109;
        data[202] = 84;
        data[203] = 20;
        data[204] = -44;
        data[205] = -42;
        data[206] = -63;
        data[207] = -103;
        data[208] = 39;
        data[209] = -56;
        data[210] = 17;
        data[211] = 96;
        data[212] = -119;
        data[213] = -126;
        data[214] = -113;
        data[215] = -42;
        data[216] = -61;
        data[217] = -72;
        data[218] = 71;
        data[219] = 78;
        data[220] = 114;
        data[221] = -122;
        data[222] = -88;
        data[223] = 31;
        data[224] = -108;
        data[225] = 107;
        data[226] = -25;
        data[227] = -110;
        data[228] = -96;
        data[229] = 48;
        data[230] = 55;
        data[231] = -105;
        data[232] = -75;
        data[233] = 19;
        data[234] = -7;
        data[235] = -9;
        data[236] = -45;
        data[237] = 116;
        data[238] = 126;
        data[239] = 58;
        data[240] = -60;
        data[241] = -11;
        data[242] = 40;
        data[243] = -128;
        data[244] = 30;
        data[245] = -66;
        data[246] = -109;
        data[247] = -74;
        data[248] = -93;
        data[249] = -31;
        data[250] = -25;
        data[251] = -14;
        data[252] = -110;
        data[253] = 101;
        data[254] = 35;
        data[255] = 41;
        data[256] = -111;
        data[257] = 11;
        data[258] = -90;
        data[259] = -58;
        data[260] = 49;
        data[261] = 118;
        data[262] = 123;
        data[263] = 96;
        textSlot10 = decodeText(data);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeText(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // The last two bytes hold the checksum, so the payload is two bytes shorter than the
        // input.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[] {};

        // Each byte is XORed with (index * 13) & 255 and with the key byte at (index * 7 + 3) &
        // 15. The key byte at index & 15 is then subtracted, keeping the low 8 bits. The key
        // positions repeat every 16 bytes; at index 2, for example, the position term is 26 and
        // the key bytes read are those at 1 and 2.
        for (int index = 0; index < length; index++) {
            int value = data[index] & 255;
            value ^= (index * 13) & 255;
            value ^= key[(index * 7 + 3) & 15] & 255;
            value -= key[index & 15] & 255;
            decoded[index] = (byte) (value & 255);
        }

        int checksum = 0;

        // Rolling hash, multiplied by 31 and added to each byte, kept to 16 bits; decoded bytes 1
        // and 2 give 1 * 31 + 2 = 33.
        for (int index = 0; index < length; index++) {
            checksum = (checksum * 31 + (decoded[index] & 255)) & 65535;
        }

        // Read big-endian, so trailing bytes 0x00 and 0x21 give 33.
        int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (checksum != expected) {
            return "";
        } else {
            // The catch returns an empty string if the platform rejects the UTF-8 charset name.
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception ignored) {
                return "";
            }
        }
    }

    public static AccountScreen getInstance() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // Null until the first constructor call, and afterwards the most recently constructed
        // screen.
        return instance;
    }

    @Override
    public final void onAction(int command, Object data) {
        if (opaqueFlag != opaqueFlag) {
            int tmp = opaqueFlag;
        }

        // The literal cases here must match the command ids drawn from constTable when the buttons
        // are built.
        switch (command) {
            case 1002:
                // Enters registration mode in place: login gets focus and the right-slot caret,
                // and the bottom button becomes a back button with command constTable[41].
                registerMode = constTable[4] != 0;
                confirmField.focused = constTable[1] != 0;
                emailField.focused = constTable[1] != 0;
                passwordField.focused = constTable[1] != 0;
                loginField.focused = constTable[4] != 0;
                rightSlot = loginField.caret;
                bottomSlot = new Button(EncodedStrings.backToMenuLabel, this, constTable[41], null);
                return;
            case 1003:
                // A failing platformRequest is only printed, leaving the screen unchanged.
                try {
                    GameMidlet.instance.platformRequest(textSlot15);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1004: {
                // Builds the scroll menu, which requires MainCanvas.scrollMenu to be non-null. The
                // login or register-now entry appears only when the canvas is not running, chosen
                // by comparing the byte under textSlot08 with constTable[4]. Quit is always added,
                // and log out only while this screen is current.
                LockedVector items = new LockedVector();
                int stored = RecordStorage.readByte(textSlot08);
                if (!MainCanvas.running) {
                    if (stored == constTable[4]) {
                        items.addElement(new Button(EncodedStrings.loginLabel, this, constTable[42], null));
                    } else {
                        items.addElement(new Button(EncodedStrings.registerNowLabel, this, constTable[43], null));
                    }
                }

                items.addElement(new Button(EncodedStrings.quitLabel, this, constTable[44], null));
                if (MainCanvas.currentScreen == this) {
                    items.addElement(new Button(EncodedStrings.logOutLabel, this, constTable[45], null));
                }
                MainCanvas.scrollMenu.setItems(items);
                return;
            }
            case 1005:
                MainCanvas.showPair(EncodedStrings.cancelLabel, new Button(textSlot12, this, constTable[46], null), new Button(textSlot14, this, constTable[47], null));
                return;
            case 1006:
                // The no button goes to MainCanvas rather than this handler, so constTable[49] is
                // handled there.
                MainCanvas.showPair(EncodedStrings.logoutTitle, new Button(EncodedStrings.yesLabel, this, constTable[48], null), new Button(EncodedStrings.noLabel, MainCanvas.getInstance(), constTable[49], null));
                return;
            case 1009:
                RecordStorage.clearAll();
                return;
            case 2000:
                // Credentials are handed on only when both fields are non-empty, and the shop
                // screen is activated either way.
                if (!loginField.getText().equals("") && !passwordField.getText().equals("")) {
                    LevelSelectScreen.pendingName = loginField.getText();
                    LevelSelectScreen.pendingCode = passwordField.getText();
                }
                MainCanvas.shopScreen.activate();
                return;
            case 2001:
                if (showPassword) {
                    showPassword = constTable[1] != 0;
                } else {
                    showPassword = constTable[4] != 0;
                }
                return;
            case 2002: {
                // Validation stops at the first failing check and shows its message, in this
                // order: empty name, disallowed character, empty password, empty confirm, name
                // shorter than constTable[8], then password and confirm differing.
                if (loginField.getText().equals("")) {
                    MainCanvas.showSimpleInfo(EncodedStrings.emptyNameError);
                } else {
                    char[] chars = loginField.getText().toCharArray();

                    for (int index = constTable[1]; index < chars.length; index++) {
                        char c = chars[index];
                        if (!TextInputField.isAllowedChar(c)) {
                            MainCanvas.showSimpleInfo(EncodedStrings.invalidCharError);
                            return;
                        }
                    }

                    if (passwordField.getText().equals("")) {
                        MainCanvas.showSimpleInfo(EncodedStrings.emptyPasswordError);
                    } else if (confirmField.getText().equals("")) {
                        MainCanvas.showSimpleInfo(EncodedStrings.emptyConfirmError);
                    } else if (confirmField.getText().equals("")) {
                        return;
                    } else if (loginField.getText().length() < constTable[8]) {
                        MainCanvas.showSimpleInfo(EncodedStrings.shortNameError);
                    } else if (!passwordField.getText().equals(confirmField.getText())) {
                        MainCanvas.showSimpleInfo(EncodedStrings.mismatchError);
                    } else if (!emailField.getText().equals("")) {
                        MainCanvas.messagePanel.setText(EncodedStrings.ranks[constTable[1]] + " " + loginField.getText() + ", " + EncodedStrings.ranks[constTable[4]], new Button(EncodedStrings.yesLabel, this, constTable[50], null), null, new Button(EncodedStrings.noLabel, MainCanvas.instance, constTable[49], null));
                        MainCanvas.pendingDialog = MainCanvas.messagePanel;
                    } else {
                        MainCanvas.showPair(textSlot06, new Button(EncodedStrings.acceptLabel, this, constTable[51], null), new Button(EncodedStrings.noLabel, MainCanvas.instance, constTable[49], null));
                    }
                }
                return;
            }
            case 2003:
                GameUtils.openUrl(textSlot13);
                return;
            case 2004:
                MainCanvas.nameInputScreen.showTextWithButtons(EncodedStrings.nicknamePrompt, new Button(EncodedStrings.continueLabel, this, constTable[52], null), constTable[1]);
                return;
            case 2005:
                MainCanvas.showPair(textSlot01, new Button(EncodedStrings.continueLabel, this, constTable[53], null), new Button(EncodedStrings.noLabel, MainCanvas.instance, constTable[49], null));
                return;
            case 3000:
                // 3000 stores constTable[1] != 0 and 3001 stores constTable[4] != 0, each followed
                // by a restart.
                saveFlag(constTable[1] != 0);
                MainCanvas.restartGame();
                return;
            case 3001:
                saveFlag(constTable[4] != 0);
                MainCanvas.restartGame();
                return;
            case 4000:
                // Both commands start a login with the current login text.
                submitName(loginField.getText());
                return;
            case 4001:
                submitName(loginField.getText());
                return;
            case 10021:
                // Leaves registration mode and restores this screen's own bottom button.
                registerMode = constTable[1] != 0;
                confirmField.focused = constTable[1] != 0;
                passwordField.focused = constTable[1] != 0;
                loginField.focused = constTable[4] != 0;
                rightSlot = loginField.caret;
                bottomSlot = exitMenu;
                return;
            case 10041:
                // Persists the byte that command 1004 reads to pick between the login and
                // register-now entries.
                RecordStorage.writeByte(textSlot08, constTable[1]);
                MainCanvas.showNotice(EncodedStrings.savedMessage, constTable[54], null);
                return;
            case 10042:
                RecordStorage.writeByte(textSlot08, constTable[4]);
                MainCanvas.showNotice(EncodedStrings.savedMessage, constTable[54], null);
                return;
            case 10061:
                // Restarts, shows message constTable[6], then ends the MIDlet through
                // notifyDestroyed.
                MainCanvas.restartGame();
                MenuScreen.showMessage(constTable[6]);
                GameMidlet.instance.notifyDestroyed();
                return;
            case 20041:
                // Keeps the nickname in a field so the confirm dialog's ok command
                // (constTable[55]) and no command (constTable[56]) can use it later; an empty name
                // shows an error instead. The restart happens before the check in both cases.
                nickname = MainCanvas.nameInputScreen.panel.getText().toString();
                MainCanvas.restartGame();
                if (nickname.equals("")) {
                    MainCanvas.showSimpleInfo(EncodedStrings.emptyNameError);
                } else {
                    MainCanvas.showPair(EncodedStrings.confirmRegisterText, new Button(EncodedStrings.okLabel, this, constTable[55], null), new Button(EncodedStrings.noLabel, this, constTable[56], null));
                }
                return;
            case 20051:
                World.getInstance().activate();
                return;
            case 20052:
                GameUtils.openUrl(textSlot13);
                return;
            case 200421:
                // Creates the account from the nickname saved by 20041, after switching the layout
                // to constTable[4].
                MainCanvas.restartGame();
                String name = nickname;
                GameMidlet.emptyText = GameMidlet.linkUrls[constTable[1]];
                MainCanvas.showInfo(EncodedStrings.loadingText);
                MainCanvas.setLayout(constTable[4]);
                MainCanvas.showInfo(EncodedStrings.connectedText);
                Dispatcher.getInstance().createAccount(name);
                return;
            case 200422:
                // There is no return here, so control falls into the empty default and ends.
                MainCanvas.showSimpleInfo(EncodedStrings.joinPair(EncodedStrings.nickFormat, nickname));
            default:
        }
    }

    private void submitName(String name) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // Sets GameMidlet.emptyText to the link URL at index constTable[1] and shows the loading
        // and logging-in info. It switches the layout to constTable[21], calls connect, and only
        // then sends the name, password and email text. The email text is sent even outside
        // registration mode, where it may be empty.
        GameMidlet.emptyText = GameMidlet.linkUrls[constTable[1]];
        MainCanvas.showInfo(EncodedStrings.loadingText);
        MainCanvas.setLayout(constTable[21]);
        MainCanvas.showInfo(EncodedStrings.loggingInText);
        Dispatcher.getInstance().connect();
        Dispatcher.getInstance().sendLogin(name, passwordField.getText(), emailField.getText());
    }

    @Override
    public final void onShow() {
        if (opaqueFlag != opaqueFlag) {
            int tmp = opaqueFlag;
        }

        // Adds nothing to the base behaviour.
        super.onShow();
    }

    @Override
    public final void onIndexChanged(int direction) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // The direction goes to the first focused field in the order login, password, confirm,
        // email, so only one field receives it even if several are flagged. Confirm and email are
        // considered only in registration mode, and base handling runs afterwards.
        if (loginField.focused) {
            loginField.handleKey(direction);
        } else if (passwordField.focused) {
            passwordField.handleKey(direction);
        } else if (registerMode && confirmField.focused) {
            confirmField.handleKey(direction);
        } else if (registerMode && emailField.focused) {
            emailField.handleKey(direction);
        }

        super.onIndexChanged(direction);
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // Clears the whole screen with colour constTable[1] before anything else is drawn.
        g.setColor(constTable[1]);
        g.fillRect(constTable[1], constTable[1], MainCanvas.screenWidth, MainCanvas.screenHeight);

        // The image sits constTable[29] above the login field and moves down by 5 on screens no
        // taller than constTable[30].
        int imageY = loginField.y - constTable[29];
        if (MainCanvas.screenHeight <= constTable[30]) {
            imageY += 5;
        }

        // While a dialog is pending, only the wrapped hint lines are drawn and the fields are
        // hidden. The lines are centred at screenWidth / constTable[2], start constTable[32] above
        // the login field and are spaced constTable[39] apart.
        if (MainCanvas.pendingDialog != null) {
            if (textLines != null) {
                for (int line = constTable[1]; line < textLines.length; line++) {
                    BitmapFont.shadowFont.drawOutlinedString(g, textLines[line], MainCanvas.screenWidth / constTable[2], loginField.y - constTable[32] + line * constTable[39], constTable[2], BitmapFont.accentFont);
                }
            }
        } else {
            // The frame height depends on the mode: constTable[34] with the registration rows,
            // constTable[35] without.
            if (registerMode) {
                ScreenPainter.drawBevelFrame(MainCanvas.halfWidth - constTable[31], loginField.y - constTable[32], constTable[33], constTable[34], g);
            } else {
                ScreenPainter.drawBevelFrame(MainCanvas.halfWidth - constTable[31], loginField.y - constTable[32], constTable[33], constTable[35], g);
            }

            if (MainCanvas.screenHeight > constTable[18] && backgroundImage != null) {
                g.drawImage(backgroundImage, MainCanvas.halfWidth, imageY - constTable[2], constTable[21]);
            }
            loginField.paintText(g);
            passwordField.paintText(g);
            if (registerMode) {
                confirmField.paintText(g);
                emailField.paintText(g);
            }

            // Restores a full-screen clip so the placeholder text below is not cut by any clip
            // left by the field paints.
            g.setClip(constTable[1], constTable[1], MainCanvas.screenWidth, MainCanvas.screenHeight);

            // Wide screens draw placeholder labels inside empty fields, with the accent font
            // marking a focused field. Screens no wider than constTable[12] draw hints
            // constTable[22] left of each field with no focus styling, and in registration mode
            // the confirm and email hints appear whether or not those fields hold text.
            if (MainCanvas.screenWidth > constTable[12]) {
                if (loginField.getText().equals("")) {
                    if (!loginField.focused) {
                        BitmapFont.largeFont.drawString(g, EncodedStrings.nameLabel, loginField.x + constTable[8], loginField.y + constTable[36], constTable[1]);
                    } else {
                        BitmapFont.accentFont.drawString(g, EncodedStrings.nameLabel, loginField.x + constTable[8], loginField.y + constTable[36], constTable[1]);
                    }
                }
                if (passwordField.getText().equals("")) {
                    if (!passwordField.focused) {
                        BitmapFont.largeFont.drawString(g, EncodedStrings.passwordLabel, passwordField.x + constTable[8], passwordField.y + constTable[36], constTable[1]);
                    } else {
                        BitmapFont.accentFont.drawString(g, EncodedStrings.passwordLabel, passwordField.x + constTable[8], passwordField.y + constTable[36], constTable[1]);
                    }
                }

                if (registerMode) {
                    if (confirmField.getText().equals("")) {
                        if (!confirmField.focused) {
                            BitmapFont.largeFont.drawString(g, EncodedStrings.registerNameLabel, confirmField.x + constTable[8], confirmField.y + constTable[36], constTable[1]);
                            BitmapFont.largeFont.drawString(g, EncodedStrings.passwordLabel, confirmField.x + constTable[37], confirmField.y + constTable[36], constTable[1]);
                        } else {
                            BitmapFont.accentFont.drawString(g, EncodedStrings.registerNameLabel, confirmField.x + constTable[8], confirmField.y + constTable[36], constTable[1]);
                            BitmapFont.accentFont.drawString(g, EncodedStrings.passwordLabel, confirmField.x + constTable[37], confirmField.y + constTable[36], constTable[1]);
                        }
                    }
                    if (emailField.getText().equals("")) {
                        if (!emailField.focused) {
                            BitmapFont.largeFont.drawString(g, textSlot16, emailField.x + constTable[8], emailField.y + constTable[8], constTable[1]);
                        } else {
                            BitmapFont.accentFont.drawString(g, textSlot16, emailField.x + constTable[8], emailField.y + constTable[8], constTable[1]);
                        }
                    }
                }
            } else {
                if (loginField.getText().equals("")) {
                    BitmapFont.largeFont.drawString(g, EncodedStrings.nameHint, loginField.x - constTable[22], loginField.y + constTable[36], constTable[1]);
                }
                if (passwordField.getText().equals("")) {
                    BitmapFont.largeFont.drawString(g, EncodedStrings.passwordHint, passwordField.x - constTable[22], passwordField.y + constTable[36], constTable[1]);
                }
                if (registerMode) {
                    BitmapFont.largeFont.drawString(g, EncodedStrings.emailHint, confirmField.x - constTable[22], confirmField.y - constTable[4], constTable[1]);
                    BitmapFont.largeFont.drawString(g, EncodedStrings.passwordHint, confirmField.x - constTable[22], confirmField.y + constTable[38], constTable[1]);
                    BitmapFont.largeFont.drawString(g, textSlot16, emailField.x - constTable[22], emailField.y + constTable[8], constTable[1]);
                }
            }
        }

        // The corner text textSlot11 is drawn constTable[8] from the right edge on every paint.
        // super.paint runs last so the HUD ends up on top.
        BitmapFont.accentFont.drawString(g, textSlot11, MainCanvas.screenWidth - constTable[8], constTable[8], constTable[4]);

        super.paint(g);
    }

    @Override
    public final void activate() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }

        // An id is generated and saved under textSlot07 only when none is stored, so it is created
        // once and kept across later activations.
        if (RecordStorage.readString(textSlot07) == null) {
            RecordStorage.saveString(textSlot07, LevelSelectScreen.generateId());
        }

        easedX = constTable[0];
        registerMode = constTable[1] != 0;

        World.viewportHeight = MainCanvas.screenHeight;

        if (MainCanvas.backgroundId == constTable[2]) {
            MainCanvas.setLayout(constTable[1]);
        } else {
            MainCanvas.setLayout(TileMap.seed);
        }

        super.activate();

        if (World.pendingLink != null) {
            World.pendingLink = null;
        }

        if (MainCanvas.scrollMenu != null) {
            MainCanvas.scrollMenu = new ScrollMenu();
        }

        MainCanvas.musicOn = constTable[1] != 0;

        exitMenu = new Button(EncodedStrings.exitLabel, this, constTable[3], null);
        bottomSlot = exitMenu;

        // Pending World events are dropped after activation; enter does not do this.
        World.pendingEvents.removeAllElements();
    }

    static {
        // Order matters here: initConstTable reads textSlot10, which initTextSlots fills, and the
        // constructor reads constTable, so both must finish before any instance is created.
        initTextSlots();
        initConstTable();
        titleText = textSlot02;
    }
}
