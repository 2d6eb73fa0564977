/*
 * Static state shared between threads: a ready flag mirrored into ReadyLoop.ready, a worker thread
 * running ReadyLoop, and two counters. Every access after static setup happens inside
 * synchronized(lock). Changes that other threads may wait on call notifyAll, so a thread parked in
 * waitLock wakes and rechecks. refreshRunning sets ready from constants[0] and may start a new
 * worker, while setReady sets it from constants[1]. releaseWorker drops the worker only when the
 * calling thread is that worker.
 */
package unnamed;

public final class StateHolder {

   private static final Object lock = new Object();
   private static boolean ready;
   private static Thread worker;
   private static int freeCount;
   private static int playCount;
   private static int[] constants;
   private static String decodedText;

   static {
      initStrings();
      initConstants();
   }

   static boolean refreshRunning() {
      int started;
      synchronized(lock) {
         ready = constants[0] != 0;
         ReadyLoop.ready = constants[0] != 0;
         // started takes constants[1] when a live worker exists and constants[0] otherwise. A
         // nonzero value starts a new ReadyLoop thread. The return value is bit 0 of started.
         started = worker != null && worker.isAlive() ? constants[1] : constants[0];
         if(started != 0) {
            worker = new Thread(new ReadyLoop());
            worker.start();
         }

         lock.notifyAll();
      }
      return (started & 1) != 0;
   }

   static boolean isReady() {
      synchronized(lock) {
         return ready;
      }
   }

   /**
    * Returns on notifyAll, on timeout or on interrupt. A timeout of 0 waits until notified. An
    * interrupt is re-flagged on the thread so the caller can still see it.
    */
   static void waitLock(long timeout) {
      synchronized(lock) {
         try {
            lock.wait(timeout);
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
         }

      }
   }

   public static void setReady() {
      synchronized(lock) {
         ready = constants[1] != 0;
         ReadyLoop.ready = constants[1] != 0;
         lock.notifyAll();
      }
   }

   /**
    * If ready is set and force is false, it returns constants[0] != 0 and changes nothing.
    * Otherwise it clears worker only when someThread is the current worker, so an older thread
    * cannot drop a newer one.
    */
   static boolean releaseWorker(Thread someThread, boolean force) {
      synchronized(lock) {
         boolean wasReady = ready;
         if(wasReady && !force) {
            return constants[0] != 0;
         } else {
            if(worker == someThread) {
               worker = null;
               ready = constants[1] != 0;
               ReadyLoop.ready = constants[1] != 0;
            }

            return constants[1] != 0;
         }
      }
   }

   public static void bumpPlayCount() {
      synchronized(lock) {
         playCount += constants[0];
         lock.notifyAll();
      }
   }

   public static void bumpFreeCount() {
      synchronized(lock) {
         freeCount += constants[0];
         lock.notifyAll();
      }
   }

   /**
    * An argument of 0 selects playCount, and any other value selects freeCount.
    */
   static int getCount(int isFree) {
      synchronized(lock) {
         return isFree == 0?playCount:freeCount;
      }
   }

   /**
    * The worker is read under the lock but interrupted after the lock is released.
    */
   static void interruptWorker() {
      Thread current;
      synchronized(lock) {
         current = worker;
      }

      if(current != null) {
         current.interrupt();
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

   private static void initStrings() {
      decodedText = decodeBytes(new byte[]{});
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
