/*
 * Shows a form-style menu: a column of text input fields inside a bevelled, scrollable panel, with
 * a label drawn above each field. The constructor builds the labels and empty hints, places every
 * field and focuses the first. updateSlots moves focus with held keys or a tap. onIndexChanged
 * forwards key codes to the focused field, and onHide ticks the fields and syncs the focused row
 * with the scroll controller. Command 1 sends seven field texts through Dispatcher and activates
 * World. Loading the class decodes the labels and an int table that sizes and places everything.
 */
package unnamed;

public final class MainMenuScreen extends HudController implements ActionHandler {
	private int menuTop;
	private static String labelThree;
	private static String labelFour;
	private static String labelOne;
	private int menuWidth;
	private static String labelFive;
	private static String intTableSource;
	/**
	 * Static initialisation runs before any constructor, so intTable is already filled when this
	 * array is sized.
	 */
	private TextInputField[] items = new TextInputField[intTable[0]];
	private static String labelSix;
	private String[] itemHints;
	private String[] itemLabels;
	private int itemWidth;
	private int menuHeight;
	public ScrollController itemList;
	private int menuLeft;
	private static String labelSeven;
	private static int guard;
	private int focusedRow;
	private int itemBaseY;
	private static String labelTwo;
	public static MainMenuScreen instance;
	private static int[] intTable;
	private static String labelEight;

	static {
		// initStrings must run before initIntTable, which reads the intTableSource it decodes.
		initStrings();
		initIntTable();
	}

	public MainMenuScreen() {
		String[] texts;
		(texts = new String[intTable[1]])[intTable[2]] = labelOne;
		texts[intTable[3]] = labelTwo;
		texts[intTable[4]] = labelThree;
		texts[intTable[5]] = labelFour;
		texts[intTable[6]] = labelFive;
		texts[intTable[7]] = labelSix;
		texts[intTable[8]] = labelSeven;
		texts[intTable[0]] = labelEight;
		this.itemLabels = texts;
		(texts = new String[intTable[1]])[intTable[2]] = "";
		texts[intTable[3]] = "";
		texts[intTable[4]] = "";
		texts[intTable[5]] = "";
		texts[intTable[6]] = "";
		texts[intTable[7]] = "";
		texts[intTable[8]] = "";
		texts[intTable[0]] = "";
		this.itemHints = texts;
		this.itemList = new ScrollController();
		// Publishes this object as the static instance. A later construction replaces it.
		instance = this;
		this.menuLeft = MainCanvas.halfWidth - intTable[9];
		this.menuTop = intTable[10];
		this.menuWidth = intTable[11];
		this.menuHeight = MainCanvas.screenHeight - intTable[12];
		this.itemWidth = this.menuWidth - intTable[12];
		// This value becomes each field's x: itemWidth divided by intTable[4], taken from
		// halfWidth. E.g. halfWidth 120, itemWidth 200 and divisor 2 give 20.
		this.itemBaseY = MainCanvas.halfWidth - this.itemWidth / intTable[4];

		for (int i = intTable[2]; i < this.items.length; ++i) {
			this.items[i] = new TextInputField();
			this.items[i].title = this.itemLabels[i];
			this.items[i].x = this.itemBaseY;
			// Rows are spaced intTable[13] apart and offset by intTable[3]. E.g. a step of 30 with
			// offset 1 puts field 2 at y 90.
			this.items[i].y = (i + intTable[3]) * intTable[13];
			this.items[i].width = this.itemWidth;
			this.items[i].height = HudController.hudWidth + intTable[4];
			this.items[i].focused = intTable[2] != 0;
			this.items[i].setInputMode(intTable[5]);
			this.items[i].setText(this.itemHints[i]);
			// Only field 0 takes its focus flag from intTable[3]. Every other field keeps the flag
			// set from intTable[2].
			if (i == 0) {
				this.items[i].focused = intTable[3] != 0;
			}
		}

		this.topSlot = new Button(EncodedStrings.label, this, intTable[3],
				null);
	}

	@Override
	public final void onIndexChanged(int key) {
		if (guard != guard) {
			int unused = guard;
		}

		super.onIndexChanged(key);

		// Key codes go to every field whose focused flag is set.
		for (int i = intTable[2]; i < this.items.length; ++i) {
			if (this.items[i].focused) {
				this.items[i].handleKey(key);
			}
		}

	}

