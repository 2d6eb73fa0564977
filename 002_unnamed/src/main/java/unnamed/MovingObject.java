package unnamed;

public final class MovingObject {
    public int typeId;
    public ItemTemplate kind;
    public CachedImage owner;
    public byte state;
    public boolean active = flags[0] != 0;
    public int originX;
    public int originY;
    public int targetX;
    public int targetY;
    public int stepX;
    public int stepY;
    public long elapsed = 0;

    public MovingObject(short typeId, short itemKind, int startX, int originY, int originX, int targetY) {
        this.typeId = typeId;
        this.kind = ItemRegistry.find(itemKind);
        this.originX = originX;
        this.originY = originY;
        this.targetX = originX;
        this.targetY = targetY;
        this.stepX = (originX - startX) >> flags[1];
        this.stepY = flags[2];
    }

    /**
     * Places the object at a fixed position.
     */
    public MovingObject(short typeId, short itemKind, int x, int y) {
        this.typeId = typeId;
        this.kind = ItemRegistry.find(itemKind);
        this.originX = this.targetX = x;
        this.originY = this.targetY = y;
        this.state = (byte) flags[3];
    }

    public final void setTarget(int tx, int ty) {
        this.targetX = tx;
        this.targetY = ty;
        this.stepX = (tx - this.originX) >> flags[1];
        this.stepY = (ty - this.originY) >> flags[1];
        this.state = (byte) flags[1];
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
