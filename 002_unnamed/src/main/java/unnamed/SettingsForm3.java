package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import nso.GameMidlet;

/**
 * Settings form with three toggle options and four numeric fields.
 * On save the values are kept in static fields and written to persistent storage.
 */
public class SettingsForm3 extends Form implements CommandListener {

	public static boolean vibrateOn;
	public static boolean soundOn;
	public static int windowStart;
	public static int windowCutoff;
	public static int maxSpeed;
	public static int maxCount;

	private static String musicPrefKey;
	private static String vibratePrefKey;
	private static String formTitle;
	private static String option3Label;
	private static String optionsLabel;
	private static String option1Label;
	private static String speedLabel;
	private static String cancelLabel;
	private static String option2Label;
	private static String countLabel;
	private static String windowCutoffLabel;
	private static String constantsData;
	private static int opaqueDummy;
	private static String settingsKey;
	private static String infoText;
	private static String windowStartLabel;
	private static String saveLabel;
	private static String soundPrefKey;
	private static String saveKey;

	private static int[] numConstants;

	static {
		initStrings();
		initConstants();

		// defaults
		maxCount = numConstants[8];
		maxSpeed = numConstants[0];

		// load toggle states from persistent storage
		soundOn = (RecordStorage.readByte(soundPrefKey) == numConstants[7]
			? (numConstants[2] & 1) !=0 :
			RecordStorage.readByte(soundPrefKey) == numConstants[3] ? (numConstants[3] & 1) != 0 : (numConstants[2] & 1) != 0);
		vibrateOn = (RecordStorage.readByte(vibratePrefKey) == numConstants[3]
			? (numConstants[3] & 1) != 0 : (numConstants[2] & 1) != 0);
	}

	private ChoiceGroup optionsGroup;  // multi-select for toggles
	private TextField windowStartField;
	private Command saveCommand;       // save/apply action
	private TextField windowCutoffField;
	private TextField speedField;
	private TextField countField;

	public SettingsForm3() {
		super(formTitle);

		// toggle options
		String[] options = new String[numConstants[1]];
		options[numConstants[2]] = option1Label;
		options[numConstants[3]] = option2Label;
		options[numConstants[0]] = option3Label;
		this.optionsGroup = new ChoiceGroup(optionsLabel, numConstants[0], options, null);
		this.append(this.optionsGroup);

		// numeric fields, pre-filled with the current values
		this.windowStartField = new TextField(windowStartLabel, String.valueOf(windowStart), numConstants[4], numConstants[0]);
		this.append(this.windowStartField);
		this.windowCutoffField = new TextField(windowCutoffLabel, String.valueOf(windowCutoff), numConstants[4], numConstants[0]);
		this.append(this.windowCutoffField);
		this.speedField = new TextField(speedLabel, String.valueOf(maxSpeed), numConstants[4], numConstants[0]);
		this.append(this.speedField);
		this.countField = new TextField(countLabel, String.valueOf(maxCount), numConstants[4], numConstants[0]);
		this.append(this.countField);

		// static text item
		this.append(infoText);

		// commands: save and cancel
		this.saveCommand = new Command(saveLabel, numConstants[5], numConstants[2]);
		this.addCommand(this.saveCommand);
		this.addCommand(new Command(cancelLabel, numConstants[6], numConstants[2]));
		this.setCommandListener(this);

		// set initial checkbox selection states
		this.optionsGroup.setSelectedIndex(numConstants[2], Game.alertsEnabled);
		this.optionsGroup.setSelectedIndex(numConstants[3], soundOn);
		this.optionsGroup.setSelectedIndex(numConstants[0], vibrateOn);
	}

	public void show() {
		if (opaqueDummy != opaqueDummy) {
			int _dummy = opaqueDummy;
		}

		Display.getDisplay(GameMidlet.instance).setCurrent(this);
	}

