package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Turns stored bytes into images, and names into the keys the name lists are kept under.
 */
public final class ImageDecoder {

    // words the word filter looks for (lower case); WordFilter reads them
    public static Vector filterWords = new Vector();

    private ImageDecoder() {
    }

    // Makes an image of the bytes read from a record; null when there are none or they are no image,
    // so that the caller asks for the image again.
    public static Image decodeImage(byte[] data) {
        try {
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    // The key of a name in the name lists: the name as the player types it, without the
    // " (id)" that ItemTemplate appends to its labels, and without surrounding spaces.
    public static String normalize(String name) {
        String key = name.trim();
        int open = key.lastIndexOf('(');
        if (open > 0 && key.endsWith(")") && key.charAt(open - 1) == ' ') {
            if (isNumber(key.substring(open + 1, key.length() - 1))) {
                key = key.substring(0, open - 1).trim();
            }
        }
        return key;
    }

    private static boolean isNumber(String text) {
        if (text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                if (i != 0 || c != '-') {
                    return false;
                }
            }
        }
        return true;
    }
}
