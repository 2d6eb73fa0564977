/*
 * Edits and stores the hunt spot values, the seed, the music flag and the play mode through an
 * LCDUI form. The static block sets the texts and the constant table, fills default spot values,
 * and reads the music flag and mode index from RecordStorage; loadSettings can later replace the
 * spot values and seed from the stored settings record. The constructor shows the current statics.
 * On save, commandAction parses the fields back into the statics, writes the music byte, the
 * settings record and the mode byte, then flags, starts or stops the game by the chosen mode.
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

public class HuntSpotForm extends Form implements CommandListener {
	private static int opaqueField;
	public static long seed;
	public static int spotMapCol;
	public static int altSpotMapCol;
	public static int spotMapRow;
	public static int spotX;
	public static int spotY;
	public static boolean musicOn;
	private static int modeIndex;
	private static int[] constants;
	private static String formTitle;
	private static String modeTitle;
	private static String modeOption0;
	private static String modeOption1;
	private static String modeOption3;
	private static String sharedOption;
	private static String musicTitle;
	private static String musicOffOption;
	private static String spotMapColLabel;
	private static String altSpotMapColLabel;
	private static String spotMapRowLabel;
	private static String spotXLabel;
	private static String spotYLabel;
	private static String seedLabel;
	private static String helpText;
	private static String saveLabel;
	private static String backLabel;
	private static String settingsKey;
	private static String musicKey;
	private static String modeKey;
	private static String modeFlagKey;
	private static String modeMessage;
	private static String defaultModeMessage;
	private static String constantsSource;
	private Command saveCommand;
	private ChoiceGroup modeChoice;
	private ChoiceGroup musicChoice;
	private TextField spotMapColField;
	private TextField altSpotMapColField;
	private TextField spotMapRowField;
	private TextField spotXField;
	private TextField spotYField;
	private TextField seedField;

	/**
	 * Builds the form from the current statics, so a form made after loadSettings or a save shows
	 * those values; the static block has set them before any instance exists.
	 */
	public HuntSpotForm() {
		super(formTitle);
		String modeHeading = modeTitle;
		int modeDefault = constants[1];
		// The mode list has constants[3] slots filled at constants[0], constants[1], constants[4]
		// and constants[2]; getSelectedIndex later gives a position in this array, which the
		// switch in commandAction reads as 0, 1, 2 or other.
		String[] modeItems = new String[constants[3]];
		modeItems[constants[0]] = modeOption0;
		modeItems[constants[1]] = modeOption1;
		modeItems[constants[4]] = modeOption3;
		modeItems[constants[2]] = sharedOption;
		this.modeChoice = new ChoiceGroup(modeHeading, modeDefault, modeItems, null);
		this.append(this.modeChoice);
		String musicHeading = musicTitle;
		int musicDefault = constants[1];
		String[] musicItems = new String[constants[4]];
		musicItems[constants[0]] = musicOffOption;
		musicItems[constants[1]] = sharedOption;
		this.musicChoice = new ChoiceGroup(musicHeading, musicDefault, musicItems, null);
		this.append(this.musicChoice);
		this.spotMapColField = new TextField(spotMapColLabel, String.valueOf(spotMapCol), constants[5], constants[4]);
		this.append(this.spotMapColField);
		this.altSpotMapColField = new TextField(altSpotMapColLabel, String.valueOf(altSpotMapCol), constants[5], constants[4]);
		this.append(this.altSpotMapColField);
		this.spotMapRowField = new TextField(spotMapRowLabel, String.valueOf(spotMapRow), constants[5], constants[4]);
		this.append(this.spotMapRowField);
		this.spotXField = new TextField(spotXLabel, String.valueOf(spotX), constants[5], constants[4]);
		this.append(this.spotXField);
		this.spotYField = new TextField(spotYLabel, String.valueOf(spotY), constants[5], constants[4]);
		this.append(this.spotYField);
		this.seedField = new TextField(seedLabel, String.valueOf(seed), constants[5], constants[4]);
		this.append(this.seedField);
		this.append(helpText);
		// Only this command is kept in a field, so commandAction tells save from back by identity;
		// any other command just returns to the game.
		this.saveCommand = new Command(saveLabel, constants[3], constants[0]);
		this.addCommand(this.saveCommand);
		this.addCommand(new Command(backLabel, constants[6], constants[0]));
		this.setCommandListener(this);
		this.modeChoice.setSelectedIndex(modeIndex, constants[1] != 0);
		// The music group shows position constants[0] when musicOn is set and constants[1]
		// otherwise.
		this.musicChoice.setSelectedIndex(musicOn ? constants[0] : constants[1], constants[1] != 0);
	}

	/**
	 * A missing record gives constants[1] != 0; otherwise the byte at index constants[0] decides:
	 * different from constants[1] gives constants[0] != 0, equal gives constants[1] != 0.
	 */
	private static boolean loadMusicFlag() {
		if (opaqueField != opaqueField) {
			int unused = opaqueField;
		}
		byte[] stored = RecordStorage.readRecord(musicKey);
		return stored != null && stored[constants[0]] != constants[1] ? constants[0] != 0 : constants[1] != 0;
	}

	// Decodes an encoded string; the last two bytes hold a 16-bit checksum of the decoded data.
	private static String decodeString(byte[] encoded) {
		if (opaqueField != opaqueField) {
			int unused = opaqueField;
		}
		int length = encoded.length - 2;
		byte[] data = new byte[length];
		byte[] key = new byte[] {};
		for (int i = 0; i < length; ++i) {
			data[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
		}
		// The checksum multiplies by 31 and adds each decoded byte, kept to 16 bits: decoded bytes
		// 1 and 2 give 1, then 1 * 31 + 2 = 33, so the trailer must be 0 and 33, high byte first.
		int checksum = 0;
		for (int i = 0; i < length; ++i) {
			checksum = checksum * 31 + (data[i] & 255) & 65535;
		}
		int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
		if (checksum != expected) {
			return "";
		} else {
			try {
				return new String(data, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	/**
	 * Accepts only 0 to constants[2]; any stored value outside that range falls back to
	 * constants[2].
	 */
	private static int loadModeIndex() {
		if (opaqueField != opaqueField) {
			int unused = opaqueField;
		}
		int value = RecordStorage.readByte(modeKey);
		return value >= 0 && value <= constants[2] ? value : constants[2];
	}

	// Unpacks the constant table: every four chars of the source form one big-endian int.
	private static void initConstants() {
		if (opaqueField != opaqueField) {
			int unused = opaqueField;
		}
		// Chars 0, 0, 1, 2 give 1 << 8 | 2 = 258; chars past the last multiple of four are dropped
		// by the integer division.
		String source = constantsSource;
		constants = new int[source.length() / 4];
		for (int i = 0; i < constants.length; ++i) {
			constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
		}
	}

	static  {
		// initStrings must run first because initConstants unpacks constantsSource, and the
		// defaults below index the table initConstants fills.
		initStrings();
		initConstants();
		spotMapCol = constants[8];
		altSpotMapCol = constants[9];
		spotMapRow = constants[4];
		spotX = constants[10];
		spotY = constants[11];
		// Music and mode are read from storage here, while the spot values and seed keep these
		// defaults until loadSettings runs.
		seed = 80L;
		musicOn = loadMusicFlag();
		modeIndex = loadModeIndex();
	}

	/**
	 * Replaces the spot values and seed with the stored record when it exists; no record leaves
	 * them as they are. The read order must match the write order in commandAction: five ints then
	 * a long, 28 bytes. On a short record the values read before the failure keep their new
	 * values.
	 */
	static void loadSettings() {
		if (opaqueField != opaqueField) {
			int unused = opaqueField;
		}
		byte[] data = RecordStorage.readRecord(settingsKey);
		if (data != null) {
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			DataInputStream reader = new DataInputStream(stream);
			try {
				spotMapCol = reader.readInt();
				altSpotMapCol = reader.readInt();
				spotMapRow = reader.readInt();
				spotX = reader.readInt();
				spotY = reader.readInt();
				seed = reader.readLong();
				reader.close();
				stream.close();
			} catch (Exception e) {
				;
			}
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		if (opaqueField != opaqueField) {
			int unused = opaqueField;
		}
		if (command == this.saveCommand) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream writer = new DataOutputStream(out);
			try {
				// Fields are parsed one by one into the statics, so a bad number in spotX leaves
				// spotMapCol, altSpotMapCol and spotMapRow updated but writes nothing to storage
				// and leaves the mode unchanged.
				spotMapCol = Integer.parseInt(this.spotMapColField.getString());
				altSpotMapCol = Integer.parseInt(this.altSpotMapColField.getString());
				spotMapRow = Integer.parseInt(this.spotMapRowField.getString());
				spotX = Integer.parseInt(this.spotXField.getString());
				spotY = Integer.parseInt(this.spotYField.getString());
				seed = Long.parseLong(this.seedField.getString());
				// Music position 0 maps to the low bit of constants[1], any other position to the
				// low bit of constants[0]; the stored byte is constants[1] when on and
				// constants[7] when off.
				musicOn = this.musicChoice.getSelectedIndex() == 0 ? (constants[1] & 1) != 0 : (constants[0] & 1) != 0;
				RecordStorage.writeByte(musicKey, musicOn ? constants[1] : constants[7]);
				writer.writeInt(spotMapCol);
				writer.writeInt(altSpotMapCol);
				writer.writeInt(spotMapRow);
				writer.writeInt(spotX);
				writer.writeInt(spotY);
				writer.writeLong(seed);
				// DataOutputStream writes straight through to the ByteArrayOutputStream, so the
				// array is complete before the flush calls.
				RecordStorage.storeRecord(settingsKey, out.toByteArray());
				writer.flush();
				out.flush();
				modeIndex = this.modeChoice.getSelectedIndex();
				// The mode is stored before the switch, so it persists even if the case that
				// follows throws.
				RecordStorage.writeByte(modeKey, modeIndex);
				// Mode 0 sets Game.modeFlag from constants[1], stores constants[1] under the flag
				// key and shows a message; modes 1 and 2 hand over to Game; any other index clears
				// the flag with constants[0], stores constants[7], stops the game and shows the
				// default message.
				switch (modeIndex) {
					case 0:
						Game.modeFlag = constants[1] != 0;
						RecordStorage.writeByte(modeFlagKey, constants[1]);
						MainCanvas.showInfo(modeMessage);
						break;
					case 1:
						Game.startModeOne();
						break;
					case 2:
						Game.startModeTwo();
						break;
					default:
						Game.modeFlag = constants[0] != 0;
						RecordStorage.writeByte(modeFlagKey, constants[7]);
						Game.stop();
						MainCanvas.showInfo(defaultModeMessage);
						break;
				}
			} catch (Exception e) {
				;
			}
		}
		// Reached for save and back alike, also after a swallowed exception, so the form leaves
		// for the game canvas in each of these cases.
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
	}

	private static void initStrings() {
		if (opaqueField != opaqueField) {
			int unused = opaqueField;
		}

		// musicKey and modeKey name the records the static block reads, so they are set here
		// before loadMusicFlag and loadModeIndex run.
		musicKey = decodeString(new byte[] {});
		modeKey = decodeString(new byte[] {});
		formTitle = decodeString(new byte[] {});
		modeTitle = decodeString(new byte[] {});
		modeOption0 = decodeString(new byte[] {});
		modeOption1 = decodeString(new byte[] {});
		modeOption3 = decodeString(new byte[] { 33, 1, -126, -33, -125, 49, -43, 42, 62, -111, 63, 0, -42, 44, 125 });
		sharedOption = decodeString(new byte[] {});
		musicTitle = decodeString(new byte[] {});
		musicOffOption = decodeString(new byte[] {});
		spotMapColLabel = decodeString(new byte[] {});
		altSpotMapColLabel = decodeString(new byte[] {});
		spotMapRowLabel = decodeString(new byte[] {});
		spotXLabel = decodeString(new byte[] {});
		spotYLabel = decodeString(new byte[] {});
		seedLabel = decodeString(new byte[] {});
		helpText = decodeString(new byte[] { 59, 94, -58, 114, 95, 67, -17, -115, -120, -102, -6, -48, -65, -67, 105, -68, -41, -36, 126,
				-50, 6, -16, 116, 26, 35, 126, 46, 0, -97, -67, 115, -6, 40, 80, 19, 126, 24, -1, -21, 11, 90, -14, 60, -6, 21, -29,
				98, -40, -46, 52, 24, -73, -49, -2, 37, -69, -113, 73, -101, 18, -3, -6, -45, 90, -54, 125, 54, 68, 103, -39, 72, 53,
				-119, -93, -30, 44, 75, 74, -103, 33, 17 });
		saveLabel = decodeString(new byte[] {});
		backLabel = decodeString(new byte[] {});
		settingsKey = decodeString(new byte[] {});
		modeFlagKey = decodeString(new byte[] {});
		modeMessage = decodeString(new byte[] {});
		defaultModeMessage = decodeString(new byte[] {});
		constantsSource = decodeString(new byte[] {});
	}
}
