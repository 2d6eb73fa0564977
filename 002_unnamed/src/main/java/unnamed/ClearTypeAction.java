/*
 * Game action that, unless the player's unit is down, moves toward a looked-up unit when it is too
 * far away, sends a mode, and cancels the player's filled order slots. It cancels either every
 * filled slot or only those whose template category equals targetType. The static block decodes a
 * label and a string of packed int constants once, and performAction reads its thresholds and
 * lookup arguments from those constants by index. After the sweep it waits one second and clears
 * Game.pendingAction.
 */
package unnamed;

public class ClearTypeAction extends Actor
{
    private static String label;
    private static String numberData;
    /**
     * Filled by initNumbers from numberData. performAction reads indexes 0 to 4, so the decoded
     * data must hold at least 20 characters.
     */
    private static int[] numbers;
    private int targetType;
    private static int guard;
    
    static {
        // Order matters: initNumbers reads numberData, which initStrings must set first.
        initStrings();
        initNumbers();
    }
    
    /**
     * When targetType equals numbers[4], every filled slot is cancelled; any other value is
     * compared with each slot's template category.
     */
    public ClearTypeAction(final int targetType) {
        this.init();
        this.targetType = targetType;
    }
    
    // Packs every four characters of the decoded data into one int constant
    private static void initNumbers() {
        if (ClearTypeAction.guard != ClearTypeAction.guard) {
            final int value = ClearTypeAction.guard;
        }
        final String data = ClearTypeAction.numberData;
        // Integer division drops up to three trailing characters. Each char is shifted into place,
        // so chars 0, 1, 2, 3 pack to 0x00010203, which is 66051.
        ClearTypeAction.numbers = new int[data.length() / 4];
        for (int i = 0; i < ClearTypeAction.numbers.length; ++i) {
            ClearTypeAction.numbers[i] = (data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3));
        }
    }
    
    private static void initStrings() {
        if (ClearTypeAction.guard != ClearTypeAction.guard) {
            final int value = ClearTypeAction.guard;
        }
        ClearTypeAction.label = decode(new byte[] { -120, -55, -122, -112, -66, 21, -90, -127, -43, 66, -120, 0, -9 });
        ClearTypeAction.numberData = decode(new byte[0]);
    }
    
    // Decodes an embedded string; yields "" when the trailing checksum does not match
    private static String decode(final byte[] array) {
        if (ClearTypeAction.guard != ClearTypeAction.guard) {
            final int value = ClearTypeAction.guard;
        }
        // The final two bytes hold a big-endian 16-bit checksum, so only the bytes before them are
        // payload.
        final int length = array.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = new byte[16];
        key[0] = 69;
        key[1] = 94;
        key[2] = 8;
        key[4] = -78;
        key[5] = -78;
        key[6] = -122;
        key[7] = -41;
        key[8] = 18;
        key[9] = -124;
        key[10] = -5;
        key[11] = 78;
        key[12] = -123;
        key[13] = -94;
        key[14] = -72;
        key[15] = -84;
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with i*13 cut to 8 bits and with the key byte at (i*7+3) mod 16.
            // The key byte at i mod 16 is then subtracted modulo 256. For i=2 the position term is
            // 26, and key indexes 1 and 2 are used.
            decoded[i] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum;
        int expected = checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Rolling hash: multiply by 31, add the byte, and keep the low 16 bits each step.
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
    
    @Override
    protected void performAction() {
        if (ClearTypeAction.guard != ClearTypeAction.guard) {
            final int value = ClearTypeAction.guard;
        }
        // While the unit is down nothing is sent; only the completion flag is set, and
        // pendingAction is left as it is.
        if (isDown(Unit.getInstance())) {
            this.setComplete((ClearTypeAction.numbers[0] != 0));
            return;
        }
        // A move is sent only when the unit found by World.findUnit(numbers[1]) exists and is
        // farther than numbers[2] along x or along y. findUnit is called again for every
        // coordinate it reads.
        if (World.findUnit(ClearTypeAction.numbers[1]) != null && (Math.abs(World.findUnit(ClearTypeAction.numbers[1]).posX - Unit.getInstance().posX) > ClearTypeAction.numbers[2] || Math.abs(World.findUnit(ClearTypeAction.numbers[1]).posY - Unit.getInstance().posY) > ClearTypeAction.numbers[2])) {
            Dispatcher.getInstance().sendShorts(World.findUnit(ClearTypeAction.numbers[1]).posX, World.findUnit(ClearTypeAction.numbers[1]).posY);
        }
        Dispatcher.getInstance().sendMode(ClearTypeAction.numbers[3]);
        // Slots are swept only when Game.getCount() is positive, starting at index numbers[0].
        if (Game.getCount() > 0) {
            for (int i = ClearTypeAction.numbers[0]; i < Unit.getInstance().slots.length; ++i) {
                final Order order;
                if (this.targetType == ClearTypeAction.numbers[4]) {
                    if ((order = Unit.getInstance().slots[i]) != null) {
                        Dispatcher.getInstance().cancelSlot(order.slotIndex);
                        // Waits 10 ms after each cancel request before looking at the next slot.
                        Timer.sleep(10L);
                    }
                }
                else if ((order = Unit.getInstance().slots[i]) != null && order.template.category == this.targetType) {
                    Dispatcher.getInstance().cancelSlot(order.slotIndex);
                    Timer.sleep(10L);
                }
            }
        }
        Timer.sleep(1000L);
        // Runs only on the path that was not cut short by the down check, and only after the
        // one-second wait.
        Game.pendingAction = null;
    }
    
    @Override
    public String toString() {
        if (ClearTypeAction.guard != ClearTypeAction.guard) {
            final int value = ClearTypeAction.guard;
        }
        return ClearTypeAction.label;
    }
}
