package de.tuttas.GameAPI;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One entry of a Menu2. The text may be changed at any time; it is drawn with the font and
 * colour that the Graphics holds when paint is called, not with the font it was made with.
 */
public class MenuItem2
{
	public String text;

	public MenuItem2(String text, Font font)
	{
		this.text = text;
	}

	public void paint(Graphics g, int x, int y, int anchor)
	{
		// anchor is passed straight to drawString; Menu2 passes TOP | LEFT.
		g.drawString(text, x, y, anchor);
	}
}
