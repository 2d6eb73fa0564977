/*
 * Drives a repeated area task and tracks a score parsed from game text. The static block decodes
 * the strings first, then unpacks the constant text, then builds the names table, because each
 * step reads the previous one's output. start resets the score and route and chooses a working
 * area. While the score stays at or below a limit, each tick does one of four things: requests a
 * route, reports a finished one, gathers on the route's map, or travels back to the area.
 * parseScore rewrites the shared score from incoming text, and once that score passes the limit
 * the next tick stops the game.
 */
package unnamed;

public final class Walker extends Actor {
	public static boolean enabled;
	private static int[] decodedInts;
	/**
	 * Sized decodedInts[0], this table holds three decoded strings at indices decodedInts[1], [2]
	 * and [3]; parseScore matches text against them.
	 */
	private static String[] names;
	private static String nameFirst;
	private static String nameSecond;
	private static String msgFull;
	/**
	 * Static and shared by every Walker. parseScore writes it, start resets it, and performAction
	 * compares it with decodedInts[5].
	 */
	private static int score;
	private static String msgPrefix;
	private static String msgSuffix;
	private static String msgStart;
	private static String msgDone;
	private static String msgCleared;
	private static String msgDead;
	private static String scorePrefix;
	private static String encodedInts;
	private static int opaqueInt;
	/**
	 * A null route makes performAction request a new one before fetching it again.
	 */
	private ItemRecord route;

	static {
		initStrings();
		initInts();
		initNames();
	}

