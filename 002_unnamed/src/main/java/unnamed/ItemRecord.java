package unnamed;

public final class ItemRecord {
	public int width;
	public int depth;
	public int kind;
	public String label;
	public String title;
	public int height;
	public int slots;

	public ItemRecord(byte kind, int width, int depth, String title, String label, int slots, int height) {
		this.width = width;
		this.depth = depth;
		this.kind = kind;
		this.title = title;
		this.label = label;
		this.slots = slots;
		this.height = height;
	}
}
