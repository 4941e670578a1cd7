/*
 * Holds screen, key, font and layout constants for the game, plus small helpers: a
 * collect-and-pause memory call, a runtime check for the Bluetooth API, and a request that hands a
 * web page to the platform.
 */
import javax.microedition.lcdui.Font;

public class Config extends ConfigSound
{
	public static int SCREENWIDTH = 128;
	public static int SCREENHEIGHT = 128;
	public static final String SMS_TXT = "sw 91111075";
	
	public static final int SOFTKEY1 = -6;
	public static final int SOFTKEY2 = -7;
	
	public static Font MENU_FONT=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Read from MENU_FONT when the class loads, so changing that font also changes this size.
     */
    public static int MENU_SIZE = MENU_FONT.getSize();
    public static final int MAIN_MENU_Y = 30;
    public static final int GAME_MENU_Y = 67;
    public static final int SHIP_BASELINE = 31;
    public static final int GAME_MSG_Y = 1;
    public static final int PLAYFIELD_X = 19;
    public static final int PLAYFIELD_Y = 37;
    public static final int HELP_Y = 18;
	
	public static void gc()
	{
		System.gc();
		try
		{
			// The pause gives the collector time to run, and an interruption just ends the wait
			// early.
			Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
		}
	}
	public static boolean isBTAPIPresent()
	{
		try
		{
			// Loading by name reports whether the class exists, and it does so without linking any
			// Bluetooth classes.
			Class.forName("javax.bluetooth.DiscoveryListener");
			return true;
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
	}
	public static void noBuy()
	{
		try
		{
			// Any failure of the request is swallowed, so the caller gets no signal.
			Game.instance.platformRequest("http://wap.publisher.example/62/");
		} catch (Exception e) {}
	}
}
