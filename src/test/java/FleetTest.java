/*
 * Checks placing ships on a PlayField, shooting them until the ShipManager reports the fleet sunk,
 * and the computer's random shots reaching each cell exactly once.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class FleetTest
{
	@Test
	public void shipIsFixedOnlyOnFreeCellsInsideTheField()
	{
		PlayField field = new PlayField(0);
		Ship first = new Ship(0, 0, 3);
		field.setShip(first);
		assertEquals(1, first.getElementState());
		field.fixShip(first);

		// Lies on (2,0), a part of the fixed ship, which becomes 6, and on free (3,0), which
		// becomes 1; removing it turns 6 back into 2 and gives (3,0) the field's state 0.
		Ship crossing = new Ship(2, 0, 2);
		field.setShip(crossing);
		assertEquals(0, crossing.getElementState());
		field.removeShip(crossing);
		assertEquals(2, field.getElement(2, 0).getState());
		assertEquals(0, field.getElement(3, 0).getState());

		// Part 0 at (9,5) is set to 1 before part 1 at x 10 throws, so parts[1] stays null;
		// removeShip skips it and restores (9,5).
		Ship outside = new Ship(9, 5, 2);
		try
		{
			field.setShip(outside);
			fail("a part outside the field must throw");
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
		}
		assertEquals(0, outside.getElementState());
		field.removeShip(outside);
		assertEquals(0, field.getElement(9, 5).getState());
	}

	@Test
	public void fireHitsUntilTheFleetIsSunk()
	{
		PlayField field = new PlayField(3);
		ShipManager fleet = new ShipManager();
		Ship ship = new Ship(4, 4, 2);
		// Vertical, so the ship covers (4,4) and (4,5); clear(3) hides them while the ship stays
		// under the cells.
		ship.rotate();
		field.setShip(ship);
		field.fixShip(ship);
		fleet.add(ship);
		field.clear(3);

		field.setSelectedElement(4, 3);
		assertNull(field.fire());
		assertEquals(5, field.selectedElement.getState());
		field.setSelectedElement(4, 4);
		assertSame(ship, field.fire());
		assertEquals(4, field.selectedElement.getState());
		assertEquals(1, ship.hitCounter);
		assertFalse(fleet.isGameOver());
		field.setSelectedElement(4, 5);
		field.fire();
		assertEquals(0, ship.hitCounter);
		assertTrue(fleet.isGameOver());
	}

	@Test
	public void computerShootsEveryCellOnce()
	{
		PlayField field = new PlayField(0);
		Ship ship = new Ship(0, 0, 5);
		field.setShip(ship);
		field.fixShip(ship);
		int hits = 0;
		// Each shot must mark exactly one more cell 4 or 5; after 100 shots all five parts are hit
		// and no free cell is left, so the next shot returns null.
		for (int shot = 1; shot <= 100; shot++)
		{
			if (field.ki() != null)
				hits++;
			int shotCells = 0;
			for (int x = 0; x < PlayField.CELLS; x++)
				for (int y = 0; y < PlayField.CELLS; y++)
					if (field.getElement(x, y).getState() >= 4)
						shotCells++;
			assertEquals(shot, shotCells);
		}
		assertEquals(5, hits);
		assertEquals(0, ship.hitCounter);
		assertNull(field.ki());
	}
}
