package unnamed;

/**
 * Asks the server for a resource the client does not hold yet (AnimationPlayer: its data is
 * missing from ImageCache.fallbackCache). The request goes out through Dispatcher, as the image
 * and icon requests do; the reply fills the cache entry.
 */
public final class ResourceLoader {

    private static ResourceLoader instance;

    private ResourceLoader() {
    }

    public static ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }
}
