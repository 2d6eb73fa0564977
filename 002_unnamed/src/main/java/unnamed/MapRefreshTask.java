/*
 * Sends one move command for a fixed index, first making sure the server knows where a particular
 * unit stands. run looks that unit up in World. If the unit is absent or in a given state, the
 * target comes from the local unit, and only in certain TileMap modes. Otherwise a position update
 * is sent when the unit has drifted too far from the local unit. The static block decodes the
 * packed string before unpacking the numbers table that run reads.
 */
package unnamed;

final class MapRefreshTask implements Runnable {
  private final int index;
  private static int[] numbers;
  private static String packed;
  private static int opaqueSeed;
  static  {
    initStrings();
    initNumbers();
  }
  
  MapRefreshTask(int index) {
    this.index = index;
  }
  
  @Override
  public final void run() {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    Unit self = World.findUnit(numbers[0]);
    // Default target, used unless the branch below replaces it.
    int targetLocalId = numbers[1];
    if ((self == null) || (self.state == numbers[2])) {
      // Only these six map modes allow falling back to a target found by type; any other mode
      // returns without sending.
      if ((TileMap.mode == numbers[4]) || (TileMap.mode == numbers[5]) || (TileMap.mode == numbers[6]) || (TileMap.mode == numbers[7]) || (TileMap.mode == numbers[8]) || (TileMap.mode == numbers[9]))
      {
        // Tries type numbers[10] first and then numbers[11], and gives up when neither yields a
        // non-negative index.
        if ((targetLocalId = Unit.getInstance().findIndexByType(numbers[10])) < 0) {
          if ((targetLocalId = Unit.getInstance().findIndexByType(numbers[11])) < 0) { return; } }
      } else { return;
      }
    } else if ((Math.abs(self.posX - Unit.getInstance().posX) > numbers[3]) || (Math.abs(self.posY - Unit.getInstance().posY) > numbers[3])) {
      Dispatcher.getInstance().sendShorts(self.posX, self.posY);
    }
    
    long delay;
    
    // Waits out any pending action delay so the move is not sent too early.
    if ((delay = Action.getDelay()) > 0L) {
      Timer.sleep(delay);
    }
    Dispatcher.getInstance().sendMoveDirect(index, targetLocalId);
    try {
      // A fixed 100 ms pause after sending; an interrupt is printed and ends the task.
      Thread.sleep(100L);
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }
  
  private static void initStrings()
  {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    byte[] input = new byte[0];
    packed = (String)decodeText(input);
  }
  
  // Unpacks four chars of the packed string into each int.
  private static void initNumbers()
  {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    String str = packed;
    int i = str.length() / 4;
    numbers = new int[i];
    for (int k = 0; k < i; k++) {
      // Big-endian: four chars become one int, and leftover chars are ignored.
      numbers[k] = (str.charAt(k * 4) << 24 | str.charAt(k * 4 + 1) << 16 | str.charAt(k * 4 + 2) << 8 | str.charAt(k * 4 + 3));
    }
  }
  
  // Decodes an encoded string; the last two bytes hold a checksum, returns "" on mismatch.
  private static String decodeText(byte[] source) {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    int i = source.length - 2;
    byte[] buf = new byte[i];
    byte[] key = {};
    for (int i2 = 0; i2 < i; i2 += 1) {
      // Undoes a position-dependent XOR and a key-byte offset, byte by byte modulo 256.
      buf[i2] = ((byte)((source[i2] & 0xFF ^ i2 * 13 & 0xFF ^ key[(i2 * 7 + 3 & 0xF)] & 0xFF) - (key[(i2 & 0xF)] & 0xFF) & 0xFF));
    }
    int checksum = 0;
    for (int i2 = 0; i2 < i; i2++) {
      checksum = checksum * 31 + (buf[i2] & 0xFF) & 0xFFFF;
    }
    // The trailer is read big-endian from the two bytes after the payload.
    int storedChecksum = (source[i] & 0xFF) << 8 | source[(i + 1)] & 0xFF;
    if (checksum != storedChecksum) {
      return "";
    }
    try {
      return new String(buf, 0, i, "UTF-8");
    } catch (Exception ex) {}
    return "";
  }
}
