/*
 * Runs one step of a per-tick actor. It unpacks its constants from decoded text in the static
 * block, which must decode the text before unpacking it. When the unit is down, the step only sets
 * running. Otherwise it sends the coordinates of another unit if that unit has drifted too far,
 * sends a target id, and marks pending orders that match this collector's level. Every path except
 * the early return pauses and then clears Game.currentTask.
 */
package unnamed;

public class Collector extends Actor {
	/**
	 * performAction reads entries 0 to 4, so the decoded text needs at least twenty characters.
	 */
	private static int[] decodedInts;
	private int level;
	private static String label;
	private static int opaqueInt;
	private static String intsSource;

	static {
		initStrings();
		initInts();
	}

	public Collector(int levelValue) {
		super();
		init();
		this.level = levelValue;
	}

	private static void initStrings() {
		if (opaqueInt != Collector.opaqueInt) {
			int copy = opaqueInt;
		}
		label = decodeString(new byte[] {});
		intsSource = decodeString(new byte[] {});
	}

	@Override
	public String toString() {
		if (opaqueInt != Collector.opaqueInt) {
			int copy = opaqueInt;
		}
		return label;
	}

	@Override
	protected void performAction() {
		if (opaqueInt != Collector.opaqueInt) {
			int copy = opaqueInt;
		}
		// Sets running to true when decodedInts[0] is nonzero, then skips the rest of this tick.
		if (isDown(Unit.getInstance())) {
			boolean flag = decodedInts[0] != 0;
			setRunning(flag);
			return;
		}
		if (World.findUnit(decodedInts[1]) != null) {
			// This is a square-distance test: with a limit of 5, offsets of 3 and 6 trigger the
			// send, because one axis exceeds the limit.
			if (Math.abs(World.findUnit(decodedInts[1]).x
					- Unit.getInstance().x) > decodedInts[2]
					|| Math.abs(World.findUnit(decodedInts[1]).y
							- Unit.getInstance().y) > decodedInts[2]) {
				Dispatcher.getInstance().sendShorts(World.findUnit(decodedInts[1]).x,
						World.findUnit(decodedInts[1]).y);
			}
		}
		Dispatcher.getInstance().sendTargetId(decodedInts[3]);

		// The loop starts at decodedInts[0], not 0, and runs only while Game.availableCount() is
		// positive.
		if (Game.availableCount() > 0)
			for (int i = decodedInts[0]; i < Unit.getInstance().pending2.length; i++) {
				Order o = Unit.getInstance().pending2[i];
				// A level equal to decodedInts[4] marks every non-null order; any other level
				// marks only orders whose template level matches. Each send is followed by a 10 ms
				// pause.
				if (this.level == decodedInts[4]) {
					if (o == null)
						continue;
					Dispatcher.getInstance().sendMarker(o.slotIndex);
					Timer.sleep(10L);
				} else if ((o != null) && (o.template.level == this.level)) {
					Dispatcher.getInstance().sendMarker(o.slotIndex);
					Timer.sleep(10L);
				}
			}
		Timer.sleep(1000L);
		Game.currentTask = null;
	}

	// Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch.
	private static String decodeString(byte[] data) {
		if (opaqueInt != Collector.opaqueInt) {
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
		// A 16-bit rolling hash (times 31, masked to 0xFFFF) over the decoded bytes is compared
		// with the big-endian value in the last two bytes.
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

	// Packs every four characters of the decoded text into one int.
	private static void initInts() {
		if (opaqueInt != Collector.opaqueInt) {
			int copy = opaqueInt;
		}
		String str = intsSource;
		int count = str.length() / 4;
		decodedInts = new int[count];
		// Ten characters give two ints, and the last two characters are dropped.
		for (int i = 0; i < count; i++)
			decodedInts[i] = str.charAt(i * 4) << 24
					| str.charAt(i * 4 + 1) << 16
					| str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3);
	}
}