	private static void initConstants() {
		if (opaqueDummy != opaqueDummy) {
			int _dummy = opaqueDummy;
		}

		String cdata = constantsData;
		int constCount = cdata.length() / 4;
		numConstants = new int[constCount];

		// every four chars form one big-endian int
		for (int i = 0; i < constCount; i ++) {
			numConstants[i] = (cdata.charAt(i * 4) << 24) | (cdata.charAt(i * 4 + 1) << 16)
				| (cdata.charAt(i * 4 + 2) << 8) | cdata.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		if (opaqueDummy != opaqueDummy) {
			int _dummy = opaqueDummy;
		}

		formTitle = decodeString(new byte[]{});
		optionsLabel = decodeString(new byte[]{});
		option1Label = decodeString(new byte[]{});
		option2Label = decodeString(new byte[]{});
		option3Label = decodeString(new byte[]{});
		windowStartLabel = decodeString(new byte[]{});
		windowCutoffLabel = decodeString(new byte[]{});
		speedLabel = decodeString(new byte[]{});
		countLabel = decodeString(new byte[]{});
		infoText = decodeString(new byte[]{-105, -24, -3, 42, 56, -71, 121, 122, 16, -31, -98, -111, -11, -48, 85, 2, -13, 93, -99, -7, 81, 83, 81, 52, 20, 88, -28, -17, 15, 0, 54, -15, -20, 85, -93, 2, -40, -71, -57, 100, 39, -55, 38, -69, 13, 48, -26, -55, -62, 41, 45, -11, 84, 23, 117, 105, -35, 57, 78, 89, 116, 96, -106, 81, 55, -75, 67, -100, 46, 5, 107});
		saveLabel = decodeString(new byte[]{});
		cancelLabel = decodeString(new byte[]{-100, 117, -65, 24, 101, 0, 26, -102});
		musicPrefKey = decodeString(new byte[]{});
		soundPrefKey = decodeString(new byte[]{});
		settingsKey = decodeString(new byte[]{});
		vibratePrefKey = decodeString(new byte[]{});
		saveKey = decodeString(new byte[]{});
		constantsData = decodeString(new byte[]{});
	}

	/**
	 * Decodes an obfuscated byte array and verifies its trailing two-byte checksum.
	 */
	private static String decodeString(byte[] encoded) {
		if (opaqueDummy != opaqueDummy) {
			int _dummy = opaqueDummy;
		}

		int len = encoded.length - 2;
		byte[] raw = new byte[len];
		byte[] key = {};
		int checksum = 0;
		for (int i = 0; i < len; i ++) {
			// XOR with position value and key byte, then subtract another key byte
			raw[i] = (byte) ((((encoded[i] & 0xFF) ^ (13 * i & 0xFF) ^ (key[(7 * i + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
		}
		// verify integrity
		for (int i = 0; i < len; i ++) {
			checksum = (checksum * 31 + (raw[i] & 0xFF)) & 0xFFFF;
		}
		if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
			return "";
		} else {
			try {
				return new String(raw, 0, len, "UTF-8");
			} catch (Exception e) {}
			return "";
		}
	}

	public void commandAction(Command cmd, Displayable disp) {
		if (opaqueDummy != opaqueDummy) {
			int _dummy = opaqueDummy;
		}

		if (cmd == this.saveCommand) {
			// save all settings to record store and static fields
			try {
				windowStart = Integer.parseInt(this.windowStartField.getString());
				windowCutoff = Integer.parseInt(this.windowCutoffField.getString());
				maxSpeed = Integer.parseInt(this.speedField.getString());
				maxCount = Integer.parseInt(this.countField.getString());
				Game.alertsEnabled = this.optionsGroup.isSelected(numConstants[2]);
				soundOn = this.optionsGroup.isSelected(numConstants[3]);
				vibrateOn = this.optionsGroup.isSelected(numConstants[0]);
				RecordStorage.writeByte(musicPrefKey, Game.alertsEnabled ? numConstants[3] : numConstants[7]);
				RecordStorage.writeByte(soundPrefKey, soundOn ? numConstants[3] : numConstants[7]);
				RecordStorage.writeByte(vibratePrefKey, vibrateOn ? numConstants[3] : numConstants[7]);
				// numeric values stored as one ';'-separated string
				RecordStorage.saveString(settingsKey, windowStart + ";" + windowCutoff + ";" + maxSpeed + ";" + maxCount);
				MainCanvas.showSimpleInfo(saveKey);
			} catch (NumberFormatException iex) {
				// invalid number format; ignore
			}
		}

		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
	}
}
