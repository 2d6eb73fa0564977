package unnamed;

/**
 * The helpers of Timer as the tasks call them: waiting, and finding a unit or a moving object in the
 * world.
 */
public final class SaveState {

    public static void sleep(long ms) {
        Timer.sleep(ms);
    }

    public static void pause(long ms) {
        Timer.sleep(ms);
    }

    /** The world's unit with this label, or null. */
    public static Unit findByName(String label) {
        return Timer.findUnit(label);
    }

    /** True when a moving object of this type is in the world. */
    public static boolean hasEntity(int typeId) {
        return Timer.resource(typeId);
    }
}
