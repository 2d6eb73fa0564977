/*
 * Holds an x, y position together with an index.
 */
package unnamed;

public final class IndexedPoint {

    public int x;
    public int y;
    public int index;
}
