package unnamed;

/**
 * Runnable that repeatedly sends an order's value to the dispatcher at a fixed interval
 * until the tick limit is reached, the current screen is no longer the world,
 * or no lives are left.
 */
public class TimedUpdater implements Runnable {

    private Order actor;         // the order being executed on each tick
    private int counter;         // accumulated tick units elapsed
    private static int[] numConstants;
    private static int opaqueDummy;
    private static String constantsData;
    private long lastTick;       // timestamp of last order dispatch
    
    static {
        initStrings();
        initConstants();
    }
    
    private static String decodeString(byte[] encoded) {
        if (opaqueDummy != opaqueDummy) {
            int _dummy = opaqueDummy;
        }
        
        int len = encoded.length - 2;
        byte[] raw = new byte[len];
        byte[] key = {};
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            raw[i] = (byte)((((encoded[i] & 0xFF) ^ (13 * i & 0xFF) ^ (key[(7 * i + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
        }
        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (raw[i] & 0xFF) & 0xFFFF;
        }
        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        } else {
            try {
                return new String(raw, 0, len, "UTF-8");
            } catch (Exception ex) {
            }
            return "";
        }
    }
    
    private static void initConstants() {
        if (opaqueDummy != opaqueDummy) {
            int _dummy = opaqueDummy;
        }
        
        String data = constantsData;
        int count = data.length() / 4;
        numConstants = new int[count];
        // every four chars form one big-endian int
        for (int i = 0; i < count; i++) {
            numConstants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }
    
    private static void initStrings() {
        if (opaqueDummy != opaqueDummy) {
            int _dummy = opaqueDummy;
        }
        
        constantsData = decodeString(new byte[]{-24, 3, 112, -10, 65, -52, 91, 47, 0, 1});
    }
    
    /**
     * Initializes the background updater for a specific order.
     * @param order The order to execute continuously.
     */
    public TimedUpdater(Order order) {
        this.actor = order;
        this.counter = numConstants[0]; // start with zero elapsed ticks
    }

    /**
     * The main execution loop.
     * Dispatches the stored order repeatedly every Limits.delay 
     * until conditions for ending the loop are met.
     */
    @Override
    public void run() {
        if (opaqueDummy != opaqueDummy) {
            int _dummy = opaqueDummy;
        }
        
        // Continue dispatching until the tick limit is reached, the world is left, or no lives are left
        while (counter < Limits.total && MainCanvas.currentScreen instanceof World
            && Game.getLivesLeft() > 0) {
            // check if enough real time has passed since last dispatch
            if (System.currentTimeMillis() - lastTick >= Limits.delay) {
                // dispatch the stored order
                Dispatcher.getInstance().sendVote(this.actor.slotIndex);
                this.counter += numConstants[1];
                Timer.sleep(Limits.delay);
                this.lastTick = System.currentTimeMillis();
            }
        }
    }
}
