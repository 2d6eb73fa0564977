/*
 * Keeps one shared socket session to a server. connect builds a SessionStarter thread and has
 * ThreadStarter start it. Outgoing Messages go onto a LockedVector queue that MessageWriter drains
 * into writePacket, which writes a type byte, a two-byte length and the payload. While encrypted
 * is set, those bytes are XORed with key, and the read and write sides each keep their own key
 * position, wrapped at the key length. resetConnection clears the key, flags and queue, closes the
 * socket and streams, and interrupts the four worker threads. Numeric values come from constants,
 * which the static block fills before it builds instance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import nso.GameMidlet;

public final class GameConnection {

   public static boolean retryEnabled;
   public int bytesReceived;
   public boolean encrypted;
   public boolean running;
   public SocketConnection socket;
   public DataInputStream input;
   public DataOutputStream output;
   public Thread watchdogThread;
   public Thread sendThread;
   public Thread readerThread;
   public Thread connectThread;
   public Listener listener;
   /**
    * The single shared connection, returned by getInstance; ThreadStarter.startConnect starts its
    * connectThread.
    */
   protected static GameConnection instance;
   public byte[] key;
   /**
    * Index into key for the next received byte, moved and wrapped by cipherReadByte; writeKeyPos
    * plays the same part for sent bytes.
    */
   private byte readKeyPos;
   private byte writeKeyPos;
   public boolean connecting;
   /**
    * Filled by MessageWriter's constructor through setQueue, so it exists as soon as writer is
    * built.
    */
   private LockedVector queue;
   private final MessageWriter writer;
   long connectedAt;
   /**
    * Counts header bytes plus payload bytes for every packet writePacket sends.
    */
   private int bytesWritten;
   private static int[] constants;
   private static String decodedText;
   private static String sendLogPrefix;
   private static String connectLogPrefix;

   static {
      initStrings();
      initConstants();
      instance = new GameConnection();
   }

   public GameConnection() {
      key = null;
      writer = new MessageWriter(this);
   }

   public final void setListener(Listener listener) {
      this.listener = listener;
   }

   public final boolean isRunning() {
      return this.running;
   }

   /**
    * Does nothing while a session is running or still connecting. connectThread is set before
    * startConnect because ThreadStarter starts GameConnection.instance.connectThread, so this path
    * starts the right thread only on the shared instance.
    */
   public final void connect(String serverUrl) {
      System.out.println(new StringBuilder(connectLogPrefix).append(serverUrl).append(":").append(GameMidlet.state).toString());
      if(!this.running && !this.connecting) {
         this.encrypted = constants[0] != 0;
         this.socket = null;
         this.connectThread = new Thread(new SessionStarter(this, serverUrl));
         ThreadStarter.startConnect();
      }
   }

   public final void disconnect() {
      // Calls setReady through Alerts.stateHolder before tearing the session down.
      Alerts.stateHolder.setReady();
      this.resetConnection();
   }

   private void resetConnection() {
      this.key = null;
      this.readKeyPos = (byte)constants[0];
      this.writeKeyPos = (byte)constants[0];
      this.encrypted = constants[0] != 0;
      this.running = constants[0] != 0;
      this.connecting = constants[0] != 0;
      // Pending messages are dropped here, so they are not sent on the next session.
      this.queue.removeAllElements();

      // A single catch covers every close and interrupt, so an exception from one close skips the
      // steps after it.
      try {
         if(this.socket != null) {
            this.socket.close();
            this.socket = null;
         }

         if(this.output != null) {
            this.output.close();
            this.output = null;
         }

         if(this.input != null) {
            this.input.close();
            this.input = null;
         }

         if(this.watchdogThread != null) {
            if(this.watchdogThread.isAlive()) {
               this.watchdogThread.interrupt();
            }

            this.watchdogThread = null;
         }

         if(this.sendThread != null) {
            if(this.sendThread.isAlive()) {
               this.sendThread.interrupt();
            }

            this.sendThread = null;
         }

         if(this.connectThread != null) {
            if(this.connectThread.isAlive()) {
               this.connectThread.interrupt();
            }

            this.connectThread = null;
         }

         if(this.readerThread != null) {
            if(this.readerThread.isAlive()) {
               this.readerThread.interrupt();
            }

            this.readerThread = null;
         }

         System.gc();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void enqueue(Message m) {
      // writer.owner is this object, so the message lands on the same queue MessageWriter drains.
      this.writer.owner.queue.addElement(m);
   }

   static void reset(GameConnection instance) {
      instance.resetConnection();
   }

   // XORs a byte with the key, advancing the read-side key position.
   static byte cipherReadByte(GameConnection connection, byte value) {
      byte[] connectionKey = connection.key;
      byte position = connection.readKeyPos;
      connection.readKeyPos = (byte)(position + constants[4]);
      byte result = (byte)(connectionKey[position] & constants[5] ^ value & constants[5]);
      if(connection.readKeyPos >= connection.key.length) {
         connection.readKeyPos = (byte)(connection.readKeyPos % connection.key.length);
      }

      return result;
   }

   static void setQueue(GameConnection instance, LockedVector lv) {
      instance.queue = lv;
   }

   static void enableRetry() {
      retryEnabled = constants[0] != 0;
   }

   static MessageWriter getWriter(GameConnection instance) {
      return instance.writer;
   }

   static LockedVector getQueue(GameConnection instance) {
      return instance.queue;
   }

   /**
    * Package entry point that MessageWriter.run uses to send each dequeued message.
    */
   static void sendPacket(GameConnection instance, Message message) {
      instance.writePacket(message);
   }

   /**
    * Synchronized so packets from different threads cannot interleave on output. Bytes pass
    * through cipherByte in wire order (type, length, then payload), so the write-side key position
    * moves once per byte, in step with how the receiver reads them.
    */
   private synchronized void writePacket(Message message) {
      byte[] payload = message.toBytes();

      try {
         if(this.encrypted) {
            byte type = this.cipherByte(message.type);
            this.output.writeByte(type);
         } else {
            this.output.writeByte(message.type);
         }

         new StringBuffer(sendLogPrefix).append(message.type);
         // A null payload sends only the type and a length field of constants[0].
         if(payload == null) {
            this.output.writeShort(constants[0]);
            this.bytesWritten += constants[1];
         } else {
            int length = payload.length;
            // The length goes out as a plain short when the connection is unencrypted or the type
            // equals constants[2]. Otherwise the high byte (length shifted right by constants[3])
            // and the low byte are each ciphered separately.
            if(message.type != constants[2] && this.encrypted) {
               byte high = this.cipherByte((byte)(length >> constants[3]));
               this.output.writeByte(high);
               byte low = this.cipherByte((byte)length);
               this.output.writeByte(low);
            } else {
               this.output.writeShort(length);
            }

            if(this.encrypted) {
               // Ciphers the payload array in place before writing it.
               for(int i = constants[0]; i < payload.length; ++i) {
                  payload[i] = this.cipherByte(payload[i]);
               }
            }

            this.output.write(payload);
            this.bytesWritten += constants[1] + payload.length;
         }

         this.output.flush();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   static void setOutput(GameConnection instance, DataOutputStream outputStream) {
      instance.output = outputStream;
   }

   // XORs a byte with the key, advancing the write-side key position.
   private byte cipherByte(byte value) {
      byte[] connectionKey = this.key;
      byte position = this.writeKeyPos;
      this.writeKeyPos = (byte)(position + constants[4]);
      byte result = (byte)(connectionKey[position] & constants[5] ^ value & constants[5]);
      if(this.writeKeyPos >= this.key.length) {
         this.writeKeyPos = (byte)(this.writeKeyPos % this.key.length);
      }

      return result;
   }

   public static GameConnection getInstance() {
      return instance;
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

   private static void initStrings() {
      decodedText = decodeBytes(new byte[]{});
      sendLogPrefix = decodeBytes(new byte[]{});
      connectLogPrefix = decodeBytes(new byte[]{});
   }

   // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, an empty string is returned on mismatch.
   private static String decodeBytes(byte[] encoded) {
      byte[] cipherKey = new byte[]{};
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ cipherKey[i * 7 + 3 & 15] & 255) - (cipherKey[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // Running hash with base 31, kept to 16 bits. For decoded bytes 1 and 2 it gives 1, then
         // 31+2 = 33, which must equal the big-endian value of the last two encoded bytes.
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
