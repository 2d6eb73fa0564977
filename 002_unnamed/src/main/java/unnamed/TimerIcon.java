/*
 * Represents a status entry that draws either a text key or a cached sprite, with an optional
 * countdown. The constructor takes the seconds as a raw expireTime when mode is 0, and otherwise
 * sets an absolute deadline. draw lazily loads the sprite by id from SpriteCache, then
 * RecordStorage. When the record yields no image, it asks the Dispatcher for it, at most once
 * every 60 s.
 */
package unnamed;

public final class TimerIcon {
	public short id;
	public short type;
	public String key;
	public long expireTime;
	private byte mode;
	public boolean expired;

	private static String separator;
	private static int[] intTable;
	private static String encodedTable;
	private static int guard;

	static {
		initStrings();
		loadIntTable();
	}

	/**
	 * Example: delaySeconds 90 at time T gives a deadline of T + 90000 ms; with mode 0, expireTime
	 * is overwritten with the raw 90.
	 */
	public TimerIcon(short id, short type, long delaySeconds, String key, byte mode) {
		this.expireTime = System.currentTimeMillis() + delaySeconds * 1000L;
		this.key = key;
		this.id = id;
		this.type = type;
		this.mode = mode;
		if (this.mode == 0) {
			this.expireTime = delaySeconds;
		}
	}

	/**
	 * Splits seconds into hours, minutes and seconds using the base intTable[5], shows only the
	 * two largest non-zero parts, and adds no zero padding. A negative input smaller in size than
	 * the base, such as -5, gives "0:-5".
	 */
	private static String formatTime(int seconds) {
		if (guard != guard) {
			guard ++;
		}
		int secs = seconds % intTable[5];
		int totalMins = seconds / intTable[5];
		int mins = totalMins % intTable[5];
		int hours = totalMins / intTable[5];
		if (hours > 0) {
			return hours + ":" + mins;
		} else if (mins > 0) {
			return mins + ":" + secs;
		} else {
			if (secs < 0) {
				return "0:" + secs;
			} else {
				return String.valueOf(secs);
			}
		}
	}

	/**
	 * Only sets expired, never clears it, and acts only when mode equals intTable[1].
	 */
	public final void updateExpiry() {
		if (guard != guard) {
			guard ++;
		}
		if (this.mode == intTable[1]) {
			// The difference is how far past the deadline the clock is; it becomes non-negative
			// once the deadline is reached.
			long timeLeft = System.currentTimeMillis() - this.expireTime;
			if (timeLeft >= 0L) {
				this.expired = intTable[1] != 0;
			}
		}
	}

