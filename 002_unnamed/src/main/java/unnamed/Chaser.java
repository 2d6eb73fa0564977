/*
 * Moves a point toward the Unit's current target on each update and draws it with a sprite picked
 * by the direction to that target. update reads the target from the shared Unit, preferring
 * screenTarget over target. It steps x and y with a fixed-point velocity accumulator, and calls
 * reset once the point lands inside the target's box or the cooldown runs out. reset clears the
 * Unit's chaser field and asks the Unit to acquire targets again. draw aims with the targetX and
 * targetY left by the last update, and every tuning number comes from the static table.
 */
package unnamed;

// Follows the unit's current target and draws a direction-dependent sprite
public final class Chaser
{

    /**
     * Fixed-point velocity accumulators, one per axis. Each step adds the scaled distance, moves
     * by the shifted value, and then keeps only the bits selected by the mask table[8].
     */
    private int velocityX;
    private int velocityY;
    /**
     * Scaled distance added to the velocity on the most recent step for each axis. reset clears
     * it.
     */
    private int deltaX;
    private int deltaY;
    /**
     * Current position, which update moves toward the target and reset returns to table[0].
     */
    public int x;
    public int y;
    /**
     * While positive, it drops by table[9] on each update. Whenever it equals zero after that
     * decrement, update resets no matter where the point is.
     */
    public int cooldown;
    /**
     * Point being chased, recomputed on every update. draw reads it to aim the sprite.
     */
    private int targetX;
    private int targetY;
    private SpriteSet spriteSet;
    /**
     * Shared Unit that supplies the targets and receives the callbacks made by reset.
     */
    private Unit world;
    /**
     * Integer constants unpacked from the decoded string. Every size, index, threshold and shift
     * in this class is read from it, so it must be filled before any other static array is built.
     */
    private static int[] table;
    /**
     * Angle boundaries. draw picks frame i when the angle lies between entry i and entry i +
     * table[9].
     */
    private static int[] angleBounds;
    /**
     * Maps a direction frame to an index into SpriteSet.frames. Only three distinct values are
     * stored: table[0], table[9] and table[5].
     */
    private static byte[] frameMap;
    /**
     * Per-frame flag passed to SpriteCache.drawSprite along with the mapped sprite.
     */
    private static int[] frameFlags;

    static 
    {
        // Decoding must precede loadTable, and loadTable must precede the array builds below,
        // because every index, length and value there is read from table.
        initEncodedStrings();
        loadTable();

        // Frame map
        byte[] m = new byte[table[11]];
        // Each frame slot gets one of three sprite indices. The array length table[11] must exceed
        // every index written here, or class initialization fails.
        m[table[0]] = (byte) table[0];
        m[table[9]] = (byte) table[9];
        m[table[5]] = (byte) table[5];
        m[table[3]] = (byte) table[9];
        m[table[1]] = (byte) table[0];
        m[table[6]] = (byte) table[9];
        m[table[12]] = (byte) table[5];
        m[table[13]] = (byte) table[9];
        m[table[14]] = (byte) table[0];
        m[table[15]] = (byte) table[9];
        m[table[16]] = (byte) table[5];
        m[table[17]] = (byte) table[9];
        m[table[18]] = (byte) table[0];
        m[table[19]] = (byte) table[9];
        m[table[20]] = (byte) table[5];
        m[table[8]] = (byte) table[9];
        m[table[10]] = (byte) table[0];
        m[table[21]] = (byte) table[9];
        m[table[22]] = (byte) table[5];
        m[table[23]] = (byte) table[9];
        m[table[24]] = (byte) table[0];
        m[table[25]] = (byte) table[9];
        m[table[26]] = (byte) table[5];
        m[table[27]] = (byte) table[9];
        m[table[28]] = (byte) table[0];
        frameMap = m;

        // Angle bounds
        int[] ab = new int[table[22]];
        // Order matters here: draw tests neighbouring pairs, so each boundary must not exceed the
        // next one for the buckets to join without gaps.
        ab[table[0]] = table[0];
        ab[table[9]] = table[8];
        ab[table[5]] = table[29];
        ab[table[3]] = table[30];
        ab[table[1]] = table[31];
        ab[table[6]] = table[32];
        ab[table[12]] = table[33];
        ab[table[13]] = table[34];
        ab[table[14]] = table[35];
        ab[table[15]] = table[36];
        ab[table[16]] = table[37];
        ab[table[17]] = table[38];
        ab[table[18]] = table[39];
        ab[table[19]] = table[40];
        ab[table[20]] = table[41];
        ab[table[8]] = table[42];
        ab[table[10]] = table[43];
        ab[table[21]] = table[44];
        angleBounds = ab;

        // Frame flags
        int[] ff = new int[table[10]];
        // Indexed by the same frame number as frameMap in draw, so it must cover every frame draw
        // can produce, which is anything below table[10].
        ff[table[0]] = table[0];
        ff[table[9]] = table[0];
        ff[table[5]] = table[0];
        ff[table[3]] = table[13];
        ff[table[1]] = table[12];
        ff[table[6]] = table[12];
        ff[table[12]] = table[12];
        ff[table[13]] = table[5];
        ff[table[14]] = table[5];
        ff[table[15]] = table[3];
        ff[table[16]] = table[3];
        ff[table[17]] = table[1];
        ff[table[18]] = table[6];
        ff[table[19]] = table[6];
        ff[table[20]] = table[6];
        ff[table[8]] = table[9];
        frameFlags = ff;
    }

