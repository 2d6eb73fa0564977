package unnamed;

/**
 * The font that dialogs wrap their text with. DialogScreen wraps through TextWrapper.font,
 * ChoiceDialog through BitmapFont.TextWrapper: the same font under two names.
 */
public final class TextWrapper {

    public static BitmapFont font = BitmapFont.spacedFont;

    private TextWrapper() {
    }
}
