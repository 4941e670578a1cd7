import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class ConfigSound extends ConfigGeneric
{
	static Player actualPlayer;
	static String actualSoundName;
	
	static ConfigSound instance;
	
	public static final boolean hasVib = true;
	
	public ConfigSound()
	{
		ConfigSound.instance = this;
	}
	
	/**
	 * Does nothing while there is no player, since actualPlayer is only set in playSound.
	 */
	public static void stopAllSounds()
	{
		try
		{
			if (actualPlayer != null) actualPlayer.stop();
		}
		catch (MediaException e)
		{
		}
	}
	
	public static void soundSelect()
	{
		playSound("/select.mid", "audio/midi", 1);
	}

	public static void soundStart()
	{
		playSound("/start.mid", "audio/midi", 1);
	}

	public static void soundWater()
	{
		playSound("/water.mid", "audio/midi", 1);
	}
	
	public static void soundExplode()
	{
		playSound("/explo.mid", "audio/midi", 1);
	}

	public static void vibrate(int duration)
	{
		if (Displayable.vibOption)
			Game.display.vibrate(duration);
	}
	
	public static void startSoundTitel()
	{
	}
	
	/** erzeuge einen player und lade gleichzeitig den sound
	 * 
	 *
	 * @return Player Instanz
	 */

	private static Player createSound(String name, String type, int loop)
	{
		try {
			// stream öffnen
			InputStream stream = instance.getClass()
					.getResourceAsStream(name);
			// Player erzeugen
			Player p = Manager.createPlayer(stream, type);
			// Player realisieren
			p.realize();
			// Anzahl der Wiederholungen setzen
			p.setLoopCount(loop);
			return p;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// spiele den Sound mit diesem Namen
	public static void playSound(String soundname, String type, int loop) {
		// sound eingeschaltet?
		if (!Displayable.soundOption)
			return;
		// spiele sound
		try {
			// alten player freigeben, wenn ein anderer sound gewünscht ist
			if ((actualPlayer!=null) && (actualSoundName.compareTo(soundname)!=0))
			{
				actualPlayer.close();
				actualPlayer=createSound(soundname, type, loop);
				actualSoundName=soundname;
			}
			
			// Also runs when createSound above returned null, retrying creation once; after a
			// second null the sound is not played.
			if (actualPlayer==null)
			{
				actualPlayer=createSound(soundname, type, loop);
				actualSoundName=soundname;
				if (actualPlayer==null) return;
			}
			// laufenden player stoppen und zurücksetzen
			if (actualPlayer.getState() == Player.STARTED) {
				actualPlayer.stop();
				actualPlayer.setMediaTime(0);
			}
			actualPlayer.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

}
