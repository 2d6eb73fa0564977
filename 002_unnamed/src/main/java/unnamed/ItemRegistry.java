/*
 * Holds one static map of item templates keyed by their short id; register adds a template and
 * find or getCost read it back.
 */
package unnamed;

public final class ItemRegistry {
  public static ObjectMap items = new ObjectMap();
  private static int opaqueSeed;
  
  public static short getCost(short itemId) {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    ItemTemplate item = find(itemId);
    // find returns null for an id never registered, so callers must pass a registered id here.
    return item.cost;
  }
  
  public static void register(ItemTemplate template) {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    items.put(Short.valueOf(template.id), template);
  }
  
  public static ItemTemplate find(short itemId) {
    if (opaqueSeed != opaqueSeed) {
      int seed = opaqueSeed;
    }
    return (ItemTemplate)items.get(Short.valueOf(itemId));
  }
}
