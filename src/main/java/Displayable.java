/*
 * Runs a two-player battleship game on a MIDP canvas, either against a built-in computer opponent
 * or against a second phone over a Bluetooth L2CAP link. The int field state selects what run,
 * keyPressed and paint do, and key handling, menu selection, remote packets and animationFinished
 * all change it. After each shot the code sets state to EXPLODE and queues the follow-up in
 * nextState and nextSide, which animationFinished later copies into state and activeSide. Remote
 * play exchanges one-byte commands through ro: BT_SET carries the x and y of a shot, and the
 * receiving side answers with water, hit, sink or won. exchange swaps the background image while
 * the loop thread is paused.
 */
import de.tuttas.GameAPI.BlendRaster;
import de.tuttas.GameAPI.BuyerListener;
import de.tuttas.GameAPI.MenuItem2;
import de.tuttas.GameAPI.MenuListener2;
import de.tuttas.GameAPI.RasterListener;
import de.tuttas.GameAPI.ScrollText;
import de.tuttas.GameAPI.ScrollTextListener;

import java.io.IOException;
import java.util.Random;

import javax.bluetooth.L2CAPConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Das Spiel Battle ship als Zwei Spieler Version. Kommuniziert via Bluetooth und J2ME L2Cap



public class Displayable extends MyCanvas implements MenuListener2, RasterListener, ScrollTextListener, BTGameListener, RemoteObjectListener, BuyerListener
{
	
	// Die Spielestati
	public static final int MENU            = 1;  // Hauptmenu
	public static final int GAME            = 2;  // Spielfeld
	public static final int HELP            = 3;  // Hilfe Menu
	public static final int PLACE           = 4;  // Auswahl der Schiffe
	public static final int SHAREWAREINFO   = 5;  // Informiert ueber das Sharewarelimit
	public static final int EXPLODE         = 6;  // Animation nach einem Schuss
	public static final int GAME_OVER       = 7;  // Spielende
	public static final int SPLASH          = 8;  // Splash Screen
	public static final int LOADING         = 9;  // Ladebildschirm
    public static final int BT_SEARCHING    = 10; // Der BT Controller sucht einen Verbindungspartner 
    public static final int BT_FAILED       = 11; // Die Verbindung konnte nicht aufgebaut werden
    public static final int BT_WAIT_PLACING = 12; // Auf den Spielpartner warten bis er seine Schiffe plaziert hat
    public static final int BUY             = 13; // Kaufassistent
    public static final int BT_WAIT         = 14; // Warten auf den Nachfolgebefehl des BT Controllers
    
    /**
     * Read by run for pacing, by keyPressed for key handling and by paint for drawing; written by
     * key handling, menu selection, remote packets, exchange and animationFinished.
     */
    public int state;
    /**
     * Also overwritten by exchange with its target state, and read back by the Continue item to
     * leave the pause menu.
     */
    public int nextState; // Status, der nach der Animation bzw. nach dem Pausenmenu gesetzt wird
    
    /**
     * Copied into activeSide by animationFinished; a hit keeps the current side, a miss hands the
     * turn over.
     */
    public int nextSide; // Seite die als naechstes an der Reihe ist
    
    // Der Spielmodus, Ein oder Zwei Spieler
    public static final int ONE_PLAYER    = 1;
    public static final int TWO_PLAYER    = 2;
    /**
     * Set to ONE_PLAYER by the One Player item and to TWO_PLAYER by connected.
     */
    int mode; // Modus
    
    public static final int LOCAL         = 1;
    public static final int REMOTE        = 2;
    /**
     * LOCAL lets keys aim at pfRemote and makes paint show pfRemote; REMOTE shows pf, where the
     * computer or partner is shooting, and lets run trigger the AI in one-player mode.
     */
    int activeSide; // Aktive Spielseite
    
    // Kommandos der Bluetooth Schnittstelle
    
    public static final byte BT_MENU               = 1;  // Befehl der Das Menu anzeigen laesst
    /**
     * Each command is sent as the first byte of a packet through ro, and receive switches on that
     * byte.
     */
    public static final byte BT_CONT               = 2;  // Befehl der das Spiel fortsetzt
    public static final byte BT_EXIT               = 3;  // Befehl der das Spiel beendet und ins Menu zurueckschaltet
    public static final byte BT_SET                = 4;  // X und Y Positionen werden uebertragen
    public static final byte BT_HIT_WATER          = 5;  // Wasserbefehl
    public static final byte BT_HIT                = 6;  // Getroffen
    public static final byte BT_SINK               = 7;  // Schiff versenkt
    public static final byte BT_WON                = 8;  // gewonnen
    public static final byte BT_PLACEFINISHED      = 9;  // Schiffe Plaziert
    public static final byte BT_GAME               = 10; // Die Schiffe sind plaziert worden, das Spiel kann beginnen
    public static final byte BT_RESTART            = 11; // Neues Spiel anfangen
    public static final byte BT_DISPLAY_RESTART    = 12; // Befehl zum Anzeigen des Neustart-Menus
    
    // Optionen
    
    static boolean vibOption = true;         // Mit oder Ohne Vibration
    static boolean soundOption = true;       // Mit oder Ohne Sound
    
    /**
     * Shared source for autoPlace's random positions and orientations.
     */
    static Random random = new Random();     // Zufallszahlen Generator
    
    /**
     * Main menu; start2Item is added only when the Bluetooth API is present, and its listener is
     * this class's select.
     */
    MyMenu m = new MyMenu("Main Menu") ;
    MenuItem2 start1Item = new MenuItem2("One Player",Config.MENU_FONT) ;
    MenuItem2 start2Item = new MenuItem2("Two Players",Config.MENU_FONT) ;   
    MenuItem2 helpItem  = new MenuItem2("Help",Config.MENU_FONT) ;
    MenuItem2 sendItem  = new MenuItem2("Send2Friend",Config.MENU_FONT) ;
    MenuItem2 exitItem  = new MenuItem2("EXIT",Config.MENU_FONT) ;
    MenuItem2 buyItem   = new MenuItem2("Buy",Config.MENU_FONT);
    MenuItem2 optionen  = new MenuItem2("Optionen",Config.MENU_FONT);

    MyMenu mOpt = new MyMenu("Optionen") ;
    /**
     * vibItem and soundItem are added to both mOpt and mGame, so a changed label shows in both
     * menus.
     */
    MenuItem2 vibItem  = new MenuItem2("Vibration [on]",Config.MENU_FONT) ;
    MenuItem2 soundItem  = new MenuItem2("Sound [on]",Config.MENU_FONT) ;
    MenuItem2 backOptItem  = new MenuItem2("Back",Config.MENU_FONT) ;

    MyMenu mGame = new MyMenu("Game Paused") ;
    MenuItem2 contItem  = new MenuItem2("Continue",Config.MENU_FONT) ;
    MenuItem2 backItem  = new MenuItem2("Back",Config.MENU_FONT) ;
 
    /**
     * Shown on both devices after a two-player game ends, offering a new game or a return to the
     * menu.
     */
    MyMenu mRestart = new MyMenu(" ") ;
    MenuItem2 newGameItem  = new MenuItem2("New Game",Config.MENU_FONT) ;
    MenuItem2 newGameBackItem  = new MenuItem2("Back",Config.MENU_FONT) ;
    
