package unnamed;

public final class Header {
	public int value;
	public byte tier;
	public byte flags;
}
