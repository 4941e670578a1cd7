import de.tuttas.GameAPI.Buyer;
import de.tuttas.GameAPI.BuyerWMA;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Game extends MIDlet
{

	public static Game instance;
    public static Displayable displayable;
    public static From form;
    public static Display display;
    static Buyer buyer;
    Config config;

    public Game()
    {
    	// Set instance to this object, we need this because MIDlet can
    	// only quitted by a non static method, and we don't have
    	// any GUI object to call notifyDestroy on
    	// So the static quitApp calls this.destroyApp(true) and
    	// this.notifyDestroyed()
    	instance = this;
    	
    	// Config must be built before anything plays a sound, because ConfigSound's constructor
    	// sets the instance used to load sound resources.
    	config = new Config();
    	// form is built before displayable, so the buyer it may create is not linked to the main
    	// screen.
    	form=new From();
    	
    	displayable = new Displayable();
    	// With messaging support the buyer sends SMS; otherwise the base Buyer is used, so buyer
    	// is never null after construction.
    	if (Buyer.isWMAPresent())
    		buyer = new BuyerWMA("BT-BATTLE", Config.SMS_TXT, Config.SOFTKEY1, Config.SOFTKEY2, 30, displayable);
    	else
    		buyer = new Buyer("BT-BATTLE", Config.SMS_TXT, Config.SOFTKEY1, Config.SOFTKEY2, 30, displayable);
    	buyer.setListener(displayable);
    }

    public void startApp()
    {
    	// display is only set here, so Game.display must not be used before startApp has run.
    	display = Display.getDisplay(this);
    	display.setCurrent(displayable);
    }
    
    public void pauseApp()
    {
        /* Informs the MIDlet that an interruptive event (for example an
         * incoming phone call) has occurred and the MIDLet has
         * to be paused. All commands and timer notifications to the
         * MIDlet should be suppressed.
         */
    }
    
    public void destroyApp(boolean unconditional)
    {
        /*
         * Informs the MIDlet that it is about to be terminated by AMS
         * and should perform the clean up required to release all the
         * resources.
         */
    }
    
    /**
     * instance is cleared last, after both calls still need it; any later use of Game.instance
     * throws NullPointerException.
     */
    static public void quitApp()
    {
    	Game.instance.destroyApp(true);
        Game.instance.notifyDestroyed();
        Game.instance=null;
    	
    }
}
