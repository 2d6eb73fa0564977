/*
 * Pairs two LockedVector lists; the constructor replaces the default vectors with the caller's
 * references.
 */
package unnamed;

public final class ListPair {
    public LockedVector head = new LockedVector();
    public LockedVector tail = new LockedVector();

    public ListPair(LockedVector head, LockedVector tail) {
        this.head = head;
        this.tail = tail;
    }
}
