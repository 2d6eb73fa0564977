/*
 * Loads a server list given as comma-separated text, fetched over HTTP or taken from a built-in
 * fallback, and publishes the parsed names, hosts, ports, types and indexes into static fields of
 * GameMidlet. The static initializer decodes the string constants first and then unpacks the
 * integer table, and later methods read both for URLs, timeouts, field positions and messages.
 * loadAndApply drives the flow: fetchConfig, enqueueEntry, clearing the pending dialog, then
 * applyConfigOrDefault, whose non-null error text is shown to the user.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

import nso.GameMidlet;

public class RemoteConfigLoader implements Runnable {

	private static String registerMessage;
	/**
	 * Filled by initNumbers; index 0 and 1 are the connect and read timeouts, 2 to 6 the starting
	 * entry and part positions used by applyConfig, and 7 a Button argument.
	 */
	private static int[] numbers;
	private static String malformedEntrySuffix;
	private static String configUrl;
	private static String parseErrorPrefix;
	private static String queuedEntry;
	private static String hashSuffix;
	private static String hashPrefix;
	private static String defaultConfig;
	private static String numberData;
	private static String remoteErrorPrefix;
	private static String applyErrorPrefix;
	private static String charsetName;
	private static String malformedEntryPrefix;
	// Always equal to itself; guards blocks that never run
	private static int opaque = 0;
	/**
	 * Volatile so isLoaded on any thread sees the latest write.
	 */
	private static volatile boolean loaded;
	/**
	 * Created during class initialization, before the static block at the end runs, so the
	 * constructor cannot rely on the decoded strings or numbers.
	 */
	public static RemoteConfigLoader instance = new RemoteConfigLoader();

	private static void initStrings() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		queuedEntry = decodeString(new byte[]{});
		hashPrefix = decodeString(new byte[]{});
		hashSuffix = decodeString(new byte[]{});
		charsetName = decodeString(new byte[]{});
		defaultConfig = decodeString(new byte[]{
				48, -40, -105, 122, -27, -63, 106, 68, 127, 94,
				8, 40, 102, 39, -38, -42, 0, 18, -92, -46,
				-81, -112, 58, 113, -7, 97, -62, 56, 77, -60,
				-67, -55, -70, -108, 58, -112, 122, 100, -103, -19,
				19, 55, 104, 118, 21, -14, 51, 108, -95, -82,
				3, -67, 113, 113, -15, -45, -62, -57, 101, -104,
				39, -88, 3, 83, 70, 83, 18, 123, -76, 24,
				-15, -97, -70, -37, 92, -110, 45, 86, -39, 29,
				-51, -38, -91, 110, -102, -44, 110, 127, 100, -22,
				12, -3, -121, 8, -29, -115, -24, -6, -88, 31,
				-4, -126, 87, 36, -90, 38, -4, 50, -115, 56,
				-71, -67, 109, 122, 69, -114, 58, 116, -50, 31,
				4, 74, -84, 93, 103, -24, 67, 45, -120, -103,
				-56, -65, 92, 98, -125, -34, 6, -101, 69, 102,
				-15, -82, 20, 23, -110, -106, -47, 40, 47, 13,
				-21, -12, -88, -84, -103, -74, -62, 72, 35, 77,
				34, 51, 114, 85, -72, -93, 48, 99, -109, -30,
				60, -14, 77, 123, -7, -3, 45, 58, -123, 78,
				-6, -76, 14, 95, 68, 10, -20, 29, -89, 40,
				-125, -19, -56, -39, -120, -1, 28, -86, 67, 4,
				47, 82, -36, 18, -83, -37, 89, -99, 77, 90,
				37, -18, 26, 84, -18, -1, -28, 106, -116, 125,
				7, -120, 99, 13, 104, 122, 40, -97, 124, 10,
				-25, -92, -56, -91, -91, -122, -43, -67, 57, 121,
				52, 42, 30, 73, -119, -67, 66, -56, 70, -127,
				34, -40, -25, 110, -57, -109, 6, 29, -68, 112,
				-29, -60, 43, 49, -81, 27, -52, -23, -79, -40,
				-30, -56, 21, 8, 80, -44, -18, -118, 109, 53,
				-1, 110, -62, 56, 71, -56, -67, -54, -88, -71,
				-10, -13, 5, 98, -103, -111, 19, 55, -76, 75,
				17, -12, 121, 56, 112, 111, -63, -113, 64, 5,
				-125, -114, 25, -63, 97, -106, 35, -82, 7, 101,
				114, -118, -39, 50, -96, 14, -86, -64, 108, -101,
				86, -46, -14, 86, -39, 97, 24, 10, 126, 35,
				-92, -101, 122, 50, -65, -83, 26, -18, 90, -55,
				-110, -57, 34, 56, -88, 29, -9, -31, 28, 100,
				-106, 127, -24, 13, 82, 62, -74, -3, -78, -91,
				-98, -59, 8, 69, -52, 86, -19, 86, 100, 99,
				-92, -41, 12, 96, -120, 95, 24, -79, 94, 75,
				-121, -79, -14, -100, 68, 85, 49, -87, 88, 84,
				88, 74, 62, 99, 100, 91, -70, -14, 127, -19,
				90, -92, 18, -122, 98, 7, -15, 51, -76, 101,
				-80, -95, 16, 109, 102, -6, -9, -2, 74, 114,
				-124, -10, 53, -29, 65, 3, -60, -5, 0, 8,
				-123, 71, -26, 96, 95, -27, -12, -72, 26, -45,
				-111, -3, 23, -63, 60, 68, -11, 27, -43, 38,
				114, -40, 83, -35, -110, -125, -30, -91, 40, 53,
				110});
		remoteErrorPrefix = decodeString(new byte[]{});
		configUrl = decodeString(
				new byte[]{-34, -43, -114, 127, -46, -114, 125, 94,
						122, 14, 8, -46, 116, -43, -45, -48, 13, 15, -92,
						-46, -81, -112, 45, 57, 37, 32, 0, 66, -121,
						12, -29, -92, 80});
		malformedEntryPrefix = decodeString(new byte[]{});
		malformedEntrySuffix = decodeString(new byte[]{});
		parseErrorPrefix = decodeString(new byte[]{});
		applyErrorPrefix = decodeString(new byte[]{});
		registerMessage = decodeString(new byte[]{});
		numberData = decodeString(new byte[]{});
	}

	/**
	 * Needs numberData, so it has to run after initStrings; trailing chars beyond a multiple of
	 * four are ignored because count truncates.
	 */
	private static void initNumbers() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		String data = numberData;
		int count = data.length() / 4;
		numbers = new int[count];
		// Every four chars form one big-endian int
		for (int index = 0; index < count; index++) {
			// Each char is expected to fit in one byte; for the chars 0, 0, 19, 136 the result is
			// 19*256+136 = 5000.
			numbers[index] = data.charAt(index * 4) << 24;
			numbers[index] |= data.charAt(index * 4 + 1) << 16;
			numbers[index] |= data.charAt(index * 4 + 2) << 8;
			numbers[index] |= data.charAt(index * 4 + 3);
		}

	}

	/**
	 * Reverses a per-byte transform and then checks the result against a stored checksum, giving
	 * an empty string on mismatch or decoding failure instead of garbled text.
	 */
	private static String decodeString(byte[] src) {
		if (opaque != opaque) {
			int unused = opaque;
		}
		int length = src.length - 2;
		byte[] buf = new byte[length];
		byte[] key = new byte[]{};
		for (int p = 0; p < length; p++) {
			int value = src[p] & 0x000000ff;
			// The position mask repeats every 256 bytes, e.g. p = 2 gives 26 and p = 20 gives 260
			// & 255 = 4.
			value ^= (p * 13) & 0x000000ff;
			// Addition binds tighter than &, so this picks key slot (p*7+3) mod 16; p = 1 gives
			// slot 10.
			value ^= key[p * 7 + 3 & 15] & 0x000000ff;
			value -= key[p & 15] & 0x000000ff;
			buf[p] = (byte) value;
		}

		// The last two bytes hold a checksum of the decoded text
		int checkSumA = 0;
		// A 31-based rolling hash kept to 16 bits at every step; the text "ab" gives 97*31+98 =
		// 3105.
		for (int i = 0; i < length; i++) checkSumA = checkSumA * 31 + (buf[i] & 0xff) & 0x0000ffff;
		// The stored checksum is the two trailing bytes read big-endian.
		int checkSumB = (src[length] & 0x000000ff) << 8 | src[length + 1] & 0x000000ff;

		if (checkSumA != checkSumB) return "";
		try {
			return new String(buf, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}

	}

	public void registerDefault() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		try {
			// Any failure while building or showing the dialog is swallowed, so callers never see
			// an exception.
			MainCanvas.showSingle(registerMessage, new Button("", MainCanvas.instance, numbers[7], null));
			return;
		} catch (Exception localException) {
			return;
		}

	}

	public void buildHashBytes() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		try {
			ByteBuffer.wrap(new StringBuilder(hashPrefix).append(ClientInfo.id).append("-").append((String) null)
					.append(hashSuffix).toString().getBytes(charsetName));
			// The explicit throw is caught by the handler below, so the method always returns
			// normally and keeps nothing it built.
			throw new NullPointerException();
		} catch (Exception e) {
			return;
		}
	}

	public static void enqueueEntry() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		MessageLog.entries.addElement(queuedEntry);
	}

	public static String classLock() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		// The empty block only waits until no other thread holds the class monitor, then releases
		// it at once.
		synchronized (RemoteConfigLoader.class) {
		}
		return null;
	}

	/**
	 * Returns the whole response body, or null on any failure, including HTTP error statuses, for
	 * which getInputStream throws.
	 */
	static String fetchConfig() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(configUrl);
			connection = (HttpURLConnection) url.openConnection();

			// Both timeouts are in milliseconds; a value of zero means wait without limit.
			connection.setConnectTimeout(numbers[0]);
			connection.setReadTimeout(numbers[1]);

			reader = new BufferedReader(new InputStreamReader(connection
					.getInputStream(), charsetName));

			StringBuilder builder = new StringBuilder();

			String line;
			// readLine drops line terminators, so lines are joined with nothing between them and a
			// list split across lines still parses as one comma-separated string.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			return builder.toString();
		} catch (Exception e) {
		} finally {
			// Runs on success and failure alike, closing the reader before the connection is
			// released.
			try {
				if (reader != null) reader.close();
			} catch (Exception ignored) {
			}
			if (connection != null) connection.disconnect();
		}
		return null;
	}

	public static void loadAndApply() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		// The fetch blocks for up to the two timeouts before the entry is queued and the pending
		// dialog cleared.
		String configData = fetchConfig();
		enqueueEntry();
		MainCanvas.pendingDialog = null;
		String error = applyConfigOrDefault(configData);
		if (error != null) MainCanvas.showSimpleInfo(error);
	}

	static String applyConfigOrDefault(String data) {
		if (opaque != opaque) {
			int unused = opaque;
		}
		// A null input means the fetch failed, so the built-in list is applied and its error, if
		// any, is returned without the remote prefix.
		if (data == null) return applyConfig(defaultConfig);
		String result = applyConfig(data);
		if (result == null) return null;
		// Only failures of fetched data get remoteErrorPrefix, which lets the message show where
		// the bad list came from.
		return remoteErrorPrefix.concat(String.valueOf(result));
	}

	@Override
	public void run() {
		if (opaque != opaque) {
			int unused = opaque;
		}
	}

	public static boolean isLoaded() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		return loaded;
	}

	static String applyConfig(String data) {
		if (opaque != opaque) {
			int unused = opaque;
		}
		try {
			String[] entries = GameUtils.split(data, ",");
			String[] names = new String[entries.length];
			String[] hosts = new String[entries.length];
			// Arrays are sized for every entry, but the loop starts at numbers[2], so any slots
			// before it keep null or zero.
			short[] ports = new short[entries.length];
			byte[] types = new byte[entries.length];
			int[] indexes = new int[entries.length];
			for (int i = numbers[2]; i < entries.length; i++) {
				String entry = entries[i].trim();
				String[] parts = GameUtils.split(entry, ":");
				// Rejects an entry with fewer than numbers[3] colon-separated parts; the reported
				// position is i plus numbers[4].
				if (parts.length < numbers[3]) throw new Exception(
						new StringBuilder(malformedEntryPrefix).append(i + numbers[4]).append(malformedEntrySuffix)
								.toString());
				names[i] = parts[numbers[2]];
				hosts[i] = parts[numbers[4]];
				// A port above 32767 or a non-numeric field throws NumberFormatException, which
				// becomes the returned parse error.
				ports[i] = java.lang.Short.parseShort(parts[numbers[5]]);
				types[i] = java.lang.Byte.parseByte(parts[numbers[6]]);
				indexes[i] = i;
			}

			// Reached only when every entry parsed, so the five fields are replaced together and a
			// bad list never leaves them half updated.
			GameMidlet.serverNames = names;
			GameMidlet.serverHosts = hosts;
			GameMidlet.serverPorts = ports;
			GameMidlet.serverTypes = types;
			GameMidlet.serverIndexes = indexes;
		} catch (Exception e) {
			return new StringBuilder(
					parseErrorPrefix).append(e.getMessage()).append(")").toString();
		}

		try {
			// Runs only after the new list is published; a failure here returns an error but
			// leaves the new fields in place.
			GameMidlet.applyServerList();
			RecordStorage.clearAll();
			MainCanvas.initScreenSize();
			MainCanvas.shopScreen.activate();

		} catch (Exception e) {
			return new StringBuilder(
					applyErrorPrefix).append(e.getMessage()).append(")")
					.toString();
		}
		return null;
	}

	static {
		// initStrings must run before initNumbers, which reads numberData.
		initStrings();
		initNumbers();
	}
}
