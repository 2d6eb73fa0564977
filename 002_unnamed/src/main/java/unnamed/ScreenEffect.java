/*
 * Abstract screen effect whose subclasses supply an update step and a render step that draws onto
 * ScaledGraphics; four shared static LockedVector lists sit alongside.
 */
package unnamed;

public abstract class ScreenEffect {

    public abstract void update();

    public abstract void render(ScaledGraphics g);

    public static LockedVector activeEffects = new LockedVector();
    public static LockedVector pendingEffects = new LockedVector();
    public static LockedVector queuedEffects = new LockedVector();

    public static LockedVector defaultList = new LockedVector();
}
