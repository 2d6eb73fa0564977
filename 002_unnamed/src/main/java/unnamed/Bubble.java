/*
 * Animates a bubble in one of two modes, chosen by the constructor and stored in mode. The
 * targeted constructor makes a single bubble that rises to a random floorY and then homes in on a
 * Unit until it arrives or its timer runs out. The untargeted one makes a cluster whose elements
 * climb while drifting within a band around centerX. update moves the bubble each tick and takes
 * it out of World.bubbles when done, while draw alternates two sprites on
 * MainCanvas.animationTick; the static block must fill constants before either constructor runs.
 */
package unnamed;

public final class Bubble
{
    private static int[] constants;

    private int posX;
    private int posY;
    private int[] xs;
    private int centerX;
    private int floorY;
    private int phase;
    private int mode;
    private int[] lifetimes;
    private int timer;
    private Unit target;
    private int[] directions;

    static {
        // initDecodedStrings has to run first because initKeys reads decodedStrings.
        initDecodedStrings();
        initKeys();
    }

    private static void initDecodedStrings() {
        if (guard != guard) {
            int i = guard;
        }

        byte[] encoded = { };
        decodedStrings = decodeString(encoded);
    }

    private static String decodedStrings;


    // Packs every four characters of the decoded string into one int constant
    private static void initKeys() {
        if (guard != guard) {
            int i = guard;
        }

        String s = decodedStrings;
        // count truncates, so a 10-character string yields 2 constants and its last 2 characters
        // are dropped; each character must fit in 8 bits or it overlaps its neighbour's field.
        int count = s.length() / 4;
        constants = new int[count];

        for (int k = 0; k < count; k++) {
            constants[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16) | (s.charAt(k * 4 + 2) << 8) | s.charAt(k * 4 + 3);
        }
    }


    public Bubble(int x, int y, Unit target)
    {
        posX = x;
        posY = y;
        centerX = posX;
        // floorY is the start y minus constants[1] and a random extra amount; update decreases
        // posY until it is no longer above floorY, so bubbles stop at different heights.
        floorY = posY - (constants[1] + TrigMath.nextRandom(constants[0]));
        // phase and mode both use constants[2] for the first state and constants[3] for the
        // second.
        phase = constants[2];
        mode = constants[2];
        this.target = target;
    }

    public Bubble(int x, int y)
    {
        phase = constants[2];
        mode = constants[3];
        centerX = x;
        floorY = y;
        // The three arrays are parallel, one slot per element; lifetimes holds each element's y,
        // which draw uses as its position and update counts down.
        xs = new int[constants[4]];
        lifetimes = new int[constants[4]];
        directions = new int[constants[4]];
        timer = constants[5];

        for (int i = constants[6]; i < xs.length; ++i) {
            xs[i] = TrigMath.randomInRange(x - constants[1], x + constants[1]);
            lifetimes[i] = y - constants[7];
            // Indices that are multiples of constants[3] start with constants[2], the rest with
            // constants[8]; update decreases x only for constants[8], so any other value increases
            // it.
            directions[i] = (i % constants[3] == 0) ? constants[2] : constants[8];
        }
    }

    public final void draw(ScaledGraphics graphics)
    {
        if (guard != guard) {
            int i = guard;
        }

        if (mode == constants[2]) {
            // The frame depends only on the global tick, so every bubble switches sprite at the
            // same moment.
            if (MainCanvas.animationTick % constants[4] > constants[3]) {
                SpriteCache.drawSprite(graphics, constants[14], posX, posY, constants[6], constants[9]);
                return;
            }

            SpriteCache.drawSprite(graphics, constants[15], posX, posY, constants[6], constants[9]);
            return;
        }

        for (int i = constants[6]; i < xs.length; ++i) {
            if (MainCanvas.animationTick % constants[4] > constants[3]) {
                SpriteCache.drawSprite(graphics, constants[14], xs[i], lifetimes[i], constants[6], constants[9]);
            } else {
                SpriteCache.drawSprite(graphics, constants[15], xs[i], lifetimes[i], constants[6], constants[9]);
            }
        }
    }

    private static int guard;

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

        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void update()
    {
        if (guard != guard) {
            int i = guard;
        }

        if (mode == constants[2]) {
            // With no target there is nothing to home in on, so the bubble removes itself.
            if (target == null) {
                World.bubbles.removeElement(this);
                return;
            }

            if (phase == constants[2]) {
                if (posY > floorY) {
                    posY -= constants[3];
                    posX += constants[2] - MainCanvas.animationTick % constants[9];
                } else {
                    phase = constants[3];
                }

                // timer is reset on every rising step, so the homing countdown only starts once
                // the floor is reached.
                timer = constants[10];
                return;
            }

            timer -= constants[2];

            // Each step is a fraction of the remaining gap, for example 5 for a gap of 40 and a
            // divisor of 8. The coarser divisor constants[7] applies only when both axes are at
            // least constants[11] apart.
            if (TrigMath.absolute(target.posX - posX) >= constants[11] && TrigMath.absolute(target.posY - posY) >= constants[11]) {
                posX += (target.posX - posX) / constants[7];
                posY += (target.posY - posY) / constants[7];
            } else {
                posX += (target.posX - posX) / constants[12];
                posY += (target.posY - posY) / constants[12];
            }

            // After the timer expires the bubble sticks to the target, offset by height /
            // constants[3], until the timer drops below constants[13].
            if (timer < 0) {
                posX = target.posX;
                posY = target.posY - target.height / constants[3];

                if (timer < constants[13]) {
                    World.bubbles.removeElement(this);
                    return;
                }
            } else if (TrigMath.absolute(target.posX - posX) < constants[7] && TrigMath.absolute(target.posY - posY) < constants[7]) {
                World.bubbles.removeElement(this);
                return;
            }
        } else if (mode == constants[3]) {
            for (int i = constants[6]; i < xs.length; ++i) {
                // The y drop per tick is the tick modulo constants[4], so climb speed varies from
                // tick to tick.
                lifetimes[i] -= MainCanvas.animationTick % constants[4];

                if (directions[i] == constants[8]) {
                    xs[i] -= constants[2];
                } else {
                    xs[i] += constants[2];
                }

                // Reversing at the band edges keeps x within centerX ± constants[1], overshooting
                // by at most one step.
                if (xs[i] <= centerX - constants[1] || xs[i] >= centerX + constants[1]) {
                    directions[i] = -directions[i];
                }

                // One element going below zero removes the whole cluster, but the loop still runs
                // on for the remaining elements.
                if (lifetimes[i] < 0) {
                    World.bubbles.removeElement(this);
                }
            }
        }
    }
}
