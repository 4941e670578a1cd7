import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The ships of one fleet, browsed one at a time while active.
 */
public class ShipManager
{
	Vector ships = new Vector();
	int current;
	boolean active;

	public void add(Ship ship)
	{
		ships.addElement(ship);
	}

	public void removeAll()
	{
		ships.removeAllElements();
		// current goes back to the first ship.
		current = 0;
		active = false;
	}

	/**
	 * @return true when every ship is sunk
	 */
	public boolean isGameOver()
	{
		for (int i = 0; i < ships.size(); i++)
			if (((Ship) ships.elementAt(i)).hitCounter > 0)
				return false;
		// An empty fleet counts as sunk.
		return true;
	}

	public boolean hasNext()
	{
		// With no ships, 0 < -1 is false.
		return current < ships.size() - 1;
	}

	public boolean hasPrevious()
	{
		return current > 0;
	}

	public void next()
	{
		if (hasNext()) current++;
	}

	public void previous()
	{
		if (hasPrevious()) current--;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean isActive()
	{
		return active;
	}

	/**
	 * Draws the current ship, its hit parts marked, in the strip above the field.
	 */
	public void paint(Graphics g, int baseline)
	{
		// Guards against an empty fleet. The ship is drawn across the full width from x 0.
		if (current < ships.size())
			((Ship) ships.elementAt(current)).paint(g, 0, baseline);
	}
}
