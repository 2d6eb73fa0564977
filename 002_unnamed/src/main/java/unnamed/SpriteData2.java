package unnamed;

public final class SpriteData2 {
    public FrameRect[] parts;
    public SpriteData[] frames;
    public short[] frameIndices;
    public long loadedAt;
    public long lastRequest = 0L;

    public SpriteData2() {
        this.loadedAt = System.currentTimeMillis();
    }
}
