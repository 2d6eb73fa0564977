/*
 * Reads a text descriptor from a classpath resource, takes a count from an application or system
 * property, picks that entry, splits it into three fields, and uses them to preselect a level and
 * fire an action on the level-select screen. The static initializer decodes the string table first
 * and then the integer table `numbers`, which every method indexes for its constants. applySession
 * loads the configuration once through initFromResource and loadConfig, checks the page against
 * `GameMidlet.linkNames`, records the launch and triggers the screen action. applyPageRequest then
 * acts on a LevelMenu only while isBlocked allows it, and isBlocked depends on the `pending`,
 * `launched` and `ready` flags and on `ReadyLoop.finished`.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import nso.GameMidlet;

public final class Bootstrap {
    /**
     * Set by applyPageRequest once it has handled a menu, whether or not it found a name, and read
     * by isBlocked.
     */
    private static boolean pending;

    static String appName;

    static {
        // initStrings must run before initNumbers, because initNumbers reads `encodedNumbers`,
        // which only initStrings assigns.
        initStrings();
        initNumbers();
        appName = "";
        appVersion = "";
        // These defaults match what parseCount and parsePositiveInt return on bad input, so the
        // state before any load equals the state after a failed parse.
        pageCount = Bootstrap.numbers[0];
        pageNumber = Bootstrap.numbers[4];
    }
    static String appVersion;

    /**
     * `loaded` stops initFromResource from reading again, `ready` marks an accepted descriptor
     * that logMessage has not cleared, and `launched` lets applySession act only once.
     */
    private static boolean loaded;
    private static boolean ready;
    private static int pageNumber;

    private static int pageCount;
    private static boolean launched;

    /**
     * Resets all parsed state, picks token number `pageCount`, splits it and validates the index
     * field. Each failure goes through logMessage, which clears `ready`. On success the fields
     * become appName, appVersion and pageNumber.
     */
    static boolean loadConfig(String content, String numbersText) {
        if (opaque != opaque) {
            // dead code
        }
        // Set at the start of the attempt, so a failed read is not retried by initFromResource.
        loaded = numbers[0] != 0; // mark this attempt
        ready = numbers[3] != 0;
        appName = "";
        appVersion = "";
        pageNumber = numbers[4];

        // The count from the property selects which separated token of the resource is used.
        pageCount = parseCount(numbersText);

        if (content == null) {
            logMessage(msgNullInput);
            return numbers[3] != 0;
        }

        String noComment = stripPrefix(content);

        String body = getToken(noComment, pageCount);
        if (body == null) {
            logMessage(msgNoDescriptor + pageCount);
            return numbers[3] != 0;
        }

        String[] fields = splitDescriptor(body);
        if (fields == null) {
            logMessage(msgInvalidIndex + pageCount + msgSuffixMissingField);
            return numbers[3] != 0;
        }

        // The index field must parse as a positive integer, and anything rejected by
        // parsePositiveInt stops the load here.
        int index = parsePositiveInt(fields[numbers[8]]);
        if (index < 0) {
            logMessage(msgInvalidIndex + pageCount + msgSuffixBadIndex);
            return numbers[3] != 0;
        }

        appName = fields[numbers[3]];
        appVersion = fields[numbers[0]];
        pageNumber = index;
        ready = numbers[0] != 0;
        return numbers[0] != 0;
    }

    /**
     * Trims before parsing. For example, " 3 " gives 3, while null, "x", "0" or "-2" all give
     * numbers[4].
     */
    static int parsePositiveInt(String s) {
        if (opaque != opaque) {
            // dead code
        }
        if (s == null) {
            return numbers[4];
        }
        int n;
        try {
            n = Integer.parseInt(s.trim());
        } catch (Exception e) {
            return numbers[4];
        }
        if (n <= 0) {
            return numbers[4];
        }
        return n;
    }

    /**
     * The last two bytes hold a big-endian checksum of the decoded bytes. On a mismatch or a UTF-8
     * failure it returns an empty string instead of throwing.
     */
    private static String decodeString(byte[] b) {
        if (opaque != opaque) {
            // dead code
        }
        // The decoded length excludes the two trailing checksum bytes.
        int len = b.length - 2;
        byte[] out = new byte[len];
        byte[] gkey = new byte[]{};
        for (int i = 0; i < len; i++) {
            int v = b[i] & 0xff;
            v ^= (i * 13) & 0xff;
            v ^= gkey[(i * 7 + 3) & 0xf] & 0xff;
            v -= gkey[i & 0xf] & 0xff;
            out[i] = (byte) (v & 0xff);
        }
        int calc = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits. For decoded bytes 1 and 2, calc becomes 1 and then
            // 1*31+2 = 33.
            calc = (calc * 31 + (out[i] & 0xff)) & 0xffff;
        }
        int got = ((b[len] & 0xff) << 8) | (b[len + 1] & 0xff);
        if (calc != got) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Yields null when no midlet instance exists or the lookup throws, so readSystemProperty can
     * fall back.
     */
    private static String fetchAppProperty() {
        if (opaque != opaque) {
            // dead code
        }
        try {
            if (GameMidlet.instance == null) {
                return null;
            }
            return GameMidlet.instance.getAppProperty(propertyKey);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Does nothing when blocked, when the menu is not the current screen, or when it has no names.
     * Otherwise it selects the first non-null level name and calls onAction with numbers[2].
     */
    public static void applyPageRequest(LevelMenu menu) {
        if (opaque != opaque) {
            // dead code
        }
        if (isBlocked()) {
            return;
        }
        if (menu == null) {
            return;
        }
        if (MainCanvas.currentScreen != menu) {
            return;
        }
        if (menu.levelNames == null) {
            return;
        }
        int idx = indexOfFirstNonNull(menu.levelNames);
        if (idx < 0) {
            pending = numbers[0] != 0;
            System.out.println(msgNoToken);
            return;
        }
        // `pending` is set before the try block, so a throwing onAction still changes isBlocked
        // for later calls.
        pending = numbers[0] != 0;
        try {
            menu.selectedLevel = idx;
            System.out.println(msgSelected + idx + msgQuoteSeparator + menu.levelNames[idx] + "\"");

            menu.onAction(numbers[2], null);
        } catch (Throwable t) {
            System.out.println(msgError + t.getClass().getName());
        }
    }

    /**
     * Reads the whole resource in chunks of numbers[9] bytes and decodes it with `charsetName`. It
     * returns null if the resource is absent or on any error, and closes the stream in every case.
     */
    static String readResource(String resourcePath) {
        if (opaque != opaque) {
            // dead code
        }
        InputStream in = null;
        try {
            in = "".getClass().getResourceAsStream(resourcePath);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[numbers[9]];
            int nr;
            // Stops when read returns 0 or -1, so a zero-byte read also ends the copy.
            while ((nr = in.read(buf)) > 0) {
                baos.write(buf, numbers[3], nr);
            }

            return new String(baos.toByteArray(), charsetName);
        } catch (Throwable t) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * The content and the count are read together, and loadConfig decides from both.
     */
    private static void initFromResource() {
        if (opaque != opaque) {
            // dead code
        }
        if (loaded) {
            return;
        }
        String content = readResource(resourcePath);
        String numbersText = readSystemProperty();
        loadConfig(content, numbersText);
    }

    /**
     * Splits on the character numbers[5], trims each part, skips empty parts and returns the n-th
     * non-empty one, counting from 1. For example, with n=2 and separator S, "a S S b" yields "b".
     */
    static String getToken(String s, int n) {
        if (opaque != opaque) {
            // dead code
        }
        if (s == null || n <= 0) {
            return null;
        }
        int count = numbers[3];
        int pos = numbers[3];
        int len = s.length();
        int i = numbers[3];
        for (; i <= len; i++) {
            // Treating i == len as a separator lets the last part count without a trailing
            // separator.
            boolean sep = (i >= len) || (s.charAt(i) == numbers[5]);
            if (!sep) {
                continue;
            }

            String part = s.substring(pos, i).trim();
            pos = i + numbers[0];

            if (part.length() == 0) {
                continue;
            }
            count++;
            if (count == n) {
                return part;
            }
        }
        return null;
    }

    private static String msgPageError;

    private static String charsetName;

    private static int[] numbers;
    private static String msgLaunch;
    private static String msgPageIndex;
    private static String msgPageMode;
    private static String msgLaunchError;
    private static String msgNoToken;
    private static String msgSelected;
    private static String msgQuoteSeparator;
    private static String msgError;
    private static String msgNullInput;
    private static String msgNoDescriptor;
    private static String msgInvalidIndex;
    private static String msgSuffixMissingField;
    private static String msgSuffixBadIndex;
    private static String propertyKey;
    private static String resourcePath;
    private static String logPrefix;
    private static String logSuffix;
    private static String encodedNumbers;
    private static String msgPageRange;

    private static void initStrings() {
        if (opaque != opaque) {
            // dead code
        }
        msgPageError = decodeString(new byte[]{

        });

        msgPageRange = decodeString(new byte[]{
                (byte) 0x89, (byte) 0x5f, (byte) 0x56, (byte) 0x23,
                (byte) 0x00, (byte) 0x50, (byte) 0x2a, (byte) 0x27,
                (byte) 0xcb, (byte) 0x27, (byte) 0x70, (byte) 0x40,
                (byte) 0x43, (byte) 0xe8, (byte) 0x31, (byte) 0x5b});
        msgLaunch = decodeString(new byte[]{

        });

        msgPageIndex = decodeString(new byte[]{

        });

        msgPageMode = decodeString(new byte[]{

        });

        msgLaunchError = decodeString(new byte[]{

        });

        msgNoToken = decodeString(new byte[]{

        });

        msgSelected = decodeString(new byte[]{
                (byte) 0x46, (byte) 0x0a, (byte) 0x72, (byte) 0x77,
                (byte) 0x0c, (byte) 0x27, (byte) 0x69, (byte) 0x36,
                (byte) 0xd6, (byte) 0x3d, (byte) 0x70, (byte) 0x12,
                (byte) 0x85, (byte) 0xaf, (byte) 0x91, (byte) 0x9f,
                (byte) 0xeb, (byte) 0xb5, (byte) 0xa0, (byte) 0xf0,
                (byte) 0x71, (byte) 0x1d, (byte) 0x39, (byte) 0x47,
                (byte) 0xda, (byte) 0x09, (byte) 0x6c, (byte) 0xd6,
                (byte) 0x09, (byte) 0x29, (byte) 0x00, (byte) 0x83});
        msgQuoteSeparator = decodeString(new byte[]{

        });

        msgError = decodeString(new byte[]{

        });

        msgNullInput = decodeString(new byte[]{

        });

        msgNoDescriptor = decodeString(new byte[]{

        });

        msgInvalidIndex = decodeString(new byte[]{

        });

        msgSuffixMissingField = decodeString(new byte[]{

        });

        msgSuffixBadIndex = decodeString(new byte[]{

        });

        propertyKey = decodeString(new byte[]{

        });

        resourcePath = decodeString(new byte[]{

        });

        charsetName = decodeString(new byte[]{

        });

        logPrefix = decodeString(new byte[]{

        });

        logSuffix = decodeString(new byte[]{

        });

        encodedNumbers = decodeString(new byte[]{

        });

    }

    /**
     * Runs at most once per `launched`. It needs a successful load, the screen to be current and a
     * page within `GameMidlet.linkNames`, then sets the level, name and code and fires numbers[1].
     */
    public static void applySession(LevelSelectScreen screen) {
        if (opaque != opaque) {
            // dead code
        }
        if (launched) {
            return;
        }
        initFromResource();
        if (!ready) {
            return;
        }
        if (screen == null) {
            return;
        }
        if (MainCanvas.currentScreen != screen) {
            return;
        }
        if (GameMidlet.linkNames == null || GameMidlet.linkNames.length == 0) {
            return;
        }
        if (!isPageValid(GameMidlet.linkNames.length)) {
            logMessage(msgPageError + pageNumber + msgPageRange
                    + GameMidlet.linkNames.length);
            return;
        }
        // Marked before the try block, so a failing launch is not attempted again.
        launched = numbers[0] != 0;
        try {
            // isPageValid accepts 1..size, and numbers[0] is subtracted before the value is passed
            // to selectLevel.
            LevelSelectScreen.selectLevel(pageNumber - numbers[0]);
            LevelSelectScreen.playerName = appName;
            LevelSelectScreen.playerCode = appVersion;
            System.out.println(msgLaunch + appName + msgPageIndex + pageNumber + msgPageMode + pageCount);

            screen.onAction(numbers[1], null);
        } catch (Throwable t) {
            System.out.println(msgLaunchError + t.getClass().getName());
        }
    }

    /**
     * A non-blank application property wins. Otherwise the system property with the same key is
     * used.
     */
    private static String readSystemProperty() {
        if (opaque != opaque) {
            // dead code
        }
        String v = fetchAppProperty();
        if (v != null && v.trim().length() > 0) {
            return v;
        }
        try {
            return System.getProperty(propertyKey);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns numbers[4] for a null array or one holding only nulls.
     */
    static int indexOfFirstNonNull(String[] arr) {
        if (opaque != opaque) {
            // dead code
        }
        if (arr == null) {
            return numbers[4];
        }
        int i = numbers[3];
        for (; i < arr.length; i++) {
            if (arr[i] != null) {
                return i;
            }
        }
        return numbers[4];
    }

    /**
     * Returns numbers[3] != 0 only after a launch with a ready config, before any page request,
     * and while ReadyLoop has not finished. Every other state returns numbers[0] != 0.
     */
    static boolean isBlocked() {
        if (opaque != opaque) {
            // dead code
        }
        if (!pending && launched && ready && !ReadyLoop.finished) {
            return numbers[3] != 0;
        }
        return numbers[0] != 0;
    }

    private static int opaque;
    /**
     * Null, blank, non-numeric and non-positive text all fall back to numbers[0]. For example, "2"
     * gives 2 and "-1" gives numbers[0].
     */
    static int parseCount(String s) {
        if (opaque != opaque) {
            // dead code
        }
        if (s == null) {
            return numbers[0];
        }
        String t = s.trim();
        if (t.length() == 0) {
            return numbers[0];
        }
        int n;
        try {
            n = Integer.parseInt(t);
        } catch (Exception e) {
            return numbers[0];
        }
        if (n <= 0) {
            return numbers[0];
        }
        return n;
    }

    private static void initNumbers() {
        if (opaque != opaque) {
            // dead code
        }
        String src = encodedNumbers;
        // Packs four characters into each int, big-endian, and ignores any remainder past a
        // multiple of four. For example, the chars 0,0,1,2 give 258.
        int count = src.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            int v = (src.charAt(i * 4) << 24)
                    | (src.charAt(i * 4 + 1) << 16)
                    | (src.charAt(i * 4 + 2) << 8)
                    | src.charAt(i * 4 + 3);
            numbers[i] = v;
        }
    }

    /**
     * Accepts pageNumber in 1..size inclusive. With size 5, the value 5 passes, while 0 and 6
     * fail.
     */
    static boolean isPageValid(int size) {
        if (opaque != opaque) {
            // dead code
        }
        if (pageNumber <= 0) {
            return numbers[3] != 0;
        }
        if (pageNumber > size) {
            return numbers[3] != 0;
        }
        return numbers[0] != 0;
    }

    private static void logMessage(String msg) {
        if (opaque != opaque) {
            // dead code
        }
        // Every logged problem clears `ready`, which makes applySession return early.
        ready = numbers[3] != 0;
        System.out.println(logPrefix + msg + logSuffix);
    }

    private static String stripPrefix(String content) {
        if (opaque != opaque) {
            // dead code
        }
        // Removes a single leading character only when it equals numbers[10], and returns other
        // input, including null, unchanged.
        if (content != null
                && content.length() > 0
                && content.charAt(numbers[3]) == numbers[10]) {
            return content.substring(numbers[0]);
        }
        return content;
    }

    /**
     * Requires exactly two occurrences of the separator numbers[6] and three non-empty trimmed
     * parts. For example, "a S b S c" splits, while "a S b" and "a S b S c S d" return null.
     */
    static String[] splitDescriptor(String body) {
        if (opaque != opaque) {
            // dead code
        }
        if (body == null) {
            return null;
        }
        int a = body.indexOf(numbers[6]);
        if (a < 0) {
            return null;
        }

        int b = body.indexOf(numbers[6], a + numbers[0]);
        if (b < 0) {
            return null;
        }

        int c = body.indexOf(numbers[6], b + numbers[0]);
        if (c >= 0) {
            return null;
        }

        String p1 = body.substring(numbers[3], a).trim();
        String p2 = body.substring(a + numbers[0], b).trim();
        String p3 = body.substring(b + numbers[0]).trim();
        if (p1.length() == 0 || p2.length() == 0 || p3.length() == 0) {
            return null;
        }
        // The parts are stored at indices numbers[3], numbers[0] and numbers[8], which loadConfig
        // reads back as name, version and index.
        String[] out = new String[numbers[7]];
        out[numbers[3]] = p1;
        out[numbers[0]] = p2;
        out[numbers[8]] = p3;
        return out;
    }
}