    /**
     * Holds the ship being placed during PLACE and the ship hit by the latest shot during play;
     * autoPlace also overwrites it.
     */
    Ship tmpShip ; // Tmp Schiff
    
    /**
     * pf holds the local ships and takes shots from the AI or the partner; pfRemote is the field
     * the local player aims at.
     */
    PlayField pf ; // Das Spielfeld fuer die Schiffe
    PlayField pfRemote ;

    /**
     * sm collects the ships placed on pf and serves as the ship selector during play; smRemote
     * collects the ships autoPlace puts on pfRemote.
     */
    ShipManager sm ;
    ShipManager smRemote ;
     
    String gameMsg = "" ;
    
    /**
     * Blend effect over the playfield area; paint draws it in GAME_OVER and SHAREWAREINFO and
     * shows the text only after isFinished.
     */
    BlendRaster br ;
    
    ScrollText st ;
    
    ScrollText stHelp ; // Hilfe text
    
    /**
     * Set to 20 by startNewGame and decremented per shot by testShareware; -1 disables the limit.
     */
    int shotCounter ; // Schuesse die der Spieler z.Z. hat im Sharewaremodus
    
    // Andere Bilder
    
    Image titelImage ;
    
    Image leftImage ;
    Image rightImage ;
    
    /**
     * Cleared by stopSleep so that a running sleep call ends at its next 100 ms step.
     */
    boolean sleep;
    
    // Fuer die Bluetooth verwaltung
    int percent = 0;
    RemoteObject ro;
    BTGame btg ;
    /**
     * Value passed to connected; when it is 2 the local side fires first.
     */
    int connectState ;
    String BTInfoMsg = "";
    String BTResultMsg ;
    byte lastBTCommand;
    
    // Anzahl und Arten der Schiffe
    
    static final int[] allShips = {5,4,4,3,3,2,2,2} ; // Groessen aller verwendeten Schiffe
    /**
     * Array given to startNewGame, indexed by shipCounter while placing.
     */
    int[] shipsToPlace ; 
    /**
     * Placing is complete once this reaches shipsToPlace.length, which is 8 for allShips.
     */
    int shipCounter ;                                // Schiff, dass gerade plaziert wird
    
    
    /**
	 * The Constructor 
	 */
	public Displayable() {
		// Bildschirmgroesse ermitteln, falls sie noch nicht gesetzt ist
		if (Config.SCREENWIDTH == 0)	Config.SCREENWIDTH = getWidth();
		if (Config.SCREENHEIGHT == 0)	Config.SCREENHEIGHT = getHeight();
		// Errors are printed, not rethrown; if no background image got loaded, paint returns
		// without drawing.
		try {	jbInit();} 
		catch (Exception e) {e.printStackTrace();}
		
		sm = new ShipManager() ;
		smRemote = new ShipManager() ;
		pf = new PlayField(0) ;
		pfRemote = new PlayField(3) ;
	
		// Starts with no cell highlighted on the own field.
		pf.selectedElement.select(false);
		
		// Blendeffekt ueber dem Spielfeld. Dieses Objekt wird als RasterListener angemeldet.
		
		br = new BlendRaster(Config.PLAYFIELD_X,Config.PLAYFIELD_Y,pf.width,pf.height,10,10,0x0096A4E8) ;
		// rasterFinished is empty; paint polls br.isFinished instead.
		br.setListener(this);
		br.speed = 10 ;

		// Definition des Scrolltextes
		
		FormatString fs = new FormatString("You are currently use the shareware version. "+
										   "This version is limited to only 20 shots. "+
										   "Please buy the registered version for only 3 EUR. "+
										   "To buy the registered version just select BUY from the main menu or visit www.gameshop.example!",Config.MENU_FONT,Config.PLAYFIELD_X,Config.PLAYFIELD_Y,pf.width,pf.height) ;
		
		// Konfigurieren des Scrolltextes. Es wird ein ScrollTextListener gesetzt, so dass das
		// Ende des Scrolltextes aufgefangen werden kann.
		
		st = new ScrollText(fs.txt,pf.width,pf.height,1);
		// scrollFinished is called when this text has scrolled through, and it returns to the main
		// menu.
		st.setListener(this);

		fs = new FormatString("HOW TO PLAY\n \n "+
							  "You can play against the computer or again a second player via blue tooth. So just select One Player to play agains the computer or Two Players to play against a second player via blue tooth. First you need to place your ships on the playfield. Move you ships by pressing left (4) / right (6) or up (2) / down (8) and place the ship by pressing fire (5). You can rotate you ship by pressing '*' or just place you ships automatic by pressing the left soft key.\n \n " +
							  "After placing you ships you can select the field to shoot by selecting the field while pressing left (4) / right (6) or up (2) / down (8) and fire by pressing fire (5). If you hit a ship you can continue, if not the oposite side can fire. If all the ships from one side are destroyed the oposite side wins!",Config.MENU_FONT,0,0,Config.SCREENWIDTH,Config.SCREENHEIGHT) ;
		// The height is the screen height minus HELP_Y, matching the clip paint sets for the help
		// text.
		stHelp = new ScrollText(fs.txt,Config.SCREENWIDTH,Config.SCREENHEIGHT-Config.HELP_Y,1);
		// The same listener as st, so the end of the help text also leads to scrollFinished.
		stHelp.setListener(this);
		
		ro = new RemoteObject(100);
		
		// Starts the loop in run, which keeps going while super.runner is this thread.
		startThread();
	}

	
	/**
	 * Erzeugt die Menues und laedt die Bilder
	 * @throws Exception
	 */
	private void jbInit() throws Exception
	{
	   // Items appear in the order they are added, with Two Players only on devices that have
	   // Bluetooth.
	   m.addMenuItem(start1Item);
	   if (Config.isBTAPIPresent())
	       m.addMenuItem(start2Item);  // Nur wenn die BT API existiert
	   
       m.addMenuItem(optionen);
       m.addMenuItem(sendItem);
	   m.addMenuItem(helpItem);
	   m.addMenuItem(buyItem);
       m.addMenuItem(exitItem);
	   // Choices arrive in select, which compares the chosen item by identity.
	   m.setListener(this);
	   m.setVisible(true);
	   
	   mOpt.addMenuItem(vibItem);
	   mOpt.addMenuItem(soundItem);
	   mOpt.addMenuItem(backOptItem);
	   mOpt.setListener(this);
	   
	   mGame.addMenuItem(contItem);
	   // The same vibItem and soundItem objects are reused here.
	   mGame.addMenuItem(vibItem);
	   mGame.addMenuItem(soundItem);
       mGame.addMenuItem(backItem);
	   mGame.setListener(this);

	   mRestart.addMenuItem(newGameItem);
	   mRestart.addMenuItem(newGameBackItem);
	   mRestart.setListener(this);

	   
	   // If any of these three images fails to load, the splash is skipped and the menu starts
	   // with the title image; a failure on that load leaves jbInit and is caught in the
	   // constructor.
	   try {
	       leftImage = Image.createImage("/de/tuttas/GameAPI/left.png");
	       rightImage = Image.createImage("/de/tuttas/GameAPI/right.png");

	       titelImage = Image.createImage("/splash.png");
           state = SPLASH;
	   } catch (IOException iox) {
	       state = MENU;
	       titelImage = Image.createImage("/titel.png");
	   }
	}
	

