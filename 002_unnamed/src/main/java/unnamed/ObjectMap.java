/*
 * Thin wrapper over a public Hashtable that exposes get and put; callers may also reach the table
 * field directly.
 */
package unnamed;

import java.util.Hashtable;

public final class ObjectMap
{
    public Hashtable table;
    private static int guard;
    
    public ObjectMap() {
        this.table = new Hashtable();
    }
    
    /**
     * Delegates to the table, so the result follows Hashtable.equals for the given object.
     */
    public final boolean equals(final Object o) {
        if (ObjectMap.guard != ObjectMap.guard) {
            final int value = ObjectMap.guard;
        }
        return this.table.equals(o);
    }
    
    public final Object get(final Object key) {
        if (ObjectMap.guard != ObjectMap.guard) {
            final int value = ObjectMap.guard;
        }
        return this.table.get(key);
    }
    
    public final void put(final Object key, final Object value) {
        if (ObjectMap.guard != ObjectMap.guard) {
            final int unused = ObjectMap.guard;
        }
        // Hashtable throws NullPointerException for a null key or value.
        this.table.put(key, value);
    }
}
