package unnamed;

public final class Slot2 {
    public int id;
    public int capacity;
    public int count;
    public int limit = flags[0];
    public boolean visible;

    public Slot2(int n, int count) {
        this.id = n; this.capacity = count; this.count = count;
        this.visible = flags[1] != 0;
    }

    private static String sourceText;
    private static int[] flags;

    static {
        initSourceText();
        initFlags();
    }

    private static void initSourceText() {
        byte[] b = new byte[0];
        sourceText = decodeString(b);
    }

    private static void initFlags() {
        String s = sourceText;
        int count = s.length() / 4;
        flags = new int[count];
        for (int i = 0; i < count; i++) {
            flags[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] b) {
        int len = b.length - 2;
        byte[] r = new byte[len];
                byte[] key = new byte[] {
        };
        for (int i = 0; i < len; i++) {
            int x = b[i] & 0xff;
            x ^= (i * 13) & 0xff;
            x ^= (key[(i * 7 + 3) & 0xf] & 0xff);
            x -= (key[i & 0xf] & 0xff);
            r[i] = (byte)(x & 0xff);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) chk = (chk * 31 + (r[i] & 0xff)) & 0xffff;
        int expected = ((b[len] & 0xff) << 8) | (b[len + 1] & 0xff);
        if (chk != expected) return "";
        try { return new String(r, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