	// Packs every four characters of the decoded text into one int.
	private static void initInts() {
		if (opaqueInt != Walker.opaqueInt) {
			int copy = opaqueInt;
		}
		String str = encodedInts;
		// performAction reads up to index 8, so at least thirty-six characters are needed; a
		// trailing group shorter than four is dropped.
		int count = str.length() / 4;
		decodedInts = new int[count];
		for (int i = 0; i < count; i++)
			decodedInts[i] = str.charAt(i * 4) << 24
					| str.charAt(i * 4 + 1) << 16
					| str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3);
	}

	@Override
	public final void reset() {
		if (opaqueInt != Walker.opaqueInt) {
			int copy = opaqueInt;
		}
		// Only the route is fetched again; the score and the area keep their values.
		this.route = Unit.findEntry(decodedInts[1]);
	}

	// Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch.
	private static String decodeString(byte[] data) {
		if (opaqueInt != Walker.opaqueInt) {
			int copy = opaqueInt;
		}
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = new byte[] {};
		for (int i = 0; i < len; i++) {
			int value = data[i] & 0xFF;
			int mask = i * 13 & 0xFF;
			value ^= mask;
			int idx = (i * 7 + 3) & 15;
			mask = key[idx] & 0xFF;
			value ^= mask;
			mask = key[i & 15] & 0xFF;
			value -= mask;
			out[i] = (byte) (value & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < len; i++)
			sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		int expected = (data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF);
		if (sum != expected)
			return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initNames() {
		if (opaqueInt != Walker.opaqueInt) {
			int copy = opaqueInt;
		}
		// The three index constants must each be below decodedInts[0] and distinct, or a later
		// slot would overwrite an earlier one.
		String[] tmp = new String[decodedInts[0]];
		tmp[decodedInts[1]] = nameFirst;
		tmp[decodedInts[2]] = nameSecond;
		tmp[decodedInts[3]] = msgFull;
		names = tmp;
	}

	private static void initStrings() {
		if (opaqueInt != Walker.opaqueInt) {
			int copy = opaqueInt;
		}
		// Slots that are never assigned keep Java's default of 0, and those zeros are part of the
		// encoded data.
		byte[] firstData = new byte[89];
		firstData[0] = 86;
		firstData[1] = 48;
		firstData[2] = -44;
		firstData[3] = -109;
		firstData[4] = -53;
		firstData[5] = -30;
		firstData[6] = -57;
		firstData[7] = -96;
		firstData[8] = 63;
		firstData[9] = -43;
		firstData[10] = -8;
		firstData[11] = 61;
		firstData[12] = 25;
		firstData[13] = 1;
		firstData[14] = -62;
		firstData[15] = -122;
		firstData[16] = 33;
		firstData[17] = -125;
		firstData[18] = -20;
		firstData[19] = -67;
		firstData[20] = 123;
		firstData[21] = -79;
		firstData[22] = 84;
		firstData[23] = -17;
		firstData[24] = -84;
		firstData[25] = 14;
		firstData[26] = 88;
		firstData[27] = -29;
		firstData[28] = -23;
		firstData[29] = -113;
		firstData[30] = -83;
		firstData[31] = 108;
		firstData[32] = 31;
		firstData[33] = -120;
		firstData[34] = -101;
		firstData[35] = 115;
		firstData[36] = 43;
		firstData[37] = -70;
		firstData[38] = -25;
		firstData[39] = -62;
		firstData[40] = -40;
		firstData[41] = -8;
		firstData[42] = 103;
		firstData[43] = -18;
		firstData[44] = -71;
		firstData[45] = -124;
		firstData[46] = 122;
		firstData[47] = -124;
		firstData[48] = 125;
		firstData[49] = 45;
		firstData[50] = -48;
		firstData[51] = 70;
		firstData[52] = -66;
		firstData[53] = -33;
		firstData[54] = 95;
		firstData[55] = 87;
		firstData[56] = -36;
		firstData[57] = 83;
		firstData[58] = -102;
		firstData[59] = 70;
		firstData[60] = -119;
		firstData[61] = -23;
		firstData[62] = -126;
		firstData[63] = 127;
		firstData[64] = -65;
		firstData[65] = -38;
		firstData[67] = -40;
		firstData[68] = 110;
		firstData[69] = -20;
		firstData[70] = 117;
		firstData[71] = 7;
		firstData[72] = -79;
		firstData[73] = 17;
		firstData[74] = -44;
		firstData[75] = 79;
		firstData[76] = -16;
		firstData[77] = -19;
		firstData[78] = -35;
		firstData[79] = 70;
		firstData[80] = -46;
		firstData[81] = -114;
		firstData[82] = 112;
		firstData[83] = -115;
		firstData[84] = -4;
		firstData[85] = 9;
		firstData[86] = -30;
		firstData[87] = 112;
		firstData[88] = 44;
		nameFirst = decodeString(firstData);
		nameSecond = decodeString(new byte[] {});
		byte[] fullData = new byte[81];
		fullData[0] = 126;
		fullData[1] = -25;
		fullData[2] = 22;
		fullData[3] = -111;
		fullData[4] = 121;
		fullData[5] = -21;
		fullData[6] = 4;
		fullData[7] = -107;
		fullData[8] = 118;
		fullData[9] = 53;
		fullData[10] = -85;
		fullData[11] = 54;
		fullData[12] = 25;
		fullData[13] = 101;
		fullData[14] = 48;
		fullData[15] = -119;
		fullData[16] = -37;
		fullData[17] = -125;
		fullData[18] = -30;
		fullData[19] = 95;
		fullData[20] = 68;
		fullData[21] = -14;
		fullData[22] = 84;
		fullData[23] = -124;
		fullData[24] = -84;
		fullData[25] = 13;
		fullData[26] = 112;
		fullData[27] = -106;
		fullData[28] = -23;
		fullData[29] = -113;
		fullData[30] = -84;
		fullData[31] = -42;
		fullData[32] = 94;
		fullData[33] = 74;
		fullData[34] = -32;
		fullData[35] = -118;
		fullData[36] = -68;
		fullData[37] = -22;
		fullData[38] = -44;
		fullData[39] = -72;
		fullData[40] = -62;
		fullData[41] = 117;
		fullData[42] = 84;
		fullData[43] = 47;
		fullData[44] = 107;
		fullData[45] = -123;
		fullData[46] = -14;
		fullData[47] = 47;
		fullData[48] = -69;
		fullData[49] = -19;
		fullData[50] = -48;
		fullData[51] = 42;
		fullData[52] = -100;
		fullData[53] = -89;
		fullData[54] = 103;
		fullData[56] = -113;
		fullData[57] = -92;
		fullData[58] = -86;
		fullData[59] = 62;
		fullData[60] = -119;
		fullData[61] = 35;
		fullData[62] = 53;
		fullData[63] = 21;
		fullData[64] = 74;
		fullData[65] = 82;
		fullData[66] = -82;
		fullData[67] = 9;
		fullData[68] = 57;
		fullData[69] = 108;
		fullData[70] = 121;
		fullData[71] = 86;
		fullData[72] = -79;
		fullData[73] = 88;
		fullData[74] = -71;
		fullData[75] = 7;
		fullData[76] = 62;
		fullData[77] = 90;
		fullData[78] = -25;
		fullData[79] = 117;
		fullData[80] = -32;
		msgFull = decodeString(fullData);
		msgPrefix = decodeString(new byte[] {});
		msgSuffix = decodeString(new byte[] {});
		msgStart = decodeString(new byte[] {});
		msgDone = decodeString(new byte[] {});
		msgCleared = decodeString(new byte[] {});
		msgDead = decodeString(new byte[] {});
		scorePrefix = decodeString(new byte[] {});
		byte[] intsData = new byte[46];
		intsData[0] = -98;
		intsData[1] = 115;
		intsData[2] = -96;
		intsData[3] = 45;
		intsData[4] = -21;
		intsData[5] = -116;
		intsData[6] = 36;
		intsData[7] = 39;
		intsData[8] = -33;
		intsData[9] = 120;
		intsData[10] = 75;
		intsData[11] = -82;
		intsData[12] = 57;
		intsData[13] = -51;
		intsData[14] = 117;
		intsData[15] = -57;
		intsData[16] = 78;
		intsData[17] = -93;
		intsData[18] = 80;
		intsData[19] = -21;
		intsData[20] = -37;
		intsData[21] = -36;
		intsData[22] = 116;
		intsData[23] = -69;
		intsData[24] = -113;
		intsData[25] = 72;
		intsData[26] = -101;
		intsData[27] = 70;
		intsData[28] = -114;
		intsData[29] = -36;
		intsData[31] = -46;
		intsData[32] = 113;
		intsData[33] = -116;
		intsData[34] = 71;
		intsData[35] = -128;
		intsData[36] = -50;
		intsData[37] = -13;
		intsData[38] = -7;
		intsData[39] = -58;
		intsData[40] = -6;
		intsData[41] = 89;
		intsData[42] = 52;
		intsData[43] = 76;
		intsData[44] = 67;
		intsData[45] = 39;
		// This must be set before initInts runs, which the static block's order ensures.
		encodedInts = decodeString(intsData);
	}

	public final void start() {
		if (opaqueInt != Walker.opaqueInt) {
			int copy = opaqueInt;
		}
		// The score and the route are reset before Actor.init runs.
		score = decodedInts[1];
		this.route = Unit.findEntry(decodedInts[1]);

		super.init();
		// A valid current area is kept; otherwise decodedInts[2] serves as the fallback area.
		if (GameState.isValidArea(GameState.currentArea)) {
			area = GameState.currentArea;
		} else {
			area = decodedInts[2];
		}
	}

	@Override
	public final String toString() {
		if (opaqueInt != Walker.opaqueInt) {
			int copy = opaqueInt;
		}
		// A score of 12 yields scorePrefix, then 12, then msgSuffix.
		return new StringBuilder(scorePrefix).append(score).append(msgSuffix)
				.toString();
	}

	public static void parseScore(String text) {
		if (opaqueInt != Walker.opaqueInt) {
			int copy = opaqueInt;
		}
		// An exact match with the decodedInts[1] slot sets the score to decodedInts[4] and closes
		// ThreadGate, skipping any number parsing.
		if (text.equals(names[decodedInts[1]])) {
			score = decodedInts[4];
			ThreadGate.close();
			return;
		}
		int index;
		// The end marker is searched from the start of the text, so it must follow the start
		// marker for substring to succeed. With a start marker A, an end marker B and the text "xA
		// 42 Bz", the trimmed slice is 42.
		if ((index = text
				.indexOf(names[decodedInts[2]])) >= 0) {
			String str = text.substring(index
					+ names[decodedInts[2]].length(), text
					.indexOf(names[decodedInts[3]])).trim();
			// A slice that is not numeric leaves the previous score in place.
			try {
				score = Integer.parseInt(str);
			} catch (NumberFormatException e) {
			}
		}
	}

	@Override
	public final void performAction() {
		if (opaqueInt != Walker.opaqueInt) {
			int copy = opaqueInt;
		}
		// Work continues only while the shared score is at or below decodedInts[5]; otherwise the
		// final branch logs and stops the game.
		if (score <= decodedInts[5]) {
			if (isDown(Unit.getInstance())) {
				boolean flag = decodedInts[1] != 0;
				setRunning(flag);
			} else if (GameState.isValidArea(GameState.currentArea)) {
				// With no route, the step logs score plus decodedInts[2], sends a command, opens
				// ThreadGate and fetches the route again.
				if (this.route == null) {
					DebugLog.logCore(new StringBuilder(msgPrefix).append(
							score + decodedInts[2]).append(msgSuffix)
							.toString());
					World.sendCommand(decodedInts[6], decodedInts[2], decodedInts[1]);
					ThreadGate.open();
					this.route = Unit.findEntry(decodedInts[1]);
				} else if (this.route.progress >= this.route.goal) {
					if (Game.availableCount() <= 0) {
						DebugLog.logCore(msgStart);
					} else {
						DebugLog.logCore(new StringBuilder(msgDone).append(score)
								.append(msgSuffix).toString());
						World.sendCommand(decodedInts[6], decodedInts[2],
								decodedInts[3]);
						this.route = null;
					}
				} else {
					// With a route still open, the step sends the decodedInts[0] command, then a
					// state refresh, then the item id held in finishedState, in that order.
					DebugLog.logCore(new StringBuilder(msgCleared).append(score).append(
							msgSuffix).toString());
					World.sendCommand(decodedInts[6], decodedInts[2],
							decodedInts[0]);
					Dispatcher.getInstance().sendRefreshState();
					Dispatcher.getInstance().sendItemId(finishedState);
				}
			} else if ((this.route != null)
					&& (GameState.currentArea == this.route.mapIndex)) {
				// Outside a valid area but on the route's map, the actor finishes once progress
				// reaches the goal; until then it gathers the route's target type.
				if (this.route.progress >= this.route.goal) {
					Actor.finish();
				} else {
					gather(this.route.targetType,
							decodedInts[2]);
				}
			} else if (GameState.currentArea != area) {
				// An invalid stored area is replaced by decodedInts[2] first, so travel receives
				// the fallback value rather than the invalid one.
				if (!GameState.isValidArea(area)) {
					area = decodedInts[2];
				}
				travel(area, decodedInts[7],
						decodedInts[8],
						decodedInts[8]);
			}
		} else {
			// This runs once the score exceeds decodedInts[5], for example after parseScore writes
			// a larger value.
			DebugLog.logCore(msgDead);
			Game.stop();
		}
	}
}
