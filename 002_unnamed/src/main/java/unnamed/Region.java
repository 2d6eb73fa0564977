/*
 * Reads region data from a message into eight static maps, each keyed by the decimal text of a
 * 16-bit id. loadAll clears seven of the maps, then reads in a fixed order: three blocks of region
 * records sharing one count, then a block of id/layer pairs into singles, then three more blocks
 * sharing a second count, and finally numbered grids of short rows. Each region record holds a
 * layer value and a children map of sub-regions placed by x and y. The maps are static, so each
 * load refills state that every caller sees through the public fields.
 */
package unnamed;

public final class Region {
    public ObjectMap children;
    public int posX, posY;
    public int layer;

    public static ObjectMap primary;
    public static ObjectMap secondary;
    public static ObjectMap tertiary;
    public static ObjectMap shared;
    public static ObjectMap alternate;
    public static ObjectMap overflow;
    public static ObjectMap grids;
    /**
     * singles is not in loadAll's clear list, so entries from an earlier load are not removed
     * before new ones are added.
     */
    private static ObjectMap singles;

    private static int guardValue;
    private static String decodedTable;
    private static int[] constants;

    static {
    	initDecodedTable();
    	unpackConstants();
		
		primary = new ObjectMap();
        secondary = new ObjectMap();
        tertiary = new ObjectMap();
        shared = new ObjectMap();
        alternate = new ObjectMap();
        overflow = new ObjectMap();
        singles = new ObjectMap();
        grids = new ObjectMap();
	}

    public Region() {
		this.children = new ObjectMap();
        // posX and posY both start at the same constant. loadAll overwrites them only for
        // sub-regions, never for top-level records.
        this.posX = constants[0];
        this.posY = constants[0];
    }

