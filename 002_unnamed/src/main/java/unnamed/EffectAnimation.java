/*
 * Holds an effect's parts, frames and frame order; creating one stamps loadedAt in milliseconds.
 */
package unnamed;

public final class EffectAnimation {
    public FrameRect[] parts;
    public SpriteData[] frames;
    public short[] frameIndices;
    public long loadedAt;
    public long lastRequest = 0L;

    public EffectAnimation() {
        this.loadedAt = System.currentTimeMillis();
    }
}
