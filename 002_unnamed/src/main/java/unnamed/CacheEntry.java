package unnamed;

import javax.microedition.lcdui.Image;

// An image of ImageCache and the time (in seconds) it was last asked for
public final class CacheEntry {
    public Image image;
    public int loadTime;
}
