/*
 * Mutable integer coordinate pair with three small extra fields. Every constructor seeds flagsByte
 * and shortValue from a constants table. The static initializer unpacks that table once, when the
 * class loads.
 */
package unnamed;

public final class Point {

	public int x;
	public int y;

	public byte extra;
	public byte flagsByte;
	public short shortValue;

	private static int guardValue;
	private static String decodedTable;
	private static int[] constants;

	public Point(int x, int y) {
		// Static initialization has run by now, so constants must hold at least two entries or
		// construction throws ArrayIndexOutOfBoundsException.
		this.flagsByte = (byte) constants[0];
		this.shortValue = (short) constants[1];
		this.x = x;
		this.y = y;
	}
	
	public Point(int x, int y, int tilePtr)
	{
		this.flagsByte = (byte) constants[0];
		this.shortValue = (short) constants[1];
		this.x = x;
		this.y = y;
		// The narrowing cast keeps only the low 8 bits of tilePtr, so 300 becomes 44.
		this.extra = (byte)tilePtr;
	}
	
	public Point()
	{
		this.flagsByte = (byte) constants[0];
		this.shortValue = (short) constants[1];
	}

	static {
		// Order matters: unpackConstants reads decodedTable, which stays null until
		// initDecodedTable assigns it.
		initDecodedTable();
		unpackConstants();
	}

	private static void initDecodedTable() {
		if (guardValue != guardValue) {  }
		byte[] encData = new byte[] {  };
		decodedTable = decodeString(encData);
	}

	private static String decodeString(byte[] data) {
		if (guardValue != guardValue) {  }
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[] {  };
		for (int i = 0; i < length; i++) {
			// Each byte is XORed with (i*13)&0xFF and with one key byte, then a second key byte is
			// subtracted mod 256. For i=5 the mixer is 65 and the key indices are 6 and 5.
			decoded[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
					- (key[i & 0x0F] & 0xFF)) & 0xFF);
		}
		int expectedChecksum = 0;
		for (int i = 0; i < length; i++) {
			expectedChecksum = (expectedChecksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}
		if (expectedChecksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void unpackConstants() {
		if (guardValue != guardValue) {  }
		String table = decodedTable;
		int entries = table.length() / 4;
		constants = new int[entries];
		for (int i = 0; i < entries; i++) {
			constants[i] = (table.charAt(i * 4) << 24) | (table.charAt((i * 4) + 1) << 16)
				| (table.charAt((i * 4) + 2) << 8) | (table.charAt((i * 4) + 3));
		}
	}

}
