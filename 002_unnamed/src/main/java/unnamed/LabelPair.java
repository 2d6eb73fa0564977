/*
 * Pairs an int kind with a string label and has no behaviour.
 */
package unnamed;

public final class LabelPair {
	public int kind;
	public String label;
}
