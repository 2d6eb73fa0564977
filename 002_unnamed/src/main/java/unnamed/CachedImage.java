/*
 * Pairs a cached image with last-access and creation times in milliseconds.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CachedImage {
    public Image image = null;
    public long lastAccess = 0L;
    public long createdAt = System.currentTimeMillis();
}