	@Override
	public final void updateSlots() {
		if (guard != guard) {
			int unused = guard;
		}

		if (MainCanvas.keyHeld[intTable[4]]) {
			this.focusedRow -= intTable[3];
			// Wrapping up from row 0 lands on itemLabels.length, one past the last label, e.g. row
			// 8 with 8 labels. Going down wraps back only after passing that extra row.
			if (this.focusedRow < 0) {
				this.focusedRow = this.itemLabels.length;
			}

			this.itemList.dragTo(this.focusedRow * this.itemList.itemSize);
		} else if (MainCanvas.keyHeld[intTable[1]]) {
			this.focusedRow += intTable[3];
			if (this.focusedRow > this.itemLabels.length) {
				this.focusedRow = intTable[2];
			}

			this.itemList.dragTo(this.focusedRow * this.itemList.itemSize);
		}

		// After either key move, all focus flags are cleared, and the field at focusedRow regains
		// focus only if such a field exists.
		if (MainCanvas.keyHeld[intTable[4]]
				|| MainCanvas.keyHeld[intTable[1]]) {
			MainCanvas.resetKeys();

			for (int i = intTable[2]; i < this.items.length; ++i) {
				this.items[i].focused = intTable[2] != 0;
			}

			// This bound check covers the extra row past the fields; on that row no field is
			// focused.
			if (this.focusedRow < this.items.length) {
				this.items[this.focusedRow].focused = intTable[3] != 0;
			}

			this.itemList.dragTo(this.focusedRow * this.itemList.itemSize);
		}

		int index;
		// A tap inside the panel sets focusedRow to the last field whose rectangle contains it.
		// Focus flags are not changed here.
		if (MainCanvas.isTouchInRectChecked(this.menuLeft, this.menuTop, this.menuWidth,
				this.menuHeight)
				&& MainCanvas.pointerPressed) {
			for (index = intTable[2]; index < this.items.length; ++index) {
				if (MainCanvas.isTouchInRectChecked(this.items[index].x,
						this.items[index].y, this.items[index].width,
						this.items[index].height)) {
					this.focusedRow = index;
				}
			}
		}

		super.updateSlots();

		// Keys are reset again after the base class has processed them.
		MainCanvas.resetKeys();
	}

	private static void initStrings() {
		if (guard != guard) {
			int unused = guard;
		}

		labelOne = decodeMenuString(new byte[]{});
		labelTwo = decodeMenuString(new byte[]{});
		labelThree = decodeMenuString(new byte[]{});
		labelFour = decodeMenuString(new byte[]{});
		// This label comes from an explicit 25-byte array. Index 20 is never assigned, so it keeps
		// the default 0.
		byte[] data;
		(data = new byte[25])[0] = 15;
		data[1] = 95;
		data[2] = -91;
		data[3] = -83;
		data[4] = 48;
		data[5] = 123;
		data[6] = -97;
		data[7] = -3;
		data[8] = 93;
		data[9] = 100;
		data[10] = -113;
		data[11] = 15;
		data[12] = -9;
		data[13] = 77;
		data[14] = -61;
		data[15] = -15;
		data[16] = -72;
		data[17] = 117;
		data[18] = -17;
		data[19] = 34;
		data[21] = 66;
		data[22] = 5;
		data[23] = -48;
		data[24] = 11;
		labelFive = decodeMenuString(data);
		labelSix = decodeMenuString(new byte[]{});
		labelSeven = decodeMenuString(new byte[]{});
		labelEight = decodeMenuString(new byte[]{});
		// Decoded last here, yet still before initIntTable reads it in the static block.
		intTableSource = decodeMenuString(new byte[]{});
	}

	@Override
	public final void onHide() {
		if (guard != guard) {
			int unused = guard;
		}

		super.onHide();
		// elapsedFrames grows by intTable[3] per call and drops back to intTable[9] once it
		// exceeds screenWidth * intTable[5] + intTable[9].
		if ((World.elapsedFrames += intTable[3]) > MainCanvas.screenWidth
				* intTable[5] + intTable[9]) {
			World.elapsedFrames = intTable[9];
		}

		int index;
		for (index = intTable[2]; index < this.items.length; ++index) {
			this.items[index].tick();
		}

		new ScrollResult();
		ScrollResult result;
		// When the scroll controller reports a drag or a snap, its target page becomes the focused
		// row, cast to a byte.
		if ((result = this.itemList.step()).dragging || result.snapped) {
			this.focusedRow = (byte) result.targetPage;
		}

		this.itemList.tick();

		// On row intTable[14], focus is taken from every field.
		if (this.focusedRow == intTable[14]) {
			for (index = intTable[2]; index < this.items.length; ++index) {
				this.items[index].focused = intTable[2] != 0;
			}
		}

	}

