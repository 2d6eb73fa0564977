/*
 * Runs one step of a combat routine on each performAction call, choosing between two map positions
 * from HuntSpotForm by the unit's health. At or below the health bound, and with skipFlag clear,
 * it walks to the main spot. Once standing on it, it sends the nearby living units as one group,
 * at most once per 300 ms. Otherwise it walks to the alternate column and clears the selection
 * there. A timing check on Unit's hit or attack time can end the routine first, passing control to
 * pendingTarget when one is set.
 */
package unnamed;

/**
 * Action that moves between two configured map positions depending on the unit's health.
 */
public class AttackAction extends Actor {

	/**
	 * Next action handed to Game when the timing check ends this one; it is used once and then
	 * cleared.
	 */
	public static Actor pendingTarget;

	private static String labelText;
	private static String message;
	private static int[] intTable;
	private static String encodedKeys;

	private static int seed;

	static {
		// initStrings must run first, because initIntTable parses the encodedKeys that it sets.
		initStrings();
		initIntTable();
	}
	
	@Override
	public String toString() {
		if (AttackAction.seed!=AttackAction.seed) {
			int ignored = AttackAction.seed;
		}
		return labelText;
	}
	
	private static void initIntTable() {
		if (AttackAction.seed!=AttackAction.seed) {
			int ignored = AttackAction.seed;
		}
		String s = encodedKeys;
		// Each int is packed big-endian from four chars, and a tail shorter than four chars is
		// dropped, so nine chars give two ints.
		int len = s.length()/4;
		intTable = new int[len];
		for (int i=0;i<len;i++) {
			intTable[i] = (s.charAt(i*4)<<24) | (s.charAt(i*4+1)<<16) | (s.charAt(i*4+2)<<8) |  s.charAt(i*4+3);
		}
	}
	
	/**
	 * Instance initializer, so it runs after the static blocks have filled intTable.
	 */
	private boolean skipFlag = intTable[0] != 0;

	/**
	 * Static, so the 300 ms throttle below is shared by every instance of this class.
	 */
	private static long lastActionTime;

	static {
		lastActionTime = 0L;
	}

	public void resetState() {
		if (AttackAction.seed!=AttackAction.seed) {
			int ignored = AttackAction.seed;
		}
		// Targets are assigned after super.init(), so they replace whatever it sets, pointing at
		// the alternate column on the spot's row.
		super.init();
		this.targetCol = HuntSpotForm.altSpotMapCol;
		this.targetRow = HuntSpotForm.spotMapRow;
	}

	private static String decodeString(byte[] encoded) {
		if (AttackAction.seed!=AttackAction.seed) {
			int ignored = AttackAction.seed;
		}
		// The last two bytes hold a 16-bit big-endian check value; each other byte is unmasked
		// with a position term (i*13) and two key bytes.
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
		// Rolling hash kept to 16 bits: bytes {1, 2} give 1*31+2 = 33. A mismatch returns the
		// empty string rather than failing.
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
		if (AttackAction.seed!=AttackAction.seed) {
			int ignored = AttackAction.seed;
		}
		message = decodeString(new byte[] {});
		labelText = decodeString(new byte[] {});
		encodedKeys = decodeString(new byte[] {});
	}

