/*
 * Drives one-player games through one Displayable started at the main menu, with its game loop
 * stopped, so the game moves on only when a test presses a key, paints or calls remoteEvent. Each
 * test begins with newGame, so it starts from a fresh placing screen whatever ran before it. aim
 * picks targets by scanning the computer's field. The tests cover placing ships, hits and misses,
 * the pause menu, the cut-off after twenty shots, and both ways a game can end.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class OnePlayerTest
{
	/**
	 * Shared by every test in the class, so a test must not count on state left behind by another.
	 */
	static Displayable d;

	@BeforeClass
	public static void start() throws Exception
	{
		d = Phone.startAtMenu();
	}

	/**
	 * Goes back to the main menu, as the end of a scroll text does, and starts a one-player game
	 * there, its ships still to be placed.
	 */
	static void newGame() throws Exception
	{
		d.scrollFinished(d.st);
		Phone.choose(d, d.m, d.start1Item);
		// Stops the loop again after choosing, so no game thread moves the new game on while the
		// test drives it.
		Phone.stopLoop(d);
		assertEquals(Displayable.PLACE, d.state);
	}

	/**
	 * Aims at the first cell of the computer's field, from the top left, that holds a ship or
	 * not, as asked, and is not shot yet.
	 */
	static void aim(boolean ship)
	{
		// Rows are scanned top to bottom and each row left to right. If no cell matches, the
		// selection stays where it was.
		for (int y = 0; y < PlayField.CELLS; y++)
			for (int x = 0; x < PlayField.CELLS; x++)
				if (((d.pfRemote.getElement(x, y).ship != null) == ship) && (d.pfRemote.getElement(x, y).getState() == 3))
				{
					d.pfRemote.setSelectedElement(x, y);
					return;
				}
	}

	@Test
	public void shipsArePlacedByHandOnlyOnFreeCellsThenAllAtOnce() throws Exception
	{
		newGame();
		// The first FIRE fixes the first ship where it starts; the next temporary ship then has
		// size 4.
		Phone.press(d, Canvas.FIRE);
		assertEquals(1, d.shipCounter);
		assertEquals(4, d.tmpShip.size);
		Phone.press(d, Canvas.FIRE);
		assertEquals("a ship on a taken cell is not fixed", 1, d.shipCounter);
		Phone.press(d, Canvas.DOWN);
		// Key 42 turns the temporary ship vertical, as the next assert checks, so that it fits
		// beside the first ship.
		d.keyPressed(42);
		assertTrue(d.tmpShip.vertical);
		Phone.press(d, Canvas.FIRE);
		assertEquals(2, d.shipCounter);
		// SOFTKEY1 places the remaining ships at once and starts the game: eight ships on each
		// side, with every remote cell still unshot (state 3).
		d.keyPressed(Config.SOFTKEY1);
		assertEquals(Displayable.GAME, d.state);
		assertEquals(8, d.sm.ships.size());
		assertEquals(8, d.smRemote.ships.size());
		int own = 0;
		for (int x = 0; x < PlayField.CELLS; x++)
			for (int y = 0; y < PlayField.CELLS; y++)
			{
				if (d.pf.getElement(x, y).getState() == 2)
					own++;
				assertEquals(3, d.pfRemote.getElement(x, y).getState());
			}
		// 25 own cells are in state 2, the same number of ship parts the sinking test shoots on
		// the other side.
		assertEquals(25, own);
	}

	@Test
	public void shotsHitOrMissAndTheComputerShootsBack() throws Exception
	{
		newGame();
		// Skips placing by hand, so the test starts shooting at once.
		d.keyPressed(Config.SOFTKEY1);
		aim(true);
		Phone.press(d, Canvas.FIRE);
		assertEquals("Hit !!", d.gameMsg);
		assertEquals(4, d.pfRemote.selectedElement.getState());
		Phone.paintWhile(d, Displayable.EXPLODE);
		// A hit keeps the turn with the player.
		assertEquals(Displayable.LOCAL, d.activeSide);

		// From row 0, UP leaves the field for the ship menu sm, RIGHT moves its selection, and
		// DOWN returns to the field.
		d.pfRemote.setSelectedElement(3, 0);
		Phone.press(d, Canvas.UP);
		assertTrue(d.sm.isActive());
		Phone.press(d, Canvas.RIGHT);
		assertEquals(1, d.sm.current);
		Phone.press(d, Canvas.DOWN);
		assertFalse(d.sm.isActive());

		aim(false);
		Phone.press(d, Canvas.FIRE);
		assertEquals("Water", d.gameMsg);
		assertEquals(5, d.pfRemote.selectedElement.getState());
		Phone.paintWhile(d, Displayable.EXPLODE);
		// A miss hands the turn to the computer, and one remoteEvent makes it shoot.
		assertEquals(Displayable.REMOTE, d.activeSide);
		d.remoteEvent();
		assertEquals(Displayable.EXPLODE, d.state);
		// Counts own cells in state 4 or above, that is, shot cells; exactly one is expected after
		// the computer's single shot.
		int shot = 0;
		for (int x = 0; x < PlayField.CELLS; x++)
			for (int y = 0; y < PlayField.CELLS; y++)
				if (d.pf.getElement(x, y).getState() >= 4)
					shot++;
		assertEquals(1, shot);
	}

	@Test
	public void pauseMenuContinuesOrGoesBackToTheMainMenu() throws Exception
	{
		newGame();
		d.keyPressed(Config.SOFTKEY1);
		d.keyPressed(Config.SOFTKEY2);
		assertTrue(d.mGame.isVisible());
		Phone.choose(d, d.mGame, d.contItem);
		assertFalse(d.mGame.isVisible());
		assertEquals(Displayable.GAME, d.state);
		d.keyPressed(Config.SOFTKEY1);
		Phone.choose(d, d.mGame, d.backItem);
		assertEquals(Displayable.MENU, d.state);
		assertTrue(d.m.isVisible());
	}

	@Test
	public void twentiethShotEndsInTheSharewareText() throws Exception
	{
		newGame();
		d.keyPressed(Config.SOFTKEY1);
		// Odd shots miss and even shots hit. After each miss the computer shoots until the turn
		// comes back, since one of its hits may let it shoot again.
		for (int shot = 1; shot < 20; shot++)
		{
			aim(shot % 2 == 0);
			Phone.press(d, Canvas.FIRE);
			assertEquals(Displayable.EXPLODE, d.state);
			Phone.paintWhile(d, Displayable.EXPLODE);
			while (d.activeSide == Displayable.REMOTE)
			{
				d.remoteEvent();
				Phone.paintWhile(d, Displayable.EXPLODE);
			}
		}
		aim(false);
		Phone.press(d, Canvas.FIRE);
		assertEquals(Displayable.SHAREWAREINFO, d.state);
		assertEquals("the 20th shot is not fired", 3, d.pfRemote.selectedElement.getState());
		// A higher speed lets the scroll text end within the 3000 paints that paintWhile allows.
		d.st.speed = 10;
		Phone.paintWhile(d, Displayable.SHAREWAREINFO);
		assertEquals(Displayable.MENU, d.state);
		assertTrue(d.m.isVisible());
	}

	@Test
	public void sinkingTheLastShipWins() throws Exception
	{
		newGame();
		d.keyPressed(Config.SOFTKEY1);
		// Tests begin behind the shareware limit: all but one ship part are shot directly.
		for (int i = 1; i < 25; i++)
		{
			aim(true);
			d.pfRemote.fire();
		}
		// The last part is shot with FIRE rather than fire(), so the key path reports the sinking
		// and ends the game.
		aim(true);
		Phone.press(d, Canvas.FIRE);
		assertEquals("Ship destroyed", d.gameMsg);
		Phone.paintWhile(d, Displayable.EXPLODE);
		assertEquals(Displayable.GAME_OVER, d.state);
		assertEquals(Displayable.LOCAL, d.activeSide);
		// Paints until br reports it is finished, and only then presses FIRE to leave the end
		// screen.
		while (!d.br.isFinished())
			Phone.paint(d);
		Phone.press(d, Canvas.FIRE);
		assertEquals(Displayable.MENU, d.state);
	}

	@Test
	public void computerWinsWhenItSinksTheLastShipAndTheMenuStays() throws Exception
	{
		newGame();
		d.keyPressed(Config.SOFTKEY1);
		// Tests begin behind the shareware limit: the computer gets every turn.
		for (int i = 0; (i < 100) && (d.state != Displayable.GAME_OVER); i++)
		{
			// Forces the computer's turn each round, even after one of its misses; 100 rounds are
			// enough to find all 25 own ship parts.
			d.activeSide = Displayable.REMOTE;
			d.remoteEvent();
			Phone.paintWhile(d, Displayable.EXPLODE);
		}
		assertEquals(Displayable.GAME_OVER, d.state);
		assertEquals(Displayable.REMOTE, d.activeSide);
		assertTrue(d.sm.isGameOver());

		// Restarts the real game loop and waits, so the check below sees whether the loop makes
		// the computer shoot on the menu. The loop is stopped again afterwards.
		d.startThread();
		Phone.press(d, Canvas.FIRE);
		assertEquals(Displayable.MENU, d.state);
		Thread.sleep(1200);
		assertEquals("the computer does not shoot from the menu", Displayable.MENU, d.state);
		Phone.stopLoop(d);
	}
}
