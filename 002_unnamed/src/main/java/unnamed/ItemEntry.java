package unnamed;

// An item chosen for a message, by the slot it sits in
public final class ItemEntry {
    public int slot;
}
