/*
 * Sends one text message on its own thread. It opens a MessageConnection for address, creates a
 * message of type messageType, sets address and text, and sends it. It then logs the text and
 * label and fires onSuccess. Any exception along the way fires onFailure instead.
 * ThreadStarter.sendSms runs it on a new thread, so the caller is not held while the send is under
 * way.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {

   /**
    * Serves both as the URL given to Connector.open and as the message's destination.
    */
   private final String address;
   private final String text;
   /**
    * Used only in the log line after a successful send.
    */
   private final String label;
   private final Button onSuccess;
   private final Button onFailure;
   private static String messageType;
   private static String sentLogPrefix;
   private static String sentLogSeparator;

   static {
      messageType = decodeBytes(new byte[]{});
      sentLogPrefix = decodeBytes(new byte[]{});
      sentLogSeparator = decodeBytes(new byte[]{});
   }

   SmsSender(String address, String text, String label, Button onSuccess, Button onFailure) {
      this.address = address;
      this.text = text;
      this.label = label;
      this.onSuccess = onSuccess;
      this.onFailure = onFailure;
   }

   @Override
   public final void run() {
      try {
         // If Connector.open returns something other than a MessageConnection, the
         // ClassCastException falls into the catch and fires onFailure.
         MessageConnection mc = (MessageConnection)Connector.open(this.address);
         TextMessage tm = (TextMessage)mc.newMessage(messageType);
         tm.setAddress(this.address);
         tm.setPayloadText(this.text);
         mc.send(tm);
         System.out.println(new StringBuilder(sentLogPrefix).append(this.text).append(sentLogSeparator).append(this.label).toString());
         this.onSuccess.fire();
      } catch (Exception e) {
         this.onFailure.fire();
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
}
