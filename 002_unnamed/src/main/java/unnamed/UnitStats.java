package unnamed;

// The mode and value a unit (or the player) is set to
public final class UnitStats {
    public int mode;
    public int value;
}
