package de.tuttas.GameAPI;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The buy screen: tells how to buy the game by SMS and lets softKey1 open the shop (answer 2)
 * and softKey2 go back (answer 3). This plain Buyer cannot send messages: sendSMS answers 2.
 * Nothing here registers the game.
 */
public class Buyer
{
	String name;
	String smsText;
	int softKey1;
	int softKey2;
	int y;
	Canvas canvas;
	BuyerListener listener;

	public Buyer(String name, String smsText, int softKey1, int softKey2, int y, Canvas canvas)
	{
		this.name = name;
		this.smsText = smsText;
		this.softKey1 = softKey1;
		this.softKey2 = softKey2;
		this.y = y;
		this.canvas = canvas;
	}

	/**
	 * Probes for the Wireless Messaging API by class name.
	 */
	public static boolean isWMAPresent()
	{
		try
		{
			// Only a class lookup; no connection is opened.
			Class.forName("javax.wireless.messaging.MessageConnection");
			return true;
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
	}

	public void setListener(BuyerListener listener)
	{
		this.listener = listener;
	}

	public void paint(Graphics g)
	{
		// One line per entry, going down from y by the font height.
		String[] lines = {"Full " + name + ",", "no 20 shot limit:", "SMS \"" + smsText + "\"", "or visit the shop.", "Left key: shop", "Right key: back"};
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		int lineY = y;
		for (int i = 0; i < lines.length; i++)
		{
			// Centred on the canvas width.
			g.drawString(lines[i], canvas.getWidth() / 2, lineY, Graphics.TOP | Graphics.HCENTER);
			lineY += g.getFont().getHeight();
		}
	}

	public void keyPressed(int keyCode, int gameAction)
	{
		// Other keys are ignored. listener must be set before a soft key arrives.
		if (keyCode == softKey1)
			listener.buyFinished(2);
		else if (keyCode == softKey2)
			listener.buyFinished(3);
	}

	public void sendSMS(String number, String text)
	{
		listener.buyFinished(2);
	}
}
