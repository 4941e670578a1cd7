import javax.microedition.lcdui.Graphics;

/**
 * One cell of a PlayField. States: 0 open water, 1 a ship part that may be fixed here, 2 a
 * fixed ship part, 3 covered and not yet shot, 4 hit, 5 water hit, 6 a ship part over another
 * ship. ship is the fixed ship under the cell, if any. The hit and water animations advance
 * each time the cell is painted; at their end the game is told.
 */
public class Element
{
	public static final int SIZE = 9;
	static final int EXPLOSION = 1;
	static final int WATER = 2;
	/**
	 * A ring runs through frames 0 to 8, which is nine paints, and its radius grows from 0 to
	 * SIZE.
	 */
	static final int FRAMES = 8;

	public boolean selected;
	int state;
	Ship ship;
	int animation;
	int frame;

	public Element(int state)
	{
		this.state = state;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public void select(boolean selected)
	{
		this.selected = selected;
	}

	public void setSelected(boolean selected)
	{
		select(selected);
	}

	public void explode()
	{
		animation = EXPLOSION;
		frame = 0;
		Config.soundExplode();
	}

	public void water()
	{
		animation = WATER;
		frame = 0;
	}

	public void paint(Graphics g, int x, int y)
	{
		switch (state)
		{
			case 1: g.setColor(0x0030A030); break;
			case 2: g.setColor(0x00606060); break;
			case 3: g.setColor(0x00A0A0A0); break;
			case 4: g.setColor(0x00C00000); break;
			case 5: g.setColor(0x00000080); break;
			case 6: g.setColor(0x00E08000); break;
			default: g.setColor(0x004060C0);
		}
		// Leaves a one-pixel gap between cells; the selection frame is drawn in that gap.
		g.fillRect(x, y, SIZE - 1, SIZE - 1);
		if (animation != 0)
		{
			// The rings grow with each frame: yellow for a hit, white for water.
			g.setColor((animation == EXPLOSION) ? 0x00FFE000 : 0x00FFFFFF);
			// For example, frame 4 gives r = 4 * 9 / 8 = 4.
			int r = frame * SIZE / FRAMES;
			g.drawArc(x + SIZE / 2 - r, y + SIZE / 2 - r, 2 * r, 2 * r, 0, 360);
			frame++;
			if (frame > FRAMES)
			{
				animation = 0;
				// Called once per animation, because animation is cleared first.
				Game.displayable.animationFinished();
			}
		}
		if (selected)
		{
			g.setColor(0x00FFFFFF);
			g.drawRect(x - 1, y - 1, SIZE, SIZE);
		}
	}
}
