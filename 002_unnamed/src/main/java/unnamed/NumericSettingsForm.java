/*
 * Lets the user edit two integer values held on Game, using a form with two text fields plus
 * accept and cancel commands. The static initializer fills the label strings first and then
 * unpacks the int table from one of them, so the table exists before the constructor reads
 * constants. On accept both fields are parsed and stored. A parse failure shows an error alert;
 * otherwise, and on cancel, control returns to the game canvas.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import nso.GameMidlet;

public final class NumericSettingsForm extends Form implements CommandListener {
   private final TextField firstField;
   private final TextField secondField;
   private final Command okCommand;
   private static int guard;
   private static int[] constants;
   private static String title;
   private static String firstLabel;
   private static String secondLabel;
   private static String okLabel;
   private static String cancelLabel;
   private static String savedMessage;
   private static String errorTitle;
   private static String errorText;
   private static String encodedTable;

   static {
      // initStrings must run first because initNumericTable reads encodedTable, which only
      // initStrings assigns.
      initStrings();
      initNumericTable();
   }

   public NumericSettingsForm() {
      super(title);
      // Each field starts with the current Game value as text, and constants[0] and constants[1]
      // are passed as the TextField maximum size and input constraints.
      this.append(
         this.firstField = new TextField(firstLabel, String.valueOf(Game.firstValue), constants[0], constants[1])
      );
      this.append(
         this.secondField = new TextField(secondLabel, String.valueOf(Game.secondValue), constants[0], constants[1])
      );
      // The accept command takes its type from constants[2] and the cancel command from
      // constants[4], while both share constants[3] as priority.
      this.addCommand(this.okCommand = new Command(okLabel, constants[2], constants[3]));
      this.addCommand(new Command(cancelLabel, constants[4], constants[3]));
      this.setCommandListener(this);
   }

   public final void show() {
      if (guard != guard) {
         return;
      } else {
         Display.getDisplay(GameMidlet.instance).setCurrent(this);
      }
   }

   private static void initStrings() {
      if (guard != guard) {
         return;
      } else {
         title = decryptString(new byte[]{});
         firstLabel = decryptString(new byte[]{});
         secondLabel = decryptString(new byte[]{});
         okLabel = decryptString(new byte[]{});
         cancelLabel = decryptString(new byte[]{});
         savedMessage = decryptString(new byte[]{});
         errorTitle = decryptString(new byte[]{});
         errorText = decryptString(new byte[]{});
         encodedTable = decryptString(new byte[]{});
      }
   }

   // Unpacks the constant table: every four chars form one int.
   private static void initNumericTable() {
      if (guard != guard) {
         return;
      } else {
         String table = encodedTable;
         int count = table.length() / 4;
         // The integer division drops any trailing chars, so a table of length 10 yields two ints.
         // Each char is meant to fit in 8 bits, because a larger char would overlap the
         // neighbouring shifted byte when ORed.
         constants = new int[count];

         for (int index = 0; index < count; index++) {
            constants[index] = table.charAt(index * 4) << 24 | table.charAt(index * 4 + 1) << 16 | table.charAt(index * 4 + 2) << 8 | table.charAt(index * 4 + 3);
         }
      }
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (guard != guard) {
         return;
      } else {
         // Only the accept command saves; any other command skips straight to the canvas switch
         // below.
         if (command == this.okCommand) {
            try {
               // firstValue is assigned before the second field is parsed, so if only the second
               // parse fails, the first new value has already been stored.
               Game.firstValue = Integer.parseInt(this.firstField.getString());
               Game.secondValue = Integer.parseInt(this.secondField.getString());
               MainCanvas.showInfo(savedMessage);
            } catch (Exception e) {
               Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, errorText, null, AlertType.ERROR));
               // Returning here keeps the alert from being replaced by the canvas. In MIDP an
               // alert shown this way falls back to the form afterwards, so the user can correct
               // the input.
               return;
            }
         }

         Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
      }
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decryptString(byte[] data) {
      if (guard != guard) {
         return null;
      } else {
         // The last two bytes are the stored checksum, so only the bytes before them are payload.
         int length = data.length - 2;
         byte[] decoded = new byte[length];
         byte[] key = new byte[]{};

         for (int index = 0; index < length; index++) {
            // Each payload byte is XORed with its position times 13 and with one key entry, then
            // has another key entry subtracted modulo 256. Masking with 15 keeps both key indices
            // in 0..15.
            decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 0xFF ^ key[index * 7 + 3 & 15] & 0xFF) - (key[index & 15] & 0xFF) & 0xFF);
         }

         int checksum = 0;

         for (int index = 0; index < length; index++) {
            // The hash uses base 31 cut to 16 bits. For example, decoded bytes 1 then 2 give 1 and
            // then 31 + 2 = 33.
            checksum = (checksum * 31 + (decoded[index] & 0xFF)) & 0xFFFF;
         }

         // The stored checksum is read high byte first from the two trailing bytes.
         int expected = (data[length] & 255) << 8 | data[length + 1] & 0xFF;
         if (checksum != expected) {
            return "";
         } else {
            try {
               // If the platform lacks UTF-8 support, the exception is caught and "" is returned,
               // the same result as a checksum mismatch.
               return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
               return "";
            }
         }
      }
   }
}
