/*
 * Feeds command packets straight to receive, as a byte array and a length, with no Bluetooth
 * connection, and checks how the shared Displayable reacts to each one. Each test ends with
 * scrollFinished, which takes the game back to the main menu for the next test.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What a phone does with the commands of the other one, without a connection.
 */
public class RemoteCommandTest
{
	static Displayable d;

	@BeforeClass
	public static void start() throws Exception
	{
		d = Phone.startAtMenu();
	}

	@Test
	public void packetsTooShortOrOutsideTheFieldAreIgnored() throws Exception
	{
		Phone.choose(d, d.m, d.start1Item);
		Phone.stopLoop(d);
		d.keyPressed(Config.SOFTKEY1);
		// In order: an empty packet, a set command too short to hold a cell, then cells with x 10
		// and y -1, which the test expects to lie outside the field. None may change the state or
		// shoot a cell.
		d.receive(new byte[0], 0);
		d.receive(new byte[] {Displayable.BT_SET, 1}, 2);
		d.receive(new byte[] {Displayable.BT_SET, 10, 0}, 3);
		d.receive(new byte[] {Displayable.BT_SET, 0, -1}, 3);
		assertEquals(Displayable.GAME, d.state);
		for (int x = 0; x < PlayField.CELLS; x++)
			for (int y = 0; y < PlayField.CELLS; y++)
				assertTrue(d.pf.getElement(x, y).getState() < 4);
		// Its answer goes nowhere: no connection is open.
		d.receive(new byte[] {Displayable.BT_SET, 2, 3}, 3);
		assertEquals(Displayable.EXPLODE, d.state);
		assertTrue(d.pf.getElement(2, 3).getState() >= 4);
		d.scrollFinished(d.st);
	}

	@Test
	public void pauseFromTheOtherPhoneWhilePlacingKeepsStateAndItsFinish() throws Exception
	{
		Phone.choose(d, d.m, d.start1Item);
		Phone.stopLoop(d);
		d.receive(new byte[] {Displayable.BT_PLACEFINISHED}, 1);
		// A pause from the other phone arrives after its finished-placing command. The continue
		// command must bring back that finish in lastBTCommand instead of replacing it.
		d.receive(new byte[] {Displayable.BT_MENU}, 1);
		assertTrue(d.mGame.isVisible());
		Phone.choose(d, d.mGame, d.contItem);
		assertEquals(Displayable.PLACE, d.state);
		d.receive(new byte[] {Displayable.BT_CONT}, 1);
		assertEquals(Displayable.BT_PLACEFINISHED, d.lastBTCommand);
		d.scrollFinished(d.st);
	}

	@Test
	public void keysWhileWaitingForThePartnersShipsLeaveTheHiddenPauseMenu() throws Exception
	{
		Phone.choose(d, d.m, d.start1Item);
		Phone.stopLoop(d);
		// Forces two-player mode, and a zero lastBTCommand means the partner has not finished, so
		// SOFTKEY1 waits. The mode is set back so that later tests play alone.
		d.mode = Displayable.TWO_PLAYER;
		d.lastBTCommand = 0;
		d.keyPressed(Config.SOFTKEY1);
		assertEquals(Displayable.BT_WAIT_PLACING, d.state);
		Phone.press(d, Canvas.FIRE);
		assertEquals(Displayable.BT_WAIT_PLACING, d.state);
		d.mode = Displayable.ONE_PLAYER;
		d.scrollFinished(d.st);
	}

	@Test
	public void restartMenuOfTheOtherPhoneIsShownAndItsNewGameStarts() throws Exception
	{
		d.receive(new byte[] {Displayable.BT_DISPLAY_RESTART}, 1);
		assertTrue(d.mRestart.isVisible());
		d.receive(new byte[] {Displayable.BT_RESTART}, 1);
		// Stops the game loop before checking, so it cannot move the restarted game on.
		Phone.stopLoop(d);
		assertFalse(d.mRestart.isVisible());
		assertEquals(Displayable.PLACE, d.state);
		d.scrollFinished(d.st);
	}
}
