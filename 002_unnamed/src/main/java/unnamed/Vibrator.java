package unnamed;

import javax.microedition.lcdui.Display;

import nso.GameMidlet;

/**
 * Vibrates the device through the display of the running MIDlet.
 */
public final class Vibrator {

    private Vibrator() {
    }

    public static void vibrate(int duration) {
        Display.getDisplay(GameMidlet.instance).vibrate(duration);
    }
}
