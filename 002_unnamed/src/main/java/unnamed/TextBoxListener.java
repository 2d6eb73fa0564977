/*
 * Handles commands from a TextBox opened to edit a TextInputField. The confirm command copies the
 * typed text into the owner field. Every command then returns the display to the shared canvas,
 * sets its full-screen mode and sets the owner's dirty flag from the one table entry. That table
 * comes from a six-byte payload: four data bytes plus a two-byte checksum, so it holds at most one
 * int.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class TextBoxListener implements CommandListener {
   private TextInputField owner;
   private final TextBox textBox;
   private static String encodedTable;
   private static int[] constants;
   private static int opaqueSeed;

   TextBoxListener(TextInputField owner, TextBox textBox) {
      int seed = opaqueSeed;

      this.owner = owner;
      this.textBox = textBox;
   }

   /**
    * The command is matched by its label against EncodedStrings.confirmLabel, so any other command
    * acts as cancel and the typed text is dropped.
    */
   public final void commandAction(Command command, Displayable displayable) {
      int seed = opaqueSeed;

      if (command.getLabel().equals(EncodedStrings.confirmLabel)) {
         this.owner.setText(this.textBox.getString());
      }

      // Runs for every command, so the TextBox always closes and control returns to the shared
      // canvas.
      Display.getDisplay(TextInputField.midlet).setCurrent(TextInputField.sharedHelper);
      ((Canvas)TextInputField.sharedHelper).setFullScreenMode(constants[0] != 0);
      // Uses the same table entry as the full-screen flag, so the owner's dirty state always
      // matches the mode just set.
      this.owner.dirty = constants[0] != 0;
   }

   // Unpacks the decoded string into ints, four chars per value
   private static void initTable() {
      int seed = opaqueSeed;

      int count = encodedTable.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = encodedTable.charAt(i * 4) << 24 | encodedTable.charAt(i * 4 + 1) << 16 | encodedTable.charAt(i * 4 + 2) << 8 | encodedTable.charAt(i * 4 + 3);
      }

   }

   // Decodes the payload; the last two bytes hold a checksum of the result
   private static String decodeString(byte[] data) {
      int seed = opaqueSeed;

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initEncodedTable() {
      int seed = opaqueSeed;

      // Six bytes: the last two are the checksum, leaving four bytes to decode, enough for one
      // four-char group.
      byte[] data = new byte[6];
      data[0] = 62;
      data[1] = 68;
      data[2] = 19;
      data[3] = 38;
      data[5] = 1;
      encodedTable = decodeString(data);
   }

   static {
      initEncodedTable();
      initTable();
   }
}
