/*
 * Keeps a set of game options in public static fields, edits them on a form and saves them as one
 * record. The static initializer decodes the labels and builds an int table. Most sizes, indexes,
 * choice types and command types come from that table. loadSettings copies a stored record into
 * the static fields, and the constructor uses those fields as the starting selections. On the save
 * command, commandAction reads the widgets back into the same fields and writes them in the same
 * order loadSettings reads them. It then shows a message and returns the display to the game
 * canvas.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import nso.GameMidlet;

public class OptionsForm extends Form implements CommandListener {
    private static int opGuard;
    private static String title;
    private static String firstGroupLabel;
    private static String firstGroupItem0;
    private static String firstGroupItem1;
    private static String modeGroupLabel;
    private static String modeItem0;
    private static String modeItem1;
    private static String modeItem2;
    private static String modeItem3;
    private static String secondGroupLabel;
    private static String secondItem0;
    private static String secondItem1;
    private static String thirdGroupLabel;
    private static String thirdItem0;
    private static String thirdItem1;
    private static String fourthGroupLabel;
    private static String fourthItem0;
    private static String fourthItem1;
    private static String valueFieldLabel;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String storeKey;
    private static String savedMessageKey;
    private static String intTableSource;
    /**
     * Built by parseIntTable from intTableSource; its entries serve as array sizes, array indexes,
     * ChoiceGroup types and Command arguments, so changing one entry changes several widgets at
     * once.
     */
    private static int[] intTable;
    /**
     * Public static so other code can read the current option; it also seeds the form's selection
     * on each construction.
     */
    public static int modeIndex;
    public static int secondIndex;
    public static int thirdIndex;
    /**
     * Starts as intTable[7] and is replaced by loadSettings or a successful save.
     */
    public static int valueInt;
    private ChoiceGroup modeGroup;
    private ChoiceGroup secondGroup;
    private ChoiceGroup thirdGroup;
    private ChoiceGroup fourthGroup;
    private TextField valueField;
    private Command saveCommand;
    public static int firstIndex;
    private ChoiceGroup firstGroup;
    /**
     * Mirrors whether the fourthGroup entry at index intTable[0] is selected; optionFlagOne does
     * the same for index intTable[2].
     */
    public static boolean optionFlagTwo;
    private static boolean optionFlagOne;

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] source) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        // The last two bytes are not text; they are compared against the checksum below.
        int length = source.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++) {
            // Java precedence makes this (source & 0xFF) XOR ((i*13) & 0xFF) XOR key[((i*7)+3) &
            // 15]; for i = 2 that is XOR with 26 and with key[1].
            decoded[i] = (byte) (source[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 15] & 0xFF);
            // The key byte at i & 15 is subtracted and the result is masked to 0..255; for i = 2
            // that is key[2].
            decoded[i] = (byte) (decoded[i] - (key[i & 15] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // The checksum is multiplied by 31, the byte is added and the total is masked to 16
            // bits; bytes 1, 2 give 1 and then 31 + 2 = 33.
            checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is big-endian, with the high byte at source[length] and the low byte
        // after it.
        if (checksum != ((source[length] & 0xFF) << 8 | source[length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // The order matters: initStrings sets intTableSource, parseIntTable needs it, and the
        // lines after need intTable.
        initStrings();
        parseIntTable();
        valueInt = intTable[7];
        // Both flags take the same start value until loadSettings or a save replaces them.
        optionFlagOne = intTable[2] != 0;
        optionFlagTwo = intTable[2] != 0;
    }

    public OptionsForm() {
        // title is already set, because the static initializer runs before any constructor.
        super(title);
        String label = firstGroupLabel;
        // Each two-item group is sized by intTable[1] and filled at indexes intTable[2] and
        // intTable[0]; those two must be distinct and in range, or an item stays null or the store
        // throws.
        int choiceType = intTable[0];
        String[] items = new String[intTable[1]];
        items[intTable[2]] = firstGroupItem0;
        items[intTable[0]] = firstGroupItem1;
        this.firstGroup = new ChoiceGroup(label, choiceType, items, null);
        append(this.firstGroup);
        label = modeGroupLabel;
        choiceType = intTable[0];
        items = new String[intTable[3]];
        items[intTable[2]] = modeItem0;
        items[intTable[0]] = modeItem1;
        items[intTable[1]] = modeItem2;
        items[intTable[4]] = modeItem3;
        modeGroup = new ChoiceGroup(label, choiceType, items, null);
        append(modeGroup);
        label = secondGroupLabel;
        choiceType = intTable[0];
        items = new String[intTable[1]];
        items[intTable[2]] = secondItem0;
        items[intTable[0]] = secondItem1;
        secondGroup = new ChoiceGroup(label, choiceType, items, null);
        append(secondGroup);
        label = thirdGroupLabel;
        choiceType = intTable[0];
        items = new String[intTable[1]];
        items[intTable[2]] = thirdItem0;
        items[intTable[0]] = thirdItem1;
        thirdGroup = new ChoiceGroup(label, choiceType, items, null);
        append(thirdGroup);
        label = fourthGroupLabel;
        // Unlike the other groups, this type comes from intTable[1], and its two items are set
        // from separate flags rather than from one index.
        choiceType = intTable[1];
        items = new String[intTable[1]];
        items[intTable[2]] = fourthItem0;
        items[intTable[0]] = fourthItem1;
        fourthGroup = new ChoiceGroup(label, choiceType, items, null);
        append(fourthGroup);
        // The initial text is the current valueInt; intTable[5] is the maximum size and
        // intTable[1] the constraints.
        valueField = new TextField(valueFieldLabel, String.valueOf(valueInt), intTable[5], intTable[1]);
        append(valueField);
        saveCommand = new Command(saveCommandLabel, intTable[3], intTable[2]);
        addCommand(saveCommand);
        // The back command is not kept in a field, so commandAction treats it as any non-save
        // command and only switches screens.
        addCommand(new Command(backCommandLabel, intTable[6], intTable[2]));
        setCommandListener(this);
        // The static indexes must fit their group's size; setSelectedIndex throws
        // IndexOutOfBoundsException otherwise, for example after loading a record saved with more
        // items.
        modeGroup.setSelectedIndex(modeIndex, intTable[0] != 0);
        secondGroup.setSelectedIndex(secondIndex, intTable[0] != 0);
        thirdGroup.setSelectedIndex(thirdIndex, intTable[0] != 0);
        fourthGroup.setSelectedIndex(intTable[2], optionFlagOne);
        fourthGroup.setSelectedIndex(intTable[0], optionFlagTwo);
        this.firstGroup.setSelectedIndex(firstIndex, intTable[0] != 0);
    }

    // Packs every four characters of the source string into one int.
    private static void parseIntTable() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        String source = intTableSource;
        // Characters past the last full group of four are dropped; a 10-character source gives 2
        // ints.
        int count = source.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The characters are packed high to low, so "\0\0\1\2" gives 258; a char above 0xFF
            // overlaps its neighbour's bits through the OR.
            intTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8
                    | source.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        // Index 8 is never assigned and keeps its default 0 in the encoded input.
        byte[] titleBytes = new byte[23];
        titleBytes[0] = -50;
        titleBytes[1] = 59;
        titleBytes[2] = 5;
        titleBytes[3] = 69;
        titleBytes[4] = 28;
        titleBytes[5] = -59;
        titleBytes[6] = 11;
        titleBytes[7] = -44;
        titleBytes[9] = -115;
        titleBytes[10] = 90;
        titleBytes[11] = -117;
        titleBytes[12] = -72;
        titleBytes[13] = -69;
        titleBytes[14] = -80;
        titleBytes[15] = -78;
        titleBytes[16] = -69;
        titleBytes[17] = 103;
        titleBytes[18] = 40;
        titleBytes[19] = -3;
        titleBytes[20] = -43;
        titleBytes[21] = -53;
        titleBytes[22] = -98;
        title = decodeString(titleBytes);
        firstGroupLabel = decodeString(new byte[]{});
        firstGroupItem0 = decodeString(new byte[]{});
        firstGroupItem1 = decodeString(new byte[]{});
        modeGroupLabel = decodeString(new byte[]{});
        modeItem0 = decodeString(new byte[]{});
        modeItem1 = decodeString(new byte[]{});
        modeItem2 = decodeString(new byte[]{});
        modeItem3 = decodeString(new byte[]{});
        secondGroupLabel = decodeString(new byte[]{});
        secondItem0 = decodeString(new byte[]{});
        secondItem1 = decodeString(new byte[]{});
        thirdGroupLabel = decodeString(new byte[]{});
        thirdItem0 = decodeString(new byte[]{});
        thirdItem1 = decodeString(new byte[]{});
        fourthGroupLabel = decodeString(new byte[]{});
        fourthItem0 = decodeString(new byte[]{});
        fourthItem1 = decodeString(new byte[]{});
        // As with titleBytes, index 24 is left at 0.
        byte[] fieldLabelBytes = new byte[36];
        fieldLabelBytes[0] = -60;
        fieldLabelBytes[1] = -73;
        fieldLabelBytes[2] = -39;
        fieldLabelBytes[3] = 13;
        fieldLabelBytes[4] = 28;
        fieldLabelBytes[5] = -56;
        fieldLabelBytes[6] = -11;
        fieldLabelBytes[7] = -97;
        fieldLabelBytes[8] = 1;
        fieldLabelBytes[9] = -62;
        fieldLabelBytes[10] = 42;
        fieldLabelBytes[11] = -74;
        fieldLabelBytes[12] = 108;
        fieldLabelBytes[13] = -80;
        fieldLabelBytes[14] = -67;
        fieldLabelBytes[15] = 20;
        fieldLabelBytes[16] = -4;
        fieldLabelBytes[17] = -20;
        fieldLabelBytes[18] = -6;
        fieldLabelBytes[19] = 122;
        fieldLabelBytes[20] = -44;
        fieldLabelBytes[21] = -99;
        fieldLabelBytes[22] = -57;
        fieldLabelBytes[23] = -18;
        fieldLabelBytes[25] = -32;
        fieldLabelBytes[26] = -6;
        fieldLabelBytes[27] = 99;
        fieldLabelBytes[28] = -128;
        fieldLabelBytes[29] = 102;
        fieldLabelBytes[30] = -6;
        fieldLabelBytes[31] = -2;
        fieldLabelBytes[32] = -40;
        fieldLabelBytes[33] = -30;
        fieldLabelBytes[34] = -121;
        fieldLabelBytes[35] = -65;
        valueFieldLabel = decodeString(fieldLabelBytes);
        saveCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        savedMessageKey = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    static void loadSettings() {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        byte[] data;
        // A missing record leaves every field at its static-initializer value.
        if ((data = RecordStorage.readRecord(storeKey)) != null) {
            ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
            DataInputStream dataInput = new DataInputStream(byteInput);
            try {
                // The layout must match the writes in commandAction: four ints, two booleans, then
                // one int, 22 bytes in all.
                modeIndex = dataInput.readInt();
                secondIndex = dataInput.readInt();
                thirdIndex = dataInput.readInt();
                valueInt = dataInput.readInt();
                optionFlagOne = dataInput.readBoolean();
                optionFlagTwo = dataInput.readBoolean();
                firstIndex = dataInput.readInt();
                dataInput.close();
                byteInput.close();
            } catch (Exception e) {
            }
        }
    }

    public void commandAction(Command command, Displayable screen) {
        if (opGuard != opGuard) {
            int guard = opGuard;
        }
        // Only the save command stores anything; every other command falls through to the screen
        // switch.
        if (command == saveCommand) {
            OutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(byteOutput);
            try {
                modeIndex = modeGroup.getSelectedIndex();
                secondIndex = secondGroup.getSelectedIndex();
                thirdIndex = thirdGroup.getSelectedIndex();
                // Non-numeric or empty text throws NumberFormatException, which the empty catch
                // swallows. The three indexes above are then already updated, but nothing is
                // stored and no message is shown.
                valueInt = Integer.parseInt(valueField.getString());
                // These are the same two item indexes the constructor selected from the flags.
                optionFlagOne = fourthGroup.isSelected(intTable[2]);
                optionFlagTwo = fourthGroup.isSelected(intTable[0]);
                firstIndex = this.firstGroup.getSelectedIndex();
                // Offsets in the 22-byte record: ints at 0, 4, 8 and 12, booleans at 16 and 17,
                // and the last int at 18.
                dataOutput.writeInt(modeIndex);
                dataOutput.writeInt(secondIndex);
                dataOutput.writeInt(thirdIndex);
                dataOutput.writeInt(valueInt);
                dataOutput.writeBoolean(optionFlagOne);
                dataOutput.writeBoolean(optionFlagTwo);
                dataOutput.writeInt(firstIndex);
                // DataOutputStream passes each write straight to the ByteArrayOutputStream, so
                // toByteArray already holds all bytes before the flush calls below.
                RecordStorage.storeRecord(storeKey, ((ByteArrayOutputStream) byteOutput).toByteArray());
                dataOutput.flush();
                byteOutput.flush();
                // Reached only when storeRecord returned without throwing.
                MainCanvas.showInfo(savedMessageKey);
            } catch (Exception e) {
            }
        }
        // Runs after every command, and also after a failed save, so the form always hands the
        // display back to the game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
}