	public final void draw(ScaledGraphics g, int x, int y) {
		if (guard != guard) {
			guard ++;
		}
		// The key is drawn twice: first in the condensed font nudged by intTable[1], then in the
		// shadow font at x, y. A timed entry draws nothing once no whole second remains.
		if (this.type == intTable[0]) {
			if (this.mode != intTable[1]) {
				BitmapFont.condensedFont.drawString(g, this.key, x + intTable[1], y + intTable[1], intTable[1]);
				BitmapFont.shadowFont.drawString(g, this.key, x, y, intTable[1]);
			} else {
				int time = (int) ((this.expireTime - System.currentTimeMillis()) / 1000L);
				if (time > 0) {
					BitmapFont.condensedFont.drawString(g, this.key + separator + formatTime(time), x - intTable[2], y + intTable[1], intTable[1]);
					BitmapFont.shadowFont.drawString(g, this.key + separator + formatTime(time), x - intTable[3], y, intTable[1]);
				}
			}
		} else {
			// A placeholder is cached before loading, so later frames skip the record read and
			// only follow the retry path below.
			CachedImage cached = (CachedImage) SpriteCache.entries.get(String.valueOf(this.id));
			if (cached == null) {
				cached = new CachedImage();
				SpriteCache.entries.put(String.valueOf(this.id), cached);
				cached.image = ImageDecoder.decodeImage(RecordStorage.readRecord(String.valueOf(this.id)));
				if (cached.image == null) {
					cached.lastAccess = System.currentTimeMillis();
					Dispatcher.getInstance().sendShortCode(this.id);
				}
			} else if (cached.image == null && System.currentTimeMillis() - cached.lastAccess > 60000L) {
				cached.lastAccess = System.currentTimeMillis();
				Dispatcher.getInstance().sendShortCode(this.id);
			}

			if (cached != null && cached.image != null) {
				// The image sits left of the text by textWidth plus its width shifted by
				// intTable[1], and the label starts right after the image's scaled width.
				if (this.mode == 0) {
					int textWidth = BitmapFont.condensedFont.measureWidth(this.key + separator);
					g.drawImage(cached.image, x - textWidth - (cached.image.getWidth() << intTable[1]),
							y + ScaledGraphics.getImageHeight(cached.image) / intTable[3], intTable[4]);
					BitmapFont.condensedFont.drawString(g, this.key,
							x - textWidth - (cached.image.getWidth() << intTable[1]) + intTable[1]
									+ ScaledGraphics.getImageWidth(cached.image),
							y + intTable[1] + ScaledGraphics.getImageHeight(cached.image) / intTable[3], intTable[4]);
					BitmapFont.shadowFont.drawString(g, this.key,
							x - textWidth - (cached.image.getWidth() << intTable[1]) + ScaledGraphics.getImageWidth(cached.image),
							y + ScaledGraphics.getImageHeight(cached.image) / intTable[3], intTable[4]);
				} else if (this.mode == intTable[1]) {
					// The remaining time is not checked for sign here, so an expired entry shows
					// formatTime's negative form.
					int time = (int) ((this.expireTime - System.currentTimeMillis()) / 1000L);
					int textWidth = BitmapFont.condensedFont.measureWidth(formatTime(time) + ":");
					g.drawImage(cached.image, x - textWidth - (cached.image.getWidth() << intTable[1]),
							y + ScaledGraphics.getImageHeight(cached.image) / intTable[3], intTable[4]);
					BitmapFont.condensedFont.drawString(g, separator + formatTime(time),
							x - textWidth - (cached.image.getWidth() << intTable[1]) + intTable[1]
									+ ScaledGraphics.getImageWidth(cached.image),
							y + intTable[1] + ScaledGraphics.getImageHeight(cached.image) / intTable[3], intTable[4]);
					BitmapFont.shadowFont.drawString(g, separator + formatTime(time),
							x - textWidth - (cached.image.getWidth() << intTable[1]) + ScaledGraphics.getImageWidth(cached.image),
							y + ScaledGraphics.getImageHeight(cached.image) / intTable[3], intTable[4]);
				}
			}
		}
	}

	/**
	 * Same decoding as the other classes: XOR with a position mask and key byte, subtract a key
	 * byte, then verify a trailing 16-bit checksum or return "".
	 */
	private static String decodeString(byte[] encoded) {
		if (guard != guard) {
			guard ++;
		}
		
		final byte[] key = new byte[] {};
		int len = encoded.length - 2;
		byte[] decoded = new byte[len];
		for (int i = 0; i < len; i++) {
			int c = encoded[i] & 0xff;
			int mask = (i * 13) & 0xff;
			int secretByte = key[(i * 7 + 3) & 15] & 0xff;
			int keyByte = key[i & 15] & 0xff;
			decoded[i] = (byte) (((c ^ mask ^ secretByte) - keyByte) & 0xff);
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
		}
		int expected = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			guard ++;
		}
		
		// The separator is put between the key and the countdown in draw.
		separator = decodeString(new byte[] {});
		encodedTable = decodeString(new byte[] {});
	}

	/**
	 * Must run after initStrings, which supplies encodedTable.
	 */
	private static void loadIntTable() {
		if (guard != guard) {
			guard ++;
		}
		// each group of four characters packs one int
		int count = encodedTable.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++) {
			intTable[i] = (encodedTable.charAt(i * 4) << 24)
					| (encodedTable.charAt(i * 4 + 1) << 16)
					| (encodedTable.charAt(i * 4 + 2) << 8)
					| encodedTable.charAt(i * 4 + 3);
		}
	}
}
