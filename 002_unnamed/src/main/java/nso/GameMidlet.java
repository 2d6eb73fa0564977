package nso;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.LoadingScreen;
import unnamed.MainCanvas;

public class GameMidlet extends MIDlet {

    public static GameMidlet instance;

    // The server list that LevelSelectScreen shows; empty until RemoteConfigLoader fills the server arrays.
    public static String[] linkNames = new String[0];
    public static String[] linkUrls = new String[0];
    public static byte[] linkKinds = new byte[0];
    public static int[] linkFlags = new int[0];
    public static int[] linkCounts = new int[0];

    public static String[] serverNames;
    public static String[] serverHosts;
    public static short[] serverPorts;
    public static byte[] serverTypes;
    public static int[] serverIndexes;

    // The chosen server: its url, kind and port.
    public static String emptyText;
    public static int bootFlag;
    public static int state;

    // Turns the server arrays that RemoteConfigLoader parsed into the list that is shown and connected to.
    public static void applyServerList() {
        int n = serverNames.length;
        String[] urls = new String[n];
        int[] ports = new int[n];
        for (int i = 0; i < n; i++) {
            urls[i] = "socket://" + serverHosts[i] + ":" + serverPorts[i];
            ports[i] = serverPorts[i];
        }
        linkUrls = urls;
        linkFlags = ports;
        linkKinds = serverTypes;
        linkCounts = serverIndexes;
        linkNames = serverNames;
    }

    protected void startApp() {
        if (instance == null) {
            instance = this;
            GameCanvas.instance = new GameCanvas();
            new LoadingScreen().activate();
            MainCanvas.getInstance().startThread();
        }
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        MainCanvas.running = false;
    }
}
