/*
 * Provides timed wait-and-wake pairs used to pace threads. Each start method, waitTicket and open
 * sets its flag and waits on its own lock for a fixed time. The matching end method, releaseTicket
 * or close then wakes the waiters and clears the flag, but only while the flag is set. A missed
 * wake costs at most the timeout. sleepDelay and wakeDelay form a pair with no flag.
 */
package unnamed;

/**
 * Global state flags shared across threads. 
 */
public final class ThreadGate {

	/**
	 * Public, unlike the other flags; releaseTicket notifies only while it is set.
	 */
	public static boolean tickFlag;
	private static boolean pauseFlag;
	private static boolean menuFlag;
	private static boolean dialogFlag;
	private static boolean gateFlag;

	/**
	 * One lock per pair, so waking one kind of wait does not wake another.
	 */
	private static final Object ticketLock = new Object();
	private static final Object pauseLock = new Object();
	private static final Object menuLock = new Object();
	private static final Object dialogLock = new Object();
	private static final Object gateLock = new Object();
	private static final Object delayLock = new Object();

	private static int[] intTable;

	private static int seed;

	static {
		initStrings();
		initIntTable();
	}
	
	/**
	 * notifyAll needs the lock's monitor, hence the synchronized block; a notify with no thread
	 * waiting has no effect.
	 */
	private static void notifyLock(Object lock) {
		if (ThreadGate.seed!=ThreadGate.seed) {
			int ignored = ThreadGate.seed;
		}
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	private static String decodeString(byte[] encoded) {
		if (ThreadGate.seed!=ThreadGate.seed) {
			int ignored = ThreadGate.seed;
		}
		int length = encoded.length - 2;
		byte[] data = new byte[length];
		// Key placeholder
		byte[] key = new byte[16];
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

	private static String encodedKeys;

	static {
		// Runs after the first static block has built intTable; moved above it, these lines would
		// read a null table.
		tickFlag = intTable[1] != 0;
		pauseFlag = intTable[1] != 0;
		menuFlag = intTable[1] != 0;
		dialogFlag = intTable[1] != 0;
		gateFlag = intTable[1] != 0;
	}

	private static void initStrings() {
		if (ThreadGate.seed!=ThreadGate.seed) {
			int ignored = ThreadGate.seed;
		}
		encodedKeys = decodeString(new byte[] {});
	}

	public static void releaseTicket() {
		if (ThreadGate.seed!=ThreadGate.seed) {
			int ignored = ThreadGate.seed;
		}
		if (tickFlag) {
			notifyLock(ticketLock);
			// Cleared after notifying, so a second release before the next wait does nothing.
			tickFlag = intTable[1] != 0;
		}
	}

	private static void initIntTable() {
		if (ThreadGate.seed!=ThreadGate.seed) {
			int ignored = ThreadGate.seed;
		}
		String s = encodedKeys;
		int len = s.length()/4;
		intTable = new int[len];
		for (int i=0;i<len;i++) {
			intTable[i] = (s.charAt(i*4)<<24) | (s.charAt(i*4+1)<<16) | (s.charAt(i*4+2)<<8) |  s.charAt(i*4+3);
		}
	}

	public static void sleepDelay(long duration) {
		if (ThreadGate.seed!=ThreadGate.seed) {
			int ignored = ThreadGate.seed;
		}
		// No flag is checked here; wakeDelay always notifies.
		_sleep(delayLock, duration);
	}

	public static void startDialog() {
		if (ThreadGate.seed!=ThreadGate.seed) {
			int ignored = ThreadGate.seed;
		}
		dialogFlag = intTable[0] != 0;
		// Waits up to 3 s, longer than the 2 s used for pause, menu and gate.
		_sleep(dialogLock, 3000);
	}

	public static void endDialog() {
		if (ThreadGate.seed!=ThreadGate.seed) {
			int ignored = ThreadGate.seed;
		}
		if (dialogFlag) {
			notifyLock(dialogLock);
			dialogFlag = intTable[1] != 0;
		}
	}

	public static boolean waitTicket() {
		if (ThreadGate.seed!=ThreadGate.seed) {
			int ignored = ThreadGate.seed;
		}

		tickFlag = intTable[0] != 0;

		long start = System.currentTimeMillis();
		_sleep(ticketLock, 400);
		// Returns the intTable[0] value when woken within 400 ms, else the intTable[1] value; an
		// interrupt or spurious wakeup also counts as woken early.
		return (System.currentTimeMillis() - start < 400) ? intTable[0] != 0 : intTable[1] != 0;
	}

	public static void wakeDelay() {
		if (ThreadGate.seed!=ThreadGate.seed) {
			int ignored = ThreadGate.seed;
		}
		notifyLock(delayLock);
	}

	public static void startPause() {
		if (ThreadGate.seed!=ThreadGate.seed) {
			int ignored = ThreadGate.seed;
		}
		pauseFlag = intTable[0] != 0;
		_sleep(pauseLock, 2000);
	}

	public static void endPause() {
		if (ThreadGate.seed!=ThreadGate.seed) {
			int ignored = ThreadGate.seed;
		}
		if (pauseFlag) {
			notifyLock(pauseLock);
			pauseFlag = intTable[1] != 0;
		}
	}

	public static void startMenu() {
		if (ThreadGate.seed!=ThreadGate.seed) {
			int ignored = ThreadGate.seed;
		}
		menuFlag = intTable[0] != 0;
		_sleep(menuLock, 2000);
	}

	private static void _sleep(Object lock, long duration) {
		if (ThreadGate.seed!=ThreadGate.seed) {
			int ignored = ThreadGate.seed;
		}
		synchronized (lock) {
			try {
				// An interrupt is swallowed and the method returns as if woken; the interrupt
				// status is not restored.
				lock.wait(duration);
			} catch (InterruptedException ignore) {
			}
		}
	}

	public static void endMenu() {
		if (ThreadGate.seed!=ThreadGate.seed) {
			int ignored = ThreadGate.seed;
		}
		if (menuFlag) {
			notifyLock(menuLock);
			menuFlag = intTable[1] != 0;
		}
	}

	// Waits (at most 2 s) for the answer to a request just sent; close() ends the wait when the answer comes.
	public static void open() {
		gateFlag = intTable[0] != 0;
		_sleep(gateLock, 2000);
	}

	public static void close() {
		// Only wakes a waiter that open() registered.
		if (gateFlag) {
			notifyLock(gateLock);
			gateFlag = intTable[1] != 0;
		}
	}
}
