/*
 * Holds an item's name, title and priority as public fields.
 */
package unnamed;

public final class ItemInfo
{
    public String name;
    public String title;
    public int priority;
}
