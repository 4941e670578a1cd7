package de.tuttas.GameAPI;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Covers an area cell by cell in one colour, in a random order: each paint draws the covered
 * cells and covers speed more of the cols x rows cells. The listener is told once, when all
 * are covered.
 */
public class BlendRaster
{
	public int speed = 1;
	int x, y, width, height, cols, rows, color;
	int[] order;
	int covered;
	RasterListener listener;
	/**
	 * Shared by all rasters.
	 */
	static Random random = new Random();

	public BlendRaster(int x, int y, int width, int height, int cols, int rows, int color)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.cols = cols;
		this.rows = rows;
		this.color = color;
		order = new int[cols * rows];
		reset();
	}

	public void setListener(RasterListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Uncovers everything and shuffles the order in which the cells get covered.
	 */
	public void reset()
	{
		covered = 0;
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		for (int i = order.length - 1; i > 0; i--)
		{
			// Swaps cell i with a random cell 0 to i. >>> 1 keeps the value non-negative before %.
			int j = (random.nextInt() >>> 1) % (i + 1);
			int tmp = order[i];
			order[i] = order[j];
			order[j] = tmp;
		}
	}

	public boolean isFinished()
	{
		return covered >= order.length;
	}

	public void paint(Graphics g)
	{
		boolean wasFinished = isFinished();
		// Capped at the cell count. For example, 12 cells at speed 5 give 5, then 10, then 12.
		covered = Math.min(covered + speed, order.length);
		g.setColor(color);
		for (int i = 0; i < covered; i++)
		{
			int c = order[i] % cols;
			int r = order[i] / cols;
			int cx = x + c * width / cols;
			int cy = y + r * height / rows;
			// Edges come from integer division, so neighbouring cells meet without gaps. Width 100
			// in 3 columns gives edges 0, 33, 66, 100.
			g.fillRect(cx, cy, x + (c + 1) * width / cols - cx, y + (r + 1) * height / rows - cy);
		}
		// wasFinished makes the listener hear it only once until reset.
		if (!wasFinished && isFinished() && (listener != null))
			listener.rasterFinished(this);
	}
}
