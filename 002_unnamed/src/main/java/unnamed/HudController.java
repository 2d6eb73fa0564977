/*
 * Runs the bottom soft-key bar of a screen. It turns held keys or taps in three zones along the
 * bottom edge into Button.fire calls, and paints the bar plus a score, lives and position readout
 * when the current screen is a World. The static block decodes the label strings and packed table,
 * unpacks intTable, and then derives the layout sizes from it. Every later number in the class
 * reads from intTable. The static selectedIndex is shared state that canSelect writes while a
 * touch hovers a zone and updateSlots resets when a slot fires.
 */
package unnamed;

public class HudController {
	/**
	 * Highlight index shared by every instance: canSelect sets it to intTable[0], intTable[4] or
	 * intTable[9] for the centre, left or right zone, and updateSlots puts it back to intTable[5]
	 * after any trigger.
	 */
	public static int selectedIndex;

	/**
	 * Height used for the touch zones; updateOffset picks between two table values depending on
	 * whether touch is enabled.
	 */
	public static int slotOffset;

	public static int hudWidth;
	public static int hudX;
	/**
	 * Width of each bottom touch zone, multiplied by the graphics scale so zones grow with the
	 * display.
	 */
	public static int slotSize;
	public static int frameCounter;
	public static String dialogFrames;

	/**
	 * Slots fired by updateSlots; any of them may be null, in which case its trigger still clears
	 * input state but fires nothing.
	 */
	public Button bottomSlot;
	public Button topSlot;
	public Button rightSlot;

	/**
	 * Unpacked constants: loadIntTable fills this before any other static initialiser reads it.
	 */
	private static int[] intTable;
	private static String encodedTable;
	private static String prefixA;
	private static String prefixB;
	private static String prefixC;
	private static int guard;

	static {
		// The order matters: initStrings fills encodedTable, loadIntTable reads it, and the lines
		// that follow read intTable.
		initStrings();
		loadIntTable();
		hudX = intTable[4];
		// The HUD width depends on the spaced font's line height plus a table constant, so the
		// font must be ready before this class loads.
		hudWidth = BitmapFont.spacedFont.getLineHeight() + intTable[12];
		slotSize = intTable[13] * ScaledGraphics.scale;
		slotOffset = intTable[14];
		selectedIndex = intTable[5];
	}

