package unnamed;

import java.util.Vector;

/**
 * Entries queued while the remote config is loaded (RemoteConfigLoader.enqueueEntry).
 */
public final class MessageLog {

    public static Vector entries = new Vector();

    private MessageLog() {
    }
}
