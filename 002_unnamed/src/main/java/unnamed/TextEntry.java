/*
 * Builds a text entry whose title and body are each wrapped by BitmapFont.shadowFont.wrapText to
 * the limit held in keyTable[0], while tags, coordinates and weight are stored as given. keyTable
 * comes from class setup: a byte array is decoded into encodedKeys, then every four characters are
 * packed into one int, high character first.
 */
package unnamed;

public final class TextEntry {
	public int kind;
	public String[] tags;
	public String[] name;
	public String[] description;
	public short[] coords;
	public short weight;

	public TextEntry(short i, byte kindValue, String titleText, String bodyText, String[] tagValues, short[] coordValues, short weightValue) {
		kind = kindValue;
		// Title and body share one wrap limit, so changing keyTable[0] affects both, and the
		// constructor needs keyTable to have at least one entry.
		name = BitmapFont.shadowFont.wrapText(titleText, keyTable[0]);
		description = BitmapFont.shadowFont.wrapText(bodyText, keyTable[0]);
		// The tag and coordinate arrays are kept by reference, so later changes by the caller show
		// through.
		tags = tagValues;
		coords = coordValues;
		weight = weightValue;
	}

	private static int[] keyTable;
	private static String encodedKeys;
	private static int sentinel;
	
	private static void initEncodedKeys() {
		if (sentinel != sentinel) {
			int unused = sentinel;
		}
		byte[] payloadValue = { };
		encodedKeys = decodeText(payloadValue);
	}

	// Packs each group of four characters into one int.
	private static void initKeyTable() {
		if (sentinel != sentinel) {
			int unused = sentinel;
		}
		String values = encodedKeys;
		keyTable = new int[values.length() / 4];
		for (int i = 0; i < keyTable.length; i++) {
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
			buf[i] = (byte)((((payload[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
		}
		int crc = 0;
		for (int i = 0; i < dataLength; i++) {
			// Each step multiplies by 31, adds the byte and keeps 16 bits, so bytes 3 then 4 give
			// 3, then 97.
			crc = (crc * 31 + (buf[i] & 255)) & 0xFFFF;
		}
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
		// initEncodedKeys must run first, because initKeyTable reads encodedKeys.
		initEncodedKeys();
		initKeyTable();
	}
}
