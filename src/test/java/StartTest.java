/*
 * Starts Game fresh and checks that the splash screen shows, that any key (LEFT here) reaches the
 * main menu within 2.5 seconds, and that the menu lists seven items, with getItem returning null
 * outside them.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest
{
	@Test
	public void splashSkippedByKeyThenMainMenu() throws Exception
	{
		Displayable d = Phone.start();
		Phone.assertShown(d);
		assertEquals(Displayable.SPLASH, d.state);
		long start = System.currentTimeMillis();
		Phone.press(d, Canvas.LEFT);
		while ((d.state != Displayable.MENU) && (System.currentTimeMillis() - start < 2500))
			Thread.sleep(20);
		assertEquals(Displayable.MENU, d.state);
		assertTrue(d.m.isVisible());
		String[] items = {"One Player", "Two Players", "Optionen", "Send2Friend", "Help", "Buy", "EXIT"};
		for (int i = 0; i < items.length; i++)
			assertEquals(items[i], d.m.getItem(i).text);
		assertNull(d.m.getItem(items.length));
		assertNull(d.m.getItem(-1));
	}
}
