/*
 * Holds per-cell display references and resolves an image id through spriteSet.frames at index.
 */
package unnamed;

public final class Cell {
    public int index;
    public boolean visible = false;
    public ActorState spriteSet;
    public Unit animation;
    public BaseUnit sprite;

    private static int opaque;

    /**
     * Requires spriteSet to be non-null and index to lie within its frames array.
     */
    public final int getFrameId() {
        if (opaque != opaque) {
            int guard = opaque;
        }

        return this.spriteSet.frames[this.index].imageId;
    }
}
