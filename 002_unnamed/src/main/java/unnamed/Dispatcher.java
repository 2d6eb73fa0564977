/*
 * Turns client actions into binary messages and queues them on the shared game connection. A
 * static initializer first decodes a set of strings, and one of them is unpacked into an int
 * table, codes, which supplies the command bytes, sub-command bytes, category values and most
 * fixed field values used below. A send method either opens a Message directly on a command from
 * that table, or goes through buildMessageA, buildMessageB or buildMessageC, which open one of
 * three grouping commands and write a sub-command byte first. The method then writes its fields in
 * a fixed order, enqueues the message and usually closes it. At session start, connect installs
 * the listener and opens the connection, and sendLogin and createAccount each queue a handshake
 * ahead of their own message.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import nso.GameMidlet;

// Builds the client's outgoing messages and hands them to the game connection.
public final class Dispatcher {

    /**
     * Decoded text that holds the code table, four chars per entry; initCodes is its only reader.
     */
    private static String encodedCodes;
    /**
     * Int table built by initCodes. Indexes into it pick command bytes, sub-command bytes,
     * category values and fixed field values, and one index can play different roles in different
     * methods.
     */
    private static int[] codes;
    // Never assigned, so the self-comparisons on it never hold.
    private static int guard;
    /**
     * Fetched from GameConnection.getInstance() when the single instance is built; the send
     * methods hand their finished messages to this object through enqueue.
     */
    private GameConnection connection = GameConnection.getInstance();
    /**
     * Decoded in initStrings; read only by buildMessageC.
     */
    private static String logPrefixC;
    /**
     * Decoded in initStrings; read only by buildMessageA.
     */
    private static String logPrefixA;
    /**
     * Prefix for the error log line that sendShortCode writes ahead of the code value when
     * DebugLog.errorEnabled is set.
     */
    private static String shortLogPrefix;
    /**
     * Decoded in initStrings; read only by buildMessageB.
     */
    private static String logPrefixB;
    /**
     * Text that sendMove shows instead of sending when the current map is neither a sub-indoor map
     * nor a sub map.
     */
    private static String moveErrorText;
    /**
     * System property name whose value sendHandshake writes as its UTF string field.
     */
    private static String propertyKey;
    /**
     * Single shared instance, created by the first getInstance call and returned by every later
     * one.
     */
    private static Dispatcher instance;
    /**
     * Key passed to RecordStorage.readString in sendLogin; the stored string becomes the sixth
     * field of the login message.
     */
    private static String recordKey;
    /**
     * Prefix for the error log line that sendRequest writes ahead of the reason code when
     * DebugLog.errorEnabled is set.
     */
    private static String requestLogPrefix;

    static {
        // initStrings must run first: initCodes reads encodedCodes, which initStrings assigns, and
        // every send method indexes the table that initCodes fills.
        initStrings();
        initCodes();
    }

    /**
     * Sends the chosen slot index under command codes[20]. Afterwards it checks the local Unit's
     * slot: if that slot holds an item whose template category equals codes[21], it also queues
     * sendRefresh and clears the status banner. An empty slot skips the follow-up.
     */
    public final void sendSlot(int slotIndex) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[20]);
            m.getOutput().writeByte(slotIndex);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally runs after a successful enqueue and also after a failed write, so
            // a message never reaches the connection half-built without being closed; most senders
            // below repeat this shape.
            m.close();
        }
        // This check runs after the slot message is queued, so the refresh always follows the slot
        // message on the wire.
        if (Unit.getInstance().slots[slotIndex] != null && Unit.getInstance().slots[slotIndex].template.category == codes[21]) {
            Dispatcher.getInstance().sendRefresh();
            StatusBanner.showText("");
        }
    }

    /**
     * Same one-byte layout as sendSlot under command codes[16], without any follow-up.
     */
    public final void cancelSlot(int slot) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[16]);
            m.getOutput().writeByte(slot);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Sub-command codes[36] of the codes[1] group, then two ints in argument order. sendCounter
     * uses the same sub-command value in the codes[2] group, so the group byte is what tells the
     * two apart.
     */
    public final void sendIntPair(int first, int second) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[36]);
            m.getOutput().writeInt(first);
            m.getOutput().writeInt(second);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * One UTF string under sub-command codes[86] of the codes[2] group.
     */
    public final void sendCommandText(String text) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[86]);
            m.getOutput().writeUTF(text);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * One byte under sub-command codes[15] of the codes[1] group; the same sub-command value in
     * the codes[2] group belongs to sendByteAndShort.
     */
    public final void sendOption(int value) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[15]);
            m.getOutput().writeByte(value);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Command codes[47] with no payload at all.
     */
    public final void sendPing() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[47]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Only the group byte and sub-command codes[66] are sent; there is no payload.
     */
    public final void requestStatus() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[66]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Slot index as a byte, then the amount as a four-byte int. Sub-command codes[82] in the
     * codes[2] group is sendReset, which carries nothing.
     */
    public final void sendSlotValue(int index, int amount) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[82]);
            m.getOutput().writeByte(index);
            m.getOutput().writeInt(amount);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * One UTF string under sub-command codes[62] of the codes[1] group.
     */
    public final void sendTarget(String phrase) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[62]);
            m.getOutput().writeUTF(phrase);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[44] with one byte.
     */
    public final void sendIndex(int index) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[44]);
            m.getOutput().writeByte(index);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * World.level is read when the message is built, so the byte sent is whatever level is current
     * at the call.
     */
    public final void sendLevelUpdate() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[120]);
            m.getOutput().writeByte(World.level);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[24] with the code written as a two-byte field.
     */
    public final void sendCode(int code) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[24]);
            m.getOutput().writeShort(code);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Four-byte count under sub-command codes[104] of the codes[2] group; the same value in the
     * codes[1] group is sendWorldText.
     */
    public final void sendCount(int n) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[104]);
            m.getOutput().writeInt(n);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * One byte under codes[2] group sub-command codes[75]; the codes[1] group uses that value for
     * sendDetail.
     */
    public final void sendFlag(int n) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[75]);
            m.getOutput().writeByte(n);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Builds one of three layouts from a list of item entries and a list of units, chosen by which
     * lists are non-empty and, when both are, by index. Nothing is sent when index is 0 or both
     * lists are empty. Before enqueuing, the current unit's active skill id may be added to
     * ScoreQueue.
     */
    public final void sendSelection(Vector inputVector, Vector jiVector, int index) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        // alti starts as codes[4] and is set to codes[10] by three of the branches; it alone
        // decides whether the skill id is scored further down.
        int alti = codes[4];
        if (index != 0) {
            try {
                // With both lists non-empty, index codes[10] picks command codes[50] and index
                // codes[51] picks codes[52]. Any other index leaves m null, so the first write
                // throws and the catch returns without sending.
                if (inputVector.size() > 0 && jiVector.size() > 0) {
                    if (index == codes[10]) {
                        m = new Message((byte) codes[50]);
                        alti = codes[10];
                    } else if (index == codes[51]) {
                        m = new Message((byte) codes[52]);
                    }
                    // The count byte covers only the item list; the unit ids that follow carry no
                    // count of their own.
                    m.getOutput().writeByte(inputVector.size());
                    for (int i = codes[4]; i < inputVector.size(); i++) {
                        ItemEntry entry = (ItemEntry) inputVector.elementAt(i);
                        m.getOutput().writeByte(entry.slot);
                    }
                    for (int i = codes[4]; i < jiVector.size(); i++) {
                        Unit unit;
                        if ((unit = (Unit) jiVector.elementAt(i)) != null) {
                            m.getOutput().writeInt(unit.objectId);
                        } else {
                            m.getOutput().writeInt(codes[53]);
                        }
                    }
                } else if (inputVector.size() > 0) {
                    m = new Message((byte) codes[54]);
                    alti = codes[10];
                    for (int i = codes[4]; i < inputVector.size(); i++) {
                        ItemEntry entry = (ItemEntry) inputVector.elementAt(i);
                        m.getOutput().writeByte(entry.slot);
                    }
                } else if (jiVector.size() > 0) {
                    m = new Message((byte) codes[55]);
                    alti = codes[10];
                    for (int i = codes[4]; i < jiVector.size(); i++) {
                        Unit unit = (Unit) jiVector.elementAt(i);
                        m.getOutput().writeInt(unit.objectId);
                    }
                }
                // m is still null when both lists are empty, so nothing is scored or queued.
                if (m != null) {
                    Unit chosenUnit = Unit.getInstance();
                    // The skill id is queued to ScoreQueue before the message is enqueued, and
                    // only when alti is nonzero, a current unit exists and it has an active skill.
                    if (alti != 0 && chosenUnit != null && chosenUnit.activeSkill != null) {
                        ScoreQueue.add(chosenUnit.activeSkill.id);
                    }
                    connection.enqueue(m);
                }
                // Success and failure both return here; unlike most senders, this one prints no
                // stack trace.
                return;
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Text before the short id under command codes[6]; sendShortText writes the id first under
     * command codes[31], and sendTriple reuses codes[6] with three strings.
     */
    public final void sendTextWithShort(short id, String text) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[6]);
            m.getOutput().writeUTF(text);
            m.getOutput().writeShort(id);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[1] with sub-command codes[73] and no payload; sendSlot calls it as its
     * follow-up.
     */
    public final void sendRefresh() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[73]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[71] with a four-byte amount.
     */
    public final void sendTick(int tickAmount) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[71]);
            m.getOutput().writeInt(tickAmount);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Shares command codes[137] with sendShortCode; the first byte, codes[51] here and codes[10]
     * there, tells the two apart. The reason goes out as a two-byte field.
     */
    public final void sendRequest(int reason) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        // Logging happens before the message is built, so the line appears even if the send later
        // fails.
        if (DebugLog.errorEnabled) {
            DebugLog.logError(requestLogPrefix.concat(String.valueOf(reason)));
        }
        try {
            m = new Message((byte) codes[137]);
            m.getOutput().writeByte(codes[51]);
            m.getOutput().writeShort(reason);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[1] with sub-command codes[114] and no payload.
     */
    public final void sendLeave() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[114]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[26] with no payload.
     */
    public final void sendNoop() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[26]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Writes the int b, then a count byte, then one slot byte per non-null order.
     */
    public final void sendOrders(int b, Order[] array) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[49]);
            m.getOutput().writeInt(b);
            // A first pass counts non-null entries so the count can precede the slots; for orders
            // A, null, B the message carries b, then 2, then A's slot and B's slot.
            int count = codes[4];
            for (int j = codes[4]; j < array.length; j++) {
                if (array[j] != null) {
                    count++;
                }
            }
            m.getOutput().writeByte(count);
            for (int j = codes[4]; j < array.length; j++) {
                if (array[j] != null) {
                    m.getOutput().writeByte(array[j].slotIndex);
                }
            }
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[1] with sub-command codes[101] and no payload.
     */
    public final void sendClose() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[101]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Four-byte value under codes[2] group sub-command codes[35]; the codes[1] group uses that
     * value for sendStage.
     */
    public final void sendDelay(int a) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[35]);
            m.getOutput().writeInt(a);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[43] with a four-byte amount.
     */
    public final void sendAmount(int n) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[43]);
            m.getOutput().writeInt(n);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Shared by sendMove, which checks the map first, and sendMoveDirect, which does not. Row goes
     * out as a byte and col as an int.
     */
    private void sendMoveMessage(int row, int col) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[22]);
            m.getOutput().writeByte(row);
            // Any col at or below codes[10] is replaced by codes[10], so the int field never goes
            // under that floor.
            if (col > codes[10]) {
                m.getOutput().writeInt(col);
            } else {
                m.getOutput().writeInt(codes[10]);
            }
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[13] with two bytes in argument order.
     */
    public final void sendBytePair(int first, int second) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[13]);
            m.getOutput().writeByte(first);
            m.getOutput().writeByte(second);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Two UTF strings in argument order under codes[1] group sub-command codes[93].
     */
    public final void sendTextPair(String first, String second) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[93]);
            m.getOutput().writeUTF(first);
            m.getOutput().writeUTF(second);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Four-byte group id under codes[2] group sub-command codes[106]; the codes[1] group uses that
     * value for sendWorldLevel.
     */
    public final void sendGroup(int groupId) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[106]);
            m.getOutput().writeInt(groupId);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Type byte first, then the UTF text, under command codes[131].
     */
    public final void sendTypedText(byte type, String txt) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[131]);
            m.getOutput().writeByte(type);
            m.getOutput().writeUTF(txt);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Sends the current World.level as one byte under codes[1] group sub-command codes[106].
     */
    public final void sendWorldLevel() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[106]);
            m.getOutput().writeByte(World.level);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[2] with sub-command codes[82] and no payload.
     */
    public final void sendReset() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[82]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Four-byte stage id under codes[1] group sub-command codes[35].
     */
    public final void sendStage(int stageId) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[35]);
            m.getOutput().writeInt(stageId);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * The message is built outside the try, and close runs only after a successful enqueue. A
     * failing write is dropped without printing.
     */
    public final void sendTwoBytes(int first, int second) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = new Message((byte) codes[9]);
        try {
            m.getOutput().writeByte(first);
            m.getOutput().writeByte(second);
            connection.enqueue(m);
            m.close();
        } catch (Exception e) {
            // errors are ignored here
        }
    }

    /**
     * Direct command codes[57] with one byte.
     */
    public final void sendMode(int value) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[57]);
            m.getOutput().writeByte(value);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[1] with sub-command codes[64] and no payload.
     */
    public final void requestInfo() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[64]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Slot index of the order as a byte, then the value as an int. A null order throws at the
     * first write and is printed by the catch.
     */
    public final void sendOrderValue(Order order, int value) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[117]);
            m.getOutput().writeByte(order.slotIndex);
            m.getOutput().writeInt(value);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * pendingDialog is cleared before anything is built, so the dialog is gone even when the send
     * fails. Non-null orders go out as slot bytes with no count.
     */
    public final void sendOrderList(Order[] array) {
        if (guard != guard) {
            int copy = guard;
        }
        MainCanvas.pendingDialog = null;
        Message m = null;
        try {
            m = new Message((byte) codes[39]);
            for (int i = codes[4]; i < array.length; i++) {
                if (array[i] != null) {
                    m.getOutput().writeByte(array[i].slotIndex);
                }
            }
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[45] with a four-byte player id.
     */
    public final void sendPlayer(int playerId) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[45]);
            m.getOutput().writeInt(playerId);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * One UTF string under codes[2] group sub-command codes[95].
     */
    public final void sendPlayerNote(String phrase) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[95]);
            m.getOutput().writeUTF(phrase);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[87] with one UTF string.
     */
    public final void sendInfoText(String info) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[87]);
            m.getOutput().writeUTF(info);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Current World.level as a byte, then the UTF text, under codes[1] group sub-command
     * codes[104].
     */
    public final void sendWorldText(String text) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[104]);
            m.getOutput().writeByte(World.level);
            m.getOutput().writeUTF(text);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[91] with two UTF strings in argument order.
     */
    public final void sendStringPair(String first, String second) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[91]);
            m.getOutput().writeUTF(first);
            m.getOutput().writeUTF(second);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    // Unpacks the decoded code string, four chars per int, into the code table.
    private static void initCodes() {
        if (guard != guard) {
            int copy = guard;
        }
        String s = encodedCodes;
        // Integer division drops one to three leftover chars at the end, so only whole groups of
        // four become entries.
        int count = s.length() / 4;
        codes = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars are packed high to low, so chars 0, 0, 1, 2 give 0<<24 | 0<<16 | 1<<8 | 2 =
            // 258. Each char is shifted as a full 16-bit value, so an entry comes out as four
            // clean bytes only when all four chars are below 256.
            codes[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Writes at most one slot from categories codes[122] or codes[20], then the slots of every
     * order in categories codes[123] or codes[124].
     */
    public final void sendStartOrders(Order[] restOrders) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[121]);
            for (int i = codes[4]; i < restOrders.length; i++) {
                // break stops at the first match, so only one order of these two categories is
                // ever written, and it comes first in the payload.
                if (restOrders[i] != null && (restOrders[i].template.category == codes[122] || restOrders[i].template.category == codes[20])) {
                    m.getOutput().writeByte(restOrders[i].slotIndex);
                    break;
                }
            }
            // No break here: every matching order is appended in array order.
            for (int i = codes[4]; i < restOrders.length; i++) {
                if (restOrders[i] != null && (restOrders[i].template.category == codes[123] || restOrders[i].template.category == codes[124])) {
                    m.getOutput().writeByte(restOrders[i].slotIndex);
                }
            }
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[2] with sub-command codes[33] and no payload.
     */
    public final void sendSync() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[33]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[1] with sub-command codes[105] and no payload; the codes[2] group uses that
     * value for sendId.
     */
    public final void sendConfirm() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[105]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * One byte under codes[2] group sub-command codes[77].
     */
    public final void sendSlotByte(int num) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[77]);
            m.getOutput().writeByte(num);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[68] with one UTF string.
     */
    public final void sendQueryText(String text) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[68]);
            m.getOutput().writeUTF(text);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[2] with sub-command codes[79] and no payload; the codes[1] group uses that value
     * for sendCommandBytes.
     */
    public final void sendDone() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[79]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[61] with one UTF string.
     */
    public final void sendKey(String keyName) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[61]);
            m.getOutput().writeUTF(keyName);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * A byte, then a two-byte field, under codes[2] group sub-command codes[15].
     */
    public final void sendByteAndShort(int first, int second) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[15]);
            m.getOutput().writeByte(first);
            m.getOutput().writeShort(second);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * One UTF string under codes[1] group sub-command codes[96]; the codes[2] group uses that
     * value for sendSwitch.
     */
    public final void sendAlias(String name) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[96]);
            m.getOutput().writeUTF(name);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Shares command codes[137] with sendRequest and is told apart by the leading byte codes[10].
     * It logs first when DebugLog.errorEnabled is set.
     */
    public final void sendShortCode(short code) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        if (DebugLog.errorEnabled) {
            DebugLog.logError(shortLogPrefix.concat(String.valueOf(code)));
        }
        try {
            m = new Message((byte) codes[137]);
            m.getOutput().writeByte(codes[10]);
            m.getOutput().writeShort(code);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[2] with sub-command codes[34] and no payload.
     */
    public final void sendCancel() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[34]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Name, then an int length, then the raw bytes, then the flag byte. The length prefix marks
     * where the data ends and the flag begins: a three-byte array goes out as the int 3, three
     * bytes, then the flag.
     */
    public final void sendUpload(String name, byte[] data, byte flag) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[94]);
            m.getOutput().writeUTF(name);
            m.getOutput().writeInt(data.length);
            m.getOutput().write(data);
            m.getOutput().write(flag);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[83] with one byte.
     */
    public final void sendActivate(int a) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[83]);
            m.getOutput().writeByte(a);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Refuses the move unless the current map is a sub-indoor map or a sub map. In that case it
     * shows moveErrorText and sends nothing, and pendingDialog is left as it was.
     */
    public final void sendMove(int row, int col) {
        if (guard != guard) {
            int copy = guard;
        }
        if (!TileMap.isSubIndoor(TileMap.currentMap) && !TileMap.isSubMap(TileMap.currentMap)) {
            MainCanvas.showSimpleInfo(moveErrorText);
            return;
        }
        // pendingDialog is cleared only on the path that actually sends.
        MainCanvas.pendingDialog = null;
        sendMoveMessage(row, col);
    }

    /**
     * Width and height as bytes, then an optional two-byte resource id. pendingDialog is cleared
     * before building.
     */
    public final void sendPlacement(int width, int height, int resourceId) {
        if (guard != guard) {
            int copy = guard;
        }
        MainCanvas.pendingDialog = null;
        Message m = null;
        try {
            m = new Message((byte) codes[23]);
            m.getOutput().writeByte(width);
            m.getOutput().writeByte(height);
            // The id is written only when it is above codes[10], so the message is two bytes
            // shorter when it is absent.
            if (resourceId > codes[10]) {
                m.getOutput().writeShort(resourceId);
            }
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[58] with no payload.
     */
    public final void sendRefreshList() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[58]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * One boolean under codes[2] group sub-command codes[80].
     */
    public final void sendToggle(boolean toggle) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[80]);
            m.getOutput().writeBoolean(toggle);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Four-byte value under codes[1] group sub-command codes[98].
     */
    public final void sendValue(int value) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[98]);
            m.getOutput().writeInt(value);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * One UTF string under codes[1] group sub-command codes[76]; the codes[2] group uses that
     * value for sendMode2.
     */
    public final void sendFilter(String filter) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[76]);
            m.getOutput().writeUTF(filter);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[118] with a four-byte item id.
     */
    public final void sendItemId(int itemId) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[118]);
            m.getOutput().writeInt(itemId);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Writes the slot of one, then the slots of every order in category codes[128]. The message is
     * sent only if at least codes[39] such orders were found; otherwise tooFewItemsText is shown
     * and nothing is queued.
     */
    public final void sendMergeOrders(Order one, Order[] st) {
        if (guard != guard) {
            int copy = guard;
        }
        MainCanvas.pendingDialog = null;
        Message m = null;
        try {
            m = new Message((byte) codes[127]);
            m.getOutput().writeByte(one.slotIndex);
            // count includes only the category matches, not one itself.
            int count = codes[4];
            for (int j = codes[4]; j < st.length; j++) {
                if (st[j] != null && st[j].template.category == codes[128]) {
                    m.getOutput().writeByte(st[j].slotIndex);
                    count++;
                }
            }
            // When the count is too low the built message is not sent, and finally still closes
            // it.
            if (count >= codes[39]) {
                connection.enqueue(m);
            } else {
                MainCanvas.showSimpleInfo(EncodedStrings.tooFewItemsText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[129] with a two-byte value.
     */
    public final void sendShortValue(int value) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[129]);
            m.getOutput().writeShort(value);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Name first, then a byte, under codes[1] group sub-command codes[108]; sendNamedInt writes
     * its number before the name.
     */
    public final void sendNamedByte(String name, int value) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[108]);
            m.getOutput().writeUTF(name);
            m.getOutput().writeByte(value);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[1] with sub-command codes[116] and no payload.
     */
    public final void sendCloseRequest() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[116]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[18] with one byte.
     */
    public final void sendAck(int a) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[18]);
            m.getOutput().writeByte(a);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[89] with one UTF string.
     */
    public final void sendMessageText(String a) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[89]);
            m.getOutput().writeUTF(a);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Sends nothing while TileMap.frozen is set; otherwise sends the target id as a two-byte field
     * under command codes[56].
     */
    public final void sendTargetId(int targetId) {
        if (guard != guard) {
            int copy = guard;
        }
        if (TileMap.frozen) {
            return;
        }
        Message m = null;
        for (int i = codes[4]; i < World.entryList.size(); i++) {
            World.entryList.elementAt(i);
        }
        try {
            m = new Message((byte) codes[56]);
            m.getOutput().writeShort(targetId);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Sends the local unit's facing as one byte; it is read at call time from Unit.getInstance().
     */
    public final void sendFacing() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[78]);
            m.getOutput().writeByte(Unit.getInstance().facing);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Four bytes in argument order under command codes[29].
     */
    public final void sendNpcMenuChoice(byte b, int n, int n2, int n3) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[29]);
            m.getOutput().writeByte(b);
            m.getOutput().writeByte(n);
            m.getOutput().writeByte(n2);
            m.getOutput().writeByte(n3);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    // Message under command codes[1] whose first byte is the given sub-command.
    private static Message buildMessageB(byte value) {
        if (guard != guard) {
            int copy = guard;
        }
        // The builder writes only the sub-command byte; callers append their fields, enqueue and
        // close. If that write fails, the error is printed and the message is still returned.
        Message m = new Message((byte) codes[1]);
        logPrefixB.concat(String.valueOf(value));
        try {
            m.getOutput().writeByte(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Joins the two strings with one space into a single UTF field, so "alpha" and "beta" go out
     * as "alpha beta", followed by the flag byte. Exceptions return silently.
     */
    public final void sendPairWithFlag(String first, String second, byte flag) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        String conc = first + " " + second;
        try {
            m = new Message((byte) codes[90]);
            m.getOutput().writeUTF(conc);
            m.getOutput().writeByte(flag);
            connection.enqueue(m);
        } catch (Exception e) {
            return;
        } finally {
            m.close();
        }
    }

    /**
     * A two-byte field, then a byte, under codes[2] group sub-command codes[12]; the codes[1]
     * group uses that value for sendShortOption.
     */
    public final void sendShortAndByte(int a, int b) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[12]);
            m.getOutput().writeShort(a);
            m.getOutput().writeByte(b);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Four-byte value under codes[1] group sub-command codes[110].
     */
    public final void sendExtra(int a) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[110]);
            m.getOutput().writeInt(a);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Boolean flag, then the first order's slot, then the slots of the non-null rest.
     * pendingDialog is cleared first.
     */
    public final void sendOrdersWithFlag(Order first, Order[] restOrders, boolean flag) {
        if (guard != guard) {
            int copy = guard;
        }
        MainCanvas.pendingDialog = null;
        Message m = null;
        try {
            m = new Message((byte) codes[38]);
            m.getOutput().writeBoolean(flag);
            m.getOutput().writeByte(first.slotIndex);
            for (int i = codes[4]; i < restOrders.length; i++) {
                if (restOrders[i] != null) {
                    m.getOutput().writeByte(restOrders[i].slotIndex);
                }
            }
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Four-byte value under codes[2] group sub-command codes[103].
     */
    public final void sendTimer(int seconds) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[103]);
            m.getOutput().writeInt(seconds);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[42] with a four-byte value.
     */
    public final void requestLevel(int rank) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[42]);
            m.getOutput().writeInt(rank);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing 16-bit checksum does not match.
    private static String decodeString(byte[] array) {
        if (guard != guard) {
            int copy = guard;
        }
        // The last two bytes of the input hold a checksum, and only the bytes before them are
        // decoded.
        int length = array.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((array[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        // Rolling hash masked to 16 bits at each step: decoded bytes 1 and 2 give 1, then 1*31+2 =
        // 33. The stored checksum is read high byte first, so 33 must be stored as 0 followed by
        // 33.
        int checksum = 0;
        for (int j = 0; j < length; j++) {
            checksum = checksum * 31 + (decoded[j] & 0xff) & 0xffff;
        }
        if (checksum != ((array[length] & 0xff) << 8 | array[length + 1] & 0xff)) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8. An encoding failure yields "" just as a
            // checksum mismatch does, so callers cannot tell the two apart.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Group codes[1] with sub-command codes[65] and no payload.
     */
    public final void sendRefreshState() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[65]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[90] with one UTF string; sendPairWithFlag uses the same command but
     * adds a flag byte.
     */
    public final void sendPhrase(String phrase) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[90]);
            m.getOutput().writeUTF(phrase);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[1] with sub-command codes[99] and no payload.
     */
    public final void sendSnapshot() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[99]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * One UTF string under codes[1] group sub-command codes[75].
     */
    public final void sendDetail(String detail) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[75]);
            m.getOutput().writeUTF(detail);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Shares sub-command codes[132] with requestEffectResource, but its first payload byte is
     * fixed to codes[50] in place of a caller-chosen type.
     */
    public final void sendFlagged(byte a) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[132]);
            m.getOutput().writeByte(codes[50]);
            m.getOutput().writeByte(a);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Empty message on command codes[8]. There is no try block, because nothing is written to the
     * output.
     */
    public final void sendKeepAlive() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = new Message((byte) codes[8]);
        connection.enqueue(m);
        m.close();
    }

    /**
     * pendingDialog is cleared first, then the non-null orders go out as slot bytes with no count,
     * under command codes[136].
     */
    public final void sendOrderIds(Order[] orders) {
        if (guard != guard) {
            int copy = guard;
        }
        MainCanvas.pendingDialog = null;
        Message m = null;
        try {
            m = new Message((byte) codes[136]);
            for (int i = codes[4]; i < orders.length; i++) {
                if (orders[i] != null) {
                    m.getOutput().writeByte(orders[i].slotIndex);
                }
            }
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[70] with a four-byte size.
     */
    public final void sendCapacity(int size) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[70]);
            m.getOutput().writeInt(size);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[92] with one UTF string.
     */
    public final void sendPayloadText(String s) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[92]);
            m.getOutput().writeUTF(s);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Four-byte value under codes[2] group sub-command codes[36].
     */
    public final void sendCounter(int position) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[36]);
            m.getOutput().writeInt(position);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Three UTF strings under command codes[6], the same command sendTextWithShort uses. close
     * runs only after a successful enqueue.
     */
    public final void sendTriple(String name1, String name2, String name3) {
        if (guard != guard) {
            int copy = guard;
        }
        try {
            Message message = new Message((byte) codes[6]);
            message.getOutput().writeUTF(name1);
            message.getOutput().writeUTF(name2);
            message.getOutput().writeUTF(name3);
            connection.enqueue(message);
            message.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns each decoded string field. The only order that matters is relative to initCodes,
     * which the static block runs afterwards and which reads encodedCodes.
     */
    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }
        logPrefixA = decodeString(new byte[]{});
        logPrefixB = decodeString(new byte[]{});
        logPrefixC = decodeString(new byte[]{});
        propertyKey = decodeString(new byte[]{});
        recordKey = decodeString(new byte[]{});
        moveErrorText = decodeString(new byte[]{
                -100, -8, 0, -14, 85, 22, 53, -5, -121, -88,
                -115, -9, 112, 10, -76, 43, 111, 5, -68, -19,
                39, -108, 102, 88, -41, -103, 101, -30, 108, -96,
                -117, 11, -118, -127, 97, 11, -99, 35, 41, -28,
                -96, 97, 9, -48, -18, 68, 90, -22, -49, -91,
                -26, -15, 69});
        shortLogPrefix = decodeString(new byte[]{
                46, 47, -112, 52, 17, 17, 66, -5, 5, -10,
                70, 0, -78, 73, 15, 100, 3, -6, 32, 95,
                -28, 83, 108, 83, 111, 115, -109, -29, 73, -58,
                -19});
        requestLogPrefix = decodeString(new byte[]{
                46, 47, -112, 52, 17, 17, 66, -5, 5, -10,
                70, 0, -78, 73, 15, 100, 3, -6, 39, 95,
                -28, 80, 127, 39, 87, 10, -38, -24, -80, -111,
                -89, -61});
        encodedCodes = decodeString(new byte[]{
                -99, -55, 38, -18, -77, 101, -111, 100, -91, -92,
                -87, -106, 35, -57, -69, 87, 77, 25, -42, 62,
                -125, 53, -63, 21, -11, -108, 121, 70, -45, 23,
                -120, 36, -8, 40, 65, 79, 83, -59, 49, 56,
                -59, -60, 8, -16, 92, 100, 30, -63, -19, -71,
                -74, 94, 35, -107, 96, -47, 21, 52, -39, -26,
                -77, 119, 43, -40, 24, -56, -95, -45, -84, 100,
                14, 26, 101, 100, -23, -42, 99, -121, -8, -75,
                -115, -39, 22, -2, -61, 117, -128, 71, -16, -109,
                -6, -23, -52, -108, -114, -119, 125, 41, -58, -50,
                -109, 5, -16, 20, -64, 67, 10, 6, 28, -92,
                -34, 15, -24, 56, 49, 111, 60, 20, 126, -102,
                -112, 51, 90, 106, 44, 116, 46, 115, -40, 8,
                97, 29, 108, 36, 78, 78, 96, -29, 106, 120,
                -93, 71, 59, -72, -51, -103, 87, -86, 92, 116,
                30, 23, 48, -45, -70, -117, -116, -44, 78, 3,
                120, -88, -63, -20, -116, -124, -18, -59, 0, -125,
                -54, 11, 3, -89, -37, 24, 109, 57, 55, 32,
                -93, 21, -31, -120, -107, -76, 88, -100, 51, -9,
                -85, 72, 93, 9, -25, -43, 115, 37, -47, -40,
                -27, -28, 104, -82, -29, 7, 123, 120, 13, 89,
                -105, -121, 28, 52, 94, 68, 112, 19, 122, 124,
                76, 20, 14, 87, 56, -24, -127, 53, 76, 68,
                46, 15, 64, -61, -118, 82, -100, 36, 94, -115,
                104, -72, -79, 50, -68, -108, -2, -43, 16, -77,
                -38, 63, -84, -12, -82, -110, 88, -120, -31, 125,
                -20, -92, -50, -18, -32, 99, -22, -45, -4, -124,
                -2, -11, -120, 88, 17, -80, -125, 53, -63, -24,
                -11, -108, 121, 70, 12, 84, -50, -17, -8, 40,
                65, -116, 83, -59, 49, 56, -59, -60, 9, 33,
                -125, 39, 91, -104, -19, -71, -74, 75, 35, -107,
                97, 8, 21, 52, -39, -2, -77, 119, 43, -56,
                -35, -119, 102, -75, -84, 100, 14, 40, 101, 100,
                -23, -42, 99, -121, -5, -110, -115, -39, 22, -2,
                -61, 117, -128, -91, -75, 84, -71, -122, 19, -41,
                -56, 96, 125, 41, -58, -50, -109, 5, -16, 35,
                -123, -124, 73, 118, -61, -25, -104, 18, 45, 121,
                -10, 30, 99, -43, 32, 44, -112, 51, 90, 74,
                44, 116, 46, 12, -40, 8, 97, -33, 108, 36,
                78, -118, 96, -29, 106, -112, 124, 4, 126, 55,
                -51, -103, 86, -66, 3, -75, 64, -102, 48, -45,
                -70, 118, 83, -105, 11, -24, -67, -23, 7, 106,
                -45, 69, -79, -72, 69, 68, -120, 88, 3, -89,
                -37, 24, 109, 57, 55, 49, -4, -44, -66, 29,
                -107, -76, 89, 102, 51, -9, -88, 35, 93, 9,
                -26, 46, 115, 37, -48, -41, -96, 35, 42, -30,
                -29, 7, 123, 120, 13, 89, -105, -110, 28, 52,
                94, -105, 112, 19, 122, 120, -109, 87, 75, -88,
                -3, -87, 71, -93, 19, -123, 113, 120, 5, 4,
                -56, -28, -100, 36, 94, 32, 104, -72, -79, 60,
                -29, 85, -95, 72, 85, 116, -103, 75, 115, -73,
                -21, 8, -99, -55, 38, 2, -77, 101, -111, -104,
                -91, -92, -87, 121, 35, -57, -69, 56, 77, 25,
                -42, 44, -125, 53, -63, -24, -11, -108, 120, -92,
                -45, 23, -117, 104, 61, 105, -121, 12, 83, -59,
                49, 56, -59, -60, 8, 54, -125, 39, 91, -104,
                -19, -71, -73, 65, 35, -107, 97, 8, 21, 52,
                -40, 6, -77, 119, 43, -56, -35, -119, 103, 92,
                -13, -91, 81, 88, 101, 100, -24, 38, 99, -121,
                -5, -8, -115, -39, 23, 15, -61, 117, -127, -88,
                -75, 84, -72, 112, 19, -41, -53, 40, 125, 41,
                -57, 61, -109, 5, -15, -8, -123, -124, 73, -80,
                -61, -25, -101, 88, 45, 121, -10, -38, 99, -43,
                33, -56, -43, -12, 25, -31, -13, 55, 107, -120,
                29, 73, -90, -85, 51, -27, 17, 24, 37, 36,
                40, -16, -93, 71, 59, -72, -51, -103, 87, 89,
                3, -75, 65, 104, 117, 20, -8, 35, 83, -105,
                11, -24, -67, -23, 7, 101, -45, 69, -79, -72,
                69, 68, -120, 94, 3, -89, -37, 24, 109, 57,
                55, 52, -93, 21, -31, -120, -107, -76, 88, 123,
                51, -9, -85, 72, 93, 9, -25, 50, 115, 37,
                -47, -40, -27, -28, 104, -87, -29, 7, 123, 120,
                13, 89, -105, 109, 28, 52, 94, -111, 112, 19,
                122, -81, 76, 20, 14, 2, -3, -87, 70, 78,
                19, -123, 112, 115, 64, -61, -118, 37, -100, 36,
                94, 45, 104, -72, -80, -102, 39, -108, -2, 10,
                85, 11, -38, -25, -84, 7, -82, -53, 95, -51,
                120, -81, -20, -92, 62, -37, -32, 98, -87, 93,
                -4, -124, -2, 106, -120, 88, 17, -26, -36, -12,
                -98, 34, -80, 83, 58, -103, 12, 84, -50, 44,
                -8, 40, 65, -45, 12, 4, 110, 100, -128, 3,
                74, -11, 92, 100, 30, -34, 40, -8, 113, -124,
                100, -61});
    }

    /**
     * Three bytes in argument order under codes[1] group sub-command codes[79].
     */
    public final void sendCommandBytes(int red, int green, int blue) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[79]);
            m.getOutput().writeByte(red);
            m.getOutput().writeByte(green);
            m.getOutput().writeByte(blue);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * The int goes before the name, the reverse of sendNamedByte, under codes[1] group sub-command
     * codes[97].
     */
    public final void sendNamedInt(String name, int value) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[97]);
            m.getOutput().writeInt(value);
            m.getOutput().writeUTF(name);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[1] with sub-command codes[113] and no payload.
     */
    public final void sendLeaveGroup() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[113]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Four-byte value under codes[2] group sub-command codes[73]; the codes[1] group uses that
     * value for sendRefresh.
     */
    public final void sendTargetValue(int value) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[73]);
            m.getOutput().writeInt(value);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Sub-command codes[7] in the codes[0] group, then one UTF string. createAccount sends it
     * after the handshake, and the codes[1] group uses that value for sendQuick.
     */
    public final void sendTextViaA(String text) {
        if (guard != guard) {
            int copy = guard;
        }
        try {
            Message outgoing;
            (outgoing = buildMessageA((byte) codes[7])).getOutput().writeUTF(text);
            connection.enqueue(outgoing);
            outgoing.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Direct command codes[119] with a four-byte number.
     */
    public final void sendSlotNumber(int num) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[119]);
            m.getOutput().writeInt(num);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[28] with a two-byte value.
     */
    public final void sendCodeShort(int a) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[28]);
            m.getOutput().writeShort(a);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Writes the slot of order, then the slots of orders in categories codes[123], codes[124] or
     * codes[126], under command codes[125]. It prints World.itemList's size before and after.
     * pendingDialog is cleared first.
     */
    public final void sendOrdersDebug(Order order, Order[] orders) {
        if (guard != guard) {
            int copy = guard;
        }
        System.out.println("1");
        MainCanvas.pendingDialog = null;
        Message m = null;
        System.out.println(String.valueOf(World.itemList.size()));
        try {
            m = new Message((byte) codes[125]);
            m.getOutput().writeByte(order.slotIndex);
            for (int j = codes[4]; j < orders.length; j++) {
                if (orders[j] != null && (orders[j].template.category == codes[123] || orders[j].template.category == codes[124]
                        || orders[j].template.category == codes[126])) {
                    m.getOutput().writeByte(orders[j].slotIndex);
                }
            }
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
        System.out.println(String.valueOf(World.itemList.size()));
    }

    /**
     * Direct command codes[46] with no payload.
     */
    public final void sendFinishGame() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[46]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Dispatcher getInstance() {
        if (guard != guard) {
            int copy = guard;
        }
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }

    public final void sendBytesSpare(int a, int b, int c) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[60]);
            m.getOutput().writeByte(a);
            m.getOutput().writeByte(b);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * The UTF text goes out followed by the fixed byte codes[4].
     */
    public final void sendTextAndZero(String phrase, int reset) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[88]);
            m.getOutput().writeUTF(phrase);
            m.getOutput().writeByte(codes[4]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Seven UTF strings in argument order under command codes[133]; close runs only after a
     * successful enqueue.
     */
    public final void sendForm(String value1, String value2, String value3, String value4, String value5,
            String value6, String value7) {
        if (guard != guard) {
            int copy = guard;
        }
        try {
            Message m;
            (m = new Message((byte) codes[133])).getOutput().writeUTF(value1);
            m.getOutput().writeUTF(value2);
            m.getOutput().writeUTF(value3);
            m.getOutput().writeUTF(value4);
            m.getOutput().writeUTF(value5);
            m.getOutput().writeUTF(value6);
            m.getOutput().writeUTF(value7);
            connection.enqueue(m);
            m.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Direct command codes[69] with a four-byte amount.
     */
    public final void sendBudget(int amount) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[69]);
            m.getOutput().writeInt(amount);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Two-byte value under codes[1] group sub-command codes[12].
     */
    public final void sendShortOption(int value) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[12]);
            m.getOutput().writeShort(value);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * One byte under codes[2] group sub-command codes[76].
     */
    public final void sendMode2(int value) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[76]);
            m.getOutput().writeByte(value);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[81] with no payload.
     */
    public final void sendReady() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[81]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    // Message under command codes[0] whose first byte is the given sub-command.
    private static Message buildMessageA(byte value) {
        if (guard != guard) {
            int copy = guard;
        }
        // As with buildMessageB, a failing sub-command write is printed and the partly written
        // message is still returned.
        Message m = new Message((byte) codes[0]);
        logPrefixA.concat(String.valueOf(value));
        try {
            m.getOutput().writeByte(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Direct command codes[59] with no payload.
     */
    public final void sendAll() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[59]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * One byte under codes[2] group sub-command codes[96].
     */
    public final void sendSwitch(int b) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[96]);
            m.getOutput().writeByte(b);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * pendingDialog is cleared, then the non-null orders go out as slot bytes under command
     * codes[37].
     */
    public final void sendOrderSet(Order[] orders) {
        if (guard != guard) {
            int copy = guard;
        }
        MainCanvas.pendingDialog = null;
        Message m = null;
        try {
            m = new Message((byte) codes[37]);
            for (int i = codes[4]; i < orders.length; i++) {
                if (orders[i] != null) {
                    m.getOutput().writeByte(orders[i].slotIndex);
                }
            }
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Opens the codes[1] group directly and writes codes[3] as its sub-command inline, the same
     * layout buildMessageB would give. The enqueue sits outside the try, so the message is queued
     * even if a write failed, carrying the fields written up to the failure.
     */
    public final void sendCreateCharacter(String id, int marker, int sequence) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = new Message((byte) codes[1]);
        try {
            m.getOutput().writeByte(codes[3]);
            m.getOutput().writeUTF(id);
            m.getOutput().writeByte(marker);
            m.getOutput().writeByte(sequence);
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection.enqueue(m);
    }

    /**
     * Two-byte id, then the UTF text, under command codes[31].
     */
    public final void sendShortText(short id, String text) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[31]);
            m.getOutput().writeShort(id);
            m.getOutput().writeUTF(text);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Same layout as the two-argument form under the same command, with one flag byte appended.
     */
    public final void sendShortText(short id, String text, byte flag) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[31]);
            m.getOutput().writeShort(id);
            m.getOutput().writeUTF(text);
            m.getOutput().writeByte(flag);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Four-byte value under codes[1] group sub-command codes[32]; sendSeqByte uses the same value
     * in the codes[2] group with a single byte.
     */
    public final void sendSeq(int b) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[32]);
            m.getOutput().writeInt(b);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[1] with sub-command codes[109] and no payload.
     */
    public final void sendUpdate() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[109]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[74] with one UTF string.
     */
    public final void sendRoomPhrase(String phrase) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[74]);
            m.getOutput().writeUTF(phrase);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[1] with sub-command codes[100] and no payload.
     */
    public final void sendAbort() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[100]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Sends nothing while TileMap.frozen is set; otherwise the short flag is written with
     * writeByte under command codes[130].
     */
    public final void sendShortFlag(short flag) {
        if (guard != guard) {
            int copy = guard;
        }
        if (TileMap.frozen) {
            return;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[130]);
            m.getOutput().writeByte(flag);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Queues a handshake, then the login message in the codes[0] group under sub-command codes[5].
     * The login's fields run id, token, gameId, two empty strings, the stored record string, and
     * the GameMidlet.state byte.
     */
    public final void sendLogin(String id, String token, String gameId) {
        if (guard != guard) {
            int copy = guard;
        }
        // The handshake is enqueued first, so in the queue it always sits ahead of this login.
        getInstance().sendHandshake();
        try {
            Message login;
            (login = buildMessageA((byte) codes[5])).getOutput().writeUTF(id);
            login.getOutput().writeUTF(token);
            login.getOutput().writeUTF(gameId);
            // The two empty strings hold their fixed positions so that the stored record string
            // and the state byte land where the login layout expects them.
            login.getOutput().writeUTF("");
            login.getOutput().writeUTF("");
            login.getOutput().writeUTF(RecordStorage.readString(recordKey));
            login.getOutput().writeByte(GameMidlet.state);
            connection.enqueue(login);
            login.close();
        } catch (IOException io) {
            io.printStackTrace();
        }
    }

    /**
     * Four-byte id under codes[2] group sub-command codes[105].
     */
    public final void sendId(int id) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[105]);
            m.getOutput().writeInt(id);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[21] with one UTF string.
     */
    public final void sendHostName(String hostname) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[21]);
            m.getOutput().writeUTF(hostname);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[72] with a four-byte size.
     */
    public final void sendQueueSize(int queueSize) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[72]);
            m.getOutput().writeInt(queueSize);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    // Message under command codes[2] whose first byte is the given sub-command.
    private static Message buildMessageC(byte value) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = new Message((byte) codes[2]);
        logPrefixC.concat(String.valueOf(value));
        try {
            m.getOutput().writeByte(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Two bytes in argument order under command codes[27].
     */
    public final void sendPosition(int action, int sourceId) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[27]);
            m.getOutput().writeByte(action);
            m.getOutput().writeByte(sourceId);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * One UTF string under codes[1] group sub-command codes[107].
     */
    public final void sendNickname(String nickname) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[107]);
            m.getOutput().writeUTF(nickname);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[1] with sub-command codes[112] and no payload.
     */
    public final void sendJoin() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[112]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Leading byte codes[4], then b, under command codes[138].
     */
    public final void sendNotify(int b) {
        if (guard != guard) {
            int copy = guard;
        }
        try {
            Message s;
            (s = new Message((byte) codes[138])).getOutput().writeByte(codes[4]);
            s.getOutput().writeByte(b);
            connection.enqueue(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A four-byte int, then a byte, under command codes[14].
     */
    public final void sendIntByte(int a, int b) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[14]);
            m.getOutput().writeInt(a);
            m.getOutput().writeByte(b);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Four-byte channel id under codes[1] group sub-command codes[115].
     */
    public final void sendChannel(int channelId) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[115]);
            m.getOutput().writeInt(channelId);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Sub-command codes[3] in the codes[0] group, followed by device and display state read at
     * call time: boot flag, scale, touch support, screen width and height, input state, and the
     * touch-property match. After those come the system property value and a fixed tail.
     */
    public final void sendHandshake() {
        if (guard != guard) {
            int copy = guard;
        }
        try {
            Message handShake;
            (handShake = buildMessageA((byte) codes[3])).getOutput().writeByte(GameMidlet.bootFlag);
            handShake.getOutput().writeByte(ScaledGraphics.scale);
            handShake.getOutput().writeBoolean(MainCanvas.touchEnabled);
            handShake.getOutput().writeInt(MainCanvas.screenWidth);
            handShake.getOutput().writeInt(MainCanvas.screenHeight);
            handShake.getOutput().writeBoolean(TextInputField.inputActive);
            handShake.getOutput().writeBoolean(MainCanvas.touchPropertyMatched);
            // The property named by propertyKey is read at each handshake, not cached.
            handShake.getOutput().writeUTF(System.getProperty(propertyKey));
            // The tail after the property is fixed: codes[4] as a byte, codes[4] as an int, the
            // language byte, codes[4] as an int, and the string "0". Each field's width must stay
            // as written, or every later field is read at the wrong offset.
            handShake.getOutput().writeByte(codes[4]);
            handShake.getOutput().writeInt(codes[4]);
            handShake.getOutput().writeByte(EncodedStrings.language);
            handShake.getOutput().writeInt(codes[4]);
            handShake.getOutput().writeUTF("0");
            connection.enqueue(handShake);
            handShake.close();
        } catch (IOException io) {
            io.printStackTrace();
        }
    }

    /**
     * Direct command codes[41] with a four-byte step.
     */
    public final void sendStep(int step) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[41]);
            m.getOutput().writeInt(step);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Writes the mode byte, then a layout chosen by mode. Mode 0 sends both orders and all
     * non-null array slots. Mode codes[10] sends order2 and the array slots. Modes codes[51] and
     * codes[135] send order2 alone. Any other mode sends only the mode byte.
     */
    public final void sendOrdersByMode(byte mode, Order order, Order order2, Order[] array) {
        if (guard != guard) {
            int copy = guard;
        }
        MainCanvas.pendingDialog = null;
        Message m = null;
        try {
            m = new Message((byte) codes[134]);
            m.getOutput().writeByte(mode);
            // Only mode 0 reads order, so callers of the other modes may pass null for it.
            if (mode == 0) {
                m.getOutput().writeByte(order.slotIndex);
                m.getOutput().writeByte(order2.slotIndex);
                for (int i = codes[4]; i < array.length; i = (byte) (i + codes[10])) {
                    if (array[i] != null) {
                        m.getOutput().writeByte(array[i].slotIndex);
                    }
                }
            } else if (mode == codes[10]) {
                m.getOutput().writeByte(order2.slotIndex);
                for (int i = codes[4]; i < array.length; i = (byte) (i + codes[10])) {
                    if (array[i] != null) {
                        m.getOutput().writeByte(array[i].slotIndex);
                    }
                }
            } else if (mode == codes[51] || mode == codes[135]) {
                m.getOutput().writeByte(order2.slotIndex);
            }
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[48] with no payload.
     */
    public final void requestData() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[48]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[2] with sub-command codes[85] and no payload.
     */
    public final void sendClaim() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[85]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * One byte under codes[2] group sub-command codes[32].
     */
    public final void sendSeqByte(int b) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[32]);
            m.getOutput().writeByte(b);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * A count byte from vector.size(), then one four-byte object id per unit, under command
     * codes[84]. Two units go out as 2 followed by two ints.
     */
    public final void sendIds(LockedVector vector) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[84]);
            m.getOutput().writeByte(vector.size());
            for (int i = codes[4]; i < vector.size(); i++) {
                Unit unit = (Unit) vector.elementAt(i);
                m.getOutput().writeInt(unit.objectId);
            }
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * pendingDialog is cleared, then the order's slot goes out as one byte under command
     * codes[40].
     */
    public final void sendOrder(Order order) {
        if (guard != guard) {
            int copy = guard;
        }
        MainCanvas.pendingDialog = null;
        Message m = null;
        try {
            m = new Message((byte) codes[40]);
            m.getOutput().writeByte(order.slotIndex);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Type byte, then value passed to writeByte, under codes[1] group sub-command codes[132].
     */
    public final void requestEffectResource(byte type, short value) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[132]);
            m.getOutput().writeByte(type);
            m.getOutput().writeByte(value);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Opens the codes[1] group directly with sub-command codes[11], then the name. The enqueue
     * sits outside the try, so the message goes out even if writing the name failed.
     */
    public final void sendNamed(String name) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = new Message((byte) codes[1]);
        try {
            m.getOutput().writeByte(codes[11]);
            m.getOutput().writeUTF(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection.enqueue(m);
    }

    /**
     * Sends nothing while Unit.hasTargetingUnit() is true; otherwise two two-byte fields go out
     * under command codes[10].
     */
    public final void sendShorts(int a, int b) {
        if (guard != guard) {
            int copy = guard;
        }
        if (Unit.hasTargetingUnit()) {
            return;
        }
        try {
            Message message;
            (message = new Message((byte) codes[10])).getOutput().writeShort(a);
            message.getOutput().writeShort(b);
            connection.enqueue(message);
            message.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the map check and the pendingDialog reset that sendMove performs.
     */
    public final void sendMoveDirect(int row, int col) {
        if (guard != guard) {
            int copy = guard;
        }
        sendMoveMessage(row, col);
    }

    /**
     * Direct command codes[19] with one byte.
     */
    public final void sendVote(int value) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[19]);
            m.getOutput().writeByte(value);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[2] with sub-command codes[25] and no payload.
     */
    public final void sendPoll() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageC((byte) codes[25]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[1] with sub-command codes[102] and no payload.
     */
    public final void sendRelease() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[102]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[67] with a four-byte member id.
     */
    public final void sendMemberId(int memberId) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[67]);
            m.getOutput().writeInt(memberId);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[17] with one byte.
     */
    public final void sendMarker(int marker) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[17]);
            m.getOutput().writeByte(marker);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Four-byte token under codes[1] group sub-command codes[111].
     */
    public final void sendToken(int token) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[111]);
            m.getOutput().writeInt(token);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Direct command codes[30] with a two-byte id.
     */
    public final void sendShortId(short id) {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = new Message((byte) codes[30]);
            m.getOutput().writeShort(id);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[1] with sub-command codes[7] and no payload.
     */
    public final void sendQuick() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[7]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    /**
     * Group codes[1] with sub-command codes[63] and no payload.
     */
    public final void sendFinish() {
        if (guard != guard) {
            int copy = guard;
        }
        Message m = null;
        try {
            m = buildMessageB((byte) codes[63]);
            connection.enqueue(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.close();
        }
    }

    // Opens the connection to the chosen server, with Client as the listener of what it receives.
    public final void connect() {
        // The listener is set before connect is called, so Client is already in place when the
        // connection opens.
        connection.setListener(Client.getInstance());
        connection.connect(GameMidlet.emptyText);
    }

    // Registers a new account: connects, and sends the handshake before the account message,
    // as sendLogin does before the login.
    public final void createAccount(String name) {
        connect();
        // The handshake is queued after connect and before the account text, matching the order
        // sendLogin uses for the login.
        sendHandshake();
        sendTextViaA(name);
    }
}