    public Chaser(Unit world, SpriteSet spriteSet)
    {
        // Position starts at the int default until it is set through the public fields.
        this.cooldown = table[0];
        this.spriteSet = null;
        this.world = world;
        this.spriteSet = spriteSet;
    }

    // Moves toward the current target in fixed-point steps and resets once inside its bounds or when the cooldown runs out
    public final void update()
    {
        // With no target of either kind there is nothing to chase, so the chaser resets at once
        // and does not move.
        if (world.screenTarget == null && world.target == null)
        {
            reset();
            return;
        }

        if (world.screenTarget != null)
        {
            // screenTarget wins when both targets exist. The aim point is raised by height /
            // table[1] above the reported y.
            targetX = world.screenTarget.screenX;
            targetY = world.screenTarget.screenY - world.screenTarget.height / table[1];
        }
        else if (world.target != null)
        {
            targetX = world.target.posX;
            targetY = world.target.posY - world.target.height / table[1];
        }

        int dx = targetX - x;
        int dy = targetY - y;

        // Picks the step divisor from the signed sum dx + dy: below table[2] it uses shift
        // table[3], below table[4] it uses table[5], otherwise table[1]. A larger shift divides
        // the velocity by a larger power of two, so the step is smaller.
        int shift = table[1];
        if (dx + dy < table[2])
        {
            shift = table[3];
        }
        else if (dx + dy < table[4])
        {
            shift = table[5];
        }

        if (x != targetX)
        {
            // Inside the open window between table[7] and table[6] around zero, the point snaps to
            // the target coordinate. This ends the approach in one step rather than through ever
            // smaller ones.
            if (dx > 0 && dx < table[6])
            {
                x = targetX;
            }
            else if (dx < 0 && dx > table[7])
            {
                x = targetX;
            }
            else
            {
                // The distance, scaled up by table[5] bits, is added to the accumulator. Position
                // then moves by the accumulator shifted down by shift, and the mask decides which
                // bits carry into the next update.
                deltaX = (targetX - x) << table[5];
                velocityX += deltaX;
                x += velocityX >> shift;
                velocityX &= table[8];
            }
        }

        // Uses the same snapping and fixed-point stepping as the x axis, but independently, so one
        // axis may arrive before the other.
        if (y != targetY)
        {
            if (dy > 0 && dy < table[6])
            {
                y = targetY;
            }
            else if (dy < 0 && dy > table[7])
            {
                y = targetY;
            }
            else
            {
                deltaY = (targetY - y) << table[5];
                velocityY += deltaY;
                y += velocityY >> shift;
                velocityY &= table[8];
            }
        }

        // Acceptance box around the aim point, reaching half the target's width and half its
        // height on each side. It stays at table[0] when neither target is present.
        int targetLeft = table[0];
        int targetTop = table[0];
        int targetRight = table[0];
        int targetBottom = table[0];

        if (world.screenTarget != null)
        {
            targetLeft = targetX - world.screenTarget.width / table[1];
            targetRight = targetX + world.screenTarget.width / table[1];
            targetTop = targetY - world.screenTarget.height / table[1];
            targetBottom = targetY + world.screenTarget.height / table[1];
        }
        else if (world.target != null)
        {
            targetLeft = targetX - world.target.width / table[1];
            targetRight = targetX + world.target.width / table[1];
            targetTop = targetY - world.target.height / table[1];
            targetBottom = targetY + world.target.height / table[1];
        }

        // The cooldown is counted down before the test below, so a cooldown that reaches zero here
        // resets on this same update.
        if (cooldown > 0)
        {
            cooldown -= table[9];
        }

        // Chasing continues only while time remains and the position lies outside the box, whose
        // edges count as inside. Arriving or running out both fall through to reset.
        if (cooldown != 0 && (x < targetLeft || x > targetRight || y < targetTop || y > targetBottom))
        {
            return;
        }

        reset();
    }

