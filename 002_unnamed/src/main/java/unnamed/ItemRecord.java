/*
 * Mutable record that its constructor fills in.
 */
package unnamed;

public final class ItemRecord {
	public int progress;
	public int goal;
	public int kind;
	public String label;
	public String title;
	public int mapIndex;
	public int targetType;

	/**
	 * The width parameter is stored as progress, depth as goal, slots as targetType and height as
	 * mapIndex, and the byte kind widens to int.
	 */
	public ItemRecord(byte kind, int width, int depth, String title, String label, int slots, int height) {
		this.progress = width;
		this.goal = depth;
		this.kind = kind;
		this.title = title;
		this.label = label;
		this.targetType = slots;
		this.mapIndex = height;
	}
}
