/*
 * Draws a screen-wide layer of drifting particles in one of two behaviours chosen by kind. Kind 1
 * moves each particle steadily down and sideways while cycling an animation counter, and kind 3
 * moves particles at depth-dependent speeds with a horizontal parallax offset. The constructor
 * scatters Node objects around World.worldOffsetX/Y, update advances them each tick and re-spawns
 * any that leave the view through positionParticle, and render draws each one from a shared
 * ImageStrip. Positions are stored multiplied by intTable[1] and divided back whenever they are
 * compared or drawn.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ParticleLayer extends ScreenEffect
{
    /**
     * Filled once by initIntTable from intTableEncoded; every numeric constant here is read from
     * it, so it must exist before any constructor, update or render call.
     */
    private static int[] intTable;
    private static String secondaryImageName;
    /**
     * One Node per particle; update and render index it from intTable[0] up to count.
     */
    private LockedVector particles;
    private byte kind;
    /**
     * Number of particles that update and render walk, taken from the constructor argument.
     */
    private int count;
    private static int opaqueGuard;
    private static String intTableEncoded;
    /**
     * Sprite strips are static and built by the first constructor of the matching kind, so every
     * layer of that kind shares one strip.
     */
    private static ImageStrip secondarySprite;
    private static String primaryImageName;
    private static ImageStrip primarySprite;
    private static Image secondaryImage;
    private static Image primaryImage;

    static
    {
        // Strings are decoded first because initIntTable reads intTableEncoded and the image loads
        // below read the decoded names; in any other order those reads would see null.
        initStrings();
        initIntTable();
        new ScrollController();
        ParticleLayer.secondaryImage = MainCanvas.loadImage(ParticleLayer.secondaryImageName);
        ParticleLayer.primaryImage = MainCanvas.loadImage(ParticleLayer.primaryImageName);
    }

    public ParticleLayer(final byte kind, final boolean b, int count)
    {
        this.particles = new LockedVector();
        this.kind = (byte)ParticleLayer.intTable[0];
        this.count = ParticleLayer.intTable[0];
        this.kind = kind;
        this.count = count;
        // Only kinds 1 and 3 build a sprite strip, and update and render do nothing for any other
        // kind.
        switch (kind)
        {
            case 3:
                if (ParticleLayer.secondarySprite == null)
                {
                    ParticleLayer.secondarySprite = new ImageStrip(ParticleLayer.secondaryImage, ParticleLayer.intTable[3], ParticleLayer.intTable[3]);
                    break;
                }
                break;
            case 1:
                // For kind 1 the creation loop below takes its particle count from intTable[1] in
                // place of the argument.
                count = ParticleLayer.intTable[1];
                if (ParticleLayer.primarySprite == null)
                {
                    ParticleLayer.primarySprite = new ImageStrip(ParticleLayer.primaryImage, ParticleLayer.intTable[2], ParticleLayer.intTable[1]);
                    break;
                }
                break;
        }
        for (int i = ParticleLayer.intTable[0]; i < count; ++i)
        {
            // Each particle starts at a random X and Y snapped to steps of intTable[3] pixels
            // around the world offset, then scaled by intTable[1]; limitY is a random depth
            // bounded by intTable[6] when kind equals intTable[6], otherwise by intTable[7].
            final Node node;
            (node = new Node((World.worldOffsetX - ParticleLayer.intTable[4] + TrigMath.nextRandom((MainCanvas.screenWidth + ParticleLayer.intTable[5]) / ParticleLayer.intTable[3]) * ParticleLayer.intTable[3]) * ParticleLayer.intTable[1], (World.worldOffsetY - ParticleLayer.intTable[4] + TrigMath.nextRandom(MainCanvas.screenHeight / ParticleLayer.intTable[3]) * ParticleLayer.intTable[3]) * ParticleLayer.intTable[1])).limitY = ((kind == ParticleLayer.intTable[6]) ? TrigMath.nextRandom(ParticleLayer.intTable[6]) : TrigMath.nextRandom(ParticleLayer.intTable[7]));
            // timer is intTable[2] plus a random value shifted left by intTable[8], and delay
            // starts at a random point bounded by timer, staggering the animation of the
            // particles.
            node.timer = ParticleLayer.intTable[2] + (TrigMath.nextRandom(ParticleLayer.intTable[6]) << ParticleLayer.intTable[8]);
            // stage is the sideways drift that kind 1 adds to X on every tick.
            node.stage = TrigMath.randomInRange(ParticleLayer.intTable[9], ParticleLayer.intTable[10]);
            node.delay = TrigMath.nextRandom(node.timer);
            this.particles.addElement(node);
        }
    }

    /**
     * The last two input bytes hold a big-endian 16-bit checksum of the decoded bytes, computed as
     * n = n*31 + byte mod 65536; on a mismatch or a UTF-8 error the result is an empty string. For
     * decoded bytes 1 then 2, n goes 1, then 1*31+2 = 33, so the trailer must be 0x00 0x21.
     */
    private static String decodeString(final byte[] array)
    {
        if (ParticleLayer.opaqueGuard != ParticleLayer.opaqueGuard)
        {
            final int opaqueGuard = ParticleLayer.opaqueGuard;
        }
        final byte[] array2 = new byte[array.length - 2];
        final byte[] array3 = {};
        for (int i = 0; i < array2.length; ++i)
        {
            array2[i] = (byte)(((array[i] & 255) ^ (i * 13 & 255) ^ (array3[i * 7 + 3 & 0xF] & 255)) - (array3[i & 0xF] & 255) & 255);
        }
        int n = 0;
        for (int j = 0; j < array2.length; ++j)
        {
            n = (n * 31 + (array2[j] & 255) & 65535);
        }
        if (n != (((array[array2.length] & 255) << 8) | (array[array2.length + 1] & 255)))
        {
            return "";
        }
        try
        {
            return new String(array2, 0, array2.length, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    /**
     * Re-spawns a node at a fresh random grid position near the world offset; unlike the
     * constructor, Y is measured from MainCanvas.halfHeight above the offset, and timer, delay and
     * stage keep their old values.
     */
    private void positionParticle(final Node node)
    {
        if (ParticleLayer.opaqueGuard != ParticleLayer.opaqueGuard)
        {
            final int opaqueGuard = ParticleLayer.opaqueGuard;
        }
        node.posX = (World.worldOffsetX - ParticleLayer.intTable[4] + TrigMath.nextRandom((MainCanvas.screenWidth + ParticleLayer.intTable[5]) / ParticleLayer.intTable[3]) * ParticleLayer.intTable[3]) * ParticleLayer.intTable[1];
        node.posY = (World.worldOffsetY - MainCanvas.halfHeight + TrigMath.nextRandom(MainCanvas.screenHeight / ParticleLayer.intTable[3]) * ParticleLayer.intTable[3]) * ParticleLayer.intTable[1];
        node.limitY = ((this.kind == ParticleLayer.intTable[6]) ? TrigMath.nextRandom(ParticleLayer.intTable[6]) : TrigMath.nextRandom(ParticleLayer.intTable[7]));
    }

    /**
     * Packs each group of four chars into one int, most significant first, so chars 0,0,1,2 give
     * 1*256+2 = 258; chars past the last full group of four are dropped.
     */
    private static void initIntTable()
    {
        if (ParticleLayer.opaqueGuard != ParticleLayer.opaqueGuard)
        {
            final int opaqueGuard = ParticleLayer.opaqueGuard;
        }
        final String intTableEncoded = ParticleLayer.intTableEncoded;
        ParticleLayer.intTable = new int[intTableEncoded.length() / 4];
        for (int i = 0; i < ParticleLayer.intTable.length; ++i)
        {
            ParticleLayer.intTable[i] = (intTableEncoded.charAt(i * 4) << 24 | intTableEncoded.charAt(i * 4 + 1) << 16 | intTableEncoded.charAt(i * 4 + 2) << 8 | intTableEncoded.charAt(i * 4 + 3));
        }
    }

    private static void initStrings()
    {
        if (ParticleLayer.opaqueGuard != ParticleLayer.opaqueGuard)
        {
            final int opaqueGuard = ParticleLayer.opaqueGuard;
        }
        ParticleLayer.secondaryImageName = decodeString(new byte[]{});
        ParticleLayer.primaryImageName = decodeString(new byte[]{});
        ParticleLayer.intTableEncoded = decodeString(new byte[]{});
    }

    @Override
    public final void update()
    {
        if (ParticleLayer.opaqueGuard != ParticleLayer.opaqueGuard)
        {
            final int opaqueGuard = ParticleLayer.opaqueGuard;
        }
        switch (this.kind)
        {
            default:
                return;
            case 1:
            {
                final ParticleLayer particleLayer = this;
                for (int i = ParticleLayer.intTable[0]; i < particleLayer.count; ++i)
                {
                    final Node node = (Node)particleLayer.particles.elementAt(i);
                    // Kind 1 falls one world unit per tick (intTable[1] in scaled units) and
                    // shifts stage units sideways.
                    node.posY += ParticleLayer.intTable[1];
                    final Node node2 = node;
                    node2.posX += node2.stage * ParticleLayer.intTable[1];
                    // delay counts up by intTable[10] and resets to intTable[0] once it reaches
                    // timer; render turns it into the frame index.
                    node.delay += ParticleLayer.intTable[10];
                    final Node node3 = node;
                    if (node3.delay >= node3.timer)
                    {
                        node.delay = ParticleLayer.intTable[0];
                    }
                    // Re-spawn once the particle falls past a floor that rises as limitY shrinks
                    // (screen bottom minus (intTable[6]-limitY)*intTable[5]) or drifts more than
                    // half a screen width past either side.
                    if (node.posY / ParticleLayer.intTable[1] > World.worldOffsetY + MainCanvas.screenHeight - (ParticleLayer.intTable[6] - node.limitY) * ParticleLayer.intTable[5] || node.posX / ParticleLayer.intTable[1] < World.worldOffsetX - MainCanvas.halfWidth || node.posX / ParticleLayer.intTable[1] > World.worldOffsetX + MainCanvas.screenWidth + MainCanvas.halfWidth)
                    {
                        if (node.posY / ParticleLayer.intTable[1] > ParticleLayer.intTable[14])
                        {
                            TrigMath.nextRandom(ParticleLayer.intTable[7]);
                        }
                        particleLayer.positionParticle(node);
                    }
                }
                return;
            }
            case 3:
            {
                final ParticleLayer particleLayer = this;
                for (int j = ParticleLayer.intTable[0]; j < particleLayer.count; ++j)
                {
                    final Node node4 = (Node)particleLayer.particles.elementAt(j);
                    final Node node5 = node4;
                    // Kind 3 speed grows with limitY: Y advances by
                    // (limitY+intTable[10])*intTable[3], and X by (limitY+intTable[10]) shifted
                    // left by intTable[10], because + binds tighter than <<.
                    node5.posY += (node4.limitY + ParticleLayer.intTable[10]) * ParticleLayer.intTable[3];
                    final Node node6 = node4;
                    node6.posX += node6.limitY + ParticleLayer.intTable[10] << ParticleLayer.intTable[10];
                    if (node4.posY / ParticleLayer.intTable[1] > World.worldOffsetY + MainCanvas.screenHeight - (ParticleLayer.intTable[6] - node4.limitY) * ParticleLayer.intTable[15])
                    {
                        particleLayer.positionParticle(node4);
                    }
                    final int n;
                    // n is a parallax shift proportional to worldOffsetX and to
                    // intTable[8]-limitY; when the shifted X leaves the view by more than
                    // intTable[1] on one side, the particle jumps by screenWidth+intTable[4] to
                    // the other side, so the field tiles horizontally.
                    if (node4.posX / ParticleLayer.intTable[1] + (n = World.worldOffsetX * (ParticleLayer.intTable[8] - node4.limitY) * ParticleLayer.intTable[4] / ParticleLayer.intTable[13]) < World.worldOffsetX - ParticleLayer.intTable[1])
                    {
                        node4.posX += (MainCanvas.screenWidth + ParticleLayer.intTable[4]) * ParticleLayer.intTable[1];
                    }
                    if (node4.posX / ParticleLayer.intTable[1] + n > World.worldOffsetX + MainCanvas.screenWidth + ParticleLayer.intTable[1])
                    {
                        final Node node7 = node4;
                        node7.posX -= (MainCanvas.screenWidth + ParticleLayer.intTable[4]) * ParticleLayer.intTable[1];
                    }
                }
            }
        }
    }

    @Override
    public final void render(final ScaledGraphics scaledGraphics)
    {
        if (ParticleLayer.opaqueGuard != ParticleLayer.opaqueGuard)
        {
            final int opaqueGuard = ParticleLayer.opaqueGuard;
        }
        // Cancels any translation left on the graphics so the coordinates below are
        // screen-relative, then clips to the screen width and intTable[12]+screenHeight rows
        // starting at row intTable[11].
        scaledGraphics.translate(-scaledGraphics.getTranslateX(), -scaledGraphics.getTranslateY());
        scaledGraphics.setClip(ParticleLayer.intTable[0], ParticleLayer.intTable[11], MainCanvas.screenWidth, ParticleLayer.intTable[12] + MainCanvas.screenHeight);
        switch (this.kind)
        {
            default:
            {
                break;
            }
            case 1:
            {
                final ParticleLayer particleLayer = this;
                for (int i = ParticleLayer.intTable[0]; i < particleLayer.count; ++i)
                {
                    final Node node = (Node)particleLayer.particles.elementAt(i);
                    // The frame is delay divided into slices of timer/intTable[7], so it advances
                    // as delay climbs and starts over when update resets delay; the position is
                    // the world position minus the world offset.
                    ParticleLayer.primarySprite.drawRow(node.delay / (node.timer / ParticleLayer.intTable[7]), node.posX / ParticleLayer.intTable[1] - World.worldOffsetX, node.posY / ParticleLayer.intTable[1] - World.worldOffsetY, ParticleLayer.intTable[0], ParticleLayer.intTable[6], scaledGraphics);
                }
                break;
            }
            case 3:
            {
                for (int j = ParticleLayer.intTable[0]; j < this.count; ++j)
                {
                    final Node node2;
                    // Nodes with limitY 0 are skipped, and limitY also picks the sprite row, so
                    // depth and appearance go together.
                    if ((node2 = (Node)this.particles.elementAt(j)).limitY > 0)
                    {
                        World.prepareFrame();
                        // ScrollController.shared is created on demand because its displayX feeds
                        // the parallax term of the X position.
                        if (ScrollController.shared == null)
                        {
                            ScrollController.shared = new ScrollController();
                        }
                        ParticleLayer.secondarySprite.drawRow(node2.limitY, (ScrollController.shared.displayX * (ParticleLayer.intTable[8] - node2.limitY) * ParticleLayer.intTable[4] / ParticleLayer.intTable[13] - World.worldOffsetX) + node2.posX / ParticleLayer.intTable[1], node2.posY / ParticleLayer.intTable[1] - World.worldOffsetY, ParticleLayer.intTable[8], ParticleLayer.intTable[0], scaledGraphics);
                    }
                }
                break;
            }
        }
    }
}
