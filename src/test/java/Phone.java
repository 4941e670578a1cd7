import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import de.tuttas.GameAPI.Menu2;
import de.tuttas.GameAPI.MenuItem2;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test harness: runs the MIDlet Game on MicroEmulator's default device set up as its headless
 * mode does, with no window. Game is loaded by the system class loader, so tests reach its
 * fields. A repaint paints nothing: tests call paint, so that no other thread paints meanwhile.
 */
public class Phone
{
	/**
	 * Holds the last URL the game asked the platform to open. Nothing is opened, and false is
	 * returned.
	 */
	static String platformRequest;

	/**
	 * Starts Game and waits until it shows its first screen.
	 */
	static Displayable start() throws Exception
	{
		EmulatorContext context = new EmulatorContext()
		{
			DisplayComponent displayComponent = new DisplayComponent()
			{
				public void addDisplayRepaintListener(DisplayRepaintListener listener) { }
				public void removeDisplayRepaintListener(DisplayRepaintListener listener) { }
				// There is no window, so there is no display image.
				public MutableImage getDisplayImage() { return null; }
				public void repaintRequest(int x, int y, int width, int height) { }
			};
			InputMethod inputMethod = new J2SEInputMethod();
			DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			FontManager fontManager = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return displayComponent; }
			public InputMethod getDeviceInputMethod() { return inputMethod; }
			public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
			public FontManager getDeviceFontManager() { return fontManager; }

			public InputStream getResourceAsStream(String name)
			{
				// Resources come from the MIDlet's own class, which the system class loader
				// loaded.
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}

			public boolean platformRequest(String url)
			{
				platformRequest = url;
				return false;
			}
		};
		Common emulator = new Common(context);
		// With "--rms memory", record stores stay in memory, so no saved data carries over from an
		// earlier run.
		emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--appclassloader", "system", "Game"})),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		emulator.initMIDlet(true);
		// Waits at most 100 × 50 ms = 5 s. It returns even if nothing is shown, so callers check
		// the result themselves.
		for (int i = 0; (i < 100) && ((Game.display == null) || (Game.display.getCurrent() == null)); i++)
			Thread.sleep(50);
		return Game.displayable;
	}

	/**
	 * Starts Game, skips the splash screen with a key and stops the game loop at the main menu.
	 */
	static Displayable startAtMenu() throws Exception
	{
		Displayable d = start();
		press(d, Canvas.FIRE);
		for (int i = 0; (i < 100) && (d.state != Displayable.MENU); i++)
			Thread.sleep(50);
		stopLoop(d);
		return d;
	}

	/**
	 * Stops the game loop, so that only the test moves the game on.
	 */
	static void stopLoop(Displayable d) throws InterruptedException
	{
		d.stopThread();
		// The sleep lets the loop thread end before the test acts. Otherwise both could move the
		// game at once.
		Thread.sleep(700);
	}

	static void press(Displayable d, int gameAction)
	{
		// Turns a game action into this device's key code, as a real key press would send it.
		d.keyPressed(d.getKeyCode(gameAction));
	}

	/**
	 * Moves the menu's selection to item with UP and DOWN and chooses it with FIRE.
	 */
	static void choose(Displayable d, Menu2 menu, MenuItem2 item)
	{
		// First goes to the top, so the downward search passes every item.
		while (menu.getSelectedIndex() > 0)
			press(d, Canvas.UP);
		// After at most 10 DOWNs, FIRE is pressed anyway. An item that is not in the menu chooses
		// whatever is selected then.
		for (int i = 0; (i < 10) && (menu.getItem(menu.getSelectedIndex()) != item); i++)
			press(d, Canvas.DOWN);
		press(d, Canvas.FIRE);
	}

	/**
	 * Waits until the display shows screen: setCurrent takes effect later.
	 */
	static void assertShown(Object screen) throws InterruptedException
	{
		for (int i = 0; (i < 100) && (Game.display.getCurrent() != screen); i++)
			Thread.sleep(20);
		if (Game.display.getCurrent() != screen)
			throw new AssertionError("shown: " + Game.display.getCurrent());
	}

	static void paint(Displayable d)
	{
		// Paints into a new image of the canvas's size, which is thrown away afterwards.
		d.paint(Image.createImage(d.getWidth(), d.getHeight()).getGraphics());
	}

	/**
	 * Paints while the game stays in state; fails when it does not leave it.
	 */
	static void paintWhile(Displayable d, int state)
	{
		for (int i = 0; d.state == state; i++)
		{
			if (i > 3000)
				throw new AssertionError("still in state " + state);
			paint(d);
		}
	}
}
