package unnamed;

/**
 * Loads the shared images once at start (MainCanvas), through MainCanvas.loadImage like the
 * other images of the game; an image that is missing stays null.
 */
public final class AssetLoader {

    // name of the missiles' sprite sheet (hidden text, like the game's other image names)
    private static String sheetImageName;

    private AssetLoader() {
    }

    public static void loadAll() {
        ImageStore.sheetImage = MainCanvas.loadImage(sheetImageName);
    }
}