    public final void draw(ScaledGraphics g)
    {
        // Angle from the current position to the target. The y difference is negated so that a
        // target with a smaller y counts as positive.
        int angle = TrigMath.atan2Degrees(targetX - x, -(targetY - y));
        int frame = table[0];

        // Linear scan for the first bucket whose closed range holds the angle. A shared edge goes
        // to the lower bucket, and an angle outside every bucket keeps frame table[0].
        for (int i = table[0]; i < angleBounds.length - table[9]; i++)
        {
            if (angle >= angleBounds[i] && angle <= angleBounds[i + table[9]])
            {
                frame = i;
                // Frames from table[10] upward fold back to table[0], which keeps the index inside
                // frameFlags.
                if (frame >= table[10])
                {
                    frame = table[0];
                }
                break;
            }
        }

        try
        {
            // frameMap turns the direction frame into a slot in spriteSet.frames. Any exception
            // from the lookups or the drawing is discarded, so a bad frame only skips this draw.
            SpriteCache.drawSprite(g, spriteSet.frames[frameMap[frame]], x, y, frameFlags[frame], table[3]);
        }
        catch (Exception e)
        {
        }
    }

    private void reset()
    {
        // The Unit's chaser reference is cleared before acquireTargets runs, so it is already null
        // during that call.
        world.chaser = null;
        // All motion state returns to table[0], including the target point that draw aims at.
        int resetValue = table[0];
        velocityY = resetValue;
        velocityX = resetValue;
        deltaY = resetValue;
        deltaX = resetValue;
        targetY = resetValue;
        targetX = resetValue;
        y = resetValue;
        x = resetValue;
        world.acquireTargets();
        // A queued skill is applied only when autoApplyQueuedSkill is set, and only after targets
        // have been reacquired.
        if (world.autoApplyQueuedSkill)
        {
            world.applyQueuedSkill();
        }
    }

