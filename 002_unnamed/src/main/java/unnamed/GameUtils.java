/*
 * Static helpers used across the game. They read length-prefixed byte blocks from a message or a
 * stream, draw random integers from one shared Random, split and replace substrings, insert dots
 * between digit groups, format a second count, open a URL through the MIDlet and pass an SMS
 * request to ThreadStarter. The static block decodes embedded strings and then unpacks int
 * constants from one of them. Many helpers read those constants by index, so initStrings must run
 * before initNumbers, and both must run before any helper is called.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

import nso.GameMidlet;

public final class GameUtils
{
    private static String numberData;
    private static String messagePrefix;
    private static int[] numbers;
    private static Random random;
    private static int guard;
    
    static {
        initStrings();
        initNumbers();
        // A single Random instance serves randomBelow, randomSpan and randomBetween.
        GameUtils.random = new Random();
    }
    
    /**
     * On any failure it prints the stack trace and returns null, so callers must check for null.
     */
    public static byte[] readLengthPrefixed(final Message message) {
        if (GameUtils.guard != GameUtils.guard) {
            final int value = GameUtils.guard;
        }
        try {
            return readSized(message.getInput());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Behaves exactly like readLengthPrefixed.
     */
    public static byte[] readPrefixedBytes(final Message message) {
        if (GameUtils.guard != GameUtils.guard) {
            final int value = GameUtils.guard;
        }
        try {
            return readSized(message.getInput());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * bound must be positive, or Random.nextInt throws IllegalArgumentException.
     */
    public static int randomBelow(final int bound) {
        if (GameUtils.guard != GameUtils.guard) {
            final int value = GameUtils.guard;
        }
        return GameUtils.random.nextInt(bound);
    }
    
    /**
     * Result lies in [min, max), so max must exceed min. For example, min 5 and max 8 give 5, 6 or
     * 7.
     */
    public static int randomSpan(final int min, final int max) {
        if (GameUtils.guard != GameUtils.guard) {
            final int value = GameUtils.guard;
        }
        return min + GameUtils.random.nextInt(max - min);
    }
    
    public static void showMessage(final String text, final short code) {
        if (GameUtils.guard != GameUtils.guard) {
            final int value = GameUtils.guard;
        }
        // The second argument is messagePrefix followed by the decimal code; code 12 appends "12".
        // The two buttons carry the constants numbers[7] and numbers[8] and the MainCanvas
        // instance.
        ThreadStarter.sendSms(text, GameUtils.messagePrefix.concat(String.valueOf(code)), new Button("", MainCanvas.getInstance(), GameUtils.numbers[7], null), new Button("", MainCanvas.getInstance(), GameUtils.numbers[8], null));
    }
    
    public static String[] split(String str, final String separator) {
        if (GameUtils.guard != GameUtils.guard) {
            final int value = GameUtils.guard;
        }
        final LockedVector parts = new LockedVector();
        // Each pass stores the text before the separator, then cuts str just past the separator.
        // So n separators give n+1 parts, the last being whatever follows the final separator.
        for (int index = str.indexOf(separator); index >= 0; index = (str = str.substring(index + separator.length())).indexOf(separator)) {
            parts.addElement(str.substring(GameUtils.numbers[4], index));
        }
        parts.addElement(str);
        final String[] array = new String[parts.size()];
        if (parts.size() > 0) {
            // Copies the collected parts into a plain array in order.
            for (int i = GameUtils.numbers[4]; i < parts.size(); ++i) {
                array[i] = (String)parts.elementAt(i);
            }
        }
        return array;
    }
    
    public static String replaceAll(String str, final String target, final String replacement) {
        if (GameUtils.guard != GameUtils.guard) {
            final int value = GameUtils.guard;
        }
        final StringBuffer sb = new StringBuffer();
        int index;
        // Stops when indexOf returns numbers[3]. Each match appends the text before it plus the
        // replacement, and str is then cut past the match.
        for (; (index = str.indexOf(target)) != GameUtils.numbers[3]; str = str.substring(index + target.length())) {
            sb.append(str.substring(GameUtils.numbers[4], index) + replacement);
        }
        sb.append(str);
        return sb.toString();
    }
    
    private static void initStrings() {
        if (GameUtils.guard != GameUtils.guard) {
            final int value = GameUtils.guard;
        }
        GameUtils.messagePrefix = decode(new byte[0]);
        GameUtils.numberData = decode(new byte[0]);
    }
    
    public static String formatNumber(String str) {
        if (GameUtils.guard != GameUtils.guard) {
            final int value = GameUtils.guard;
        }
        String result = "";
        String sign = "";
        if (str.equals("")) {
            return result;
        }
        // A leading character equal to numbers[5] is treated as a sign: it is emitted as "-" and
        // removed before grouping.
        if (str.charAt(GameUtils.numbers[4]) == GameUtils.numbers[5]) {
            sign = "-";
            str = str.substring(GameUtils.numbers[2]);
        }
        // Walks the digits from the end, inserting a separator between groups
        for (int i = str.length() - GameUtils.numbers[2]; i >= 0; --i) {
            // The distance from the last digit, str.length()-numbers[2]-i, decides placement: a
            // dot goes after a character every numbers[6] positions, but never after the last
            // digit itself.
            if ((str.length() - GameUtils.numbers[2] - i) % GameUtils.numbers[6] == 0 && str.length() - GameUtils.numbers[2] - i > 0) {
                result = str.charAt(i) + "." + result;
            }
            else {
                result = str.charAt(i) + result;
            }
        }
        return sign + result;
    }
    
    /**
     * notifyDestroyed sits in finally, so the MIDlet ends whether or not platformRequest succeeds.
     */
    public static void openUrl(final String url) {
        if (GameUtils.guard != GameUtils.guard) {
            final int value = GameUtils.guard;
        }
        try {
            GameMidlet.instance.platformRequest(url);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        finally {
            GameMidlet.instance.notifyDestroyed();
        }
    }
    
    public static String formatTime(int seconds) {
        if (GameUtils.guard != GameUtils.guard) {
            final int value = GameUtils.guard;
        }
        int minutes = GameUtils.numbers[4];
        // Seconds carry into minutes and minutes into hours using numbers[9]; hours carry into
        // days using numbers[10]. Each step uses division and remainder.
        if (seconds > GameUtils.numbers[9]) {
            minutes = seconds / GameUtils.numbers[9];
            seconds %= GameUtils.numbers[9];
        }
        int hours = GameUtils.numbers[4];
        if (minutes > GameUtils.numbers[9]) {
            hours = minutes / GameUtils.numbers[9];
            minutes %= GameUtils.numbers[9];
        }
        int days = GameUtils.numbers[4];
        if (hours > GameUtils.numbers[10]) {
            days = hours / GameUtils.numbers[10];
            hours %= GameUtils.numbers[10];
        }
        String str = "";
        String result;
        // Only two units are shown: days with hours, or hours with minutes, or else minutes and
        // seconds joined by a colon. In the last form, values not above numbers[11] get a leading
        // 0.
        if (days > 0) {
            final String head = str + days;
            final String withUnit = head + "";
            result = withUnit + hours + "";
        }
        else if (hours > 0) {
            final String head = str + hours;
            final String withUnit = head + "";
            result = withUnit + minutes + "'";
        }
        else {
            String head;
            if (minutes > GameUtils.numbers[11]) {
                head = str + minutes;
            }
            else {
                head = str + "0" + minutes;
            }
            final String withColon = head + ":";
            if (seconds > GameUtils.numbers[11]) {
                result = withColon + seconds;
            }
            else {
                result = withColon + "0" + seconds;
            }
        }
        return result;
    }
    
    // Decodes an embedded string; yields "" when the trailing checksum does not match
    private static String decode(final byte[] array) {
        if (GameUtils.guard != GameUtils.guard) {
            final int value = GameUtils.guard;
        }
        // Uses the same layout as the other decode helpers: payload first, then a two-byte
        // checksum.
        final int length = array.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum;
        int expected = checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        expected |= (array[length] & 0xFF) << 8;
        expected |= (array[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    /**
     * Inclusive range, because numbers[2] is added to the span before nextInt. When min >= max it
     * returns min without using the Random.
     */
    public static int randomBetween(final int min, final int max) {
        if (GameUtils.guard != GameUtils.guard) {
            final int value = GameUtils.guard;
        }
        if (min >= max) {
            return min;
        }
        return min + GameUtils.random.nextInt(max - min + GameUtils.numbers[2]);
    }
    
    /**
     * Delegates to readSized and turns any failure into null.
     */
    public static byte[] readBytes(final DataInputStream in) {
        if (GameUtils.guard != GameUtils.guard) {
            final int value = GameUtils.guard;
        }
        try {
            return readSized(in);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    // Reads an int length followed by that many bytes, growing the buffer only as data arrives
    private static byte[] readSized(final DataInputStream in) throws IOException {
        final int length = in.readInt();
        // Negative lengths are rejected as IOException, which the public wrappers turn into null.
        if (length < 0) {
            throw new IOException("negative length");
        }
        // The buffer is capped at 4096 bytes, so a large declared length is not allocated up
        // front. For example, length 10000 is read in chunks of at most 4096 until remaining
        // reaches 0.
        final byte[] buffer = new byte[Math.min(length, 4096)];
        final ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
        int remaining = length;
        while (remaining > 0) {
            final int count = in.read(buffer, 0, Math.min(remaining, buffer.length));
            // read may return fewer bytes than asked; only -1 means the stream ended before all
            // bytes arrived.
            if (count < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, count);
            remaining -= count;
        }
        return out.toByteArray();
    }
    
    // Packs every four characters of the decoded data into one int constant
    private static void initNumbers() {
        if (GameUtils.guard != GameUtils.guard) {
            final int value = GameUtils.guard;
        }
        final String data = GameUtils.numberData;
        // Four characters make one int; leftover characters are ignored.
        GameUtils.numbers = new int[data.length() / 4];
        for (int i = 0; i < GameUtils.numbers.length; ++i) {
            GameUtils.numbers[i] = (data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3));
        }
    }
}
