/*
 * Lets the user keep a list of text items in a record store, viewing, adding and deleting them on
 * LCDUI forms. Static setup decodes the labels and an integer table, then creates the single
 * instance, whose constructor appends saved entries to the shared items vector. showItems draws
 * either a message form or a choice list. commandAction opens an input form for Add, appends its
 * input on Save, and removes the selected entry on Delete. Done deletes the store, writes the
 * vector back as one "-"-separated record, and switches to GameCanvas. containsItem checks a
 * normalized name against that vector.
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

public final class ItemListScreen2 implements CommandListener {
    // Strings decoded from embedded byte arrays
    private static String doneLabel;
    private static String addLabel;
    private static String deleteLabel;
    private static String backLabel;
    private static String listFormTitle;
    private static String emptyListText;
    private static String iconPath;
    private static String storeName;
    private static String nextScreenKey;
    private static String addFormTitle;
    private static String inputHint;
    private static String emptyValue;
    private static String charsetName;
    /**
     * Source text for the numbers table; initNumbers must read it after initStrings has set it.
     */
    private static String encodedNumbers;

    // Integer constants decoded from encodedNumbers
    private static int[] numbers;
    private static int opaqueValue;

    // Singleton instance
    private static ItemListScreen2 instance;

    /* Commands shown on this screen */
    private Command doneCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command saveCommand;
    private Command backCommand;

    /* Display utility objects needed for this screen */
    private Form listForm;
    private ChoiceGroup itemChoice;
    private TextField inputField;

    /* List of things that should be saved in record store */
    private static Vector items;

    /* Image object that should be shown for every item in the list */
    private Image icon;

    /* Screen that will show the list of items */
    private Form listScreen;

    static {
        // Order matters: the table comes from a string decoded just before, and the vector must
        // exist before the constructor loads entries into it.
        initStrings();
        initNumbers();
        items = new Vector();
        instance = new ItemListScreen2();
    }

    /**
     * loadItems appends to the static vector, so building a second instance would add the stored
     * entries a second time.
     */
    public ItemListScreen2() {
        loadItems();
        doneCommand = new Command(doneLabel, numbers[0], numbers[1]);
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        deleteCommand = new Command(deleteLabel, numbers[1], numbers[2]);
        // An empty label is passed, so the device presents this command from its type alone.
        saveCommand = new Command("", numbers[3], numbers[1]);
        backCommand = new Command(backLabel, numbers[0], numbers[1]);
    }

    private static void deleteStore(final String name) {
    	if(opaqueValue != opaqueValue) { int value = opaqueValue; }
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception ex) {
        }
    }

    /**
     * Pads an empty store with blank records so the fixed record id from the table exists, then
     * overwrites it; any exception is swallowed, so the caller cannot tell whether the save
     * worked.
     */
    private static void saveList(final int recordId, final String itemList) {
    	if(opaqueValue != opaqueValue) { int value = opaqueValue; }
        try {
            final RecordStore store = RecordStore.openRecordStore(storeName, numbers[1] != 0);
            final int recCount = store.getNumRecords();
            // Make sure that we have empty records before the requested one
            if(recCount<=0) {
                final byte[] empty = new byte[numbers[4]];
                // Runs only when the store holds no records, as happens right after Done deletes
                // it.
                for(int i=numbers[4];i<numbers[1]-recCount;i++) {
                    store.addRecord(empty, numbers[4], numbers[4]);
                }
            }
            final byte[] itemBytes = itemList.getBytes(charsetName);
            // Always writes the record id taken from the table.
            store.setRecord(numbers[1], itemBytes, numbers[4], itemBytes.length);
            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns defaultValue for any failure, including a missing store or record, and loadItems
     * reads that value as "nothing saved".
     */
    private static String loadList(final int recordId, final String defaultValue) {
    	if(opaqueValue != opaqueValue) { int value = opaqueValue; }
        try {
            final RecordStore store = RecordStore.openRecordStore(storeName, numbers[1] != 0);
            final byte[] recordBytes = store.getRecord(numbers[1]);
            store.closeRecordStore();
            // Decoded with the same charsetName that saveList used to encode.
            return new String(recordBytes, charsetName);
        } catch (Exception ex) {
        }
        return defaultValue;
    }

    /**
     * Splits the stored text on "-" and appends the pieces to the shared vector without clearing
     * it first.
     */
    private static void loadItems() {
    	if(opaqueValue != opaqueValue) { int value = opaqueValue; }
        // Load previous items from record store
        final String itemList = loadList(numbers[1], emptyValue);
        if(!itemList.equals(emptyValue)) {
            final String separator = "-";
            final Vector itemVect = new Vector();
            final String sep = separator;
            // Making sure the text ends with a separator lets the loop capture the last item, so
            // "x-y" is read as "x-y-", giving "x" and "y".
            final String realItemList = itemList.endsWith(separator) ? itemList : itemList + separator;
            int idx = numbers[4];

            int endIdx = realItemList.indexOf(separator);
            final String[] list;
            
            // The loop ends when indexOf returns the table value numbers[6], with idx moving past
            // each separator.
            while(endIdx != numbers[6]) {
                itemVect.addElement(realItemList.substring(idx, endIdx));
                idx = endIdx + sep.length();
                endIdx = realItemList.indexOf(sep, idx);
            }
            list = new String[itemVect.size()];
            itemVect.copyInto(list);

            for(int i = numbers[4];i < list.length;i++) {
                items.addElement(list[i]);
            }
        }
    }

    /**
     * The order of assignments does not matter here, but the whole method must finish before
     * initNumbers reads encodedNumbers.
     */
    private static void initStrings() {
    	if(opaqueValue != opaqueValue) { int value = opaqueValue; }
        doneLabel = decodeString(new byte[]{});
        addLabel = decodeString(new byte[]{});
        deleteLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        listFormTitle = decodeString(new byte[]{});
        
        nextScreenKey = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        inputHint = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        emptyListText = decodeString(new byte[]{});
        emptyValue = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});
        encodedNumbers = decodeString(new byte[]{});
    }

    public static boolean containsItem(final String itemName) {
    	if(opaqueValue != opaqueValue) { int value = opaqueValue; }
        // Only the query is normalized by ImageDecoder.normalize, while stored entries keep their
        // typed form.
        return items.contains(ImageDecoder.normalize(itemName));
    }

    public final void commandAction(final Command command, final Displayable displayable) {
    	if(opaqueValue != opaqueValue) { int value = opaqueValue; }
        if(command == doneCommand) {
            // Save changes to record store
            // Clear previous list
            deleteStore(storeName);

            // Write new list
            if(items.size()<=0) {
                // An empty list is saved as an empty record instead of being left absent.
                saveList(numbers[1],"");
            } else {
                final StringBuffer backVal = new StringBuffer();
                for(int i = numbers[4];i < items.size();i++) {
                    final String item = (String)items.elementAt(i);
                    // Writing "-" after every item means the last item is followed by a separator
                    // too; an item containing "-" splits into several on reload.
                    backVal.append((item + "-"));
                }

                saveList(numbers[1],backVal.toString());
            }
            // Hands the display to the game canvas and passes nextScreenKey to
            // MainCanvas.showInfo.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            MainCanvas.showInfo(nextScreenKey);
        }

        if(command == addCommand) {
            listForm = new Form(addFormTitle);
            // The maximum size and constraints come from the table, and the field is recreated on
            // each Add so Save reads the current one.
            inputField = new TextField(inputHint,null,numbers[5],numbers[4]);
            listForm.append(inputField);
            listForm.addCommand(saveCommand);
            listForm.addCommand(backCommand);
            listForm.setCommandListener((CommandListener)this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
        }

        if(command == deleteCommand) {
            // With no selection the index is negative and nothing changes.
            final int index = itemChoice.getSelectedIndex();
            if(index < 0)
                return;
            final String val = itemChoice.getString(index);
            // The row is removed from the visible group directly without rebuilding the form, so
            // removing the last row leaves an empty group instead of the empty-list message until
            // showItems runs again.
            itemChoice.delete(index);
            // Only the first equal entry is removed from the vector, so duplicates after it stay.
            for(int i = numbers[4];i < items.size();i++) {
                if(val.equals((String)items.elementAt(i))) {
                    items.removeElementAt(i);
                    break;
                }
            }
        }

        if(command == backCommand) {
            // Go back to previous screen
            showItems();
        }

        if(command == saveCommand) {
            // Add a new item to the item list
            final String val = inputField.getString();
            // Blank input is ignored, while repeated text is added again.
            if(!val.equals(""))
                items.addElement(val);
            showItems();
        }
    }

    // Decodes an embedded string and verifies its 16-bit checksum
    private static String decodeString(byte[] data) {
    	if(opaqueValue != opaqueValue) { int value = opaqueValue; }
        // The final two bytes hold the checksum, leaving data.length - 2 bytes of text.
        final int strLen = data.length - 2;
        final byte[] strData = new byte[strLen];

        final byte[] cipher = new byte[]       {      };

        for(int i = 0;i < strData.length;i++) {
            // Per byte: XOR with (i * 13) & 0xff and with the table entry at ((i * 7) + 3) & 0xf,
            // then subtract the entry at i & 0xf, with the result taken modulo 256.
            strData[i] = (byte)((((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (cipher[((i * 7) + 3) & 0xf] & 0xff)) - (cipher[i & 0xf] & 0xff)) & 0xff);
        }

        int hash=0;
        for(int i = 0;i < strLen;i++)
            hash = ( 31 * hash + ((strData[i]) & 0xff)) & 0xffff;

        // The stored checksum is big-endian, so 2081 must appear as 0x08 then 0x21; a mismatch
        // returns an empty string.
        if(hash!=(((((data[strLen] & 0xff) << 8)) | (data[strLen+1] & 0xff))))
            return "";

        String strVal = "";
        try {
            // A conversion failure leaves strVal as the empty default.
            strVal = new String(strData,0,strLen,"UTF-8");
        } catch (Exception ex) {
        }

        return strVal;
    }

    public final void showItems() {
    	if(opaqueValue != opaqueValue) { int value = opaqueValue; }
        if(items.size()<=0) {
            // No items yet: show the empty-list message
            listScreen = new Form(listFormTitle);
            // The empty form shows emptyListText and leaves out Delete, since there is nothing to
            // select.
            listScreen.append(emptyListText);
            listScreen.addCommand(doneCommand);
            listScreen.addCommand(addCommand);
            listScreen.setCommandListener((CommandListener)this);
            Display.getDisplay(GameMidlet.instance).setCurrent(listScreen);
            return;
        }

        // Load image file
        try {
            // Reloaded on each non-empty call, and a failed load keeps the last icon, which is
            // null before the first success.
            icon = Image.createImage(iconPath);
        } catch (Exception ex) {
            /* Leave image as it is */
        }

        listScreen = new Form(listFormTitle);
        // The choice type comes from the table, and Delete reads the selection from this group.
        itemChoice = new ChoiceGroup(null,numbers[1]);
        for(int i = numbers[4];i < items.size();i++) {
            String val = (String)items.elementAt(i);
            // The same icon is used for every row, and with a null icon only the text is shown.
            itemChoice.append(val,icon);
        }
        listScreen.append(itemChoice);
        listScreen.addCommand(doneCommand);
        listScreen.addCommand(addCommand);
        listScreen.addCommand(deleteCommand);
        listScreen.setCommandListener((CommandListener)this);
        Display.getDisplay(GameMidlet.instance).setCurrent(listScreen);
    }

    /**
     * The static initializer already builds the instance, so this creates a new one only if
     * instance is null.
     */
    public static ItemListScreen2 getInstance() {
    if(opaqueValue != opaqueValue) { int value = opaqueValue; }
        if(instance==null)
            instance = new ItemListScreen2();
        return instance;

    }
    private static void initNumbers() {
    	if(opaqueValue != opaqueValue) { int value = opaqueValue; }
        final String numStr = encodedNumbers;
        // Four characters make one integer, and trailing characters that do not fill a group of
        // four are dropped.
        final int numberCount = numStr.length() / 4;
        numbers = new int[numberCount];

        for(int i = 0;i < numberCount;i++) {
            // Big-endian packing of four characters, so codes 0, 0, 1, 2 give 258; a character
            // code above 0xFF overlaps the bits of the next position.
            numbers[i] = (((int)numStr.charAt((i * 4)) << 24) | ((int)numStr.charAt((i * 4) + 1) << 16) | ((int)numStr.charAt((i * 4) + 2) << 8) | ((int)numStr.charAt((i * 4) + 3)));
        }
    }
}
