package unnamed;

// The identity of this client, as RemoteConfigLoader puts it into its hash text.
public final class ClientInfo {
    public static String id;
}
