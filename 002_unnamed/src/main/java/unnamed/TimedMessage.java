/*
 * Message text paired with a BitmapFont and a duration. The one-argument constructor uses
 * BitmapFont.shadowFont and a duration from constants[0]; the other takes both from the caller.
 * Class setup decodes one byte block and unpacks it into the constants table.
 */
package unnamed;

public final class TimedMessage {
   private static String encodedConstants;
   private static int[] constants;
   private static int opaqueFlag;
   BitmapFont renderer;
   public String text;
   public int duration;

   public TimedMessage(String msg) {
      this.renderer = BitmapFont.shadowFont;
      this.text = msg;
      // Relies on the static block having filled constants, which class initialization runs before
      // any constructor.
      this.duration = constants[0];
   }

   public TimedMessage(String msg, BitmapFont fnt, int dur) {
      this.renderer = fnt;
      this.text = msg;
      this.duration = dur;
   }

   // Decodes an obfuscated byte block; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      int dataLen = data.length - 2;
      byte[] decoded = new byte[dataLen];
      byte[] key = new byte[]{};

      int checksum;
      for(int i = 0; i < dataLen; ++i) {
         // Here checksum serves only as the working byte value; it is reset to zero before the
         // real checksum loop.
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
         checksum = (checksum * 31 + val) & '\uffff';
      }

      // The expected checksum is the last two bytes, high byte first; a mismatch yields the empty
      // string.
      int expected = (data[dataLen] & 255) << 8 | data[dataLen + 1] & 255;
      if(checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, dataLen, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void buildEncodedConstants() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // The last two bytes are the checksum, leaving four payload bytes.
      byte[] encoded = new byte[]{(byte)27, (byte)21, (byte)32, (byte)214, (byte)0, (byte)20};
      encodedConstants = decodeString(encoded);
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
         constants[index] = constantsString.charAt(index * 4) << 24 | constantsString.charAt(index * 4 + 1) << 16 | constantsString.charAt(index * 4 + 2) << 8 | constantsString.charAt(index * 4 + 3);
      }

   }

   static {
      // Decoding must come first because initConstants reads encodedConstants.
      buildEncodedConstants();
      initConstants();
   }
}
