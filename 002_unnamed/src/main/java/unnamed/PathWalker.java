/*
 * Drives a repeating gather loop over fixed path points, one step per performAction call. Each
 * call either finishes when the player is down, travels to map numbers[10], stops the task once
 * the count of unit type numbers[11] reaches numbers[12], walks toward the current path point, or,
 * when standing on it, selects matching idle objects and advances when the count rises.
 * pathX/pathY and objectX/objectY are parallel arrays built by the constructor from the static
 * numbers table and read at the static pathIndex. run must be called first so the target map,
 * channel and baseline count are set. pathIndex and lastItemCount are static, so every instance
 * shares them.
 */
package unnamed;

public class PathWalker extends Actor {
    /**
     * X coordinates of the path points, paired by index with pathY and read at pathIndex.
     */
    private int[] pathX;
    private static int[] numbers;
    private static String limitMessage;
    /**
     * Static, so the path position is shared by every instance and is not reset by constructing a
     * new one; only the static block and performAction change it.
     */
    private static int pathIndex;
    private static String numberData;
    private static int opaqueCheck;
    private int[] pathY;
    /**
     * X coordinates that a selected object's target must equal, paired by index with objectY and
     * the path arrays.
     */
    private int[] objectX;
    private int[] objectY;
    private static String description;
    /**
     * Count of the tracked unit type seen last; a higher count is the signal to move on.
     */
    private static int lastItemCount;
    
    /**
     * Scans World.objects from numbers[1] and, for each non-null, inactive MovingObject of
     * category numbers[11] whose target matches the current object coordinates, makes it the
     * selection and sends its typeId; with several matches each is sent and the last stays
     * selected.
     */
    void selectSpotObjects() {
        if(opaqueCheck != opaqueCheck) return;
        for(int i = numbers[1]; i < World.objects.size(); i++) {
            MovingObject object;
            if((object = (MovingObject)World.objects
                    .elementAt(i)) != null && !object.active
                    && object.kind.category == numbers[11]
                    && object.targetX == objectX[pathIndex]
                    && object.targetY == objectY[pathIndex]) {
                Unit.getInstance().selection = object;
                Dispatcher.getInstance().sendTargetId(object.typeId);
            }
        }
    }
    
    @Override
    public String toString() {
        if(opaqueCheck != opaqueCheck) return null;
        return description;
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] bytes) {
        if(opaqueCheck != opaqueCheck) return null;
        int length = bytes.length - 2;
        byte[] data = new byte[length];
        byte[] key = new byte[] {};
        // Key indices are masked with 15, so they stay within 0 to 15; each byte is XORed with
        // j*13 and one key byte, then has another key byte subtracted, all modulo 256.
        for(int j = 0; j < length; j++)
            data[j] = (byte) ((bytes[j] & 255 ^ j * 13 & 255 ^ key[j * 7 + 3 & 15] & 255) - (key[j & 15] & 255) & 255);
        int checksum = 0;
        for(int j = 0; j < length; j++)
            checksum = (checksum * 31 + (data[j] & 255)) & 65535;
        // The final two bytes are read as a big-endian 16-bit value and compared with a rolling
        // hash (times 31, masked to 16 bits) of the decoded data.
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
        // Branches are checked in this order, so being down outranks the map check, and the limit
        // check outranks movement.
        if(Actor.isSelfDown())
            finish(numbers[3] != 0);
        else if(targetMap == TileMap.currentMap)
            if(Unit.countUnitsOfType(numbers[11]) >= numbers[12]) {
                // Clearing Game.activeTask ends the task after the message, so no further steps
                // run.
                MainCanvas.showInfo(limitMessage);
                Game.activeTask = null;
            } else if(Unit.getInstance().posX != pathX[pathIndex]
                    || Unit.getInstance().posY != pathY[pathIndex]) {
                // Not on the point yet, so its coordinates are sent; the next call checks the
                // position again and resends until the unit arrives.
                Dispatcher.getInstance().sendShorts(pathX[pathIndex], pathY[pathIndex]);
            } else {
                selectSpotObjects();
                // The baseline is refreshed before pathIndex moves, so one rise in the count
                // advances exactly one point.
                if(Unit.countUnitsOfType(numbers[11]) > lastItemCount) {
                    lastItemCount = Unit.countUnitsOfType(numbers[11]);
                    pathIndex += numbers[3];
                    // With a path of length n, stepping from n-1 to n wraps the index to
                    // numbers[1] and steps channelIndex; if the channel passes numbers[13] it also
                    // wraps to numbers[1] before being sent.
                    if(pathIndex >= pathX.length) {
                        pathIndex = numbers[1];
                        channelIndex += numbers[3];
                        if(channelIndex > numbers[13])
                            channelIndex = numbers[1];
                        Dispatcher.getInstance().sendChannel(channelIndex);
                    }
                }
            }
        else
            travel(numbers[10], numbers[14], numbers[14], numbers[14]);
    }
    
    /**
     * Must run before performAction: it sets the target map and starting channel and records the
     * current count, so only later increases advance the path.
     */
    public void run() {
        if(opaqueCheck != opaqueCheck) return;
        super.init();
        targetMap = numbers[10];
        channelIndex = numbers[1];
        lastItemCount = Unit.countUnitsOfType(numbers[11]);
    }
    
    // Unpacks four chars per int from the decoded number data
    private static void initNumbers() {
        if(opaqueCheck != opaqueCheck) return;
        String string = numberData;
        // Integer division drops any trailing one to three chars.
        int initLength = string.length() / 4;
        numbers = new int[initLength];
        // Chars i*4 to i*4+3 are shifted by 24, 16, 8 and 0 and ORed, with the first char in the
        // highest position.
        for(int i = 0; i < initLength; i++)
            numbers[i] = string.charAt(i * 4) << 24
                    | string.charAt(i * 4 + 1) << 16
                    | string.charAt(i * 4 + 2) << 8
                    | string.charAt(i * 4 + 3);
    }
    
    private static void initStrings() {
        if(opaqueCheck != opaqueCheck) return;
        limitMessage = decodeString(new byte[] {});
        description = decodeString(new byte[] {});
        numberData = decodeString(new byte[] {});
    }
    
    public PathWalker() {
        // Each array has numbers[0] elements, and only slots numbers[1] and numbers[3] are set;
        // pathY and objectY both take numbers[5] in their first set slot.
        int[] is = new int[numbers[0]];
        is[numbers[1]] = numbers[2];
        is[numbers[3]] = numbers[4];
        pathX = is;
        is = new int[numbers[0]];
        is[numbers[1]] = numbers[5];
        is[numbers[3]] = numbers[6];
        pathY = is;
        is = new int[numbers[0]];
        is[numbers[1]] = numbers[7];
        is[numbers[3]] = numbers[8];
        objectX = is;
        is = new int[numbers[0]];
        is[numbers[1]] = numbers[5];
        is[numbers[3]] = numbers[9];
        objectY = is;
    }
    
    static {
        // initStrings must run before initNumbers, which reads numberData, and numbers must exist
        // before pathIndex or any constructor uses it.
        initStrings();
        initNumbers();
        pathIndex = numbers[1];
    }
}
