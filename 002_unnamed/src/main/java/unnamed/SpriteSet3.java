/*
 * Class setup decodes a byte array into encodedKeys, then packs its characters four at a time into
 * keyTable. Each instance reads that table: entry 0 seeds level, and entry 1 sizes the parallel
 * chunks and counts arrays. The static block must call initEncodedKeys before initKeyTable,
 * because the second reads the string the first writes.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteSet3 {
	public byte kind;
	public byte flagsByte;
	/**
	 * The byte cast keeps only the low eight bits, so a packed 0x41424344 gives 68.
	 */
	public byte level = (byte) keyTable[0];
	
	public short id;
	
	public SpriteData[] tiles;
	
	public int cellCount;
	public byte[][] rows;
	public Image[] frames;
	public byte[] mask;
	
	public FrameRect[] animations;
	public String title;
	public byte mode;
	public byte[] counts;
	public byte[] payload;
	public byte[][] chunks;

	public SpriteSet3() {
		// Construction needs at least two keyTable entries, and counts gets one slot per chunk.
		chunks = new byte[keyTable[1]][];
		counts = new byte[keyTable[1]];
	}
	
	private static int[] keyTable;
	private static String encodedKeys;
	private static int sentinel;
	
	private static void initEncodedKeys() {
		if (sentinel != sentinel) {
			int unused = sentinel;
		}
		byte[] payloadValue = {74, 48, -59, 81, 26, -56, 112, -12, 0, 4};
		encodedKeys = decodeText(payloadValue);
	}
	
	// Packs each group of four characters into one int.
	private static void initKeyTable() {
		if (sentinel != sentinel) {
			int unused = sentinel;
		}
		String values = encodedKeys;
		// Integer division drops one to three leftover characters, and an empty string yields an
		// empty table.
		keyTable = new int[values.length() / 4];
		for (int i = 0; i < keyTable.length; i++) {
			// For example, the characters A, B, C, D pack to 0x41424344.
			keyTable[i] = (values.charAt(i * 4) << 24) | (values.charAt(i * 4 + 1) << 16) | (values.charAt(i * 4 + 2) << 8) | values.charAt(i * 4 + 3);
		}
	}
	
	// Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, "" is returned when it does not match.
	private static String decodeText(byte[] payload) {
		if (sentinel != sentinel) {
			int unused = sentinel;
		}
		byte[] key = { };
		int dataLength = payload.length - 2;
		byte[] buf = new byte[dataLength];
		for (int i = 0; i < dataLength; i++) {
			// Each byte is XORed with (i*13)&0xFF, so index 2 uses 26, and with one key byte, then
			// reduced by another; both key indices wrap at 16.
			buf[i] = (byte)((((payload[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
		}
		int crc = 0;
		for (int i = 0; i < dataLength; i++) {
			// The checksum keeps 16 bits, so bytes 1 then 2 give 1, then 1*31+2 = 33.
			crc = (crc * 31 + (buf[i] & 255)) & 0xFFFF;
		}
		// The two trailing bytes hold the checksum, high byte first.
		int expected = ((payload[dataLength] & 255) << 8) | (payload[dataLength + 1] & 255);
		if (crc != expected) {
			return "";
		}
		try {
			return new String(buf, 0, dataLength, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	
	static {
		initEncodedKeys();
		initKeyTable();
	}
}
