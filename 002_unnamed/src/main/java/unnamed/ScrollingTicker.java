/*
 * Queues short timed messages and shows them one at a time in a horizontal band. showEntry filters
 * repeats, merges an entry into the current or last queued text when their leading characters
 * match, and otherwise appends it to a bounded queue in history. update runs once per frame as a
 * state machine: slide in toward targetX, hold for the message's duration, scroll off to the left,
 * pause, then take the next queued message. draw paints the current message at scrollOffset. The
 * static block must decode the constants table before anything else runs, because every method
 * reads it.
 */
package unnamed;

public final class ScrollingTicker {
   private static String encodedConstants;
   private static int[] constants;
   private static int opaqueFlag;
   private static TimedMessage current;
   private static LockedVector history;
   private static int state;
   private static int stepCount;
   private static int targetX;
   private static int textWidth;
   private static int scrollOffset;
   public static int baseY;

   public static void reset() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // Clears the queue and the current message, then puts the machine in the state that pulls
      // from history, so the next update either starts a queued message or stays idle.
      history.removeAllElements();
      current = null;
      state = constants[6];
      stepCount = constants[1];
   }

   private static void buildEncodedConstants() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      byte[] encoded = new byte[]{};
      encodedConstants = decodeString(encoded);
   }

   public static void showEntry(String text, int duration, BitmapFont renderer) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // When Menu.isReady accepts the text, it is dropped without being queued or merged.
      if(Menu.isReady(text)) {
         return;
      }

      String entryText = text;
      int action;
      // Text equal to the current message or to the last queued one is not queued again.
      if(current != null && current.text != null && text.equals(current.text)) {
         action = constants[10];
      } else if(history.size() > 0 && text.equals(((TimedMessage)history.lastElement()).text)) {
         action = constants[10];
      } else if(text.length() >= constants[5]) {
         // Merging into the current message needs both texts to be at least constants[5] long, an
         // identical prefix over that range, and a state below constants[8], meaning the text has
         // not yet started scrolling off.
         if(current != null && current.text != null && state < constants[8] && current.text.length() >= constants[5]
               && text.substring(constants[1], constants[5]).equals(current.text.substring(constants[1], constants[5]))) {
            int j;
            // Finds where the two texts first differ, starting at constants[13]. Example: if the
            // scan starts at index 4, "Keys: 1" and "Keys: 2" first differ at index 6, so rest is
            // "2" and the current text becomes "Keys: 1, 2".
            for(j = constants[13]; j < entryText.length() && j < current.text.length() && entryText.charAt(j) == current.text.charAt(j); ++j) {
               ;
            }

            String rest = entryText.substring(j, entryText.length());
            current.text = current.text + ", " + rest;
            // The width must be measured again because update uses textWidth to decide when the
            // longer text has fully left the band.
            textWidth = current.renderer.measureWidth(current.text);
            // Returns to the hold state with a zeroed counter, so the merged text stays on screen
            // for its full duration again.
            state = constants[9];
            stepCount = constants[1];
            action = constants[10];
         } else if(history.size() > 0) {
            String pending = ((TimedMessage)history.lastElement()).text;
            if(pending.length() < constants[5]) {
               action = constants[1];
            } else {
               String pendingPrefix = pending.substring(constants[1], constants[5]);
               String textPrefix = text.substring(constants[1], constants[5]);
               if(textPrefix.equals(pendingPrefix)) {
                  int j;
                  // Same prefix scan as above, but against the last queued entry, whose text is
                  // extended in place so the queue does not grow.
                  for(j = constants[13]; j < entryText.length() && j < pending.length() && entryText.charAt(j) == pending.charAt(j); ++j) {
                     ;
                  }

                  String rest = entryText.substring(j, entryText.length());
                  StringBuffer combined = new StringBuffer(String.valueOf(pending));
                  combined.append(", ").append(rest);
                  ((TimedMessage)history.lastElement()).text = combined.toString();
                  action = constants[10];
               } else {
                  action = constants[1];
               }
            }
         } else {
            action = constants[1];
         }
      } else {
         action = constants[1];
      }

      if(action == 0) {
         if(MainCanvas.screenWidth == constants[14]) {
            targetX = constants[10];
         }

         // Keeps the queue bounded: once it holds more than constants[4] entries, the entry at
         // constants[1] is dropped before the new one is added.
         if(history.size() > constants[4]) {
            history.removeElementAt(constants[1]);
         }

         history.addElement(new TimedMessage(text, renderer, duration));
      }

   }

   // Decodes an obfuscated byte block; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // The final two bytes of data are the checksum and are not part of the text.
      int dataLen = data.length - 2;
      byte[] decoded = new byte[dataLen];
      byte[] key = new byte[]{};

      int checksum;
      for(int i = 0; i < dataLen; ++i) {
         // Each byte is XORed with (i*13 & 255) XOR one key byte, and then a second key byte is
         // subtracted from it.
         checksum = data[i] & 255;
         int idx2 = i * 13 & 255;
         int key1 = key[i * 7 + 3 & 15] & 255;
         idx2 ^= key1;
         checksum ^= idx2;
         key1 = key[i & 15] & 255;
         checksum -= key1;
         decoded[i] = (byte)(checksum & 255);
      }

      checksum = 0;

      for(int idx = 0; idx < dataLen; ++idx) {
         int val = decoded[idx] & 255;
         // Rolling hash kept to 16 bits. Example: decoded bytes {1, 2} give 1, then 1*31+2 = 33,
         // so the trailing bytes must be 0x00 and 0x21.
         checksum = (checksum * 31 + val) & '\uffff';
      }

      int expected = (data[dataLen] & 255) << 8 | data[dataLen + 1] & 255;
      if(checksum != expected) {
         // A checksum mismatch or a failed UTF-8 conversion yields an empty string, so
         // initConstants then builds an empty table.
         return "";
      } else {
         try {
            return new String(decoded, 0, dataLen, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public static void draw(ScaledGraphics gfx) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // The band's top edge depends on whether the HUD is enabled.
      int top = MainCanvas.hudEnabled?constants[0]:constants[1];
      int w = MainCanvas.screenWidth;
      if(current != null) {
         // The clip is widened to the full screen first, so the frame can extend beyond the band.
         gfx.setClip(constants[1], constants[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
         if(!MainCanvas.inverted) {
            ScreenPainter.drawBevelFrame(constants[2], top - constants[3], w + constants[4], baseY + constants[5], gfx);
         } else {
            gfx.setColor(constants[1]);
            gfx.fillRect(constants[1], top, w, baseY);
         }

         // The clip then narrows to the band, so scrolling text is cut off at its edges.
         gfx.setClip(constants[1], top, w, baseY + constants[6]);
         current.renderer.drawString(gfx, current.text, scrollOffset, top + constants[6], constants[1]);
      }
   }

   // Unpacks the decoded string into ints, four chars per value.
   private static void initConstants() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      String constantsString = encodedConstants;
      int size = constantsString.length() / 4;
      constants = new int[size];

      for(int index = 0; index < size; ++index) {
         // Packs four chars big-endian into one int. Example: chars 0, 0, 1, 2 give 258. Trailing
         // chars beyond a multiple of four are ignored.
         constants[index] = constantsString.charAt(index * 4) << 24 | constantsString.charAt(index * 4 + 1) << 16 | constantsString.charAt(index * 4 + 2) << 8 | constantsString.charAt(index * 4 + 3);
      }
   }

   public static void update() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      if(MainCanvas.inverted) {
         baseY = constants[7];
      }

      if(state == 0) {
         // Moves a fixed fraction of the remaining distance each frame, using integer division.
         // Example: with offset 240, target 0 and divisor 4, the offset goes to 180, then 135.
         scrollOffset += (targetX - scrollOffset) / constants[8];
         // Once the text is within constants[8] of the target, it snaps near the target and the
         // hold phase starts.
         if(scrollOffset - targetX < constants[8]) {
            scrollOffset = targetX + constants[9];
            state = constants[9];
            stepCount = constants[1];
         }
      } else if(state == constants[9]) {
         stepCount += constants[10];
         // Holds until the counter passes the message's own duration.
         if(stepCount > current.duration) {
            state = constants[8];
            stepCount = constants[1];
         }
      } else {
         int scrollRight;
         if(state == constants[8]) {
            scrollRight = targetX + MainCanvas.screenWidth - constants[11];
            // The scroll step changes once the text's right end has passed scrollRight.
            if(scrollOffset + textWidth < scrollRight) {
               scrollOffset -= constants[12];
            } else {
               scrollOffset -= constants[9];
            }

            // When the whole text is left of targetX, the pause phase starts and runs for
            // constants[4] frames.
            if(scrollOffset + textWidth < targetX) {
               state = constants[3];
               stepCount = constants[1];
            }
         } else if(state == constants[3]) {
            stepCount += constants[10];
            if(stepCount > constants[4]) {
               state = constants[6];
               stepCount = constants[1];
            }
         } else if(state == constants[6]) {
            TimedMessage next;
            if(history.size() > 0) {
               next = (TimedMessage)history.firstElement();
               history.removeElementAt(constants[1]);
               // A next entry equal to the current text has already been removed, so returning
               // here skips it; the state is unchanged and the following entry is tried on the
               // next frame.
               if(current != null && next.text.equals(current.text)) {
                  return;
               }

               current = next;
               textWidth = next.renderer.measureWidth(current.text);
               stepCount = constants[1];
               state = constants[1];
               // A new message starts at the right screen edge and slides in from there.
               scrollOffset = MainCanvas.screenWidth;
            } else {
               current = null;
               if(MainCanvas.inverted) {
                  baseY = constants[1];
               }
            }
         }
      }

   }

   static {
      // Decoding must come before initConstants, and both must come before the fields below that
      // read constants.
      buildEncodedConstants();
      initConstants();
      history = new LockedVector();
      state = constants[6];
      targetX = constants[9];
      baseY = constants[15];
   }
}
