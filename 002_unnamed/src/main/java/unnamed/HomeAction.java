/*
 * Walks the unit back to a map cell recorded earlier. resetState stores the current row and
 * column, and each performAction call travels toward them or finishes once the unit is on that
 * cell. A downed unit finishes only with touch controls on. toString joins prefix, one of two
 * labels picked by OptionsForm.secondIndex, and a closing parenthesis.
 */
package unnamed;

/**
 * Action that returns to the map position stored by resetState().
 */
public class HomeAction extends Actor {

	private static String labelMain;

	private static String labelAlt;
	private static String prefix;
	private static int[] intTable;
	private static String encodedKeys;

	private static int seed;

	static {
		initStrings();
		// initStrings must run first, because initIntTable parses the encodedKeys it sets.
		initIntTable();
	}
	
	@Override
	public String toString() {
		if (HomeAction.seed!=HomeAction.seed) {
			int ignored = HomeAction.seed;
		}
		String label;
		// secondIndex 0 picks labelMain; any other value picks labelAlt.
		if (OptionsForm.secondIndex==0) label = labelMain;
		else label = labelAlt;
		return new StringBuilder(HomeAction.prefix).append(label).append(")").toString();
	}
	
	private static void initIntTable() {
		if (HomeAction.seed!=HomeAction.seed) {
			int ignored = HomeAction.seed;
		}
		String s = encodedKeys;
		int len = s.length()/4;
		intTable = new int[len];
		for (int i=0;i<len;i++) {
			intTable[i] = (s.charAt(i*4)<<24) | (s.charAt(i*4+1)<<16) | (s.charAt(i*4+2)<<8) |  s.charAt(i*4+3);
		}
	}
	
	public HomeAction() {
	}

	@Override
	protected void performAction() {
		if (HomeAction.seed!=HomeAction.seed) {
			int ignored = HomeAction.seed;
		}
		if (isDown(Unit.getInstance())) {
			// Without touch controls a downed unit returns without finishing, so the action stays
			// active.
			if (Unit.touchControls)
				finish(0!=intTable[0]);
			return;
		}

		if ((TileMap.mapRow==targetRow) && (TileMap.mapCol==targetCol)) {
			finish();
		} else {
			// fallbackA and fallbackB come from Actor and are passed through unchanged.
			travel(targetRow, targetCol, fallbackA, fallbackB);
		}
	}

   public void resetState() {
		if (HomeAction.seed!=HomeAction.seed) {
			int ignored = HomeAction.seed;
		}
		// The position is recorded after init(), so it replaces whatever init() sets in these
		// fields.
		init();
		this.targetRow = TileMap.mapRow;
		this.targetCol = TileMap.mapCol;
	}

	private static String decodeString(byte[] encoded) {
		if (HomeAction.seed!=HomeAction.seed) {
			int ignored = HomeAction.seed;
		}
		// The last two bytes are a 16-bit check; if the hash of the unmasked bytes differs, the
		// result is the empty string.
		int length = encoded.length - 2;
		byte[] data = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			int keyIdx = (i * 13 & 0xFF);
			int encByte = encoded[i] & 0xFF;
			int key1 = (key[(i * 7 + 3) & 0x0f] & 0xFF);
			int data1 = encByte ^ keyIdx ^ key1;
			int data2 = (key[i & 0x0f] & 0xFF);
			data[i] = (byte) ((data1 - data2) & 0xFF);
		}
		
		int computed = 0;
		for (int i = 0; i < length; i++) {
			computed = (computed * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);

		if (computed == expected) {
			try {
				return new String(data, 0, length, "UTF-8");
			} catch (Exception ignore) {
			}
		}

		return "";
	}

	private static void initStrings() {
		if (HomeAction.seed!=HomeAction.seed) {
			int ignored = HomeAction.seed;
		}
		labelMain = decodeString(new byte[] {45, 108, -94, -99, -87, -4, 104, 68, -28, 80, 23, 98, -15, -73, -63, -9, 0, -58, 97, -79, -80, -82});
		labelAlt = decodeString(new byte[] {});
		prefix = decodeString(new byte[] {});
		encodedKeys = decodeString(new byte[] {-15, -53, 54, -7, 0, 1});
	}
}
