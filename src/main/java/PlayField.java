import javax.microedition.lcdui.Graphics;

/**
 * The 10 x 10 cells of one side, with the selected cell as cursor. Ships are set on the cells
 * part by part; fire shoots the selected cell. A new field's cells all have the given state
 * (0 for the own field, 3 covered for the opponent's), and removing a ship gives its cells that
 * state back.
 */
public class PlayField
{
	public static final int CELLS = 10;

	/**
	 * 10 cells of 9 pixels each: 90 pixels.
	 */
	public int width = CELLS * Element.SIZE;
	public int height = CELLS * Element.SIZE;
	public int selectedX;
	public int selectedY;
	public Element selectedElement;
	/**
	 * The field's first cell state, given back by removeShip and removeShips.
	 */
	int state;
	/**
	 * Indexed [x][y].
	 */
	Element[][] elements = new Element[CELLS][CELLS];

	public PlayField(int state)
	{
		this.state = state;
		for (int x = 0; x < CELLS; x++)
			for (int y = 0; y < CELLS; y++)
				elements[x][y] = new Element(state);
		selectedElement = elements[0][0];
		selectedElement.select(true);
	}

	public Element getElement(int x, int y)
	{
		return elements[x][y];
	}

	/**
	 * Moves the cursor to x, y; throws ArrayIndexOutOfBoundsException outside the field.
	 */
	public void setSelectedElement(int x, int y)
	{
		// The cell is read first, so an index outside the field throws before the cursor changes.
		Element element = elements[x][y];
		selectedElement.select(false);
		selectedX = x;
		selectedY = y;
		selectedElement = element;
		selectedElement.select(true);
	}

	public void up()
	{
		if (selectedY > 0) setSelectedElement(selectedX, selectedY - 1);
	}

	public void down()
	{
		if (selectedY < CELLS - 1) setSelectedElement(selectedX, selectedY + 1);
	}

	public void left()
	{
		if (selectedX > 0) setSelectedElement(selectedX - 1, selectedY);
	}

	public void right()
	{
		if (selectedX < CELLS - 1) setSelectedElement(selectedX + 1, selectedY);
	}

	/**
	 * Lays the ship's parts on its cells: state 1 on a free cell, 6 where another ship lies.
	 * Throws ArrayIndexOutOfBoundsException at the first part outside the field.
	 */
	public void setShip(Ship ship)
	{
		for (int i = 0; i < ship.size; i++)
		{
			Element element = elements[ship.partX(i)][ship.partY(i)];
			// Each part is recorded as it is laid. After a throw partway through, removeShip can
			// still undo the parts inside the field.
			ship.parts[i] = element;
			// A 6 makes getElementState return 0, so the ship cannot be fixed.
			element.setState((element.ship == null) ? 1 : 6);
		}
	}

	/**
	 * Takes a ship that is not fixed off the cells it was set on.
	 */
	public void removeShip(Ship ship)
	{
		for (int i = 0; i < ship.size; i++)
		{
			Element element = ship.parts[i];
			// null marks a part never laid, because setShip threw, or one already removed.
			if (element == null)
				continue;
			if (element.ship == null)
				element.setState(state);
			else if (element.getState() == 6)
				element.setState(2);
			ship.parts[i] = null;
		}
	}

	/**
	 * Every part must be set, or this throws a NullPointerException. The cells become 2 and point
	 * to this ship.
	 */
	public void fixShip(Ship ship)
	{
		for (int i = 0; i < ship.size; i++)
		{
			ship.parts[i].ship = ship;
			ship.parts[i].setState(2);
		}
	}

	/**
	 * Removes all ships and gives every cell the field's first state again, with no animation
	 * left over from the last game.
	 */
	public void removeShips()
	{
		for (int x = 0; x < CELLS; x++)
			for (int y = 0; y < CELLS; y++)
			{
				elements[x][y].ship = null;
				elements[x][y].setState(state);
				elements[x][y].animation = 0;
			}
	}

	/**
	 * Sets every cell to state; the ships stay under the cells.
	 */
	public void clear(int state)
	{
		for (int x = 0; x < CELLS; x++)
			for (int y = 0; y < CELLS; y++)
				elements[x][y].setState(state);
	}

	/**
	 * Shoots the selected cell.
	 * @return the ship hit (the cell becomes 4), or null for water (the cell becomes 5)
	 */
	public Ship fire()
	{
		Ship ship = selectedElement.ship;
		if (ship == null)
		{
			selectedElement.setState(5);
			return null;
		}
		selectedElement.setState(4);
		ship.hit(selectedElement);
		return ship;
	}

	/**
	 * The computer's shot at this field: a random cell not shot before. A miss starts the water
	 * animation here.
	 * @return the ship hit, or null
	 */
	public Ship ki()
	{
		int free = 0;
		for (int x = 0; x < CELLS; x++)
			for (int y = 0; y < CELLS; y++)
				if (!isShot(elements[x][y]))
					free++;
		if (free == 0)
			return null;
		// >>> 1 makes the random value non-negative before %, so n lies in 0 to free - 1.
		int n = (Displayable.random.nextInt() >>> 1) % free;
		for (int x = 0; x < CELLS; x++)
			for (int y = 0; y < CELLS; y++)
				if (!isShot(elements[x][y]) && (n-- == 0))
				{
					setSelectedElement(x, y);
					// The computer's shot moves the cursor but leaves no selection frame.
					selectedElement.select(false);
					Ship ship = fire();
					if (ship == null)
						selectedElement.water();
					return ship;
				}
		return null;
	}

	private static boolean isShot(Element element)
	{
		return (element.getState() == 4) || (element.getState() == 5);
	}

	public void paint(Graphics g, int x, int y)
	{
		for (int ex = 0; ex < CELLS; ex++)
			for (int ey = 0; ey < CELLS; ey++)
				elements[ex][ey].paint(g, x + ex * Element.SIZE, y + ey * Element.SIZE);
	}
}
