/*
 * Runs a level load off the caller's thread. The constructor fixes the level id, and run loads it
 * through TileMap, reactivates the World only while the connection is running, clears the screens
 * and sets the paused flag from the numbers table. The static block decodes a short packed string
 * and then unpacks it into that table.
 */
package unnamed;

public class LevelLoadTask implements Runnable {
  private static String packed;
  private static int[] numbers;
  private final int levelId;
  private static int opaqueSeed;
  static  {
    initStrings();
    initNumbers();
  }
  
  public LevelLoadTask(int levelId) {
    this.levelId = levelId;
  }
  
  private static void initStrings()
  {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    // Six bytes hold four payload bytes plus the two checksum bytes, so decoding yields at most
    // four chars, which is one packed int.
    byte[] buf = new byte[6];
    buf[0] = -106;
    buf[1] = 4;
    buf[2] = -79;
    buf[3] = 7;
    packed = decodeText(buf);
  }
  
  // Decodes an encoded string; the last two bytes hold a checksum, returns "" on mismatch.
  private static String decodeText(byte[] source) {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    int i = source.length - 2;
    byte[] buf = new byte[i];
    byte[] key = {};
    // Each byte is XORed with position times 13 and one key byte, then reduced by another key byte
    // modulo 256.
    for (int i2 = 0; i2 < i; i2 += 1) {
      buf[i2] = ((byte)((source[i2] & 0xFF ^ i2 * 13 & 0xFF ^ key[(i2 * 7 + 3 & 0xF)] & 0xFF) - (key[(i2 & 0xF)] & 0xFF) & 0xFF));
    }
    int checksum = 0;
    for (int i2 = 0; i2 < i; i2++) {
      // The 31-multiplier hash is truncated to 16 bits so that it fits the two-byte trailer.
      checksum = checksum * 31 + (buf[i2] & 0xFF) & 0xFFFF;
    }
    int storedChecksum = (source[i] & 0xFF) << 8 | source[(i + 1)] & 0xFF;
    if (checksum != storedChecksum) {
      return "";
    }
    try {
      return new String(buf, 0, i, "UTF-8");
    } catch (Exception ex) {}
    return "";
  }
  
  @Override
  public final void run() {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    try {
      TileMap.loadLevel(levelId);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    System.gc();
    if (GameConnection.getInstance().running) {
      World.getInstance().activate();
    }
    MainCanvas.clearScreens();
    // Set after clearScreens, so the paused state read by MainCanvas reflects the finished load.
    MainCanvas.screenPaused = numbers[0] != 0;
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
      // Four chars form one big-endian int; codes 0, 0, 0, 5 give 5.
      numbers[k] = (str.charAt(k * 4) << 24 | str.charAt(k * 4 + 1) << 16 | str.charAt(k * 4 + 2) << 8 | str.charAt(k * 4 + 3));
    }
  }
}
