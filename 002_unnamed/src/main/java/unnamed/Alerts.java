package unnamed;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * State of the auto-play that several parts share: the action it runs and the area it picks
 * targets in (SelectorUtil), the alerts it raises while it waits (StationTracker), the items it
 * goes for and the player's item slots it uses, the daily alarms that restart it
 * (LevelSelectScreen), and the record of the messages the server sends (Message).
 */
public final class Alerts {

    // the connection's ready flag; setReady is static, StateHolder keeps the state itself
    public static StateHolder stateHolder;

    // the action the auto-play runs, its mode, and whether it is paused
    public static Action currentAction;
    public static int mode;
    public static boolean paused;

    // targets are picked inside the circle of this radius around (centerX, centerY);
    // a negative radius sets no limit
    public static int centerX;
    public static int centerY;
    public static int radius = -1;

    // ids of the items the auto-play picks up, and of the special items it may take
    public static int[] wantedIds = new int[0];
    public static int[] enabledIds = new int[0];

    // daily alarms: the minute of the day of each one, and the day each one last went off
    public static boolean alarmsEnabled;
    public static boolean alarmFired;
    public static String alarmLabel;
    public static int[] alarmTimes = new int[0];
    public static int[] alarmHours;
    // alarm times that are skipped while snoozing
    public static boolean snoozeEnabled;
    public static int[] snoozed = new int[0];

    // the time zone the alarms go by (hidden text, like LevelSelectScreen's own)
    private static String timeZoneId;

    // alerts raised since StationTracker last cleared them
    static final Vector raised = new Vector();

    private Alerts() {
    }

    // Shows an alert and keeps it in raised until StationTracker clears it.
    public static void show(String text) {
        raised.addElement(text);
        MainCanvas.showInfo(text);
    }

    public static boolean isWanted(ItemTemplate kind) {
        return TileMap.contains(wantedIds, kind.id);
    }

    public static boolean isEnabled(int templateId) {
        return TileMap.contains(enabledIds, templateId);
    }

    // Writes each message from the server to the debug log while its sampling window is open.
    public static void record(byte type, byte[] data) {
        if (DebugLog.isSamplingWindowOpen()) {
            DebugLog.logAlt((type & 0xFF) + " " + data.length);
        }
    }

    // The day each alarm last went off, as the alarms are armed: today for the alarms whose
    // time has passed already, so that only the ones still ahead go off today.
    public static int[] computeHours(int[] times) {
        Calendar now = now();
        int day = now.get(Calendar.DAY_OF_MONTH);
        int minuteOfDay = minuteOfDay(now);
        int[] days = new int[times.length];
        for (int i = 0; i < times.length; i++) {
            days[i] = minuteOfDay >= times[i] ? day : -1;
        }
        return days;
    }

    // The time of the next alarm, "hh:mm".
    public static String nextAlarmText() {
        int minuteOfDay = minuteOfDay(now());
        int next = -1;
        int first = -1;
        for (int i = 0; i < alarmTimes.length; i++) {
            int time = alarmTimes[i];
            if (first < 0 || time < first) {
                first = time;
            }
            if (time > minuteOfDay && (next < 0 || time < next)) {
                next = time;
            }
        }
        if (next < 0) {
            next = first;
        }
        return twoDigits(next / 60) + ":" + twoDigits(next % 60);
    }

    private static Calendar now() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return calendar;
    }

    private static int minuteOfDay(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
