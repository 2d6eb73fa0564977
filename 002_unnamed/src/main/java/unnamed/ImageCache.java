/*
 * Keeps decoded images per short id in a string-keyed map and fills a miss from three sources in
 * turn: a record store named by keyPrefix plus the id, an image MainCanvas loads from urlPrefix,
 * the id and urlSuffix, and finally a request sent through Dispatcher. getItem drives the lookup
 * and throttles retries with each entry's loadTime, while storeImage turns received bytes into an
 * entry's image. The static block decodes the strings before initConfig, which parses
 * packedConfig.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageCache {

    /**
     * Maps String.valueOf(id) to a CacheEntry, so the entry for id 5 sits under the key "5" for
     * both getItem and storeImage.
     */
    public static ObjectMap itemCache;
    public static ObjectMap fallbackCache;

    private static String keyPrefix;
    private static String urlPrefix;
    private static String urlSuffix;

    /**
     * Filled by initConfig; storeImage uses element 0 as the offset into the image bytes.
     */
    private static int[] configValues;

    private static String packedConfig;

    static {
        // Order matters: initConfig reads packedConfig, which initStrings sets.
        initStrings();
        initConfig();
        itemCache = new ObjectMap();
        fallbackCache = new ObjectMap();
    }

    private static void initStrings() {
        keyPrefix = decodeString(new byte[] {});
        urlPrefix = decodeString(new byte[] {});
        urlSuffix = decodeString(new byte[] {});
        packedConfig = decodeString(new byte[] {
                (byte) 0x9f, 0x50, 0x37, (byte) 0xe5, 0x00, 0x00,
        });
    }

    // Unpacks every four chars of the packed string into one int.
    private static void initConfig() {
        String container = packedConfig;
        // Chars beyond a multiple of four are dropped, so a 6-char string gives one int.
        int count = container.length() / 4;
        configValues = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian packing: the chars 0x01, 0x02, 0x03, 0x04 give 0x01020304.
            configValues[i] = (container.charAt(i * 4) << 24)
                    | (container.charAt(i * 4 + 1) << 16)
                    | (container.charAt(i * 4 + 2) << 8)
                    | container.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded data.
    private static String decodeString(byte[] encoded) {
        // The two trailing checksum bytes are excluded from the decoded length.
        int dataLen = encoded.length - 2;
        byte[] decoded = new byte[dataLen];

        byte[] keyBytes = {};
        // Each byte is XORed with (i*13)&0xFF and a key byte taken at (i*7+3)&15, then the key
        // byte at i&15 is subtracted modulo 256.
        for (int i = 0; i < dataLen; i++) {
            byte keyByte = keyBytes[(i * 7 + 3) & 0x0f];
            byte mixed = (byte) ((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyByte & 0xFF));
            decoded[i] = (byte) (((mixed & 0xFF) - (keyBytes[i & 0x0f] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            // A 16-bit rolling hash: decoded bytes 0x41 and 0x42 give 65, then 65*31+66 = 2081.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expectedCs = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (checksum != expectedCs) {
            return "";
        }

        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static CacheEntry getItem(short id) {
        try {
            CacheEntry entry = (CacheEntry) itemCache.get(String.valueOf(id));
            // A hit is an entry that already holds an image; it is returned without touching
            // storage.
            if (entry != null && entry.image != null) {
                System.currentTimeMillis();
            } else {
                if (entry == null) {
                    // The new entry is stored before loading, so its loadTime survives across
                    // calls and throttles later retries.
                    entry = new CacheEntry();
                    itemCache.put(String.valueOf(id), entry);
                }
                // On every miss the locally stored copy is tried first, even inside the ten-second
                // window.
                entry.image = ImageDecoder.decodeImage(RecordStorage.readRecord(keyPrefix + id));
                // Remote fallbacks run at most once per ten seconds per id: with loadTime 100, a
                // miss at 105 skips them and one at 111 retries.
                if (entry.image == null && System.currentTimeMillis() / 1000 - entry.loadTime > 10) {
                    entry.loadTime = (int) (System.currentTimeMillis() / 1000);
                    // A negative id skips the URL load and goes straight to the server request.
                    if (id >= 0) {
                        entry.image = MainCanvas.loadImage(urlPrefix + id + urlSuffix);
                    }
                    if (entry.image == null && GameConnection.getInstance().isRunning()) {
                        Dispatcher.getInstance().sendRequest(id);
                        // Stamping loadTime again after the request restarts the ten-second wait.
                        entry.loadTime = (int) (System.currentTimeMillis() / 1000);
                    }
                    System.currentTimeMillis();
                }
            }
            return entry;
        } catch (Exception e) {
            return null;
        }
    }

    public static void storeImage(short id, byte[] data) {
        try {
            CacheEntry entry = (CacheEntry) itemCache.get(String.valueOf(id));
            if (entry == null) {
                entry = new CacheEntry();
            }
            itemCache.put(String.valueOf(id), entry);
            // Empty data stamps loadTime instead, so getItem waits ten seconds before asking
            // again.
            if (data.length > 0) {
                entry.image = Image.createImage(data, configValues[0], data.length);
            } else {
                entry.loadTime = (int) (System.currentTimeMillis() / 1000);
            }
            System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

}
