/*
 * Starts background threads. sendSms runs an SmsSender, passing number as both address and label.
 * startConnect starts the thread that GameConnection.connect prepared.
 */
package unnamed;

public final class ThreadStarter {

   public static void sendSms(String text, String number, Button continueRunnable, Button backRunnable) {
      (new Thread(new SmsSender(number, text, number, continueRunnable, backRunnable))).start();
   }

   public static void startConnect() {
      GameConnection.instance.connectThread.start();
   }
}
