/*
 * Holds an int array of sprite slots whose length comes from the first entry of a table that is
 * decoded and unpacked once, when the class initializes. The static block decodes the packed
 * bytes, and then loadSizes groups the text four chars per int.
 */
package unnamed;

// Sprite set component
public final class SpriteSet
{

    /**
     * Sprite identifiers by slot. Chaser reads frames[frameMap[frame]], so the length must exceed
     * every value that frameMap holds.
     */
    public int[] frames;

    public SpriteSet()
    {
        frames = new int[sizes[0]];
    }
    private static int[] sizes;
    private static String encodedTable;
    private static int opaqueSeed = 0;

    static
    {
        // Decoding must come first because loadSizes reads encodedTable.
        initEncodedTable();
        loadSizes();
    }

    // Unpacks four chars of the decoded string into each int
    private static void loadSizes()
    {
        String encoded = encodedTable;
        int count = encoded.length() / 4;
        sizes = new int[count];
        for (int i = 0; i < count; i++)
        {
            sizes[i] = (encoded.charAt(i * 4) << 24)
                     | (encoded.charAt(i * 4 + 1) << 16)
                     | (encoded.charAt(i * 4 + 2) << 8)
                     |  encoded.charAt(i * 4 + 3);
        }
    }

    private static void initEncodedTable()
    {
        byte[] bytes = null;
        // Four payload bytes plus a two-byte checksum. Slot 4 keeps the default zero.
        bytes = new byte[6];
        bytes[0] = (byte) '\013';
        bytes[1] = (byte) '\216';
        bytes[2] = (byte) '\362';
        bytes[3] = (byte) ' ';
        bytes[5] = (byte) '\003';
        encodedTable = decodeBytes(bytes);
    }

    // Decodes the packed bytes; the last two bytes hold a checksum, on mismatch an empty string is returned
    private static String decodeBytes(byte[] encoded)
    {
        if (opaqueSeed != opaqueSeed)
        {
            int seed = opaqueSeed;
        }

        byte[] key = {};
        int len = encoded.length - 2;
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++)
        {
            out[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 15] & 0xff) - (key[i & 15] & 0xff) & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++)
        {
            checksum = (checksum * 31 + (out[i] & 0xff)) & 0xffff;
        }

        int stored = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
        if (checksum != stored)
        {
            return "";
        }

        try
        {
            return new String(out, 0, len, "\u0055\u0054\u0046-\u0038");
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
