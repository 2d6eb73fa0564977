/*
 * Draws jagged, branching line paths from a head point to the points of a chain, as an effect held
 * in activeEffects. spawn keeps only the caller's points near the origin and calls layout. layout
 * fills one bucket per chain entry by stepping from a start point toward that entry at random
 * angles, then adds random side branches. render draws each bucket point as a line to the bucket
 * point indexed by its extra. update resets markers and reruns layout on some ticks until ageTicks
 * passes its limit; buckets stays null, and nothing is drawn, until layout has run.
 */
package unnamed;

public final class ChainEffect extends ScreenEffect {

    /**
     * Entries the paths aim at; layout stores the caller's list itself, so spawn's filtering and
     * layout's sorting change that list.
     */
    private LockedVector chain;
    /**
     * Slot numberPool[1] colors every drawn line; slot numberPool[3] colors the offset lines of
     * marked points and is overwritten with spawn's colorIndex.
     */
    private int[] colors;
    private Point head;
    /**
     * One list per chain entry: the path points toward it, a terminal copy of it and their side
     * branches; null until layout runs.
     */
    private LockedVector[] buckets;
    /**
     * In closed pulsing mode, how many points render may draw before it stops; each time it is
     * reached it grows by numberPool[5].
     */
    private int threshold;
    private int phase;
    private boolean closed;
    private boolean pulsing;
    private int frameCount;
    /**
     * Holds currentTimeMillis() / 10, so it is in hundredths of a second.
     */
    private long lastTickMs;
    private int ageTicks;

    public ChainEffect() {
        colors = new int[numberPool[0]];
        colors[numberPool[1]] = numberPool[2];
        colors[numberPool[3]] = numberPool[4];
        chain = new LockedVector();
        lastTickMs = 0;
        closed = numberPool[1] != 0;
        pulsing = numberPool[3] != 0;
        threshold = numberPool[5];
        phase = numberPool[1];
        ageTicks = numberPool[1];
        frameCount = numberPool[1];
    }

