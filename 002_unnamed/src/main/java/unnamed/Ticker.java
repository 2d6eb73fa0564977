/*
 * Repeats a command loop on its own thread. Each pass sends a command built from unpacked
 * constants, sets World.pendingAction, asks the Dispatcher to sync, then sleeps Game.tickDelay
 * milliseconds. The loop index runs from decodedInts[0] up to the constructor count and stops
 * early once it passes Game.maxTicks.
 */
package unnamed;

public class Ticker implements Runnable {
	private static String decodedText;
	private int interval;
	private static int opaqueInt;
	/**
	 * run reads entries 0 and 1, so the decoded text needs at least eight characters.
	 */
	private static int[] decodedInts;

	static {
		initText();
		initInts();
	}

	public Ticker(int count) {
		this.interval = count;
	}

	// Packs every four characters of the decoded text into one int.
	private static void initInts() {
		if (opaqueInt != Ticker.opaqueInt) {
			int copy = opaqueInt;
		}
		String str = decodedText;
		int count = str.length() / 4;
		decodedInts = new int[count];
		for (int i = 0; i < count; i++)
			decodedInts[i] = str.charAt(i * 4) << 24
					| str.charAt(i * 4 + 1) << 16
					| str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3);
	}

	// Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch.
	private static String decodeString(byte[] data) {
		if (opaqueInt != Ticker.opaqueInt) {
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

	@Override
	public void run() {
		if (opaqueInt != Ticker.opaqueInt) {
			int copy = opaqueInt;
		}
		for (int i = decodedInts[0]; i < this.interval; i++) {
			World.sendCommand(decodedInts[1], decodedInts[0], decodedInts[0]);
			World.pendingAction = decodedInts[0];
			Dispatcher.getInstance().sendSync();
			try {
				Thread.sleep(Game.tickDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The check runs after the sleep: with maxTicks 3, the pass for index 4 still sends,
			// then the loop breaks.
			if (i > Game.maxTicks)
				break;
		}
	}

	private static void initText() {
		if (opaqueInt != Ticker.opaqueInt) {
			int copy = opaqueInt;
		}
		// Eight payload bytes followed by the two checksum bytes that decodeString expects.
		byte[] data = new byte[] { 121, -8, -82, -14, 33, 29, 1, 122, 0, 30 };
		decodedText = decodeString(data);
	}
}
