/*
 * Stand-in SMS centre, not part of the game: MicroEmulator's own sms connection sends nothing.
 * This one takes each text message the game sends and records its address and text as a line
 * on standard output and, when the system property sms.log names a file, as a line in it.
 * It receives no messages.
 */
package org.microemu.cldc.sms;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection
{
	String address;

	public javax.microedition.io.Connection open(String name) throws IOException
	{
		address = name;
		return this;
	}

	public Message newMessage(String type)
	{
		return newMessage(type, address);
	}

	public Message newMessage(String type, String address)
	{
		// JSR 120 allows binary messages, but this stub refuses them.
		if (!TEXT_MESSAGE.equals(type))
			throw new IllegalArgumentException("only text messages: " + type);
		return new Text(address);
	}

	public void send(Message message) throws IOException
	{
		String line = "SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText();
		System.out.println(line);
		String log = System.getProperty("sms.log");
		if (log != null)
		{
			FileWriter out = new FileWriter(log, true);
			out.write(line + "\n");
			out.close();
		}
	}

	/**
	 * JSR 120's receive blocks until a message arrives, but this stub throws at once.
	 */
	public Message receive() throws IOException
	{
		throw new InterruptedIOException("this SMS centre receives no messages");
	}

	public void setMessageListener(MessageListener listener) throws IOException
	{
		throw new IOException("this SMS centre receives no messages");
	}

	public int numberOfSegments(Message message)
	{
		int length = ((TextMessage) message).getPayloadText().length();
		return (length <= 160) ? 1 : (length + 152) / 153;
	}

	public void close()
	{
	}

	static class Text implements TextMessage
	{
		String address;
		String text;

		Text(String address)
		{
			this.address = address;
		}

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}

		public Date getTimestamp()
		{
			return null;
		}

		public String getPayloadText()
		{
			return text;
		}

		public void setPayloadText(String text)
		{
			this.text = text;
		}
	}
}
