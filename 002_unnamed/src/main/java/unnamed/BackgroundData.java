package unnamed;

// Per background layout: its fill colour and the image id of each layer.
public final class BackgroundData {
    public static int[] colors;
    public static int[][] layerIds;
}
