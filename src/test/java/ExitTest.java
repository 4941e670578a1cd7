import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest
{
	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		Displayable d = Phone.startAtMenu();
		// A sound in a format the phone cannot play is skipped, and EXIT still stops the sounds.
		Config.playSound("/select.mid", "audio/amr", 1);
		Phone.choose(d, d.m, d.exitItem);
		// Game.instance is null once EXIT has ended the MIDlet.
		assertNull(Game.instance);
	}
}
