package unnamed;

public final class SpriteSet2 {
    public FrameData[] frames;
    public int count;
    public FrameData[] alternates;
}
