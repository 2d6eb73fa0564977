/*
 * Animates a small map marker in one of six styles chosen by state. advance moves the frame
 * counter on each tick, and draw cuts that frame out of a strip image held by GameMap. In state 0
 * the frame steps on every call; in the other known states it steps every constants[2] ticks. The
 * constants are unpacked in the static block, and the instance field initializers depend on them.
 */
package unnamed;

public final class Sprite {

    /**
     * The initializers of frame and ticks read this array, so the static block must finish before
     * the first constructor runs.
     */
    private static int[] constants;
    private static String constantsString;
    private static int opaque;
    private int state;
    private int y;
    public int frame = constants[(0)] ;
    private int ticks = constants[(0)] ;
    private int x;

    public Sprite(int x, int y, int state) {
        this.y = y;
        this.x = x;
        this.state = state;
    }

    static {
        // initConstants unpacks constantsString, so the strings are decoded first.
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        if (opaque != opaque){
            int guard = opaque;
        }
        constantsString = decode(new byte[]{});

    }

    // Decodes an embedded string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] encodedData) {
        if (opaque != opaque){
            int guard = opaque;
        }

        // The last two bytes hold a big-endian 16-bit checksum.
        int len = encodedData.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};

        int sum, checksum;
        for (int i = 0; i < len; i++) {
            // XOR with (i*13) mod 256 and the key byte at (3+7i) mod 16, then subtract the key
            // byte at i mod 16, modulo 256.
            decoded[i] = (byte) (((encodedData[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(3 + i * 7) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF) & 0xFF);
        }

        sum = 0;
        for (int j = 0; j < len; j++) {
            // 16-bit running hash sum*31 + byte; bytes 1 and 2 give 33.
            sum = ((sum * 31 + (decoded[j] & 0xFF)) & 0xFFFF);
        }

        checksum = ((encodedData[len] & 0xFF) << 8) | (encodedData[len + 1] & 0xFF);
        if (sum != checksum) {

            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void draw(ScaledGraphics g) {

        if (opaque != opaque){
            int guard = opaque;
        }

        // The source row is frame times the cell height of that strip; frame is not wrapped here,
        // so advance and the strip length must stay in step.
        if (this.state == 0) {
            g.drawRegion(GameMap.tickImage, constants[(0)], this.frame * constants[(3)], constants[(3)], constants[(3)],
                    constants[(0)], this.x, this.y, constants[(0)]);
        } else if (this.state == constants[(1)]) {
            g.drawRegion(GameMap.slowImage, constants[(0)], this.frame * constants[(6)], constants[(6)], constants[(6)],
                    constants[(0)], this.x, this.y, constants[(7)]);
        } else if (this.state == constants[(2)]) {
            // The later states shift the drawing position by constants[6] and constants[4] from x
            // and y.
            g.drawRegion(GameMap.wideImage, constants[(0)], this.frame * constants[(8)], constants[(9)], constants[(8)],
                    constants[(0)], this.x + constants[(6)], this.y + constants[(4)], constants[(6)]);
        } else if (this.state == constants[(3)]) {
            // The row is found by shifting instead of multiplying, so frame is scaled by a power
            // of two.
            g.drawRegion(GameMap.squareImage, constants[(0)], this.frame << constants[(3)], constants[(10)], constants[(10)],
                    constants[(0)], this.x + constants[(6)], this.y + constants[(4)], constants[(6)]);
        } else if (this.state == constants[(4)]) {
            g.drawRegion(GameMap.altSquareImage, constants[(0)], this.frame << constants[(3)], constants[(10)], constants[(10)],
                    constants[(0)], this.x + constants[(6)], this.y + constants[(4)], constants[(6)]);
        } else if (this.state == constants[(5)]) {
            g.drawRegion(GameMap.boxImage, constants[(0)], this.frame * constants[(9)], constants[(9)], constants[(9)],
                    constants[(0)], this.x + constants[(6)], this.y + constants[(4)], constants[(6)]);
        }
    }


    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (opaque != opaque){
            int guard = opaque;
        }

        String encoded = constantsString;
        // Whole groups of four chars only; 10 chars give 2 ints.
        int count = encoded.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++) {
            constants[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | (encoded.charAt(i * 4 + 3));
        }

    }


    /**
     * State 0 is compared with a literal, the others with constants. A state that matches no
     * branch leaves frame and ticks unchanged.
     */
    public final void advance() {
        if (opaque != opaque){
            int guard = opaque;
        }

        if (this.state == constants[(1)]) {
            this.ticks += constants[(1)] ;
            if (this.ticks % constants[(2)] == 0) {
                this.frame += constants[(1)] ;
            }
        } else if (this.state == 0) {
            this.frame += constants[(1)] ;
        } else if (this.state == constants[(2)] || this.state == constants[(3)] || this.state == constants[(4)] || this.state == constants[(5)]) {
            this.ticks += constants[(1)] ;
            if (this.ticks % constants[(2)]  == 0) {
                this.frame += constants[(1)] ;
            }
        }
    }
}