	/**
	 * Spielschleife: zeichnet neu und ruft im Ein-Spieler-Modus alle 500ms die KI auf,
	 * wenn der Computer an der Reihe ist.
	 */
	public void run()
	{
		// The loop ends as soon as runner points to another thread or to none.
		Thread thisThread = Thread.currentThread();
		while (super.runner == thisThread) {
			
		    repaint();
			// Animation and result screens repaint about every 100 ms.
			if ((state == EXPLODE) || (state == SHAREWAREINFO) || (state == GAME_OVER))
				sleep(100);
			else if (state == BT_SEARCHING)
			{
			    // The search screen is repainted every 500 ms while the progress bar grows.
			    sleep(500);
			    if (percent < 200) // Prozentuale Anzeige des Suchvorgangs wird hochgezaehlt
			        percent++;
			} else if(state == HELP) {
			    // Uses Thread.sleep directly, so stopSleep cannot shorten the 25 ms pace of the
			    // help scroll.
			    try{Thread.sleep(25);}catch(InterruptedException ix){}				
			} else if(state == SPLASH)  {
			    // A key press calls stopSleep, ending the 3000 ms wait at the next 100 ms step.
			    sleep(3000);
			    exchange("/titel.png",MENU);
			} else	{
				// In one-player mode the computer moves at most once per 500 ms pass, and only
				// while state is GAME and activeSide is REMOTE.
				sleep(500);
				// KI aufrufen, wenn der Computer an der Reihe ist
				if ((state == GAME) && (activeSide == REMOTE) && (mode == ONE_PLAYER))
					remoteEvent();
			}
		}
	}
	
