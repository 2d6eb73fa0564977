package unnamed;

/**
 * The head-up display made by MainCanvas at start. rowOffset is set for short screens, beside
 * HudController's own row offset (the two get different values).
 */
public final class Hud {

    public static int rowOffset;

    public Hud() {
    }
}
