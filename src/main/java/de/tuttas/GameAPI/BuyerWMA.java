package de.tuttas.GameAPI;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * A Buyer that sends its text messages through the Wireless Messaging API.
 */
public class BuyerWMA extends Buyer
{
	public BuyerWMA(String name, String smsText, int softKey1, int softKey2, int y, Canvas canvas)
	{
		super(name, smsText, softKey1, softKey2, y, canvas);
	}

	/**
	 * Sends text to number; answers 1 when the message went out, 2 when sending failed.
	 */
	public void sendSMS(String number, String text)
	{
		// Stays 1 only if opening, building and sending all succeed.
		int code = 1;
		try
		{
			MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
			try
			{
				TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
				message.setPayloadText(text);
				connection.send(message);
			}
			finally
			{
				// Closed even when newMessage or send throws.
				connection.close();
			}
		}
		catch (Exception e)
		{
			// Covers a failing open, a failing send and a failing cast alike.
			code = 2;
		}
		// The listener is told in every case, after the connection is closed.
		listener.buyFinished(code);
	}
}