	/**
	 * Reagiert je nach Status auf einen Tastendruck.
	 * @param keyCode Tastencode (-6 und -7 sind die Softkeys)
	 */
    public void keyPressed(int keyCode) 
	{
		// Stays 0 if getGameAction fails; 0 matches no action case, so such keys fall through to
		// each state's key-code checks or default.
		int action = 0;
		
		try	{
			action = getGameAction(keyCode) ;
		}catch(Exception e) {}

		switch (state)
		{
			case SPLASH:
			    // Cuts run's 3 second splash wait short.
			    stopSleep();
			    break;
			case MENU:
				MyMenu me = m ;
				// The options submenu, when open, takes the navigation keys instead of the main
				// menu.
				if (mOpt.isVisible()) me = mOpt ;
				switch (action)
				{
					case UP: me.previous(); break;
					case DOWN: me.next(); break;
					case FIRE: me.select(); break;						
				}				
				break ;
			case GAME:
			    if (mGame.isVisible())              
				{
				    // While the pause menu is open, keys only navigate it.
				    removePauseButton();
					switch (action)
					{
						case UP: mGame.previous(); break;
						case DOWN: mGame.next(); break;
						case FIRE: mGame.select(); break;			
					}
				} else if ((keyCode == Config.SOFTKEY1) || (keyCode == Config.SOFTKEY2)) {
				    ro.send(new byte[]{BT_MENU});
				    nextState = GAME;
	                mGame.setVisible(true);
	                super.removePauseButton();
				} else {				
				// Aiming and firing are ignored while it is the other side's turn.
				if (activeSide == LOCAL)
				{				    
		            switch (action)
					{				
					 	// On the top row, UP moves focus to the ship selector, but only if sm has
					 	// another ship to browse to.
					 	case UP: if ((pfRemote.selectedY == 0) && (sm.hasNext() || sm.hasPrevious())) // Oben angekommen: Schiffsauswahl aktivieren
				 					{
								 		sm.setActive(true);
				 						pfRemote.selectedElement.setSelected(false);
				 					}
				 					else
					 					pfRemote.up() ;
					 					break ;
					 	// DOWN while the selector has focus gives focus back to the field and its
					 	// highlighted cell.
					 	case DOWN: if (!sm.isActive()) pfRemote.down() ; 
			 						   else
					 					{ 
										 	sm.setActive(false);
			 								pfRemote.selectedElement.setSelected(true);
					 					}
			 						break ;							 					
					 	case RIGHT: if (!sm.isActive()) pfRemote.right() ; 
				 						else sm.next(); 
				 						break ;
					 	case LEFT: if (!sm.isActive()) pfRemote.left() ; else sm.previous(); break ;
				 						
				 		// Firing needs a selected cell in state 3; in two-player mode receive sets
				 		// answered cells to state 4 or 5, so the same cell cannot be fired at
				 		// twice.
				 		case FIRE:  if ((pfRemote.selectedElement.getState() == 3))  
				 					{
								 		if (mode == TWO_PLAYER) // Spieler hat geschossen, jetzt ist Remote dran
							 			{
								 	        // Three-byte packet of command, x and y; BT_WAIT holds
								 	        // until receive gets the partner's answer, and the
								 	        // shot is counted against the shareware limit only
								 	        // then.
								 	        ro.send(new byte[]{BT_SET,(byte)pfRemote.selectedX,(byte)pfRemote.selectedY});
							 				state = BT_WAIT;
							 				gameMsg = "" ;
							 			} else if ((mode == ONE_PLAYER) && !testShareware()) {
							 				
							 				tmpShip = pfRemote.fire() ; // Gibt entweder null zurueck (Wasser) oder das getroffene Schiff
							 				if (tmpShip != null)
							 				{
							 					pfRemote.selectedElement.explode();
							 					state = EXPLODE;
						 						nextState = GAME;
							 					// A hit keeps the turn with the local side.
							 					nextSide = activeSide;
							 					stopSleep();
							 					// A non-zero hitCounter means the ship can still
							 					// take hits.
							 					if (tmpShip.hitCounter != 0)							 					
							 						gameMsg = "Hit !!";							 					
							 					else // Ob das Schiff noch einmal getroffen werden kann, wissen wir aus dem Schiff. 
							 					{
							 						gameMsg = "Ship destroyed";
							 						// When the computer's last ship sinks, the game ends
							 						// after the animation with activeSide LOCAL, so
							 						// paint reports "You've won".
							 						if (smRemote.isGameOver())
							 						    nextState = GAME_OVER ;
							 					}
							 				}
							 				else
							 				{
							 					pfRemote.selectedElement.water();
							 					state = EXPLODE ;
						 						nextState = GAME;
							 					// On a miss the turn goes to the remote side after
							 					// the animation.
							 					nextSide = REMOTE ;
							 					Config.soundWater();
							 					gameMsg = "Water";
							 				}		 				
				 					}
				 					}
							 		break ;
					 	}
				}				
				}
				break ;
   		case HELP:
   		    switch (action)
   			{
   			    // UP slows the help text to a minimum of 0 and DOWN speeds it up without a limit;
   			    // any other key, including unmapped ones, returns to the menu.
   			    case UP: stHelp.speed-- ; if (stHelp.speed < 0) stHelp.speed = 0 ; break ;
   			    case DOWN: stHelp.speed++ ; break ;
                default: exchange("/titel.png",MENU); m.setVisible(true); // Jede andere Taste beendet die Hilfe
   			}
   			break ;
		case PLACE:
			if (mGame.isVisible())              
			{
				switch (action)
				{
					case UP: mGame.previous(); break;
					case DOWN: mGame.next(); break;
					case FIRE: mGame.select(); break;			
				}
			} else if (keyCode == Config.SOFTKEY2) {
			    ro.send(new byte[]{BT_MENU});
			    nextState = PLACE;
                mGame.setVisible(true);
                super.removePauseButton();
			} else	if (keyCode == Config.SOFTKEY1) {
		        // The ship still being moved is taken off, since autoPlace resumes at shipCounter
		        // and places it again together with the rest.
		        pf.removeShip(tmpShip) ;

		        pfRemote.selectedElement.select(false);
		        // Firing starts with the cursor at cell 0,0 of the target field.
		        pfRemote.selectedElement = pfRemote.getElement(0,0);
		        pfRemote.selectedElement.select(true);
		        
		        autoPlace(shipsToPlace, pf);
		        // In two-player mode only the own field is filled here.
		        if (mode == ONE_PLAYER)
		            autoPlace(shipsToPlace, pfRemote);					            
		        pfRemote.clear(3) ;
		        
	            if (mode == TWO_PLAYER)
	            {
	                // If the partner already reported BT_PLACEFINISHED, both sides are ready:
	                // BT_GAME starts the partner too. Otherwise this side waits and announces that
	                // it is done.
	                if (lastBTCommand == BT_PLACEFINISHED)
	                {
	                    state = GAME;	
	                    ro.send(new byte[]{BT_GAME});
	                    if (connectState == 2) activeSide = LOCAL;
						else activeSide = REMOTE;
	                } else {
	                    state = BT_WAIT_PLACING;
	                    ro.send(new byte[]{BT_PLACEFINISHED});
	                }
	            } else {
		                state = GAME;
	            }					
		        
		    } else if (keyCode == KEY_STAR) {pf.removeShip(tmpShip) ; tmpShip.rotate() ; try{pf.setShip(tmpShip);}catch(Exception e){pf.removeShip(tmpShip) ; tmpShip.rotate() ; try{pf.setShip(tmpShip);}catch(Exception ee){}}
			} else
				try
					{
						pf.selectedElement.select(false);
						switch(action)
						{		 
							// Each move removes the ship, shifts it one cell and sets it again; if
							// setShip throws, the catch below ends the key handling.
							case UP: pf.removeShip(tmpShip) ; tmpShip.up() ; pf.setShip(tmpShip) ; break ;
							case LEFT: pf.removeShip(tmpShip) ; tmpShip.left() ; pf.setShip(tmpShip) ; break ;
							case RIGHT: pf.removeShip(tmpShip) ; tmpShip.right() ; pf.setShip(tmpShip) ; break ;						
							case DOWN: pf.removeShip(tmpShip) ; tmpShip.down() ; pf.setShip(tmpShip) ; break ;
							// The ship is fixed only when it reports element state 1, the same
							// test autoPlace uses; it then joins sm and the next ship is started.
							case FIRE: if (tmpShip.getElementState() == 1)
								       {
						        			sm.add(tmpShip) ;
						        			pf.fixShip(tmpShip) ;
						        			placeNewShip() ;
								       }
								       break ;
						}
					}
				catch (Exception e) {}					
			break ;		
   		case SHAREWAREINFO:
   		    switch (action)
   			{
   			    // Same speed control as the help screen; other keys do nothing while the shareware
   			    // text runs.
   			    case UP: st.speed-- ; if (st.speed < 0) st.speed = 0 ; break ;
   			    case DOWN: st.speed++ ; break ;
   			}
   			break ;
   		case EXPLODE:
   		    // During the animation, keys only navigate a pause menu already open, and there is no
   		    // key here that opens it.
   		    if (mGame.isVisible())
   			{
   			    removePauseButton();
   				switch (action)
   				{
   					case UP: mGame.previous(); break;
   					case DOWN: mGame.next(); break;
   					case FIRE: mGame.select(); break;
   				}
   			}
   		    break ;
		case LOADING:
		 	break ;
		case BT_SEARCHING:
	        // Either soft key or FIRE cancels the search and returns to the menu.
	        if ((keyCode == Config.SOFTKEY1) || (keyCode == Config.SOFTKEY2) || (action == FIRE))
	        {
	            btg.stop();
	            state = MENU;
	        }
	        break;
		case BT_FAILED:
		    // Any key stops the Bluetooth controller and returns to the menu.
		    btg.stop();
		    state = MENU;
		    break;
		case BT_WAIT_PLACING:
		    if ((keyCode == Config.SOFTKEY1) || (keyCode == Config.SOFTKEY2))
		    {
		        ro.send(new byte[]{BT_MENU});
		        nextState = BT_WAIT_PLACING;
		        mGame.setVisible(true);
		        super.removePauseButton();
		    } else if (mGame.isVisible())
		        switch (action)
		        {
		            case UP: mGame.previous(); break;
		            case DOWN: mGame.next(); break;
		            case FIRE: mGame.select(); break;
		        }
	        break;
		case GAME_OVER:
			// In one-player mode any key leads back to the main menu.
			if (mode == ONE_PLAYER)
			{
				mGame.setVisible(false);	
				m.setVisible(true);
				exchange("/titel.png",MENU);

			} else {
			    // The first key shows the restart menu here and, through BT_DISPLAY_RESTART, on
			    // the partner's device as well; later keys navigate it.
			    if (!mRestart.isVisible()) {
			        mRestart.setVisible(true);
	                ro.send(new byte[]{BT_DISPLAY_RESTART});
			    } else			    
			        switch (action)
			    	{				
			    		case UP: mRestart.previous(); break;
			    		case DOWN: mRestart.next(); break;
			    		case FIRE: mRestart.select(); break;						
			    	}				
			}
			break;
        case BUY:
            // The purchase assistant gets both the raw key code and the game action.
            Game.buyer.keyPressed(keyCode,action);
            break;
		}	
		// Every key is followed by a repaint, whatever the state.
		repaint();
	}

	/**
	 * Zaehlt die Schuesse im Sharewaremodus; ist das Limit erreicht, wird die Shareware-Info angezeigt
	 */
	public boolean testShareware()
    {
        // Example: starting at 20, the 20th call brings the counter to 0, switches to
        // SHAREWAREINFO, restarts the blend and scroll, and returns true so the caller drops the
        // shot.
        if (shotCounter != -1) // -1 bedeutet: keine Begrenzung
        {
            shotCounter--;
            if (shotCounter == 0)
            {
                state = SHAREWAREINFO ;
        	    Config.soundStart();
		        st.reset() ; br.reset() ;
		        return true;
            }
        }
        return false;
    }
	
	 /**
	  * Schlaeft in Schritten von 100ms. Mit stopSleep kann das Warten
	  * vorzeitig abgebrochen werden.
	  * @param millis millisekunden wie lange geschlafen werden soll
	  */
	public void sleep(long millis)
	{
		// The flag is set at the start, so a stopSleep call made before sleep begins has no
		// effect.
		sleep = true ;		
		// Integer division: 250 ms gives 2 steps (200 ms), and anything under 100 ms gives no wait
		// at all.
		for (int i=0;i<(millis/100);i++)
			if (sleep) { try{Thread.sleep(100);}catch(InterruptedException ix){}} else break;		
	}

	
	public void stopSleep()
	{
		// Any running sleep ends at its next 100 ms check.
		sleep = false ;
	}
	
