/*
 * Skill icon with a cooldown. draw paints the model's icon sprite. While less than durationMs has
 * passed since startTime, it covers the icon with a rectangle that shrinks as the cooldown runs,
 * optionally blinking. isActive reads the same time window. getCurrentX and getCurrentY let Game's
 * fixed coordinates replace the skill's own. Class setup decodes a string and packs it into the
 * constants table that draw, isActive and the blink initializer read.
 */
package unnamed;

public final class Skill
{
    public int defaultX;
    public int defaultY;
    public int width;
    public int height;
    public int rotation;
    public int scale;
    public long startTime;
    public int durationMs;
    /**
     * Starts from constants[0], and draw sets it back to the same value once the cooldown has run
     * out.
     */
    public boolean blink = constants[0] != 0;
    public Model texture;
    public short typeCode;
    public ResourceKey[] variants;
    public int id;

    private static int[] constants;

    static {
        // Order matters: initKeys reads decodedStrings, so it must run after initDecodedStrings
        // fills it.
        initDecodedStrings();
        initKeys();
    }

    // Draws the icon and, while the cooldown runs, a shrinking overlay
    public final void draw(int x, int y, ScaledGraphics graphics)
    {
        if (guard != guard) {
            int i = guard;
        }

        SpriteCache.drawSprite(graphics, texture.iconId, x, y, constants[0], CodeTable.minState);

        long delta;

        if ((delta = System.currentTimeMillis() - startTime) < durationMs) {
            graphics.setColor(constants[1]);

            if (blink && MainCanvas.animationTick % constants[2] > constants[3]) {
                graphics.setColor(constants[4]);
            }

            // The shift grows with elapsed time and is computed in long arithmetic, so 18 * delta
            // cannot overflow. With durationMs 1000 and delta 500 it is 9, and it stays in 0 to 17
            // inside the window, moving the top edge down while the bottom edge stays put.
            int progress = (int) (18L * delta / durationMs);
            graphics.fillRect(x - constants[5], y - constants[5] + progress, constants[6], constants[6] - progress);
        } else {
            blink = constants[0] != 0;
        }
    }

    private static String decodedStrings;

    private static void initDecodedStrings() {
        if (guard != guard) {
            int i = guard;
        }

        byte[] encoded = { };
        decodedStrings = decodeString(encoded);
    }

    // Decodes an obfuscated constant string; returns "" when the checksum does not match
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int i = guard;
        }

        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = { };

        for (int k = 0; k < len; k++) {
            decoded[k] = (byte) (((encoded[k] & 0xFF) ^ (k * 13 & 0xFF) ^ (key[(k * 7 + 3) & 0xF] & 0xFF)) - (key[k & 0xF] & 0xFF) & 0xFF);
        }

        int checksum = 0;

        for (int j = 0; j < len; j++) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }

        // The two trailing bytes hold the expected 16-bit checksum, high byte first.
        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final int getCurrentX()
    {
        if (guard != guard) {
            int i = guard;
        }

        return Game.useFixedX ? Game.fixedX : defaultX;
    }

    public final int getCurrentY()
    {
        if (guard != guard) {
            int i = guard;
        }

        return Game.useFixedY ? Game.fixedY : defaultY;
    }

    private static int guard;

    public final boolean isActive()
    {
        if (guard != guard) {
            int i = guard;
        }

        if (System.currentTimeMillis() - startTime < durationMs) {
            return constants[7] != 0;
        }

        return constants[0] != 0;
    }

    // Packs every four characters of the decoded string into one int constant
    private static void initKeys() {
        if (guard != guard) {
            int i = guard;
        }

        String s = decodedStrings;
        // Characters past a multiple of four are dropped: ten characters give two ints.
        int count = s.length() / 4;
        constants = new int[count];

        for (int k = 0; k < count; k++) {
            constants[k] = ((s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16) | (s.charAt(k * 4 + 2) << 8) | (s.charAt(k * 4 + 3)));
        }
    }
}
