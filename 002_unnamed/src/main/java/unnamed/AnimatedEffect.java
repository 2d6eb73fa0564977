/*
 * Plays animations that the server supplies, as screen effects. spawn builds an effect and adds it
 * to ScreenEffect.activeEffects, update advances it on each tick, and render draws its current
 * frame. Animation layouts (parts, frames and the frame sequence) live in the static spriteData
 * table, filled by registerSprite. Images live in cacheEntries, filled by storeImage or read back
 * from RecordStorage. While either is missing, update asks the Dispatcher for it and asks again
 * after a timeout, so an effect draws nothing until both arrive. The eviction methods drop entries
 * from the tables by age.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import nso.GameMidlet;

public final class AnimatedEffect extends ScreenEffect {
    /**
     * Images keyed by String.valueOf of the id, shared by storeImage, update and evictStaleImages.
     */
    private static Hashtable cacheEntries;
    private static String errorPrefix;
    /**
     * Cache entry this effect draws from; it stays null until update finds the layout loaded.
     */
    private CachedImage entry;
    /**
     * One slot per sprite id, shared by every effect with that id and reassigned from spriteData
     * on each update; the id must be below the length set in the static block.
     */
    private static EffectAnimation[] sprites;
    private short spriteId;
    private int baseX;
    private int baseY;
    /**
     * Position in the layout's frameIndices sequence; render indexes with it, so update resets it
     * before it passes the sequence length.
     */
    private int step;
    /**
     * Decreased once per finished pass when the effect has no deadline and is not looping.
     */
    private byte remainingLoops = (byte) constants[(0)];
    /**
     * A positive value adds the horizontal part offsets to baseX; zero or negative subtracts them,
     * mirroring the layout.
     */
    private int direction;
    private boolean looping;
    /**
     * Absolute end time in milliseconds, or -1 when the effect has no time limit.
     */
    private long expireAt = 0L;
    /**
     * Parsed layouts keyed by String.valueOf(id); an entry whose frameIndices is null is a
     * placeholder that is still waiting for data.
     */
    private static Hashtable spriteData;
    private static String constantsString;
    private static int opaque;
    private static int[] constants;
    private static String imagePrefix;

    static {
        // initConstants unpacks constantsString, so the strings must be decoded first, and both
        // must finish before sprites is sized from constants[3].
        initStrings();
        initConstants();
        sprites = new EffectAnimation[constants[(3)]];
        cacheEntries = new Hashtable();
        spriteData = new Hashtable();
    }

    /**
     * Removes layouts whose loadedAt is more than 600000 ms (ten minutes) old; any exception
     * quietly ends the sweep, and the remaining entries wait for the next call.
     */
    public static void evictStaleSprites() {
        if (opaque != opaque){
            int guard = opaque;
        }


        try {
            Enumeration keys = spriteData.keys();

            while (keys.hasMoreElements()) {
                String id = (String) keys.nextElement();
                EffectAnimation data = (EffectAnimation) spriteData.get(id);
                if (System.currentTimeMillis() - data.loadedAt > 600000L) {
                    spriteData.remove(id);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates or reuses the cache entry for imageId and replaces its image, so an effect waiting
     * on a null image picks it up on its next update. Unless GameMidlet.bootFlag equals
     * constants[1], the raw bytes are also saved under imagePrefix plus the id, which is the
     * record update reads on a cache miss.
     */
    public static void storeImage(short imageId, byte[] imageData) {
        if (opaque != opaque){
            int guard = opaque;
        }

        CachedImage cache;
        if ((cache = (CachedImage) cacheEntries.get(String.valueOf(imageId))) == null) {
            cache = new CachedImage();
            cacheEntries.put(String.valueOf(imageId), cache);
        }

        cache.image = ImageDecoder.decodeImage(imageData);
        if (GameMidlet.bootFlag != constants[(1)]) {
            RecordStorage.saveRecord(imagePrefix.concat(String.valueOf(imageId)), imageData);
        }

    }

    /**
     * Parses only when nothing is stored yet or the stored entry is the placeholder with null
     * frameIndices; a layout that is already loaded is kept and the data is ignored.
     */
    public static void registerSprite(short spriteId, byte[] data) {
        if (opaque != opaque){
            int guard = opaque;
        }

        EffectAnimation entry = (EffectAnimation) spriteData.get(String.valueOf(spriteId));
        if (entry == null || entry.frameIndices == null) {
            new EffectAnimation();
            entry = parseSprite(spriteId, data);
            spriteData.put(String.valueOf(spriteId), entry);
        }

    }


    /**
     * Drops images whose createdAt is more than 60000 ms old; update refreshes createdAt on each
     * tick it advances, so images still in use stay cached.
     */
    public static void evictStaleImages() {
        if (opaque != opaque){
            int guard = opaque;
        }

        try {
            Enumeration keys = cacheEntries.keys();

            while (keys.hasMoreElements()) {
                String id = (String) keys.nextElement();
                CachedImage cache = (CachedImage) cacheEntries.get(id);
                if (System.currentTimeMillis() - cache.createdAt > 60000L) {
                    cacheEntries.remove(id);
                }
            }
        } catch (Exception e) {
        }
    }


    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (opaque != opaque){
            int guard = opaque;
        }

        String encoded = constantsString;

        // Only whole groups of four chars count; for example, 10 chars give 2 ints and the last 2
        // chars are ignored.
        int count = encoded.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++) {
            // Each char goes into one byte lane, so chars 0, 0, 1, 2 give 0x0102 = 258; because
            // the lanes are ORed, a char above 255 would spill into the neighbouring lane.
            constants[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | (encoded.charAt(i * 4 + 3));
        }
    }

    /**
     * Works in three stages on each tick: make sure the layout is present, then the image, then
     * advance the frame.
     */
    @Override
    public final void update() {

        if (opaque != opaque){
            int guard = opaque;
        }


        try {
            sprites[spriteId] = (EffectAnimation) spriteData.get(String.valueOf(spriteId));
            // The first time an id is seen, a placeholder is stored so that later ticks, and other
            // effects with the same id, do not request it again at once.
            if (sprites[spriteId] == null) {
                sprites[spriteId] = new EffectAnimation();
                spriteData.put(String.valueOf(spriteId), sprites[spriteId]);
                this.currentSprite().lastRequest = System.currentTimeMillis();
                Dispatcher.getInstance().requestEffectResource((byte) constants[(1)], spriteId);
            } else if (this.currentSprite().frameIndices == null && System.currentTimeMillis() - this.currentSprite().lastRequest > 3000L) {
                // While the layout is still missing, the request is repeated at most once every
                // 3000 ms.
                this.currentSprite().lastRequest = System.currentTimeMillis();
                Dispatcher.getInstance().requestEffectResource((byte) constants[(1)], spriteId);
            }

            // The image is looked up only once the layout exists, so layout and image are fetched
            // one after the other.
            if (this.currentSprite().frameIndices != null) {
                this.entry = (CachedImage) cacheEntries.get(String.valueOf(spriteId));
                if (this.entry == null) {
                    this.entry = new CachedImage();
                    cacheEntries.put(String.valueOf(spriteId), this.entry);
                    // On the first cache miss the saved record is tried before the network; a
                    // request goes out only when that decode yields no image.
                    this.entry.image = ImageDecoder.decodeImage(RecordStorage.readRecord(imagePrefix.concat(String.valueOf(spriteId))));
                    if (this.entry.image == null) {
                        this.entry.lastAccess = System.currentTimeMillis();
                        Dispatcher.getInstance().requestEffectResource((byte) constants[(0)], spriteId);
                    }
                } else if (this.entry.image == null && System.currentTimeMillis() - this.entry.lastAccess > 6000L) {
                    // Retries the image request at most once every 6000 ms while it is still
                    // missing.
                    this.entry.lastAccess = System.currentTimeMillis();
                    Dispatcher.getInstance().requestEffectResource((byte) constants[(0)], spriteId);
                }
            }

            if (this.entry != null && this.entry.image != null && this.currentSprite().frameIndices != null) {
                this.step += constants[(1)];
                // At the end of the sequence a deadline takes priority over loop counting. A timed
                // effect restarts until its time has passed and is then removed at the end of a
                // pass. A counted effect is removed once remainingLoops drops to zero or below. A
                // looping one restarts.
                if (this.step >= this.currentSprite().frameIndices.length) {
                    if (this.expireAt != -1L) {
                        if (this.expireAt - System.currentTimeMillis() <= 0L) {
                            ScreenEffect.activeEffects.removeElement(this);
                        } else {
                            this.step = constants[(0)];
                        }
                    } else if (!this.looping) {
                        this.remainingLoops -= constants[(1)];
                        if (this.remainingLoops <= 0) {
                            ScreenEffect.activeEffects.removeElement(this);
                        } else {
                            this.step = constants[(0)];
                        }
                    } else {
                        this.step = constants[(0)];
                    }
                }

                // Marks the image as in use so evictStaleImages keeps it.
                this.entry.createdAt = System.currentTimeMillis();
            }
        } catch (Exception e) {
            // Any exception, such as a spriteId outside sprites, is printed after errorPrefix, and
            // this tick's work is abandoned.
            System.out.println(errorPrefix + e.toString());
        }

    }


    /**
     * Draws nothing until both the layout and the image are present. step selects an entry of
     * frameIndices, and that entry selects the frame in frames.
     */
    @Override
    public final void render(ScaledGraphics g) {

        if (opaque != opaque){
            int guard = opaque;
        }

        if (this.entry != null && this.entry.image != null && this.currentSprite().frameIndices != null) {
            SpriteData frame = this.currentSprite().frames[this.currentSprite().frameIndices[this.step]];

            // Bounded by frameIndex.length; parseSprite sizes frameIndex, frameOffsets and
            // frameData from the same count.
            for (int i = constants[(0)]; i < frame.frameIndex.length; ++i) {
                FrameRect part = this.currentSprite().parts[frame.frameData[i]];
                // Both branches apply the y offset the same way; only the sign of the x offset and
                // the two constant arguments differ.
                if (this.direction > 0) {
                    g.drawRegion(this.entry.image, part.width, part.rowHeight, part.height, part.sourceX, constants[(0)], this.baseX + frame.frameIndex[i], this.baseY + frame.frameOffsets[i] - constants[(1)], constants[(3)]);
                } else {
                    g.drawRegion(this.entry.image, part.width, part.rowHeight, part.height, part.sourceX, constants[(4)], this.baseX - frame.frameIndex[i], this.baseY + frame.frameOffsets[i] - constants[(1)], constants[(5)]);
                }
            }
        }

    }

    // Decodes an embedded string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] encodedData) {
        if (opaque != opaque){
            int guard = opaque;
        }

        // The last two bytes hold a big-endian 16-bit checksum and are not part of the text.
        int length = encodedData.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};


        // Each byte is XORed with (i*13) mod 256 and with the key byte at (3+7i) mod 16, then the
        // key byte at i mod 16 is subtracted, modulo 256.
        for (int i = 0; i < length; i++) {
            int keyIndex = (3 + i * 7) & 15;
            int keyValue = key[keyIndex] & 255;
            keyIndex = i & 15;
            int keyValue2 = key[keyIndex] & 255;
            keyIndex = i;
            int shiftValue = (int) keyIndex * 13 & 255;
            decoded[i] = (byte) ((encodedData[i] & 255 ^ shiftValue ^ keyValue) - keyValue2 & 255);
        }

        int checksum = 0;
        // Running hash sum*31 + byte, kept to 16 bits; bytes 1 and 2 give (0*31+1)*31+2 = 33.
        for (int j = 0; j < length; j++) {
            checksum = checksum * 31 + (decoded[j] & 255);
            checksum &= 65535;
        }

        // A mismatch returns an empty string instead of the decoded text.
        int packetChecksum = (encodedData[length] & 255) << 8 | encodedData[length + 1] & 255;
        if (checksum != packetChecksum) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills the record-key prefix, the error-log prefix and the source text for initConstants.
     */
    private static void initStrings() {
        if (opaque != opaque){
            int guard = opaque;
        }

        imagePrefix = decode(new byte[]{});
        errorPrefix = decode(new byte[]{});
        constantsString = decode(new byte[]{});
    }


    /**
     * Returns the shared slot that update last filled from spriteData; render relies on that
     * value.
     */
    private EffectAnimation currentSprite() {
        if (opaque != opaque){
            int guard = opaque;
        }
        return sprites[this.spriteId];
    }


    /**
     * Reads a byte part count and, for each part, one skipped byte plus four unsigned bytes. It
     * then reads a short frame count and, for each frame, a byte count of (short x, short y, byte
     * part index) triples. Last come a short sequence length and that many shorts. Any read error,
     * including truncated data or a negative count, returns null.
     */
    private static EffectAnimation parseSprite(short spriteId, byte[] data) {
        if (opaque != opaque){
            int guard = opaque;
        }

        try {
            EffectAnimation sprite = new EffectAnimation();
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream input = new DataInputStream(byteStream);
            // readByte is signed, so a count above 127 is read as negative, array creation throws,
            // and the method returns null.
            sprite.parts = new FrameRect[input.readByte()];

            int index;
            for (index = constants[(0)]; index < sprite.parts.length; ++index) {
                sprite.parts[index] = new FrameRect();
                // The first byte of each part record is read and discarded to keep the stream
                // aligned.
                input.readByte();
                sprite.parts[index].width = input.readUnsignedByte();
                sprite.parts[index].rowHeight = input.readUnsignedByte();
                sprite.parts[index].height = input.readUnsignedByte();
                sprite.parts[index].sourceX = input.readUnsignedByte();
            }

            sprite.frames = new SpriteData[input.readShort()];

            for (index = constants[(0)]; index < sprite.frames.length; ++index) {
                sprite.frames[index] = new SpriteData();
                byte partCount = input.readByte();
                sprite.frames[index].frameIndex = new short[partCount];
                sprite.frames[index].frameOffsets = new short[partCount];
                sprite.frames[index].frameData = new byte[partCount];

                for (int part = constants[(0)]; part < partCount; ++part) {
                    sprite.frames[index].frameIndex[part] = input.readShort();
                    sprite.frames[index].frameOffsets[part] = input.readShort();
                    sprite.frames[index].frameData[part] = input.readByte();
                }
            }

            // The sequence entries index into frames, and render uses them without checking the
            // bounds.
            short frameCount = input.readShort();
            sprite.frameIndices = new short[frameCount];

            for (index = constants[(0)]; index < frameCount; ++index) {
                sprite.frameIndices[index] = input.readShort();
            }

            return sprite;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only sets up the effect and queues it; update fetches the layout and image later.
     */
    public static void spawn(short spriteId, int x, int y, byte loopCount, short duration, int direction) {
        if (opaque != opaque){
            int guard = opaque;
        }

        AnimatedEffect effect = new AnimatedEffect();
        effect.spriteId = spriteId;
        effect.baseX = x;
        effect.baseY = y;
        effect.remainingLoops = loopCount;
        // A negative loop count chooses the looping flag from constants[1]; otherwise it comes
        // from constants[0].
        if (effect.remainingLoops < 0) {
            effect.looping = constants[(1)] != 0;
        } else {
            effect.looping = constants[(0)] != 0;
        }

        // A positive duration is scaled by constants[2] into an absolute deadline; otherwise -1
        // leaves the loop settings in charge.
        if (duration > 0) {
            effect.expireAt = System.currentTimeMillis() + (long) (duration * constants[(2)]);
        } else {
            effect.expireAt = -1L;
        }

        effect.direction = direction;
        activeEffects.addElement(effect);
    }
}
