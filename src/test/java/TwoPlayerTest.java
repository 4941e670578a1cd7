/*
 * Runs a real two-phone game over emulated Bluetooth. A Bluetooth emulator server and SecondPhone
 * each run in a child JVM, and this JVM is the first phone. The test connects the phones, places
 * ships, fires one shot and checks the answer. It then kills the other phone and expects an error
 * alert. The finally block destroys both child processes.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TwoPlayerTest
{
	/**
	 * Starts main in a new headless JVM with this classpath, pointed at the emulator's registry
	 * port. Its output goes to target/<main>.log.
	 */
	static Process java(String port, String main) throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		return new ProcessBuilder(java, "-Djava.awt.headless=true", "-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryHost=localhost",
				"-Dbluecove.emu.rmiRegistryPort=" + port, "-cp", System.getProperty("java.class.path"), main, "--port", port)
				.redirectErrorStream(true).redirectOutput(new File("target", main + ".log")).start();
	}

	@Test
	public void shotIsAnsweredByTheOtherPhoneOverBluetooth() throws Exception
	{
		// Binding port 0 makes the system pick a free port, which is closed again so the server
		// can take it.
		ServerSocket free = new ServerSocket(0);
		String port = String.valueOf(free.getLocalPort());
		free.close();
		Process server = java(port, "com.intel.bluetooth.emu.EmuServer");
		Process other = null;
		try
		{
			// Polls for up to about 10 seconds until the server accepts a TCP connection.
			for (int i = 0; ; i++)
				try
				{
					new Socket("localhost", Integer.parseInt(port)).close();
					break;
				}
				catch (java.io.IOException e)
				{
					assertTrue("the Bluetooth emulator server starts", i < 100);
					Thread.sleep(100);
				}
			// This JVM's BlueCove needs the same emulator settings as the child processes.
			System.setProperty("bluecove.stack", "emulator");
			System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
			System.setProperty("bluecove.emu.rmiRegistryPort", port);
			other = java(port, "SecondPhone");
			Displayable d = Phone.startAtMenu();
			// The search screen can be painted before Bluetooth reports anything.
			d.state = Displayable.BT_SEARCHING;
			Phone.paint(d);
			d.state = Displayable.MENU;
			Phone.choose(d, d.m, d.start2Item);
			assertEquals(Displayable.BT_SEARCHING, d.state);
			for (int i = 0; d.state != Displayable.PLACE; i++)
			{
				assertTrue("the phones connect", i < 600);
				Thread.sleep(100);
			}
			// connected() shows the placing screen before it starts the new game.
			Thread.sleep(500);
			assertEquals(Displayable.TWO_PLAYER, d.mode);
			d.keyPressed(Config.SOFTKEY1);
			for (int i = 0; (d.state != Displayable.GAME) || (d.activeSide != Displayable.LOCAL); i++)
			{
				assertTrue("both placed, and this phone's turn", i < 600);
				if (d.state == Displayable.EXPLODE)
					Phone.paint(d);
				Thread.sleep(100);
			}
			d.pfRemote.setSelectedElement(5, 5);
			Phone.press(d, Canvas.FIRE);
			for (int i = 0; d.state == Displayable.BT_WAIT; i++)
			{
				assertTrue("the other phone answers", i < 100);
				Thread.sleep(100);
			}
			// The outcome depends on where the other phone put its ships: state 5 with "Water", or
			// state 4 with a hit or a sunk ship.
			int cell = d.pfRemote.getElement(5, 5).getState();
			if (cell == 5)
				assertEquals("Water", d.gameMsg);
			else
				assertTrue(d.gameMsg, (cell == 4) && (d.gameMsg.equals("Hit !!") || d.gameMsg.equals("Ship destroyed")));

			// Killing the other phone breaks the link, and the game must report it with an alert.
			other.destroy();
			for (int i = 0; !(Game.display.getCurrent() instanceof Alert); i++)
			{
				assertTrue("a broken connection is shown", i < 100);
				Thread.sleep(100);
			}
			assertEquals("Remote Error:", ((Alert) Game.display.getCurrent()).getTitle());
		}
		finally
		{
			if (other != null)
				other.destroy();
			server.destroy();
		}
	}
}