    /**
     * Builds the packed byte array, whose last two bytes hold the checksum, and stores the decoded
     * text for loadTable. Slots that are never assigned keep the byte default of zero.
     */
    private static void initEncodedStrings()
    {
        byte[] bytes = null;
        bytes = new byte[192];
        bytes[0] = (byte) 'y';
        bytes[1] = (byte) '3';
        bytes[2] = (byte) '\020';
        bytes[3] = (byte) 'O';
        bytes[4] = (byte) '\245';
        bytes[5] = (byte) '\213';
        bytes[6] = (byte) 'g';
        bytes[7] = (byte) '\247';
        bytes[8] = (byte) '\263';
        bytes[9] = (byte) 'A';
        bytes[10] = (byte) '\202';
        bytes[11] = (byte) '\231';
        bytes[12] = (byte) 'O';
        bytes[13] = (byte) '\r';
        bytes[14] = (byte) '\361';
        bytes[15] = (byte) 'r';
        bytes[16] = (byte) '\251';
        bytes[17] = (byte) '\343';
        bytes[18] = (byte) '\340';
        bytes[19] = (byte) '\275';
        bytes[20] = (byte) '\225';
        bytes[21] = (byte) '\333';
        bytes[22] = (byte) '7';
        bytes[23] = (byte) '\331';
        bytes[24] = (byte) '\343';
        bytes[25] = (byte) 'q';
        bytes[26] = (byte) 'R';
        bytes[27] = (byte) '\220';
        bytes[28] = (byte) '\360';
        bytes[29] = (byte) '\234';
        bytes[30] = (byte) '\204';
        bytes[31] = (byte) 'f';
        bytes[32] = (byte) '\036';
        bytes[33] = (byte) 'P';
        bytes[34] = (byte) 's';
        bytes[35] = (byte) '\022';
        bytes[36] = (byte) 'E';
        bytes[37] = (byte) '+';
        bytes[38] = (byte) '\307';
        bytes[39] = (byte) 'z';
        bytes[40] = (byte) '\323';
        bytes[41] = (byte) '!';
        bytes[42] = (byte) '"';
        bytes[43] = (byte) '\344';
        bytes[44] = (byte) '\357';
        bytes[45] = (byte) '\355';
        bytes[46] = (byte) '\021';
        bytes[47] = (byte) '\341';
        bytes[48] = (byte) '\t';
        bytes[49] = (byte) 'C';
        bytes[50] = (byte) '\200';
        bytes[51] = (byte) '\340';
        bytes[52] = (byte) '5';
        bytes[53] = (byte) '{';
        bytes[54] = (byte) '\227';
        bytes[55] = (byte) '5';
        bytes[56] = (byte) '\003';
        bytes[57] = (byte) '\321';
        bytes[58] = (byte) '\362';
        bytes[59] = (byte) '2';
        bytes[60] = (byte) '\337';
        bytes[61] = (byte) '\275';
        bytes[62] = (byte) 'a';
        bytes[63] = (byte) '\211';
        bytes[64] = (byte) '9';
        bytes[65] = (byte) 's';
        bytes[66] = (byte) 'P';
        bytes[68] = (byte) '\345';
        bytes[69] = (byte) 'K';
        bytes[70] = (byte) '\247';
        bytes[71] = (byte) 'a';
        bytes[72] = (byte) 's';
        bytes[73] = (byte) '\201';
        bytes[74] = (byte) '\302';
        bytes[75] = (byte) '\016';
        bytes[76] = (byte) '\017';
        bytes[77] = (byte) 'M';
        bytes[78] = (byte) '\261';
        bytes[79] = (byte) '\205';
        bytes[80] = (byte) 'i';
        bytes[81] = (byte) '#';
        bytes[82] = (byte) ' ';
        bytes[83] = (byte) 'L';
        bytes[84] = (byte) '\325';
        bytes[85] = (byte) '\233';
        bytes[86] = (byte) 'w';
        bytes[87] = (byte) '\355';
        bytes[88] = (byte) '\243';
        bytes[89] = (byte) '\261';
        bytes[90] = (byte) '\222';
        bytes[91] = (byte) '\244';
        bytes[92] = (byte) '\177';
        bytes[93] = (byte) '\035';
        bytes[94] = (byte) '\201';
        bytes[95] = (byte) 'S';
        bytes[96] = (byte) '\231';
        bytes[97] = (byte) '\323';
        bytes[98] = (byte) '\360';
        bytes[99] = (byte) 'z';
        bytes[100] = (byte) '\205';
        bytes[101] = (byte) '\353';
        bytes[102] = (byte) '\007';
        bytes[103] = (byte) '\267';
        bytes[104] = (byte) '\223';
        bytes[105] = (byte) 'a';
        bytes[106] = (byte) 'b';
        bytes[107] = (byte) 'P';
        bytes[108] = (byte) '\257';
        bytes[109] = (byte) '-';
        bytes[110] = (byte) '\321';
        bytes[111] = (byte) '/';
        bytes[112] = (byte) '\311';
        bytes[113] = (byte) '\203';
        bytes[114] = (byte) '\300';
        bytes[115] = (byte) '\246';
        bytes[116] = (byte) 'u';
        bytes[117] = (byte) ';';
        bytes[118] = (byte) '\327';
        bytes[119] = (byte) '\203';
        bytes[120] = (byte) '\303';
        bytes[121] = (byte) '\021';
        bytes[122] = (byte) '2';
        bytes[123] = (byte) '\020';
        bytes[124] = (byte) '\237';
        bytes[125] = (byte) '\375';
        bytes[126] = (byte) '!';
        bytes[127] = (byte) '\035';
        bytes[128] = (byte) '\371';
        bytes[129] = (byte) '\263';
        bytes[130] = (byte) '\220';
        bytes[131] = (byte) '\002';
        bytes[132] = (byte) '%';
        bytes[133] = (byte) '\013';
        bytes[134] = (byte) '\347';
        bytes[135] = (byte) '\200';
        bytes[136] = (byte) '3';
        bytes[137] = (byte) '\301';
        bytes[138] = (byte) '\002';
        bytes[139] = (byte) 'Z';
        bytes[140] = (byte) '\317';
        bytes[141] = (byte) '\215';
        bytes[142] = (byte) 'q';
        bytes[143] = (byte) '\263';
        bytes[144] = (byte) '\333';
        bytes[145] = (byte) 'c';
        bytes[146] = (byte) '`';
        bytes[147] = (byte) '\037';
        bytes[148] = (byte) 'W';
        bytes[149] = (byte) '\206';
        bytes[150] = (byte) '\267';
        bytes[151] = (byte) '[';
        bytes[152] = (byte) 'c';
        bytes[153] = (byte) '2';
        bytes[154] = (byte) 'Q';
        bytes[155] = (byte) '\025';
        bytes[156] = (byte) '?';
        bytes[157] = (byte) ']';
        bytes[158] = (byte) '\004';
        bytes[159] = (byte) '\030';
        bytes[160] = (byte) 'Y';
        bytes[161] = (byte) '\023';
        bytes[162] = (byte) '0';
        bytes[163] = (byte) 'j';
        bytes[164] = (byte) 'm';
        bytes[165] = (byte) '\253';
        bytes[166] = (byte) 'G';
        bytes[167] = (byte) '\213';
        bytes[168] = (byte) '\226';
        bytes[169] = (byte) 'f';
        bytes[170] = (byte) '\242';
        bytes[171] = (byte) 'e';
        bytes[172] = (byte) 'n';
        bytes[173] = (byte) 'N';
        bytes[174] = (byte) '\221';
        bytes[175] = (byte) 'Q';
        bytes[176] = (byte) '\210';
        bytes[177] = (byte) '\364';
        bytes[179] = (byte) '\177';
        bytes[180] = (byte) '\266';
        bytes[181] = (byte) '\271';
        bytes[182] = (byte) '\027';
        bytes[183] = (byte) '\273';
        bytes[184] = (byte) '\204';
        bytes[185] = (byte) '\370';
        bytes[186] = (byte) 'r';
        bytes[187] = (byte) '\265';
        bytes[188] = (byte) '^';
        bytes[189] = (byte) '\263';
        bytes[190] = (byte) 'B';
        bytes[191] = (byte) '3';
        // encodedStrings initialized below via decodeString
        encodedStrings = decodeString(bytes);
    }

