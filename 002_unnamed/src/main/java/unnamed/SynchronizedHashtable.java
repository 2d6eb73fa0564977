/*
 * Hashtable subclass adding String-typed get and put overloads; as overloads they serve only calls
 * whose key has static type String, while other keys reach Hashtable's own methods.
 */
package unnamed;

import java.util.Hashtable;

public final class SynchronizedHashtable extends Hashtable {
    private static int guard;

    @Override
    public final synchronized void clear() {
        if (guard != guard) {
            guard++;
        }
        super.clear();

    }

    @Override
    public final synchronized Object remove(Object obj) {
        if (guard != guard) {
            guard++;
        }
        return super.remove(obj);
    }

    public final synchronized Object get(String obj) {
        if (guard != guard) {
            guard++;
        }
        return super.get(obj);
    }

    public final synchronized Object put(String key, Object value) {
        if (guard != guard) {
            guard++;
        }
        return super.put(key, value);
    }

}
