package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Opens the socket connection on a background thread and starts the
 * connection's worker threads.
 */
final class SessionStarter implements Runnable {
    private GameConnection session;
    private final String url;

    private static String logText;
    private static String sourceText;
    private static int[] flags;

    static {
        initStrings();
        initFlags();
    }

    SessionStarter(GameConnection session, String url) {
        this.session = session;
        this.url = url;
    }

    @Override
    public final void run() {
        GameConnection.enableRetry();
        
        // Start watchdog
        session.watchdogThread = new Thread(new ReconnectWatchdog());
        session.watchdogThread.start();
        
        session.connecting = flags[0] != 0;
        session.running = flags[0] != 0;
        
        try {
            session.socket = (SocketConnection) Connector.open(url);
            GameConnection.setOutput(session, session.socket.openDataOutputStream());
            session.input = session.socket.openDataInputStream();
            
            session.sendThread = new Thread(GameConnection.getWriter(session));
            session.sendThread.start();
            
            // Start inbound receiver
            session.readerThread = new Thread(new MessageReader(session));
            session.readerThread.start();
            
            session.connectedAt = System.currentTimeMillis();
            
            Message identify = new Message((byte) flags[1]);
            GameConnection.sendPacket(session, identify);
            
            session.connecting = flags[2] != 0;
            System.out.println(logText);
            
        } catch (Exception e) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException ignored) {}
            handleFailure();
        }
    }

    /**
     * Disconnects and notifies the listener unless a retry is pending.
     */
    final boolean handleFailure() {
        if (GameConnection.retryEnabled) {
            return flags[2] != 0;
        }
        
        session.disconnect();
        if (session.listener != null) {
            session.listener.onDisconnected();
        }
        return flags[0] != 0;
    }

    private static void initStrings() {
        byte[] b = new byte[0];
        logText = decodeString(b);
        byte[] b2 = new byte[0];
        sourceText = decodeString(b2);
    }

    private static void initFlags() {
        String s = sourceText;
        int count = s.length() / 4;
        flags = new int[count];
        for (int i = 0; i < count; i++) {
            flags[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] b) {
        int len = b.length - 2;
        byte[] r = new byte[len];
        byte[] key = { };
        for (int i = 0; i < len; i++) {
            int x = b[i] & 0xff;
            x ^= (i * 13) & 0xff;
            x ^= (key[(i * 7 + 3) & 0xf] & 0xff);
            x -= (key[i & 0xf] & 0xff);
            r[i] = (byte)(x & 0xff);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) chk = (chk * 31 + (r[i] & 0xff)) & 0xffff;
        int expected = ((b[len] & 0xff) << 8) | (b[len + 1] & 0xff);
        if (chk != expected) return "";
        try { return new String(r, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