    @Override
    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int value = opaqueGuard;
        }
        // Without a head, layout has not yet run on a non-empty chain, so the effect is added to
        // pendingEffects and nothing else happens.
        if (head == null) {
            pendingEffects.addElement(this);
            return;
        }
        try {
            // Only ticks whose remainder modulo numberPool[0] equals numberPool[3] do work; the
            // rest return before ageTicks grows, so the age counts working ticks.
            if (MainCanvas.animationTick % numberPool[0] != numberPool[3]) return;
            // Restoring every shortValue to numberPool[8] makes all entries eligible again for
            // layout's random pick in open mode.
            head.extra = (byte) numberPool[8];
            head.shortValue = (short) numberPool[8];
            for (int i = numberPool[1]; i < chain.size(); i++) {
                final Point r = (Point) chain.elementAt(i);
                r.shortValue = (short) numberPool[8];
                r.extra = (byte) numberPool[8];
            }
            if (closed && pulsing && chain.size() > numberPool[3]) {
                // Values are in hundredths of a second, so a difference above 30 means more than
                // 300 ms; then the first chain entry is removed and becomes the head.
                if (System.currentTimeMillis() / 10L - lastTickMs > 30L) {
                    lastTickMs = System.currentTimeMillis() / 10L;
                    head = (Point) chain.elementAt(numberPool[1]);
                    chain.removeElementAt(numberPool[1]);
                }
            }
            layout(chain, head, closed);
            // Past numberPool[14] working ticks the effect leaves activeEffects and threshold
            // returns to its starting value.
            if (ageTicks > numberPool[14]) {
                threshold = numberPool[5];
                activeEffects.removeElement(this);
            }
            ageTicks += numberPool[3];
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static void spawn(final LockedVector list, final Point origin,
                             final boolean directed, final int colorIndex) {
        if (opaqueGuard != opaqueGuard) {
            int value = opaqueGuard;
        }
        final ChainEffect effect = new ChainEffect();
        effect.colors[numberPool[3]] = colorIndex;
        // Drops each entry at least numberPool[6] from origin horizontally or numberPool[7]
        // vertically; i-- rechecks the slot the removal shifted down. Null entries are skipped and
        // stay in the list.
        for (int i = numberPool[1]; i < list.size(); i++) {
            final Point r = (Point) list.elementAt(i);
            if (r == null) continue;
            if (TrigMath.absolute(r.x - origin.x) >= numberPool[6] ||
                    TrigMath.absolute(r.y - origin.y) >= numberPool[7]) {
                list.removeElementAt(i);
                i--;
            }
        }
        effect.layout(list, origin, numberPool[3] != 0);
        activeEffects.addElement(effect);
    }

    private void layout(final LockedVector chain, final Point head, final boolean closed) {
        if (opaqueGuard != opaqueGuard) {
            int value = opaqueGuard;
        }
        // An empty chain returns before head is set, so update keeps re-queuing the effect and
        // render finds no buckets.
        if (chain.size() == 0) return;
        this.closed = closed;
        // Open chains are sorted by ascending x: for each slot i, any later entry with a smaller x
        // is swapped into it. Example: x values 5, 2, 9 become 2, 5, 9.
        if (!closed) {
            final LockedVector list = chain;
            final int size = list.size();
            for (int i = numberPool[1]; i < size - numberPool[3]; i++) {
                Point prev = (Point) list.elementAt(i);
                for (int j = i + numberPool[3]; j < size; j++) {
                    final Point curr = (Point) list.elementAt(j);
                    if (prev.x > curr.x) {
                        list.setElementAt(prev, j);
                        list.setElementAt(curr, i);
                        prev = curr;
                    }
                }
            }
        }
        this.chain = chain;
        this.head = head;
        buckets = new LockedVector[chain.size()];
        for (int i = numberPool[1]; i < buckets.length; i++) buckets[i] = new LockedVector();
        head.extra = (byte) numberPool[8];
        buckets[numberPool[1]].addElement(head);
        int current = numberPool[8];
        int placed = numberPool[1];
        // placed grows only when a path reaches its target, so the loop builds chain.size() paths.
        while (placed < chain.size()) {
            int px;
            int py;
            if (closed) {
                // Closed mode walks the chain in order: while current holds its starting value
                // numberPool[8] the path starts at head, later at the entry at current, and
                // current advances so the target read below is the following entry.
                if (current == numberPool[8]) {
                    px = head.x;
                    py = head.y;
                } else {
                    final Point anchor = (Point) chain.elementAt(current);
                    px = anchor.x;
                    py = anchor.y;
                }
                current++;
            } else {
                final LockedVector list = chain;
                // Open mode picks a random unused entry: count those whose shortValue is
                // numberPool[8], draw target below that count, then skip eligible entries until
                // target of them are passed; the chosen one is marked used. Every open path starts
                // at head.
                int eligible = numberPool[1];
                for (int i = numberPool[1]; i < list.size(); i++) {
                    if (((Point) list.elementAt(i)).shortValue == numberPool[8]) eligible++;
                }
                if (eligible != 0) {
                    int target = TrigMath.nextRandom(eligible);
                    int skipped = numberPool[1];
                    int chosen = numberPool[8];
                    for (int i = numberPool[1]; i < list.size(); i++) {
                        final Point r = (Point) list.elementAt(i);
                        if (r.shortValue != numberPool[8]) continue;
                        if (target == skipped) {
                            chosen = i;
                            r.shortValue = (short) numberPool[1];
                            break;
                        }
                        skipped++;
                    }
                    current = chosen;
                } else {
                    current = numberPool[8];
                }
                px = head.x;
                py = head.y;
            }
            // New points are numbered upward from the bucket's size minus numberPool[3], each
            // taking the next value.
            int next = buckets[current].size() - numberPool[3];
            final Point tp = (Point) chain.elementAt(current);
            final int dx = tp.x - px;
            // dy is negated so that up is positive for atan2Degrees; sdy is negated again below to
            // return to screen y.
            final int dy = -(tp.y - py);
            final int ha = TrigMath.atan2Degrees(dx, dy);
            final int span = TrigMath.nextRandom(numberPool[9]) + numberPool[10];
            int steps = numberPool[1];
            loop:
            while (true) {
                int angle;
                // At step zero the offset is span times 0, so each path's first point lies on its
                // start point whatever the angle.
                if (steps == 0) {
                    angle = numberPool[1];
                } else {
                    angle = ha - numberPool[11] + TrigMath.nextRandom(numberPool[10]);
                }
                angle = TrigMath.normalizeAngle(angle);
                final int sdx = (span * steps * TrigMath.cosine(angle)) >> numberPool[10];
                final int sdy = -(span * steps * TrigMath.sine(angle)) >> numberPool[10];
                final Point p = new Point(px + sdx, py + sdy, next++);
                buckets[current].addElement(p);
                final int dist = TrigMath.distanceSquaredRoot(px, py, px + sdx, py + sdy);
                final int tdist = TrigMath.distanceSquaredRoot(px, py, tp.x, tp.y);
                // The walk ends once a step lands at least as far from the start as the target,
                // less numberPool[12]; the loop has no other exit.
                if (dist >= tdist - numberPool[12]) {
                    placed++;
                    break loop;
                }
                steps++;
            }
        }
        // count is read before anything is appended, so branches grow only from path points
        // numberPool[3] to count - 1, not from the terminal copy or other branches. Each entry's
        // extra becomes its bucket's last path index.
        for (int i = numberPool[1]; i < buckets.length; i++) {
            final int count = buckets[i].size();
            final Point anchor = (Point) chain.elementAt(i);
            anchor.extra = (byte) (buckets[i].size() - numberPool[3]);
            anchor.shortValue = (short) numberPool[8];
            final Point terminal = new Point(anchor.x, anchor.y, anchor.extra);
            terminal.shortValue = (short) numberPool[8];
            buckets[i].addElement(terminal);
            for (int j = numberPool[3]; j < count; j++) {
                final Point parent = (Point) buckets[i].elementAt(j);
                // Each path point gets a random number of branches below numberPool[0], linked
                // back to index j; their shortValue numberPool[1] keeps render from drawing
                // second-color lines for them.
                final int layers = TrigMath.nextRandom(numberPool[0]);
                for (int k = numberPool[1]; k < layers; k++) {
                    final int sa = numberPool[13] + TrigMath.nextRandom(numberPool[13]);
                    final int lr = numberPool[11] + TrigMath.nextRandom(numberPool[10]);
                    final int lx = (lr * TrigMath.cosine(TrigMath.normalizeAngle(sa))) >> numberPool[10];
                    final int ly = -(lr * TrigMath.sine(TrigMath.normalizeAngle(sa))) >> numberPool[10];
                    final Point branch = new Point(parent.x + lx, parent.y + ly, j);
                    branch.shortValue = (short) numberPool[1];
                    buckets[i].addElement(branch);
                }
            }
        }
    }

    // Decodes the packed constants; returns an empty string when the checksum does not match.
    private static String decode(final byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int value = opaqueGuard;
        }
        // The last two bytes hold a big-endian 16-bit checksum; the bytes before them are the
        // payload.
        final int xl = data.length - 2;
        final byte[] out = new byte[xl];
        final byte[] key = {};
        for (int j = 0; j < xl; j++) {
            out[j] = (byte) (((data[j] & 0xff) ^ ((j * 13) & 0xff) ^ (key[(j * 7 + 3) & 0xf] & 0xff)) - (key[(j) & 0xf] & 0xff));
        }
        // Rolling checksum: sum = sum * 31 + byte, masked to 16 bits at each step.
        int sum = 0;
        for (int j = 0; j < xl; j++) {
            sum = (sum * 31 + (out[j] & 0xff)) & 0xffff;
        }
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
        encodedNumbers = decode(new byte[]{});
    }

    // Each constant is packed into four consecutive chars.
    private static void initNumberPool() {
        if (opaqueGuard != opaqueGuard) {
            int value = opaqueGuard;
        }
        final String s = encodedNumbers;
        // Chars past the last full group of four are ignored. Example: chars 0, 0, 1, 44 give (1
        // << 8) | 44 = 300.
        final int count = s.length() / 4;
        numberPool = new int[count];
        for (int i = 0; i < count; i++) {
            numberPool[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
        }
    }

    static {
        // encodedNumbers must be set before numberPool is built from it; both finish before any
        // constructor reads numberPool.
        initEncodedNumbers();
        initNumberPool();
    }

    @Override
    public final void render(final ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int value = opaqueGuard;
        }
        // frameCount restarts each call, so in closed pulsing mode each frame draws from the first
        // point up to threshold; as threshold rises by numberPool[5] whenever it is reached, later
        // frames show more of the effect.
        frameCount = numberPool[1];
        phase += numberPool[3];
        if (phase >= numberPool[15]) phase = numberPool[1];
        if (buckets == null) return;
        for (int i = numberPool[1]; i < buckets.length; i++) {
            for (int j = numberPool[1]; j < buckets[i].size(); j++) {
                final Point p = (Point) buckets[i].elementAt(j);
                // Points whose extra is not a valid index into their bucket are skipped.
                if (p.extra < 0 || p.extra >= buckets[i].size()) continue;
                final Point parent = (Point) buckets[i].elementAt(p.extra);
                if (MainCanvas.isInCameraView(p.x, p.y) &&
                        MainCanvas.isInCameraView(parent.x, parent.y)) {
                    g.setColor(colors[numberPool[1]]);
                    g.drawLine(p.x, p.y, parent.x, parent.y);
                    // Points marked with numberPool[8] get an extra line shifted by numberPool[3]
                    // in the second color, and in closed pulsing mode one on the other side too.
                    if (p.shortValue == numberPool[8]) {
                        g.setColor(colors[numberPool[3]]);
                        g.drawLine(p.x - numberPool[3], p.y, parent.x - numberPool[3], parent.y);
                        if (closed && pulsing) {
                            g.drawLine(p.x + numberPool[3], p.y, parent.x + numberPool[3], parent.y);
                        }
                    }
                }
                if (closed && pulsing) {
                    frameCount += numberPool[3];
                    if (frameCount >= threshold) {
                        threshold += numberPool[5];
                        return;
                    }
                }
            }
            // After a fully drawn bucket, its chain entry's flagsByte advances, wrapping to
            // numberPool[1] at numberPool[15]; an early return skips this.
            final Point head = (Point) chain.elementAt(i);
            head.flagsByte += numberPool[3];
            if (head.flagsByte >= numberPool[15]) head.flagsByte = (byte) numberPool[1];
        }
    }
}
