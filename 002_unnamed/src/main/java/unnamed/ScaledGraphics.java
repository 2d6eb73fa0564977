/*
 * Wraps a MIDP Graphics so callers draw in logical units: each position and size is multiplied by
 * the static scale before being passed on, and device values read back (translation, image size)
 * are divided by it. The scale comes from a table of ints built once in the static initializer.
 * That build runs in order: a byte array is checked and turned into a string, and the string is
 * then split into ints four chars at a time. Colour, transform and anchor values pass through
 * unchanged.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {

  /**
   * Multiplier applied to every coordinate and size. Values read back are divided by it with
   * integer division, so with scale 2 a device translation of 7 reads as 3 and -5 reads as -2.
   */
  public static int scale;

  public static String resourcePath;

  /**
   * The Graphics that receives every drawing call; it stays null after the no-argument
   * constructor, so it must be assigned before any instance method is used.
   */
  public Graphics graphics;

  /**
   * Filled by unpackConstants; index 2 supplies scale and indices 0 and 1 supply the drawArc
   * angles.
   */
  private static int[] constants;

  /**
   * Output of decode and input of unpackConstants, which reads it four chars per int.
   */
  private static String encodedConstants;

  private static int opaqueGuard;

  static {
    // initConstants must run first because it sets the string that unpackConstants reads, and
    // scale can only be read once the table exists.
    initConstants();
    unpackConstants();

    scale = constants[2];
    final char[] chars = new char[constants[3]];
    chars[constants[0]] = (char) constants[4];
    chars[constants[2]] = (char) constants[5];
    chars[constants[6]] = (char) constants[5];
    chars[constants[7]] = (char) constants[8];
    chars[constants[9]] = (char) constants[10];
    chars[constants[11]] = (char) constants[12];
    chars[constants[13]] = (char) constants[12];
    chars[constants[14]] = (char) constants[15];
    chars[constants[16]] = (char) constants[15];
    chars[constants[17]] = (char) constants[18];
    chars[constants[19]] = (char) constants[20];
    chars[constants[21]] = (char) constants[15];
    chars[constants[22]] = (char) constants[23];
    chars[constants[24]] = (char) constants[25];
    chars[constants[26]] = (char) constants[27];
    chars[constants[28]] = (char) constants[29];
    chars[constants[30]] = (char) constants[31];
    chars[constants[32]] = (char) constants[5];
    chars[constants[33]] = (char) constants[34];
    chars[constants[35]] = (char) constants[36];
    chars[constants[37]] = (char) constants[27];
    chars[constants[38]] = (char) constants[29];
    chars[constants[39]] = (char) constants[40];
    chars[constants[41]] = (char) constants[20];
    chars[constants[42]] = (char) constants[25];
    chars[constants[43]] = (char) constants[44];
    chars[constants[45]] = (char) constants[31];
    chars[constants[46]] = (char) constants[47];
    chars[constants[48]] = (char) constants[12];
    chars[constants[49]] = (char) constants[50];
    chars[constants[51]] = (char) constants[8];
    chars[constants[52]] = (char) constants[40];
    chars[constants[53]] = (char) constants[54];
    chars[constants[55]] = (char) constants[15];
    chars[constants[56]] = (char) constants[34];
    chars[constants[57]] = (char) constants[58];
    chars[constants[59]] = (char) constants[25];
    chars[constants[60]] = (char) constants[5];
    chars[constants[61]] = (char) constants[58];
    chars[constants[62]] = (char) constants[5];

    new String(chars);
  }

  /**
   * Drawing calls go to the given Graphics, whose own translation and clip state are changed
   * directly.
   */
  public ScaledGraphics(final Graphics graphics) {
    this.graphics = graphics;
  }

  public ScaledGraphics() {
    // Default constructor
  }

  /**
   * The device offset is divided by scale, so any remainder from a translation set on the
   * underlying Graphics directly is dropped.
   */
  public final int getTranslateX() {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    return graphics.getTranslateX() / scale;
  }

  /**
   * Every argument is scaled, so with scale 3 a clip of (1, 2, 3, 4) becomes (3, 6, 9, 12) in
   * device pixels.
   */
  public final void setClip(final int x, final int y, final int width, final int height) {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    graphics.setClip(x * scale, y * scale, width * scale, height * scale);
  }

  public final int getTranslateY() {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    return graphics.getTranslateY() / scale;
  }

  /**
   * Only the bounding box is scaled; the angles are in degrees and are taken unscaled from the
   * table.
   */
  public final void drawArc(final int x, final int y, final int width, final int height,
                            final int startAngle, final int arcAngle) {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    // The angle arguments are ignored; fixed angles are used instead
    graphics.drawArc(x * scale, y * scale, width * scale, height * scale,
        constants[0], constants[1]);
  }

  /**
   * Packs groups of four chars into one int, first char in the top byte. For example, chars 0, 0,
   * 1, 2 give 258. A first char of 128 or more makes the int negative, and chars above 255 overlap
   * the neighbouring byte.
   */
  private static void unpackConstants() {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    // count is length / 4, so a 10-char string yields 2 ints and its last 2 chars are ignored.
    final String packed = encodedConstants;

    // Calculate the length of the integer array
    final int count = packed.length() / 4;

    // Create the integer array with the calculated length
    constants = new int[count];

    // Populate the array by combining four characters into an integer
    for (int index = 0; index < count; index++) {
      // Each integer is created by combining four adjacent characters
      constants[index] = (packed.charAt(index * 4) << 24)
          | (packed.charAt(index * 4 + 1) << 16)
          | (packed.charAt(index * 4 + 2) << 8)
          | packed.charAt(index * 4 + 3);
    }
  }

  /**
   * MIDP outlines cover width + 1 pixels, so the scaled outline spans width * scale + 1 device
   * pixels.
   */
  public final void drawRect(final int x, final int y, final int width, final int height) {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    graphics.drawRect(x * scale, y * scale, width * scale, height * scale);
  }

  public final void fillRect(final int x, final int y, final int width, final int height) {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    graphics.fillRect(x * scale, y * scale, width * scale, height * scale);
  }

  /**
   * The source rectangle is scaled as well as the destination, which fits images stored at device
   * resolution, scale times their logical size; getImageWidth and getImageHeight undo the same
   * factor.
   */
  public final void drawRegion(final Image image, final int sourceX, final int sourceY,
                               final int width, final int height, final int transform, final int x,
                               final int y, final int anchor) {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    graphics.drawRegion(image, sourceX * scale, sourceY * scale, width * scale, height * scale,
        transform, x * scale, y * scale, anchor);
  }

  /**
   * Arc sizes are scaled along with the box so that corners keep their logical proportions.
   */
  public final void drawRoundRect(final int x, final int y, final int width, final int height,
                                  final int arcWidth, final int arcHeight) {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    graphics.drawRoundRect(x * scale, y * scale, width * scale, height * scale,
        arcWidth * scale, arcHeight * scale);
  }

  public final void drawLine(final int startX, final int startY, final int endX, final int endY) {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    graphics.drawLine(startX * scale, startY * scale, endX * scale, endY * scale);
  }

  /**
   * Static, so it can be used without a Graphics; with scale 2 a 51-pixel image reports 25 because
   * of integer division.
   */
  public static int getImageWidth(final Image image) {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    return image.getWidth() / scale;
  }

  /**
   * Only stores the decoded string; turning it into ints is left to unpackConstants.
   */
  private static void initConstants() {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    final byte[] encoded = new byte[] {
       -67,    74,   -89,   -50,    32,   -42,   -51,   -23,     7,    64,
        77,   -75,  -108,   -89,   -81,    61,   109,  -102,    87,  -122,
        16,  -122,   -98,  -115,    87,   112,   -99,  -102,   100,   119,
       -97,  -112,    29,   -22,     7,   -66,   -64,   118,   110,   -19,
       103,    32,   -19,   -46,    52,    71,    79,    98,   -51,    58,
        55,   -95,   -80,    38,    62,   -37,   -73,   -48,    61,    63,
         4,    23,    63,  -109,    -3,    10,   -25,   118,    96,    22,
        14,  -106,   -57,  -128,    13,   104,   -44,   -25,   -17,    31,
       -83,    90,  -105,    10,    80,   -58,   -34,   100,    23,   -80,
        93,    80,   -92,   -73,   -33,   105,    93,   -86,    71,    19,
         0,   -74,   -82,   -45,    39,    96,   -83,   -90,   116,  -121,
      -113,    27,    13,    -6,   119,   -63,   -16,   102,   126,   -84,
       119,    16,    -3,   -12,    68,    87,   127,   -60,    61,   -54,
        39,   -65,   -96,    86,    78,   -33,  -121,   -64,   -51,   -83,
        20,    39,    47,    80,   -19,    26,   -41,    59,  -112,     6,
        30,   -83,   -41,   -16,    29,     9,   -28,    -9,    31,     3,
       -99,   106,  -121,    56,    64,   -10,   -18,   120,   -25,   -96,
       109,   124,   -76,   -57,   -49,    14,    77,   -70,   -73,    93,
        48,   -90,   -66,   -73,    55,    80,   -67,   -93,  -124,  -105,
       -65,    10,   125,  -118,   103,   -30,   -32,  -106,  -114,   -30,
        71,     0,  -115,    -7,    84,   103,   111,   107,    45,   -38,
        23,   -79,   -48,    70,    94,    17,  -105,    48,   -35,   -17,
        36,    55,    95,   -74,   -35,    42,   -57,  -116,  -128,    54,
        46,    76,   -89,   -32,    45,    92,   -12,     7,    15,   -63,
      -115,   122,    -9,    91,   112,   -26,    -2,   123,    -9,  -112,
       125,    95,    51,  -112};

    encodedConstants = decode(encoded);
  }

  /**
   * The last two bytes of the input hold a big-endian 16-bit checksum of the decoded bytes. Any
   * mismatch or encoding failure returns an empty string, which unpackConstants turns into an
   * empty table, so the static initializer then fails on reading constants[2].
   */
  private static String decode(final byte[] encoded) {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    // Calculate length excluding the two trailing checksum bytes
    final int length = encoded.length - 2;

    // An input shorter than 2 bytes makes length negative and throws NegativeArraySizeException
    // here.
    final byte[] decoded = new byte[length];
    final byte[] key = {};

    // Each step masks with 0xFF so the intermediate values stay in 0 to 255 before narrowing to
    // byte.
    for (int index = 0; index < length; index++) {
      // Apply XOR operations with some arithmetic to decode the bytes
      decoded[index] =
          (byte) ((
              ((encoded[index] & 0xFF)
                  ^ ((index * 13) & 0xFF)
                  ^ (key[((index * 7) + 3) & 0x0F] & 0xFF))
              - (key[index & 0x0F] & 0xFF)) & 0xFF);
    }

    // Rolling hash of base 31 over the unsigned decoded bytes. For example, bytes 1, 2 give 1 and
    // then 1 * 31 + 2 = 33.
    int checksum = 0;
    // Simple checksum algorithm
    for (int index = 0; index < length; index++) {
      // The mask keeps the hash in 0 to 65535 so it can be compared with the two trailing bytes.
      checksum = ((checksum * 31) + (decoded[index] & 0xFF)) & 0xFFFF;
    }

    // Validate checksum
    if (checksum != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF))) {
      return "";
    }

    // Convert decoded bytes to string
    try {
      // Multi-byte UTF-8 sequences yield fewer chars than bytes, and unpackConstants counts chars,
      // not bytes.
      return new String(decoded, 0, length, "UTF-8");
    } catch (final Exception e) {
      return "";
    }
  }

  /**
   * The offset accumulates on the underlying Graphics in device pixels; getTranslateX and
   * getTranslateY read it back divided by scale.
   */
  public final void translate(final int x, final int y) {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    graphics.translate(x * scale, y * scale);
  }

  /**
   * Colour is not a geometric value and is passed through unscaled.
   */
  public final void setColor(final int color) {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    graphics.setColor(color);
  }

  public static int getImageHeight(final Image image) {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    return image.getHeight() / scale;
  }

  /**
   * Only the anchor point is scaled; the image itself is drawn at its own pixel size.
   */
  public final void drawImage(final Image image, final int x, final int y, final int anchor) {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    graphics.drawImage(image, x * scale, y * scale, anchor);
  }

  /**
   * As with drawRoundRect, the corner arcs are scaled together with the rectangle.
   */
  public final void fillRoundRect(final int x, final int y, final int width, final int height,
                                  final int arcWidth, final int arcHeight) {
    if (opaqueGuard != opaqueGuard) {
      final int unused = opaqueGuard;
    }

    graphics.fillRoundRect(x * scale, y * scale, width * scale, height * scale,
        arcWidth * scale, arcHeight * scale);
  }
}
