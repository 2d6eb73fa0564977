package unnamed;

/** Timing of the repeated item use: TimedUpdater sends every delay ms up to total ticks, RepeatTicker waits actionDelay ms. */
public final class Limits {

    public static int delay;
    public static int total;
    public static long actionDelay;
}
