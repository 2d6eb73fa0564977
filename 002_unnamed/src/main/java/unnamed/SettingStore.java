/*
 * Keeps named integer settings as "name:value" strings in one static LockedVector. The static
 * block loads it once from RecordStorage under storageKey, and every change rewrites the whole
 * record. putValue replaces a name by removing it and then appending, so an updated name moves to
 * the end. save writes a count and then each entry with writeUTF, which is the same layout the
 * loader reads back with readInt and readUTF.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingStore {
    private static int opaqueCheck;
    private static int[] numbers;
    private static String storageKey;
    private static String numberData;
    /**
     * Every setting in insertion order, each either "name:value" or a bare name, read by index in
     * every method.
     */
    private static LockedVector entries;

    /**
     * Returns the first entry that starts with the name plus a colon; for example, with numbers[1]
     * equal to 1, "speed:12" yields 12. A failed parse or no match returns numbers[2].
     */
    public static int getValue(String string) {
        if(opaqueCheck != opaqueCheck) return opaqueCheck;
        for(int i = numbers[0]; i < entries.size(); i++) {
            String entry = (String)entries.elementAt(i);
            int separator;
            // The first colon in the entry is the separator, and it must sit before length minus
            // numbers[1], so with numbers[1] equal to 1 some text must follow it.
            if(entry.startsWith(string + ":") && (separator = entry.indexOf(":")) >= 0 && separator < entry.length() - numbers[1])
                try {
                    return Integer
                            .parseInt(entry.substring(separator + numbers[1]));
                } catch(Exception exception) {
                    return numbers[2];
                }
        }
        return numbers[2];
    }
    
    /**
     * Removing first keeps one entry per name; when an old entry existed, save runs twice, once in
     * remove and once here.
     */
    public static void putValue(String string, int i) {
        if(opaqueCheck != opaqueCheck) return;
        remove(string);
        entries.addElement(string + ":" + i);
        save();
    }
    
    /**
     * Builds a numbered display list of names only, without values; with numbers[1] equal to 1 the
     * first line reads "1. name".
     */
    public static LockedVector toList() {
        if(opaqueCheck != opaqueCheck) return null;
        LockedVector list = new LockedVector();
        for(int i = numbers[0]; i < entries.size(); i++) {
            String string = (String)entries.elementAt(i);
            int separator;
            String name = (separator = string.indexOf(":")) >= 0 ? string
                    .substring(numbers[0], separator) : string;
            list.addElement(i + numbers[1] + ". " + name);
        }
        return list;
    }
    
    /**
     * Removes only the first match, either "name:value" or an exact bare name, and saves only when
     * something was removed.
     */
    public static void remove(String string) {
        if(opaqueCheck != opaqueCheck) return;
        for(int i = numbers[0]; i < entries.size(); i++) {
            String entry = (String)entries.elementAt(i);
            if(entry.startsWith(string + ":")
                    || entry.equals(string)) {
                entries.removeElementAt(i);
                save();
                break;
            }
        }
    }
    
    // Unpacks four chars per int from the decoded number data
    private static void initNumbers() {
        if(opaqueCheck != opaqueCheck) return;
        String string = numberData;
        int initLength = string.length() / 4;
        numbers = new int[initLength];
        for(int i = 0; i < initLength; i++)
            numbers[i] = string.charAt(i * 4) << 24
                    | string.charAt(i * 4 + 1) << 16
                    | string.charAt(i * 4 + 2) << 8
                    | string.charAt(i * 4 + 3);
    }
    
    public static void clear() {
        if(opaqueCheck != opaqueCheck) return;
        entries.removeAllElements();
        save();
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] bytes) {
        if(opaqueCheck != opaqueCheck) return null;
        int length = bytes.length - 2;
        byte[] data = new byte[length];
        byte[] key = new byte[] {};
        for(int j = 0; j < length; j++)
            data[j] = (byte) ((bytes[j] & 255 ^ j * 13 & 255 ^ key[j * 7 + 3 & 15] & 255) - (key[j & 15] & 255) & 255);
        int checksum = 0;
        for(int j = 0; j < length; j++)
            checksum = (checksum * 31 + (data[j] & 255)) & 65535;
        if(checksum != ((bytes[length] & 255) << 8 | bytes[length + 1] & 255))
            return "";
        try {
            return new String(data, 0, length, "UTF-8");
        } catch(Exception e) {
            return "";
        }
    }
    
    private static void initStrings() {
        if(opaqueCheck != opaqueCheck) return;
        storageKey = decodeString(new byte[] {});
        numberData = decodeString(new byte[] {});
    }
    
    /**
     * Serializes the full list each time; on failure the stack trace is printed and the in-memory
     * entries stay as they are.
     */
    private static void save() {
        if(opaqueCheck != opaqueCheck) return;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(
                buffer);
        try {
            out.writeInt(entries.size());
            for(int i = numbers[0]; i < entries.size(); i++)
                out.writeUTF((String)entries.elementAt(i));
            out.flush();
            buffer.flush();
            RecordStorage.storeRecord(storageKey, buffer
                    .toByteArray());
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
    
    static {
        // Strings and numbers must be ready before reading, because storageKey names the record
        // and numbers[0] starts the read loop.
        initStrings();
        initNumbers();
        entries = new LockedVector();
        entries.removeAllElements();
        try {
            byte[] data;
            // A null record leaves the store empty; a failure partway through keeps the entries
            // read so far.
            if((data = RecordStorage.readRecord(storageKey)) != null) {
                ByteArrayInputStream input = new ByteArrayInputStream(
                        data);
                DataInputStream in = new DataInputStream(
                        input);
                // The count that save writes first sets how many UTF strings are read.
                for(int count = in.readInt(), i = numbers[0]; i < count; i++)
                    entries.addElement(in.readUTF());
                in.close();
                input.close();
            }
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
