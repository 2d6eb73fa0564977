/*
 * Drives a gather loop around the entry that Unit.findEntry returns for intTable[0]. It resolves
 * the entry's row and a column, travels there, and calls gather each step until progress reaches
 * goal, then ends the level. While working it may trigger ActionCooldown actions when energy or hp
 * fall below their thresholds. With no entry it sends a request from a walkable cell, waits up to
 * 2 s and looks again.
 */
package unnamed;

/**
 * Action that works at the position of the entry found by Unit.findEntry until its width reaches its depth.
 */
public final class BuildAction extends Actor {

	private static String labelText;
	private static String message;

	/**
	 * Null until findEntry finds an entry; once targetRow is set, gathering goes ahead even with a
	 * null target.
	 */
	private ItemRecord target;
	private int gatherType;

	private static int seed;

	static {
		initStrings();
		initIntTable();
	}
	
	@Override
	public void init() {
		if (BuildAction.seed!=BuildAction.seed) {
			int ignored = BuildAction.seed;
		}

		// Looked up before super.init(), so the base reset runs with the entry already stored.
		target = Unit.findEntry(intTable[0]);
		super.init();
	}

	private static void initStrings() {
		if (BuildAction.seed!=BuildAction.seed) {
			int ignored = BuildAction.seed;
		}
		message = decodeString(new byte[] {});
		labelText = decodeString(new byte[] {});
		encodedKeys = decodeString(new byte[] {
			7, -123, 122, -18, -43, 57, -77, -91, 66, -72, -89, 67, 125, 89, -61, 62, -41, 85, -118, 61, -72, -88, -82, 15, -41, -53, 50, 118, -48, 74, -76, -77, -104, 100, 31, 76, 53, -103, 19, 0, 34, -40, 7, -84, -35, -71, 35, -83, -103, 1
		});
	}

	/**
	 * Declared after the static block but without an initializer, so the value set by initStrings
	 * is kept; adding an initializer here would reset it after class load.
	 */
	private static String encodedKeys;

	private static int[] intTable;
	
	private static void initIntTable() {
		if (BuildAction.seed!=BuildAction.seed) {
			int ignored = BuildAction.seed;
		}
		String s = encodedKeys;
		int len = s.length()/4;
		intTable = new int[len];
		for (int i=0;i<len;i++) {
			intTable[i] = (s.charAt(i*4)<<24) | (s.charAt(i*4+1)<<16) | (s.charAt(i*4+2)<<8) |  s.charAt(i*4+3);
		}
	}

	public final void refreshTarget() {
		if (BuildAction.seed!=BuildAction.seed) {
			int ignored = BuildAction.seed;
		}

		// init() already looks the entry up once; the call below repeats the lookup with the same
		// key.
		init();

		target = Unit.findEntry(intTable[0]);
		if (target != null) {
			gatherType = target.targetType;
			targetRow = target.mapIndex;

			// Keeps the current column only when already on the entry's row with the column a
			// multiple of intTable[1]; a zero there throws ArithmeticException. If intTable[1]
			// were 4, column 8 would stay and column 6 would become 4.
			if ((TileMap.mapRow == target.mapIndex) && (TileMap.mapCol % intTable[1] == 0))
				targetCol = TileMap.mapCol;
			else
				targetCol = intTable[1];
		} else {
			targetCol = intTable[1];
		}
	}

	@Override
	public final String toString() {
		if (BuildAction.seed!=BuildAction.seed) {
			int ignored = BuildAction.seed;
		}
		return labelText;
	}

	private static String decodeString(byte[] encoded) {
		if (BuildAction.seed!=BuildAction.seed) {
			int ignored = BuildAction.seed;
		}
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

	@Override
	public final void performAction() {
		if (BuildAction.seed!=BuildAction.seed) {
			int ignored = BuildAction.seed;
		}
		if (target == null) {

			if (TileMap.isWalkable(TileMap.mapRow)) {
				// Sends the request, then waits up to 2 s; wakeDelay can end that wait early.
				Dispatcher.getInstance().sendBytesSpare(intTable[2], intTable[3], intTable[4]);
				ThreadGate.sleepDelay(2000);
				target = Unit.findEntry(intTable[0]);
				// Returns whether or not the entry is found. Unlike refreshTarget, a failed column
				// test leaves targetCol unchanged.
				if (target == null)
					return;
				gatherType = target.targetType;
				targetRow = target.mapIndex;

				if ((TileMap.mapRow == target.mapIndex) && (TileMap.mapCol % intTable[1] == 0))
					targetCol = TileMap.mapCol;
				return;
			}

			// No return after travel, so the same call goes on to the targetRow checks.
			travel(intTable[0], intTable[5], intTable[6], intTable[6]);
		}

		if (targetRow >= 0) {
			if (isDown(Unit.getInstance())) {
				// A downed unit finishes only with touch controls on; otherwise the call does
				// nothing.
				if (Unit.touchControls)
					finish(intTable[0]!=0);
			} else {
				if ((TileMap.mapRow == targetRow) && (TileMap.mapCol == targetCol)) {
					if ((target == null) || (target.progress < target.goal)) {
						gather(this.gatherType, intTable[7]);
						// The product is formed before dividing by intTable[8], so integer
						// truncation happens once.
						if (Unit.getInstance().energy < ((Unit.getInstance().maxEnergy * Unit.lowEnergyThreshold) / intTable[8]))
							ActionCooldown.tryUseAction();
						if (Unit.getInstance().hp < ((Unit.getInstance().maxHp * Unit.lowHpThreshold)/intTable[8])) {
							int now = (int)(System.currentTimeMillis()/1000);
							// Skip the alternative action while a matching entry still has enough time left
							for (int i=intTable[4]; i<Unit.getInstance().timedEffects.size(); i++) {
								Tile areaCondition = (Tile)Unit.getInstance().timedEffects.elementAt(i);
								if (areaCondition.image.images == intTable[9]) {
									// Remaining time is duration minus whole seconds since
									// startTime: duration 60 started 50 s ago leaves 10, which is
									// compared with intTable[3].
									if (areaCondition.duration - (now - areaCondition.startTime) >= intTable[3]) {
										return;
									}
								}
							}

							// Reached only when no matching effect has enough time left.
							ActionCooldown.tryAltAction();
						}
					} else {

						MainCanvas.showInfo(message);
						Game.endLevel();
					}
				} else {

					travel(targetRow, targetCol, fallbackA, fallbackB);
				}
			}
		} else {
			// A negative targetRow means no position was resolved, so the level ends.
			Game.endLevel();
		}
	}
}
