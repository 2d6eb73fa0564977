/*
 * Abstract base for input-driven components; subclasses supply key, pointer press, drag and move
 * handling, and painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// name: unnamed/Widget.java
public abstract class Widget
{

public abstract void handleKeyPress(int nKey);
 
protected abstract void handlePointerPress(int x, int y);
 
public abstract void handleKeyRelease(int nKey);
 
protected abstract void paint(Graphics g);
 
protected abstract void handlePointerDrag(int x, int y);
 
protected abstract void handlePointerMove(int x, int y);

}
