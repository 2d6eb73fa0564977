/*
 * Edits two optional texts and whether each is enabled, using one lazily created form that holds a
 * choice group and two text fields. The static initializer decodes the strings and then unpacks
 * the int table, whose entries serve as choice positions, command types, priorities and field
 * sizes. Saving encodes both texts through Game and derives each enabled flag from its tick box
 * and text length. It then writes a semicolon-separated record through RecordStorage, adjusts the
 * fallback flags for disabled texts, and shows a summary. Both save and cancel end on the game
 * canvas.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import nso.GameMidlet;

public final class SettingsForm extends Form implements CommandListener {
   /**
    * Holds the single form built by getInstance, so typed text and ticks persist between openings.
    */
   private static SettingsForm instance;
   private static int guard;
   private final ChoiceGroup optionsGroup;
   private final TextField firstTextField;
   private final TextField secondTextField;
   private final Command saveCommand;
   private final Command cancelCommand;
   private static int[] constants;
   private static String title;
   private static String saveLabel;
   private static String cancelLabel;
   private static String optionsLabel;
   private static String firstChoiceText;
   private static String secondChoiceText;
   private static String firstLabel;
   private static String secondLabel;
   private static String recordKey;
   private static String recordPrefix;
   private static String messagePrefix;
   private static String noneText;
   private static String separator;
   private static String encodedTable;

   static {
      // The order matters because initConstants reads encodedTable, which only initStrings sets.
      initStrings();
      initConstants();
   }

   private SettingsForm() {
      super(title);
      this.saveCommand = new Command(saveLabel, constants[0], constants[1]);
      this.cancelCommand = new Command(cancelLabel, constants[2], constants[3]);
      // constants[3] sizes the choices array and is also passed as the ChoiceGroup type and as the
      // cancel priority. constants[4] and constants[1] are the positions of the two choices.
      String[] choices = new String[constants[3]];
      choices[constants[4]] = firstChoiceText;
      choices[constants[1]] = secondChoiceText;
      this.optionsGroup = new ChoiceGroup(optionsLabel, constants[3], choices, null);
      // The ticks mirror the current Game flags at the moment the single form is first built.
      this.optionsGroup.setSelectedIndex(constants[4], Game.firstTextEnabled);
      this.optionsGroup.setSelectedIndex(constants[1], Game.secondTextEnabled);
      this.append(this.optionsGroup);
      // constants[5] is the maximum size and constants[4] the constraints for both text fields.
      this.append(this.firstTextField = new TextField(firstLabel, toText(Game.firstEncoded), constants[5], constants[4]));
      this.append(this.secondTextField = new TextField(secondLabel, toText(Game.secondEncoded), constants[5], constants[4]));
      this.addCommand(this.saveCommand);
      this.addCommand(this.cancelCommand);
      this.setCommandListener(this);
   }

   // Unpacks the constant table: every four chars form one int.
   private static void initConstants() {
      if (guard != guard) {
         return;
      } else {
         String table = encodedTable;
         int count = table.length() / 4;
         constants = new int[count];

         for (int index = 0; index < count; index++) {
            constants[index] = table.charAt(index * 4) << 24 | table.charAt(index * 4 + 1) << 16 | table.charAt(index * 4 + 2) << 8 | table.charAt(index * 4 + 3);
         }
      }
   }

   /**
    * Empty code arrays give "" directly without calling Game.decodeText.
    */
   private static String toText(int[] codes) {
      if (guard != guard) {
         return null;
      } else {
         return codes.length == 0 ? "" : Game.decodeText(codes);
      }
   }

   public static SettingsForm getInstance() {
      if (guard != guard) {
         return null;
      } else {
         // Because the form is created only once, it never reloads Game values later. After a
         // cancel, the fields still show whatever the user last typed.
         if (instance == null) {
            instance = new SettingsForm();
         }

         return instance;
      }
   }

   public void commandAction(Command command, Displayable displayable) {
      if (guard != guard) {
         return;
      } else {
         if (command == this.saveCommand) {
            Game.firstEncoded = Game.encodeText(this.firstTextField.getString());
            Game.secondEncoded = Game.encodeText(this.secondTextField.getString());
            // A flag gets the low bit of constants[1] only when its box is ticked and its encoded
            // text is non-empty. In every other case it gets the low bit of constants[4].
            Game.firstTextEnabled = !this.optionsGroup.isSelected(constants[4]) || Game.firstEncoded.length <= 0 ? (constants[4] & 1) != 0 : (constants[1] & 1) != 0;
            Game.secondTextEnabled = !this.optionsGroup.isSelected(constants[1]) || Game.secondEncoded.length <= 0 ? (constants[4] & 1) != 0 : (constants[1] & 1) != 0;
            // The character arrays are rebuilt from the freshly encoded texts so they stay in step
            // with firstEncoded and secondEncoded.
            Game.firstTextChars = Game.toCodes(Game.firstEncoded);
            Game.secondTextChars = Game.toCodes(Game.secondEncoded);
            // The record is the prefix, the two flags as "1" or "0", and then the two texts, all
            // joined by ";", with "-" standing for an empty text. For example, an enabled "ab" and
            // a disabled empty second text give prefix + "1;0;ab;-".
            RecordStorage.saveString(recordKey, new StringBuilder()
                  .append(recordPrefix)
                  .append(Game.firstTextEnabled ? "1" : "0")
                  .append(";")
                  .append(Game.secondTextEnabled ? "1" : "0")
                  .append(";")
                  .append(Game.firstEncoded.length == 0 ? "-" : Game.decodeText(Game.firstEncoded))
                  .append(";")
                  .append(Game.secondEncoded.length == 0 ? "-" : Game.decodeText(Game.secondEncoded))
                  .toString());
            // The fallback is only touched for a disabled text. The first fallback lives on Game,
            // the second on Settings, and both take constants[4] != 0.
            if (!Game.firstTextEnabled) {
               Game.firstFallback = constants[4] != 0;
            }

            if (!Game.secondTextEnabled) {
               Settings.secondFallback = constants[4] != 0;
            }

            // The summary shows each text when its flag is set and noneText otherwise, joined by
            // separator.
            MainCanvas.showInfo(new StringBuilder()
                  .append(messagePrefix)
                  .append(Game.firstTextEnabled ? Game.decodeText(Game.firstEncoded) : noneText)
                  .append(separator)
                  .append(Game.secondTextEnabled ? Game.decodeText(Game.secondEncoded) : noneText)
                  .toString());
         }

         // This is reached after save and after cancel, since cancel skips the block above.
         Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
      }
   }

   private static void initStrings() {
      if (guard != guard) {
         return;
      } else {
         title = decryptString(new byte[]{});
         saveLabel = decryptString(new byte[]{});
         cancelLabel = decryptString(new byte[]{});
         optionsLabel = decryptString(new byte[]{});
         firstChoiceText = decryptString(new byte[]{});
         secondChoiceText = decryptString(new byte[]{});
         firstLabel = decryptString(new byte[]{});
         secondLabel = decryptString(new byte[]{});
         recordKey = decryptString(new byte[]{});
         recordPrefix = decryptString(new byte[]{});
         messagePrefix = decryptString(new byte[]{});
         noneText = decryptString(new byte[]{});
         separator = decryptString(new byte[]{});
         encodedTable = decryptString(new byte[]{});
      }
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decryptString(byte[] data) {
      if (guard != guard) {
         return null;
      } else {
         // The two trailing bytes hold the checksum, so the payload is everything before them.
         int length = data.length - 2;
         byte[] decoded = new byte[length];
         byte[] key = new byte[]{};

         for (int index = 0; index < length; index++) {
            // Each byte is XORed with its position times 13 and with a key entry, then has another
            // key entry subtracted modulo 256.
            decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 0xFF ^ key[index * 7 + 3 & 15] & 0xFF) - (key[index & 15] & 0xFF) & 0xFF);
         }

         int checksum = 0;

         for (int index = 0; index < length; index++) {
            // This is a base-31 hash kept to 16 bits, so bytes 1 and 2 give 33.
            checksum = (checksum * 31 + (decoded[index] & 0xFF)) & 0xFFFF;
         }

         // The expected checksum is read high byte first, and a mismatch returns "" rather than
         // throwing.
         int expected = (data[length] & 255) << 8 | data[length + 1] & 0xFF;
         if (checksum != expected) {
            return "";
         } else {
            try {
               return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
               return "";
            }
         }
      }
   }
}
