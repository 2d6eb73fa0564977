/*
 * Runs a single-line ticker of timed messages, held in static state shared by every caller.
 * enqueue and enqueueText append to a FIFO history, first dropping texts rejected by Menu.isReady.
 * Texts that canMerge folds into the showing or last queued message are not added, and the oldest
 * entry is dropped when the queue is too long. Once per frame, update drives a state machine on
 * the current message: it slides the text in, holds it for its duration, scrolls it out left,
 * pauses, then goes idle and pulls the next entry. render draws the current text, clipped inside a
 * bottom panel whose position it also writes into scrollX; reset clears everything back to idle.
 */
package unnamed;

public final class MessageQueue
{

    /**
     * Message on screen; update sets it to null when the queue runs dry, and render then draws
     * nothing.
     */
    private static TimedMessage current;
    private static LockedVector history;
    private static String encodedTable;
    private static int opaqueValue;
    /**
     * X of the current text's left edge, moved by update and read by render.
     */
    private static int textOffset;
    /**
     * Ticker phase. Literal 0 is slide-in; numberTable[8] is hold, [12] scroll-out, [10] pause and
     * [16] idle.
     */
    private static int state;
    /**
     * Slide-in target x. In touch mode render overwrites it every call, so update aims at the
     * latest panel position.
     */
    private static int scrollX;
    /**
     * Used as the panel height in render for both the fill and the clip.
     */
    private static int baseY;
    private static int frameCounter;
    /**
     * Cached pixel width of current.text, recomputed whenever the text is merged into or replaced.
     */
    private static int textWidth;
    private static int[] numberTable;

    static
    {
        initEncodedTable();
        initNumbers();
        history = new LockedVector();
        // The queue starts empty in the idle state, so the first update pulls the first queued
        // message.
        state = numberTable[16];
        scrollX = numberTable[8];
        baseY = numberTable[14];
    }

