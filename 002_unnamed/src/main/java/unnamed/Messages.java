package unnamed;

/**
 * Shows a short message on the game screen once a list screen has saved and handed the
 * display back (ItemListScreen), the way the other settings forms do with Game.showMessage.
 */
public final class Messages {

    private Messages() {
    }

    public static void show(String text) {
        Game.showMessage(text);
    }
}
