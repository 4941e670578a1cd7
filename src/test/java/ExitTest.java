import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest
{
	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		Displayable d = Phone.startAtMenu();
		Phone.choose(d, d.m, d.exitItem);
		assertNull(Game.instance);
	}
}
