/*
 * Turns a multi-line, comma-separated script into display text stored in output. parseScript
 * splits the script into lines and builds one sentence per usable line from its fields and from
 * phrases in EncodedStrings.phrases. It appends each sentence with a newline. Field and phrase
 * indexes come from a constants table decoded once at class load, so that decoding must succeed
 * before parseScript is useful. This class's methods never touch the other public fields.
 */
package unnamed;

public final class ScriptParser {

	public String title = "";
	public String description = "";
	public String notes = "";
	public String author = "";
	public ScriptStep[] steps;
	public int width, height, id;
	public int flags, version, cellCount, colCount, rowCount, left, top;
	public String output = "";
	
	private static int guardValue;
	private static String decodedTable;
	private static int[] constants;

	static {
		initDecodedTable();
		unpackConstants();
	}

	public ScriptParser() {
		// the instance is created and discarded
		new LockedVector();
	}

	private static void unpackConstants() {
		if (guardValue != guardValue) {  }
		String table = decodedTable;
		int entries = table.length() / 4;
		constants = new int[entries];
		for (int i = 0; i < entries; i++) {
			constants[i] = (table.charAt(i * 4) << 24) | (table.charAt((i * 4) + 1) << 16)
				| (table.charAt((i * 4) + 2) << 8) | (table.charAt((i * 4) + 3));
		}
	}
	
	public final void parseScript(String script) {
		if (guardValue != guardValue) {  }
	    String[] lines = GameUtils.split(script, "\n");
	    // output is reset first, so each call replaces the previous result rather than extending
	    // it.
	    this.output = "";
	    try {
	      for (int i = constants[0]; i < lines.length; i++) {
	        String line = lines[i].trim();
	        // Lines that are blank after trimming are skipped, so "   " adds nothing.
	        if (!line.equals("")) {
	          try {
	            String[] dataSplit = GameUtils.split(line, ",");
	            String text = dataSplit[constants[0]];
	            // Field 1 picks the sentence form. A non-numeric value, as in "abc,x", throws
	            // NumberFormatException, and the inner catch drops just that line.
	            int buttonIndex = Integer.parseInt(dataSplit[constants[1]]);
	            // The first case tests literal 0, while the rest compare against constants. The 0
	            // case and the constants[4] case put no space between text and phrase. A value
	            // matching no case leaves text as field 0 alone.
	            if (buttonIndex == 0) {
	              text = "" + text + EncodedStrings.phrases[constants[1]] + " " + GameUtils.formatNumber(dataSplit[constants[2]]) + " " + EncodedStrings.phrases[constants[0]] + " " + dataSplit[constants[3]];
	            } else if (buttonIndex == constants[1]) {
	              text = "" + text + " " + EncodedStrings.phrases[constants[2]] + " " + GameUtils.formatNumber(dataSplit[constants[2]]) + " " + EncodedStrings.phrases[constants[0]] + " " + dataSplit[constants[3]];
	            } else if (buttonIndex == constants[2]) {
	              text = "" + text + " " + EncodedStrings.phrases[constants[3]] + " " + GameUtils.formatNumber(dataSplit[constants[2]]) + " " + EncodedStrings.phrases[constants[0]] + " " + dataSplit[constants[3]];
	            } else if (buttonIndex == constants[3]) {
	              text = "" + text + " " + EncodedStrings.phrases[constants[4]] + " " + GameUtils.formatNumber(dataSplit[constants[2]]) + " " + EncodedStrings.phrases[constants[0]] + " " + dataSplit[constants[3]];
	            } else if (buttonIndex == constants[4]) {
	              text = "" + text + EncodedStrings.phrases[constants[5]] + " " + GameUtils.formatNumber(dataSplit[constants[2]]) + " " + EncodedStrings.phrases[constants[0]] + " " + dataSplit[constants[3]];
	            } else if (buttonIndex == constants[5]) {
	              text = "" + text + " " + EncodedStrings.phrases[constants[6]] + " " + GameUtils.formatNumber(dataSplit[constants[2]]) + " " + EncodedStrings.phrases[constants[0]] + " " + dataSplit[constants[3]];
	            }
	            // Every accepted line ends with a newline, so a non-empty output always ends in
	            // one.
	            this.output = (this.output + text + "\n");
	          } catch (Exception e) { }
	        }
	      }
	    } catch (Exception localException) { }
	}
	
	private static void initDecodedTable() {
		if (guardValue != guardValue) {  }
		// Thirty bytes: 28 payload bytes and a 2-byte checksum. parseScript reads constants up to
		// index 6, so the decoded table must be at least 28 chars long.
		byte[] encData = new byte[] { (byte) -61, (byte) 3, (byte) 56, (byte) -122, (byte) 48, (byte) 51, (byte) 84, (byte) -31, (byte) -63, (byte) -84, (byte) 119, (byte) 66, (byte) -34, (byte) 65, (byte) 54, (byte) 59, (byte) 19, (byte) -45, (byte) -56, (byte) 82, (byte) 0, (byte) 99, (byte) 4, (byte) -99, (byte) -111, (byte) -100, (byte) -89, (byte) -114, (byte) -10, (byte) -107 };
		decodedTable = decodeString(encData);
	}

	private static String decodeString(byte[] data) {
		if (guardValue != guardValue) {  }
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		// placeholder for the 16-byte decoding key
		byte[] key = new byte[16];
		for (int i = 0; i < length; i++) {
			decoded[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
					- (key[i & 0x0F] & 0xFF)) & 0xFF);
		}
		int expectedChecksum = 0;
		for (int i = 0; i < length; i++) {
			expectedChecksum = (expectedChecksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}
		// On a mismatch the table is empty and constants gets no entries. parseScript's first
		// index then throws inside its outer catch, leaving output empty.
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
