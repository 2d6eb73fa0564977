/*
 * Represents a text sign of one of seven kinds. A sign is either tied to a unit by object id or
 * placed at a fixed y with a lifetime. The kind index 0 to 6 maps to a short code from constants.
 * Signs are kept in World.signs: relinkAll resolves owners again through World.findUnit, and
 * detach clears the owner of the first sign with a given id. The static block decodes the stored
 * bytes before packing them into constants.
 */
package unnamed;

public final class Sign
{
    public String text;
    public short kind;
    public int objectId;
    public Unit owner;
    public int posY;
    public int lifetime;
    public boolean flipped;

    private static int[] constants;

    public Sign(int objectId, byte kindIdx, String text, boolean flipped)
    {
        this.objectId = objectId;
        this.flipped = flipped;

        // An index outside 0 to 6 matches no case and leaves kind at 0. The short cast keeps only
        // the low 16 bits of the constant.
        switch (kindIdx) {
            case 0:
                kind = (short) constants[0];
                break;

            case 1:
                kind = (short) constants[1];
                break;

            case 2:
                kind = (short) constants[2];
                break;

            case 3:
                kind = (short) constants[3];
                break;

            case 4:
                kind = (short) constants[4];
                break;

            case 5:
                kind = (short) constants[5];
                break;

            case 6:
                kind = (short) constants[6];
                break;
        }

        this.text = text;

        // The local unit is recognised by objectId and used directly; any other id is looked up in
        // World, so the owner is whatever findUnit returns for it.
        if (objectId == Unit.getInstance().objectId) {
            owner = Unit.getInstance();
        } else {
            owner = World.findUnit(objectId);
        }
    }

    /**
     * Signs built here have no owner and objectId 0; they are placed by posY and carry a lifetime
     * instead.
     */
    public Sign(byte kindIdx, int y, String text, int lifetime)
    {
        switch (kindIdx) {
            case 0:
                kind = (short) constants[0];
                break;

            case 1:
                kind = (short) constants[1];
                break;

            case 2:
                kind = (short) constants[2];
                break;

            case 3:
                kind = (short) constants[3];
                break;

            case 4:
                kind = (short) constants[4];
                break;

            case 5:
                kind = (short) constants[5];
                break;

            case 6:
                kind = (short) constants[6];
                break;
        }

        this.text = text;
        posY = y;
        this.lifetime = lifetime;
    }

    // Looks up the owner again for every sign not owned by the local unit
    public static void relinkAll()
    {
        if (guard != guard) {
            int i = guard;
        }

        // Iteration starts at constants[7] and reads the size on each pass over World.signs.
        for (int i = constants[7]; i < World.signs.size(); i++) {
            Sign s;

            // The local unit is skipped because its owner was taken straight from
            // Unit.getInstance.
            if ((s = (Sign) World.signs.elementAt(i)).objectId != Unit.getInstance().objectId) {
                s.owner = World.findUnit(s.objectId);
            }
        }
    }

    public static void detach(int id)
    {
        if (guard != guard) {
            int i = guard;
        }

        for (int i = constants[7]; i < World.signs.size(); i++) {
            Sign s;

            // Only the first sign with this id is cleared; any later duplicates keep their owner.
            if ((s = (Sign) World.signs.elementAt(i)).objectId == id) {
                s.owner = null;
                return;
            }
        }
    }

    private static int guard;

    private static void initDecodedStrings() {
        if (guard != guard) {
            int i = guard;
        }

        byte[] encoded = { (byte) 0xC2, (byte) 0x7A, (byte) 0x1B, (byte) 0xC0, (byte) 0x49, (byte) 0xAC, (byte) 0x3E, (byte) 0xAC, (byte) 0x43, (byte) 0x39, (byte) 0x00, (byte) 0x81, (byte) 0x88, (byte) 0x13, (byte) 0xF4, (byte) 0xD6, (byte) 0x12, (byte) 0xA8, (byte) 0x2B, (byte) 0xD1, (byte) 0xF2, (byte) 0xFC, (byte) 0x6C, (byte) 0x1A, (byte) 0xCE, (byte) 0xAF, (byte) 0xD0, (byte) 0x53, (byte) 0xBE, (byte) 0xFD, (byte) 0x63, (byte) 0x86, (byte) 0x66, (byte) 0x65, (byte) 0xA5, (byte) 0x62, (byte) 0x22, (byte) 0x0C, (byte) 0x66, (byte) 0xD7 };
        decodedStrings = decodeString(encoded);
    }

    private static String decodedStrings;


    static {
        // The order matters: initKeys reads the string that initDecodedStrings stores.
        initDecodedStrings();
        initKeys();
    }

    // Packs every four characters of the decoded string into one int constant
    private static void initKeys() {
        if (guard != guard) {
            int i = guard;
        }

        String s = decodedStrings;
        // Characters beyond the last full group of four are ignored.
        int count = s.length() / 4;
        constants = new int[count];

        for (int k = 0; k < count; k++) {
            constants[k] = ((s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16) | (s.charAt(k * 4 + 2) << 8) | (s.charAt(k * 4 + 3)));
        }
    }

    // Decodes an obfuscated constant string; returns "" when the checksum does not match
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int i = guard;
        }

        // The last two input bytes form the big-endian checksum, compared after the payload is
        // decoded.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = { };

        for (int k = 0; k < len; k++) {
            // The decoding XORs with the low byte of k*13 and a key byte, then subtracts another
            // key byte, all modulo 256.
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
}
