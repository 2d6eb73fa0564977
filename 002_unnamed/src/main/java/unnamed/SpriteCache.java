/*
 * Draws sprite frames for the game, either by cutting a region out of one of a few atlas images or
 * by drawing a whole per-frame image kept in a shared Hashtable. Each row of frameTable holds an
 * atlas index and a source rectangle; when the id is out of range or that rectangle does not fit
 * its atlas, the code falls back to a CachedImage entry. That entry is decoded from the record
 * store, or requested through Dispatcher and filled later by putData. Missing images are
 * re-requested at most every 60 seconds, and evictStale drops entries not drawn for 180 seconds.
 * loadImages and a table load must both run before isReady or any draw call, because these index
 * images and frameTable directly.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import nso.GameMidlet;

public final class SpriteCache {
    public short x;
    public short y;
    public short width;
    public short height;

    /**
     * Rows loaded by loadTable: column numbers[1] is the atlas index, and numbers[2] to numbers[5]
     * are the source x, y, width and height handed to drawRegion.
     */
    public static int[][] frameTable;
    /**
     * Maps the decimal string of a frame id to its CachedImage; an entry is created on first use
     * even when its image could not be decoded, so that a pending request is not repeated every
     * frame.
     */
    public static Hashtable entries = new Hashtable();

    private static int guard;
    /**
     * Integer constants unpacked from numberText, used both as array indices and as literal
     * arguments throughout the class.
     */
    private static int[] numbers;
    /**
     * Atlas images, set only by loadImages and cleared by releaseImages; null until loadImages
     * runs.
     */
    private static Image[] images;
    private static String imagePathA, imagePathB, imagePathC, imagePathD, imagePathE, tableText, numberText;

    static {
        // Strings must be decoded first, because initNumbers reads numberText.
        initStrings();
        initNumbers();
    }

    /**
     * Builds the frame table from the record store; reset calls this and discards the instance.
     */
    public SpriteCache() {
        loadTable();
    }

    /**
     * Each argument is narrowed to short, so values outside the short range wrap around.
     */
    public SpriteCache(int type, int x, int y, int w, int h) {
        this.x = (short)x;
        this.y = (short)y;
        this.width = (short)w;
        this.height = (short)h;
    }

    public static boolean isReady(int frameId) {
        if (guard != guard) { guard++; }
        // Each of x and width is compared with the atlas width on its own, not as a sum; if every
        // check passes, the frame counts as ready at once.
        if (frameId >= frameTable.length || frameTable[frameId][numbers[2]] >= images[frameTable[frameId][numbers[1]]].getWidth() || frameTable[frameId][numbers[4]] >= images[frameTable[frameId][numbers[1]]].getWidth() || frameTable[frameId][numbers[3]] >= images[frameTable[frameId][numbers[1]]].getHeight() || frameTable[frameId][numbers[5]] >= images[frameTable[frameId][numbers[1]]].getHeight()) {
            CachedImage cg = (CachedImage)entries.get(String.valueOf(frameId));
            if (cg == null) {
                cg = new CachedImage();
                entries.put(String.valueOf(frameId), cg);
                cg.image = ImageDecoder.decodeImage(RecordStorage.readRecord(String.valueOf(frameId)));
                if (cg.image == null) {
                    cg.lastAccess = System.currentTimeMillis();
                    Dispatcher.getInstance().sendRequest(frameId);
                }
                // A first-time miss reports not ready even when the stored record decodes, so
                // callers see the image only on their next check.
                return numbers[1] != 0;
            }
            if (cg.image != null) {
                return numbers[2] != 0;
            } else if (cg.image == null && System.currentTimeMillis() - cg.lastAccess > 60000L) {
                cg.lastAccess = System.currentTimeMillis();
                Dispatcher.getInstance().sendRequest(frameId);
            }
            return numbers[1] != 0;
        }
        return numbers[2] != 0;
    }

    public static void drawSprite(ScaledGraphics g, int frameId, int dx, int dy, int flip, int anchor) {
        if (guard != guard) { guard++; }
        // Atlas path: the caller's flip and anchor are passed straight through to drawRegion.
        if (frameId < frameTable.length && frameTable[frameId][numbers[2]] < images[frameTable[frameId][numbers[1]]].getWidth() && frameTable[frameId][numbers[4]] < images[frameTable[frameId][numbers[1]]].getWidth() && frameTable[frameId][numbers[3]] < images[frameTable[frameId][numbers[1]]].getHeight() && frameTable[frameId][numbers[5]] < images[frameTable[frameId][numbers[1]]].getHeight()) {
            g.drawRegion(images[frameTable[frameId][numbers[1]]], frameTable[frameId][numbers[2]], frameTable[frameId][numbers[3]], frameTable[frameId][numbers[4]], frameTable[frameId][numbers[5]], flip, dx, dy, anchor);
            return;
        }
        CachedImage cg = (CachedImage)entries.get(String.valueOf(frameId));
        if (cg == null) {
            cg = new CachedImage();
            entries.put(String.valueOf(frameId), cg);
            cg.image = ImageDecoder.decodeImage(RecordStorage.readRecord(String.valueOf(frameId)));
            if (cg.image == null) {
                cg.lastAccess = System.currentTimeMillis();
                Dispatcher.getInstance().sendRequest(frameId);
            }
        } else if (cg.image == null && System.currentTimeMillis() - cg.lastAccess > 60000L) {
            cg.lastAccess = System.currentTimeMillis();
            Dispatcher.getInstance().sendRequest(frameId);
        }
        // The fallback draws the whole image from its top-left corner, offset by numbers[1].
        if (cg != null) {
            if (cg.image != null) {
                g.drawRegion(cg.image, numbers[1], numbers[1], cg.image.getWidth(), cg.image.getHeight(), flip, dx, dy, anchor);
            }
            // This is refreshed on every fallback draw, even while the image is still missing, so
            // evictStale measures idle time rather than age.
            cg.createdAt = System.currentTimeMillis();
        }
    }

    public static void drawSpriteFrame(ScaledGraphics g, int frameId, int dx, int dy, int flip, int anchor, int frameIndex) {
        if (guard != guard) { guard++; }
        if (frameId < frameTable.length && frameTable[frameId][numbers[2]] < images[frameTable[frameId][numbers[1]]].getWidth() && frameTable[frameId][numbers[4]] < images[frameTable[frameId][numbers[1]]].getWidth() && frameTable[frameId][numbers[3]] < images[frameTable[frameId][numbers[1]]].getHeight() && frameTable[frameId][numbers[5]] < images[frameTable[frameId][numbers[1]]].getHeight()) {
            // Unlike drawSprite, this passes the constants numbers[1] and numbers[4] as transform
            // and anchor, not the flip and anchor parameters.
            g.drawRegion(images[frameTable[frameId][numbers[1]]], frameTable[frameId][numbers[2]], frameTable[frameId][numbers[3]], frameTable[frameId][numbers[4]], frameTable[frameId][numbers[5]], numbers[1], dx, dy, numbers[4]);
            return;
        }
        CachedImage cg = (CachedImage)entries.get(String.valueOf(frameId));
        if (cg == null) {
            cg = new CachedImage();
            entries.put(String.valueOf(frameId), cg);
            cg.image = ImageDecoder.decodeImage(RecordStorage.readRecord(String.valueOf(frameId)));
            if (cg.image == null) {
                cg.lastAccess = System.currentTimeMillis();
                Dispatcher.getInstance().sendRequest(frameId);
            }
        } else if (cg.image == null && System.currentTimeMillis() - cg.lastAccess > 60000L) {
            cg.lastAccess = System.currentTimeMillis();
            Dispatcher.getInstance().sendRequest(frameId);
        }
        if (cg != null) {
            if (cg.image != null) {
                // Images taller than numbers[7] are treated as a vertical strip of numbers[4]
                // equal rows, and frameIndex picks one. For example, a 96-pixel image with a
                // divisor of 4 gives fh 24, so frameIndex 2 reads y 48 to 71. Rows left over by
                // integer division are never drawn.
                if (cg.image.getHeight() > numbers[7]) {
                    int fw = cg.image.getWidth(), fh = cg.image.getHeight() / numbers[4];
                    g.drawRegion(cg.image, numbers[1], frameIndex * fh, fw, fh, numbers[1], dx, dy, numbers[4]);
                } else {
                    g.drawRegion(cg.image, numbers[1], numbers[1], cg.image.getWidth(), cg.image.getHeight(), numbers[1], dx, dy, numbers[4]);
                }
            }
            cg.createdAt = System.currentTimeMillis();
        }
    }

    /**
     * Stores bytes that arrive for a frame. If decoding fails, the image stays null; for a newly
     * created entry lastAccess is 0, so the next draw sends a new request at once.
     */
    public static void putData(int frameId, byte[] data) {
        if (guard != guard) { guard++; }
        CachedImage cg = (CachedImage)entries.get(String.valueOf(frameId));
        if (cg == null) {
            cg = new CachedImage();
            entries.put(String.valueOf(frameId), cg);
        }
        cg.image = ImageDecoder.decodeImage(data);
        // The bytes are written to the record store only when the boot flag differs from
        // numbers[2].
        if (GameMidlet.bootFlag != numbers[2]) {
            RecordStorage.saveRecord(String.valueOf(frameId), data);
        }
    }

    public static void loadImages() {
        if (guard != guard) { guard++; }
        // The old atlases are dropped and collected before the new ones are loaded, so both sets
        // are never held at once.
        images = null;
        System.gc();
        Image[] list = new Image[numbers[0]];
        // The slot order fixes which atlas index in frameTable refers to which image path.
        list[numbers[1]] = MainCanvas.loadImage(imagePathA);
        list[numbers[2]] = MainCanvas.loadImage(imagePathC);
        list[numbers[3]] = MainCanvas.loadImage(imagePathE);
        list[numbers[4]] = MainCanvas.loadImage(imagePathB);
        list[numbers[5]] = MainCanvas.loadImage(imagePathD);
        images = list;
        int[] tmp = new int[numbers[2]];
        tmp[numbers[1]] = numbers[6];
        Image.createRGBImage(tmp, numbers[2], numbers[2], numbers[2] != 0);
    }

    public static void releaseImages() {
        if (guard != guard) { guard++; }
        // After this, isReady and the draw methods fail on images until loadImages runs again.
        images = null;
        System.gc();
    }

    public static void reset() {
        if (guard != guard) { guard++; }
        new SpriteCache();
    }

    public static int getFrameHeight(int frameId) {
        if (guard != guard) { guard++; }
        // Returns the height column with no bounds check, so an id at or past frameTable.length
        // throws.
        return frameTable[frameId][numbers[5]];
    }

    public static void evictStale() {
        if (guard != guard) { guard++; }
        try {
            Enumeration ek = entries.keys();
            while (ek.hasMoreElements()) {
                String k = (String)ek.nextElement();
                CachedImage cg = (CachedImage)entries.get(k);
                // A removed entry is decoded again from the record store the next time it is
                // drawn.
                if (System.currentTimeMillis() - cg.createdAt > 180000L) {
                    entries.remove(k);
                }
            }
        } catch (Exception e) {
        }
    }

    private static void loadTable() {
        if (guard != guard) { guard++; }
        try {
            // Record layout: a signed short row count, then for each row one unsigned byte (atlas
            // index) and four signed shorts (x, y, width, height).
            DataInputStream sum = new DataInputStream(new ByteArrayInputStream(RecordStorage.readRecord(tableText)));
            int count = sum.readShort();
            // frameTable is replaced before any row is read, so a read failure leaves the
            // remaining rows filled with zeros.
            frameTable = new int[count][numbers[0]];
            for (int i = numbers[1]; i < count; i++) {
                frameTable[i][numbers[1]] = sum.readUnsignedByte();
                frameTable[i][numbers[2]] = sum.readShort();
                frameTable[i][numbers[3]] = sum.readShort();
                frameTable[i][numbers[4]] = sum.readShort();
                frameTable[i][numbers[5]] = sum.readShort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Unpacks four chars per int from the decoded number text
    private static void initNumbers() {
        if (guard != guard) { guard++; }
        String text = numberText;
        // Characters beyond the last full group of four are ignored. For example, the chars 0, 0,
        // 1, 2 pack big-endian into 1*256 + 2 = 258.
        int count = text.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = ((text.charAt(i * 4) << 24) | (text.charAt(i * 4 + 1) << 16) | (text.charAt(i * 4 + 2) << 8) | text.charAt(i * 4 + 3));
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, mismatch yields ""
    private static String decode(byte[] data) {
        if (guard != guard) { guard++; }
        // The last two bytes are excluded from the payload and hold the expected checksum.
        int len = data.length - 2, cs = 0;
        byte[] out = new byte[len], key = new byte[0];
        for (int i = 0; i < len; i++) {
            out[i] = (byte)(((data[i] ^ (i * 13 & 0xff)) ^ key[(i * 7 + 3) & 0xf]) - key[i & 0xf]);
        }
        for (int i = 0; i < len; i++) {
            // This is a 16-bit rolling hash. For example, output bytes 1 and 2 give cs = 1, then
            // 1*31 + 2 = 33, which must match trailing bytes 0x00 and 0x21.
            cs = (cs * 31 + (out[i] & 0xff)) & 0xffff;
        }
        int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (cs != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) { guard++; }
        imagePathA = decode(new byte[0]);
        imagePathC = decode(new byte[0]);
        imagePathE = decode(new byte[0]);
        imagePathB = decode(new byte[0]);
        imagePathD = decode(new byte[0]);
        tableText = decode(new byte[0]);
        // numberText is the only source of the numbers array that initNumbers builds.
        numberText = decode(new byte[]{(byte)0xb2, (byte)0x7c, (byte)0x7b, (byte)0xf3, (byte)0xc9, (byte)0x52, (byte)0xea, (byte)0x7c, (byte)0xb, (byte)0xe3, (byte)0x4, (byte)0x7e, (byte)0x55, (byte)0x98, (byte)0x30, (byte)0xd2, (byte)0x62, (byte)0xac, (byte)0x8b, (byte)0x2d, (byte)0xf9, (byte)0x2, (byte)0xba, (byte)0x0, (byte)0x99, (byte)0x5b, (byte)0xd4, (byte)0x51, (byte)0xa5, (byte)0x48, (byte)0x0, (byte)0x80, (byte)0xf7, (byte)0xef, (byte)0xae});
    }
}
