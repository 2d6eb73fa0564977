package unnamed;

/**
 * The touch pad that MainCanvas makes at start and keeps in MainCanvas.touchPad.
 */
public final class TouchPad {

    public TouchPad() {
    }
}
