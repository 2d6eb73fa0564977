/*
 * Mutable holder for a key, a label and an integer count.
 */
package unnamed;

public final class Item2 {

    public String key;
	public String label;
	public int count;

}