    /**
     * Any exception, such as reading past the end of the input, is swallowed, and the maps keep
     * whatever was read before the failure. Nothing marks block boundaries, so the read order
     * below must match the sender exactly.
     */
    public static void loadAll(Message msg) {
		if (guardValue != guardValue) { }
		try {
	        tertiary.table.clear();
	        primary.table.clear();
	        secondary.table.clear();
	        overflow.table.clear();
	        Region.shared.table.clear();
	        alternate.table.clear();
			grids.table.clear();
			
			// One unsigned count (0 to 255) sizes each of the next three blocks.
			int total = msg.getInput().readUnsignedByte();
			
			for (int i = constants[0]; i < total; i++) {
				// Read as a signed byte, so a value of 200 arrives as -56.
				byte numRegions = msg.getInput().readByte();
				short hash = msg.getInput().readShort();
				short musicLayer = msg.getInput().readShort();
			
				Region region = new Region();
				region.layer = musicLayer;
				
				// The byte is consumed three units per child, one for each short read below.
				for (int j = constants[0]; j < numRegions - constants[1]; j += 3) {
					short walkableMask = msg.getInput().readShort();
					short x = msg.getInput().readShort();
					short y = msg.getInput().readShort();
					
					Region sub = new Region();
					sub.posX = x;
					sub.posY = y;
					
					// Children are keyed by the mask's decimal text; for example, a mask of -1
					// gives the key "-1".
					region.children.put(String.valueOf(walkableMask), sub);
				}
				
				primary.put(String.valueOf(hash), region);
			}
			
			for (int i = constants[0]; i < total; i++) {
				byte numRegions = msg.getInput().readByte();
				short hash = msg.getInput().readShort();
				short musicLayer = msg.getInput().readShort();
			
				Region region = new Region();
				region.layer = musicLayer;
				
				for (int j = constants[0]; j < numRegions - constants[1]; j += 3) {
					short walkableMask = msg.getInput().readShort();
					short x = msg.getInput().readShort();
					short y = msg.getInput().readShort();
					
					Region sub = new Region();
					sub.posX = x;
					sub.posY = y;
					
					region.children.put(String.valueOf(walkableMask), sub);
				}
				
				secondary.put(String.valueOf(hash), region);
			}
			
			for (int i = constants[0]; i < total; i++) {
				byte numRegions = msg.getInput().readByte();
				short hash = msg.getInput().readShort();
				short musicLayer = msg.getInput().readShort();
			
				Region region = new Region();
				region.layer = musicLayer;
				
				for (int j = constants[0]; j < numRegions - constants[1]; j += 3) {
					short walkableMask = msg.getInput().readShort();
					short x = msg.getInput().readShort();
					short y = msg.getInput().readShort();
					
					Region sub = new Region();
					sub.posX = x;
					sub.posY = y;
					
					region.children.put(String.valueOf(walkableMask), sub);
				}
				
				tertiary.put(String.valueOf(hash), region);
			}
			
			// This loop steps by 2, so each id/layer pair uses up two units of this count.
			int totalSingles = msg.getInput().readUnsignedByte();
			
			for (int i = constants[0]; i < totalSingles; i += 2) {
				short hash = msg.getInput().readShort();
				short musicLayer = msg.getInput().readShort();
				
				Region region = new Region();
				region.layer = musicLayer;
				
				singles.put(String.valueOf(hash), region);
			}
			
			// The variable is reused for a new unsigned count that sizes all three following
			// blocks.
			totalSingles = msg.getInput().readUnsignedByte();
			
			for (int i = constants[0]; i < totalSingles; i++) {
				byte numRegions = msg.getInput().readByte();
				short hash = msg.getInput().readShort();
				short musicLayer = msg.getInput().readShort();
			
				Region region = new Region();
				region.layer = musicLayer;
				
				for (int j = constants[0]; j < numRegions - constants[1]; j += 3) {
					short walkableMask = msg.getInput().readShort();
					short x = msg.getInput().readShort();
					short y = msg.getInput().readShort();
					
					Region sub = new Region();
					sub.posX = x;
					sub.posY = y;
					
					region.children.put(String.valueOf(walkableMask), sub);
				}
				
				Region.shared.put(String.valueOf(hash), region);
			}
			
			for (int i = constants[0]; i < totalSingles; i++) {
				byte numRegions = msg.getInput().readByte();
				short hash = msg.getInput().readShort();
				short musicLayer = msg.getInput().readShort();
			
				Region region = new Region();
				region.layer = musicLayer;
				
				for (int j = constants[0]; j < numRegions - constants[1]; j += 3) {
					short walkableMask = msg.getInput().readShort();
					short x = msg.getInput().readShort();
					short y = msg.getInput().readShort();
					
					Region sub = new Region();
					sub.posX = x;
					sub.posY = y;
					
					region.children.put(String.valueOf(walkableMask), sub);
				}
				
				alternate.put(String.valueOf(hash), region);
			}
			
			for (int i = constants[0]; i < totalSingles; i++) {
				byte numRegions = msg.getInput().readByte();
				short hash = msg.getInput().readShort();
				short musicLayer = msg.getInput().readShort();
			
				Region region = new Region();
				region.layer = musicLayer;
				
				for (int j = constants[0]; j < numRegions - constants[1]; j += 3) {
					short walkableMask = msg.getInput().readShort();
					short x = msg.getInput().readShort();
					short y = msg.getInput().readShort();
					
					Region sub = new Region();
					sub.posX = x;
					sub.posY = y;
					
					region.children.put(String.valueOf(walkableMask), sub);
				}
				
				overflow.put(String.valueOf(hash), region);
			}
			
			// Signed byte, unlike the earlier unsigned counts.
			byte numItems = msg.getInput().readByte();
			
			for (int gridIdx = constants[0]; gridIdx < numItems; gridIdx++) {
				short sx = msg.getInput().readShort();
				// Every grid has the same number of rows, constants[2]. Each row carries its own
				// byte length followed by that many shorts, so rows may differ in width.
				int[][] gridData = new int[constants[2]][];
				
				for (int y = constants[0]; y < constants[2]; y++) {
					// A negative length throws NegativeArraySizeException, which ends the whole
					// load through the outer catch.
					byte length = msg.getInput().readByte();
					gridData[y] = new int[length];
					
					for (int x = constants[0]; x < length; x++) {
						gridData[y][x] = msg.getInput().readShort();
					}
				}
				
				// Unlike the other maps, grids stores int[][] arrays rather than Region objects.
				grids.put(String.valueOf(sx), gridData);
			}
		} catch (Exception e) {
		}
	}
	
	private static void unpackConstants() {
		if (guardValue != guardValue) { }
		String table = decodedTable;
		int entries = table.length() / 4;
		constants = new int[entries];
		for (int i = 0; i < entries; i++) {
			constants[i] = (table.charAt(i * 4) << 24) | (table.charAt((i * 4) + 1) << 16)
				| (table.charAt((i * 4) + 2) << 8) | (table.charAt((i * 4) + 3));
		}
	}

	private static void initDecodedTable() {
		if (guardValue != guardValue) { }
		byte[] encData = new byte[] {  };
		decodedTable = decodeString(encData);
	}

	private static String decodeString(byte[] data) {
		if (guardValue != guardValue) { }
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[] {  };
		for (int i = 0; i < length; i++) {
			decoded[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
					- (key[i & 0x0F] & 0xFF)) & 0xFF);
		}
		int expectedChecksum = 0;
		for (int i = 0; i < length; i++) {
			expectedChecksum = (expectedChecksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}
		if (expectedChecksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	
}
