/*
 * Marks a map point with x, y, a state byte and pending and hits counters, and tells whether it
 * lies inside the current view. The constructor scans World.units and stores the last unit whose
 * kind equals numbers[4] in the static target. Every Hotspot shares that target, and isInside
 * consults it. The static block decodes packed int constants used for the starting values, the
 * bottom margin and the comparisons.
 */
package unnamed;

public final class Hotspot
{
    public int x;
    public byte state;
    /**
     * Shared by all instances; each construction may replace it.
     */
    public static BaseUnit target;
    public int y;
    public int pending;
    public int hits;
    private static String numberData;
    private static int guard;
    private static int[] numbers;
    
    static {
        initStrings();
        initNumbers();
    }
    
    public Hotspot(final int x, final int y) {
        this.hits = Hotspot.numbers[0];
        this.state = (byte)Hotspot.numbers[0];
        this.x = x;
        this.y = y;
        // Scans the whole list, so when several units match, the last one wins; if none match,
        // target keeps its earlier value.
        for (int i = Hotspot.numbers[0]; i < World.units.size(); ++i) {
            final BaseUnit target;
            if ((target = (BaseUnit)World.units.elementAt(i)).kind == Hotspot.numbers[4]) {
                Hotspot.target = target;
            }
        }
    }
    
    public final boolean isInside() {
        if (Hotspot.guard != Hotspot.guard) {
            final int value = Hotspot.guard;
        }
        // The edges count as inside, since only values strictly beyond the view bounds fail.
        if (this.x < World.viewX) {
            return Hotspot.numbers[0] != 0;
        }
        if (this.x > World.viewX + World.viewWidth) {
            return Hotspot.numbers[0] != 0;
        }
        if (this.y < World.viewY) {
            return Hotspot.numbers[0] != 0;
        }
        // The bottom bound is extended past the view height by numbers[1].
        if (this.y > World.viewY + World.viewHeight + Hotspot.numbers[1]) {
            return Hotspot.numbers[0] != 0;
        }
        // Even inside the view, the numbers[0] result is returned when target's id equals
        // numbers[2].
        if (Hotspot.target != null && Hotspot.target.id == Hotspot.numbers[2]) {
            return Hotspot.numbers[0] != 0;
        }
        // Reached only when every check above has passed.
        return Hotspot.numbers[3] != 0;
    }
    
    // Packs every four characters of the decoded data into one int constant
    private static void initNumbers() {
        if (Hotspot.guard != Hotspot.guard) {
            final int value = Hotspot.guard;
        }
        final String data = Hotspot.numberData;
        Hotspot.numbers = new int[data.length() / 4];
        for (int i = 0; i < Hotspot.numbers.length; ++i) {
            Hotspot.numbers[i] = (data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3));
        }
    }
    
    private static void initStrings() {
        if (Hotspot.guard != Hotspot.guard) {
            final int value = Hotspot.guard;
        }
        Hotspot.numberData = decode(new byte[0]);
    }
    
    // Decodes an embedded string; yields "" when the trailing checksum does not match
    private static String decode(final byte[] array) {
        if (Hotspot.guard != Hotspot.guard) {
            final int value = Hotspot.guard;
        }
        // Same layout as the other decode helpers: the last two bytes are the expected checksum.
        final int length = array.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum;
        int expected = checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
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
}
