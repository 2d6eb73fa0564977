/*
 * Groups frames with a count and a second array of alternate frames.
 */
package unnamed;

public final class FrameSet {
    public FrameData[] frames;
    public int count;
    public FrameData[] alternates;
}
