/*
 * Holds static helpers for the game-side automation, and it prepares its tables when the class
 * loads. It decodes its string table first and then derives an int table from it, and every other
 * method reads that int table for loop starts, flags, fallbacks and return values. save and load
 * write and read one record under recordName: a fixed sequence of Unit option fields, the two
 * short lists in Game, then trailing flags. The remaining helpers search World's signs, moving
 * objects and units, send item packets through Dispatcher, parse integers with a fallback, and
 * report results through MainCanvas.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

public class Timer {

    /**
     * Set once during class loading from whether constants[0] is nonzero.
     */
    public static boolean active;

    private static int guard;

    // Encrypted string constants
    static private String constantsText, positivePrefix, negativePrefix, recordName;
    // Program constants
    static private int constants[];

    static {
        // initStrings must run first, because initConstants builds the int table from
        // constantsText.
        initStrings();
        initConstants();
        active = (constants[0] != 0);
    }

    static private void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        // These two prefixes are put before the message that report shows, one for a true result
        // and one for a false one.
        positivePrefix = decode(new byte[]{});
        negativePrefix = decode(new byte[]{});
        byte[] data = new byte[14];
        data[0] = 39;
        data[1] = 89;
        data[2] = -103;
        data[3] = -69;
        data[4] = 49;
        data[5] = -5;
        data[6] = -6;
        data[7] = 35;
        data[8] = 6;
        data[10] = 16;
        data[11] = -83;
        data[12] = -66;
        data[13] = -32;
        // save and load both use this record name, so the two stay on the same stored record.
        recordName = decode(data);
        constantsText = decode(new byte[]{});
    }

    // Decodes a string and checks it against the 16-bit checksum stored in its last two bytes
    static private String decode(byte data[]) {
        if (guard != guard) {
            int i = guard;
        }
        int length = data.length - 2;
        byte text[] = new byte[length];
        byte key[] = new byte[]{};

        for (int i = 0; i < length; i++) {
            // Since + binds tighter than &, the first key index is (i*7+3)&0x0F, so both indexes
            // wrap every 16 bytes; for i = 2 the byte is XORed with 26 and key[1], then key[2] is
            // subtracted modulo 256.
            text[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff)) ^ (key[i*7 + 3 & 0x0F] & 0xff)) - (key[i & 0x0F] & 0xff) & 0xff);
        }

        int actualCrc = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash h = h*31 + byte, kept to 16 bits; for example, decoded bytes 1 and 2
            // give 31*1 + 2 = 33.
            actualCrc = (((actualCrc * 31) + ((int) text[i] & 0xff)) & 0xffff);
        }
        // The expected checksum is stored big-endian in the two bytes after the text.
        int expectedCrc = (data[length] & 0xff) << 8 | data[length+1] & 0xff;

        if (actualCrc != expectedCrc) {
            // A checksum mismatch or a failed UTF-8 conversion yields an empty string rather than
            // an exception.
            return "";
        }
        try {
            return new String(text, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Writes the fields in exactly the order load reads them back; a field added here must be
     * added at the same position in load, or every later value is read misaligned.
     */
    static public void save() {
        if (guard != guard) {
            int i = guard;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeBoolean(Unit.fullscreen);
            dos.writeInt(Unit.fps);
            dos.writeBoolean(Unit.hud);
            dos.writeInt(Unit.resIndex);
            dos.writeBoolean(Unit.enabled);
            dos.writeInt(Unit.fsaa);
            dos.writeBoolean(Unit.smooth);
            dos.writeBoolean(Unit.allowTeleport);
            dos.writeBoolean(Unit.mouse);
            dos.writeInt(Unit.volume);
            dos.writeBoolean(Unit.shortcuts);
            dos.writeInt(Unit.sensitivity);
            dos.writeBoolean(Unit.gamepad);
            dos.writeInt(Unit.ambient);
            dos.writeBoolean(Unit.pvp);
            dos.writeInt(Unit.difficulty);
            dos.writeBoolean(Unit.showEffects);
            dos.writeBoolean(Unit.showNames);
            dos.writeBoolean(Unit.finishOnStop);
            dos.writeBoolean(Unit.autoAccept);
            dos.writeBoolean(Unit.autoReply);
            dos.writeBoolean(Unit.hideOthers);
            dos.writeBoolean(Unit.lowGraphics);
            dos.writeBoolean(Unit.skipDialogs);
            dos.writeBoolean(Unit.modeAttack);
            dos.writeBoolean(Unit.modeDefend);
            dos.writeBoolean(Unit.modeSupport);
            dos.writeBoolean(Unit.autoRevive);
            dos.writeBoolean(Unit.autoApplyQueuedSkill);
            // The written count is constants[0] plus the number of non-negative entries from that
            // index on, and the loop below writes exactly those entries, which load reads back by
            // the same count.
            int count = constants[0];
            for(int i = constants[0]; i < Game.primaryTypes.length; i++) {
                if (Game.primaryTypes[i] >= 0) {
                    count++;
                }
            }
            dos.writeInt(count);
            for(int i = constants[0]; i < Game.primaryTypes.length; i++) {
                if (Game.primaryTypes[i] >= 0) {
                    dos.writeShort(Game.primaryTypes[i]);
                }
            }
            count = constants[0];
            for(int i = constants[0]; i < Game.secondaryTypes.length; i++) {
                if (Game.secondaryTypes[i] >= 0) {
                    count++;
                }
            }
            dos.writeInt(count);
            for(int i = constants[0]; i < Game.secondaryTypes.length; i++) {
                if (Game.secondaryTypes[i] >= 0) {
                    dos.writeShort(Game.secondaryTypes[i]);
                }
            }
            dos.writeBoolean(Unit.filterChat);
            dos.writeBoolean(Unit.filterTrade);
            dos.writeBoolean(Unit.autoLoot);
            dos.writeBoolean(Unit.keepAwake);
            dos.writeBoolean(Unit.haltWhenBusy);
            dos.writeBoolean(Unit.autoSort);
            dos.writeBoolean(Unit.autoStack);
            dos.flush();
            baos.flush();
            // Any exception in writing or storing is swallowed by the empty catch below, so the
            // caller gets no sign that nothing was saved.
            RecordStorage.storeRecord(recordName, baos.toByteArray());

        } catch (Exception e) {
        }
    }

    /**
     * For each required id, scans World.signs for a sign whose text equals it; the first id with
     * no match ends the check with the constants[0]-based result, and the constants[1]-based
     * result is returned only when every id was found.
     */
    static public boolean hasAllSigns() {
        if (guard != guard) {
            int i = guard;
        }
        for(int i = constants[0]; i < Game.requiredSigns.size(); i++) {
            String id = (String) Game.requiredSigns.elementAt(i);
            boolean found = constants[0] != 0;
            for(int j = constants[0]; j < World.signs.size(); j++) {
                Sign s = (Sign) World.signs.elementAt(j);
                if (s.text.equals(id)) {
                    found = constants[1] != 0;
                    break;
                }
            }
            if (!found) {
                return constants[0] != 0;
            }
        }
        return constants[1] != 0;
    }

    /**
     * Enters the level given by constants[4] and waits two seconds for item data to arrive. Then,
     * for each item whose template id equals constants[5], it sends that item's data and type,
     * waits two more seconds and asks for a refresh, blocking the calling thread throughout.
     */
    static public void collectItems() {
        if (guard != guard) {
            int i = guard;
        }
        int level = constants[4];
        int stage = constants[0];
        int value = constants[0];
        World.enterLevel(level, stage, value);
        sleep(2000L);

        // If no item array has arrived yet, nothing is sent.
        if (World.items != null) {
            for(int i = constants[0]; i < World.items.length; i++) {
                if ((World.items[i]).template.id == constants[5]) {
                    Dispatcher.getInstance().sendBytesSpare((World.items[i]).data, (World.items[i]).type, constants[1]);
                    sleep(2000L);
                    Dispatcher.getInstance().sendRefresh();
                }
            }
        }
    }

    /**
     * Returns the constants[1]-based result for the first non-null moving object whose kind id
     * equals typeId, and the constants[0]-based result if none matches.
     */
    static public boolean resource(int typeId) {
        if (guard != guard) {
            int i = guard;
        }
        for(int i = constants[0]; i < World.movingObjects.size(); i ++) {
            MovingObject mo = (MovingObject) World.movingObjects.elementAt(i);
            if ((mo != null) && (mo.kind.id == typeId)) {
                return constants[1] != 0;
            }
        }
        return constants[0] != 0;
    }

    /**
     * Linear search returning the first unit whose label equals the argument, or null when none
     * does.
     */
    static public Unit findUnit(String label) {
        if (guard != guard) {
            int i = guard;
        }
        for(int i = constants[0]; i < World.units.size(); i++) {
            Unit unit = (Unit) World.units.elementAt(i);
            if (unit.label.equals(label)) {
                return unit;
            }
        }
        return null;
    }

    static public void reset(Unit unit ) {
        if (guard != guard) {
            int i = guard;
        }
        // Clears the pending action, queue and selection before setting the restart flag and the
        // new target, so the new target starts from an empty queue.
        Unit.getInstance().pendingAction = null;
        Unit.getInstance().clearQueue();
        Unit.getInstance().selection = null;
        Unit.getInstance();
        Unit.restart = constants[1] != 0;
        Unit.getInstance().target = unit;
    }

    /**
     * Any parse failure, including a null argument, returns constants[2] as the fallback.
     */
    static public int parseInt(String str) {
        if (guard != guard) {
            int i = guard;
        }
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
        }
        return constants[2];
    }

    // Packs every four characters of the decoded text into one int
    static private void initConstants() {
        if (guard != guard) {
            int i = guard;
        }
        String str = constantsText;
        int length = str.length() / 4;
        constants = new int[length];
        for (int i = 0; i < length; i++) {
            // Combines four chars big-endian; chars 0, 0, 1, 2 give 258. Chars left over when the
            // length is not a multiple of four are ignored.
            constants[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
        }
    }

    static public void idle() {
        if (guard != guard) {
            int i = guard;
        }
    }

    /**
     * An interruption is swallowed, so the method can return before the full time has passed.
     */
    static public void sleep(long time) {
        if (guard != guard) {
            int i = guard;
        }
        try {
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }

    /**
     * Stores a byte under key and shows the message with the matching prefix; the return value
     * comes from constants[0] when b is true and from constants[1] otherwise.
     */
    static public boolean report(boolean b, String message, String key) {
        if (guard != guard) {
            int i = guard;
        }
        if (b) {
            RecordStorage.writeByte(key, constants[2]);
            MainCanvas.showInfo(positivePrefix + message);
        } else {
            RecordStorage.writeByte(key, constants[1]);
            MainCanvas.showInfo(negativePrefix + message);
        }
        if (b) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    static public void load(){
        if (guard != guard) {
            int i = guard;
        }
        // A missing record leaves every option at its current value.
        if (RecordStorage.readRecord(recordName) == null) {
            return;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(RecordStorage.readRecord(recordName));
        DataInputStream dis = new DataInputStream(bais);
        try {
            Unit.fullscreen = dis.readBoolean();
            Unit.fps = dis.readInt();
            Unit.hud = dis.readBoolean();
            Unit.resIndex = dis.readInt();
            Unit.enabled = dis.readBoolean();
            Unit.fsaa = dis.readInt();
            Unit.smooth = dis.readBoolean();
            Unit.allowTeleport = dis.readBoolean();
            Unit.mouse = dis.readBoolean();
            Unit.volume = dis.readInt();
            Unit.shortcuts = dis.readBoolean();
            Unit.sensitivity = dis.readInt();
            Unit.gamepad = dis.readBoolean();
            Unit.ambient = dis.readInt();
            Unit.pvp = dis.readBoolean();
            Unit.difficulty = dis.readInt();
            Unit.showEffects = dis.readBoolean();
            Unit.showNames = dis.readBoolean();
            Unit.finishOnStop = dis.readBoolean();
            Unit.autoAccept = dis.readBoolean();
            Unit.autoReply = dis.readBoolean();
            Unit.hideOthers = dis.readBoolean();
            Unit.lowGraphics = dis.readBoolean();
            Unit.skipDialogs = dis.readBoolean();
            Unit.modeAttack = dis.readBoolean();
            Unit.modeDefend = dis.readBoolean();
            Unit.modeSupport = dis.readBoolean();
            Unit.autoRevive = dis.readBoolean();
            Unit.autoApplyQueuedSkill = dis.readBoolean();
            int size = dis.readInt();
            // The array grows only when too short, to a multiple of constants[3]; for example,
            // with constants[3] at 16 and constants[1] at 1, a size of 20 gives a length of
            // 16*(1+1) = 32. Entries past size keep their old values.
            if (Game.primaryTypes.length < size) {
                Game.primaryTypes = new short[constants[3] * (size / constants[3] + constants[1])];
            }
            for(int i = constants[0]; i < size; i++) {
                Game.primaryTypes[i] = dis.readShort();
            }
            size = dis.readInt();
            if (Game.secondaryTypes.length < size) {
                Game.secondaryTypes = new short[constants[3] * (size / constants[3] + constants[1])];
            }
            for(int i = constants[0]; i < size; i++) {
                Game.secondaryTypes[i] = dis.readShort();
            }
            Unit.filterChat = dis.readBoolean();
            Unit.filterTrade = dis.readBoolean();
            Unit.autoLoot = dis.readBoolean();
            Unit.keepAwake = dis.readBoolean();
            Unit.haltWhenBusy = dis.readBoolean();
            // Older records end before the last two flags
            try {
                Unit.autoSort = dis.readBoolean();
                Unit.autoStack = dis.readBoolean();
            } catch(EOFException e) {
                // Records that stop here get both flags from constants[0].
                Unit.autoSort = constants[0] != 0;
                Unit.autoStack = constants[0] != 0;
            }

            // A truncated record ends in the outer catch, leaving the fields read so far updated
            // and the rest unchanged.
            bais.close();
            dis.close();
        } catch (Exception e) {
        }
    }

}
