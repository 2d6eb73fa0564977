/*
 * Background sender for one GameConnection. Its constructor gives the owner a fresh LockedVector
 * queue. run loops for as long as owner.running holds. When owner.encrypted is set, it removes
 * queued messages one at a time from index constants[0] and hands each to
 * GameConnection.sendPacket. It then sleeps 10 ms and checks again.
 */
package unnamed;

final class MessageWriter implements Runnable {

   final GameConnection owner;
   private static int[] constants;
   private static String decodedText;

   static {
      initStrings();
      initConstants();
   }

   /**
    * GameConnection builds its writer in its own constructor, so the queue exists before any
    * enqueue call.
    */
   public MessageWriter(GameConnection owner) {
      this.owner = owner;
      GameConnection.setQueue(owner, new LockedVector());
   }

   @Override
   public final void run() {
      // The loop ends once resetConnection clears running. An interrupt during the sleep is
      // caught, and the loop simply rechecks the flag.
      while(owner.running) {
         try {
            // While encrypted is false, messages stay queued and nothing is sent.
            if(owner.encrypted) {
               while(GameConnection.getQueue(owner).size() > 0) {
                  // Reading and removing are two separate calls on the queue.
                  Message m = (Message)GameConnection.getQueue(owner).elementAt(constants[0]);
                  GameConnection.getQueue(owner).removeElementAt(constants[0]);
                  GameConnection.sendPacket(owner, m);
               }
            }

            try {
               Thread.sleep(10L);
            } catch (InterruptedException ignored) {
               ;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   // Packs every four chars of the decoded text into one int.
   private static void initConstants() {
      String text = decodedText;
      int count = text.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, an empty string is returned on mismatch.
   private static String decodeBytes(byte[] encoded) {
      byte[] key = new byte[]{};
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if(checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      // The first four bytes are data and the last two are the checksum that decodeBytes compares.
      byte[] bytes = new byte[6];
      bytes[0] = 108;
      bytes[1] = -13;
      bytes[2] = 83;
      bytes[3] = 108;
      decodedText = decodeBytes(bytes);
   }
}
