/*
 * Holds one frame's outcome of ScrollController.step: the selected item index, whether a tap or
 * long press was reported this frame, and whether a drag is still in progress. Its default field
 * values come from its own constants table, which the static initializer decodes and unpacks the
 * same way ScrollController does.
 */
package unnamed;

public final class ScrollResult {
   private static String encodedTable;
   public int targetPage;
   public boolean snapped;
   public boolean dragging;
   private static int opaqueSeed;
   private static int[] constants;

   /**
    * Starts with targetPage at constants[0] and snapped from constants[1]; step overwrites all
    * three fields before returning the object.
    */
   public ScrollResult() {
      int seed = opaqueSeed;

      this.targetPage = constants[0];
      this.snapped = constants[1] != 0;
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

      byte[] data = new byte[0];
      encodedTable = decodeString(data);
   }

   static {
      // The string must be decoded before initTable unpacks it.
      initEncodedTable();
      initTable();
   }
}
