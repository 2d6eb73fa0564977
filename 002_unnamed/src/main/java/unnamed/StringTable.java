/*
 * Holds a labelled grid of string cells with its dimensions, weight and flags.
 */
package unnamed;

public final class StringTable
{
    public String label;
    public String[][] cells;
    public int rowCount;
    public int columnCount;
    public int weight;
    public int flags;
}
