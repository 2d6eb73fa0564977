package unnamed;

/**
 * Writes the client's report (application name, version and platform, built by
 * MainCanvas.sendReport) to the stats channel of the debug log.
 */
public final class Reporter {

    private static Reporter instance;

    private Reporter() {
    }

    public static Reporter getInstance() {
        if (instance == null) {
            instance = new Reporter();
        }
        return instance;
    }

    public final void report(String text) {
        DebugLog.logStats(text);
    }
}
