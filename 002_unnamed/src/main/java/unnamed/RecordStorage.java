/*
 * Wraps the MIDP RecordStore API as a key-value store in which the store name is the id and the
 * value is one record in it. readRecord and storeRecord are the core; readString, saveString,
 * readByte and writeByte layer text and single-byte values over them, and clearAll removes a fixed
 * set of thirteen named stores. Record id, offsets, create flags and the default byte come from
 * recordParams, which initConfig unpacks from packedConfig after initStoreKeys has decoded it.
 * Most methods catch their own exceptions, so callers get null, a default or no effect rather than
 * an error.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * RecordStorage - 记录存储管理
 */
public final class RecordStorage {

    /**
     * Index 0 is the record id, the create flag for writes and the length of writeByte's buffer;
     * index 1 is the create flag for reads and the byte offset; index 2 is readByte's default.
     */
    private static int[] recordParams;

    /**
     * Store names deleted by clearAll, decoded in initStoreKeys.
     */
    private static String storeKey1;
    private static String storeKey2;
    private static String storeKey3;
    private static String storeKey4;
    private static String storeKey5;
    private static String storeKey6;
    private static String storeKey7;
    private static String storeKey8;
    private static String storeKey9;
    private static String storeKey10;
    private static String storeKey11;
    private static String storeKey12;
    private static String storeKey13;
    /**
     * Encoding used by saveString and readString.
     */
    private static String charsetName;
    private static String packedConfig;

    static {
        // initConfig reads packedConfig, so the strings must be decoded first.
        initStoreKeys();
        initConfig();
    }

    private static void initStoreKeys() {
        charsetName = decodeString(new byte[] {});
        storeKey1 = decodeString(new byte[] {});
        storeKey2 = decodeString(new byte[] {});
        storeKey5 = decodeString(new byte[] {});
        storeKey4 = decodeString(new byte[] {});
        storeKey6 = decodeString(new byte[] {});
        storeKey7 = decodeString(new byte[] {});
        storeKey8 = decodeString(new byte[] {});
        storeKey3 = decodeString(new byte[] {});
        storeKey9 = decodeString(new byte[] {});
        storeKey11 = decodeString(new byte[] {});
        storeKey10 = decodeString(new byte[] {});
        storeKey12 = decodeString(new byte[] {});
        storeKey13 = decodeString(new byte[] {});
        packedConfig = decodeString(new byte[] {});
    }

    // Unpacks every four chars of the packed string into one int.
    private static void initConfig() {
        String container = packedConfig;
        // A 10-char string yields two ints and its last two chars are ignored.
        int count = container.length() / 4;
        recordParams = new int[count];
        for (int i = 0; i < count; i++) {
            recordParams[i] = (container.charAt(i * 4) << 24)
                    | (container.charAt(i * 4 + 1) << 16)
                    | (container.charAt(i * 4 + 2) << 8)
                    | container.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded data.
    private static String decodeString(byte[] encoded) {
        int dataLen = encoded.length - 2;
        byte[] decoded = new byte[dataLen];

        byte[] keyBytes = {};
        for (int i = 0; i < dataLen; i++) {
            // Key positions wrap at 16 through the & 0x0f masks.
            byte keyByte = keyBytes[(i * 7 + 3) & 0x0f];
            byte mixed = (byte) ((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyByte & 0xFF));
            decoded[i] = (byte) (((mixed & 0xFF) - (keyBytes[i & 0x0f] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            // The hash is cut to 16 bits at each step to match the two trailing bytes, which are
            // read high byte first.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expectedCs = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (checksum != expectedCs) {
            return "";
        }

        try {
            // An unsupported charset yields "" rather than an exception.
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] readRecord(String id) {
        byte[] result = null;
        try {
            // The leading "" turns a null id into the store name "null".
            RecordStore store = RecordStore.openRecordStore("" + id, recordParams[1] != 0);
            // Only the record with id recordParams[0] is read; any other records in the store are
            // ignored.
            result = store.getRecord(recordParams[0]);
            store.closeRecordStore();
        } catch (Exception e) {
        }
        return result;
    }

    public static void clearAll() {
        // Each deletion is independent and its failure ignored, so the order has no effect on the
        // outcome.
        deleteStore(storeKey1);
        deleteStore(storeKey2);
        deleteStore(storeKey5);
        deleteStore(storeKey4);
        deleteStore(storeKey6);
        deleteStore(storeKey7);
        deleteStore(storeKey8);
        deleteStore(storeKey3);
        deleteStore(storeKey9);
        deleteStore(storeKey11);
        deleteStore(storeKey10);
        deleteStore(storeKey12);
        deleteStore(storeKey13);
    }

    public static void saveRecord(String id, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore("" + id, recordParams[0] != 0);
            // A store that already holds a record has it overwritten in place, keeping one value
            // per store; an empty store gets its first record added.
            if (store.getNumRecords() > 0) {
                store.setRecord(recordParams[0], data, recordParams[1], data.length);
            } else {
                store.addRecord(data, recordParams[1], data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // Unlike storeRecord, failures here are printed.
            e.printStackTrace();
        }
    }

    private static void deleteStore(String id) {
        try {
            // Deleting a store that does not exist throws; the exception is ignored so clearAll
            // continues with the rest.
            RecordStore.deleteRecordStore("" + id);
        } catch (Exception e) {
        }
    }

    public static void saveString(String id, String text) {
        try {
            // An unsupported charsetName is caught and printed here; write errors are swallowed
            // inside storeRecord.
            storeRecord(id, text.getBytes(charsetName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int readByte(String id) {
        byte[] data = readRecord(id);
        // A missing store or record gives recordParams[2]; otherwise the byte at offset
        // recordParams[1] is sign-extended, so 0xFF reads back as -1.
        return data == null ? recordParams[2] : data[recordParams[1]];
    }

    public static void storeRecord(String id, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore("" + id, recordParams[0] != 0);
            if (store.getNumRecords() > 0) {
                store.setRecord(recordParams[0], data, recordParams[1], data.length);
            } else {
                store.addRecord(data, recordParams[1], data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public static String readString(String id) {
        String result = null;
        byte[] data = readRecord(id);
        if (data != null) {
            try {
                result = new String(data, charsetName);
            } catch (Exception e) {
                // Falls back to the platform default charset when charsetName is not supported.
                result = new String(data);
            }
        }
        return result;
    }

    public static void writeByte(String id, int value) {
        try {
            // The value goes at offset recordParams[1], the same offset readByte reads back.
            byte[] data = new byte[recordParams[0]];
            data[recordParams[1]] = (byte) value;
            storeRecord(id, data);
        } catch (Exception e) {
        }
    }
}
