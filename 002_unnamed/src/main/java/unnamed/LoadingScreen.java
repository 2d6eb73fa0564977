package unnamed;

// name: unnamed/LoadingScreen.java
// Splash screen with animated loading dots. Displays a title and an
// animated progress indicator. After a two-second display period
// (tracked by startTime), transitions to the IntroScreen.
public final class LoadingScreen extends HudController
{

public static int frameCounter;
private static String titleText;
private static String dotsSample;
private static String labelPrefix;
private static String dotsFull;
private static String constantsText;
private static int[] constants;
private static long startTime;
private static int opaqueValue;
static
{
    initStrings();
    initConstants();
}

private static void initStrings()
{
    if (opaqueValue != opaqueValue) ;
    titleText = decodeString(new byte[]{});
    dotsSample = decodeString(new byte[]{});
    labelPrefix = decodeString(new byte[]{});
    dotsFull = decodeString(new byte[]{});
    constantsText = decodeString(new byte[]{});
}

// Unpacks the int constants from constantsText, four chars per value.
private static void initConstants()
{
    if (opaqueValue != opaqueValue) ;
    String s = constantsText;
    int count = s.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; i++)
        constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
}

// Decodes an obfuscated string; returns "" when its checksum does not match.
private static String decodeString(byte[] d){if(opaqueValue!=opaqueValue);int n=d.length-2;byte[] o=new byte[n];byte[] k={};for(int i=0;i<n;i++){o[i]=(byte)(((d[i]&0xFF)^((i*13)&0xFF)^(k[(i*7+3)&0xF]&0xFF))-(k[i&0xF]&0xFF)&0xFF);}int c=0;for(int i=0;i<n;i++){c=(c*31+(o[i]&0xFF))&0xFFFF;}if(c!=(((d[n]&0xFF)<<8)|(d[n+1]&0xFF)))return"";try{return new String(o,0,n,"UTF-8");}catch(Exception e){return"";}}

@Override
public final void paint(ScaledGraphics g)
{
        if (opaqueValue != opaqueValue) ;
        g.setColor(constants[0]);
        g.fillRect(constants[0], constants[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
        BitmapFont.actionFont.drawString(g, titleText, MainCanvas.halfWidth, MainCanvas.halfHeight - constants[1], constants[2]);
        int animX = MainCanvas.halfWidth - (BitmapFont.largeFont.measureWidth(dotsSample) >> constants[3]);
        BitmapFont.largeFont.drawString(g, new StringBuilder(labelPrefix).append(LoadingScreen.animatedDots()).toString(), animX, MainCanvas.halfHeight + constants[4], constants[0]);
}

// Returns the animated text for the current loading state, cycling
// every 400ms through empty, one dot, two dots and dotsFull.
private static String animatedDots()
{
        if (opaqueValue != opaqueValue) ;
        switch ((int)(System.currentTimeMillis() / 400L % 4L))
        {
            case 1:
                return ".";
            case 2:
                return "..";
            case 3:
                return dotsFull;
        }
        return "";
}

// Waits until at least 2000ms have passed since the first call, then
// reinitializes the screen size and activates the IntroScreen.
@Override
public final void onHide()
{
        if (opaqueValue != opaqueValue) ;
        if (startTime == 0L) startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() - startTime < 2000L) return;
        MainCanvas.initScreenSize();
        IntroScreen.getInstance().activate();
}

}
