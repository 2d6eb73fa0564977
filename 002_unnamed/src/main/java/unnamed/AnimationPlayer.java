/*
 * AnimationPlayer loads a binary animation description for its id and plays it back by drawing
 * sprite regions from the image that ImageCache holds for the same id. Bytes come from
 * ImageCache.fallbackCache through loadCached; the first miss stores an empty DataBuffer there and
 * asks Dispatcher for the data, and isLoaded keeps retrying on each draw until loadData has run.
 * loadData fills the sprite rectangles, the per-sequence cell lists, the frame-order table and
 * optional layout arrays. tick then steps through that table on a timer-driven state machine, and
 * the draw methods render either list of a chosen sequence. Almost every index and value comes
 * from numericConstants, built in the static initializer, so that initializer must run before any
 * instance is created.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class AnimationPlayer {

	public long timestamp;

	/**
	 * Absolute time in epoch milliseconds once the timed constructor adds the current time; tick
	 * in state 2 compares it against the clock.
	 */
	public long deadline;

	public byte sequenceCount;

	public byte frameCount;

	public byte speed;

	public LockedVector sequences;

	public short id;

	/**
	 * Source rectangles in the shared image, indexed by AnimationCell.z.
	 */
	private SpriteCache frames[];

	/**
	 * Position inside sequenceData that tick advances.
	 */
	private byte frameIndex;

	/**
	 * Index into sequences for the sequence that drawCurrentFrame and drawKeyFrame render.
	 */
	private byte currentFrame;
	/**
	 * Selects the tick branch; set by the timed constructor and setDelay from the requested delay.
	 */
	private byte state;
	private boolean paused;
	/**
	 * Clock time in milliseconds after which tick lifts a pause.
	 */
	private long pauseUntil;
	public boolean loop;
	/**
	 * Pause length in milliseconds; a value of zero or less makes setPaused refuse to pause.
	 */
	public int cycleDuration;
	/**
	 * Filled by initNumbers; nearly every index, comparison and default in this class reads from
	 * it.
	 */
	private static int[] numericConstants;
	public byte sequenceData[];

	public byte[] cells;

	public byte[] flips;

	public byte[] xOffsets;
	public byte[] yOffsets;

	public byte[] slotIndex;

	public byte[] clips;

	public byte[] masks;

	/**
	 * When set, loadData also splits sequenceData into the public layout arrays.
	 */
	private boolean hasLayout;

	/**
	 * The pending vectors hold decimal strings of sequenceData entries during one load and are
	 * emptied once converted.
	 */
	private LockedVector pendingCells;

	private LockedVector pendingFlips;

	private LockedVector pendingXOffsets;
	private LockedVector pendingYOffsets;
	private LockedVector pendingSlots;
	private LockedVector pendingClips;
	private LockedVector pendingMasks;

	/**
	 * Three length-prefixed byte arrays read after the sequence table.
	 */
	private byte animChannels[][];
	private byte[] frameLengths;

	public boolean loaded;
	public boolean finished;

	/**
	 * Loads or requests data for num immediately; withColors decides whether layout arrays are
	 * built.
	 */
	public AnimationPlayer(short num, boolean withColors) {
		sequences = new LockedVector();
		animChannels = new byte[numericConstants[0]][];
		sequences = new LockedVector();
		id = (short) numericConstants[1];
		state = (byte) numericConstants[1];
		frameLengths = new byte[numericConstants[0]];
		loop = (numericConstants[1] != 0);
		pendingCells = new LockedVector();
		pendingFlips = new LockedVector();
		pendingXOffsets = new LockedVector();
		pendingYOffsets = new LockedVector();
		pendingSlots = new LockedVector();
		pendingClips = new LockedVector();
		pendingMasks = new LockedVector();
		new LockedVector();
		id = num;
		hasLayout = withColors;
		loadCached(null);
	}

	/**
	 * millis of -1 and 0 each select a fixed state, and any other value counts as milliseconds
	 * from now. loadCached runs before the state is chosen.
	 */
	public AnimationPlayer(short animationId, long millis, int cycles, boolean flag) {
		sequences = new LockedVector();
		animChannels = new byte[numericConstants[0]][];
		sequences = new LockedVector();
		id = (short) numericConstants[1];
		state = (byte) numericConstants[1];
		frameLengths = new byte[numericConstants[0]];
		loop = (numericConstants[1] != 0);
		pendingCells = new LockedVector();
		pendingFlips = new LockedVector();
		pendingXOffsets = new LockedVector();
		pendingYOffsets = new LockedVector();
		pendingSlots = new LockedVector();
		pendingClips = new LockedVector();
		pendingMasks = new LockedVector();
		new LockedVector();
		id = animationId;
		deadline = millis;
		cycleDuration = cycles;
		loop = flag;
		loadCached(null);
		if (millis == -1L) {
			state = (byte) numericConstants[4];
			return;
		}
		if (millis == 0L) {
			state = (byte) numericConstants[9];
			return;
		} else {
			deadline += System.currentTimeMillis();
			state = (byte) numericConstants[2];
			return;
		}
	}

	/**
	 * Reads, in order: sprite rectangles, cell lists per sequence, the frame-order table, three
	 * channel arrays and three frame lengths. Any read or format error is logged and leaves the
	 * fields filled as far as parsing got.
	 */
	private void loadData(byte[] data) {
		if (data == null) {
			return;
		}
		DataInputStream dis = null;
		try {
			// Clears earlier results so that a reload replaces the sequences instead of appending
			// to them.
			sequences.removeAllElements();
			frames = null;
			dis = new DataInputStream(new ByteArrayInputStream(data));
			// The count is a signed byte; a negative count throws while the array is created, and
			// the catch below handles it.
			int spriteCount = dis.readByte();
			frames = new SpriteCache[spriteCount];
			for (int i = numericConstants[1]; i < spriteCount; i++) {
				// Five unsigned bytes per sprite, passed in stream order.
				frames[i] = new SpriteCache(dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte());
			}
			int sequenceCount = dis.readShort();
			for (int i = numericConstants[1]; i < sequenceCount; i++) {
				int cellCount = dis.readByte();
				LockedVector mainList = new LockedVector();
				LockedVector overList = new LockedVector();
				for (int j = numericConstants[1]; j < cellCount; j++) {
					// Each cell is two shorts and a byte for the constructor, then an alpha byte
					// and a mode byte; mode 0 and every other mode go into separate lists, so that
					// the draw methods can render one group or the other.
					AnimationCell cell = new AnimationCell(dis.readShort(), dis.readShort(), dis.readByte());
					cell.alpha = dis.readByte();
					cell.mode = dis.readByte();
					if (cell.mode == 0) {
						mainList.addElement(cell);
					} else {
						overList.addElement(cell);
					}
				}
				sequences.addElement(new ListPair(mainList, overList));
			}

			// The table length is an unsigned byte, and each entry is stored as a short that is
			// cut down to its low byte.
			int sequenceLength = (short) dis.readUnsignedByte();
			sequenceData = new byte[sequenceLength];
			// Counts the separator entries, those equal to numericConstants[3], seen so far.
			// Entries after the k-th separator go to the pending vector whose constant equals k,
			// and separators themselves are never queued.
			int layoutState = numericConstants[1];
			for (int i = numericConstants[1]; i < sequenceLength; i++) {
				sequenceData[i] = (byte) dis.readShort();
				if (!hasLayout) {
					continue;
				}
				if (layoutState == numericConstants[2] && sequenceData[i] != numericConstants[3]) {
					pendingCells.addElement(String.valueOf(sequenceData[i]));
				}
				if (layoutState == numericConstants[4] && sequenceData[i] != numericConstants[3]) {
					pendingFlips.addElement(String.valueOf(sequenceData[i]));
				}
				if (layoutState == numericConstants[0] && sequenceData[i] != numericConstants[3]) {
					pendingXOffsets.addElement(String.valueOf(sequenceData[i]));
				}
				if (layoutState == numericConstants[5] && sequenceData[i] != numericConstants[3]) {
					pendingYOffsets.addElement(String.valueOf(sequenceData[i]));
				}
				if (layoutState == numericConstants[6] && sequenceData[i] != numericConstants[3]) {
					pendingSlots.addElement(String.valueOf(sequenceData[i]));
				}
				if (layoutState == numericConstants[7] && sequenceData[i] != numericConstants[3]) {
					pendingClips.addElement(String.valueOf(sequenceData[i]));
				}
				if (layoutState == numericConstants[8] && sequenceData[i] != numericConstants[3]) {
					pendingMasks.addElement(String.valueOf(sequenceData[i]));
				}
				if (sequenceData[i] == numericConstants[3]) {
					layoutState++;
				}
			}
			// The header entries at fixed table positions give frameCount, sequenceCount and
			// speed; clips and masks fall back to zero-filled arrays of frameCount bytes when
			// their group is empty.
			if (hasLayout) {
				frameCount = sequenceData[numericConstants[1]];
				this.sequenceCount = sequenceData[numericConstants[2]];
				speed = sequenceData[numericConstants[4]];
				cells = toByteArray(pendingCells);
				flips = toByteArray(pendingFlips);
				xOffsets = toByteArray(pendingXOffsets);
				yOffsets = toByteArray(pendingYOffsets);
				slotIndex = toByteArray(pendingSlots);
				clips = toByteArray(pendingClips);
				if (clips == null || clips.length == 0) {
					clips = new byte[frameCount];
				}
				masks = toByteArray(pendingMasks);
				if (masks == null || masks.length == 0) {
					masks = new byte[frameCount];
				}
				// Emptied so that the next load does not start with these values.
				pendingCells.removeAllElements();
				pendingFlips.removeAllElements();
				pendingXOffsets.removeAllElements();
				pendingYOffsets.removeAllElements();
				pendingSlots.removeAllElements();
				pendingClips.removeAllElements();
				pendingMasks.removeAllElements();
			}
			// One byte is skipped before the channel arrays.
			dis.readByte();
			byte l = dis.readByte();
			animChannels[numericConstants[1]] = new byte[l];
			for (int i = numericConstants[1]; i < l; i++) {
				animChannels[numericConstants[1]][i] = dis.readByte();
			}
			l = dis.readByte();
			animChannels[numericConstants[9]] = new byte[l];
			for (int i = numericConstants[1]; i < l; i++) {
				animChannels[numericConstants[9]][i] = dis.readByte();
			}
			l = dis.readByte();
			animChannels[numericConstants[4]] = new byte[l];
			for (int i = numericConstants[1]; i < l; i++) {
				animChannels[numericConstants[4]][i] = dis.readByte();
			}

			loaded = (numericConstants[9] != 0);

			try {
				frameLengths[numericConstants[1]] = (byte) (animChannels[numericConstants[1]].length - numericConstants[7]);
				frameLengths[numericConstants[9]] = (byte) (animChannels[numericConstants[9]].length - numericConstants[7]);
				frameLengths[numericConstants[2]] = (byte) (animChannels[numericConstants[4]].length - numericConstants[7]);
				frameLengths[numericConstants[4]] = (byte) (animChannels[numericConstants[4]].length - numericConstants[7]);
			} catch (Exception e) {

			}

			// Three bytes from the stream set the frame lengths, and the fourth slot repeats the
			// third.
			frameLengths[numericConstants[1]] = dis.readByte();
			frameLengths[numericConstants[9]] = dis.readByte();
			frameLengths[numericConstants[2]] = dis.readByte();
			frameLengths[numericConstants[4]] = frameLengths[numericConstants[2]];
			if (DebugLog.errorEnabled) {
				DebugLog.logError(new StringBuilder(loadLogPrefix).append(id).append(sizeLabel).append(sequences.size()).append(countLabel).append(frames == null ? numericConstants[1] : frames.length).toString());
			}
		} catch (Exception e) {
			if (DebugLog.errorEnabled) {
				DebugLog.logError(new StringBuilder(errorPrefix).append(loaded ? loadedLabel : unloadedLabel).append(idLabel).append(id).append(lengthLabel).append(data.length).append(errorSuffix).toString());
			}
		} finally {
			// Close errors are ignored.
			try {
				dis.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * XORs each byte with a value derived from its position and with one key byte, then subtracts
	 * another key byte. The last two bytes must match a 16-bit checksum of the result (crc =
	 * crc*31 + byte); on a mismatch or a UTF-8 failure it returns an empty string.
	 */
	private static String decodeString(byte[] encoded) {
		int len = encoded.length - 2;
		byte[] dec = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			dec[i] = (byte) ((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF));
			dec[i] = (byte) ((dec[i] - (key[i & 15] & 0xFF)) & 0xFF);
		}
		int crc = 0;
		for (int i = 0; i < len; i++) {
			crc = (crc * 31 + (dec[i] & 0xFF)) & 0xFFFF;
		}
		if (crc != ((encoded[len] & 0xFF) << 8 | (encoded[len + 1] & 0xFF)))
			return "";
		try {
			return new String(dec, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Renders the first list of section sectionID at (x, y). It returns quietly when the data is
	 * not loaded, which also retries loading, and when sectionID is out of range.
	 */
	public final void drawSpriteSet(ScaledGraphics g, int x, int y, int sectionID, int type) {
		if (!isLoaded()) {
			return;
		}
		if (sectionID >= sequences.size()) {
			return;
		}
		ListPair section = (ListPair) sequences.elementAt(sectionID);
		try {
			LockedVector list = section.head;

			for (int i = numericConstants[1]; i < list.size(); i++) {
				AnimationCell cell = (AnimationCell) list.elementAt(i);
				SpriteCache sprite = frames[cell.z];
				CacheEntry entry;
				// The image is looked up again for each cell, and cells are skipped while no image
				// is cached for id.
				if ((entry = ImageCache.getItem(id)) != null && entry.image != null) {
					int offsetX = cell.x;
					int clipW = sprite.width;
					int clipH = sprite.height;
					int nClipX = sprite.x;
					int nClipY = sprite.y;
					int nImgW = entry.image.getWidth();
					int nImgH = entry.image.getHeight();
					// Pulls the source rectangle inside the image: with sprite x 90, width 20 and
					// image width 100, clipW becomes 10.
					if (nClipX > nImgW) {
						nClipX = numericConstants[1];
					}
					if (nClipY > nImgH) {
						nClipY = numericConstants[1];
					}
					if (nClipX + clipW > nImgW) {
						clipW = nImgW - nClipX;
					}
					if (nClipY + clipH > nImgH) {
						clipH = nImgH - nClipY;
					}
					// The sixth drawRegion argument takes one of two constants depending on
					// cell.alpha. For type numericConstants[2] or [6] the two are swapped and the
					// offset is mirrored: clipW 10 and cell.x 5 give offsetX -15, so the region
					// covers x-15 to x-5.
					int alpha = (cell.alpha == numericConstants[9]) ? numericConstants[2] : numericConstants[1];
					if (type == numericConstants[2] || type == numericConstants[6]) {
						if (alpha == numericConstants[2]) {
							alpha = numericConstants[1];
						} else {
							alpha = numericConstants[2];
						}
						offsetX = -(clipW + offsetX);
					}
					g.drawRegion(entry.image, nClipX, nClipY, clipW, clipH, alpha, x + offsetX, y + cell.y, numericConstants[1]);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Parses back the strings that String.valueOf(byte) produced, so every value fits a byte; an
	 * empty vector gives an empty array.
	 */
	private static byte[] toByteArray(LockedVector el) {
		byte out[] = new byte[el.size()];
		for (int i = numericConstants[1]; i < out.length; i++) {
			out[i] = Byte.parseByte((String) el.elementAt(i));
		}
		return out;
	}

	/**
	 * Does nothing until at least one sequence is loaded. While running it steps frameIndex and
	 * reloads currentFrame, and all exceptions are swallowed.
	 */
	public final void tick() {
		if (sequences.size() <= 0) {
			return;
		}
		try {
			if (!paused) {
				switch (state) {
				// States 0 and 1 loop the table and set finished when it wraps.
				case 0:
					frameIndex += numericConstants[9];
					if (frameIndex > sequenceData.length) {
						finished = (numericConstants[9] != 0);
						frameIndex = (byte) numericConstants[1];
					}
					currentFrame = sequenceData[frameIndex];
					break;
				case 1:
					frameIndex += numericConstants[9];
					if (frameIndex > sequenceData.length) {
						frameIndex = (byte) numericConstants[1];
						finished = (numericConstants[9] != 0);
					}
					currentFrame = sequenceData[frameIndex];
					break;
				// State 2 keeps looping and sets finished once the deadline has passed.
				case 2:
					frameIndex += numericConstants[9];
					if (deadline - System.currentTimeMillis() < 0L) {
						finished = (numericConstants[9] != 0);
					}
					if (frameIndex > sequenceData.length) {
						frameIndex = (byte) numericConstants[1];
					}
					currentFrame = sequenceData[frameIndex];
					break;
				// State 3 pauses for cycleDuration on each wrap.
				case 3:
					frameIndex += numericConstants[9];
					if (frameIndex > sequenceData.length) {
						frameIndex = (byte) numericConstants[1];
						setPaused(numericConstants[9] != 0);
					}
					currentFrame = sequenceData[frameIndex];
					break;
				default:
					break;
				}
				return;
			}
			// While paused, the pause is lifted only after pauseUntil has passed.
			if (pauseUntil - System.currentTimeMillis() >= 0L) {
				return;
			} else {
				setPaused(numericConstants[1] != 0);
				return;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * On a miss it asks loadCached again, and it reports false even if that call has just loaded
	 * the data, so callers see the result on the next call.
	 */
	private boolean isLoaded() {
		if (loaded) {
			return (numericConstants[9] != 0);
		} else {
			loadCached(null);
			return (numericConstants[1] != 0);
		}
	}

	/**
	 * Draws the second list of the sequence at currentFrame; it draws nothing while paused.
	 */
	public final void drawCurrentFrame(ScaledGraphics g, int x, int y) {
		try {
			if (!isLoaded()) {
				return;
			}
			if (this.paused) {
				return;
			}
			if (this.currentFrame >= this.sequences.size()) {
				return;
			}
			LockedVector list = ((ListPair) this.sequences.elementAt(currentFrame)).tail;
			for (int i = numericConstants[1]; i < list.size(); i++) {
				AnimationCell cell = (AnimationCell) list.elementAt(i);
				SpriteCache sprite = this.frames[cell.z];
				CacheEntry entry;
				if ((entry = ImageCache.getItem(id)) != null && entry.image != null) {
					short offsetX = cell.x;
					int clipW = sprite.width;
					int clipH = sprite.height;
					int nClipX = sprite.x;
					int nClipY = sprite.y;
					if (nClipX > entry.image.getWidth()) {
						nClipX = numericConstants[1];
					}
					if (nClipY > entry.image.getHeight()) {
						nClipY = numericConstants[1];
					}
					if (nClipX + clipW > entry.image.getWidth()) {
						clipW = entry.image.getWidth() - nClipX;
					}
					if (nClipY + clipH > entry.image.getHeight()) {
						clipH = entry.image.getHeight() - nClipY;
					}
					int alpha = (cell.alpha == numericConstants[9]) ? numericConstants[2] : numericConstants[1];
					g.drawRegion(entry.image, nClipX, nClipY, clipW, clipH, alpha, x + offsetX, y + cell.y, numericConstants[1]);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			System.err.println(new StringBuilder(drawErrorPrefix).append(id).toString());
		}
	}

	/**
	 * Pausing takes effect only when cycleDuration is positive, and sets the resume time to now
	 * plus cycleDuration.
	 */
	private void setPaused(boolean onOff) {
		if (cycleDuration > 0) {

			this.paused = onOff;

			if (this.paused) {
				pauseUntil = System.currentTimeMillis() + cycleDuration;
			}
		} else {
			this.paused = numericConstants[1] != 0;
		}
	}

	/**
	 * Same clamping and mirroring as drawSpriteSet, but it renders the second list of the section.
	 */
	public final void drawSpriteSetMirrored(ScaledGraphics g, int x, int y, int sectionID, int type) {
		if (!isLoaded()) {
			return;
		}
		if (sectionID >= this.sequences.size()) {
			return;
		}
		ListPair section = (ListPair) this.sequences.elementAt(sectionID);
		try {
			LockedVector list = section.tail;
			for (int i = numericConstants[1]; i < list.size(); i++) {
				AnimationCell cell = (AnimationCell) list.elementAt(i);
				SpriteCache sprite = this.frames[cell.z];
				CacheEntry entry;
				if ((entry = ImageCache.getItem(id)) != null && entry.image != null) {
					int offsetX = cell.x;
					int clipW = sprite.width;
					int clipH = sprite.height;
					int nClipX = sprite.x;
					int nClipY = sprite.y;
					int nImgW = entry.image.getWidth();
					int nImgH = entry.image.getHeight();
					if (nClipX > nImgW) {
						nClipX = numericConstants[1];
					}
					if (nClipY > nImgH) {
						nClipY = numericConstants[1];
					}
					if (nClipX + clipW > nImgW) {
						clipW = nImgW - nClipX;
					}
					if (nClipY + clipH > nImgH) {
						clipH = nImgH - nClipY;
					}
					int alpha = (cell.alpha == numericConstants[9]) ? numericConstants[2] : numericConstants[1];
					if (type == numericConstants[2] || type == numericConstants[6]) {
						if (alpha == numericConstants[2]) {
							alpha = numericConstants[1];
						} else {
							alpha = numericConstants[2];
						}
						offsetX = -(clipW + offsetX);
					}
					g.drawRegion(entry.image, nClipX, nClipY, clipW, clipH, alpha, x + offsetX, y + cell.y, numericConstants[1]);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Log and error labels, decoded once in the static initializer.
	 */
	private static String loadLogPrefix;
	private static String sizeLabel;
	private static String countLabel;
	private static String errorPrefix;
	private static String loadedLabel;
	private static String unloadedLabel;
	private static String idLabel;
	private static String lengthLabel;
	private static String errorSuffix;
	private static String drawErrorPrefix;
	private static String encodedNumbers;

	private static void initStrings() {
		loadLogPrefix = decodeString(new byte[]{});
		sizeLabel = decodeString(new byte[]{});
		countLabel = decodeString(new byte[]{});
		errorPrefix = decodeString(new byte[]{});
		loadedLabel = decodeString(new byte[]{});
		unloadedLabel = decodeString(new byte[]{});
		idLabel = decodeString(new byte[]{});
		lengthLabel = decodeString(new byte[]{});
		errorSuffix = decodeString(new byte[]{});
		drawErrorPrefix = decodeString(new byte[]{});
		encodedNumbers = decodeString(new byte[]{});
	}

	/**
	 * Packs each run of four chars, high char first, into one int: chars 0, 0, 1, 2 give 258.
	 * Chars left over after the last full group of four are ignored.
	 */
	private static void initNumbers() {
		String s = encodedNumbers;
		int count = s.length() / 4;
		numericConstants = new int[count];
		for (int i = 0; i < count; i++) {
			numericConstants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}

	static {
		initStrings();
		initNumbers();
		new ObjectMap();
	}

	/**
	 * Draws the first list of the sequence at currentFrame, under the same conditions as
	 * drawCurrentFrame.
	 */
	public final void drawKeyFrame(ScaledGraphics g, int x, int y) {
		try {
			if (!isLoaded()) {
				return;
			}
			if (this.paused) {
				return;
			}
			if (this.currentFrame >= this.sequences.size()) {
				return;
			}
			LockedVector list = ((ListPair) this.sequences.elementAt(currentFrame)).head;
			for (int i = numericConstants[1]; i < list.size(); i++) {
				AnimationCell cell = (AnimationCell) list.elementAt(i);
				SpriteCache sprite = this.frames[cell.z];
				CacheEntry entry;
				if ((entry = ImageCache.getItem(id)) != null && entry.image != null) {
					short offsetX = cell.x;
					int clipW = sprite.width;
					int clipH = sprite.height;
					int nClipX = sprite.x;
					int nClipY = sprite.y;
					if (nClipX > entry.image.getWidth()) {
						nClipX = numericConstants[1];
					}
					if (nClipY > entry.image.getHeight()) {
						nClipY = numericConstants[1];
					}
					if (nClipX + clipW > entry.image.getWidth()) {
						clipW = entry.image.getWidth() - nClipX;
					}
					if (nClipY + clipH > entry.image.getHeight()) {
						clipH = entry.image.getHeight() - nClipY;
					}
					int alpha = (cell.alpha == numericConstants[9]) ? numericConstants[2] : numericConstants[1];
					g.drawRegion(entry.image, nClipX, nClipY, clipW, clipH, alpha, x + offsetX, y + cell.y, numericConstants[1]);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			System.err.println(new StringBuilder(drawErrorPrefix).append(id).toString());
		}
	}

	/**
	 * Maps the delay to a state the same way the timed constructor does, but it leaves deadline
	 * unchanged.
	 */
	public final void setDelay(long delay) {
		if (delay == -1L) {
			state = (byte) numericConstants[4];
			return;
		}
		if (delay == 0L) {
			state = (byte) numericConstants[9];
			return;
		} else {
			state = (byte) numericConstants[2];
			return;
		}
	}

	/**
	 * The cache key is the id in decimal. Cached bytes take the place of the argument, and a
	 * missing entry gets an empty placeholder and a single request to Dispatcher, because later
	 * calls find the placeholder and send nothing. Without bytes the call returns without parsing.
	 */
	private void loadCached(byte[] data) {
		try {
			DataBuffer buf = (DataBuffer) ImageCache.fallbackCache.get(new StringBuilder().append(id).toString());
			if (buf != null && buf.data != null) {
				data = buf.data;
			}
			if (buf == null) {
				buf = new DataBuffer();
				ImageCache.fallbackCache.put(new StringBuilder().append(id).toString(), buf);
				Dispatcher.getInstance().sendShortCode(id);
				System.currentTimeMillis();
			}
			if (data == null || data.length <= 0) {
				return;
			}
			loadData(data);
		} catch (Exception e) {
		}
	}
}
