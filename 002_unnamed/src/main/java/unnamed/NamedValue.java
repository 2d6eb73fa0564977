/*
 * Pairs a kind and an int value with a string label.
 */
package unnamed;

public final class NamedValue {
	public int kind;
	public int value;
	public String label;
}
