package unnamed;

// The network listener: GameConnection's reader hands it every message the server sends,
// and the connection tells it when it is lost.
public interface Listener {
    void receive(Message message);

    void onDisconnected();
}
