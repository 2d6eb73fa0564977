/*
 * Walks the player to the hunt spot from HuntSpotForm. performAction travels to the saved level
 * and stage when elsewhere; otherwise it steps toward the spot every half second and clears the
 * game selection once standing on it. prepare must be called first to initialise the Actor and
 * capture the spot's map row, column and coordinates.
 */
package unnamed;

public class Navigator extends Actor  {

	public void prepare() {
		super.init();
		savedLevel = HuntSpotForm.spotMapRow;
		savedStage = HuntSpotForm.spotMapCol;
		savedSpotX = HuntSpotForm.spotX;
		savedSpotY = HuntSpotForm.spotY;
		
	}

	@Override
	protected void performAction() {
		if ( isDown( Unit.getInstance() )) {
			finish( constants[0] != 0 );
		} else if ( ( World.level == savedLevel && World.stage == savedStage ) ) {
			if (Unit.getInstance().posX == HuntSpotForm.spotX
					&& Unit.getInstance().posY == HuntSpotForm.spotY) {
				Game.clearSelection();
			} else {
				// If either coordinate equals the table sentinel, the current position is adopted
				// as the spot instead of moving.
				if (HuntSpotForm.spotX != constants[1] && HuntSpotForm.spotY != constants[1]) {

					Dispatcher.getInstance().sendShorts(HuntSpotForm.spotX,HuntSpotForm.spotY);
				} else {
					HuntSpotForm.spotX = Unit.getInstance().posX;
					HuntSpotForm.spotY = Unit.getInstance().posY;
				}
				Timer.sleep(500);
			}
		} else {
			// Travel reuses the same table value as the sentinel for both coordinate arguments.
			travel( savedLevel, savedStage, constants[1], constants[1] );
		}
	}

	public String toString() {
		return displayText;
	}

	private static String displayText;
	private static String intTableText;
	private static int[] constants;

	static {
		// initInts reads intTableText, so the strings must be decoded before the table is built.
		initStrings();
		initInts();
	}

	// Decodes an obfuscated string; yields "" when the trailing checksum does not match.
	private static String decodeString(byte[] obfuscated) {
		final int length = obfuscated.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[]{};
		for (int i = 0; i < length; i++) {
			int v = obfuscated[i] & 0xFF;
			v ^= (i * 13) & 0xFF;
			v ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
			v -= key[i & 0x0F] & 0xFF;
			decoded[i] = (byte) (v & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			// A 16-bit hash times 31; output bytes 1, 2 give 33, which must equal the trailing two
			// input bytes read big-endian.
			checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((obfuscated[length] & 0xFF) << 8)
				| (obfuscated[length + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		displayText = decodeString(new byte[]{});
		intTableText = decodeString(new byte[]{});
	}

	// Packs every four chars of the table string into one int.
	private static void initInts() {
		String table = intTableText;
		final int total = table.length() / 4;
		constants = new int[total];
		for (int i = 0; i < total; i++) {
			// Four chars become one big-endian int, so chars 0, 0, 1, 0 give 256.
			constants[i] = (table.charAt(i * 4) << 24) | (table.charAt(i * 4 + 1) << 16)
					| (table.charAt(i * 4 + 2) << 8) | (table.charAt(i * 4 + 3));
		}
	}
}