	/**
	 * Zug der KI
	 */
	public void remoteEvent()
	{
		// The AI shoots at the local field.
		tmpShip = pf.ki() ; // Gibt entweder null zurueck (Wasser) oder das getroffene Schiff
		if (tmpShip != null)
		{
			tmpShip.explode();
			state = EXPLODE;
			// On a hit activeSide stays REMOTE, so after the animation run lets the AI fire again.
			nextSide = activeSide;
			stopSleep();
 			// A GAME_OVER already queued is kept rather than replaced by GAME.
 			if (nextState != GAME_OVER) nextState = GAME;
 			// The hit that sinks the last own ship ends the game.
 			if ((tmpShip.hitCounter <= 0) && sm.isGameOver()) nextState = GAME_OVER;
		} else {		
			Config.soundWater();
			state = EXPLODE;
			nextState = GAME;
			// After an AI miss the turn goes to the local side.
			nextSide = LOCAL ;
		}
	}
	
	/** 
	 * Paintet alle Grafischen Elemente. Die Methode wird auch direkt von der lcdui API aufgerufen
	 * @param g Graphisches Objekt, fuer die Ausgabe z.B. auf dem Display
	 */
	public void paint(Graphics g)
	{	
		// startPaint liefert das Graphics-Objekt, in das gezeichnet wird;
		// stopPaint gibt das Gezeichnete aus.
		
        g = super.startPaint(g);
	
		// Without a background image nothing is drawn and stopPaint is not reached.
		if (titelImage == null) return ;
		
		// Zuerst wird das Hintergrundbild gezeichnet.
		
		g.drawImage(titelImage,0,0,Graphics.TOP|Graphics.LEFT);
		
		switch (state)
		{
			case LOADING:
	            g.setFont(Config.MENU_FONT); 
				g.setColor(0x00543F26) ;
				g.drawString("Loading..",Config.SCREENWIDTH/2,Config.GAME_MSG_Y,Graphics.TOP|Graphics.HCENTER) ;
				break ;
			case SPLASH:
				break ;			 
			case MENU:
	            g.setFont(Config.MENU_FONT); 
				// Both menus are painted; select keeps only one of them visible at a time.
				m.paint(g,Config.MAIN_MENU_Y) ;
				mOpt.paint(g,Config.MAIN_MENU_Y) ;
				break ;
			case EXPLODE:
			    // Sowohl im Explode Zustand wie auch im Normalspielzustand bleibt
			    // das Spielfeld bzw. das Pausenmenu sichtbar. 
			case GAME:
			if (mGame.isVisible())
				{
				    g.setFont(Config.MENU_FONT); 
					mGame.paint(g,Config.GAME_MENU_Y) ;
				} else {
					sm.paint(g,Config.SHIP_BASELINE) ;					
					g.setColor(0x00543F26);
		            g.setFont(Config.MENU_FONT); 
					
					// During the opponent's turn the own field is shown, so the player sees
					// incoming shots.
					if (activeSide == REMOTE)
					{ 	
					    if (mode == ONE_PLAYER)				        
					        g.drawString("Computers Turn",Config.SCREENWIDTH/2,Config.GAME_MSG_Y,Graphics.TOP|Graphics.HCENTER);
					    else
					        g.drawString("Remotes Turn",Config.SCREENWIDTH/2,Config.GAME_MSG_Y,Graphics.TOP|Graphics.HCENTER);
						pf.paint(g,Config.PLAYFIELD_X,Config.PLAYFIELD_Y);
					} else {
						if (gameMsg != "")
							g.drawString(gameMsg,Config.SCREENWIDTH/2,Config.GAME_MSG_Y,Graphics.TOP|Graphics.HCENTER) ;
						else
						{
						    g.drawString("Your Turn",Config.SCREENWIDTH/2,Config.GAME_MSG_Y,Graphics.TOP|Graphics.HCENTER);
						}
						pfRemote.paint(g,Config.PLAYFIELD_X,Config.PLAYFIELD_Y);
					}       
					// The arrows show whether the ship selector can move right or left.
					if (sm.isActive())	
					{
						if (sm.hasNext())
							g.drawImage(rightImage,Config.SCREENWIDTH,Config.SHIP_BASELINE,Graphics.RIGHT|Graphics.BOTTOM);
						if (sm.hasPrevious())						
							g.drawImage(leftImage,0,Config.SHIP_BASELINE,Graphics.LEFT|Graphics.BOTTOM);				    	
					}
				}
				break ;
			case BT_WAIT_PLACING:
			    if (mGame.isVisible())	          
                {
	                mGame.paint(g,Config.GAME_MENU_Y) ;
	                break;
                }
			    pfRemote.paint(g,Config.PLAYFIELD_X,Config.PLAYFIELD_Y);
	            sm.paint(g,Config.SHIP_BASELINE) ;	         
	            g.setFont(Config.MENU_FONT);
	            g.setColor(0x00543F26) ;
	            g.drawString("Waiting for remote..",Config.SCREENWIDTH/2,Config.GAME_MSG_Y,Graphics.TOP|Graphics.HCENTER);
			    break;
			case GAME_OVER:
				{
					g.setColor(0x00543F26) ;
					g.drawString("Game Over",Config.SCREENWIDTH/2,Config.GAME_MSG_Y,Graphics.TOP|Graphics.HCENTER) ;

					// After the last hit activeSide tells which side won: REMOTE shows the own
					// field, LOCAL the opponent's.
					if (activeSide == REMOTE)
						pf.paint(g,Config.PLAYFIELD_X,Config.PLAYFIELD_Y);
					else
						pfRemote.paint(g,Config.PLAYFIELD_X,Config.PLAYFIELD_Y);

					sm.paint(g,Config.SHIP_BASELINE) ;	         
					br.paint(g);
					// The result text and the restart menu appear only once the blend effect has
					// finished.
					if (br.isFinished())
					{
						g.setColor(0x0040) ;
						if (mRestart.isVisible())
						{
						    mRestart.paint(g,Config.GAME_MENU_Y) ;	
						} else {						    							
    						if (activeSide == REMOTE)
    						{
    		                    if (mode == ONE_PLAYER)  
    								g.drawString("Computer wins",Config.SCREENWIDTH/2,Config.SCREENHEIGHT-pf.height + pf.height/2,Graphics.TOP|Graphics.HCENTER) ;
    		                    else
    		                        g.drawString("You've lost",Config.SCREENWIDTH/2,Config.SCREENHEIGHT-pf.height + pf.height/2,Graphics.TOP|Graphics.HCENTER) ;	
    						}
    						else
    							g.drawString("You've won",Config.SCREENWIDTH/2,Config.SCREENHEIGHT-pf.height + pf.height/2,Graphics.TOP|Graphics.HCENTER) ;
						}
					}
				}
				break ;
			case SHAREWAREINFO:
				sm.paint(g,Config.SHIP_BASELINE) ;	         
	            g.setFont(Config.MENU_FONT);
				g.setColor(0x0040) ;
				g.drawString("Shareware Limit",Config.SCREENWIDTH/2,Config.GAME_MSG_Y,Graphics.TOP|Graphics.HCENTER) ;
				// The field is centered horizontally and aligned with the bottom edge of the
				// screen.
				pfRemote.paint(g,(Config.SCREENWIDTH - pf.width)/2,(Config.SCREENHEIGHT - pf.height));
				br.paint(g);
				if (br.isFinished())
				{
				    // The clip keeps the scrolling shareware text inside the playfield area.
				    g.setClip((Config.SCREENWIDTH - pf.width)/2,(Config.SCREENHEIGHT-pf.height),pf.width,pf.height);
				    g.setFont(Config.MENU_FONT); 
				    g.setColor(0x00FFFFFF);
					st.paint(g);						
				}
				break ;
			case PLACE:
			    if (mGame.isVisible())	          
				{
	                g.setFont(Config.MENU_FONT);
                	mGame.paint(g,Config.GAME_MENU_Y) ;
					break ;
				}
					
				pf.paint(g,Config.PLAYFIELD_X,Config.PLAYFIELD_Y);
				tmpShip.paint(g,0,Config.SHIP_BASELINE) ;
				g.setFont(Config.MENU_FONT); 
				g.setColor(0x00543F26) ;
				g.drawString("Place Ship",Config.SCREENWIDTH/2,Config.GAME_MSG_Y,Graphics.TOP|Graphics.HCENTER) ;
				break ;
           case HELP:
                g.setFont(Config.MENU_FONT);
                g.setColor(0x00543F26) ;   		    
                // The full clip is set for the title first, then narrowed below to the band from
                // HELP_Y down, matching stHelp's height.
                g.setClip(0,0,Config.SCREENWIDTH,Config.SCREENHEIGHT) ;
                g.drawString("Help",Config.SCREENWIDTH/2,Config.GAME_MSG_Y,Graphics.TOP|Graphics.HCENTER) ;               
                g.setColor(0x00FFFFFF) ;
	            // Text darstellen
    		    g.setClip(0,Config.HELP_Y,Config.SCREENWIDTH,Config.SCREENHEIGHT-Config.HELP_Y) ;            
	            stHelp.paint(g);
	            break;
			case BT_SEARCHING:
	            g.setFont(Config.MENU_FONT);
				g.setColor(0x00543F26) ;
				g.drawString("Two Players",Config.SCREENWIDTH/2,Config.GAME_MSG_Y,Graphics.TOP|Graphics.HCENTER) ;
				g.setColor(0x0040) ;
				g.drawString("Searching..",Config.SCREENWIDTH/2,30,Graphics.TOP | Graphics.HCENTER) ;

				g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
				g.drawString(BTInfoMsg,Config.SCREENWIDTH/2,30 + Config.MENU_FONT.getHeight(),Graphics.TOP | Graphics.HCENTER) ;
				
				// Ladebalken fuer Die Suche
				int w =	g.getFont().stringWidth("Searching..");
				int h = g.getFont().getHeight()/2;
				g.setColor(0x00000000);
				g.drawRect(Config.SCREENWIDTH/2 - w/2 - 1,30 + 2*Config.MENU_FONT.getHeight()-1,w+1,h+1);
				g.setColor(0x00FF0000);
				// Multiplying before dividing keeps precision: with w = 60 and percent = 50, the
				// fill is 3000/200 = 15 pixels.
				g.fillRect(Config.SCREENWIDTH/2 - w/2,30 + 2*Config.MENU_FONT.getHeight(),w*percent/200,h);
				break;
			case BT_FAILED:
	            g.setFont(Config.MENU_FONT);
				g.drawString("Two Players",Config.SCREENWIDTH/2,Config.GAME_MSG_Y,Graphics.TOP|Graphics.HCENTER) ;
			    g.setColor(0x00543F26) ;
				g.drawString(BTResultMsg,Config.SCREENWIDTH/2,30,Graphics.TOP|Graphics.HCENTER) ;
				break;
			case BUY:
			    // Ueberschrift im oberen Bereich
	            g.setFont(Config.MENU_FONT);
			    g.setColor(0x00543F26) ;
				g.drawString("Buy",Config.SCREENWIDTH/2,Config.GAME_MSG_Y,Graphics.TOP|Graphics.HCENTER) ;
			    g.setColor(0x00FFFFFF) ;
			    Game.buyer.paint(g);
				break;
			case BT_WAIT:
			    g.setColor(0x00543F26) ;
	            g.setFont(Config.MENU_FONT);
			    g.drawString("waiting",Config.SCREENWIDTH/2,Config.GAME_MSG_Y,Graphics.TOP|Graphics.HCENTER) ;
               	pfRemote.paint(g,Config.PLAYFIELD_X,Config.PLAYFIELD_Y);
	            sm.paint(g,Config.SHIP_BASELINE) ;
			    break;
		}
		// startPaint and stopPaint wrap every successful paint.
		super.stopPaint(g);
	}