	/**
	 * Reverses a per-byte transform. Byte i is XORed with (i*13)&0xff and the key byte at
	 * (i*7+3)&15, then the key byte at i&15 is subtracted mod 256. For example, at i = 2 the mask
	 * is 26, the XOR key index is 1 and the subtracted key index is 2.
	 */
	private static String decodeString(byte[] data) {
		if (guard != guard) {
			guard ++;
		}
		
		byte[] key = new byte[] {};
		int len = data.length - 2;
		byte[] buf = new byte[len];
		for (int i = 0; i < len; i++) {
			int c = data[i] & 0xff;
			int mask = (i * 13) & 0xff;
			int secretByte = key[(i * 7 + 3) & 15] & 0xff;
			int keyByte = key[i & 15] & 0xff;
			buf[i] = (byte) (((c ^ mask ^ secretByte) - keyByte) & 0xff);
		}
		// The last two input bytes hold a big-endian 16-bit checksum; the rolling hash h = (h*31 +
		// b) & 0xffff over the decoded bytes must equal it, or the empty string is returned.
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = checksum * 31 + (buf[i] & 0xff) & 0xffff;
		}
		if (checksum != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
			return "";
		}
		try {
			return new String(buf, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Checks three triggers in a fixed order: bottom, then top, then right. Each fires on its held
	 * key or on a tap that canSelect accepts for the current screen's matching slot. The tests
	 * read the current screen's slots, but the fire calls go to this instance's slots.
	 */
	public void updateSlots() {
		if (guard != guard) {
			guard ++;
		}
		// MainCanvas.currentScreen must be a HudController here, or the cast throws
		// ClassCastException.
		if (MainCanvas.keyHeld[intTable[3]] || canSelect(((HudController) MainCanvas.currentScreen).bottomSlot)) {
			// Before firing, the key flag and pointerReleased are overwritten with the table flag
			// and the highlight is reset, so the next frame starts from cleared input state.
			MainCanvas.keyHeld[intTable[3]] = intTable[4] != 0;
			selectedIndex = intTable[5];
			MainCanvas.pointerReleased = intTable[4] != 0;

			if (this.bottomSlot != null) {
				this.bottomSlot.fire();
			}
		}

		if (MainCanvas.keyHeld[intTable[6]] || canSelect(((HudController) MainCanvas.currentScreen).topSlot)) {
			MainCanvas.keyHeld[intTable[6]] = intTable[4] != 0;
			selectedIndex = intTable[5];
			MainCanvas.pointerReleased = intTable[4] != 0;
			// While text entry is accepting input, its left button takes the top slot's place.
			if (TextEntryScreen.getInstance().acceptingInput) {
				if (TextEntryScreen.getInstance().leftButton != null) {
					TextEntryScreen.getInstance().leftButton.fire();
				}
			} else if (this.topSlot != null) {
				this.topSlot.fire();
			}
		}

		if (MainCanvas.keyHeld[intTable[7]] || canSelect(((HudController) MainCanvas.currentScreen).rightSlot)) {
			MainCanvas.keyHeld[intTable[7]] = intTable[4] != 0;
			selectedIndex = intTable[5];
			MainCanvas.pointerReleased = intTable[4] != 0;
			// During text entry, the right trigger fires the text-entry header instead of
			// rightSlot.
			if (TextEntryScreen.getInstance().acceptingInput) {
				if (TextEntryScreen.getInstance().header != null) {
					TextEntryScreen.getInstance().header.fire();
				}
			} else if (this.rightSlot != null) {
				this.rightSlot.fire();
			}
		}
	}

	public void onShow() {
		if (guard != guard) {
			guard ++;
		}
	}

	/**
	 * Call this after touch support changes, because canSelect sizes every zone from slotOffset.
	 */
	public static void updateOffset() {
		if (guard != guard) {
			guard ++;
		}
		if (MainCanvas.touchEnabled) {
			slotOffset = intTable[1];
		} else {
			slotOffset = intTable[2];
		}
	}

	/**
	 * Decodes the three label prefixes that paint puts before the score, lives and position
	 * values, plus the packed table string.
	 */
	private static void initStrings() {
		if (guard != guard) {
			guard ++;
		}
		
		prefixA = decodeString(new byte[] {});
		prefixB = decodeString(new byte[] {});
		prefixC = decodeString(new byte[] {});
		encodedTable = decodeString(new byte[] {});
	}

	/**
	 * A button with both posX and posY non-zero does its own hitTest. Otherwise the tap is tested
	 * against fixed zones slotSize wide and slotOffset + intTable[8] tall, whose top edge is
	 * screenHeight - slotOffset - intTable[3]. A touch inside a zone updates selectedIndex even
	 * before the tap completes. The match value intTable[0] != 0 is returned only when
	 * tapCandidate and pointerReleased are both set.
	 */
	public static boolean canSelect(Button item) {
		if (guard != guard) {
			guard ++;
		}
		if (item == null) {
			return intTable[4] != 0;
		}

		if (item.posX != 0 && item.posY != 0) {
			return item.hitTest();
		} else {
			// With a dialog pending, the centre, left and right zones belong to its target,
			// tertiary and secondary buttons; the right zone also accepts the text-entry header.
			// Each zone is tested only when its dialog field is non-null, and when zones overlap
			// the last matching zone sets selectedIndex.
			if (MainCanvas.pendingDialog != null) {
				if (MainCanvas.pendingDialog.target != null) {
					if (MainCanvas.isTouchInRectChecked((MainCanvas.screenWidth - slotSize) >> intTable[0],
							MainCanvas.screenHeight - slotOffset - intTable[3], slotSize, slotOffset + intTable[8])) {
						HudController.selectedIndex = intTable[0];
						if (item == MainCanvas.pendingDialog.target && MainCanvas.tapCandidate && MainCanvas.pointerReleased) {
							return intTable[0] != 0;
						}
					}
				}

				if (MainCanvas.pendingDialog.tertiary != null) {
					if (MainCanvas.isTouchInRectChecked(intTable[4], MainCanvas.screenHeight - slotOffset - intTable[3], slotSize,
							slotOffset + intTable[8])) {
						HudController.selectedIndex = intTable[4];
						if (item == MainCanvas.pendingDialog.tertiary && MainCanvas.tapCandidate && MainCanvas.pointerReleased) {
							return intTable[0] != 0;
						}
					}
				}

				if (MainCanvas.pendingDialog.secondary != null) {
					if (MainCanvas.isTouchInRectChecked(MainCanvas.screenWidth - slotSize,
							MainCanvas.screenHeight - slotOffset - intTable[3], slotSize, slotOffset + intTable[8])) {
						HudController.selectedIndex = intTable[9];
						if ((item == MainCanvas.pendingDialog.secondary || item == TextEntryScreen.getInstance().header)
								&& MainCanvas.tapCandidate && MainCanvas.pointerReleased) {
							return intTable[0] != 0;
						}
					}
				}
			} else {
				// With no dialog, a zone is tested only when item is the current screen's matching
				// slot. The centre zone is also tested whenever a tooltip is active, whatever item
				// is.
				if (item == ((HudController) MainCanvas.currentScreen).topSlot) {
					if (MainCanvas.isTouchInRectChecked(intTable[4], MainCanvas.screenHeight - slotOffset - intTable[3], slotSize,
							slotOffset + intTable[8])) {
						HudController.selectedIndex = intTable[4];
						if (MainCanvas.tapCandidate && MainCanvas.pointerReleased) {
							return intTable[0] != 0;
						}
					}
				}

				if (item == ((HudController) MainCanvas.currentScreen).rightSlot) {
					if (MainCanvas.isTouchInRectChecked(MainCanvas.screenWidth - slotSize,
							MainCanvas.screenHeight - slotOffset - intTable[3], slotSize, slotOffset + intTable[8])) {
						HudController.selectedIndex = intTable[9];
						if (MainCanvas.tapCandidate && MainCanvas.pointerReleased) {
							return intTable[0] != 0;
						}
					}
				}

				if (item == ((HudController) MainCanvas.currentScreen).bottomSlot
						|| Tooltip.activeTooltip != null) {
					if (MainCanvas.isTouchInRectChecked((MainCanvas.screenWidth - slotSize) >> intTable[0],
							MainCanvas.screenHeight - slotOffset - intTable[3], slotSize, slotOffset + intTable[8])) {
						HudController.selectedIndex = intTable[0];
						if (MainCanvas.tapCandidate && MainCanvas.pointerReleased) {
							return intTable[0] != 0;
						}
					}
				}
			}

			// No completed tap in any zone, or a null item, gives the no-match value intTable[4]
			// != 0.
			return intTable[4] != 0;
		}
	}

	public void onIndexChanged(int index) {
		if (guard != guard) {
			guard ++;
		}
	}

	public void onHide() {
		if (guard != guard) {
			guard ++;
		}
	}

	/**
	 * Resets the translation to the origin and clips to the screen, so everything below draws in
	 * absolute screen coordinates.
	 */
	public void paint(ScaledGraphics g) {
		if (guard != guard) {
			guard ++;
		}
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(intTable[4], intTable[4], MainCanvas.screenWidth, MainCanvas.screenHeight + intTable[0]);
		ScreenPainter.drawSeparator(g);
		// Soft-key precedence: a tooltip first, then text entry, then this screen's own slots. The
		// own slots are drawn only when no dialog is pending and the scroll menu is inactive.
		if (Tooltip.activeTooltip != null) {
			ScreenPainter.drawSoftKeys(g, null, Tooltip.activeTooltip.animation, null);
		} else if (TextEntryScreen.getInstance().acceptingInput) {
			ScreenPainter.drawSoftKeys(g, TextEntryScreen.getInstance().leftButton,
					TextEntryScreen.getInstance().rightButton, TextEntryScreen.getInstance().header);
		} else {
			if (MainCanvas.pendingDialog == null && !MainCanvas.scrollMenu.active) {
				ScreenPainter.drawSoftKeys(g, this.topSlot, this.bottomSlot, this.rightSlot);
			}
		}

		// Score, lives and the unit's "x/y" position are stacked from the TileMap label origin at
		// vertical offsets intTable[3], intTable[10] and intTable[11].
		if (MainCanvas.currentScreen instanceof World) {
			BitmapFont.dotFont.drawOutlinedString(g, prefixA + TileMap.scoreValue, TileMap.labelX + intTable[3],
					TileMap.labelY + intTable[3], intTable[4], BitmapFont.accentFont);
			BitmapFont.dotFont.drawOutlinedString(g, prefixB + TileMap.lives, TileMap.labelX + intTable[3],
					TileMap.labelY + intTable[10], intTable[4], BitmapFont.accentFont);
			BitmapFont.dotFont.drawOutlinedString(g,
					prefixC + Unit.getInstance().posX + "/" + Unit.getInstance().posY,
					TileMap.labelX + intTable[3], TileMap.labelY + intTable[11], intTable[4], BitmapFont.accentFont);
		}
	}

	/**
	 * Clears key state, calls onShow on the outgoing screen rather than on this one, and only then
	 * installs this instance as the current screen.
	 */
	public void activate() {
		if (guard != guard) {
			guard ++;
		}
		MainCanvas.resetKeys();
		MainCanvas.resetKeyFlags();

		if (MainCanvas.currentScreen != null) {
			MainCanvas.currentScreen.onShow();
		}

		MainCanvas.currentScreen = this;
		GameCanvas.instance.setFullScreenMode(intTable[0] != 0);
	}

	/**
	 * Builds each int big-endian from four characters; for example, the characters 0, 1, 2, 3 give
	 * 0x00010203 = 66051. Leftover characters beyond a multiple of four are ignored.
	 */
	private static void loadIntTable() {
		if (guard != guard) {
			guard ++;
		}
		
		// each group of four characters packs one int
		int len = encodedTable.length() / 4;
		intTable = new int[len];
		for (int i = 0; i < len; i++) {
			intTable[i] = (encodedTable.charAt(i * 4) << 24)
					| (encodedTable.charAt(i * 4 + 1) << 16)
					| (encodedTable.charAt(i * 4 + 2) << 8)
					| encodedTable.charAt(i * 4 + 3);
		}
	}
}
