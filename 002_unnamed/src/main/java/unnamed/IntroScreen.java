/*
 * Runs the intro screen: loading the class decodes its text fields and an int lookup table, and
 * getInstance loads a background image from a resource record before returning one shared
 * instance. activate saves the screen height, picks a layout from the background id or the
 * tile-map seed, then reseeds that seed from the clock, resets World counters and starts the
 * remote config load. paint only clears the whole screen to one colour. openMenu either registers
 * the remote-config default, when a stored record exists, or opens the name prompt.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

import nso.GameMidlet;

public class IntroScreen extends HudController {
	private static IntroScreen instance;
	private static String menuKey;
	private static String currentScreenName;
	private static String recordSeparator;
	private static String imageRecordName;
	public static LockedVector renderer;
	private static int[] intTable;
	private static int guard;
	private static String startImageName;
	private static String defaultScreenName;
	private static String intTableSource;

	static {
		// Strings are decoded first because initIntTable reads intTableSource, which initStrings
		// sets.
		initStrings();
		initIntTable();
		currentScreenName = null;
		renderer = new LockedVector();
	}

	private static void initStrings() {
		if (guard != guard) {
			int unused = guard;
		}
		startImageName = decodeString(new byte[] {});
		recordSeparator = decodeString(new byte[] {});
		defaultScreenName = decodeString(new byte[] {});
		imageRecordName = decodeString(new byte[] {});
		menuKey = decodeString(new byte[] {});
		intTableSource = decodeString(new byte[] {});
	}

	@Override
	public final void paint(ScaledGraphics graphics) {
		if (guard != guard) {
			int unused = guard;
		}

		// Undoes any translation left by earlier painting, so the clip and fill use absolute
		// screen coordinates.
		graphics.translate(0 - graphics.getTranslateX(), 0 - graphics.getTranslateY());
		graphics.setClip(intTable[1], intTable[1], MainCanvas.screenWidth,
				MainCanvas.screenHeight + intTable[0]);
		graphics.setColor(intTable[1]);
		graphics.fillRect(intTable[1], intTable[1], MainCanvas.screenWidth,
				MainCanvas.screenHeight);
	}

	/**
	 * Reads the named resource, splits it on recordSeparator, takes part number index and parses
	 * its comma-separated values into bytes, e.g. "1,,x,-2" gives {1,0,0,-2}: empty and unparsable
	 * entries stay 0. Returns null only when the resource is missing.
	 */
	private static byte[] parseByteRecord(String name, int index) {
		if (guard != guard) {
			int unused = guard;
		}

		if (Bootstrap.readResource(name) == null) {
			return null;
		} else {
			String[] parts;
			byte[] bytes = new byte[(parts = Bootstrap.readResource(name).split(
					recordSeparator)[index].split(",")).length];

			for (int i = intTable[1]; i < parts.length; ++i) {
				if (!parts[i].equals("")) {
					try {
						bytes[i] = Byte.parseByte(parts[i]);
					} catch (Exception e) {
					}
				}
			}

			return bytes;
		}
	}

	/**
	 * Returns null instead of throwing when createImage rejects the bytes.
	 */
	private static Image decodeImage(byte[] data) {
		if (guard != guard) {
			int unused = guard;
		}

		ByteArrayInputStream stream = new ByteArrayInputStream(data);

		try {
			return Image.createImage(stream);
		} catch (Exception e) {
			return null;
		}
	}

	// Packs every four chars of the source string into one int.
	private static void initIntTable() {
		if (guard != guard) {
			int unused = guard;
		}

		String source = intTableSource;
		// Chars past the last full group of four are ignored, e.g. a 10-char source gives 2 ints,
		// the first char of each group in the top byte.
		int count = source.length() / 4;
		intTable = new int[count];

		for (int i = 0; i < count; ++i) {
			intTable[i] = source.charAt(i * 4) << 24
					| source.charAt(i * 4 + 1) << 16
					| source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
		}

	}

	// Decodes the payload with the key; the last two bytes hold a checksum.
	private static String decodeString(byte[] data) {
		if (guard != guard) {
			int unused = guard;
		}

		// The payload is every byte except the final two, which hold a 16-bit big-endian checksum.
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};

		for (int i = 0; i < length; ++i) {
			// Each byte is XORed with its position times 13 and one key byte, then a second key
			// byte is subtracted, all modulo 256.
			decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255
					^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)
					& 255);
		}

		int hash = 0;

		for (int i = 0; i < length; ++i) {
			// The checksum is a multiply-by-31 rolling hash over the decoded bytes, masked to 16
			// bits after every step.
			hash = hash * 31 + (decoded[i] & 255) & '\uffff';
		}

		// A checksum mismatch or a UTF-8 failure yields an empty string rather than an exception.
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

	@Override
	public final void activate() {
		if (guard != guard) {
			int unused = guard;
		}

		World.savedHeight = MainCanvas.screenHeight;
		// When the background does not match, setLayout receives the seed left by the previous
		// activation, because reseeding happens further down.
		if (MainCanvas.backgroundId == intTable[2]) {
			MainCanvas.setLayout(intTable[1]);
		} else {
			MainCanvas.setLayout(TileMap.seed);
		}

		super.activate();
		if (World.cachedScene != null) {
			World.cachedScene = null;
		}

		// The new seed is the clock millis mod 9 (0 to 8). A result equal to either intTable[3] or
		// intTable[4] is replaced by intTable[5].
		if ((TileMap.seed = (byte) ((int) (System.currentTimeMillis() % (long) 9))) == intTable[3]
				|| TileMap.seed == intTable[4]) {
			TileMap.seed = (byte) intTable[5];
		}

		World.setFlag(intTable[0] != 0);
		World.elapsedFrames = intTable[6];
		// The default name is used only while none is set, so a name set earlier survives later
		// activations.
		if (currentScreenName == null) {
			currentScreenName = defaultScreenName;
		}

		RemoteConfigLoader.loadAndApply();
	}

	public final void openMenu() {
		if (guard != guard) {
			int unused = guard;
		}

		// If the stored record exists, the remote-config default is registered. Otherwise the name
		// prompt opens with a button that sends command intTable[7] to MainCanvas.instance, and
		// its text panel is cleared.
		if (RecordStorage.readRecord(imageRecordName) != null) {
			RemoteConfigLoader.instance.registerDefault();
		} else {
			MainCanvas.nameInputScreen.showText(menuKey, new Button("",
					MainCanvas.instance, intTable[7], null), intTable[1]);
			MainCanvas.nameInputScreen.panel.setText("");
		}
	}

	public static IntroScreen getInstance() {
		if (guard != guard) {
			int unused = guard;
		}

		// The background image and a new renderer vector are set up on every call, even after the
		// instance exists. Only the screen object itself is created once.
		AccountScreen.backgroundImage = decodeImage(parseByteRecord(
				startImageName, intTable[0]));
		renderer = new LockedVector();
		if (instance == null) {
			instance = new IntroScreen();
		}

		return instance;
	}

	@Override
	public final void onHide() {
		if (guard != guard) {
			int unused = guard;
		}

		super.onHide();
	}

}
