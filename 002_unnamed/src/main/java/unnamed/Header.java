/*
 * Plain mutable record of seven public fields, with no behaviour of its own.
 */
package unnamed;

public final class Header {
	public int value;
	public byte tier;
	public byte flags;
	public int kind;
	public int images;
	public int animation;
	public int bodyId;
}
