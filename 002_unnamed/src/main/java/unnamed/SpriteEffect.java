/*
 * Plays one actor state's frame sequence as an effect in activeEffects, either following a unit or
 * at a fixed point. Each spawn method takes the state from World.actorStates and sets either a
 * pass count in lifeLeft or a wall-clock deadline in expireAt. update advances frameIndex and
 * removes the effect when its life runs out or its followed unit has left World.activeUnits.
 * render draws the current frame's image offset from the origin, mirrored by direction.
 */
package unnamed;

public final class SpriteEffect extends ScreenEffect {

    private Unit target;
    private ActorState sequence;
    private int frameIndex;
    private int originX;
    private int originY;
    /**
     * Passes through the sequence still to play; counted only while expireAt is 0.
     */
    private short lifeLeft;
    private int direction;
    /**
     * Wall-clock end time in milliseconds; 0 selects pass counting instead.
     */
    private long expireAt;

    public SpriteEffect() {
        direction = numberPool[0];
        lifeLeft = (short) numberPool[1];
        expireAt = 0;
    }

    @Override
    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int value = opaqueGuard;
        }
        // Timed mode loops the frames until the current time passes expireAt.
        if (expireAt != 0) {
            if ((frameIndex += numberPool[0]) >= sequence.frames.length) frameIndex = numberPool[1];
            if (System.currentTimeMillis() - expireAt > 0) {
                // Removing an effect whose state id equals numberPool[5] also sets
                // MainCanvas.hudHidden to numberPool[1] != 0.
                if (sequence.stateId == numberPool[5]) MainCanvas.hudHidden = numberPool[1] != 0;
                activeEffects.removeElement(this);
            }
        } else {
            // Each time frameIndex runs past the last frame, lifeLeft drops by numberPool[0]; at
            // zero or below the effect is removed, otherwise the sequence restarts.
            if ((frameIndex += numberPool[0]) >= sequence.frames.length) {
                lifeLeft -= numberPool[0];
                if (lifeLeft <= 0) {
                    if (sequence.stateId == numberPool[5]) MainCanvas.hudHidden = numberPool[1] != 0;
                    activeEffects.removeElement(this);
                } else frameIndex = numberPool[1];
            }
        }
        // Every numberPool[6]th tick, an effect following a unit other than Unit.getInstance() is
        // removed if that unit is gone from World.activeUnits; effects with no target are not
        // checked.
        if (MainCanvas.animationTick % numberPool[6] == 0) {
            if (target != null && target != Unit.getInstance()) {
                if (!World.activeUnits.contains(target)) {
                    activeEffects.removeElement(this);
                }
            }
        }
    }

    @Override
    public final void render(final ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int value = opaqueGuard;
        }
        // Following effects copy the unit's position each frame, so they move with it.
        if (target != null) {
            originX = target.posX;
            originY = target.posY;
        }
        // The frame's x offset is multiplied by direction to mirror it; direction equal to
        // numberPool[0] draws with mode numberPool[1], any other value with numberPool[3]. The
        // sequence needs at least one frame.
        final int wx = originX + sequence.frames[frameIndex].x * direction;
        final int wy = originY + sequence.frames[frameIndex].y;
        if (MainCanvas.isInCameraView(wx, wy)) {
            SpriteCache.drawSprite(g, sequence.frames[frameIndex].imageId, wx, wy,
                    direction == numberPool[0] ? numberPool[1] : numberPool[3], numberPool[4]);
        }
    }

    // Decodes the packed constants; returns an empty string when the checksum does not match.
    private static String decode(final byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int value = opaqueGuard;
        }
        final int xl = data.length - 2;
        final byte[] out = new byte[xl];
        final byte[] key = {};
        for (int j = 0; j < xl; j++) {
            out[j] = (byte) (((data[j] & 0xff) ^ ((j * 13) & 0xff) ^ (key[(j * 7 + 3) & 0xf] & 0xff)) - (key[(j) & 0xf] & 0xff));
        }
        int sum = 0;
        for (int j = 0; j < xl; j++) {
            sum = (sum * 31 + (out[j] & 0xff)) & 0xffff;
        }
        // Checksum bytes are the final two, big-endian, compared with the 16-bit rolling sum of
        // the payload.
        final int expected = ((data[xl] & 0xff) << 8) | (data[xl + 1] & 0xff);
        if (sum != expected) return "";
        try {
            return new String(out, 0, xl, "UTF-8");
        } catch (final Exception ex) {
            return "";
        }
    }

    // Always equal to itself, so the checks against it never run their body.
    private static int opaqueGuard;

    private static String encodedNumbers;

    private static int[] numberPool;

    private static void initEncodedNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int value = opaqueGuard;
        }
        encodedNumbers = decode(new byte[]{65, -59, 0, 54, 84, 44, 35, -128, 102, -91, -121, -109, -72, -30, -3, -124, -81, 21, -16, -25, 97, 124, 115, -16, -66, -107, 80, 0, -85, -59, 47});
    }

    // Each constant is packed into four consecutive chars.
    private static void initNumberPool() {
        if (opaqueGuard != opaqueGuard) {
            int value = opaqueGuard;
        }
        final String s = encodedNumbers;
        // Four chars form one constant, highest byte first.
        final int count = s.length() / 4;
        numberPool = new int[count];
        for (int i = 0; i < count; i++) {
            numberPool[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
        }
    }

    static {
        initEncodedNumbers();
        initNumberPool();
    }

    public static void spawn(final int stateIndex, final Unit target, final int lifeTicks) {
        if (opaqueGuard != opaqueGuard) {
            int value = opaqueGuard;
        }
        final SpriteEffect effect = new SpriteEffect();
        effect.sequence = World.actorStates[stateIndex];
        effect.target = target;
        // The cast keeps only the low 16 bits of lifeTicks, so 40000 becomes -25536.
        effect.lifeLeft = (short) lifeTicks;
        activeEffects.addElement(effect);
    }

    public static void spawnAt(final int stateIndex, final int wx, final int wy, final int lifeTicks) {
        if (opaqueGuard != opaqueGuard) {
            int value = opaqueGuard;
        }
        final SpriteEffect effect = new SpriteEffect();
        effect.sequence = World.actorStates[stateIndex];
        effect.originX = wx;
        effect.originY = wy;
        effect.lifeLeft = (short) lifeTicks;
        activeEffects.addElement(effect);
    }

    public static void spawnDirected(final int stateIndex, final int wx, final int wy, final int lifeTicks, final byte dir) {
        if (opaqueGuard != opaqueGuard) {
            int value = opaqueGuard;
        }
        final SpriteEffect effect = new SpriteEffect();
        effect.sequence = World.actorStates[stateIndex];
        effect.originX = wx;
        effect.originY = wy;
        effect.lifeLeft = (short) lifeTicks;
        effect.direction = dir;
        activeEffects.addElement(effect);
    }

    public static void spawnTimed(final int stateIndex, final Unit target, final int durationMs) {
        if (opaqueGuard != opaqueGuard) {
            int value = opaqueGuard;
        }
        final SpriteEffect effect = new SpriteEffect();
        effect.sequence = World.actorStates[stateIndex];
        effect.target = target;
        // durationMs is multiplied by numberPool[2] in int arithmetic before being added to the
        // current time; lifeLeft keeps the constructor's value.
        effect.expireAt = System.currentTimeMillis() + durationMs * numberPool[2];
        activeEffects.addElement(effect);
    }
}
