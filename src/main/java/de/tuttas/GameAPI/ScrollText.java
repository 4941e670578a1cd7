package de.tuttas.GameAPI;

import javax.microedition.lcdui.Graphics;

/**
 * Scrolls lines of text upwards through the clip of the Graphics it paints on: each paint
 * moves the text speed pixels higher. The listener is told once, when the last line has left
 * the top. The lines come already broken to the width.
 */
public class ScrollText
{
	public int speed;
	String[] lines;
	int height;
	int offset;
	boolean finished;
	ScrollTextListener listener;

	public ScrollText(String[] lines, int width, int height, int speed)
	{
		this.lines = lines;
		this.height = height;
		this.speed = speed;
	}

	public void setListener(ScrollTextListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Starts the text again below the bottom of the area.
	 */
	public void reset()
	{
		offset = 0;
		finished = false;
	}

	public void paint(Graphics g)
	{
		int lineHeight = g.getFont().getHeight();
		// At offset 0, the first line starts height pixels below the clip top.
		int y = g.getClipY() + height - offset;
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], g.getClipX(), y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
		// A speed of 0 holds the text still, and finished is never reached.
		offset += speed;
		// For example, height 100 and 5 lines of 10 pixels finish once offset exceeds 150.
		if (!finished && (offset > height + lines.length * lineHeight))
		{
			finished = true;
			if (listener != null)
				listener.scrollFinished(this);
		}
	}
}
