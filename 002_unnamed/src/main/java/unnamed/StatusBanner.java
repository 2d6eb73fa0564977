/*
 * Draws a centred banner that shows a main label and an optional subtitle, or in compact mode a
 * single label with a cursor beside it. show and its two wrappers set the text, subtitle, duration
 * and active flag, and draw renders them while the banner is active and the world is not paused.
 * The static block decodes the constants table, which every method reads, so it must run first.
 */
package unnamed;

public final class StatusBanner {
   private static String encodedConstants;
   private static int[] constants;
   private static int opaqueFlag;
   public static boolean compact;
   private static String text;
   private static String subtitle;
   public static int remaining;
   public static boolean active;

   public static void draw(ScaledGraphics gfx) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      String label = text;
      // TileMap.overrideText, when not null, replaces the stored label for drawing only; the text
      // field stays unchanged.
      if(TileMap.overrideText != null) {
         label = TileMap.overrideText;
      }

      // Compact banners appear only once remaining has dropped to constants[2] or below. Nothing
      // in this class changes remaining after show sets it.
      if(active && (!compact || remaining <= constants[2]) && !World.paused) {
         ScreenPainter.drawBevelFrame(MainCanvas.halfWidth - constants[3], constants[4], constants[5], constants[6], gfx);
         if(compact) {
            // The cursor's x position is derived from the label's measured width, so it sits to
            // the left of the centred label.
            MainCanvas.drawCursor(MainCanvas.halfWidth - BitmapFont.spacedFont.measureWidth(label) / constants[7] - constants[4], constants[8], gfx, constants[9] != 0);
            BitmapFont.spacedFont.drawString(gfx, label, MainCanvas.halfWidth + constants[10], constants[11], constants[7]);
         } else if(subtitle != null) {
            BitmapFont.spacedFont.drawString(gfx, label, MainCanvas.halfWidth, constants[12], constants[7]);
            BitmapFont.shadowFont.drawString(gfx, subtitle, MainCanvas.halfWidth, constants[13], constants[7]);
         } else {
            BitmapFont.spacedFont.drawString(gfx, label, MainCanvas.halfWidth, constants[11], constants[7]);
         }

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
         constants[index] = constantsString.charAt(index * 4) << 24 | constantsString.charAt(index * 4 + 1) << 16 | constantsString.charAt(index * 4 + 2) << 8 | constantsString.charAt(index * 4 + 3);
      }

   }

   private static void buildEncodedConstants() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      byte[] encoded = new byte[]{(byte)234, (byte)117, (byte)129, (byte)209, (byte)68, (byte)27, (byte)68, (byte)109, (byte)151, (byte)128, (byte)148, (byte)246, (byte)136, (byte)42, (byte)120, (byte)209, (byte)250, (byte)165, (byte)113, (byte)0, (byte)110, (byte)75, (byte)9, (byte)223, (byte)9, (byte)48, (byte)68, (byte)53, (byte)250, (byte)146, (byte)72, (byte)129, (byte)74, (byte)215, (byte)33, (byte)48, (byte)164, (byte)93, (byte)249, (byte)15, (byte)127, (byte)224, (byte)52, (byte)69, (byte)170, (byte)207, (byte)152, (byte)113, (byte)154, (byte)122, (byte)17, (byte)96, (byte)212, (byte)25, (byte)169, (byte)63, (byte)175, (byte)48, (byte)252, (byte)39};
      encodedConstants = decodeString(encoded);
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

   public static void reset() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // The label is reset to an empty string rather than null, so draw and measureWidth never
      // receive a null label from this path.
      text = "";
      subtitle = null;
      compact = constants[9] != 0;
      remaining = constants[9];
      active = constants[9] != 0;
   }

   public static void show(String newText, String sub, int dur) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // A null newText leaves the existing text, subtitle, duration and active flag untouched.
      if(newText != null) {
         active = constants[0] != 0;
         text = newText;
         subtitle = sub;
         remaining = dur;
      }

   }

   public static void showText(String newText) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      show(newText, null, constants[1]);
      // compact is set after show returns, so it changes even when newText is null and show
      // ignored it.
      compact = constants[0] != 0;
   }

   public static void showDefault() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // Shows the shared default text with the same duration and compact setting as showText.
      show(EncodedStrings.defaultText, null, constants[1]);
      compact = constants[0] != 0;
   }

   static {
      // Must run before any other method, because every method indexes constants.
      buildEncodedConstants();
      initConstants();
   }
}