	/**
	 * Startet ein neues Spiel
	 */
	public void startNewGame(int[] ships)
	{
		// nextState 0 matches none of the state constants, so no stale state survives into the new
		// game.
		state = PLACE ;
		nextState = 0 ;
		activeSide = LOCAL ;

		mGame.setVisible(false);
		mRestart.setVisible(false);
		
		// Left soft key label; keyPressed handles it in PLACE as place-all.
		super.addPauseButton("Place All");
		
		shipsToPlace = ships;
		shipCounter = 0 ;	

		// Each new game restores the 20-shot shareware budget.
		shotCounter = 20;
		
		gameMsg = "" ;
        pf.removeShips() ;
        pfRemote.removeShips() ;			    		
		// No target cell is highlighted until placing is finished.
		pfRemote.selectedElement.selected = false ;
		sm.removeAll();
		smRemote.removeAll();
		
		// The first ship starts at 0,0; if it cannot be set, the error is ignored.
		tmpShip = new Ship(0,0,ships[0]) ; // Erstes Schiff starten
        br.reset() ;
        try {pf.setShip(tmpShip);}catch(Exception e){}
        
		pf.selectedElement.select(false);
		// Also called from connected, so the loop is running when the game starts.
		startThread();
 		
    }

	public void autoPlace(int[] types,PlayField field)
    {
        int ix,iy,ir;
        int ii=0;
        // On the own field, placing resumes at shipCounter so the ships fixed by hand are kept;
        // any other field is filled from index 0.
        if (field == pf) ii = shipCounter;
        for (int i = ii;i<types.length;i++)
        { 
    		// The unsigned shift clears the sign bit, so % 9 gives a column and row from 0 to 8
    		// even for negative random values.
    		ix = (random.nextInt()>>>1) % 9;
            iy = (random.nextInt()>>>1) % 9;
            // A value from 0 to 99 below 50 rotates the ship, a 50 % chance.
            ir = (random.nextInt()>>>1) % 100;
            tmpShip = new Ship(ix,iy,types[i]) ;
            if (ir < 50) tmpShip.rotate();
            try {                                
                field.setShip(tmpShip);
                // A ship failing the state 1 test or throwing is removed and its index retried
                // through i--, with no attempt limit, until every ship is placed.
                if (tmpShip.getElementState() == 1)
                {
                    // Fixed ships are recorded in sm or smRemote depending on which field was
                    // filled.
                    if (field == pf) sm.add(tmpShip) ; else	smRemote.add(tmpShip) ;
                    field.fixShip(tmpShip) ;
                } else {  
                    field.removeShip(tmpShip) ;
                    i--;                    
                }
            } catch(Exception e2){field.removeShip(tmpShip) ; i--;}           
         }               
    } 
	
