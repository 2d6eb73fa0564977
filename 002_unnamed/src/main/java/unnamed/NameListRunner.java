/*
 * Works through the SettingStore name list on its own thread. Each name is looked up as a unit; if
 * found, it gets a menu entry, is sent with a needed value through the dispatcher, and is removed
 * from the store. Missing names are reported. Game.running is checked before each entry, so
 * clearing it elsewhere stops the run with a message.
 */
package unnamed;

public class NameListRunner implements Runnable {

	private static String abortMessage;
	private static String messagePrefix;
	private static String messageSuffix;
	private static String doneMessage;
	private static String intTableText;
	private static int[] constants;

	static {
		// initInts reads intTableText, so the strings are decoded first.
		initStrings();
		initInts();
	}

	// Packs every four chars of the table string into one int.
	private static void initInts() {
		String table = intTableText;
		final int total = table.length() / 4;
		constants = new int[total];
		for (int i = 0; i < total; i++) {
			constants[i] = (table.charAt(i * 4) << 24) | (table.charAt(i * 4 + 1) << 16)
					| (table.charAt(i * 4 + 2) << 8) | (table.charAt(i * 4 + 3));
		}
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

	public void run() {
		LockedVector list = SettingStore.toList();
		Unit u;
        for (int i = constants[0]; i < list.size(); i++) {
			// Checked once per entry, so a stop takes effect between names, not in the middle of a
			// send.
			if ( !Game.running ) {
				MainCanvas.showInfo( abortMessage );
				return;
			} else {
				String s = (String) list.elementAt( i );
				// Drops everything up to the first dot plus a table offset, then trims, leaving
				// only the name.
				String name = s.substring( s.indexOf( "." ) + constants[1] ).trim();
				if ( ( u = Timer.findUnit( name ) ) != null )	{
					int needed = SettingStore.getValue( name );
					// A stored value equal to the table sentinel is replaced by a random value
					// between two table bounds.
					if ( needed == constants[2] ) {
						needed = GameUtils.randomBetween( constants[3], constants[4] );
					}
					Menu.getInstance().addEntry( name, Unit.getInstance().getTitle(), String.valueOf( needed ) );
					Dispatcher.getInstance().sendTextPair( name, String.valueOf( needed ) );
					// Removing the name keeps a later run from sending it again.
					SettingStore.remove( name );
				} else {
					MainCanvas.showInfo( new StringBuilder(messagePrefix).append(name).append(messageSuffix).toString() );
				}
			}
		}
		MainCanvas.showInfo( doneMessage );
		// Running is set from the same table entry that gave the loop's starting index.
		Game.running = constants[0] != 0;
	}

	private static void initStrings() {
		abortMessage = decodeString(new byte[]{});
		messagePrefix = decodeString(new byte[]{});
		messageSuffix = decodeString(new byte[]{});
		doneMessage = decodeString(new byte[]{});
		intTableText = decodeString(new byte[]{});
	}
}
