/*
 * Repeatedly sends the owning Order's slot through Dispatcher while the world screen is shown,
 * spacing sends by Limits.actionDelay. It stops after owner.quantity sends, when the screen
 * changes, when the player's timedEffects list is empty after a pass, or when the thread is
 * interrupted.
 */
package unnamed;

public class RepeatTicker implements Runnable {
    /**
     * Starts at 0, so the first delay check passes at once for any ordinary delay.
     */
    private long lastTime;
    private static int[] numbers;
    private static String numberData;
    private static int opaqueCheck;
    /**
     * The Order whose slotIndex is sent and whose quantity caps the sends, set only by the
     * constructor.
     */
    private Order owner;
    
    @Override
    public final void run() {
        if(opaqueCheck != opaqueCheck) return;
        try {
            // If numbers[0] is 0 and quantity is 3, the counter reaches 1, 2 and 3 on successive
            // sends, and the third send returns.
            int counter = numbers[0];
            // As a do-while, the body runs once even with no timed effects; afterwards looping
            // continues only while timedEffects is non-empty, which can end it before quantity is
            // reached.
            do {
                // Checked on every pass, so leaving the world screen stops the loop before the
                // next send.
                if(!(MainCanvas.currentScreen instanceof World))
                    return;
                if(System.currentTimeMillis() - lastTime >= Limits.actionDelay) {
                    Dispatcher.getInstance().sendSlot(owner.slotIndex);
                    // Sleeping after the send and then stamping lastTime means consecutive sends
                    // are at least two delays apart, and between them the loop spins without
                    // sleeping.
                    Thread.sleep(Limits.actionDelay);
                    lastTime = System.currentTimeMillis();
                    counter++;
                    if(counter >= owner.quantity)
                        return;
                }
            } while(Unit.getInstance().timedEffects.size() > 0);
        } catch(InterruptedException e) {
            return;
        }
    }
    
    RepeatTicker(Order order) {
        owner = order;
    }
    
    // Unpacks four chars per int from the decoded number data
    private static void initNumbers() {
        if(opaqueCheck != opaqueCheck) return;
        String string = numberData;
        int initLength = string.length() / 4;
        numbers = new int[initLength];
        for(int i = 0; i < initLength; i++)
            numbers[i] = string.charAt(i * 4) << 24
                    | string.charAt(i * 4 + 1) << 16
                    | string.charAt(i * 4 + 2) << 8
                    | string.charAt(i * 4 + 3);
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] bytes) {
        if(opaqueCheck != opaqueCheck) return null;
        int length = bytes.length - 2;
        byte[] data = new byte[length];
        byte[] key = new byte[] {};
        for(int j = 0; j < length; j++)
            data[j] = (byte) ((bytes[j] & 255 ^ j * 13 & 255 ^ key[j * 7 + 3 & 15] & 255) - (key[j & 15] & 255) & 255);
        int checksum = 0;
        for(int j = 0; j < length; j++)
            checksum = (checksum * 31 + (data[j] & 255)) & 65535;
        if(checksum != ((bytes[length] & 255) << 8 | bytes[length + 1] & 255))
            return "";
        try {
            return new String(data, 0, length, "UTF-8");
        } catch(Exception e) {
            return "";
        }
    }
    
    private static void initStrings() {
        if(opaqueCheck != opaqueCheck) return;
        // Six bytes leave four data bytes after the two checksum bytes, which is enough for
        // exactly one int in numbers.
        numberData = decodeString(new byte[] { 115, 1, 69, 8, 0, 0 });
    }

    static {
        initStrings();
        initNumbers();
    }
}