	/**
	 * Nachdem ein Schiff fix gesetzt wurde, starten wir das naechste neue Schiff
	 * und legen es auf das Spielfeld.
	 */
	public void placeNewShip()		
	{
		// Neues Schiff erzeugen und Reaktion einleiten.
    	shipCounter++;
    	// Example: with allShips, fixing the eighth ship brings shipCounter to 8 and ends placing.
    	if (shipCounter >= shipsToPlace.length) 
    	{
    		// Wir sind mit plazieren fertig, jetzt muss noch der Remote ran.
    
    		// Einfuellen in die Felder und gleich damit Fertigplazieren
    		autoPlace(shipsToPlace, pfRemote);
    		pfRemote.clear(3) ;
    		if (mode == TWO_PLAYER)
            {
                // Same hand-off as place-all in keyPressed: start at once if the partner is ready,
                // otherwise wait and announce.
                if (lastBTCommand == BT_PLACEFINISHED)
                {
                    // Nachricht an die andere Seite, dass das Spiel startet
                    state = GAME;	
                    ro.send(new byte[]{BT_GAME});
                    if (connectState == 2) activeSide = LOCAL;
                    else activeSide = REMOTE;
                } else {
                    state = BT_WAIT_PLACING;
                    ro.send(new byte[]{BT_PLACEFINISHED});
                }
            } else {
                state = GAME;
            }
    	} else {
    		// Each new ship starts at cell 0,0 of the own field.
    		tmpShip = new Ship(0,0,shipsToPlace[shipCounter]) ;
    		try {pf.setShip(tmpShip);
                Config.soundSelect();
    		} catch (Exception e) {}
    	}
	}
	
	public void select(MenuItem2 mi)
	{
		Config.soundSelect();
	
		// Der Menupunkt wird uebergeben und nun der Spielwechsel herbeigefuehrt
		
		if (mi == start1Item)
		{
            // Loads the game background, then startNewGame moves the state on from LOADING to
            // PLACE; mode must be set before the game starts.
            exchange("/bg.png",LOADING);
            mode = ONE_PLAYER;
		    startNewGame(allShips) ;
		    m.setVisible(false);
		    Config.soundStart();
		} else if (mi == buyItem) {
		    exchange("/help.png",BUY);
		} else if (mi == sendItem) {
		    // Switches the display to Game.form, away from this canvas.
		    Game.display.setCurrent(Game.form);
		} else if (mi == start2Item) {
		    // Bluetooth Verbindung aufbauen
		    connectState = 0;
		    // The BTGame instance is created once and reused for later searches; its results
		    // arrive in connected, info, error, noDeviceFound and noServiceFound.
		    if (btg == null) btg = new BTGame("BT-BATTLE");
		    state = BT_SEARCHING;
		    percent = 0;
		    btg.setListener(this);
		} else if (mi == helpItem) {		    
		    // The help text starts from the top each time it is opened.
		    stHelp.reset() ;
		    startThread();
		    exchange("/help.png",HELP);
		} else if (mi == exitItem) {
			Config.stopAllSounds();
			Game.quitApp();			
		} else if (mi == contItem) {
			// Resumes the partner and restores the state that was interrupted, which was stored in
			// nextState when the pause began.
			ro.send(new byte[]{BT_CONT});
			
			state = nextState ;
			mGame.setVisible(false) ;
			super.addPauseButton("Pause");
		} else if (mi == backItem) { 
			// Leaving a paused game ends it on both devices; in two-player mode the link and the
			// controller are stopped.
			ro.send(new byte[]{BT_EXIT});
			mGame.setVisible(false) ;
			if (mode == TWO_PLAYER) { 
			    ro.stop();
			    btg.stop();
			}
			m.setVisible(true) ;
    		exchange("/titel.png",MENU);
		} else if (mi == optionen) {
			m.setVisible(false) ;
			mOpt.setVisible(true) ;
			mOpt.setSelectedItem(0) ;	    	
		} else if (mi == backOptItem) {
    		m.setVisible(true) ;
    		mOpt.setVisible(false) ;	    					
		} else if (mi == vibItem) {
			// Toggles the option and updates the label shown in both options and pause menus.
			vibOption = !vibOption ;
			if (vibOption) vibItem.text = "Vibration [on]" ; else vibItem.text = "Vibration [off]" ;
		} else if (mi == soundItem) {
			soundOption = !soundOption ;
			if (soundOption)	
			{
				soundItem.text = "Sound [on]" ;
				// Turning sound back on restarts the title sound.
				Config.startSoundTitel();
			} else {
				soundItem.text = "Sound [off]" ;
				Config.stopAllSounds();
			}
        } else if (mi == newGameItem) {
            // The partner restarts as well through BT_RESTART.
            ro.send(new byte[]{BT_RESTART});
            mRestart.setVisible(false); 
            startNewGame(allShips);        
        } else if (mi == newGameBackItem) {
            ro.send(new byte[]{BT_EXIT});
            mRestart.setVisible(false);
            // Waits up to 300 ms, unless stopSleep cuts it short, after sending BT_EXIT and before
            // stopping the link.
            sleep(300);
            if (mode == TWO_PLAYER) { 
                ro.stop();
                btg.stop();
            }
            exchange("/titel.png",MENU);
        }  
	}

 	/**
 	 * Required by RasterListener; paint checks br.isFinished instead.
 	 */
 	public void rasterFinished(BlendRaster raster) 
	{
	}
 	
 	/**
 	 *  ScrollText Ereignis, wird ausgeloest, wenn der Scrolltext fertig gespielt wurde
 	 */
	public void scrollFinished(ScrollText st) 
    {
		// Both scroll texts report here, so the end of either the help or the shareware text
		// returns to the main menu and, in two-player mode, closes the link.
		mGame.setVisible(false) ;
		m.setVisible(true) ;
		exchange("/titel.png",MENU);
		
		if (mode == TWO_PLAYER) { 
            ro.stop();
            btg.stop();
        }
	}

	public void animationFinished() {
	    // Applies what the shot handling queued; clearing gameMsg when the turn passes makes paint
	    // show "Your Turn" when it comes back.
	    state = nextState ; 
	    activeSide = nextSide ;
	    if (nextSide == REMOTE) gameMsg = "" ;		
	}

	private void exchange(String name,int nstate)
	{
		boolean running = false;
		// Side effect: nextState is overwritten with the target state.
		nextState = nstate ;
		// The loop is paused during the load and restarted at the end only if it was running
		// before.
		if (runner != null) { running = true; stopThread();}
		state = LOADING ;
		repaint();
		// serviceRepaints forces the loading screen to be drawn before the old image is released
		// and the new one loaded.
		serviceRepaints();
       	titelImage = null;
       	Config.gc() ;
       	try	{
       		// If loading fails, titelImage stays null and paint draws nothing until another image
       		// is loaded.
       		titelImage = Image.createImage(name);
       	} catch (IOException iox) {
       		iox.printStackTrace();
       	}		
       	// The target state is set only after the image is in place.
       	state = nstate;
		if (running) startThread();
	}

    public void connected(L2CAPConnection connection, int state) {
        connectState = state;
        Config.soundStart();
        if (connectState == 2) { /* Ich beginne! */ }
        mode = TWO_PLAYER ;
        // The link must be running with this as listener before placing starts, so placing
        // messages can reach the partner.
        ro.start(connection,this);
        exchange("/bg.png",PLACE);
        startNewGame(allShips);
    }

