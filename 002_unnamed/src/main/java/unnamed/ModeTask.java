/*
 * Sends a chosen index to the dispatcher as an Actor step. With touch controls on, it first
 * travels back to the level and stage saved when setIndex ran, if the world has moved since.
 * setIndex must be called before the step runs because it initialises the Actor and records that
 * location. toString builds a label from the decoded texts and the integer table.
 */
package unnamed;

public class ModeTask extends Actor {

	public int index;

	private static String prefixText;
	private static String ifText;
	private static String elseText;
	private static String intTableText;
	private static int[] constants;

	static {
		// initInts reads intTableText, so the strings are decoded first.
		initStrings();
		initInts();
	}

	private static void initStrings() {
		prefixText = decodeString(new byte[]{});
		ifText = decodeString(new byte[]{});
		elseText = decodeString(new byte[]{});
		intTableText = decodeString(new byte[]{});
	}

	public String toString() {
		StringBuilder sb = new StringBuilder(prefixText);
		// The first text is chosen only when index equals the first table entry; otherwise the
		// second is used.
		sb.append(index == constants[0] ? ifText : elseText);
		sb.append(")");
		return sb.toString();
	}

	// Packs every four chars of the table string into one int.
	private static void initInts() {
		String table = intTableText;
		final int total = table.length() / 4;
		constants = new int[total];
		for (int i = 0; i < total; i++) {
			// Four chars form one big-endian int, so chars 0, 0, 0, 7 give 7.
			constants[i] = (table.charAt(i * 4) << 24) | (table.charAt(i * 4 + 1) << 16)
					| (table.charAt(i * 4 + 2) << 8) | (table.charAt(i * 4 + 3));
		}
	}

	@Override
	protected void performAction() {
		if ( isDown( Unit.getInstance() )) {
			finish( constants[0] != 0 );
		} else if ( Unit.touchControls

				&& ( World.level != savedLevel || World.stage != savedStage ) ) 
		{
			travel( savedLevel, savedStage, constants[1], constants[1] );
		} else {
				// This send runs on every tick that reaches it, not just once.
				Dispatcher.getInstance().sendIndex(index);
		}
	}

	public void setIndex(int i) {
		super.init();
		savedLevel = World.level;
		savedStage = World.stage;
		index = i;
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
			// A 16-bit hash times 31 over the output. Bytes 1, 2 yield 33, which must equal the
			// trailing two bytes read big-endian.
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
}
