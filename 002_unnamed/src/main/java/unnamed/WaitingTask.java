/*
 * Runs a stationary loop, one step per performAction call. It travels to map numbers[0], stops
 * with limitMessage once the count of type numbers[2] reaches numbers[4], and walks to the fixed
 * spot (numbers[5], numbers[6]). At the spot, while pending is set, it sends the slot of the type
 * numbers[7] unit. pending is re-armed whenever the tracked count rises above lastItemCount. run
 * sets the map, channel, baseline and initial pending, and all this state is static, so instances
 * share it.
 */
package unnamed;

public class WaitingTask extends Actor {
    private static int opaqueCheck;
    private static String numberData;
    private static int[] numbers;
    private static String description;
    private static String limitMessage;
    /**
     * Whether the next use should be sent; set from numbers[3] in run and on each count rise, and
     * set from numbers[1] after a send.
     */
    private static boolean pending;
    private static int lastItemCount;
    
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
    
    @Override
    public String toString() {
        if(opaqueCheck != opaqueCheck) return null;
        return description;
    }
    
    private static void initStrings() {
        if(opaqueCheck != opaqueCheck) return;
        limitMessage = decodeString(new byte[] {});
        description = decodeString(new byte[] {});
        numberData = decodeString(new byte[] {});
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
    
    @Override
    protected void performAction() {
        if(opaqueCheck != opaqueCheck) return;
        // As in the other actors, being down is checked first, then the map, then the limit, then
        // the position.
        if(Actor.isSelfDown())
            finish(numbers[3] != 0);
        else if(targetMap == TileMap.currentMap)
            if(Unit.countUnitsOfType(numbers[2]) >= numbers[4]) {
                MainCanvas.showInfo(limitMessage);
                Game.activeTask = null;
            } else if(Unit.getInstance().posX != numbers[5]
                    || Unit.getInstance().posY != numbers[6]) {
                Dispatcher.getInstance().sendShorts(numbers[5], numbers[6]);
            } else {
                // After sending and waiting 1 s, pending takes numbers[1] != 0, which is the same
                // value run uses as the starting channel.
                if(pending) {
                    Dispatcher.getInstance().sendSlot(
                            (Unit.findUnitByType(numbers[7])).slotIndex);
                    Timer.sleep(1000L);
                    pending = numbers[1] != 0;
                }
                // Comparing against the baseline and then raising it means each rise in the count
                // re-arms pending only once.
                if(Unit.countUnitsOfType(numbers[2]) > lastItemCount) {
                    lastItemCount = Unit.countUnitsOfType(numbers[2]);
                    pending = numbers[3] != 0;
                }
            }
        else
            travel(numbers[0], numbers[8], numbers[8], numbers[8]);
    }
    
    /**
     * Must run before performAction; the baseline count taken here decides when pending is first
     * re-armed.
     */
    public void run() {
        if(opaqueCheck != opaqueCheck) return;
        super.init();
        targetMap = numbers[0];
        channelIndex = numbers[1];
        lastItemCount = Unit.countUnitsOfType(numbers[2]);
        pending = numbers[3] != 0;
    }
    
    static {
        initStrings();
        initNumbers();
    }
}
