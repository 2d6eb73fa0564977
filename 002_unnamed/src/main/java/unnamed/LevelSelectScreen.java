/*
 * Runs the start menu, where the player can log in, open the map or pick a server link, and keeps
 * the chosen link index in record storage under levelKey. The static initializer decodes every key
 * and label string first, then builds constantTable from one of them, and only then reads the
 * stored credentials. Every other method indexes constantTable, so nothing here works until that
 * sequence has finished. activate lays out the menu and builds the shared button groups, and paint
 * draws one row per entry in menuLabels. updateSlots turns key and touch input into selectedRow
 * and fires the matching button, and onAction sends those commands to login, map or link
 * selection.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

import nso.GameMidlet;

public final class LevelSelectScreen extends HudController implements ActionHandler {
    /**
     * Integers unpacked from constantTableData by initConstantTable. Every index, size, offset and
     * flag below comes from a slot of this table, so the slot order must stay as it is.
     */
    private static int[] constantTable;
    private static String constantTableData;
    private static String levelKey;
    private static int opaqueFlag;
    public static String playerCode;
    private static String playerCodeKey;
    public static String playerName;
    private static String playerNameKey;
    private static String modeKey;
    private static String headerLabel;
    private static String guestPrefix;
    /**
     * Credentials waiting to replace playerName and playerCode; commands 1003 and 10001 copy them
     * over, clear them and persist them. A non-empty pendingName also switches the menu to the
     * layout with the account row.
     */
    public static String pendingName;
    public static String pendingCode;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    /**
     * The instance initializer reads constantTable, so it depends on the static initializer having
     * already filled the table.
     */
    private int selectedRow = constantTable[0];
    private static String clockLabelPrefix;
    private static String timeLabelPrefix;
    private static String idKey;
    private static String defaultCode;
    private static String blankArg;
    private static String logPrefix;
    private static String logSeparator;
    private static Button firstItem;
    private static Button secondItem;
    private static Button thirdItem;
    private static Button fourthItem;
    /**
     * Two button rows shared by all instances, built once in activate. Each row is ordered like
     * the matching menuLabels array, so a row number picks the button for the label drawn at that
     * row.
     */
    private static Button[][] itemGroups;
    private static String timeZoneId;
    /**
     * Last link index applied by selectLevel; it indexes the GameMidlet link tables, so it must
     * lie within their bounds.
     */
    private static int savedLevel;
    private static String[] menuLabels;

    static {
        // Strings are decoded first because initConstantTable parses constantTableData, and the
        // two credential reads below need their key strings.
        initStrings();
        initConstantTable();
        playerName = RecordStorage.readString(playerNameKey);
        playerCode = RecordStorage.readString(playerCodeKey);
        pendingName = "";
        pendingCode = "";
        itemGroups = null;
        thirdItem = null;
        fourthItem = null;
        secondItem = null;
        firstItem = null;
        // Missing records become empty strings, so the equals and startsWith calls made elsewhere
        // do not meet a null loaded here.
        if (playerName == null) {
            playerName = "";
        }

        if (playerCode == null) {
            playerCode = "";
        }

    }

    /**
     * Returns the flag in slot 1 when playerName is empty or starts with guestPrefix. Returns the
     * flag in slot 2 when playerName is null or any other non-empty name.
     */
    public static boolean isGuestPlayer() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        return playerName == null || !playerName.startsWith(guestPrefix) && !playerName.equals("") ? constantTable[2] != 0 : constantTable[1] != 0;
    }

    /**
     * Joins the decimal text of one random value per pass, from slot 2 up to slot 30, each drawn
     * by TrigMath.randomInRange between slots 2 and 35. For example, passes yielding 4, 0 and 7
     * give "407". activate saves the result under idKey only when no ID is stored yet.
     */
    public static String generateId() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        String id = "";

        for (int i = constantTable[2]; i < constantTable[30]; ++i) {
            String digit = Integer.toString(TrigMath.randomInRange(constantTable[2], constantTable[35]));
            id = id + digit;
        }

        return id;
    }

    /**
     * Drops any running connection first, persists level as a byte under levelKey, and copies that
     * link's URL, kind and flag from the GameMidlet tables into the shared globals. level must be
     * a valid index into every link table. The language is reset to slot 2, and the scroll menu
     * index comes from linkCounts rather than from level itself.
     */
    public static void selectLevel(int level) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        if (GameConnection.getInstance().isRunning()) {
            GameConnection.getInstance().disconnect();
        }

        savedLevel = level;
        RecordStorage.writeByte(levelKey, level);
        GameMidlet.emptyText = GameMidlet.linkUrls[savedLevel];
        GameMidlet.bootFlag = GameMidlet.linkKinds[savedLevel];
        GameMidlet.state = GameMidlet.linkFlags[savedLevel];
        EncodedStrings.setLanguage(constantTable[2]);
        MainCanvas.scrollMenu.selectedIndex = GameMidlet.linkCounts[savedLevel];
    }

    /**
     * Applies the stored index only if it lies between 0 and linkNames.length minus slot 1;
     * otherwise it falls back to the index in slot 2, so a missing or corrupt record still selects
     * a link.
     */
    public static void restoreSelectedLevel() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        savedLevel = RecordStorage.readByte(levelKey);
        if (savedLevel >= 0 && savedLevel <= GameMidlet.linkNames.length - constantTable[1]) {
            selectLevel(savedLevel);
        } else {
            selectLevel(constantTable[2]);
        }

    }

    @Override
    public final void activate() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        // A stored mode byte of zero selects the boolean in slot 1; any other value selects the
        // one in slot 2.
        MainCanvas.modeEnabled = RecordStorage.readByte(modeKey) == 0 ? (constantTable[1] & 1) != 0 : (constantTable[2] & 1) != 0;
        World.savedHeight = MainCanvas.screenHeight;
        if (MainCanvas.backgroundId == constantTable[3]) {
            MainCanvas.setLayout(constantTable[2]);
        } else {
            MainCanvas.setLayout(TileMap.randomSeed);
        }

        super.activate();
        if (World.cachedScene != null) {
            World.cachedScene = null;
        }

        // The seed is the current millisecond count modulo 9, so 0 to 8; a clock value ending in
        // 1234 gives 1234 % 9 = 1. The two values in slots 4 and 5 are replaced by slot 6.
        TileMap.randomSeed = (byte) ((int) (System.currentTimeMillis() % 9L));
        if (TileMap.randomSeed == constantTable[4] || TileMap.randomSeed == constantTable[5]) {
            TileMap.randomSeed = (byte) constantTable[6];
        }

        World.setFlag(constantTable[1] != 0);
        World.elapsedFrames = constantTable[7];
        this.menuWidth = constantTable[8];
        this.menuHeight = constantTable[9];
        // A screen width equal to slot 10, or a height up to slot 11, switches to the alternative
        // size pair.
        if (MainCanvas.screenWidth == constantTable[10] || MainCanvas.screenHeight <= constantTable[11]) {
            this.menuWidth = constantTable[12];
            this.menuHeight = constantTable[13];
        }

        // Screen and menu extents are each divided by the slot 3 divisor before subtracting, so
        // the menu position follows the screen size. Integer division truncates each term
        // separately.
        this.menuX = MainCanvas.screenWidth / constantTable[3] - this.menuWidth / constantTable[3];
        this.menuY = MainCanvas.screenHeight / constantTable[3] - this.menuHeight / constantTable[3];
        if (MainCanvas.screenHeight <= constantTable[14]) {
            this.menuY -= constantTable[15];
        }

        rightSlot = new Button(headerLabel, MainCanvas.instance, constantTable[16], null);
        topSlot = null;
        this.selectedRow = constantTable[0];
        // Without touch, a row is highlighted from the start so the keys have a row to move; with
        // touch, the slot 0 value is kept.
        if (!MainCanvas.touchEnabled) {
            this.selectedRow = constantTable[2];
        }

        if (MainCanvas.touchEnabled && MainCanvas.screenWidth >= constantTable[17]) {
            rightSlot.posX = MainCanvas.screenWidth / constantTable[3] + constantTable[18];
        }

        // The buttons are static and built only once, so later activations reuse them, labels
        // included, even if the touch setting has changed.
        if (firstItem == null) {
            firstItem = new Button(MainCanvas.touchEnabled ? "" : EncodedStrings.selectLabel, this, constantTable[19], null);
            secondItem = new Button(MainCanvas.touchEnabled ? "" : EncodedStrings.selectLabel, this, constantTable[20], null);
            thirdItem = new Button(MainCanvas.touchEnabled ? "" : EncodedStrings.selectLabel, this, constantTable[21], null);
            fourthItem = new Button(MainCanvas.touchEnabled ? "" : EncodedStrings.selectLabel, this, constantTable[22], null);
            Button[][] groups = new Button[constantTable[3]][];
            int groupIndex = constantTable[2];
            Button[] group = new Button[constantTable[23]];
            group[constantTable[2]] = firstItem;
            group[constantTable[1]] = secondItem;
            group[constantTable[3]] = thirdItem;
            groups[groupIndex] = group;
            // The second group puts fourthItem first and shifts the same three buttons down one
            // row, matching the account label that leads the four-row menuLabels.
            groupIndex = constantTable[1];
            group = new Button[constantTable[6]];
            group[constantTable[2]] = fourthItem;
            group[constantTable[1]] = firstItem;
            group[constantTable[3]] = secondItem;
            group[constantTable[23]] = thirdItem;
            groups[groupIndex] = group;
            itemGroups = groups;
        }

        // With no stored or pending name there are three rows without the account entry; otherwise
        // there are four rows with it first. The array sizes (slots 23 and 6) match the group
        // sizes above, which keeps row numbers aligned with buttons.
        if ((playerName == null || playerName.equals("")) && pendingName.equals("")) {
            menuLabels = new String[constantTable[23]];
            menuLabels[constantTable[2]] = EncodedStrings.playLabel;
            menuLabels[constantTable[1]] = EncodedStrings.mapLabel;
            menuLabels[constantTable[3]] = EncodedStrings.linkLabel;
        } else {
            menuLabels = new String[constantTable[6]];
            menuLabels[constantTable[2]] = EncodedStrings.accountLabel;
            menuLabels[constantTable[1]] = EncodedStrings.playLabel;
            menuLabels[constantTable[3]] = EncodedStrings.mapLabel;
            menuLabels[constantTable[23]] = EncodedStrings.linkLabel;
        }

        MainCanvas.scrollMenu.selectedIndex = constantTable[2];
        GameMidlet.emptyText = GameMidlet.linkUrls[constantTable[2]];
        // The stored index is used only when it is a valid linkUrls index; otherwise the selection
        // keeps the slot 2 index. readByte is called again each time instead of being cached.
        if (RecordStorage.readByte(levelKey) >= 0 && RecordStorage.readByte(levelKey) < GameMidlet.linkUrls.length) {
            MainCanvas.scrollMenu.selectedIndex = RecordStorage.readByte(levelKey);
            GameMidlet.emptyText = GameMidlet.linkUrls[RecordStorage.readByte(levelKey)];
        }

        // The ID is created once and then persists across activations.
        if (RecordStorage.readString(idKey) == null) {
            RecordStorage.saveString(idKey, generateId());
        }

    }

    /**
     * Clears the screen and centres AccountScreen's background image horizontally at halfWidth. It
     * then draws the framed rows, the optional alarm clock text and the soft keys, and calls the
     * base class last so its drawing lands on top.
     */
    @Override
    public final void paint(ScaledGraphics graphics) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        graphics.setColor(constantTable[2]);
        graphics.fillRect(constantTable[2], constantTable[2], MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.drawImage(AccountScreen.backgroundImage, MainCanvas.halfWidth - AccountScreen.backgroundImage.getWidth() / constantTable[3], this.menuY + constantTable[15] - AccountScreen.backgroundImage.getHeight() / constantTable[3], constantTable[2]);
        // In key mode the unset value from slot 0 is replaced by slot 2, so the scroll menu does
        // not keep it.
        if (!MainCanvas.touchEnabled && MainCanvas.scrollMenu.selectedIndex == constantTable[0]) {
            MainCanvas.scrollMenu.selectedIndex = constantTable[2];
        }

        int top = this.menuY + constantTable[24];

        // Rows are stacked at a pitch of slot 25 pixels, starting slot 24 below menuY. The
        // selected row is filled and framed a second time so the highlight colour covers its
        // normal fill.
        for (int row = constantTable[2]; row < menuLabels.length; ++row) {
            graphics.setColor(ScreenPainter.topMargin);
            graphics.fillRect(this.menuX + constantTable[15], top + row * constantTable[25], this.menuWidth - constantTable[26], constantTable[27]);
            ScreenPainter.drawOutlineFrame(this.menuX + constantTable[15], top + row * constantTable[25], this.menuWidth - constantTable[26], constantTable[27], graphics);
            if (row == this.selectedRow) {
                graphics.setColor(ScreenPainter.highlightColor);
                graphics.fillRect(this.menuX + constantTable[15], top + row * constantTable[25], this.menuWidth - constantTable[26], constantTable[27]);
                ScreenPainter.drawOutlineFrame(this.menuX + constantTable[15], top + row * constantTable[25], this.menuWidth - constantTable[26], constantTable[27], graphics);
            }

            // In the three-row layout, row slot 3 appends the stored link name. In the four-row
            // layout, row 0 adds the player name and row slot 23 appends the link name. Both
            // lookups assume the stored byte is a valid linkNames index.
            if (row < menuLabels.length) {
                String linkName;
                if (playerName.equals("") && pendingName.equals("")) {
                    if (row == constantTable[3]) {
                        linkName = GameMidlet.linkNames[RecordStorage.readByte(levelKey)];
                        BitmapFont.largeFont.drawString(graphics, menuLabels[row] + linkName, this.menuX + this.menuWidth / constantTable[3], top + row * constantTable[25] + constantTable[28], constantTable[3]);
                    } else {
                        BitmapFont.largeFont.drawString(graphics, menuLabels[row], this.menuX + this.menuWidth / constantTable[3], top + row * constantTable[25] + constantTable[28], constantTable[3]);
                    }
                } else if (row == 0) {
                    // A pending name is shown whenever it is set. Otherwise a guest-prefixed name
                    // shows nothing, and any other name follows ": ", so playerName "P1" gives
                    // accountLabel + ": P1".
                    String nameSuffix = pendingName.equals("") ? playerName.startsWith(guestPrefix) ? "" : ": " + playerName : ": " + pendingName;
                    BitmapFont.largeFont.drawString(graphics, menuLabels[row] + nameSuffix, this.menuX + this.menuWidth / constantTable[3], top + row * constantTable[25] + constantTable[28], constantTable[3]);
                } else if (row == constantTable[23]) {
                    linkName = GameMidlet.linkNames[RecordStorage.readByte(levelKey)];
                    BitmapFont.largeFont.drawString(graphics, menuLabels[row] + linkName, this.menuX + this.menuWidth / constantTable[3], top + row * constantTable[25] + constantTable[28], constantTable[3]);
                } else {
                    BitmapFont.largeFont.drawString(graphics, menuLabels[row], this.menuX + this.menuWidth / constantTable[3], top + row * constantTable[25] + constantTable[28], constantTable[3]);
                }
            }
        }

        // The clock needs alarms enabled, alarmFired set, at least one alarm time and no pending
        // dialog. Hours, minutes and seconds come from calendar slots 29, 30 and 31 in timeZoneId,
        // and each is zero-padded by twoDigits.
        if (Alerts.alarmsEnabled && Alerts.alarmFired && Alerts.alarmTimes.length > 0 && MainCanvas.pendingDialog == null) {
            Calendar calendar;
            (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
            String time = twoDigits(calendar.get(constantTable[29])) + ":" + twoDigits(calendar.get(constantTable[30])) + ":" + twoDigits(calendar.get(constantTable[31]));
            BitmapFont.dotFont.drawOutlinedString(graphics, clockLabelPrefix + Alerts.nextAlarmText(), constantTable[4], constantTable[4], constantTable[2], BitmapFont.accentFont);
            BitmapFont.dotFont.drawOutlinedString(graphics, timeLabelPrefix + time, constantTable[4], constantTable[32], constantTable[2], BitmapFont.accentFont);
        }

        if (MainCanvas.pendingDialog == null) {
            ScreenPainter.drawSoftKeys(graphics, topSlot, bottomSlot, rightSlot);
        }

        super.paint(graphics);
    }

    /**
     * Held keys move selectedRow and wrap at both ends: with three labels, up from row 0 gives -1,
     * which becomes 2. A released touch inside the menu box maps pointerY to a row by dividing its
     * offset from menuY plus slot 34 by the row pitch. It then fires that row's button from the
     * group for the current layout, and an out-of-range row fires nothing.
     */
    @Override
    public final void updateSlots() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        if (MainCanvas.keyHeld[constantTable[3]] || MainCanvas.keyHeld[constantTable[6]]) {
            this.selectedRow -= constantTable[1];
            if (this.selectedRow < 0) {
                this.selectedRow = menuLabels.length - constantTable[1];
            }
        } else if (MainCanvas.keyHeld[constantTable[28]] || MainCanvas.keyHeld[constantTable[5]]) {
            this.selectedRow += constantTable[1];
            if (this.selectedRow > menuLabels.length - constantTable[1]) {
                this.selectedRow = constantTable[2];
            }
        }

        if (MainCanvas.pointerReleased && MainCanvas.isTouchInRectChecked(this.menuX + constantTable[15], this.menuY + constantTable[34], this.menuWidth - constantTable[15], constantTable[8])) {
            if (MainCanvas.tapCandidate) {
                this.selectedRow = (MainCanvas.pointerY - (this.menuY + constantTable[34])) / constantTable[25];
            }

            if (playerName.equals("") && pendingName.equals("")) {
                if (this.selectedRow >= 0 && this.selectedRow < itemGroups[constantTable[2]].length) {
                    itemGroups[constantTable[2]][this.selectedRow].fire();
                }
            } else if (this.selectedRow >= 0 && this.selectedRow < itemGroups[constantTable[1]].length) {
                itemGroups[constantTable[1]][this.selectedRow].fire();
            }
        }

        // Keys are reset after the base update, so each held flag is handled once per call.
        super.updateSlots();
        MainCanvas.resetKeys();
    }

    /**
     * Copies the selected row's button into bottomSlot before super.onHide and advances the frame
     * counter. It then scans the alarm times against the clock and applies the session state last.
     */
    @Override
    public final void onHide() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        if (playerName.equals("") && pendingName.equals("")) {
            if (this.selectedRow >= 0 && this.selectedRow < itemGroups[constantTable[2]].length) {
                bottomSlot = itemGroups[constantTable[2]][this.selectedRow];
            }
        } else if (this.selectedRow >= 0 && this.selectedRow < itemGroups[constantTable[1]].length) {
            bottomSlot = itemGroups[constantTable[1]][this.selectedRow];
        }

        World.elapsedFrames += constantTable[1];
        // The counter wraps back to slot 7 once it passes screenWidth times slot 23 plus slot 7.
        if (World.elapsedFrames > MainCanvas.screenWidth * constantTable[23] + constantTable[7]) {
            World.elapsedFrames = constantTable[7];
        }

        super.onHide();
        Calendar calendar;
        // The first pass with alarms configured sets alarmFired and fills alarmHours. From then
        // on, alarmHours holds the day value on which each alarm was last handled.
        if (Alerts.alarmsEnabled && Alerts.alarmTimes.length > 0 && Alerts.alarmLabel != null) {
            if (!Alerts.alarmFired) {
                Alerts.alarmFired = constantTable[1] != 0;
                Alerts.alarmHours = Alerts.computeHours(Alerts.alarmTimes);
            }

            (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
            int day = calendar.get(constantTable[4]);
            // The time of day is hours times slot 33 plus minutes, compared directly with
            // alarmTimes. With a multiplier of 60, 07:30 gives 7*60+30 = 450, which reaches an
            // alarm at 450 or earlier.
            int minuteOfDay = calendar.get(constantTable[29]) * constantTable[33] + calendar.get(constantTable[30]);

            // An alarm not handled today whose time has passed is stamped with today's day value
            // even when it is snoozed, so it is skipped until the day changes. An unsnoozed one
            // clears alarmFired, resets ReadyLoop and ends the scan, so at most one alarm triggers
            // per call.
            for (int i = constantTable[2]; i < Alerts.alarmTimes.length; ++i) {
                if (Alerts.alarmHours[i] != day && minuteOfDay >= Alerts.alarmTimes[i]) {
                    Alerts.alarmHours[i] = day;
                    if (Alerts.snoozeEnabled && TileMap.contains(Alerts.snoozed, Alerts.alarmTimes[i])) {
                        continue;
                    }

                    Alerts.alarmFired = constantTable[2] != 0;
                    ReadyLoop.stalled = constantTable[2] != 0;
                    ReadyLoop.readyFlag = constantTable[2] != 0;
                    ReadyLoop.resetLoop();
                    break;
                }
            }
        } else if (Alerts.alarmFired) {
            Alerts.alarmFired = constantTable[2] != 0;
        }

        Bootstrap.applySession(this);
    }

    /**
     * Values at or above slot 36 are link choices, built in case 1002 as link index plus that
     * offset. The literal cases handle login, map and the confirm-dialog commands.
     */
    @Override
    public final void onAction(int command, Object data) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        // commands from the link list carry the link index above this offset
        if (command >= constantTable[36]) {
            if (GameConnection.getInstance().isRunning()) {
                GameConnection.getInstance().disconnect();
            }

            // Subtracting the offset recovers the link index; the offset plus 2 selects link 2.
            // Unlike selectLevel, this leaves the language and linkCounts alone and deactivates
            // the scroll menu.
            int level = command - constantTable[36];
            MainCanvas.scrollMenu.active = constantTable[2] != 0;
            GameMidlet.emptyText = GameMidlet.linkUrls[level];
            GameMidlet.bootFlag = GameMidlet.linkKinds[level];
            GameMidlet.state = GameMidlet.linkFlags[level];
            RecordStorage.writeByte(levelKey, level);
            MainCanvas.scrollMenu.selectedIndex = level;
            return;
        }

        switch(command) {
            case 1000:
                // Guests with a stored name are asked first: the account button sends slot 37 to
                // this screen, and cancel sends slot 38 to the canvas. Otherwise the session is
                // reset and login uses "-1" with defaultCode.
                if (isGuestPlayer() && !playerName.equals("")) {
                    MainCanvas.showPair(EncodedStrings.guestNoticeText, new Button(EncodedStrings.accountLabel, this, constantTable[37], null), new Button(EncodedStrings.cancelLabel, MainCanvas.instance, constantTable[38], null));
                } else {
                    this.resetSession();
                    Client.getInstance().connectAndLogin("-1", defaultCode, blankArg);
                }
                break;
            case 1001:
                // The guest prompt is skipped once a pending name exists.
                if (isGuestPlayer() && !playerName.equals("") && pendingName.equals("")) {
                    MainCanvas.showPair(EncodedStrings.guestNoticeText, new Button(EncodedStrings.confirmLabel, this, constantTable[39], null), new Button(EncodedStrings.cancelLabel, MainCanvas.instance, constantTable[38], null));
                } else {
                    MainCanvas.mapScreen.activate();
                }
                break;
            case 1002: {
                LevelSelectScreen listener = this;
                LockedVector items = new LockedVector();

                // Each link button's command is its index plus slot 36, which the check at the top
                // of onAction reverses.
                for (int i = constantTable[2]; i < GameMidlet.linkNames.length; ++i) {
                    items.addElement(new Button(GameMidlet.linkNames[i], listener, i + constantTable[36], null));
                }

                MainCanvas.scrollMenu.setItems(items);
                // In key mode a stored value other than slot 0 picks its linkCounts entry, so that
                // value must be a valid index.
                if (RecordStorage.readByte(levelKey) != constantTable[0] && !MainCanvas.touchEnabled) {
                    MainCanvas.scrollMenu.selectedIndex = GameMidlet.linkCounts[RecordStorage.readByte(levelKey)];
                }
                break;
            }
            case 1003:
                ReadyLoop.readyFlag = constantTable[2] != 0;
                this.resetSession();
                // Pending credentials are promoted and saved before connecting, so this login uses
                // them.
                if (!pendingName.equals("")) {
                    playerName = pendingName;
                    playerCode = pendingCode;
                    pendingName = "";
                    pendingCode = "";
                    RecordStorage.saveString(playerNameKey, playerName);
                    RecordStorage.saveString(playerCodeKey, playerCode);
                }

                DebugLog.logDump(logPrefix + playerName + logSeparator + GameConnection.getInstance().isRunning());
                Client.getInstance().connectAndLogin(playerName, playerCode, blankArg);
                break;
            case 10004:
                MainCanvas.pendingDialog = null;
                MainCanvas.mapScreen.activate();
                break;
            // Here the default login starts before the pending credentials are promoted, so the
            // connection uses "-1" and defaultCode while the new name is only saved.
            case 10001:
                ReadyLoop.readyFlag = constantTable[2] != 0;
                this.resetSession();
                Client.getInstance().connectAndLogin("-1", defaultCode, blankArg);
                if (!pendingName.equals("")) {
                    playerName = pendingName;
                    playerCode = pendingCode;
                    pendingName = "";
                    pendingCode = "";
                    RecordStorage.saveString(playerNameKey, playerName);
                    RecordStorage.saveString(playerCodeKey, playerCode);
                }
        }

    }

    /**
     * Sends a report with the slot 4 code only when no connection is running, then refreshes the
     * menu; both login paths call it before connectAndLogin.
     */
    private void resetSession() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        if (!GameConnection.getInstance().running) {
            MainCanvas.sendReport(constantTable[4]);
        }

        MainCanvas.refreshMenu();
    }

    /**
     * Puts one "0" before values below the slot 15 threshold, so 7 becomes "07" when it is below
     * it; values at or above the threshold are returned as plain decimal text.
     */
    private static String twoDigits(int value) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        return value < constantTable[15] ? "0" + value : String.valueOf(value);
    }

    /**
     * Fills every storage key, label and the constant table source. This must run before
     * initConstantTable and before any key is passed to RecordStorage.
     */
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        levelKey = decodeString(new byte[0]);
        modeKey = decodeString(new byte[0]);
        headerLabel = decodeString(new byte[0]);
        idKey = decodeString(new byte[0]);
        guestPrefix = decodeString(new byte[0]);
        timeZoneId = decodeString(new byte[0]);
        clockLabelPrefix = decodeString(new byte[0]);
        timeLabelPrefix = decodeString(new byte[]{-118, -7, -22, 59, -83, -2, 65, -103, -81, 118, 37, 0, -127, -81, -28, 59, 121, -24});
        defaultCode = decodeString(new byte[]{-3, 104, 123, -2, 64, 0, 51});
        blankArg = decodeString(new byte[0]);
        playerNameKey = decodeString(new byte[0]);
        playerCodeKey = decodeString(new byte[0]);
        logPrefix = decodeString(new byte[0]);
        logSeparator = decodeString(new byte[0]);
        constantTableData = decodeString(new byte[0]);
    }

    private static void initConstantTable() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        String data = constantTableData;
        // Length divided by 4 gives the slot count, so up to three trailing characters are
        // ignored. Characters with codes 0, 0, 1 and 44 pack to (1 << 8) | 44 = 300.
        int count = data.length() / 4;
        constantTable = new int[count];

        // every four chars pack one big-endian int
        for (int i = 0; i < count; ++i) {
            constantTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }

    /**
     * Undoes a per-byte transform and then checks a 16-bit checksum. Each byte is XORed with its
     * index times 13 and with key entry (index*7+3) & 15, then key entry index & 15 is subtracted
     * modulo 256. A checksum mismatch or a failed UTF-8 conversion returns an empty string instead
     * of throwing.
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        int checksum;
        for (checksum = 0; checksum < length; ++checksum) {
            decoded[checksum] = (byte) ((encoded[checksum] & 255 ^ checksum * 13 & 255 ^ key[checksum * 7 + 3 & 15] & 255) - (key[checksum & 15] & 255) & 255);
        }

        checksum = 0;

        for (int i = 0; i < length; ++i) {
            // Rolling hash: multiply by 31, add the byte and keep the low 16 bits. Decoded bytes
            // 65 and 66 give 65, then 65*31+66 = 2081, which is stored as trailer bytes 0x08 0x21.
            checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
        }

        // the last two bytes hold the checksum of the decoded text
        if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
