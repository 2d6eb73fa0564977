package unnamed;

import java.util.Vector;

// The game's network client: what the screens and the auto-play ask of the server goes out
// through Dispatcher, and GameConnection hands it what comes back (it is the connection's
// listener, set by Dispatcher.connect).
public final class Client implements Listener {

    private static Client instance;

    public static Client getInstance() {
        if (instance == null) {
            instance = new Client();
        }
        return instance;
    }

    // Connects and logs in with a name and its code, as the account screen does.
    public final void connectAndLogin(String name, String code, String extra) {
        Dispatcher dispatcher = Dispatcher.getInstance();
        dispatcher.connect();
        dispatcher.sendLogin(name, code, extra);
    }

    // A message from the server: nothing handles its type, so it is only released.
    public final void receive(Message message) {
        message.close();
    }

    // The connection is lost (or could not be made): the game goes back to its start, through
    // the restart that the main loop runs.
    public final void onDisconnected() {
        MainCanvas.getInstance().requestRestart();
    }
}
