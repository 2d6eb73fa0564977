/*
 * Fetches items for an Actor step. performAction walks toward a named unit and, at most once per
 * second, asks it to open a screen. Once GameScreen is active it sends matching orders from the
 * player's slots, waits, confirms, and then clears those slots locally. findItemsAt supplies the
 * orders, and every method indexes into the integer table and messages built by the static
 * initializer.
 */
package unnamed;

public class ItemCollector extends Actor {
	
	/**
	 * The priority argument is stored as the item type id that both the readiness check and the
	 * order matching use.
	 */
	public ItemCollector( String target, int priority )	{
		super.init();
		targetName = target;
		itemTypeId = priority;
	}
	
	/**
	 * Scans the player's slots in order and copies each order whose template id equals slot and
	 * that is not flagged as changed, until quantity runs out. With quantity 2 and three matches,
	 * only the first two found are kept. Result entries left unfilled stay null.
	 */
	public Order[] findItemsAt(int quantity, int slot ) {
		Order[] queue = Unit.getInstance().slots;
		Order[] found = new Order[constants[0]];
		int next = constants[1];
        for (int i = constants[1]; i < queue.length; i++) {
			if (queue[i] != null && queue[i].template.id == slot
				&& !queue[i].isChanged
				&& quantity > 0 ) {
				found[next++] = queue[i];
				quantity--;
			}
		}
		return found;
	}
	
	private String targetName;
	private int itemTypeId;
	private long lastPickupTime;
	private static String notFoundMessage;
	private static String labelPrefix;
	private static String intTableText;
	private static int[] constants;

	static {
		// initInts reads intTableText, so the strings must be decoded before the table is built.
		initStrings();
		initInts();
	}

	private static void initStrings() {
		notFoundMessage = decodeString(new byte[]{});
		labelPrefix = decodeString(new byte[]{});
		intTableText = decodeString(new byte[]{});
	}

	// Packs every four chars of the table string into one int.
	private static void initInts() {
		String table = intTableText;
		final int total = table.length() / 4;
		constants = new int[total];
		for (int i = 0; i < total; i++) {
			// Each group of four chars becomes one big-endian int, so chars 0, 0, 1, 2 give 258.
			// Only chars below 256 stay inside their own byte.
			constants[i] = (table.charAt(i * 4) << 24) | (table.charAt(i * 4 + 1) << 16)
					| (table.charAt(i * 4 + 2) << 8) | (table.charAt(i * 4 + 3));
		}
	}

	public String toString() {
		return new StringBuilder(labelPrefix).append(itemTypeId).append("/").append(targetName).toString();
	}

	// Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] obfuscated) {
		final int length = obfuscated.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[]{};
        for (int i = 0; i < length; i++) {
			int v = obfuscated[i] & 0xFF;
			v ^= (i * 13) & 0xFF;
			// Both key lookups wrap at 16 entries through & 0x0F. For example, i = 3 reads key[8]
			// for the XOR and key[3] for the subtraction.
			v ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
			v -= key[i & 0x0F] & 0xFF;
			decoded[i] = (byte) (v & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			// A 16-bit rolling hash over the output. Bytes 1, 2 give 1, then 1*31+2 = 33, which
			// must match the last two input bytes read big-endian (0x00, 0x21).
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
	
	@Override
	protected void performAction() {
		if ( isDown( Unit.getInstance() )) {
			finish( constants[1] != 0 );
		} else if ( Game.isSlotReady( itemTypeId ) ) {
			Order[] items = new Order[constants[0]];
			Unit u = Timer.findUnit( targetName );

			if ( u != null ) {
				// The range test is per axis, not a true distance. Outside it on either axis, the
				// step only moves toward the target's position.
				if (Math.abs(u.posX - Unit.getInstance().posX) > constants[2] ||
						Math.abs(u.posY - Unit.getInstance().posY) > constants[2]) {
					Dispatcher.getInstance().sendShorts(u.posX, u.posY);
				} else {
					// The one-second throttle keeps repeated ticks from re-sending the request
					// while no screen is open yet.
					if (!GameScreen.active && System.currentTimeMillis()-lastPickupTime >= 1000) {
						Dispatcher.getInstance().sendPlayer(u.objectId);
						lastPickupTime = System.currentTimeMillis();
					}
				}
			}

			if ( GameScreen.active ){
				// Caps the count at the result array's length, taking the smaller of the slot
				// count and that size.
				int count = (Game.countInSlot( itemTypeId ) >= constants[0]) 
					? constants[0] : Game.countInSlot( itemTypeId );
				GameScreen.getInstance().fetchMode = constants[1];
				Order[] fetched;
				GameScreen.fetchedItems = fetched = findItemsAt(count, itemTypeId);
				Dispatcher.getInstance().sendOrders( constants[1], GameScreen.fetchedItems );
				GameScreen.getInstance().fetchFlag = constants[3];
				long countdown = System.currentTimeMillis();
				// Polls every 100 ms for one second. If the screen closes meanwhile, the step ends
				// without confirming or clearing any slot.
				while (System.currentTimeMillis()-countdown < 1000) {
					Timer.sleep(100);
					if(!GameScreen.active) return;
				}
				Dispatcher.getInstance().sendFinishGame();
				GameScreen.getInstance().fetchFlag =constants[3];
				countdown = System.currentTimeMillis();
                // Clears the local slot of each sent order so the next scan cannot pick the same
                // order again.
                for (int i = constants[1]; i < constants[0]; i++) {
					if (fetched[i] != null)
					{
						int pos = fetched[i].slotIndex;
						Unit.getInstance().slots[pos] = null;
					}
				}
				// Blocks until the screen closes, so the next tick starts with no screen open.
				while (GameScreen.active) {
					Timer.sleep(200);
				}
			}
		} else {
			// With no ready slot, the step reports the message and drops the pending item task.
			MainCanvas.showInfo( notFoundMessage );
			Game.pendingItemTask = null;
		}
	}

}
