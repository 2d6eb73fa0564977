package unnamed;

/**
 * Waits 20 seconds, then closes the socket if the connection's closing flag
 * is still set and notifies the listener.
 */
final class ReconnectWatchdog implements Runnable {

    @Override
    public final void run() {
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException ignored) {}

        boolean shouldReconnect = abortIfStillConnecting();
        if (shouldReconnect) {
            GameConnection.instance.listener.onDisconnected();
        }
    }

    /**
     * Closes the socket and resets the connection flags when the closing
     * flag is set.
     */
    static boolean abortIfStillConnecting() {
        if (!GameConnection.instance.connecting) {
            return flags[0] != 0;
        }

        GameConnection.retryEnabled = flags[1] != 0;
        
        try {
            GameConnection.instance.socket.close();
        } catch (Exception ignored) {}
        
        GameConnection.instance.connecting = flags[0] != 0;
        GameConnection.instance.running = flags[0] != 0;
        
        return flags[1] != 0;
    }

    private static String decodeString(byte[] data) {
        byte[] b = data;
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
        for (int j = 0; j < len; j++) {
            chk = (chk * 31 + (r[j] & 0xff)) & 0xffff;
        }
        int expected = ((b[len] & 0xff) << 8) | (b[len + 1] & 0xff);
        if (chk != expected) return "";
        try {
            return new String(r, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String sourceKey;
    private static int[] flags;

    static {
        initSourceKey();
        initFlags();
    }

    private static void initSourceKey() {
        byte[] b = new byte[10];
        b[0] = (byte)0xDF; b[1] = (byte)0x7A; b[2] = (byte)0x62; b[3] = (byte)0xD5; b[4] = (byte)0xBB; b[5] = (byte)0x61; b[6] = (byte)0xC0; b[7] = (byte)0x66; b[9] = (byte)0x01;
        sourceKey = decodeString(b);
    }

    private static void initFlags() {
        String s = sourceKey;
        int count = s.length() / 4;
        flags = new int[count];
        for (int i = 0; i < count; i++) {
            flags[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