	@Override
	public final void onAction(int command, Object source) {
		if (guard != guard) {
			int unused = guard;
		}

		// Only command 1 acts: it sends the texts of fields intTable[2] to intTable[8], sets
		// confirmed from intTable[2] and activates World. Every other command does nothing.
		switch (command) {
			case 1 :
				Dispatcher.getInstance().sendForm(
						this.items[intTable[2]].getText(),
						this.items[intTable[3]].getText(),
						this.items[intTable[4]].getText(),
						this.items[intTable[5]].getText(),
						this.items[intTable[6]].getText(),
						this.items[intTable[7]].getText(),
						this.items[intTable[8]].getText());
				MainCanvas.confirmed = intTable[2] != 0;
				World.getInstance().activate();
			default :
		}
	}

	@Override
	public final void activate() {
		if (guard != guard) {
			int unused = guard;
		}

		super.activate();
		// The scroll position restarts each time the screen is shown.
		this.itemList.reset();
	}

	@Override
	public final void paint(ScaledGraphics graphics) {
		if (guard != guard) {
			int unused = guard;
		}

		graphics.setColor(intTable[2]);
		graphics.fillRect(intTable[2], intTable[2], MainCanvas.screenWidth,
				MainCanvas.screenHeight);
		MainCanvas.drawBackground(graphics);
		ScreenPainter.drawBevelFrame(this.menuLeft, this.menuTop,
				this.menuWidth, this.menuHeight, graphics);
		BitmapFont.largeFont.drawString(graphics, EncodedStrings.label,
				MainCanvas.halfWidth, this.menuTop + intTable[10], intTable[4]);
		// The scroll controller is reconfigured on each paint: one entry per label, a row height
		// of intTable[13], and a viewport starting intTable[15] below menuTop.
		this.itemList.configure(this.itemLabels.length, intTable[13],
				this.menuLeft, this.menuTop + intTable[15], this.menuWidth,
				this.menuHeight - intTable[15], intTable[3] != 0, intTable[2]);
		this.itemList.renderAt(graphics, this.menuLeft, this.menuTop
				+ intTable[15], this.menuWidth, this.menuHeight
				- intTable[15]);

		int index;
		for (index = intTable[2]; index < this.itemLabels.length; ++index) {
			// The last label uses numberFont and all the others dotFont. Each is centred at
			// halfWidth, intTable[16] above the y of its matching field row.
			if (index != this.itemLabels.length - intTable[3]) {
				BitmapFont.dotFont.drawString(graphics, this.itemLabels[index],
						MainCanvas.halfWidth, (index + intTable[3])
								* intTable[13] - intTable[16], intTable[4]);
			} else {
				BitmapFont.numberFont.drawString(graphics, this.itemLabels[index],
						MainCanvas.halfWidth, (index + intTable[3])
								* intTable[13] - intTable[16], intTable[4]);
			}
		}

		for (index = intTable[2]; index < this.items.length; ++index) {
			this.items[index].paintSimple(graphics);
		}

		// The base HUD is painted last, so it sits on top of the menu.
		super.paint(graphics);
	}

	// Decodes the payload with the key; the last two bytes hold a checksum.
	private static String decodeMenuString(byte[] data) {
		if (guard != guard) {
			int unused = guard;
		}

		// The decoding and the 16-bit checksum work as in IntroScreen.decodeString: a mismatch
		// gives an empty string.
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};

		for (int i = 0; i < length; ++i) {
			decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255
					^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)
					& 255);
		}

		int hash = 0;

		for (int i = 0; i < length; ++i) {
			hash = hash * 31 + (decoded[i] & 255) & '\uffff';
		}

		if (hash != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
			return "";
		} else {
			try {
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	// Packs every four chars of the source string into one int.
	private static void initIntTable() {
		if (guard != guard) {
			int unused = guard;
		}

		// This class's table is packed four chars to an int. A 9-char source gives 2 ints, and the
		// spare char is dropped.
		String source = intTableSource;
		int count = source.length() / 4;
		intTable = new int[count];

		for (int i = 0; i < count; ++i) {
			intTable[i] = source.charAt(i * 4) << 24
					| source.charAt(i * 4 + 1) << 16
					| source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
		}

	}

}
