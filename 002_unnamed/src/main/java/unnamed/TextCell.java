/*
 * Holds one piece of text at a column and row, with active and selected flags. active starts from
 * the first packed constant. The static block decodes an embedded string and packs every four of
 * its characters into an int. The constructor reads numbers[0], so the decoded data must contain
 * at least four characters.
 */
package unnamed;

public final class TextCell
{
    public short col;
    public short row;
    public String text;
    public boolean active;
    public boolean selected;
    private static int[] numbers;
    private static String numberData;
    private static int guard;
    
    static {
        initStrings();
        initNumbers();
    }
    
    /**
     * selected keeps its default false; only active is set from a constant.
     */
    public TextCell(final String text, final short col, final short row) {
        this.active = (TextCell.numbers[0] != 0);
        this.col = col;
        this.row = row;
        this.text = text;
    }
    
    // Packs every four characters of the decoded data into one int constant
    private static void initNumbers() {
        if (TextCell.guard != TextCell.guard) {
            final int value = TextCell.guard;
        }
        final String data = TextCell.numberData;
        // Four characters per constant: a 6-character string gives one int, and the last two
        // characters are ignored.
        TextCell.numbers = new int[data.length() / 4];
        for (int j = 0; j < TextCell.numbers.length; ++j) {
            TextCell.numbers[j] = (data.charAt(j * 4) << 24 | data.charAt(j * 4 + 1) << 16 | data.charAt(j * 4 + 2) << 8 | data.charAt(j * 4 + 3));
        }
    }
    
    // Decodes an embedded string; yields "" when the trailing checksum does not match
    private static String decode(final byte[] array) {
        if (TextCell.guard != TextCell.guard) {
            final int value = TextCell.guard;
        }
        final int length = array.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        // Position term and key bytes are combined as in the other decode helpers.
        for (int j = 0; j < length; ++j) {
            decoded[j] = (byte)((array[j] & 0xFF ^ (j * 13 & 0xFF) ^ (key[j * 7 + 3 & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF) & 0xFF);
        }
        int checksum;
        int expected = checksum = 0;
        for (int k = 0; k < length; ++k) {
            checksum = checksum * 31 + (decoded[k] & 0xFF) & 0xFFFF;
        }
        expected |= (array[length] & 0xFF) << 8;
        expected |= (array[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initStrings() {
        if (TextCell.guard != TextCell.guard) {
            final int value = TextCell.guard;
        }
        // The last two bytes of the array are the checksum, so the text comes from at most four
        // payload bytes.
        TextCell.numberData = decode(new byte[] { -123, 69, -91, -110, 0, 0 });
    }
}
