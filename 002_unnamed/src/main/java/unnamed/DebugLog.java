package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Diagnostic logger that writes timestamped lines to one file per channel.
 *
 * Every channel is switched by a boolean system property that is read once
 * when the class is initialised. {@code debugEnabled} is the master switch
 * for all channels except the stats channel.
 *
 * Files are created in the directory named by a system property, or in a
 * default directory when that property is unset. Keyed channels open a
 * separate file per session tag, which is built from the letters and digits
 * of {@code Unit.label}.
 */
public final class DebugLog {

private static int[] intConstants;
private static String encodedConstants;

// =========================================================================
// Log directory
// =========================================================================

/** Log directory used when the directory property is unset or blank. */
private static String defaultLogDirectory;

/**
 * Reads a boolean system property, falling back to {@code defaultValue}
 * when it is unset or not recognised.
 */
static boolean readBooleanProperty(String key, boolean defaultValue) {
    try {
        String value = System.getProperty(key);
        if (null == value) return defaultValue;
        value = value.trim();
        if (value.equalsIgnoreCase(trueValue) || value.equals("1")) {
            return (0 != intConstants[0]);
        }
        if (value.equalsIgnoreCase(falseValue) || value.equals("0")) {
            return (0 != intConstants[1]);
        }
    } catch (Throwable ignore) {}
    return defaultValue;
}

/** Returns the trimmed value, or {@code null} if it is null or blank. */
private static String trimToNull(String value) {
    return (null == value || value.trim().length() <= 0) ? null : value.trim();
}

/**
 * Resolves the log directory, creating it if necessary.
 */
private static String resolveLogDirectory() {
    String base = null;
    String configuredDir = trimToNull(System.getProperty(logDirProperty));
    if (null != configuredDir) {
        base = configuredDir;
    } else {
        base = defaultLogDirectory;
    }

    // Remove trailing path separators
    while (base.length() > intConstants[0] && (base.endsWith("/") || base.endsWith("\\"))) {
        base = base.substring(intConstants[1], base.length() - intConstants[0]);
    }

    try { new File(base).mkdirs(); } catch (Throwable ignore) {}
    return base;
}

/**
 * Log directory path, resolved once when the class is initialised.
 */
private static String logDirectory;

// =========================================================================
// Runtime toggle flags
// =========================================================================
/** Master flag for every channel except stats. */
public static boolean debugEnabled;

public static boolean verboseEnabled;

public static boolean infoEnabled;

public static boolean warnEnabled;

/** Enables the sampling window opened by {@code startSession()}. */
public static boolean profileEnabled;

/** Enables the trace channel and the startup line. */
public static boolean traceEnabled;

/** Enables the error channel. */
public static boolean errorEnabled;

/** When {@code false}, {@code logStats()} is a no-op. */
public static boolean statsEnabled;

// =========================================================================
// Streams
// =========================================================================

private static final String[] streamNames;

private static final boolean[] keyedStreams;

private static final PrintStream[] streams;

/** Session tag that was current when each stream was last opened/stamped. */
private static final String[] streamSessions;

/** Wall-clock ms of the last {@code writeLine()} call on each stream. */
private static final long[] lastWriteTimes;

/** Name given to the most recent {@code startSession()} call. */
private static volatile String sessionName;

// =========================================================================
// Session tag
// =========================================================================

private static String extractSessionTag() {
    try {
        Unit hero = Unit.getInstance();
        String playerId = hero.label;
        if (null != playerId && playerId.length() > 0) {
            StringBuffer filtered = new StringBuffer();
            for (int i = intConstants[1]; i < playerId.length(); i++) {
                char currentChar = playerId.charAt(i);
                if (currentChar >= intConstants[8] && currentChar <= intConstants[9]
                        || currentChar >= intConstants[10] && currentChar <= intConstants[11]
                        || currentChar >= intConstants[12] && currentChar <= intConstants[13]) {
                    filtered.append(currentChar);
                }
            }
            if (filtered.length() > 0) return filtered.toString();
        }
    } catch (Throwable ignore) {}
    return "";
}

// =========================================================================
// Stream access
// =========================================================================

/**
 * Opens or switches the output stream.
 * Keyed streams roll over to a new file whenever the session tag changes.
 * A session header is written only once per (file, session) pair.
 */
private static PrintStream openStream(int id) {
    String sessionTag = extractSessionTag();

    if (keyedStreams[id] && streams[id] != null && !sessionTag.equals(streamSessions[id])) {
        closeStream(id);
    }

    if (streams[id] == null) {
        try {
            String path = logDirectory + File.separator
                    + streamNames[id] + fileSuffixBase
                    + (keyedStreams[id] ? "_" + sessionTag : "") + fileExtension;
            streams[id] = new PrintStream(
                    new FileOutputStream(path, intConstants[1] != 0), intConstants[0] != 0,
                    charsetName);
            lastWriteTimes[id] = 0;
            streamSessions[id] = null;
            streams[id].println(openHeaderPrefix + streamNames[id]
                    + openHeaderMiddle
                    + formatTimestamp(System.currentTimeMillis()) + recordSuffix);
        } catch (Throwable ignore) {
            streams[id] = null;
            return null;
        }
    }

    if (!sessionTag.equals(streamSessions[id])) {
        streamSessions[id] = sessionTag;
        streams[id].println(sessionPrefix + sessionTag + sessionSuffix);
    }
    return streams[id];
}

private static void closeStream(int id) {
    try {
        if (streams[id] != null) streams[id].close();
    } catch (Throwable ignore) {}
    streams[id] = null;
    streamSessions[id] = null;
    lastWriteTimes[id] = 0;
}

// =========================================================================
// Startup
// =========================================================================

/**
 * Logs the log directory on the base channel.
 */
public static void logDirectoryInfo() {
    logBase(logDirectoryInfoPrefix + logDirectory + recordSuffix);
}

/** Enables the dump channel. */
private static boolean dumpEnabled;

// =========================================================================
// Session window  (startSession / isSamplingWindowOpen)
// =========================================================================

/** How long each sampling window stays open after startSession(). */
private static final long SAMPLE_DURATION_MS = 8000L;

/**
 * Thread that last called {@code startSession()}; {@code isSamplingActive()}
 * can only be true on this thread.
 */
private static volatile Thread sessionThread;

/** Set by {@code startSession()}, cleared by {@code resetSamplingFlag()}. */
private static volatile boolean samplingActive;

/**
 * Wall-clock deadline after which the sampling window closes.
 */
private static volatile long samplingDeadline;

/** Returns {@code true} while the sampling window is open on the session thread and the flag is still set. */
public static boolean isSamplingActive() {
    if (debugEnabled && profileEnabled && samplingActive
            && Thread.currentThread() == sessionThread
            && System.currentTimeMillis() <= samplingDeadline) {
        return intConstants[0] != 0;
    }
    return intConstants[1] != 0;
}

/** Returns {@code true} while the sampling window is open. */
public static boolean isSamplingWindowOpen() {
    if (debugEnabled && profileEnabled && System.currentTimeMillis() <= samplingDeadline) {
        return intConstants[0] != 0;
    }
    return intConstants[1] != 0;
}

/** Clears the sampling flag when called from the session thread. */
public static void resetSamplingFlag() {
    if (Thread.currentThread() == sessionThread) {
        samplingActive = intConstants[1] != 0;
    }
}

// =========================================================================
// Logging API
// =========================================================================

public static void logSystem(String msg)  { logToStream(intConstants[2], msg); }

public static void logAlt(String msg)     { logToStream(intConstants[3], msg); }

public static void logCore(String msg)    { logToStream(intConstants[0], msg); }

public static void logBase(String msg)    { logToStream(intConstants[1], msg); }

/**
 * Logs the log directory on the trace channel when tracing is enabled.
 */
public static void logStartup() {
    if (traceEnabled) logDetail(startupPrefix + logDirectory + recordSuffix);
}

public static void logError(String msg) {
    if (debugEnabled && errorEnabled) writeLine(intConstants[5], msg);
}

public static void logDetail(String msg) {
    if (debugEnabled && traceEnabled) writeLine(intConstants[4], msg);
}

public static void logDump(String msg) {
    if (debugEnabled && dumpEnabled) writeLine(intConstants[6], msg);
}

public static void logStats(String msg) {
    if (statsEnabled) writeLine(intConstants[7], msg);
}

// =========================================================================
// Session lifecycle
// =========================================================================

/**
 * When debugging and profiling are enabled, captures the calling thread as
 * the session thread, records the session name and opens the sampling window.
 */
public static void startSession(String gameSlot) {
    if (debugEnabled && profileEnabled) {
        sessionThread = Thread.currentThread();
        samplingActive = intConstants[0] != 0;
        sessionName = (null != gameSlot) ? gameSlot : "?";
        samplingDeadline = System.currentTimeMillis() + SAMPLE_DURATION_MS;
        logAlt(startMessagePrefix + sessionName);
    }
}

// =========================================================================
// Formatting
// =========================================================================

private static String formatTimestamp(long posX) {
    // Adjust to GMT+07
    long posY = (posX + 25200000L) % 86400000L;
    long hours = posY / 3600000L;
    long minutes = (posY / 60000L) % 60;
    long seconds = (posY / 1000L) % 60;
    long millis = posY % 1000;
    return padNumber(hours, intConstants[2]) + ":" + padNumber(minutes, intConstants[2]) + ":"
            + padNumber(seconds, intConstants[2]) + "." + padNumber(millis, intConstants[3]);
}

private static String padNumber(long value, int width) {
    String result = Long.toString(value);
    while (result.length() < width) {
        result = "0" + result;
    }
    return result;
}

// =========================================================================
// Game-state introspection
// =========================================================================

/** Describes the current game state together with the unit's position. */
public static String describeRuntime() {
    try {
        Unit m = Unit.getInstance();
        return "" + GameState.currentName + "" + GameState.currentDetail
                + " (" + m.posX + "," + m.posY + ")";
    } catch (Throwable ignore) {}
    return runtimeUnknownText;
}

/** Describes each entry of a unit's action queue together with its remaining time. */
public static String describeQueue(Unit h) {
    if (null == h) return nullQueueText;
    try {
        if (h.timedEffects.size() == 0) return emptyQueueText;
        StringBuffer buf = new StringBuffer();
        long posX = System.currentTimeMillis() / 1000;
        for (int i = intConstants[1]; i < h.timedEffects.size(); i++) {
            Tile let = (Tile) h.timedEffects.elementAt(i);
            if (let == null || let.image == null) continue;
            if (buf.length() > 0) buf.append("; ");
            buf.append(queueEntryPrefix).append(let.image.animation)
               .append(queueEntryMid).append(let.image.bodyId)
               .append(queueEntrySuffix).append(let.duration - (posX - let.startTime)).append("");
        }
        if (buf.length() == 0) return emptyQueueText;
        return buf.toString();
    } catch (Throwable ignore) {}
    return describeQueueError;
}

/** Counts the entries of World.units that are in use. */
public static int countActiveSlots() {
    int count = intConstants[1];
    try {
        for (int i = intConstants[1]; i < World.units.size(); i++) {
            BaseUnit u = (BaseUnit) World.units.elementAt(i);
            if (u != null && u.hp > 0 && u.id != 0 && u.id != intConstants[0]) count++;
        }
    } catch (Throwable ignore) {}
    return count;
}

// =========================================================================
// Accessors
// =========================================================================

/** Returns the name given to the last startSession() call, or "" if none. */
public static String getSessionName() { return sessionName; }

private static void logToStream(int id, String msg) {
    if (debugEnabled) writeLine(id, msg);
}

private static synchronized void writeLine(int id, String msg) {
    try {
        PrintStream out = openStream(id);
        if (out != null) {
            long posX = System.currentTimeMillis();

            long posY = (lastWriteTimes[id] == 0) ? 0 : posX - lastWriteTimes[id];
            lastWriteTimes[id] = posX;

            out.println(formatTimestamp(posX) + " +" + padNumber(posY, intConstants[5])
                    + messageSeparator + msg);
        }
    } catch (Throwable ignore) {}
}

// ------------------------------------------------------------
// Decoded strings: property keys, defaults and message parts
// ------------------------------------------------------------
private static String trueValue;

private static String falseValue;

private static String logDirProperty;

private static String fileExtension;

private static String startMessagePrefix;

private static String runtimeUnknownText;

private static String nullQueueText;

private static String emptyQueueText;

private static String queueEntryPrefix;

private static String queueEntryMid;

private static String queueEntrySuffix;

private static String describeQueueError;

private static String recordSuffix;

private static String startupPrefix;

private static String messageSeparator;

private static String fileSuffixBase;

private static String logDirectoryInfoPrefix;

private static String charsetName;

private static String openHeaderPrefix;

private static String openHeaderMiddle;

private static String sessionPrefix;

private static String sessionSuffix;

private static String debugProperty;

private static String verboseProperty;

private static String infoProperty;

private static String warnProperty;

private static String profileProperty;

private static String traceProperty;

private static String errorProperty;

private static String dumpProperty;

private static String statsProperty;

private static String streamNameOne;

private static String streamNameZero;

private static String streamNameTwo;

private static String streamNameThree;

private static String streamNameFour;

private static String streamNameFive;

private static String streamNameSix;

private static String streamNameSeven;

static {
    initStrings();
    initIntConstants();
    debugEnabled = readBooleanProperty(debugProperty, intConstants[1] != 0);
    verboseEnabled = readBooleanProperty(verboseProperty, intConstants[1] != 0);
    infoEnabled = readBooleanProperty(infoProperty, intConstants[1] != 0);
    warnEnabled = readBooleanProperty(warnProperty, intConstants[1] != 0);
    profileEnabled = readBooleanProperty(profileProperty, intConstants[1] != 0);
    traceEnabled = readBooleanProperty(traceProperty, intConstants[1] != 0);
    errorEnabled = readBooleanProperty(errorProperty, intConstants[1] != 0);
    dumpEnabled = readBooleanProperty(dumpProperty, intConstants[1] != 0);
    statsEnabled = readBooleanProperty(statsProperty, intConstants[1] != 0);
    String[] names = new String[intConstants[14]];
    names[intConstants[1]] = streamNameOne;
    names[intConstants[0]] = streamNameZero;
    names[intConstants[2]] = streamNameTwo;
    names[intConstants[3]] = streamNameThree;
    names[intConstants[4]] = streamNameFour;
    names[intConstants[5]] = streamNameFive;
    names[intConstants[6]] = streamNameSix;
    names[intConstants[7]] = streamNameSeven;
    streamNames = names;
    boolean[] keyed = new boolean[intConstants[14]];
    keyed[intConstants[1]] = intConstants[0] != 0;
    keyed[intConstants[0]] = intConstants[0] != 0;
    keyed[intConstants[2]] = intConstants[0] != 0;
    keyed[intConstants[3]] = intConstants[0] != 0;
    keyed[intConstants[4]] = intConstants[0] != 0;
    keyed[intConstants[5]] = intConstants[0] != 0;
    keyed[intConstants[6]] = intConstants[0] != 0;
    keyed[intConstants[7]] = intConstants[0] != 0;
    keyedStreams = keyed;
    logDirectory = resolveLogDirectory();
    streams = new PrintStream[streamNames.length];
    streamSessions = new String[streamNames.length];
    lastWriteTimes = new long[streamNames.length];
    sessionName = "";
}

private static String decodeString(byte[] enc) {
    int dataLen = enc.length - 2;
    byte[] dec = new byte[dataLen];
    byte[] k = new byte[16];
    k[0] = 18; k[1] = -118; k[2] = -77; k[3] = -81; k[4] = -98; k[6] = 112;
    k[7] = -53; k[8] = 17; k[9] = -19; k[10] = 59; k[11] = -125; k[12] = 55;
    k[13] = 73; k[14] = 66; k[15] = -48;
    for (int i = 0; i < dataLen; i++) {
        dec[i] = (byte) ((enc[i] & 0xFF ^ (i * 13) & 0xFF ^ k[(i * 7 + 3) & 0x0F] & 0xFF) - (k[i & 0x0F] & 0xFF) & 0xFF);
    }
    int h = 0;
    for (int i = 0; i < dataLen; i++) { h = (h * 31 + (dec[i] & 0xFF)) & 0xFFFF; }
    int recv = ((enc[dataLen] & 0xFF) << 8) | (enc[dataLen + 1] & 0xFF);
    String s = "";
    if (h == recv) {
        try { s = new String(dec, 0, dataLen, "UTF-8"); } catch (Exception ignore) {}
    }
    return s;
}

private static void initStrings() {
    trueValue = decodeString(new byte[]{});

    falseValue = decodeString(new byte[]{});

    logDirProperty = decodeString(new byte[]{});

    defaultLogDirectory = decodeString(new byte[]{});

    startMessagePrefix = decodeString(new byte[]{});

    runtimeUnknownText = decodeString(new byte[]{});

    nullQueueText = decodeString(new byte[]{});

    emptyQueueText = decodeString(new byte[]{});

    queueEntryPrefix = decodeString(new byte[]{});

    queueEntryMid = decodeString(new byte[]{});

    queueEntrySuffix = decodeString(new byte[]{});

    describeQueueError = decodeString(new byte[]{});

    logDirectoryInfoPrefix = decodeString(new byte[]{});

    recordSuffix = decodeString(new byte[]{});

    startupPrefix = decodeString(new byte[]{});

    messageSeparator = decodeString(new byte[]{});

    fileSuffixBase = decodeString(new byte[]{});

    fileExtension = decodeString(new byte[]{});

    charsetName = decodeString(new byte[]{});

    openHeaderPrefix = decodeString(new byte[]{});

    byte[] e14 = new byte[19];
    e14[0] = (byte)-99; e14[1] = (byte)48; e14[2] = (byte)67; e14[3] = (byte)39; e14[4] = (byte)27; e14[5] = (byte)66;
    e14[6] = (byte)-46; e14[7] = (byte)46; e14[8] = (byte)102; e14[9] = (byte)-53; e14[10] = (byte)-57; e14[11] = (byte)111;
    e14[13] = (byte)94; e14[14] = (byte)1; e14[15] = (byte)-57; e14[16] = (byte)77; e14[17] = (byte)109; e14[18] = (byte)53;
    openHeaderMiddle = decodeString(e14);

    sessionPrefix = decodeString(new byte[]{});

    sessionSuffix = decodeString(new byte[]{});

    debugProperty = decodeString(new byte[]{});

    verboseProperty = decodeString(new byte[]{});

    infoProperty = decodeString(new byte[]{});

    warnProperty = decodeString(new byte[]{});

    profileProperty = decodeString(new byte[]{});

    traceProperty = decodeString(new byte[]{});

    errorProperty = decodeString(new byte[]{});

    dumpProperty = decodeString(new byte[]{});

    statsProperty = decodeString(new byte[]{});

    streamNameOne = decodeString(new byte[]{});

    byte[] e25 = new byte[5];
    e25[0] = (byte)-48; e25[1] = (byte)-49; e25[2] = (byte)-123; e25[3] = (byte)-89;
    streamNameZero = decodeString(e25);

    streamNameTwo = decodeString(new byte[]{});

    streamNameThree = decodeString(new byte[]{});

    streamNameFour = decodeString(new byte[]{});

    streamNameFive = decodeString(new byte[]{});

    streamNameSix = decodeString(new byte[]{});

    streamNameSeven = decodeString(new byte[]{});

    encodedConstants = decodeString(new byte[]{});
}

/** Unpacks the integer constants, four characters per value. */
private static void initIntConstants() {
    String s = encodedConstants;
    int n = s.length() / 4;
    intConstants = new int[n];
    for (int i = 0; i < n; i++) {
        int hi = ((int) s.charAt(i * 4)     << 24) | ((int) s.charAt(i * 4 + 1) << 16)
               | ((int) s.charAt(i * 4 + 2) << 8)  |  (int) s.charAt(i * 4 + 3);
        intConstants[i] = hi;
    }
}

}
