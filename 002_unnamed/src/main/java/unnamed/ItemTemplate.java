/*
 * Describes one item kind: its id, display label, tier, category, cost, maximum count, visibility
 * and level. Two level checks compare level against bounds taken from the numbers table and answer
 * with one of two stored flags. The static block decodes the packed string and then splits it into
 * that table, and both checks depend on this.
 */
package unnamed;

public final class ItemTemplate {
  private static int[] numbers;
  private static String packed;
  private static int opaqueSeed;
  static  {
    initStrings();
    initNumbers();
  }
  public short id;
  public String label;
  public byte tier;
  public String description;
  public byte category;
  public short cost;
  public short maxCount;
  public boolean visible;
  public byte level;
  
  public ItemTemplate(short itemId, byte itemLevel, byte op, String name, String desc, byte opType, short cost, short maxCount, boolean visible) {
    id = itemId;
    level = itemLevel;
    tier = op;
    // The id is appended to the name, so name "Sword" with id 12 gives "Sword (12)".
    label = name + " (" + id + ")";
    description = desc;
    category = opType;
    this.cost = cost;
    this.maxCount = maxCount;
    this.visible = visible;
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
      numbers[k] = (str.charAt(k * 4) << 24 | str.charAt(k * 4 + 1) << 16 | str.charAt(k * 4 + 2) << 8 | str.charAt(k * 4 + 3));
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
  
  public final boolean hasLowLevelFlag()
  {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    // Levels below 0 or above numbers[0] take the numbers[2] flag, and every level in between
    // takes the numbers[1] flag.
    if ((level < 0) || (level > numbers[0])) {
      return numbers[2] != 0;
    }
    return numbers[1] != 0;
  }
  
  public final boolean hasMidLevelFlag()
  {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    // The inverse shape: the inclusive range numbers[3]..numbers[4] takes the numbers[1] flag, and
    // all other levels take numbers[2].
    if ((level >= numbers[3]) && (level <= numbers[4])) {
      return numbers[1] != 0;
    }
    return numbers[2] != 0;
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
      buf[i2] = ((byte)((source[i2] & 0xFF ^ i2 * 13 & 0xFF ^ key[(i2 * 7 + 3 & 0xF)] & 0xFF) - (key[(i2 & 0xF)] & 0xFF) & 0xFF));
    }
    int checksum = 0;
    for (int i2 = 0; i2 < i; i2++) {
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
}
