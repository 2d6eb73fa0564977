/*
 * Performs one step of a use-then-interact routine per performAction call. The player's hp at or
 * below 0 finishes it, and if Unit.findIndexByType(numbers[1]) differs from numbers[2] it shows
 * failMessage and clears the task. Otherwise, if findIndexByType(numbers[3]) differs from
 * numbers[2], it moves next to world unit numbers[4] and sends the slot of type numbers[3]; if
 * not, it interacts with that unit. begin must be called before the first step.
 */
package unnamed;

public class ResultAction extends Actor {
    private static int[] numbers;
    private static String description;
    private static String numberData;
    private static int opaqueCheck;
    private static String failMessage;
    
    @Override
    protected void performAction() {
        if(opaqueCheck != opaqueCheck) return;
        // The hp check comes first, so it outranks every other branch.
        if(Unit.getInstance().hp <= 0)
            finish(numbers[0] != 0);
        else if(Unit.getInstance().findIndexByType(numbers[1]) != numbers[2]) {
            MainCanvas.showInfo(failMessage);
            Game.activeTask = null;
        } else if(Unit.getInstance().findIndexByType(numbers[3]) != numbers[2]) {
            // Moves to world unit numbers[4], offset vertically by numbers[6], and waits 500 ms
            // before sending the slot of the type numbers[3] unit; the 2.5 s pause after that
            // paces the next call.
            Dispatcher.getInstance().sendShorts(World.findUnit(numbers[4]).posX,
                    World.findUnit(numbers[4]).posY + numbers[6]);
            Timer.sleep(500L);
            Dispatcher.getInstance().sendSlot(
                    Unit.findUnitByType(numbers[3]).slotIndex);
            Timer.sleep(2500L);
        } else {
            // The interaction is applied locally and also sent, with numbers[4] and numbers[5]
            // twice in each call, then a 1 s pause.
            World.interact(numbers[4], numbers[5], numbers[5]);
            Dispatcher.getInstance().sendBytesSpare(numbers[4], numbers[5], numbers[5]);
            Timer.sleep(1000L);
        }
    }
    
    @Override
    public String toString() {
        if(opaqueCheck != opaqueCheck) return null;
        return description;
    }
    
    private static void initStrings() {
        if(opaqueCheck != opaqueCheck) return;
        failMessage = decodeString(new byte[] {});
        description = decodeString(new byte[] {});
        numberData = decodeString(new byte[] {});
    }
    
    /**
     * Only calls Actor.init; unlike the other actors it sets no map, channel or baseline count.
     */
    public final void begin() {
        if(opaqueCheck != opaqueCheck) return;
        super.init();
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

    static {
        // Order matters: initNumbers reads the numberData that initStrings sets.
        initStrings();
        initNumbers();
    }
}