    public void info(String msg) {
        BTInfoMsg = msg;
        // The status line is repainted at once, not at the next loop pass.
        repaint();serviceRepaints();
    }

    public void error(String msg) {        	
    	// Skipped in BT_FAILED; otherwise the alert stays until dismissed, then this canvas
    	// returns, already switched to the menu.
    	if (state != BT_FAILED) {
    		Alert alert = new Alert("Error",msg,null,AlertType.ERROR);
    		alert.setTimeout(Alert.FOREVER);
    		Game.display.setCurrent(alert,this);    	
    		exchange("/titel.png",MENU);	    		
    	}
    }

    public void noDeviceFound() {
        BTInfoMsg = "No BT device";
        repaint();serviceRepaints();
    }

    public void noServiceFound() {
        BTInfoMsg = "No service found";
        repaint();serviceRepaints();
    }

    public void receive(byte[] data, int length) {
    	// Testausgaben
    	System.out.print("Receive ->");
    	// Empty packets and lengths beyond the array are dropped.
    	if (data == null || length < 1 || length > data.length)
    		return;
    	// Every accepted packet but a pause and its end overwrites lastBTCommand, so the placing
    	// code sees BT_PLACEFINISHED if the partner finished placing before local placing ended.
    	if ((data[0] != BT_MENU) && (data[0] != BT_CONT)) lastBTCommand = data[0];
    	for (int i=0;i<length;i++)
    		System.out.print("["+data[i]+"] ");    	
    	
        // Only the first byte picks the command; only BT_SET reads more.
        switch(data[0]) {
        	 case BT_MENU:
        	    // Continue brings back the interrupted state, as on the pausing side; during an
        	    // animation nextState already holds the state that follows it.
        	    if (state != EXPLODE) nextState = state;
        	    mGame.setVisible(true);
                super.removePauseButton();
        		break;
        	 // The partner's game ended, so the restart menu appears here too.
        	 case BT_DISPLAY_RESTART:
                 mRestart.setVisible(true);
                 break;
        	 case BT_CONT:
        		// The partner resumed; the local state was left unchanged during the pause.
        		mGame.setVisible(false);
        		super.addPauseButton("Pause");        		
        		break;
        	 case BT_EXIT: // Spiel beendet, ins Hauptmenu springen, Verbindung Beenden
                 mRestart.setVisible(false);
       			 mGame.setVisible(false);
       			 // The partner left: the link and controller are stopped and the main menu shown.
       			 ro.stop();
       			 btg.stop();
       			 exchange("/titel.png",MENU);
        		 break;
        	 case BT_RESTART: 
                 // The partner chose New Game; both sides start placing again.
                 mRestart.setVisible(false); 
                 startNewGame(allShips);
                 break;
        	 case BT_SET: // Remote hat auf uns geschossen
        	        // A shot needs the command plus x and y; shorter packets are ignored.
        	        if (length < 3)
        	            break;
        	        // Coordinates outside the field are ignored without an answer.
        	        try {
         			    pf.setSelectedElement(data[1],data[2]) ;
        	        } catch (ArrayIndexOutOfBoundsException e) {
        	            break;
        	        }
         			pf.selectedElement.selected = false ;
                    tmpShip = pf.fire();
                    // On a hit activeSide stays REMOTE, so the partner keeps firing after the
                    // animation; the reply tells them hit, sink or won.
                    if (tmpShip != null)
                    {
                    	tmpShip.explode();
                    	Config.vibrate(200);
                    	state = EXPLODE ;
                    	nextSide = activeSide ;
                    	stopSleep();
                    	if (tmpShip.hitCounter <= 0) // Zerstoert, Spiel vorbei?
                    	{
                    	    // Losing the last ship ends the game here with activeSide REMOTE, so
                    	    // paint shows "You've lost", and BT_WON tells the partner.
                    	    if (sm.isGameOver())
                    	    {
                    	        nextState = GAME_OVER;
                    	        ro.send(new byte[]{BT_WON});
                    	    } else {
                    	        nextState = GAME;
                    	        ro.send(new byte[]{BT_SINK});
                    	    }
                        } else {
                        	nextState = GAME;
                        	ro.send(new byte[]{BT_HIT});
                        }
                     } else { 
                     	// A miss is answered with water, and the turn passes to the local side
                     	// after the animation.
                     	pf.selectedElement.water();
                     	ro.send(new byte[]{BT_HIT_WATER});
                     	state = EXPLODE ;
                     	nextState = GAME;
                    	nextSide = LOCAL ;
                     }
                    break;        	            	
         case BT_HIT_WATER: // Unser Schuss ging ins Wasser
        	 // The shot is counted when its answer arrives; if it hits the limit, state becomes
        	 // SHAREWAREINFO and the answer is not shown.
        	 if (!testShareware())	// Abfragen ob wir im Sharewaremodus sind
         	{
         		Config.soundWater();
         		gameMsg = "Water";
	        	pfRemote.selectedElement.water();
	        	// Marking the cell with state 5 keeps FIRE, which needs state 3, from selecting it
	        	// again.
	        	pfRemote.selectedElement.setState(5);        
	        	nextSide = REMOTE ;
	        	state = EXPLODE ;
	        	nextState = GAME;     
         	}
         	break ;         	
         
         case BT_GAME: // Beide Seiten haben plaziert, das Spiel beginnt
        	state = GAME;	
            // Both devices apply the same rule, so the side whose connectState is 2 fires first.
            if (connectState == 2) activeSide = LOCAL;
            else activeSide = REMOTE;
        	break;
         case BT_HIT:
        	 if (!testShareware()) // Abfragen ob wir im Sharewaremodus sind
         	{	
	        	// A hit keeps the turn with the local side.
	        	gameMsg = "Hit !!";
	        	pfRemote.selectedElement.setState(4);
	        	pfRemote.selectedElement.explode() ;	        	
	        	nextState = GAME;
	        	state = EXPLODE ;
	        	nextSide = LOCAL ;
         	}
        	break;
         case BT_SINK:
        	 if (!testShareware()) // Abfragen ob wir im Sharewaremodus sind
         	{	           	
	        	// Same handling as a hit apart from the message.
	        	gameMsg = "Ship destroyed";
	        	pfRemote.selectedElement.setState(4);
	        	pfRemote.selectedElement.explode() ;	        	
	        	nextState = GAME;
	        	state = EXPLODE ;
	        	nextSide = LOCAL ;
         	}
             break;   
         case BT_WON:
             // The partner lost their last ship; activeSide is still LOCAL from this side's shot,
             // so paint shows "You've won".
             state = GAME_OVER ;
        	 break;
        }
    }

    public void remoteError(String msg) {
    	// A link error shows an alert that stays until dismissed and returns to the main menu.
    	Alert alert = new Alert("Remote Error:",msg,null,AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		Game.display.setCurrent(alert,this);    	
		exchange("/titel.png",MENU);
    }

    public void buyFinished(int state) {
        // Result codes from the buyer: 1 needs nothing, 2 calls Config.noBuy, 3 returns to the
        // menu, 4 quits, and any other value is ignored.
        if (state == 1) ; // Alles ist geregelt
        else if (state == 3) exchange("/titel.png",MENU);
        else if (state == 2) Config.noBuy();
        else if (state == 4) Game.quitApp();
    }
}
