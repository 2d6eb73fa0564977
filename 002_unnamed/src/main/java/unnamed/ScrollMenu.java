/*
 * Shows a horizontal strip of buttons near the bottom of the screen that the player moves through
 * with keys or by dragging and flinging with touch. A chosen button fires after a short countdown.
 * setItems lays out a list and resets the scroll state. handleInput turns keys and pointer events
 * into a selection, a drag or a fling velocity. updateScroll eases the drawn offset toward the
 * goal position, decays the fling and runs the firing countdown, and paint draws the strip at that
 * offset. The scroll fields are static, so every instance shares them, and setItems must run
 * before paint or handleInput because items starts out null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ScrollMenu implements ActionHandler {
    private static int sentinel;
    /**
     * Buttons being shown. onAction empties and refills this same vector, so whoever passed it to
     * setItems sees those changes.
     */
    private LockedVector items;
    /**
     * Index of the selected button. constants[8] works as a marker that the drag and release code
     * compares against, and updateScroll fires a button only when this index is non-negative.
     */
    public int selectedIndex;
    /**
     * Set when a press lands while a fling is still moving. That press then only stops the fling
     * and cannot select or fire anything.
     */
    private boolean tapFlag;
    /**
     * Width of each cell. setItems also uses this value as the panel height, and text is wrapped
     * to it minus constants[5].
     */
    private int itemSize;
    /**
     * Left x of the first cell, chosen so the row is centred on the screen.
     */
    private int startX;
    /**
     * Resting y of the panel. updateScroll slides itemY toward this value.
     */
    private int restY;
    private int panelHeight;
    public boolean active;
    private int itemY;
    /**
     * Goal scroll position in pixels. Keys and flings set it, and scrollTarget eases toward it.
     */
    private static int scrollPos;
    /**
     * Gap between the goal and the drawn offset, scaled up by a left shift so it can be
     * accumulated in fixed point.
     */
    private int scrollDelta;
    /**
     * Offset that paint actually draws at. It follows the finger directly during a drag and may go
     * past either end.
     */
    private static int scrollTarget;
    /**
     * Fractional part left over from each easing step. It is kept between calls so small gaps
     * still close over time.
     */
    private int scrollRemainder;
    /**
     * Fling speed scaled by constants[19]. It is applied to scrollPos and decays in updateScroll
     * whenever no drag is active.
     */
    private int flingVelocity;
    private static int bounceOffset;
    /**
     * Width of the touch hit rectangle: the row width, capped near the screen width.
     */
    private int maxScroll;
    /**
     * Largest allowed scrollPos, equal to the content width minus the screen width. Example: 6
     * cells of 60 on a 240 wide screen give 120, while 3 cells give -60, which is replaced by
     * constants[0].
     */
    private static int maxScrollLimit;
    /**
     * Countdown to firing the selected button. When it reaches zero in updateScroll, the menu
     * closes and the button fires.
     */
    private int holdTicks;
    /**
     * Decremented on each active handleInput. While it is above zero, a release outside the panel
     * does not close the menu.
     */
    public byte cooldown;
    private boolean dragging;
    /**
     * Pointer x where the current drag began, compared at release to tell a tap from a drag. Once
     * a selection has been made from the pointer, it is set to constants[15].
     */
    private int dragTarget;
    /**
     * Number of handleInput calls counted during a drag. Once it exceeds constants[11], a finger
     * held still counts as a long press.
     */
    private int idleFrames;
    /**
     * Recent pointer x values, newest at index constants[0]. The last few are used to compute the
     * fling speed.
     */
    private int[] dragHistory;
    /**
     * Extra delete action offered for the selected history entry when keys are used. It is rebuilt
     * on every active handleInput.
     */
    private Button hoverItem;
    private Button confirmItem = new Button(Text.confirmLabel, constants[0]);
    /**
     * When set, neither the back key, the back button nor a tap outside the panel closes the menu.
     */
    public boolean locked;
    /**
     * When set, closing the menu sends the current selection through Dispatcher once and then
     * clears this flag.
     */
    public boolean pendingSend;
    static Image normalIcon;
    static Image selectedIcon;
    private static String normalIconName;
    private static String selectedIconName;
    /**
     * On-screen back button used only without touch. When touch is enabled it stays null.
     */
    private Button backButton;
    private static String encodedConstants;
    // numeric constants unpacked from encodedConstants
    private static int[] constants;

    /**
     * Resets any translation, then shifts left by scrollTarget so the whole row scrolls as one
     * block. The touch and key branches differ only in that the key branch raises icons and text
     * by constants[21]. Each cell draws its icon, then its wrapped label lines centred vertically:
     * lineY = itemY + (panelHeight - lines × constants[20]) / constants[6] + constants[2].
     */
    public final void paint(ScaledGraphics g) {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        try {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(-scrollTarget, constants[0]);
            if (MainCanvas.touchEnabled) {
                for (int index = constants[0]; index < this.items.size(); ++index) {
                    if (index == this.selectedIndex) {
                        g.drawImage(selectedIcon, this.startX + index * this.itemSize + constants[2], this.itemY + constants[2], constants[0]);
                    } else {
                        g.drawImage(normalIcon, this.startX + index * this.itemSize + constants[2], this.itemY + constants[2], constants[0]);
                    }

                    String[] lines;
                    // Labels that setItems did not wrap have no labels array, so a one-element
                    // array holding the plain text is used instead.
                    if ((lines = ((Button) this.items.elementAt(index)).labels) == null) {
                        lines = new String[constants[2]];
                        lines[constants[0]] = ((Button) this.items.elementAt(index)).text;
                    }

                    int lineY = this.itemY + (this.panelHeight - lines.length * constants[20]) / constants[6] + constants[2];

                    for (int line = constants[0]; line < lines.length; ++line) {
                        // In history mode, labels that Menu already holds as history blink by
                        // switching between menuFont and tinyFont on the animation tick. All other
                        // labels always use tinyFont.
                        if (Game.historyMode) {
                            if (Menu.getInstance().containsHistory(lines[line])) {
                                if (MainCanvas.animationTick % constants[17] > constants[11]) {
                                    BitmapFont.menuFont.drawString(g, lines[line], this.startX + index * this.itemSize + this.itemSize / constants[6] - constants[6], lineY + line * constants[20], constants[6]);
                                } else {
                                    BitmapFont.tinyFont.drawString(g, lines[line], this.startX + index * this.itemSize + this.itemSize / constants[6] - constants[6], lineY + line * constants[20], constants[6]);
                                }
                            } else {
                                BitmapFont.tinyFont.drawString(g, lines[line], this.startX + index * this.itemSize + this.itemSize / constants[6] - constants[6], lineY + line * constants[20], constants[6]);
                            }
                        } else {
                            BitmapFont.tinyFont.drawString(g, lines[line], this.startX + index * this.itemSize + this.itemSize / constants[6] - constants[6], lineY + line * constants[20], constants[6]);
                        }
                    }
                }
            } else {
                // Same layout as the touch branch, but every y value is raised by constants[21].
                for (int index = constants[0]; index < this.items.size(); ++index) {
                    if (index == this.selectedIndex) {
                        g.drawImage(selectedIcon, this.startX + index * this.itemSize + constants[2], this.itemY + constants[2] - constants[21], constants[0]);
                    } else {
                        g.drawImage(normalIcon, this.startX + index * this.itemSize + constants[2], this.itemY + constants[2] - constants[21], constants[0]);
                    }

                    String[] lines;
                    if ((lines = ((Button) this.items.elementAt(index)).labels) == null) {
                        lines = new String[constants[2]];
                        lines[constants[0]] = ((Button) this.items.elementAt(index)).text;
                    }

                    int lineY = this.itemY + (this.panelHeight - lines.length * constants[20]) / constants[6] + constants[2] - constants[21];

                    for (int line = constants[0]; line < lines.length; ++line) {
                        if (Game.historyMode) {
                            if (Menu.getInstance().containsHistory(lines[line])) {
                                if (MainCanvas.animationTick % constants[17] > constants[11]) {
                                    BitmapFont.menuFont.drawString(g, lines[line], this.startX + index * this.itemSize + this.itemSize / constants[6] - constants[6], lineY + line * constants[20], constants[6]);
                                } else {
                                    BitmapFont.tinyFont.drawString(g, lines[line], this.startX + index * this.itemSize + this.itemSize / constants[6] - constants[6], lineY + line * constants[20], constants[6]);
                                }
                            } else {
                                BitmapFont.tinyFont.drawString(g, lines[line], this.startX + index * this.itemSize + this.itemSize / constants[6] - constants[6], lineY + line * constants[20], constants[6]);
                            }
                        } else {
                            BitmapFont.tinyFont.drawString(g, lines[line], this.startX + index * this.itemSize + this.itemSize / constants[6] - constants[6], lineY + line * constants[20], constants[6]);
                        }
                    }
                }
            }

            // Restores the origin so that later drawing on the same graphics object is not
            // shifted.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the lock, the pending-send flag, the tooltip and the banner even when the list is
     * empty. An empty list otherwise leaves the previous items and layout in place. A non-empty
     * list wraps long labels, centres the row, places the panel, resets scrolling and bounce, and
     * selects the first cell, or the marker when touch is enabled.
     */
    public final void setItems(LockedVector list) {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        this.locked = constants[0] != 0;
        this.pendingSend = constants[0] != 0;
        Tooltip.activeTooltip = null;
        StatusBanner.reset();
        if (list.size() != 0) {
            this.items = list;
            this.itemSize = constants[4];
            this.panelHeight = constants[4];

            for (int index = constants[0]; index < list.size(); ++index) {
                Button item;
                // Text wider than the cell minus its margin is split into lines once here, so
                // paint does not measure on every frame.
                if (BitmapFont.tinyFont.measureWidth((item = (Button) list.elementAt(index)).text) > this.itemSize - constants[5]) {
                    item.labels = BitmapFont.tinyFont.wrapText(item.text, this.itemSize - constants[5]);
                }
            }

            // Centres the row horizontally. When the row is as wide as the screen or wider, the
            // result is not positive and a fixed left margin is used instead.
            this.startX = (MainCanvas.screenWidth - list.size() * this.itemSize) / constants[6];
            if (this.startX <= 0) {
                this.startX = constants[2];
            }

            // Keeps the panel above the bottom separator. With touch enabled it is raised by
            // constants[3] more.
            this.restY = MainCanvas.screenHeight - this.panelHeight - (ScreenPainter.separatorOffset + constants[2]);
            if (MainCanvas.touchEnabled) {
                this.restY -= constants[3];
            }

            this.itemY = this.restY;
            this.active = constants[2] != 0;
            this.selectedIndex = constants[0];
            // Example: 5 cells of 60 on a 240 wide screen give 60 pixels of scroll, while 3 cells
            // give -60, which is replaced.
            if ((maxScrollLimit = this.items.size() * this.itemSize - MainCanvas.screenWidth) < 0) {
                maxScrollLimit = constants[0];
            }

            scrollPos = constants[0];
            scrollTarget = constants[0];
            bounceOffset = constants[7];
            // Hit-rectangle width is the row width, capped so it cannot exceed the screen width
            // minus constants[6].
            this.maxScroll = list.size() * this.itemSize - constants[2];
            if (this.maxScroll > MainCanvas.screenWidth - constants[6]) {
                this.maxScroll = MainCanvas.screenWidth - constants[6];
            }

            if (MainCanvas.touchEnabled) {
                this.selectedIndex = constants[8];
            }

        }
    }

    @Override
    public final void onAction(int action, Object data) {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        if (action == constants[14]) {
            MenuItem removed = (MenuItem) data;
            this.items.removeAllElements();
            Menu.getInstance().removeHistory(removed.label);
            Menu.getInstance().items.removeElement(removed);

            int index;
            MenuItem entry;
            for (index = constants[0]; index < Menu.getInstance().items.size(); ++index) {
                entry = (MenuItem) Menu.getInstance().items.elementAt(index);
                // The loop index is stored as the button's data, so it stays equal to the entry's
                // position in Menu's list after the removal.
                this.items.addElement(new Button(entry.label, null, constants[25], Integer.valueOf(index)));
            }

            this.items.addElement(new Button(Text.firstOptionLabel, null, constants[26], null));
            this.items.addElement(new Button(Text.secondOptionLabel, null, constants[27], null));

            for (index = constants[0]; index < this.items.size(); ++index) {
                Button item;
                if (BitmapFont.tinyFont.measureWidth((item = (Button) this.items.elementAt(index)).text) > this.itemSize - constants[5]) {
                    item.labels = BitmapFont.tinyFont.wrapText(item.text, this.itemSize - constants[5]);
                }
            }

            if ((maxScrollLimit = this.items.size() * this.itemSize - MainCanvas.screenWidth) < 0) {
                maxScrollLimit = constants[0];
            }
            // Aims the scroll so the selected cell ends near the screen middle, then clamps the
            // result to [0, maxScrollLimit]. Example: index 3, cell 60 and a half-width of 120
            // give 180 + 60 - 120 = 120.
            if ((scrollPos = this.selectedIndex * this.itemSize + this.itemSize - MainCanvas.screenWidth / constants[6]) > maxScrollLimit) {
                scrollPos = maxScrollLimit;
            }

            if (scrollPos < 0) {
                scrollPos = constants[0];
            }

            // At either end of the list the drawn offset jumps straight to the goal. Elsewhere
            // updateScroll eases it there.
            if (this.selectedIndex == this.items.size() - constants[2] || this.selectedIndex == 0) {
                scrollTarget = scrollPos;
            }
        }

    }

    /**
     * Advances one step of the scroll animation. First it applies the fling, then it eases
     * scrollTarget toward scrollPos, then it slides the panel to its rest y, then it decays the
     * bounce. Last, it counts down holdTicks and fires the selected button when the countdown
     * ends.
     */
    public final void updateScroll() {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        if (this.flingVelocity != 0 && !this.dragging) {
            // While the fling stays inside the limits, the drawn offset follows it exactly. At
            // either limit only the goal is clamped, and the easing below pulls the drawn offset
            // back.
            if ((scrollPos += this.flingVelocity / constants[19]) < 0) {
                scrollPos = constants[0];
            } else if (scrollPos > maxScrollLimit) {
                scrollPos = maxScrollLimit;
            } else {
                scrollTarget = scrollPos;
            }

            // Scales the speed by constants[22]/constants[17] on each call. Once the speed falls
            // inside the band between constants[23] and constants[19], it is zeroed.
            this.flingVelocity = this.flingVelocity * constants[22] / constants[17];
            if (this.flingVelocity < constants[19] && this.flingVelocity > constants[23]) {
                this.flingVelocity = constants[0];
            }
        }

        if (scrollTarget != scrollPos && !this.dragging) {
            // Fixed-point easing. The gap is scaled up, added to the carried remainder, and the
            // part above constants[9] bits is moved into scrollTarget. The mask then keeps only
            // the fraction, so even a gap of one pixel is eventually closed.
            this.scrollDelta = scrollPos - scrollTarget << constants[6];
            this.scrollRemainder += this.scrollDelta;
            scrollTarget += this.scrollRemainder >> constants[9];
            this.scrollRemainder &= constants[24];
        }

        if (this.itemY > this.restY) {
            int step;
            // Moves by a shifted fraction of the remaining distance, but never less than
            // constants[2], so the panel always reaches restY.
            if ((step = this.itemY - this.restY >> constants[2]) <= 0) {
                step = constants[2];
            }

            this.itemY -= step;
        }

        if (bounceOffset != 0 && (bounceOffset >>= constants[2]) < 0) {
            bounceOffset = constants[0];
        }

        // Clears history mode on each call while the countdown runs. At zero the menu closes first
        // and then the selected button fires, but only if a real index is selected rather than a
        // negative marker.
        if (this.holdTicks > 0) {
            this.holdTicks -= constants[2];
            Game.historyMode = constants[0] != 0;
            if (this.holdTicks == 0) {
                this.active = constants[0] != 0;
                Button item;
                if (this.selectedIndex >= 0 && (item = (Button) this.items.elementAt(this.selectedIndex)) != null) {
                    item.fire();
                }
            }
        }
    }

    /**
     * Does nothing unless the menu is active. Each call handles at most one key, in priority
     * order: left, right, action, confirm, then close. The selection wraps at both ends. On touch,
     * a release outside the panel closes the menu. A press inside the panel starts a drag, and the
     * release turns into a tap selection, a long-press selection or a fling.
     */
    public final void handleInput() {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        if (this.active) {
            if (this.cooldown > 0) {
                this.cooldown -= constants[2];
            }

            int moved = constants[0];

            if (!MainCanvas.keyHeld[constants[6]] && !MainCanvas.keyHeld[constants[9]]) {
                if (!MainCanvas.keyHeld[constants[5]] && !MainCanvas.keyHeld[constants[10]]) {
                    // The action key runs the delete hoverItem when one exists, sending it to
                    // MainCanvas if that is its handler. Otherwise it starts the firing countdown
                    // for the selected button.
                    if (MainCanvas.keyHeld[constants[11]]) {
                        if (this.hoverItem != null) {
                            if (this.hoverItem.actionId > 0) {
                                if (this.hoverItem.actionHandler == MainCanvas.instance) {
                                    MainCanvas.instance.onAction(this.hoverItem.actionId, this.hoverItem.data);
                                } else {
                                    this.onAction(this.hoverItem.actionId, this.hoverItem.data);
                                }
                            }
                        } else {
                            this.holdTicks = constants[6];
                        }
                    } else if (MainCanvas.keyHeld[constants[12]]) {
                        if (this.confirmItem.actionId > 0) {
                            this.onAction(this.confirmItem.actionId, this.confirmItem.data);
                        } else {
                            this.holdTicks = constants[6];
                        }
                    } else if (!this.locked && (MainCanvas.keyHeld[constants[13]] || HudController.canSelect(this.backButton))) {
                        this.active = constants[0] != 0;
                        StatusBanner.reset();
                        if (this.pendingSend) {
                            Dispatcher.getInstance().sendNpcMenuChoice((byte) constants[2], Unit.getInstance().nearbyBuilding.activeSkill.id, MainCanvas.scrollMenu.selectedIndex, constants[0]);
                            this.pendingSend = constants[0] != 0;
                        }
                    }
                } else {
                    moved = constants[2];
                    this.selectedIndex += constants[2];
                    if (this.selectedIndex > this.items.size() - constants[2]) {
                        this.selectedIndex = constants[0];
                    }
                }
            } else {
                moved = constants[2];
                this.selectedIndex -= constants[2];
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.items.size() - constants[2];
                }
            }

            // Rebuilt on every call, so the delete option follows the key selection. It is offered
            // only for history entries whose kind equals constants[6].
            this.hoverItem = null;
            if (Game.historyMode && !MainCanvas.touchEnabled && this.selectedIndex != constants[8]) {
                Button selected = (Button) this.items.elementAt(this.selectedIndex);
                MenuItem entry;
                if ((entry = Menu.getInstance().findItem(selected.text)) != null && entry.kind == constants[6]) {
                    this.hoverItem = new Button(Text.deleteLabel, this, constants[14], entry);
                }
            }

            if (moved != 0) {
                // Uses the same centring and clamping as onAction, applied only when a key changed
                // the selection.
                if ((scrollPos = this.selectedIndex * this.itemSize + this.itemSize - MainCanvas.screenWidth / constants[6]) > maxScrollLimit) {
                    scrollPos = maxScrollLimit;
                }

                if (scrollPos < 0) {
                    scrollPos = constants[0];
                }

                if (this.selectedIndex == this.items.size() - constants[2] || this.selectedIndex == 0) {
                    scrollTarget = scrollPos;
                }
            }

            int delta;
            // A release outside the panel closes the menu and resets the drag state, unless
            // cooldown, lock or an active drag prevents it. The pointer release is consumed here,
            // and the code below is skipped.
            if (this.cooldown <= 0 && !this.locked && MainCanvas.pointerReleased && !MainCanvas.isTouchInRectChecked(this.startX, this.restY, this.maxScroll, this.panelHeight) && !this.dragging) {
                this.idleFrames = constants[0];
                this.dragTarget = constants[0];
                this.dragging = constants[0] != 0;
                this.active = constants[0] != 0;
                MainCanvas.pointerReleased = constants[0] != 0;
            } else {
                if (MainCanvas.pointerPressed) {
                    if (!this.dragging && MainCanvas.isTouchInRectChecked(this.startX, this.restY, this.maxScroll, this.panelHeight)) {
                        // Filling the whole history with the starting x makes the first movement
                        // delta zero and keeps a stale history from creating a fling.
                        for (int index = constants[0]; index < this.dragHistory.length; ++index) {
                            this.dragHistory[index] = MainCanvas.pointerX;
                        }

                        this.dragTarget = MainCanvas.pointerX;
                        this.dragging = constants[2] != 0;
                        this.tapFlag = this.flingVelocity != 0 ? (constants[2] & 1) != 0 : (constants[0] & 1) != 0;
                        this.flingVelocity = constants[0];
                    } else if (this.dragging) {
                        this.idleFrames += constants[2];
                        // The finger has been held still past constants[11] calls since the drag
                        // began, so the cell under it becomes selected. Example: scrollPos 120,
                        // pointer 100 and startX 10 with cells of 60 give (120 + 100 - 10) / 60 =
                        // 3.
                        if (this.idleFrames > constants[11] && this.dragTarget == MainCanvas.pointerX && !this.tapFlag) {
                            this.dragTarget = constants[15];
                            this.selectedIndex = (scrollPos + MainCanvas.pointerX - this.startX) / this.itemSize;
                        }

                        int step;
                        // Any movement cancels the selection, so a drag never fires a button.
                        if ((step = MainCanvas.pointerX - this.dragHistory[constants[0]]) != 0 && this.selectedIndex != constants[8]) {
                            this.selectedIndex = constants[8];
                        }

                        int[] history;
                        // Shifts older samples one slot back before the newest x is stored at the
                        // front.
                        for (delta = (history = this.dragHistory).length - constants[2]; delta > 0; --delta) {
                            history[delta] = history[delta - constants[2]];
                        }

                        this.dragHistory[constants[0]] = MainCanvas.pointerX;
                        if ((scrollPos -= step) < 0) {
                            scrollPos = constants[0];
                        }

                        if (scrollPos > maxScrollLimit) {
                            scrollPos = maxScrollLimit;
                        }

                        // The goal is clamped, but the drawn offset follows the finger. Past
                        // either end it moves at a reduced rate, and updateScroll later pulls it
                        // back.
                        if (scrollTarget < 0 || scrollTarget > maxScrollLimit) {
                            step /= constants[6];
                        }

                        scrollTarget -= step;
                    }
                }

                if (MainCanvas.pointerReleased && this.dragging) {
                    delta = MainCanvas.pointerX - this.dragHistory[constants[0]];
                    MainCanvas.pointerReleased = constants[0] != 0;
                    // A release that barely moved, both from the last sample and from the drag
                    // start, is a tap. It selects the cell under the finger and starts a countdown
                    // of constants[17] before firing.
                    if (TrigMath.absolute(delta) < constants[16] && TrigMath.absolute(MainCanvas.pointerX - this.dragTarget) < constants[16] && !this.tapFlag) {
                        this.flingVelocity = constants[0];
                        scrollPos = scrollTarget;
                        this.dragTarget = constants[15];
                        this.selectedIndex = (scrollPos + MainCanvas.pointerX - this.startX) / this.itemSize;
                        this.idleFrames = constants[0];
                        this.holdTicks = constants[17];
                    } else if (this.selectedIndex != constants[8] && this.idleFrames > constants[11]) {
                        this.idleFrames = constants[0];
                        this.holdTicks = constants[2];
                    } else if (this.selectedIndex == constants[8] && !this.tapFlag) {
                        // Releasing while past either end sends the goal back to that end, and
                        // easing brings the row back.
                        if (scrollTarget < 0) {
                            scrollPos = constants[0];
                        } else if (scrollTarget > maxScrollLimit) {
                            scrollPos = maxScrollLimit;
                        } else {
                            int speed;
                            // The three differences telescope to the pointer x minus the third
                            // history sample. The fling only starts when that distance passes
                            // constants[17] or constants[18]. The sign is reversed because moving
                            // the finger right scrolls the row left.
                            delta = MainCanvas.pointerX - this.dragHistory[constants[0]] + (this.dragHistory[constants[0]] - this.dragHistory[constants[2]]) + (this.dragHistory[constants[2]] - this.dragHistory[constants[6]]);
                            if (delta > constants[17]) {
                                speed = constants[17];
                            } else if (delta < constants[18]) {
                                speed = constants[18];
                            } else {
                                speed = constants[0];
                            }

                            this.flingVelocity = -speed * constants[19];
                        }
                    }

                    this.dragging = constants[0] != 0;
                    this.idleFrames = constants[0];
                    MainCanvas.pointerReleased = constants[0] != 0;
                }

                // Key and pointer flags are consumed here, so a later reader in the same frame
                // does not act on the same input again.
                MainCanvas.resetKeys();
                MainCanvas.resetKeyFlags();
            }
        }

    }

    /**
     * Removes the per-byte mask, which depends on the byte index and two positions in the key
     * table. It then compares a 16-bit rolling checksum (sum × 31 plus each byte) with the
     * big-endian value in the last two bytes. A checksum mismatch or a failed UTF-8 conversion
     * yields an empty string.
     */
    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        int checksum;
        for (checksum = 0; checksum < length; ++checksum) {
            decoded[checksum] = (byte) ((data[checksum] & 0xFF ^ checksum * 13 & 0xFF ^ key[checksum * 7 + 3 & 15] & 0xFF) - (key[checksum & 15] & 0xFF) & 0xFF);
        }

        checksum = 0;

        for (int index = 0; index < length; ++index) {
            checksum = checksum * 31 + (decoded[index] & 0xFF) & '\uFFFF';
        }

        int stored = (data[length] & 0xFF) << 8 | data[length + 1] & 0xFF;
        if (checksum != stored) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Packs each group of four chars into one int, with the first char in the top byte. Chars past
     * the last full group of four are ignored.
     */
    private static void initConstants() {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        String source = encodedConstants;
        int count = source.length() / 4;
        constants = new int[count];

        for (int index = 0; index < count; ++index) {
            constants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }

    }

    static {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        normalIconName = decodeString(new byte[0]);
        selectedIconName = decodeString(new byte[0]);
        byte[] packed = new byte[133];
        packed[0] = 99;
        packed[1] = -17;
        packed[2] = -86;
        packed[3] = -116;
        packed[4] = -54;
        packed[5] = 127;
        packed[6] = 123;
        packed[7] = 52;
        packed[8] = -59;
        packed[9] = 78;
        packed[10] = -21;
        packed[11] = -23;
        packed[12] = -62;
        packed[13] = 91;
        packed[14] = 79;
        packed[15] = -60;
        packed[16] = -77;
        packed[17] = 63;
        packed[18] = 90;
        packed[19] = -104;
        packed[20] = -6;
        packed[21] = 47;
        packed[22] = 43;
        packed[23] = -121;
        packed[24] = -107;
        packed[25] = 126;
        packed[26] = 59;
        packed[27] = 56;
        packed[28] = 50;
        packed[29] = -117;
        packed[30] = 127;
        packed[31] = -59;
        packed[33] = -114;
        packed[34] = -49;
        packed[35] = 45;
        packed[36] = 109;
        packed[37] = 96;
        packed[38] = -28;
        packed[39] = 28;
        packed[40] = -91;
        packed[41] = 46;
        packed[42] = 75;
        packed[43] = 78;
        packed[44] = 98;
        packed[45] = -69;
        packed[46] = -81;
        packed[47] = 89;
        packed[48] = 19;
        packed[49] = -97;
        packed[50] = 58;
        packed[51] = 55;
        packed[52] = 90;
        packed[53] = -113;
        packed[54] = -117;
        packed[55] = 123;
        packed[56] = 117;
        packed[57] = -34;
        packed[58] = -101;
        packed[59] = -107;
        packed[60] = 82;
        packed[61] = -21;
        packed[62] = -38;
        packed[63] = -12;
        packed[64] = -117;
        packed[65] = 106;
        packed[66] = 43;
        packed[67] = -127;
        packed[68] = -55;
        packed[69] = 124;
        packed[70] = 127;
        packed[71] = 39;
        packed[72] = 5;
        packed[73] = -114;
        packed[74] = -85;
        packed[75] = 94;
        packed[76] = -126;
        packed[77] = 27;
        packed[78] = 15;
        packed[79] = 61;
        packed[80] = -80;
        packed[81] = 62;
        packed[82] = 95;
        packed[83] = -35;
        packed[84] = -3;
        packed[85] = -48;
        packed[86] = 84;
        packed[87] = 117;
        packed[88] = -43;
        packed[89] = -66;
        packed[90] = -5;
        packed[91] = 94;
        packed[92] = -14;
        packed[93] = 75;
        packed[94] = 63;
        packed[95] = -31;
        packed[96] = -125;
        packed[97] = 15;
        packed[98] = 74;
        packed[99] = 85;
        packed[100] = -22;
        packed[101] = 31;
        packed[102] = 27;
        packed[103] = -106;
        packed[104] = -90;
        packed[105] = -95;
        packed[106] = 78;
        packed[107] = 75;
        packed[108] = -31;
        packed[109] = -70;
        packed[110] = 45;
        packed[111] = 3;
        packed[112] = -45;
        packed[113] = 95;
        packed[114] = 122;
        packed[115] = -115;
        packed[116] = 26;
        packed[117] = -49;
        packed[118] = -103;
        packed[119] = -32;
        packed[120] = 20;
        packed[121] = 30;
        packed[122] = 91;
        packed[123] = -76;
        packed[124] = -47;
        packed[125] = 17;
        packed[126] = -97;
        packed[127] = 119;
        packed[128] = -75;
        packed[129] = -86;
        packed[130] = -62;
        packed[131] = -41;
        // The packed table must be decoded and unpacked here, before any instance exists, because
        // the field initializer for confirmItem and the constructor both read constants.
        encodedConstants = decodeString(packed);
        initConstants();
        // The icon names are decoded at the top of this block, before these images load.
        normalIcon = MainCanvas.loadImage(normalIconName);
        selectedIcon = MainCanvas.loadImage(selectedIconName);
    }

    public ScrollMenu() {
        // The back button exists only without touch and sits near the bottom-right corner, above
        // the HUD slot row.
        this.backButton = MainCanvas.touchEnabled ? null : new Button(Text.backLabel, constants[0], MainCanvas.screenWidth - constants[1], MainCanvas.screenHeight - HudController.slotOffset + constants[2]);
        this.hoverItem = null;
        // The history length, constants[3], bounds how many past pointer samples the fling code
        // can read.
        this.dragHistory = new int[constants[3]];
    }
}
