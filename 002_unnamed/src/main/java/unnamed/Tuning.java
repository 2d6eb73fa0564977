package unnamed;

/** AttackAction gathers at most this many units into one group. */
public final class Tuning {

    public static int maxGroupSize;

    // A task's own group limit (Actor.tuning); MonsterGatherer takes it in place of its default.
    public int maxUnits;
}
