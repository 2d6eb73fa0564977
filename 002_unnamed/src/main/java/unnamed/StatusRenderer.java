package unnamed;

/**
 * Draws in-world status lines (unit counts and values of the current unit).
 */
public final class StatusRenderer {

    private static int opaqueDummy;
    private static int[] numConstants;
    private static String constantsData;
    private static String countsPrefix;
    private static String separator;
    private static String hpLabel;
    private static String healthPrefix;
    private static String timeLabel;
    
    static {
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        if(opaqueDummy != opaqueDummy) {
            int _dummy = opaqueDummy;
        }
        countsPrefix = decodeString(new byte[]{});
        separator = decodeString(new byte[]{});
        hpLabel = decodeString(new byte[]{});
        healthPrefix = decodeString(new byte[]{});
        timeLabel = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if(opaqueDummy != opaqueDummy) {
            int _dummy = opaqueDummy;
        }
        String data = constantsData;
        int count = data.length() / 4;
        numConstants = new int[count];
        for(int i = 0; i < count; ++i) {
            numConstants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    private static BaseUnit getItemAt(LockedVector v, int idx) {
        if(opaqueDummy != opaqueDummy) {
            int _dummy = opaqueDummy;
        }
        try{
            return (BaseUnit)v.elementAt(idx);
        }
        catch (RuntimeException ex) {
            return null;
        }
    }

    private static String decodeString(byte[] encoded) {
        if(opaqueDummy != opaqueDummy) {
            int _dummy = opaqueDummy;
        }
        int encodedLength = encoded.length - 2;
        byte[] output = new byte[encodedLength];
        byte[] key = {};
        for(int i = 0; i < encodedLength; ++i) {
            output[i] = (byte)((((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for(int i = 0; i < encodedLength; ++i) {
            checksum = checksum * 31 + (output[i] & 0xFF) & 0xFFFF;
        }
        if(checksum != (((encoded[encodedLength] & 0xFF) << 8) | (encoded[encodedLength + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(output, 0, encodedLength, "UTF-8");
        }
        catch(Exception _ex) {
            return "";
        }
    }

    public static int drawStatus(ScaledGraphics g, int x, int y) {
        if(opaqueDummy != opaqueDummy) {
            int _dummy = opaqueDummy;
        }
        int playerUnits = numConstants[0];
        int bonusUnits = numConstants[0];
        int enemyUnits = numConstants[0];
        LockedVector units = World.units;
        if(g == null || units == null) {
            return y;
        }
        for(int i = numConstants[0]; i < units.size(); ++i) {
            BaseUnit u;
            if((u = getItemAt(units, i)) != null && u.hp > 0 && u.id != 0 && u.id != numConstants[1]) {
                if(u.iconType == 0) {
                    ++playerUnits;
                }
                else if(u.iconType == numConstants[1]) {
                    ++bonusUnits;
                }
                else if(u.iconType == numConstants[2]) {
                    ++enemyUnits;
                }
            }
        }
        StringBuffer buf;
        (buf = new StringBuffer(countsPrefix)).append(playerUnits).append(separator);
        buf.append(bonusUnits).append(separator);
        buf.append(enemyUnits);
        y += 12;
        BitmapFont.dotFont.drawOutlinedString(g, buf.toString(), x, y, numConstants[0], BitmapFont.accentFont);
        Unit heroUnit;
        Unit heroParent;
        if((heroParent = (heroUnit = Unit.getInstance()) == null ? null : heroUnit.parent) != null) {
            int hp = numConstants[0];
            if(heroUnit.slots != null) {
                for(int i = numConstants[0]; i < heroUnit.slots.length; ++i) {
                    Order _hpSlot;
                    if((_hpSlot = heroUnit.slots[i]) != null && _hpSlot.template != null && _hpSlot.template.category == numConstants[3]) {
                        hp += _hpSlot.quantity;
                    }
                }
            }
            int seconds = numConstants[0];
            int now = (int)(System.currentTimeMillis() / 1000L);
            if(heroParent.timedEffects != null) {
                for(int i = numConstants[0]; i < heroParent.timedEffects.size(); ++i) {
                    Tile hpPhysUpgrade;
                    if((hpPhysUpgrade = (Tile)heroParent.timedEffects.elementAt(i)) != null && hpPhysUpgrade.image != null
                            && hpPhysUpgrade.image.kind == 0) {
                        // a small value is a relative offset; turn it into an absolute start time
                        if(hpPhysUpgrade.startTime < numConstants[4]) {
                            hpPhysUpgrade.startTime = now - hpPhysUpgrade.startTime;
                        }
                        if((seconds = hpPhysUpgrade.duration - (now - hpPhysUpgrade.startTime)) < 0) {
                            seconds = numConstants[0];
                        }
                        break;
                    }
                }
            }
            y += 12;
            BitmapFont.dotFont.drawOutlinedString(g, hpLabel.concat(String.valueOf(hp)), x, y, numConstants[0], BitmapFont.accentFont);
            y += 12;
            BitmapFont.dotFont.drawOutlinedString(g, new StringBuilder(healthPrefix)
                    .append(heroParent.hp)
                    .append("/")
                    .append(heroParent.maxHp).toString(), x, y, numConstants[0], BitmapFont.accentFont);
            y += 12;
            BitmapFont.dotFont.drawOutlinedString(g, new StringBuilder(timeLabel).append(GameUtils.formatTime(seconds)).toString(), x, y, numConstants[0], BitmapFont.accentFont);
        }
        return y;
    }
}
