package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's music tracks from the application's resources through MIDP's media API.
 * A track that is missing plays nothing.
 */
public final class Audio {

    // the resource of track n is trackPrefix + n + trackSuffix, of type trackType
    // (hidden text, like the game's other resource names)
    private static String trackPrefix;
    private static String trackSuffix;
    private static String trackType;

    private static Player player;

    private Audio() {
    }

    public static void playTrack(int track) {
        stop();
        try {
            InputStream in = Audio.class.getResourceAsStream(trackPrefix + track + trackSuffix);
            if (in == null) {
                return;
            }
            player = Manager.createPlayer(in, trackType);
            player.start();
        } catch (Exception e) {
            stop();
        }
    }

    // Stops and frees the track that plays, if any.
    private static void stop() {
        if (player != null) {
            try {
                player.close();
            } catch (Exception e) {
            }
            player = null;
        }
    }
}
