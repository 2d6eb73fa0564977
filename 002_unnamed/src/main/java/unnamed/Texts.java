package unnamed;

/**
 * Texts of the character screen (GameScreen) and of the message panel: the row labels, the
 * names of the types and of their variants, and the screen's labels. Hidden like the game's
 * other texts: declared as their readers use them, holding no text.
 */
public final class Texts {

    public static String[] rowLabels;
    public static String[] typeNames;
    public static String[][] variantNames;

    public static String backLabel;
    public static String nextLabel;
    public static String warningText;
    public static String messageText;

    private Texts() {
    }
}
