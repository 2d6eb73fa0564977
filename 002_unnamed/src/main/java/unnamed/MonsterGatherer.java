/*
 * Keeps the player at the hunt spot chosen in HuntSpotForm and selects nearby units there.
 * performAction travels to the saved level and stage, walks to the spot, and once on it calls
 * gatherNearby and clears the game selection. prepare must run first to initialise the Actor and
 * capture the spot's map row, alternate column and coordinates. The scan timer is static, so all
 * instances share one 300 ms throttle.
 */
package unnamed;

public class MonsterGatherer extends Actor {

	private static String displayText;
	private static String intTableText;
	private static int[] constants;
	/**
	 * This field is shared by all instances and updated only when a selection was actually sent.
	 */
	private static long lastScanTime = 0;

	static {
		initStrings();
		initInts();
	}

	private static void initStrings() {
		displayText = decodeString(new byte[]{});
		intTableText = decodeString(new byte[]{});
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

	private void gatherNearby() {
		// A call 200 ms after the last sent selection returns at once. Since the time is stored
		// only on a send, empty scans retry on every call.
		if (System.currentTimeMillis() - lastScanTime < 300) return;
		// A tuning object, when present, overrides the table's cap on selected units.
		int limit = (tuning != null) ? tuning.maxUnits : constants[0];
		LockedVector result = new LockedVector();
		Unit self = Unit.getInstance();
        // The loop stops as soon as the cap is reached, so units later in World.units are never
        // considered.
        for (int i = constants[2]; i < World.units.size() && result.size() < limit; i++) {
			Unit u;
			if ((u = (Unit) World.units.elementAt(i)) == null) continue;
			// Skips the player itself, dead units, units in excluded states or with another attack
			// type, units outside the per-axis range, and units whose label appears in either item
			// list.
			if (u.objectId == self.objectId) continue;
			if (u.hp <= 0) continue;
			if (u.state == constants[3]) continue;
			if (u.state == constants[4] || u.state == constants[5]) continue;
			if (u.attackType != constants[6]) continue;
			if (Math.abs(self.posX - u.posX) > constants[7] || Math.abs(self.posY - u.posY) > constants[7]) continue;
			if (ItemListScreen.containsItem(u.label) || ItemListEditor.containsItem(u.label)) continue;
			result.addElement(u);
		}
		if (result.size() > 0) {
			// Sends an empty vector alongside the collected units, together with a table value.
			Dispatcher.getInstance().sendSelection(new LockedVector(), result, constants[8]);
			lastScanTime = System.currentTimeMillis();
		}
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

	public String toString() {
		return displayText;
	}

	public void prepare() {
		super.init();
		savedLevel = HuntSpotForm.spotMapRow;
		savedStage = HuntSpotForm.altSpotMapCol;
		savedSpotX = HuntSpotForm.spotX;
		savedSpotY = HuntSpotForm.spotY;
	}

	@Override
	protected void performAction() {
		if ( isDown( Unit.getInstance() )) {
			finish( constants[0] != 0 );
		} else if ( World.level != savedLevel || World.stage != savedStage ) {
			travel( savedLevel, savedStage, constants[1], constants[1] );
		} else {
			if (Unit.getInstance().posX == HuntSpotForm.spotX && Unit.getInstance().posY == HuntSpotForm.spotY) {
				gatherNearby();
				Game.clearSelection();
			} else {
				// If either spot coordinate equals the table sentinel, no spot is set, so the
				// current position is adopted instead of moving.
				if ( HuntSpotForm.spotX != constants[1] && HuntSpotForm.spotY != constants[1]) {
					Dispatcher.getInstance().sendShorts(HuntSpotForm.spotX,HuntSpotForm.spotY);
				} else {
					HuntSpotForm.spotX = Unit.getInstance().posX;
					HuntSpotForm.spotY = Unit.getInstance().posY;
				}
				// Pauses half a second after each move or adoption before the next tick.
				Timer.sleep(500);
			}
		}
	}
}
