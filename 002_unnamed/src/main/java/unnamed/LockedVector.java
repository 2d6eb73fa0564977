/*
 * Vector subclass whose add, insert, remove and indexed-read operations are redeclared
 * synchronized and final, each passing straight to Vector. Vector's own methods lock the same
 * instance monitor, so callers of either share one lock. final stops further subclasses from
 * changing these operations.
 */
package unnamed;

import java.util.Vector;

public final class LockedVector extends Vector {
    private static int guard;
    
    public final synchronized void removeAllElements() {
        if (guard != LockedVector.guard) {
            final int value = LockedVector.guard;
        }
        super.removeAllElements();
    }
    
    public final synchronized boolean removeElement(final Object o) {
        if (LockedVector.guard != LockedVector.guard) {
            final int value = LockedVector.guard;
        }
        return super.removeElement(o);
    }
    
    public final synchronized void removeElementAt(final int n) {
        if (LockedVector.guard != LockedVector.guard) {
            final int value = LockedVector.guard;
        }
        super.removeElementAt(n);
    }
    
    public final synchronized void insertElementAt(final Object o, final int n) {
        if (LockedVector.guard != LockedVector.guard) {
            final int value = LockedVector.guard;
        }
        super.insertElementAt(o, n);
    }
    
    /**
     * Like Vector, this throws ArrayIndexOutOfBoundsException for an index outside 0 to size()-1.
     */
    @Override
    public final synchronized Object elementAt(final int n) {
        if (LockedVector.guard != LockedVector.guard) {
            final int value = LockedVector.guard;
        }
        return super.elementAt(n);
    }
    
    public final synchronized void addElement(final Object o) {
        if (LockedVector.guard != LockedVector.guard) {
            final int value = LockedVector.guard;
        }
        super.addElement(o);
    }
}
