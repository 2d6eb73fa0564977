/*
 * Holds a named array of Model parts with a count.
 */
package unnamed;

public final class Track
{
    public int count;
    public Model[] parts;
    public String name;
}