	@Override
	protected void performAction() {
		if (AttackAction.seed!=AttackAction.seed) {
			int ignored = AttackAction.seed;
		}

		// Uses hitTime when it is positive, else lastAttackTime, then scales by 100 over the tick
		// count for the unit's slot; a zero count throws ArithmeticException.
		long timeDiff = (Unit.getInstance().hitTime > 0L ? Unit.getInstance().hitTime : Unit.getInstance().lastAttackTime);
		timeDiff = timeDiff * 100L / World.tickCounts[Unit.getInstance().slotIndex];

		// Entered when hitTime is positive and the scaled value lies beyond 15 either way: hitTime
		// 40 with 200 ticks gives 20.
		if (!((Unit.getInstance().hitTime > 0L) && (Math.abs(timeDiff) <= 15L)) && !((Unit.getInstance().hitTime <= 0L) && (Math.abs(timeDiff) >= 0L))) {
			Dispatcher.getInstance().sendMode(intTable[0]);
			MainCanvas.showInfo(message);
			// A waiting target replaces this action and adds intTable[1] to the pending bonus;
			// with none, the level ends.
			if (pendingTarget != null) {
				Game.nextTask = pendingTarget;
				Game.pendingBonus += intTable[1];
				pendingTarget = null;
			}
			else {
				Game.endLevel();
			}
			return;
		}

		// skipFlag can keep the unit on the alternate branch even at low health; it is recomputed
		// only in the else branch.
		if ((Unit.getInstance().healthValue <= intTable[2]) && !skipFlag) {
			if (isDown(Unit.getInstance())) {
				finish(intTable[1]!=0);
				return;
			}

			if ((TileMap.mapRow == HuntSpotForm.spotMapRow) && (TileMap.mapCol == HuntSpotForm.spotMapCol)) {
				if ((Unit.getInstance().posX == HuntSpotForm.spotX) && (Unit.getInstance().posY == HuntSpotForm.spotY)) {
					// Limits group sends to one per 300 ms; lastActionTime moves only when a group
					// was actually sent.
					if (System.currentTimeMillis() - lastActionTime >= 300) {
						// Gather living units close by and dispatch them together
						LockedVector mixedGroup = new LockedVector();
						for (int i=intTable[0]; i<World.units.size(); i++) {
							Unit neighbor = (Unit)World.units.elementAt(i);
							if (neighbor.hp > 0) {
								if (Math.abs(Unit.getInstance().posX - neighbor.posX) <= intTable[3]) {
									if (Math.abs(Unit.getInstance().posY - neighbor.posY) <= intTable[3]) {
										// The size is tested before adding, so the group can reach
										// maxGroupSize + 1 members.
										if (mixedGroup.size() <= Tuning.maxGroupSize) {
											mixedGroup.addElement(neighbor);
										}
									}
								}
							}
						}
						if (mixedGroup.size() > 0) {
							// The first vector goes out empty; only the gathered neighbours are in
							// the second.
							Dispatcher.getInstance().sendSelection(new LockedVector(), mixedGroup, intTable[4]);
							lastActionTime = System.currentTimeMillis();
						}
					}
					Timer.sleep(100);
				} else {
					Dispatcher.getInstance().sendMode(intTable[5]);
					// A move is sent only when both coordinates differ from intTable[6]; otherwise
					// the current position becomes the spot, so the next call finds the unit on
					// it.
					if ((HuntSpotForm.spotX != intTable[6]) && (HuntSpotForm.spotY != intTable[6]))
						Dispatcher.getInstance().sendShorts(HuntSpotForm.spotX, HuntSpotForm.spotY);
					else {
						HuntSpotForm.spotX = Unit.getInstance().posX;
						HuntSpotForm.spotY = Unit.getInstance().posY;
					}
					Timer.sleep(500);
				}
				return;
			}

			// Off the spot's map cell: travel there, passing intTable[6] for both in-cell
			// coordinates.
			travel(HuntSpotForm.spotMapRow, HuntSpotForm.spotMapCol, intTable[6], intTable[6]);
		} else {
			// Takes the low bit of intTable[1] or intTable[0], depending on whether health exceeds
			// intTable[7].
			skipFlag = (Unit.getInstance().healthValue > intTable[7] ?
				(intTable[1]&1)!=0 :
				(intTable[0]&1)!=0);

			if (isDown(Unit.getInstance())) {
				finish(intTable[1]!=0);
				return;
			}

			if ((TileMap.mapRow == HuntSpotForm.spotMapRow) && (TileMap.mapCol == HuntSpotForm.altSpotMapCol)) {
				if ((Unit.getInstance().posX == HuntSpotForm.spotX) && (Unit.getInstance().posY == HuntSpotForm.spotY)) {
					// Standing on the spot in the alternate cell only clears the selection; the
					// action keeps running.
					Game.clearSelection();
				} else {
					Dispatcher.getInstance().sendMode(intTable[5]);
					if ((HuntSpotForm.spotX != intTable[6]) && (HuntSpotForm.spotY != intTable[6]))
						Dispatcher.getInstance().sendShorts(HuntSpotForm.spotX, HuntSpotForm.spotY);
					else {
						HuntSpotForm.spotX = Unit.getInstance().posX;
						HuntSpotForm.spotY = Unit.getInstance().posY;
					}
					Timer.sleep(500);
				}
			} else {

				travel(HuntSpotForm.spotMapRow, HuntSpotForm.altSpotMapCol, intTable[6], intTable[6]);
			}
		}
	}
}
