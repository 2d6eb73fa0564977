/*
 * Keeps a shared LockedVector of AnimationPlayer sprites. The update methods tick each sprite and
 * drop finished ones, and the render methods draw them. updateSprites and advanceSprites do the
 * same work: tick each sprite, remove those marked finished, then empty the whole list for two
 * specific type/id pairs. renderAll draws each sprite's key frame and renderOverlay its current
 * frame, both offsetting looping sprites vertically. Every loop and test reads the numbers table,
 * which the static block builds after decoding the packed string.
 */
package unnamed;

public class SpriteManager {
  private static String packed;
  private static int opaqueSeed;
  private static int[] numbers;
  /**
   * Public and shared with callers, so sprites are added elsewhere and this class only ticks,
   * removes and draws them.
   */
  public LockedVector sprites = new LockedVector();
  static  {
    initStrings();
    initNumbers();
  }
  
  public final void updateSprites(byte spriteType, int spriteId) {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    // Iteration starts at numbers[0] and rereads size on each pass, because removals shrink the
    // list during the loop.
    for (int i = numbers[0]; i < sprites.size(); i++) {
      AnimationPlayer sprite;
      if ((sprite = (AnimationPlayer)sprites.elementAt(i)) != null)
      {
        sprite.tick();
        // A sprite is removed by identity once its tick marks it finished.
        if (sprite.finished) {
          sprites.removeElement(sprite);
        }
      }
    }
    // Type 0 paired with id numbers[2] clears every sprite, finished or not.
    if ((spriteType == 0) && (spriteId == numbers[2])) {
      sprites.removeAllElements();
    }
    // The mirrored pair, type numbers[3] with id 0, also clears everything.
    if ((spriteType == numbers[3]) && (spriteId == 0)) {
      sprites.removeAllElements();
    }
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
      // Four chars per int, big-endian; a partial trailing group is dropped.
      numbers[k] = (str.charAt(k * 4) << 24 | str.charAt(k * 4 + 1) << 16 | str.charAt(k * 4 + 2) << 8 | str.charAt(k * 4 + 3));
    }
  }
  
  public final void renderAll(ScaledGraphics g, int cameraX, int cameraY, int offsetY) {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    for (int i = numbers[0]; i < sprites.size(); i++) {
      AnimationPlayer sprite;
      if ((sprite = (AnimationPlayer)sprites.elementAt(i)) != null)
      {
        int renderY = cameraY;
        // Looping sprites move down by offsetY plus numbers[1]: with cameraY 100 and offsetY 20
        // they draw at 120 plus numbers[1], while others draw at 100.
        if (sprite.loop)
        {
          renderY = cameraY + offsetY + numbers[1];
        }
        
        // Key frame here, in contrast to the current frame drawn by renderOverlay with the same
        // positions.
        sprite.drawKeyFrame(g, cameraX, renderY);
      }
    }
  }
  
  public final void renderOverlay(ScaledGraphics g, int cameraX, int cameraY, int offsetY)
  {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    for (int i = numbers[0]; i < sprites.size(); i++) {
      AnimationPlayer sprite;
      if ((sprite = (AnimationPlayer)sprites.elementAt(i)) != null)
      {
        int renderY = cameraY;
        if (sprite.loop)
        {
          renderY = cameraY + offsetY + numbers[1];
        }
        
        sprite.drawCurrentFrame(g, cameraX, renderY);
      }
    }
  }
  
  public final void advanceSprites(byte spriteType, int spriteId)
  {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    // Same tick-and-remove pass as updateSprites, so changes to one should be mirrored in the
    // other.
    for (int i = numbers[0]; i < sprites.size(); i++) {
      AnimationPlayer sprite;
      if ((sprite = (AnimationPlayer)sprites.elementAt(i)) != null)
      {
        sprite.tick();
        if (sprite.finished) {
          sprites.removeElement(sprite);
        }
      }
    }
    // Same two type/id pairs that clear the list in updateSprites.
    if ((spriteType == 0) && (spriteId == numbers[2])) {
      sprites.removeAllElements();
    }
    if ((spriteType == numbers[3]) && (spriteId == 0)) {
      sprites.removeAllElements();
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
      // Per byte: XOR with position times 13 and one key byte, then subtract a second key byte,
      // modulo 256.
      buf[i2] = ((byte)((source[i2] & 0xFF ^ i2 * 13 & 0xFF ^ key[(i2 * 7 + 3 & 0xF)] & 0xFF) - (key[(i2 & 0xF)] & 0xFF) & 0xFF));
    }
    int checksum = 0;
    for (int i2 = 0; i2 < i; i2++) {
      // The 16-bit rolling hash must equal the big-endian trailer, or "" is returned.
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
  
  private static void initStrings()
  {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    byte[] input = new byte[0];
    // Runs first in the static block, because initNumbers reads packed.
    packed = (String)decodeText(input);
  }
}
