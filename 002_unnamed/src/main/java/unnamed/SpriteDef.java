/*
 * Holds one sprite's layout data: its kind, pixel offsets, label, column, row and enabled flag.
 * The static block fills the shared constants table before any instance exists, and the
 * constructor maps a spriteType code to a kind by indexing that table.
 */
package unnamed;

// name: unnamed/SpriteDef.java
public final class SpriteDef
{

public int kind;
public int offsetX;
public int offsetY;
public String label;
public int column;
/**
 * The constructor never sets row, so a new instance starts with row 0.
 */
public int row;
public boolean enabled;

private static int opaqueValue;
private static String constantsText;
private static int[] constants;

static
{
    // Order matters here: initConstants reads constantsText, so calling it first would call
    // length() on null and fail class loading.
    initStrings();
    initConstants();
}

public SpriteDef(int spriteType, int x, int y, String caption, int cols, boolean isInteractive)
{
        // A spriteType outside 0 to 6 matches no case and leaves kind at 0; type 6 needs constants
        // to hold at least seven values.
        switch (spriteType)
        {
            case 0:
                this.kind = constants[0];
                break;
            case 1:
                this.kind = constants[1];
                break;
            case 2:
                this.kind = constants[2];
                break;
            case 3:
                this.kind = constants[3];
                break;
            case 4:
                this.kind = constants[4];
                break;
            case 5:
                this.kind = constants[5];
                break;
            case 6:
                this.kind = constants[6];
                break;
        }
        this.offsetX = x;
        this.offsetY = y;
        this.label = caption;
        this.column = cols;
        this.enabled = isInteractive;
}

// Decodes an obfuscated string; returns "" when its checksum does not match.
private static String decodeString(byte[] d){if(opaqueValue!=opaqueValue);int n=d.length-2;byte[] o=new byte[n];byte[] k={};for(int i=0;i<n;i++){o[i]=(byte)(((d[i]&0xFF)^((i*13)&0xFF)^(k[(i*7+3)&0xF]&0xFF))-(k[i&0xF]&0xFF)&0xFF);}int c=0;for(int i=0;i<n;i++){c=(c*31+(o[i]&0xFF))&0xFFFF;}if(c!=(((d[n]&0xFF)<<8)|(d[n+1]&0xFF)))return"";try{return new String(o,0,n,"UTF-8");}catch(Exception e){return"";}}

// Unpacks the int constants from constantsText, four chars per value.
private static void initConstants()
{
    if (opaqueValue != opaqueValue) ;
    String s = constantsText;
    int count = s.length() / 4;
    constants = new int[count];
    // Chars that do not fill a last group of four are dropped, so ten chars yield two values.
    for (int i = 0; i < count; i++)
        constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
}

private static void initStrings()
{
    if (opaqueValue != opaqueValue) ;
    constantsText = decodeString(new byte[]{});
}

}
