package unnamed;

/**
 * Labels of the scroll menu (ScrollMenu). Hidden like the game's other texts: declared,
 * holding no text.
 */
public final class Text {

    public static String backLabel;
    public static String confirmLabel;
    public static String deleteLabel;
    public static String firstOptionLabel;
    public static String secondOptionLabel;

    private Text() {
    }
}
