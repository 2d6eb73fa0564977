/*
 * Describes a control with a label or image, a position, a size and the action it fires. hitTest
 * checks MainCanvas's latest pointer flags against the button's padded rectangle and reports a
 * finished tap. activate uses that result to call fire, which hands actionId and data to the
 * button's ActionHandler or, when none is set, to the MainCanvas instance. paint draws either the
 * image or the label over a normal or selected icon. All int settings come from a table decoded at
 * class load.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// name: unnamed/Button.java
public final class Button
{

public String text;
public String[] labels;
public boolean selected;
public Image image;
public int actionId;
public int posX;
public int posY;
public int width;
public int height;
public ActionHandler actionHandler;
public Object data;

private static int opaqueValue;
private static String constantsText;
private static int[] constants;

/**
 * initStrings must run first, since initConstants unpacks the text it sets.
 */
static
{
    initStrings();
    initConstants();
}

public Button(String text, ActionHandler actionHandler, int actionId, Object data, int x, int y)
{
        // Every constructor starts from the same defaults, with width and height taken from
        // HudController's slotSize and slotOffset.
        this.posX = constants[0];
        this.posY = constants[0];
        this.width = HudController.slotSize;
        this.height = HudController.slotOffset;
        this.selected = constants[0]!=0;
        this.text = text;
        this.actionId = actionId;
        this.actionHandler = actionHandler;
        this.data = data;
        this.posX = x;
        this.posY = y;
        this.width = HudController.slotSize;
        this.height = HudController.slotOffset;
}

public Button(String text, ActionHandler actionHandler, int actionId, Object data)
{
        this.posX = constants[0];
        this.posY = constants[0];
        this.width = HudController.slotSize;
        this.height = HudController.slotOffset;
        this.selected = constants[0]!=0;
        this.text = text;
        this.actionId = actionId;
        this.actionHandler = actionHandler;
        this.data = data;
}

/**
 * With no handler given, fire sends the action to MainCanvas.getInstance().
 */
public Button(String text, int actionId, Object data)
{
        this.posX = constants[0];
        this.posY = constants[0];
        this.width = HudController.slotSize;
        this.height = HudController.slotOffset;
        this.selected = constants[0]!=0;
        this.text = text;
        this.actionId = actionId;
        this.data = data;
}

public Button(String text, int actionId)
{
        this.posX = constants[0];
        this.posY = constants[0];
        this.width = HudController.slotSize;
        this.height = HudController.slotOffset;
        this.selected = constants[0]!=0;
        this.text = text;
        this.actionId = actionId;
}

public Button(String text, int width, int x, int y)
{
        this.posX = constants[0];
        this.posY = constants[0];
        this.width = HudController.slotSize;
        this.height = HudController.slotOffset;
        this.selected = constants[0]!=0;
        this.text = text;
        this.actionId = constants[0];
        this.posX = x;
        this.posY = y;
}

private static void initStrings()
{
    if (opaqueValue != opaqueValue) ;
    constantsText = decodeString(new byte[]{});
}

public final void activate()
{
        if (opaqueValue != opaqueValue) ;
        // Only buttons at positive x and y are hit-tested; after a tap fires,
        // MainCanvas.pointerPressed and this button's selection are reset from constant 0.
        if (this.posX > 0 && this.posY > 0)
        {
            if (hitTest())
            {
                fire();
                MainCanvas.pointerPressed = constants[0]!=0;
                this.selected = constants[0]!=0;
            }
        }
}

public final void fire()
{
        if (opaqueValue != opaqueValue) ;
        // Ids of 0 or below fire nothing; the button's own handler takes precedence over the
        // canvas.
        if (this.actionId > 0)
            if (this.actionHandler != null)
                this.actionHandler.onAction(this.actionId, this.data);
            else
                MainCanvas.getInstance().onAction(this.actionId, this.data);
}

public final boolean hitTest()
{
        if (opaqueValue != opaqueValue) ;
        // Selection is reset on every test and set again only while the pointer is pressed inside
        // the area; a true result needs a tap candidate and a release inside it.
        this.selected = constants[0]!=0;
        int lateralCushion = constants[2], verticalCushion = constants[2];
        int marginX = constants[4], marginY = constants[4];
        // The tested area starts constants[2] left of and above the button and grows by
        // constants[4], so with padding p and margin m it spans posX-p to posX+width+m-p.
        if (MainCanvas.isTouchInRectChecked(this.posX - lateralCushion, this.posY - verticalCushion, this.width + marginX, this.height + marginY))
        {
            if (MainCanvas.pointerPressed)
                this.selected = constants[5]!=0;
            if (MainCanvas.tapCandidate && MainCanvas.pointerReleased)
                return constants[5]!=0;
        }
        return constants[0]!=0;
}

public final void paint(ScaledGraphics g)
{
        if (opaqueValue != opaqueValue) ;
        if (this.image != null)
        {
            int halfWidth, halfHeight;
            // The image is offset from posX/posY by its size divided by constants[1], then drawn
            // with the anchor in constants[2].
            halfWidth = ScaledGraphics.getImageWidth(this.image) / constants[1];
            halfHeight = ScaledGraphics.getImageHeight(this.image) / constants[1];
            g.drawImage(this.image, this.posX + halfWidth, this.posY + halfHeight, constants[2]);
        }
        else
        {
            // A reference comparison with the literal, so only that same empty string skips the
            // background icon; the text is drawn in either case.
            boolean hasLabel = this.text != "";
            if (hasLabel)
                if (!this.selected)
                    g.drawImage(ScrollMenu.normalIcon, this.posX, this.posY, constants[0]);
                else
                    g.drawImage(ScrollMenu.selectedIcon, this.posX, this.posY, constants[0]);
            BitmapFont.actionFont.drawString(g, this.text, this.posX + constants[3], this.posY + constants[4], constants[1]);
        }
}

// Unpacks the int constants from constantsText, four chars per value.
private static void initConstants()
{
    if (opaqueValue != opaqueValue) ;
    String s = constantsText;
    int count = s.length() / 4;
    constants = new int[count];
    // The four chars are shifted by 24, 16, 8 and 0 and ORed; chars left over past a multiple of
    // four are ignored.
    for (int i = 0; i < count; i++)
        constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
}

// Decodes an obfuscated string; returns "" when its checksum does not match.
private static String decodeString(byte[] d){if(opaqueValue!=opaqueValue);int n=d.length-2;byte[] o=new byte[n];byte[] k={};for(int i=0;i<n;i++){o[i]=(byte)(((d[i]&0xFF)^((i*13)&0xFF)^(k[(i*7+3)&0xF]&0xFF))-(k[i&0xF]&0xFF)&0xFF);}int c=0;for(int i=0;i<n;i++){c=(c*31+(o[i]&0xFF))&0xFFFF;}if(c!=(((d[n]&0xFF)<<8)|(d[n+1]&0xFF)))return"";try{return new String(o,0,n,"UTF-8");}catch(Exception e){return"";}}

}
