import javax.microedition.lcdui.Canvas;

/**
 * The other phone of TwoPlayerTest, run in its own JVM: chooses Two Players, places its ships
 * at once and shoots, cell by cell, whenever it is its turn. Ends after some minutes.
 */
public class SecondPhone
{
	public static void main(String[] args) throws Exception
	{
		Displayable d = Phone.startAtMenu();
		Phone.choose(d, d.m, d.start2Item);
		int shots = 0;
		// 1500 rounds of 100 ms, about two and a half minutes in all.
		for (int i = 0; i < 1500; i++)
		{
			Thread.sleep(100);
			// Does not press the soft key while the pause menu is open.
			if ((d.state == Displayable.PLACE) && (d.tmpShip != null) && !d.mGame.isVisible())
				d.keyPressed(Config.SOFTKEY1);
			if ((d.state == Displayable.GAME) && (d.activeSide == Displayable.LOCAL))
			{
				// Walks the field row by row: shot n goes to column n mod CELLS of row n / CELLS.
				d.pfRemote.setSelectedElement(shots % PlayField.CELLS, shots / PlayField.CELLS);
				Phone.press(d, Canvas.FIRE);
				shots++;
			}
			if (d.state == Displayable.EXPLODE)
				Phone.paint(d);
		}
		System.exit(0);
	}
}
