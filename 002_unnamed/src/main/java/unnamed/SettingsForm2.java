/*
 * Backs a settings screen for automatic healing: a master switch, which of three unit icon types
 * it covers, and a percentage HP threshold for each type. The current settings live in static
 * fields, so shouldHeal can be called without an instance. The static initializer fills the labels
 * and an int table, then seeds defaults from that table. loadSettings restores the seven values
 * from a stored record, the constructor shows them, and the save command reads them back and
 * stores them in the same order under the same key.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import nso.GameMidlet;

public class SettingsForm2 extends Form implements CommandListener {

	private static String formTitle;
	private static String toggleGroupTitle;
	private static String enabledOption;
	private static String disabledOption;
	private static String typeGroupTitle;
	private static String typeZeroOption;
	private static String typeOneOption;
	private static String typeTwoOption;
	private static String thresholdALabel;
	private static String thresholdBLabel;
	private static String thresholdCLabel;
	private static String saveCommandLabel;
	private static String backCommandLabel;
	private static String storageKey;
	private static String savedMessage;

	private ChoiceGroup toggleGroup;
	private ChoiceGroup typeGroup;
	/**
	 * Per-icon-type flags: the zero/one/two in each name matches the iconType value that
	 * shouldHeal tests it against.
	 */
	private static boolean typeZeroEnabled;
	private static boolean typeOneEnabled;
	private static boolean typeTwoEnabled;

	public static boolean enabled;

	/**
	 * Percentages of maxHp, one per icon type, used in the same order as the type flags.
	 */
	private static int hpThresholdA;
	private static int hpThresholdB;
	private static int hpThresholdC;

	private TextField thresholdAField;
	private TextField thresholdBField;
	private TextField thresholdCField;
	private Command saveCommand;
	private static int opaqueGuard;

	/**
	 * Sizes, indices, command settings and boolean seeds used across the class are read from this
	 * table instead of literals.
	 */
	private static int[] constants;
	private static String packedConstants;

	static {
		// initStrings has to run first because initConstants unpacks packedConstants, and the
		// defaults below index into constants.
		initStrings();
		initConstants();
		typeZeroEnabled = constants[0] != 0;
		typeOneEnabled = constants[0] != 0;
		typeTwoEnabled = constants[0] != 0;
		enabled = constants[2] != 0;
		hpThresholdA = constants[7];
		hpThresholdB = constants[7];
		hpThresholdC = constants[7];
	}

	public SettingsForm2() {
		super(formTitle);
		// Option positions and array sizes come from the constants table, so the order of the
		// choices on screen depends on that table.
		String[] toggleOptions = new String[constants[1]];
		toggleOptions[constants[2]] = enabledOption;
		toggleOptions[constants[0]] = disabledOption;
		toggleGroup = new ChoiceGroup(toggleGroupTitle, constants[0], toggleOptions, null);
		append(toggleGroup);

		String[] typeOptions = new String[constants[3]];
		typeOptions[constants[2]] = typeZeroOption;
		typeOptions[constants[0]] = typeOneOption;
		typeOptions[constants[1]] = typeTwoOption;
		typeGroup = new ChoiceGroup(typeGroupTitle, constants[1], typeOptions, null);
		append(typeGroup);

		thresholdAField = new TextField(thresholdALabel, String.valueOf(hpThresholdA), constants[3], constants[1]);
		append(thresholdAField);
		thresholdBField = new TextField(thresholdBLabel, String.valueOf(hpThresholdB), constants[3], constants[1]);
		append(thresholdBField);
		thresholdCField = new TextField(thresholdCLabel, String.valueOf(hpThresholdC), constants[3], constants[1]);
		append(thresholdCField);

		saveCommand = new Command(saveCommandLabel, constants[4], constants[5]);
		addCommand(saveCommand);
		addCommand(new Command(backCommandLabel, constants[6], constants[5]));
		setCommandListener(this);

		// Selection is pushed after every item is built, so a form built after loadSettings
		// reflects the stored values.
		toggleGroup.setSelectedIndex(enabled ? constants[2] : constants[0], constants[0] != 0);
		typeGroup.setSelectedIndex(constants[2], typeZeroEnabled);
		typeGroup.setSelectedIndex(constants[0], typeOneEnabled);
		typeGroup.setSelectedIndex(constants[1], typeTwoEnabled);
	}

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		formTitle = decodeString(new byte[] {});
		toggleGroupTitle = decodeString(new byte[] {});
		enabledOption = decodeString(new byte[] {});
		disabledOption = decodeString(new byte[] {});
		typeGroupTitle = decodeString(new byte[] {});
		typeZeroOption = decodeString(new byte[] {});
		typeOneOption = decodeString(new byte[] {});
		typeTwoOption = decodeString(new byte[] {});
		thresholdALabel = decodeString(new byte[] {});
		thresholdBLabel = decodeString(new byte[] {});
		thresholdCLabel = decodeString(new byte[] {});
		saveCommandLabel = decodeString(new byte[] {});
		backCommandLabel = decodeString(new byte[] {});
		storageKey = decodeString(new byte[] {});
		savedMessage = decodeString(new byte[] {});
		packedConstants = decodeString(new byte[] {});
	}

	static void loadSettings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// With no stored record the defaults set in the static initializer stay in place.
		byte[] data = RecordStorage.readRecord(storageKey);
		if (data != null) {
			ByteArrayInputStream input = new ByteArrayInputStream(data);
			DataInputStream dataIn = new DataInputStream(input);
			// Read order must match the write order in commandAction: four booleans of one byte
			// each, then three four-byte ints, 16 bytes in all. A shorter record throws partway,
			// so fields read before the break keep their new values and the rest keep their old
			// ones.
			try {
				enabled = dataIn.readBoolean();
				typeZeroEnabled = dataIn.readBoolean();
				typeOneEnabled = dataIn.readBoolean();
				typeTwoEnabled = dataIn.readBoolean();
				hpThresholdA = dataIn.readInt();
				hpThresholdB = dataIn.readInt();
				hpThresholdC = dataIn.readInt();
				dataIn.close();
				input.close();
			} catch (Exception e) {
				// unreadable settings are ignored
			}
		}
	}

	/**
	 * Types are tried in order and the first match returns; a null unit, the switch being off, or
	 * no match falls through to the constants[2] result.
	 */
	public static boolean shouldHeal(BaseUnit unit) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		if (unit != null && enabled) {
			// Dividing by 100.0 keeps the fraction: with maxHp 500 and a threshold of 30 the limit
			// is 500 * 0.3 = 150.0, so hp 150 matches and hp 151 does not.
			if (unit.iconType == 0 && typeZeroEnabled && unit.hp <= unit.maxHp * (hpThresholdA / 100.0)) {
				return constants[0] != 0;
			}
			if (unit.iconType == constants[0] && typeOneEnabled && unit.hp <= unit.maxHp * (hpThresholdB / 100.0)) {
				return constants[0] != 0;
			}
			if (unit.iconType == constants[1] && typeTwoEnabled && unit.hp <= unit.maxHp * (hpThresholdC / 100.0)) {
				return constants[0] != 0;
			}
		}
		return constants[2] != 0;
	}

	// Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
	private static String decodeString(byte[] encoded) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// The last two bytes carry a 16-bit checksum, high byte first, so only the bytes before
		// them are decoded.
		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[] {};
		for (int index = 0; index < length; index++) {
			// Each byte is XORed with a mask from its position and with one key byte, then another
			// key byte is subtracted; the final & 255 wraps the result into one byte.
			decoded[index] = (byte) ((((encoded[index] & 255) ^ ((index * 13) & 255) ^ (key[(index * 7 + 3) & 15] & 255)) - (key[index & 15] & 255)) & 255);
		}
		int checksum = 0;
		for (int k = 0; k < length; k++) {
			// Rolling hash over the decoded bytes, multiplied by 31 per step and kept to 16 bits
			// to match the stored pair.
			checksum = (checksum * 31 + (decoded[k] & 255)) & 65535;
		}
		if (checksum != (((encoded[length] & 255) << 8) | (encoded[length + 1] & 255))) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Unpacks four chars of the packed string into each int.
	private static void initConstants() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		String packed = packedConstants;
		// Integer division drops a partial group, so a 10-char string gives two ints and its last
		// two chars are ignored.
		int count = packed.length() / 4;
		constants = new int[count];
		for (int index = 0; index < count; index++) {
			// Characters fill the int from the high byte down: chars 0, 0, 1, 2 give 258.
			constants[index] = (packed.charAt(index * 4) << 24) | (packed.charAt(index * 4 + 1) << 16)
					| (packed.charAt(index * 4 + 2) << 8) | packed.charAt(index * 4 + 3);
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// Any other command, such as back, skips saving and only returns to the game canvas.
		if (command == saveCommand) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			try {
				// Index 0 takes its value from the low bit of constants[0]; any other index from
				// the low bit of constants[2].
				enabled = toggleGroup.getSelectedIndex() == 0 ? (constants[0] & 1) != 0
						: (constants[2] & 1) != 0;
				typeZeroEnabled = typeGroup.isSelected(constants[2]);
				typeOneEnabled = typeGroup.isSelected(constants[0]);
				typeTwoEnabled = typeGroup.isSelected(constants[1]);
				// A blank or non-numeric field throws here, which skips the write and the message,
				// but the switch and type flags above have already been changed in memory.
				hpThresholdA = Integer.parseInt(thresholdAField.getString());
				hpThresholdB = Integer.parseInt(thresholdBField.getString());
				hpThresholdC = Integer.parseInt(thresholdCField.getString());
				out.writeBoolean(enabled);
				out.writeBoolean(typeZeroEnabled);
				out.writeBoolean(typeOneEnabled);
				out.writeBoolean(typeTwoEnabled);
				out.writeInt(hpThresholdA);
				out.writeInt(hpThresholdB);
				out.writeInt(hpThresholdC);
				RecordStorage.storeRecord(storageKey, bytes.toByteArray());
				out.flush();
				bytes.flush();
				MainCanvas.showInfo(savedMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs whether the save succeeded, failed, or was not attempted.
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
	}
}
