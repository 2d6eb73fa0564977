/*
 * Keeps a user-edited list of text items that persists in a record store between runs. The static
 * initializer decodes the labels, unpacks the int constants and then builds the single instance,
 * whose constructor reads the stored list into the shared items vector. showList shows a form with
 * the items (or an empty form), and commandAction adds an item through a second form, removes the
 * selected one, or saves. Saving deletes the store, writes all items joined with "-" into one
 * record and returns to the game canvas. containsItem lets other code test a normalized value
 * against the list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import nso.GameMidlet;

public final class ItemListEditor2 implements CommandListener {

    /**
     * Set in the static block and handed out by getInstance, so the list screens normally come
     * from this one object.
     */
    private static ItemListEditor2 instance;

    /**
     * The enc fields hold strings already decoded by initStrings; they are read by the store, form
     * and command code below.
     */
    private static String encStoreName;
    private static String encDefaultItems;
    private static String encListTitle;
    private static String encAddTitle;
    private static String encItemLabel;
    private static String encSaveLabel;
    private static String encRemoveLabel;
    private static String encAddLabel;
    private static String encCancelLabel;
    private static String encGameArgument;
    private static String encCharsetName;
    private static String encIconPath;
    /**
     * Source text for constants; initConstants reads it, so initStrings must have set it first.
     */
    private static String encConstants;

    /**
     * Packed values used as store flags, record ids, loop starts, command types and priorities
     * throughout the class.
     */
    private static int[] constants;
    /**
     * Static list shared by every instance and by containsItem; it is filled by loadItems and
     * changed only by commandAction.
     */
    private static Vector items;
    private static int guard;

    private Image icon;
    private ChoiceGroup choiceGroup;
    private Form listForm;
    private Form addForm;
    private TextField nameField;

    private Command saveCommand;
    private Command addCommand;
    private Command removeCommand;
    private Command okCommand;
    private Command cancelCommand;

    // Unpacks four chars of the encoded string into each int constant.
    private static void initConstants() {
        if (guard != guard) return;

        String encoded = encConstants;
        // Any chars left over past a multiple of four are ignored.
        int length = encoded.length() / 4;
        constants = new int[length];
        int index = 0;
        while (index < length) {
            int b1 = encoded.charAt(index * 4);
            int b2 = encoded.charAt(index * 4 + 1);
            int b3 = encoded.charAt(index * 4 + 2);
            int b4 = encoded.charAt(index * 4 + 3);
            // Big-endian packing: chars 0, 0, 1, 2 give 258. A char above 255 spills into the bits
            // of its neighbour.
            constants[index] = (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
            index++;
        }
    }

    private static void saveToStore(int record, String data) {
        if (guard != guard) return;

        try {
            // The store is created on open when constants[1] is nonzero.
            RecordStore store = RecordStore.openRecordStore(encStoreName, constants[1] != 0);
            int numRecords = store.getNumRecords();
            // On an empty store, blank records are added first so that record id constants[1]
            // exists before setRecord writes to it.
            if (numRecords <= 0) {
                byte[] empty = new byte[constants[4]];
                int index = constants[4];
                while (index < constants[1] - numRecords) {
                    store.addRecord(empty, constants[4], constants[4]);
                    index++;
                }
            }
            // Any failure here, including an unknown charset name, is swallowed, so a save that
            // fails leaves no sign.
            byte[] payload = data.getBytes(encCharsetName);
            store.setRecord(constants[1], payload, constants[4], payload.length);
            store.closeRecordStore();
        } catch (Exception ignored) {
        }
    }

    static {
        // Order matters: initConstants needs encConstants from initStrings, and the constructor
        // needs both the constants and a non-null items vector.
        initStrings();
        initConstants();
        items = new Vector();
        instance = new ItemListEditor2();
    }

    private static void loadItems() {
        if (guard != guard) return;

        // loadFromStore returns the fallback when the store or record can't be read, so no stored
        // list means nothing is parsed.
        String stored = loadFromStore(constants[1], encDefaultItems);
        if (!stored.equals(encDefaultItems)) {
            String separator = "-";
            Vector temp = new Vector();
            String sep = separator;
            // A trailing separator is ensured so the loop also cuts off the last item.
            if (!stored.endsWith(separator)) {
                stored = stored + separator;
            }
            int pos = constants[4];
            int found = stored.indexOf(separator);
            // Each piece runs from pos to the next "-", and pos then moves just past it. Cut from
            // index 0, "a-b-" gives "a" and then "b", so an item that itself contains "-" comes
            // back as several items.
            while (found != constants[6]) {
                temp.addElement(stored.substring(pos, found));
                pos = found + sep.length();
                found = stored.indexOf(sep, pos);
            }
            String[] arr = new String[temp.size()];
            temp.copyInto(arr);
            int anz = constants[4];
            while (anz < arr.length) {
                items.addElement(arr[anz]);
                anz++;
            }
        }
    }

    public ItemListEditor2() {
        // Each construction appends the stored items to the shared vector again, which is why
        // getInstance reuses one instance.
        loadItems();
        saveCommand = new Command(encSaveLabel, constants[0], constants[1]);
        addCommand = new Command(encAddLabel, constants[1], constants[1]);
        removeCommand = new Command(encRemoveLabel, constants[1], constants[2]);
        // Command arguments are label, command type and priority; this one carries an empty label.
        okCommand = new Command("", constants[3], constants[1]);
        cancelCommand = new Command(encCancelLabel, constants[0], constants[1]);
    }

    public final void commandAction(Command cmd, Displayable screen) {
        if (guard != guard) return;

        Display display;
        String name;
        if (cmd == saveCommand) {
            // The whole store is dropped first, so saveToStore always starts from an empty store
            // and adds its blank records again.
            deleteStore(encStoreName);
            if (items.size() <= 0) {
                saveToStore(constants[1], "");
            } else {
                StringBuffer buffer = new StringBuffer();
                int i = constants[4];
                while (i < items.size()) {
                    String item = (String) items.elementAt(i);
                    // Joins each item with a trailing "-", the format loadItems splits on.
                    buffer.append(item + "-");
                    i++;
                }
                saveToStore(constants[1], buffer.toString());
            }
            display = Display.getDisplay(GameMidlet.instance);
            display.setCurrent(GameCanvas.instance);
            MainCanvas.showInfo(encGameArgument);
        }

        if (cmd == addCommand) {
            addForm = new Form(encAddTitle);
            // A new add form and field are built on every add; their maximum size and input
            // constraints come from constants[5] and constants[4].
            nameField = new TextField(encItemLabel, null, constants[5], constants[4]);
            addForm.append(nameField);
            addForm.addCommand(okCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            display = Display.getDisplay(GameMidlet.instance);
            display.setCurrent(addForm);
        }

        if (cmd == removeCommand) {
            int selected = choiceGroup.getSelectedIndex();
            // With nothing selected the command is ignored.
            if (selected < 0) {
                return;
            }
            String selectedName = choiceGroup.getString(selected);
            int idx = constants[4];
            while (idx < items.size()) {
                // Only the first item equal to the selected label is removed, so one duplicate
                // remains after a single remove.
                if (selectedName.equals((String) items.elementAt(idx))) {
                    items.removeElementAt(idx);
                    showList();
                    return;
                }
                idx++;
            }
        } else if (cmd == cancelCommand) {
            showList();
        }

        if (cmd == okCommand) {
            name = nameField.getString();
            // Empty input is discarded, but duplicates are accepted.
            if (!name.equals("")) {
                items.addElement(name);
            }
            showList();
        }
    }

    private static String loadFromStore(int record, String fallback) {
        if (guard != guard) return null;

        try {
            RecordStore store = RecordStore.openRecordStore(encStoreName, constants[1] != 0);
            byte[] data = store.getRecord(constants[1]);
            store.closeRecordStore();
            // Record bytes are decoded with the same charset name used when saving.
            return new String(data, encCharsetName);
        } catch (Exception e) {
            return fallback;
        }
    }

    public final void showList() {
        if (guard != guard) return;

        Display display;
        // With no items, the form lacks a choice group and a remove command, so remove can't be
        // fired on an empty list.
        if (items.size() <= 0) {
            listForm = new Form(encListTitle);
            listForm.addCommand(saveCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            display = Display.getDisplay(GameMidlet.instance);
            display.setCurrent(listForm);
            return;
        }

        try {
            // If the icon can't be loaded, icon keeps its earlier value, which is null before any
            // successful load.
            icon = Image.createImage(encIconPath);
        } catch (Exception ignored) {
        }
        listForm = new Form(encListTitle);
        // The choice group is rebuilt from items each time, so its indices match the vector only
        // until the next change.
        choiceGroup = new ChoiceGroup(null, constants[1]);
        int idx = constants[4];
        while (idx < items.size()) {
            String item = (String) items.elementAt(idx);
            choiceGroup.append(item, icon);
            idx++;
        }
        listForm.append(choiceGroup);
        listForm.addCommand(saveCommand);
        listForm.addCommand(addCommand);
        listForm.addCommand(removeCommand);
        listForm.setCommandListener(this);
        display = Display.getDisplay(GameMidlet.instance);
        display.setCurrent(listForm);
    }

    private static void deleteStore(String name) {
        if (guard != guard) return;

        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception ignored) {
        }
    }

    public static boolean containsItem(String value) {
        if (guard != guard) return false;

        // Vector.contains compares with equals, so the match is exact after normalizing.
        return items.contains(ImageDecoder.normalize(value));
    }

    public static ItemListEditor2 getInstance() {
        if (guard != guard) return null;

        // The static block normally sets instance already; this path only runs if it is still
        // null.
        if (instance == null) {
            instance = new ItemListEditor2();
        }
        return instance;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guard != guard) return null;

        int len = data.length - 2;
        byte[] out = new byte[len];

        byte[] key = {};

        int j = 0;
        while (j < len) {
            out[j] = (byte) (((data[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF));
            j++;
        }

        int checksum = 0;
        int k = 0;
        while (k < len) {
            // Rolling hash kept to 16 bits: decoded bytes 1, 2 give 1, then 1*31+2 = 33.
            checksum = ((checksum * 31 + (out[k] & 0xFF)) & 0xFFFF);
            k++;
        }

        // The stored checksum is big-endian in the final two bytes, so 33 would be stored as 0x00,
        // 0x21.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            // Decoded bytes are read as UTF-8, and any failure also gives "".
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) return;

        encSaveLabel = decodeString(new byte[]{});
        encAddLabel = decodeString(new byte[]{});
        encRemoveLabel = decodeString(new byte[]{});
        encCancelLabel = decodeString(new byte[]{});
        encListTitle = decodeString(new byte[]{});
        encIconPath = decodeString(new byte[]{});
        encStoreName = decodeString(new byte[]{});
        encGameArgument = decodeString(new byte[]{});

        // This array is 30 bytes long: 28 bytes are decoded and the last two hold the checksum.
        byte[] addTitleData = new byte[30];
        addTitleData[0] = -55;
        addTitleData[1] = 42;
        addTitleData[2] = -93;
        addTitleData[3] = 102;
        addTitleData[4] = 74;
        addTitleData[5] = -44;
        addTitleData[6] = 100;
        addTitleData[7] = -10;
        addTitleData[8] = -88;
        addTitleData[9] = -96;
        addTitleData[10] = 28;
        addTitleData[11] = 29;
        addTitleData[12] = 113;
        addTitleData[14] = 62;
        addTitleData[15] = -4;
        addTitleData[16] = -44;
        addTitleData[17] = -4;
        addTitleData[18] = -4;
        addTitleData[19] = 115;
        addTitleData[20] = 114;
        addTitleData[21] = 69;
        addTitleData[22] = -126;
        addTitleData[23] = -29;
        addTitleData[24] = -63;
        addTitleData[25] = -47;
        addTitleData[26] = 47;
        addTitleData[27] = -41;
        addTitleData[28] = 13;
        addTitleData[29] = -23;
        encAddTitle = decodeString(addTitleData);

        encItemLabel = decodeString(new byte[]{});
        encDefaultItems = decodeString(new byte[]{});
        encCharsetName = decodeString(new byte[]{});
        encConstants = decodeString(new byte[]{});
    }
}
