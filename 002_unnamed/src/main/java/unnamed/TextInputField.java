/*
 * A single-line text entry widget for a phone game canvas. Digit-pad key codes go through
 * handleKey, which either runs multi-tap (repeated presses of one key cycle through that key's
 * letters, and a countdown in tick commits the pending letter), inserts the key code as a
 * character, changes letter case, or moves and deletes at the caret. Every edit ends in
 * updateMasked and clampScroll, so the star-masked copy and the horizontal scroll offset follow
 * the text and caret. paintText and paintSimple draw the text and a blinking cursor from that
 * shared state. tick also hit-tests pointer releases and can hand editing to a native LCDUI
 * TextBox through showTextBox. All tuning numbers come from the static constants table, which must
 * be decoded before any other member runs.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import nso.GameMidlet;

public final class TextInputField implements ActionHandler {

   public static GameCanvas sharedHelper;
   /**
    * Needed by showTextBox to reach the Display; it must be assigned before that method is called.
    */
   public static GameMidlet midlet;
   /**
    * Shared by every field. Once set it stays true and is also stored in RecordStorage, so later
    * fields start with it on.
    */
   public static boolean inputActive;
   /**
    * Index into charTimeouts that picks how many ticks a multi-tap letter stays pending.
    */
   private static int timeoutIndex;
   private static int[] charTimeouts;
   private static String[] keyChars;
   private static String[] digitChars;
   /**
    * Key code that cycles caseMode instead of entering text.
    */
   private static int caseKey;
   /**
    * Static, so every new field overwrites it with the current font's line height plus a margin.
    */
   private static int cursorHeight;
   /**
    * Star-masked copy of text. Only rebuilt in the mode where inputMode equals constants[3].
    */
   private String maskedText;
   private String text;
   /**
    * Insertion point between characters, kept between 0 and text.length() by every edit and move.
    */
   private int caretPos;
   private int frameCounter;
   private int maxLength;
   private int scrollOffset;
   /**
    * Key of the letter still open for multi-tap cycling. The value constants[13] means no letter
    * is pending.
    */
   private int lastKey;
   /**
    * Ticks left before the pending multi-tap letter is committed. While it is above zero the
    * cursor is hidden and the masked view shows that letter.
    */
   private int cursorTimer;
   /**
    * Position within the current key's letter string during multi-tap.
    */
   private int charIndex;
   /**
    * While above zero the cursor is drawn without blinking, so it stays visible while the caret is
    * being moved.
    */
   private int moveHoldTimer;
   /**
    * Selects the keying scheme. constants[3] masks the text, constants[3] and constants[2] use
    * digitChars and restrict inserted characters, and constants[5] inserts key codes directly.
    */
   private int inputMode;
   /**
    * Letter case state, advanced by caseKey and wrapped back after constants[2].
    */
   private int caseMode;
   private String displayText;
   private Command okCommand;
   public String title;
   public int x;
   public int y;
   public int width;
   public int height;
   public boolean focused;
   public boolean dirty;
   public Button caret;
   public String placeholder;
   public String prompt = "";
   /**
    * Every numeric literal in the class is read from this table, so initConstants has to fill it
    * before anything else runs.
    */
   private static int[] constants;
   private static String okLabel;
   private static String hintShownKey;
   private static int decoyValue;
   private static String constantsEncoded;
   private static String key1Chars;
   private static String key2Chars;
   private static String key3Chars;
   private static String key4Chars;
   private static String key5Chars;
   private static String key6Chars;
   private static String key7Chars;
   private static String key8Chars;
   private static String key9Chars;
   private static String lowerCaseLabel;
   private static String capitalizedLabel;
   private static String upperCaseLabel;
   private static String numericLabel;
   private static String digit2Chars;
   private static String digit3Chars;
   private static String digit4Chars;
   private static String digit6Chars;
   private static String digit8Chars;
   private static String digit9Chars;

   /**
    * Reverses a byte transform. Each byte is XORed with a position-derived byte and a key byte,
    * then has a key byte subtracted, modulo 256. The last two input bytes are a big-endian
    * checksum of the result, and an empty string is returned when they do not match or when UTF-8
    * decoding throws.
    */
   private static String decodeString(byte[] data) {
      int guard = decoyValue;
      if ((decoyValue ^ decoyValue) != 0) {
         guard = 0;
      }
      int len = data.length - 2;
      byte[] result = new byte[len];
      byte[] key = {};
      for (int i = 0; i < len; i++) {
         int b = data[i] & 0xFF;
         int k1 = (i * 13) & 0xFF;
         int k2 = key[(i * 7 + 3) & 15] & 0xFF;
         b = (b ^ k1 ^ k2);
         b = (b - (key[i & 15] & 0xFF)) & 0xFF;
         result[i] = (byte) b;
      }
      // the last two bytes hold a checksum of the decoded text
      int chk = 0;
      for (int i = 0; i < len; i++) {
         // Rolling hash kept to 16 bits. For example, decoded bytes 65 then 66 give 65*31+66 =
         // 2081.
         chk = (chk * 31 + (result[i] & 0xFF)) & 0xFFFF;
      }
      if (chk != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
         return "";
      }
      try {
         return new String(result, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   static {
      // The order matters: initConstants reads constantsEncoded, which initStrings produces.
      initStrings();
      initConstants();
      timeoutIndex = constants[3];
      // Per-index tick counts for how long a multi-tap letter stays pending. timeoutIndex picks
      // the one actually used.
      charTimeouts = new int[constants[34]];
      charTimeouts[constants[1]] = constants[35];
      charTimeouts[constants[5]] = constants[29];
      charTimeouts[constants[3]] = constants[36];
      charTimeouts[constants[2]] = constants[37];
      charTimeouts[constants[0]] = constants[38];
      charTimeouts[constants[32]] = constants[0];
      charTimeouts[constants[38]] = constants[3];
      cursorHeight = constants[1];
      // Letter strings for each keypad key, indexed by key code minus constants[6]. The multi-tap
      // code cycles through one of these strings per key.
      keyChars = new String[constants[18]];
      keyChars[constants[1]] = " 0";
      keyChars[constants[5]] = key1Chars;
      keyChars[constants[3]] = key2Chars;
      keyChars[constants[2]] = key3Chars;
      keyChars[constants[0]] = key4Chars;
      keyChars[constants[32]] = key5Chars;
      keyChars[constants[38]] = key6Chars;
      keyChars[constants[34]] = key7Chars;
      keyChars[constants[19]] = key8Chars;
      keyChars[constants[37]] = key9Chars;
      keyChars[constants[14]] = "*";
      keyChars[constants[36]] = "#";
      // Same indexing as keyChars, used in the digit-oriented input modes.
      digitChars = new String[constants[18]];
      digitChars[constants[1]] = "0";
      digitChars[constants[5]] = "1";
      digitChars[constants[3]] = digit2Chars;
      digitChars[constants[2]] = digit3Chars;
      digitChars[constants[0]] = digit4Chars;
      digitChars[constants[32]] = key5Chars;
      digitChars[constants[38]] = digit6Chars;
      digitChars[constants[34]] = key7Chars;
      digitChars[constants[19]] = digit8Chars;
      digitChars[constants[37]] = digit9Chars;
      digitChars[constants[14]] = "0";
      digitChars[constants[36]] = "0";
      String[] caseModeLabels = new String[constants[0]];
      caseModeLabels[constants[1]] = lowerCaseLabel;
      caseModeLabels[constants[5]] = capitalizedLabel;
      caseModeLabels[constants[3]] = upperCaseLabel;
      caseModeLabels[constants[2]] = numericLabel;
      caseKey = constants[36];
      int[][] keyPairs = new int[constants[39]][];
      int[] pair = new int[constants[3]];
      pair[constants[1]] = constants[24];
      pair[constants[5]] = constants[6];
      keyPairs[constants[1]] = pair;
      pair = new int[constants[3]];
      pair[constants[1]] = constants[40];
      pair[constants[5]] = constants[41];
      keyPairs[constants[5]] = pair;
      pair = new int[constants[3]];
      pair[constants[1]] = constants[42];
      pair[constants[5]] = constants[43];
      keyPairs[constants[3]] = pair;
      pair = new int[constants[3]];
      pair[constants[1]] = constants[44];
      pair[constants[5]] = constants[45];
      keyPairs[constants[2]] = pair;
      pair = new int[constants[3]];
      pair[constants[1]] = constants[46];
      pair[constants[5]] = constants[47];
      keyPairs[constants[0]] = pair;
      pair = new int[constants[3]];
      pair[constants[1]] = constants[48];
      pair[constants[5]] = constants[49];
      keyPairs[constants[32]] = pair;
      pair = new int[constants[3]];
      pair[constants[1]] = constants[50];
      pair[constants[5]] = constants[51];
      keyPairs[constants[38]] = pair;
      pair = new int[constants[3]];
      pair[constants[1]] = constants[52];
      pair[constants[5]] = constants[53];
      keyPairs[constants[34]] = pair;
      pair = new int[constants[3]];
      pair[constants[1]] = constants[54];
      pair[constants[5]] = constants[55];
      keyPairs[constants[19]] = pair;
      pair = new int[constants[3]];
      pair[constants[1]] = constants[7];
      pair[constants[5]] = constants[56];
      keyPairs[constants[37]] = pair;
      pair = new int[constants[3]];
      pair[constants[1]] = constants[25];
      pair[constants[5]] = constants[57];
      keyPairs[constants[14]] = pair;
      pair = new int[constants[3]];
      pair[constants[1]] = constants[27];
      pair[constants[5]] = constants[58];
      keyPairs[constants[36]] = pair;
      pair = new int[constants[3]];
      pair[constants[1]] = constants[59];
      pair[constants[5]] = constants[60];
      keyPairs[constants[18]] = pair;
      pair = new int[constants[3]];
      pair[constants[1]] = constants[61];
      pair[constants[5]] = constants[10];
      keyPairs[constants[16]] = pair;
      pair = new int[constants[2]];
      pair[constants[1]] = constants[62];
      pair[constants[5]] = constants[63];
      pair[constants[3]] = constants[11];
      keyPairs[constants[29]] = pair;
      pair = new int[constants[3]];
      pair[constants[1]] = constants[64];
      pair[constants[5]] = constants[65];
      keyPairs[constants[30]] = pair;
      pair = new int[constants[3]];
      pair[constants[1]] = constants[67];
      pair[constants[5]] = constants[68];
      keyPairs[constants[66]] = pair;
   }

   /**
    * True when ch falls inside any of the three inclusive ranges taken from constants. insertChar
    * uses the same ranges when it restricts input.
    */
   public static boolean isAllowedChar(char ch) {
      if ((decoyValue ^ decoyValue) != 0) {
         ;
      }
      if (ch >= constants[6] && ch <= constants[7]
              || ch >= constants[8] && ch <= constants[9]
              || ch >= constants[10] && ch <= constants[11]) {
         return constants[5] != 0;
      }
      return constants[1] != 0;
   }

   public TextInputField() {
      this.placeholder = "";
      this.text = "";
      this.maskedText = "";
      this.displayText = "";
      this.caretPos = constants[1];
      this.frameCounter = constants[1];
      this.maxLength = constants[12];
      this.scrollOffset = constants[1];
      this.lastKey = constants[13];
      this.cursorTimer = constants[1];
      this.charIndex = constants[1];
      this.moveHoldTimer = constants[14];
      this.inputMode = constants[1];
      this.caseMode = constants[1];
      this.title = "";
      this.text = "";
      // Recomputed from the spaced font for every new field; the result is shared through the
      // static.
      cursorHeight = BitmapFont.spacedFont.getLineHeight() + constants[5];
      // The field registers itself as the caret button's ActionHandler, so that button's events
      // arrive in onAction.
      this.caret = new Button(EncodedStrings.caretFrames, this, constants[15], null);
      // A stored flag under hintShownKey switches on direct-input handling for all fields at
      // construction.
      if (RecordStorage.readByte(hintShownKey) == constants[5]) {
         inputActive = constants[5] != 0;
      }
   }

   /**
    * Keeps the caret inside the visible box by adjusting scrollOffset, which is zero or negative
    * and shifts the drawn text left. It measures the text up to the caret against the field width,
    * in the same view (masked or plain) that the paint methods draw.
    */
   private void clampScroll() {
      int guard = decoyValue;
      if ((decoyValue ^ decoyValue) != 0) {
         guard = 0;
      }
      if (this.inputMode == constants[3]) {
         this.displayText = this.maskedText;
      } else {
         this.displayText = this.text;
      }
      // When already scrolled and the end of the text has moved left of the right margin, for
      // example after a deletion, scroll back so the text end sits at the right edge.
      if (this.scrollOffset < 0
              && BitmapFont.spacedFont.measureWidth(this.displayText) + this.scrollOffset
              < this.width - constants[0] - constants[16]) {
         this.scrollOffset = this.width - constants[14]
                 - BitmapFont.spacedFont.measureWidth(this.displayText);
      }
      // Caret at or left of the left edge, for example after moving left past the view: scroll so
      // the caret sits a small margin in from the left.
      if (this.scrollOffset
              + BitmapFont.spacedFont.measureWidth(
              this.displayText.substring(constants[1], this.caretPos))
              <= 0) {
         this.scrollOffset = -BitmapFont.spacedFont.measureWidth(
                 this.displayText.substring(constants[1], this.caretPos));
         this.scrollOffset += constants[17];
      } else if (this.scrollOffset
              + BitmapFont.spacedFont.measureWidth(
              this.displayText.substring(constants[1], this.caretPos))
              >= this.width - constants[18]) {
         this.scrollOffset = this.width - constants[14]
                 - BitmapFont.spacedFont.measureWidth(
                 this.displayText.substring(constants[1], this.caretPos))
                 - constants[19];
      }
      // The text may never start right of its left padding, so a positive offset is reset.
      if (this.scrollOffset > 0) {
         this.scrollOffset = constants[1];
      }
   }

   /**
    * Returns constants[5] != 0 for keys it did not consume, namely the delete codes and unhandled
    * keys, and constants[1] != 0 when the key edited text, moved the caret or changed case. The
    * order of checks matters: delete codes win, then direct input, then caseKey, then multi-tap
    * keys, then navigation.
    */
   public final boolean handleKey(int keyCode) {
      int guard = decoyValue;
      if ((decoyValue ^ decoyValue) != 0) {
         guard = 0;
      }
      if (keyCode == constants[19] || keyCode == constants[20] || keyCode == constants[21]) {
         this.deleteChar();
         return constants[5] != 0;
      }
      // The first key in this range turns on direct input for all fields and stores that in
      // RecordStorage.
      if (keyCode >= constants[8] && keyCode <= constants[11] && !inputActive) {
         inputActive = constants[5] != 0;
         RecordStorage.writeByte(hintShownKey, constants[5]);
      }
      if (inputActive) {
         // Pressing this key twice within the pending timeout replaces the character before the
         // caret with the character constants[23] and clears the pending letter.
         if (keyCode == constants[22]) {
            if (keyCode == this.lastKey && this.cursorTimer
                    < charTimeouts[timeoutIndex]) {
               this.text = this.text.substring(constants[1], this.caretPos - constants[5])
                       + (char) constants[23] + this.text.substring(this.caretPos);
               this.displayText = this.text;
               this.updateMasked();
               this.clampScroll();
               this.lastKey = constants[13];
               return constants[1] != 0;
            }
            if (this.text.length() < this.maxLength) {
               this.lastKey = constants[22];
            }
         }
         // With direct input on, any code at or above constants[24] is treated as a character and
         // inserted at once.
         if (keyCode >= constants[24]) {
            this.insertChar(keyCode);
            return constants[1] != 0;
         }
      }
      if (keyCode == caseKey) {
         // Cycles through case modes and wraps to the first after constants[2]. Setting
         // cursorTimer briefly hides the cursor, and recording the key stops tick from resetting
         // the capitalized mode.
         this.caseMode += constants[5];
         if (this.caseMode > constants[2]) {
            this.caseMode = constants[1];
         }
         this.cursorTimer = constants[5];
         this.lastKey = keyCode;
         return constants[1] != 0;
      }
      // Two key codes are remapped so that they land in the multi-tap key range below.
      if (keyCode == constants[25]) {
         keyCode = constants[26];
      }
      if (keyCode == constants[27]) {
         keyCode = constants[28];
      }

      String[] charTable;
      if (keyCode >= constants[6] && keyCode <= constants[28]) {
         if (this.inputMode == 0 || this.inputMode == constants[3]
                 || this.inputMode == constants[2]) {
            if (this.inputMode == constants[3]
                    || this.inputMode == constants[2]) {
               charTable = digitChars;
            } else {
               charTable = keyChars;
            }
            String letters;
            String newText;
            // Relies on lastKey matching only while a letter from this key sits just before the
            // caret. That letter is overwritten in place and caretPos is not moved. For a key
            // string "abc", repeated presses give a, b, c, then wrap to a.
            if (keyCode == this.lastKey) {
               // same key pressed again: cycle through its letters in place
               letters = charTable[keyCode - constants[6]];
               this.charIndex = (this.charIndex + constants[5]) % letters.length();
               char letter = letters.charAt(this.charIndex);
               // Case 0 forces lower case, constants[5] and constants[3] force upper case, and any
               // other mode takes the last character of the key's string.
               if (this.caseMode == 0) {
                  letter = Character.toLowerCase(letter);
               } else if (this.caseMode == constants[5]) {
                  letter = Character.toUpperCase(letter);
               } else if (this.caseMode == constants[3]) {
                  letter = Character.toUpperCase(letter);
               } else {
                  letter = letters.charAt(letters.length() - constants[5]);
               }
               newText = this.text.substring(constants[1], this.caretPos - constants[5])
                       + letter;
               if (this.caretPos < this.text.length()) {
                  newText = newText + this.text.substring(this.caretPos, this.text.length());
               }
               this.text = newText;
               // Restarting the timer keeps the letter open for another press of the same key.
               this.cursorTimer = charTimeouts[timeoutIndex];
               this.updateMasked();
            } else if (this.text.length() < this.maxLength) {
               // Capitalized mode applies to one letter only. If a previous letter is still
               // pending, the mode drops back before this one is entered.
               if (this.caseMode == constants[5] && this.lastKey != constants[13]) {
                  this.caseMode = constants[1];
               }
               this.charIndex = constants[1];
               letters = charTable[keyCode - constants[6]];
               char letter = letters.charAt(this.charIndex);
               if (this.caseMode == 0) {
                  letter = Character.toLowerCase(letter);
               } else if (this.caseMode == constants[5]) {
                  letter = Character.toUpperCase(letter);
               } else if (this.caseMode == constants[3]) {
                  letter = Character.toUpperCase(letter);
               } else {
                  letter = letters.charAt(letters.length() - constants[5]);
               }
               newText = this.text.substring(constants[1], this.caretPos) + letter;
               if (this.caretPos < this.text.length()) {
                  newText = newText + this.text.substring(this.caretPos, this.text.length());
               }
               this.text = newText;
               this.cursorTimer = charTimeouts[timeoutIndex];
               this.caretPos += constants[5];
               this.updateMasked();
               this.clampScroll();
               this.lastKey = keyCode;
            }
         } else if (this.inputMode == constants[5]) {
            this.insertChar(keyCode);
            this.cursorTimer = constants[5];
         }
      } else {
         // Any non-letter key ends a pending multi-tap letter.
         this.charIndex = constants[1];
         this.lastKey = constants[13];
         if (keyCode == constants[29]) {
            if (this.caretPos > 0) {
               this.caretPos -= constants[5];
               this.clampScroll();
               // Resetting the hold timer shows the cursor solid right after each move.
               this.moveHoldTimer = constants[14];
               return constants[1] != 0;
            }
         } else if (keyCode == constants[30]) {
            if (this.caretPos < this.text.length()) {
               this.caretPos += constants[5];
               this.clampScroll();
               this.moveHoldTimer = constants[14];
               return constants[1] != 0;
            }
         } else {
            if (keyCode == constants[31]) {
               this.deleteChar();
               return constants[1] != 0;
            }
            this.lastKey = keyCode;
         }
      }
      return constants[5] != 0;
   }

   /**
    * Decodes every text constant of the class, including the key letter strings, labels, the
    * RecordStorage key and the string that initConstants unpacks.
    */
   private static void initStrings() {
      int guard = decoyValue;
      if ((decoyValue ^ decoyValue) != 0) {
         guard = 0;
      }
      okLabel = decodeString(new byte[]{});
      hintShownKey = decodeString(new byte[]{});
      key1Chars = decodeString(new byte[]{});
      key2Chars = decodeString(new byte[]{});
      key3Chars = decodeString(new byte[]{});
      key4Chars = decodeString(new byte[]{});
      key5Chars = decodeString(new byte[]{});
      key6Chars = decodeString(new byte[]{});
      key7Chars = decodeString(new byte[]{});
      key8Chars = decodeString(new byte[]{});
      key9Chars = decodeString(new byte[]{});
      digit2Chars = decodeString(new byte[]{});
      digit3Chars = decodeString(new byte[]{});
      digit4Chars = decodeString(new byte[]{});
      digit6Chars = decodeString(new byte[]{});
      digit8Chars = decodeString(new byte[]{});
      digit9Chars = decodeString(new byte[]{});
      lowerCaseLabel = decodeString(new byte[]{});
      capitalizedLabel = decodeString(new byte[]{81, -24, 63, 0, 66});
      upperCaseLabel = decodeString(new byte[]{});
      numericLabel = decodeString(new byte[]{});
      constantsEncoded = decodeString(new byte[]{});
   }

   /**
    * Only bounds later edits. Text that is already longer is neither cut nor rejected.
    */
   public final void setMaxLength(int maxLength) {
      if ((decoyValue ^ decoyValue) != 0) {
         ;
      }
      this.maxLength = maxLength;
   }

   /**
    * Event 1000 deletes the character before the caret. Other ids are ignored.
    */
   @Override
   public final void onAction(int eventId, Object data) {
      int guard = decoyValue;
      if ((decoyValue ^ decoyValue) != 0) {
         guard = 0;
      }
      switch (eventId) {
         case 1000:
            this.deleteChar();
            break;
      }
   }

   public final void setInputMode(int mode) {
      if ((decoyValue ^ decoyValue) != 0) {
         ;
      }
      this.inputMode = mode;
   }

   /**
    * Resets the clip to the whole screen, draws the frame and text with ScreenPainter.drawTitleBar
    * shifted by scrollOffset and centered vertically, then clips to the inner box for the cursor.
    * When there is no text the placeholder is drawn instead, and caretPos is then 0, so the cursor
    * measure stays valid.
    */
   public final void paintText(ScaledGraphics g) {
      if ((decoyValue ^ decoyValue) != 0) {
         ;
      }
      g.setClip(constants[1], constants[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
      boolean isFocused = this.focused;
      if (this.inputMode == constants[3]) {
         this.displayText = this.maskedText;
      } else {
         this.displayText = this.text;
      }
      if (this.displayText.equals("")) {
         this.displayText = this.placeholder;
      }
      ScreenPainter.drawTitleBar(
              g,
              isFocused,
              this.x,
              this.y,
              this.width,
              this.height,
              constants[0] + this.scrollOffset + this.x,
              this.y + (this.height - BitmapFont.spacedFont.getLineHeight())
                      / constants[3],
              this.displayText);
      g.setClip(this.x + constants[2], this.y + constants[5],
              this.width - constants[0], this.height - constants[0]);
      g.setColor(constants[1]);
      // No cursor is drawn while a letter is pending. Otherwise it is solid during moveHoldTimer
      // and then blinks, on for frameCounter / constants[32] steps that are even and off for odd
      // ones.
      if (this.focused && this.cursorTimer == 0) {
         boolean showCursor = false;
         if (this.moveHoldTimer > 0) {
            showCursor = true;
         } else if (this.frameCounter / constants[32] % constants[3] == 0) {
            showCursor = true;
         }
         if (showCursor) {
            g.setColor(constants[33]);
            g.fillRect(
                    constants[32] + this.scrollOffset + this.x
                            + BitmapFont.spacedFont.measureWidth(this.displayText.substring(constants[1], this.caretPos))
                            - constants[5],
                    this.y + (this.height - cursorHeight) / constants[3]
                            + constants[5],
                    constants[5], cursorHeight);
         }
      }
   }

   /**
    * Opens the platform TextBox with the current text, title and maxLength, and makes it the
    * current Displayable. TextBoxListener gets both this field and the box and handles the two
    * commands added here.
    */
   public final void showTextBox() {
      if ((decoyValue ^ decoyValue) != 0) {
         ;
      }
      this.okCommand = new Command(EncodedStrings.confirmLabel, constants[0], constants[1]);
      TextBox box = new TextBox(this.title, "", this.maxLength, constants[1]);
      box.addCommand(this.okCommand);
      box.addCommand(new Command(okLabel, constants[2], constants[1]));
      box.setCommandListener(new TextBoxListener(this, box));

      // Constraints follow inputMode. A platform that rejects the constraint only gets a printed
      // stack trace, and the box is still shown.
      try {
         if (this.inputMode == constants[3]) {
            box.setConstraints(constants[4]);
         } else if (this.inputMode == constants[5]) {
            box.setConstraints(constants[3]);
         } else {
            box.setConstraints(constants[1]);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // setString runs after the constraints are applied, so the existing text is placed under the
      // chosen constraint.
      box.setString(this.text);
      box.setMaxSize(this.maxLength);
      Display.getDisplay(midlet).setCurrent(box);
   }

   /**
    * Called once per frame. It advances the blink counter, counts down the pending-letter and hold
    * timers, and reacts to a pointer release on the field.
    */
   public final void tick() {
      if ((decoyValue ^ decoyValue) != 0) {
         ;
      }
      this.frameCounter += constants[5];
      if (this.cursorTimer > 0) {
         this.cursorTimer -= constants[5];
         // The pending letter commits here. Cycling restarts, capitalized mode drops back unless
         // the last key was caseKey, and the masked view hides the letter again.
         if (this.cursorTimer == 0) {
            this.charIndex = constants[1];
            if (this.caseMode == constants[5]
                    && this.lastKey != caseKey) {
               this.caseMode = constants[1];
            }
            this.lastKey = constants[13];
            this.updateMasked();
         }
      }
      if (this.moveHoldTimer > 0) {
         this.moveHoldTimer -= constants[5];
      }
      if (MainCanvas.pointerReleased) {
         // On the main menu the field sits inside a scrolling list, so the hit test subtracts the
         // list's displayY from y.
         if (MainCanvas.currentScreen == MainMenuScreen.instance) {
            if (MainMenuScreen.instance == null) {
               MainMenuScreen.instance = new MainMenuScreen();
            }
            int listOffset = MainMenuScreen.instance.itemList.displayY;
            if (!MainCanvas.isTouchInRectChecked(
                    this.x, this.y - listOffset, this.width, this.height)) {
               // A release outside the field removes focus. A release inside opens the native
               // TextBox.
               this.focused = constants[1] != 0;
               return;
            }
            this.showTextBox();
         } else if (MainCanvas.isTouchInRectChecked(
                 this.x, this.y, this.width, this.height)) {
            this.showTextBox();
         } else {
            this.focused = constants[1] != 0;
         }
      }
   }

   /**
    * Builds one star per character, then, while a letter is pending, reveals the character just
    * before the caret. For text "abc" with the caret at 3 this gives "**c". Callers must set
    * cursorTimer and caretPos before calling so the right character is shown.
    */
   private void updateMasked() {
      int guard = decoyValue;
      if ((decoyValue ^ decoyValue) != 0) {
         guard = 0;
      }
      if (this.inputMode == constants[3]) {
         this.maskedText = "";
         for (int i = constants[1]; i < this.text.length(); i++) {
            this.maskedText = this.maskedText + "*";
         }
         // keep the character just typed visible until its timer runs out
         if (this.cursorTimer > 0 && this.caretPos > 0) {
            this.maskedText = this.maskedText.substring(constants[1], this.caretPos - constants[5])
                    + this.text.charAt(this.caretPos - constants[5])
                    + this.maskedText.substring(this.caretPos, this.maskedText.length());
         }
      }
   }

   /**
    * Removes the character before the caret and moves the caret back. It does nothing at position
    * 0. Clearing lastKey first means the next key press starts a new letter instead of cycling a
    * removed one.
    */
   public final void deleteChar() {
      if ((decoyValue ^ decoyValue) != 0) {
         ;
      }
      this.lastKey = constants[13];
      if (this.caretPos > 0 && this.text.length() > 0) {
         this.text = this.text.substring(constants[1], this.caretPos - constants[5])
                 + this.text.substring(this.caretPos, this.text.length());
         this.caretPos -= constants[5];
         this.clampScroll();
         this.updateMasked();
      }
   }

   /**
    * A null value is ignored. Otherwise the text is replaced, any pending letter is dropped, and
    * the caret moves to the end. updateMasked runs while cursorTimer is 0, so nothing is revealed.
    */
   public final void setText(String value) {
      if ((decoyValue ^ decoyValue) != 0) {
         ;
      }
      if (value != null) {
         this.lastKey = constants[13];
         this.cursorTimer = constants[1];
         this.charIndex = constants[1];
         this.text = value;
         this.displayText = value;
         this.updateMasked();
         this.caretPos = value.length();
         this.clampScroll();
      }
   }

   public final String getText() {
      if ((decoyValue ^ decoyValue) != 0) {
         ;
      }
      return this.text;
   }

   /**
    * Inserts keyCode as a character at the caret when there is room under maxLength. In the modes
    * constants[3] and constants[2] only characters inside the three isAllowedChar ranges are
    * accepted. Other modes accept any code.
    */
   private void insertChar(int keyCode) {
      if ((decoyValue ^ decoyValue) != 0) {
         ;
      }
      if ((this.inputMode != constants[3] && this.inputMode != constants[2]
              || keyCode >= constants[6] && keyCode <= constants[7]
              || keyCode >= constants[8] && keyCode <= constants[9]
              || keyCode >= constants[10] && keyCode <= constants[11])
              && this.text.length() < this.maxLength) {
         String newText = this.text.substring(constants[1], this.caretPos) + (char) keyCode;
         if (this.caretPos < this.text.length()) {
            newText = newText + this.text.substring(this.caretPos, this.text.length());
         }
         this.text = newText;
         this.caretPos += constants[5];
         this.updateMasked();
         this.clampScroll();
      }
   }

   /**
    * Unpacks constantsEncoded as big-endian ints, four chars each, for example the chars 0, 0, 1,
    * 2 become 258. Any leftover chars after the last full group of four are ignored.
    */
   private static void initConstants() {
      int guard = decoyValue;
      if ((decoyValue ^ decoyValue) != 0) {
         guard = 0;
      }
      // every four chars of the decoded string form one big-endian int
      String encoded = constantsEncoded;
      int count = encoded.length() / 4;
      constants = new int[count];
      for (int i = 0; i < count; i++) {
         constants[i] = encoded.charAt(i * 4) << 24
                 | encoded.charAt(i * 4 + 1) << 16
                 | encoded.charAt(i * 4 + 2) << 8
                 | encoded.charAt(i * 4 + 3);
      }
   }

   /**
    * Same text and cursor logic as paintText, but drawn with ScreenPainter.drawCaptionBar, without
    * passing the height and without changing the clip.
    */
   public final void paintSimple(ScaledGraphics g) {
      if ((decoyValue ^ decoyValue) != 0) {
         ;
      }
      boolean isFocused = this.focused;
      if (this.inputMode == constants[3]) {
         this.displayText = this.maskedText;
      } else {
         this.displayText = this.text;
      }
      if (this.displayText.equals("")) {
         this.displayText = this.placeholder;
      }
      ScreenPainter.drawCaptionBar(
              g,
              isFocused,
              this.x,
              this.y,
              this.width,
              constants[0] + this.scrollOffset + this.x,
              this.y + (this.height - BitmapFont.spacedFont.getLineHeight())
                      / constants[3],
              this.displayText);
      g.setColor(constants[1]);
      if (this.focused && this.cursorTimer == 0) {
         boolean showCursor = false;
         if (this.moveHoldTimer > 0) {
            showCursor = true;
         } else if (this.frameCounter / constants[32] % constants[3] == 0) {
            showCursor = true;
         }
         if (showCursor) {
            g.setColor(constants[33]);
            g.fillRect(
                    constants[32] + this.scrollOffset + this.x
                            + BitmapFont.spacedFont.measureWidth(this.displayText.substring(constants[1], this.caretPos))
                            - constants[5],
                    this.y + (this.height - cursorHeight) / constants[3]
                            + constants[5],
                    constants[5], cursorHeight);
         }
      }
   }
}
