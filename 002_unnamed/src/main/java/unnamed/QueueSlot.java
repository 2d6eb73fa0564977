/*
 * Plain holder pairing an Order with a slot, count, priority and label.
 */
package unnamed;

public final class QueueSlot {
    public String label = "";
    public int slot;
    public int count;
    public int priority;
    public Order order;
}
