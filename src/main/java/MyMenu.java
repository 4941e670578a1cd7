/*
 * Draws a menu as a three-line scroller under its title: the item before the selection in small
 * grey text, the selected item in medium bold, and the next item in small grey, all centred on the
 * clip width.
 */
import de.tuttas.GameAPI.Menu2;
import de.tuttas.GameAPI.MenuItem2;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MyMenu extends Menu2
{

	public MyMenu(String name)
	{
		super(name);
	}
	/**
	 * Left empty, so the menu is drawn only by the two-argument paint.
	 */
	public void paint(Graphics g)
	{
	}
	public void paint(Graphics g, int startY)
	{
        if (!isVisible())
            return;

        MenuItem2 tmpItem;
		int x =g.getClipWidth()/2,y=0;
		// Starts one before the selection, and the null check below lets the first item be drawn
		// with no item above it.
		int i=getSelectedIndex()-1;
		
		g.setFont(Config.MENU_FONT);
        g.setColor(0x543F26);
        g.drawString(name, x, Config.GAME_MSG_Y, Graphics.TOP|Graphics.HCENTER);
		
		y=startY;
		
		// previous Element
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(0x333333);
		tmpItem=getItem(i);
		if (tmpItem!=null)
			tmpItem.paint(g, x, y, Graphics.TOP|Graphics.HCENTER);
		// y moves down even when there is no previous item, so the selected line keeps a fixed
		// position.
		y+=g.getFont().getHeight();
		
		// selected Element
		g.setColor(0x40);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
		
		i++;
		getItem(i).paint(g, x, y, Graphics.TOP|Graphics.HCENTER);
		y+=g.getFont().getHeight();

		// next Element
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(0x333333);
		i++;
		tmpItem=getItem(i);
		if (tmpItem!=null)
			tmpItem.paint(g, x, y, Graphics.TOP|Graphics.HCENTER);

	}

}