    public static boolean isIdle()
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        // Reports the numberTable[13] flag only when the ticker is idle and nothing is queued; a
        // message that just finished may still be in current until the next update clears it.
        if (state == numberTable[16] && history.size() == 0) {
            return numberTable[13] != 0;
        } else {
            return numberTable[9] != 0;
        }
    }

    // Decodes an obfuscated string; returns an empty string if the checksum does not match.
    private static String decodeString(byte[] bytes)
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        // The last two bytes hold a big-endian 16-bit checksum of the decoded text.
        int length = bytes.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            decoded[index] = (byte)((bytes[index] & 0xff ^ (index * 13) & 0xff ^ key[(index * 7 + 3) & 0xf] & 0xff) - (key[index & 0xf] & 0xff) & 0xff);
        }

        int checksum = 0;
        for (int j = 0; j < length; j++) {
            // Hash is checksum*31 + byte, kept to 16 bits: bytes 65 then 66 give 2081, so the
            // trailer must be 0x08 0x21.
            checksum = checksum * 31 + (decoded[j] & 0xff) & 0xffff;
        }

        if (checksum != ((bytes[length] & 0xff) << 8 | bytes[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    public static void reset()
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        history.removeAllElements();
        current = null;
        state = numberTable[16];
        // Resets the frame counter so a later hold or pause starts counting from the beginning.
        frameCounter = numberTable[9];
    }

    /**
     * Returns the numberTable[13] flag when the text is absorbed and should not be queued, and the
     * numberTable[9] flag when it should be queued.
     */
    private static boolean canMerge(String text)
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        // Exact repeats of the showing or last queued text are swallowed without any change.
        if (current != null && current.text != null && text.equals(current.text)) {
            return numberTable[13] != 0;
        }
        String lastText;
        if (history.size() > 0) {
            lastText = ((TimedMessage)history.lastElement()).text;
            if (text.equals(lastText)) {
                return numberTable[13] != 0;
            }
        }
        // Texts shorter than the prefix length numberTable[11] are never merged, which keeps the
        // substring calls below in range.
        if (text.length() < numberTable[11]) {
            return numberTable[9] != 0;
        }
        // Merges into the showing message only while state is below the scroll-out value
        // numberTable[12], and only when both texts share the same leading prefix.
        if (current != null && current.text != null && state < numberTable[12] && current.text.length() >= numberTable[11]) {
            String comparePrefix = text.substring(numberTable[9], numberTable[11]);
            String currentPrefix = current.text.substring(numberTable[9], numberTable[11]);
            if (comparePrefix.equals(currentPrefix)) {
                int diffIndex;
                // Advances past the common part, starting at numberTable[18], and stops at the
                // first differing char or at any char in the numberTable[19]..numberTable[20]
                // range. For example, with "Found gold" showing, a new "Found iron" whose scan
                // stops at index 6 makes the text "Found gold, iron".
                for (diffIndex = numberTable[18];
                        diffIndex < text.length() &&
                        diffIndex < current.text.length() &&
                        (text.charAt(diffIndex) < numberTable[19] || text.charAt(diffIndex) > numberTable[20]) &&
                        text.charAt(diffIndex) == current.text.charAt(diffIndex);
                        diffIndex++) {
                    ;
                }
                String newSuffix = text.substring(diffIndex, text.length());
                TimedMessage target = current;
                target.text = target.text + ", " + newSuffix;
                textWidth = target.renderer.measureWidth(target.text);
                // Returns to hold with a zeroed counter, so the merged text gets its full duration
                // again.
                state = numberTable[8];
                frameCounter = numberTable[9];
                return numberTable[13] != 0;
            }
        }
        // Otherwise it tries the same prefix merge on the newest queued entry, which is not on
        // screen yet, so state is left alone.
        if (history.size() > 0) {
            lastText = ((TimedMessage)history.lastElement()).text;
            if (lastText.length() >= numberTable[11]) {
                String comparePrefix = text.substring(numberTable[9], numberTable[11]);
                String lastPrefix = lastText.substring(numberTable[9], numberTable[11]);
                if (comparePrefix.equals(lastPrefix)) {
                    int diffIndex;
                    for (diffIndex = numberTable[18];
                            diffIndex < text.length() &&
                            diffIndex < lastText.length() &&
                            (text.charAt(diffIndex) < numberTable[19] || text.charAt(diffIndex) > numberTable[20]) &&
                            text.charAt(diffIndex) == lastText.charAt(diffIndex);
                            diffIndex++) {
                        ;
                    }
                    String newSuffix = text.substring(diffIndex, text.length());
                    ((TimedMessage)history.lastElement()).text = lastText + ", " + newSuffix;
                    return numberTable[13] != 0;
                }
            }
        }
        return numberTable[9] != 0;
    }

    public static void enqueue(String text, int duration, BitmapFont renderer)
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        if (Menu.isReady(text)) {
            return;
        }
        if (!canMerge(text)) {
            // On a screen exactly numberTable[17] wide, the slide-in target is forced to
            // numberTable[13].
            if (MainCanvas.screenWidth == numberTable[17]) {
                scrollX = numberTable[13];
            }
            // Trims before adding, so the queue holds at most numberTable[6] + 1 entries.
            if (history.size() > numberTable[6]) {
                history.removeElementAt(numberTable[9]);
            }
            history.addElement(new TimedMessage(text, renderer, duration));
        }
    }

    // Unpacks four chars of the decoded table into each int.
    private static void initNumbers()
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        String table = encodedTable;
        int count = table.length() / 4;
        numberTable = new int[count];
        for (int index = 0; index < count; index++) {
            numberTable[index] = table.charAt(index * 4) << 24 |
                table.charAt(index * 4 + 1) << 16 |
                table.charAt(index * 4 + 2) << 8 |
                table.charAt(index * 4 + 3);
        }

    }

    public static void render(ScaledGraphics gfx)
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        int panelX = scrollX;
        // Defaults for non-touch mode: the panel starts at scrollX and spans the full screen
        // width.
        int panelY = MainCanvas.screenHeight - numberTable[0];
        int textX = MainCanvas.screenWidth;
        if (MainCanvas.touchEnabled) {
            if (MainCanvas.screenWidth >= numberTable[1]) {
                panelX = numberTable[2];
                textX = MainCanvas.screenWidth - numberTable[3];
            } else {
                panelX = numberTable[4];
                textX = MainCanvas.screenWidth - numberTable[5] - numberTable[6];
            }
            panelY = MainCanvas.screenHeight - numberTable[7];
            // This runs before the early return below, so scrollX follows the layout even on
            // frames where nothing is drawn.
            scrollX = panelX + numberTable[8];
        }
        // The ticker is hidden while a pending dialog has a target button.
        if (current == null || MainCanvas.pendingDialog != null && MainCanvas.pendingDialog.target != null) {
            return;
        }
        gfx.setClip(numberTable[9], numberTable[9], MainCanvas.screenWidth, MainCanvas.screenHeight);
        if (MainCanvas.touchEnabled) {
            ScreenPainter.drawBevelFrame(panelX, panelY - numberTable[10], textX + numberTable[6], baseY + numberTable[11], gfx);
        } else {
            gfx.setColor(numberTable[9]);
            gfx.fillRect(panelX - numberTable[8], panelY, textX + numberTable[8], baseY);
        }
        // Clips to the panel so text sliding in from the right or scrolling out to the left is cut
        // at its edges.
        gfx.setClip(panelX, panelY, textX, baseY);
        current.renderer.drawString(gfx, current.text, textOffset, panelY + numberTable[12], numberTable[9]);
    }

    public static void update()
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        if (state == 0) {
            // Closes 1/numberTable[12] of the remaining gap each frame, so the motion eases out.
            // Integer division would leave a gap smaller than the divisor unmoved, so the check
            // below snaps the text once the gap is under numberTable[12].
            textOffset += (scrollX - textOffset) / numberTable[12];
            if (textOffset - scrollX >= numberTable[12]) {
                return;
            }
            textOffset = scrollX + numberTable[8];
            state = numberTable[8];
            frameCounter = numberTable[9];
        } else if (state == numberTable[8]) {
            // Holds until the frame count passes this message's own duration.
            if ((frameCounter += numberTable[13]) > current.duration) {
                state = numberTable[12];
                frameCounter = numberTable[9];
            }
        } else if (state == numberTable[12]) {
            // Scrolls at the numberTable[15] speed once the text's right edge is left of the
            // panel's right margin, and at the numberTable[8] speed before that.
            if (textOffset + textWidth < scrollX + MainCanvas.screenWidth - numberTable[14]) {
                textOffset -= numberTable[15];
            } else {
                textOffset -= numberTable[8];
            }
            // The text is fully off screen once its right edge passes scrollX.
            if (textOffset + textWidth < scrollX) {
                state = numberTable[10];
                frameCounter = numberTable[9];
            }
        } else if (state == numberTable[10]) {
            // The pause after a message lasts numberTable[6] frames counted in numberTable[13]
            // steps.
            if ((frameCounter += numberTable[13]) > numberTable[6]) {
                state = numberTable[16];
                frameCounter = numberTable[9];
            }
        } else if (state == numberTable[16]) {
            if (history.size() > 0) {
                TimedMessage next = (TimedMessage)history.firstElement();
                history.removeElementAt(numberTable[9]);
                // A queued copy of the showing text is dropped, and the ticker stays idle so the
                // next entry is tried on the following frame.
                if (current != null && next.text.equals(current.text)) {
                    return;
                }
                current = next;
                textWidth = next.renderer.measureWidth(current.text);
                frameCounter = numberTable[9];
                state = numberTable[9];
                // Each new message starts off the right edge and slides in from there.
                textOffset = MainCanvas.screenWidth;
            } else {
                current = null;
            }
        }
    }

    private static void initEncodedTable()
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        byte[] bytes = {};
        encodedTable = decodeString(bytes);
    }

    /**
     * Same as enqueue, but builds the TimedMessage with its default renderer and duration.
     */
    public static void enqueueText(String text)
    {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        if (Menu.isReady(text)) {
            return;
        }
        if (!canMerge(text)) {
            if (MainCanvas.screenWidth == numberTable[17]) {
                scrollX = numberTable[13];
            }
            if (history.size() > numberTable[6]) {
                history.removeElementAt(numberTable[9]);
            }
            history.addElement(new TimedMessage(text));
        }
    }
}
