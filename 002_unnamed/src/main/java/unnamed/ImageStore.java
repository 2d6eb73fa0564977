package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The sprite sheet the missiles draw their frames from (Missile). AssetLoader.loadAll loads it;
 * it stays null when the image is missing.
 */
public final class ImageStore {

    public static Image sheetImage;

    private ImageStore() {
    }
}
