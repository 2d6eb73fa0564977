package unnamed;

/**
 * The game's UI texts: labels, messages and the lists of names and tags that the screens show.
 * Like the other tables of the game, these texts are hidden: the fields are declared as their
 * readers use them and hold no text.
 */
public final class EncodedStrings {

    // language the texts are in; sent to the server with the handshake (Dispatcher)
    public static int language;

    // screen shown after the level menu (MainCanvas.showScreen)
    public static int nextScreenName;

    // soft keys and menu labels
    public static String acceptLabel;
    public static String accountLabel;
    public static String backLabel;
    public static String backText;
    public static String backToMenuLabel;
    public static String bottomLabel;
    public static String cancelLabel;
    public static String closeLabel;
    public static String confirmLabel;
    public static String continueLabel;
    public static String exitLabel;
    public static String hidePasswordLabel;
    public static String hintLabel;
    public static String label;
    public static String leftLabel;
    public static String leftSoftKey;
    public static String linkLabel;
    public static String loginLabel;
    public static String logOutLabel;
    public static String mapLabel;
    public static String menuTitle;
    public static String nameLabel;
    public static String noLabel;
    public static String okLabel;
    public static String passwordLabel;
    public static String playLabel;
    public static String quitLabel;
    public static String registerLabel;
    public static String registerNameLabel;
    public static String registerNowLabel;
    public static String rightLabel;
    public static String rightSoftKey;
    public static String selectLabel;
    public static String showPasswordLabel;
    public static String startText;
    public static String statusLabel;
    public static String titleText;
    public static String yesLabel;

    // input hints of the account screen
    public static String emailHint;
    public static String nameHint;
    public static String passwordHint;

    // messages and questions
    public static String amountOutOfRangeText;
    public static String confirmNumberText;
    public static String confirmQuestion;
    public static String confirmRegisterText;
    public static String connectedText;
    public static String defaultDetail;
    public static String defaultText;
    public static String emptyConfirmError;
    public static String emptyInputText;
    public static String emptyNameError;
    public static String emptyPasswordError;
    public static String enterNumberText;
    public static String guestNoticeText;
    public static String inputTooShortText;
    public static String invalidCharError;
    public static String invalidNumberText;
    public static String levelOutOfRangeText;
    public static String loadingText;
    public static String loggingInText;
    public static String logoutTitle;
    public static String mismatchError;
    public static String nickFormat;
    public static String nicknamePrompt;
    public static String noneText;
    public static String notANumberText;
    public static String noticeFirst;
    public static String noticeSecond;
    public static String noticeThird;
    public static String noticeFourth;
    public static String noticeFifth;
    public static String noticeSixth;
    public static String savedMessage;
    public static String shortNameError;
    public static String tooFewItemsText;
    public static String updateMessage;
    public static String valueTooSmallText;

    // units of a remaining time (Order)
    public static String minutesText;
    public static String hoursText;
    public static String daysText;
    public static String weeksText;
    public static String monthsText;

    // frames of the caret and tooltip animations
    public static String caretFrames;
    public static String tooltipFrames;

    // lists of names and tags
    public static String[] hintFrames;
    public static String[] labels;
    public static String[] menuDetails;
    public static String[] menuItems;
    public static String[] menuLabels;
    public static String[] menuNames;
    public static String[] menuTags;
    public static String[] phrases;
    public static String[] ranks;

    private EncodedStrings() {
    }

    // Records the language the texts are in (read by the handshake).
    public static void setLanguage(int lang) {
        language = lang;
    }

    // Joins a text and the value it is about into one message.
    public static String joinPair(String text, String value) {
        return text + value;
    }
}