    // Unpacks four chars of the decoded string into each int
    private static void loadTable()
    {
        String encoded = encodedStrings;
        // Integer division drops any trailing chars that do not fill a group of four.
        int count = encoded.length() / 4;
        table = new int[count];
        for (int i = 0; i < count; i++)
        {
            // Big-endian packing: the chars '\0', '\0', '\1', '\2' give (1 << 8) | 2 = 258.
            table[i] = (encoded.charAt(i * 4) << 24)
                     | (encoded.charAt(i * 4 + 1) << 16)
                     | (encoded.charAt(i * 4 + 2) << 8)
                     |  encoded.charAt(i * 4 + 3);
        }
    }

    private static int opaqueFlag = 0;

    /**
     * Declared after the static block but with no initializer, so the text stored during class
     * initialization is not overwritten when this declaration is reached.
     */
    private static String encodedStrings;

    // Decodes the packed bytes; the last two bytes hold a checksum, on mismatch an empty string is returned
    private static String decodeString(byte[] encoded)
    {
        if (opaqueFlag != opaqueFlag)
        {
            int flag = opaqueFlag;
        }

        byte[] key = {};
        // Every byte except the final two is payload. Those two are the big-endian checksum read
        // below.
        int len = encoded.length - 2;
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++)
        {
            // Each byte is XORed with the low eight bits of i * 13 and with a key byte, then
            // reduced by another key byte modulo 256. Since + binds tighter than &, the first key
            // index is (i * 7 + 3) & 15; for example i = 2 gives 17 & 15 = 1. Both key indices
            // wrap within sixteen.
            out[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 15] & 0xff) - (key[i & 15] & 0xff) & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++)
        {
            // Rolling hash that multiplies by 31 and keeps sixteen bits. Payload bytes 1 then 2
            // give 1, then 1 * 31 + 2 = 33.
            checksum = (checksum * 31 + (out[i] & 0xff)) & 0xffff;
        }

        // The stored checksum is read high byte first, so bytes 0x01, 0x02 read as 258.
        int stored = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
        if (checksum != stored)
        {
            // A mismatch returns an empty string rather than throwing.
            return "";
        }

        try
        {
            // The bytes are read as text using the charset named by the escaped literal. A failure
            // there also returns an empty string.
            return new String(out, 0, len, "\u0055\u0054\u0046-\u0038");
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
