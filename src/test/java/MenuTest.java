/*
 * Drives the game's menus through the Phone helper: toggling options, the help text's speed and
 * end, the buy screen's soft keys, and FormatString's line breaking.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
	/**
	 * Started at the menu once; every test using it ends at the main menu, where the next one
	 * begins.
	 */
	static Displayable d;

	@BeforeClass
	public static void start() throws Exception
	{
		d = Phone.startAtMenu();
	}

	@Test
	public void optionsToggleVibrationAndSoundThenBack()
	{
		Phone.choose(d, d.m, d.optionen);
		assertTrue(d.mOpt.isVisible());
		assertFalse(d.m.isVisible());
		// FIRE toggles the selected options entry: vibration off, then sound off and on again,
		// then vibration on.
		Phone.press(d, Canvas.FIRE);
		assertEquals("Vibration [off]", d.vibItem.text);
		assertFalse(Displayable.vibOption);
		Phone.press(d, Canvas.DOWN);
		Phone.press(d, Canvas.FIRE);
		assertEquals("Sound [off]", d.soundItem.text);
		assertFalse(Displayable.soundOption);
		Phone.press(d, Canvas.FIRE);
		Phone.press(d, Canvas.UP);
		Phone.press(d, Canvas.FIRE);
		assertEquals("Sound [on]", d.soundItem.text);
		assertEquals("Vibration [on]", d.vibItem.text);
		Phone.choose(d, d.mOpt, d.backOptItem);
		assertTrue(d.m.isVisible());
		assertFalse(d.mOpt.isVisible());
		assertEquals(Displayable.MENU, d.state);
	}

	@Test
	public void helpScrollsWithItsSpeedAndReturnsAtTheEnd() throws Exception
	{
		Phone.choose(d, d.m, d.helpItem);
		Phone.stopLoop(d);
		assertEquals(Displayable.HELP, d.state);
		Phone.press(d, Canvas.UP);
		Phone.press(d, Canvas.UP);
		assertEquals(0, d.stHelp.speed);
		Phone.press(d, Canvas.DOWN);
		Phone.press(d, Canvas.DOWN);
		assertEquals(2, d.stHelp.speed);
		// Painting goes on until the scrolled-out help returns the state to MENU.
		Phone.paintWhile(d, Displayable.HELP);
		assertEquals(Displayable.MENU, d.state);
		assertTrue(d.m.isVisible());

		Phone.choose(d, d.m, d.helpItem);
		Phone.stopLoop(d);
		// LEFT leaves the help at once, without waiting for the scroll.
		Phone.press(d, Canvas.LEFT);
		assertEquals(Displayable.MENU, d.state);
	}

	@Test
	public void buyOpensTheShopOrGoesBack()
	{
		Phone.choose(d, d.m, d.buyItem);
		assertEquals(Displayable.BUY, d.state);
		Phone.paint(d);
		// The left soft key asks the platform to open the shop yet stays on the buy screen.
		d.keyPressed(Config.SOFTKEY1);
		assertEquals("http://wap.publisher.example/62/", Phone.platformRequest);
		assertEquals(Displayable.BUY, d.state);
		d.keyPressed(Config.SOFTKEY2);
		assertEquals(Displayable.MENU, d.state);
	}

	@Test
	public void textIsBrokenIntoLinesThatFit()
	{
		String word = "Supercalifragilisticexpialidocious";
		// "HOW TO" fits this width but "HOW TO PLAY" does not, which gives the first two lines;
		// the paragraph " " holds only an empty word, which gives the empty third line.
		int width = Config.MENU_FONT.stringWidth("HOW TO P");
		FormatString fs = new FormatString("HOW TO PLAY\n \n " + word + " and more words to fill a line", Config.MENU_FONT, 0, 0, width, 80);
		assertEquals("HOW TO", fs.txt[0]);
		assertEquals("PLAY", fs.txt[1]);
		assertEquals("", fs.txt[2]);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < fs.txt.length; i++)
		{
			assertTrue(fs.txt[i], Config.MENU_FONT.stringWidth(fs.txt[i]) <= width);
			joined.append(fs.txt[i]);
		}
		assertTrue(fs.txt.length > 5);
		// The long word is cut into pieces that each fit; joining all lines without spaces proves
		// the cuts neither lost nor added characters.
		assertEquals("HOWTOPLAY" + word + "andmorewordstofillaline", joined.toString().replace(" ", ""));
	}
}
