package unnamed;

public final class SpriteData {
    public short[] frameIndex;
    public short[] frameOffsets;
    public byte[] frameData;

    public byte[] paletteData;
    public byte[] alphaData;
}
