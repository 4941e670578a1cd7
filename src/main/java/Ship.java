import javax.microedition.lcdui.Graphics;

/**
 * A ship of size parts at x, y on the field, lying horizontally or, rotated, vertically.
 * hitCounter counts the parts not yet hit; 0 means sunk. parts holds the cells the ship lies on
 * while it is set on a field.
 */
public class Ship
{
	int x;
	int y;
	int size;
	boolean vertical;
	public int hitCounter;
	Element[] parts;
	Element lastHit;

	public Ship(int x, int y, int size)
	{
		this.x = x;
		this.y = y;
		this.size = size;
		// Counts down with each hit; 0 means sunk.
		hitCounter = size;
		parts = new Element[size];
	}

	int partX(int i)
	{
		return vertical ? x : x + i;
	}

	int partY(int i)
	{
		return vertical ? y + i : y;
	}

	public void up()
	{
		if (y > 0) y--;
	}

	public void down()
	{
		// Bounded by the last part. A vertical 3-part ship stops at y 7, because its parts then
		// reach y 9.
		if (partY(size - 1) < PlayField.CELLS - 1) y++;
	}

	public void left()
	{
		if (x > 0) x--;
	}

	public void right()
	{
		if (partX(size - 1) < PlayField.CELLS - 1) x++;
	}

	public void rotate()
	{
		// Keeps x and y and does not check the field; setShip then throws for parts past the edge.
		vertical = !vertical;
	}

	/**
	 * @return 1 when every part lies on a free cell of the field, else 0
	 */
	public int getElementState()
	{
		for (int i = 0; i < size; i++)
			if ((parts[i] == null) || (parts[i].getState() != 1))
				return 0;
		return 1;
	}

	/**
	 * Counts a hit on part and remembers it for explode.
	 */
	void hit(Element part)
	{
		hitCounter--;
		lastHit = part;
	}

	/**
	 * Starts the hit animation of the part hit last.
	 */
	public void explode()
	{
		if (lastHit != null)
			lastHit.explode();
	}

	/**
	 * Draws the ship centred in the strip whose bottom is baseline, hit parts in red.
	 */
	public void paint(Graphics g, int x, int baseline)
	{
		// Each part takes SIZE + 1 = 10 pixels, so 3 parts need 30 pixels, centred between x and
		// SCREENWIDTH.
		int left = x + (Config.SCREENWIDTH - x - size * (Element.SIZE + 1)) / 2;
		for (int i = 0; i < size; i++)
		{
			// Only cells in state 4 are red; parts not set on a field are drawn grey.
			if ((parts[i] != null) && (parts[i].getState() == 4))
				g.setColor(0x00C00000);
			else
				g.setColor(0x00606060);
			g.fillRect(left + i * (Element.SIZE + 1), baseline - Element.SIZE, Element.SIZE, Element.SIZE);
		}
	}
}
