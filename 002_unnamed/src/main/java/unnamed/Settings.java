package unnamed;

/** Set by SettingsForm when its second text is switched off (the first one sets Game.firstFallback). */
public final class Settings {

    public static boolean secondFallback;
}
