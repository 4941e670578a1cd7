import java.io.IOException;

import javax.bluetooth.L2CAPConnection;

/**
 * Sends and receives the game's packets over one L2CAP connection. Received packets of up to
 * size bytes are handed to the listener from the object's own thread; a failure while connected
 * is reported as remoteError, a stop is not.
 */
public class RemoteObject implements Runnable
{
	int size;
	L2CAPConnection connection;
	RemoteObjectListener listener;

	public RemoteObject(int size)
	{
		this.size = size;
	}

	public void start(L2CAPConnection connection, RemoteObjectListener listener)
	{
		this.connection = connection;
		this.listener = listener;
		new Thread(this).start();
	}

	public void run()
	{
		// c is kept so that the thread stops once stop or a new start replaces connection.
		L2CAPConnection c = connection;
		byte[] data = new byte[size];
		try
		{
			while (c == connection)
			{
				// Blocks until a packet arrives. The same buffer is reused for every packet.
				int length = c.receive(data);
				listener.receive(data, length);
			}
		}
		catch (IOException e)
		{
			failed(c, e);
		}
	}

	/**
	 * Sends one packet; does nothing while no connection is open.
	 */
	public void send(byte[] data)
	{
		L2CAPConnection c = connection;
		if (c == null)
			return;
		try
		{
			c.send(data);
		}
		catch (IOException e)
		{
			failed(c, e);
		}
	}

	public void stop()
	{
		L2CAPConnection c = connection;
		// connection is cleared before close, so the failed receive that the close causes is
		// treated as a stop and is not reported.
		connection = null;
		if (c != null)
			try
			{
				c.close();
			}
			catch (IOException e)
			{
			}
	}

	private synchronized void failed(L2CAPConnection c, IOException e)
	{
		// Failures of a replaced or stopped connection are ignored.
		if (c != connection)
			return;
		stop();
		listener.remoteError(e.getMessage() == null ? e.toString() : e.getMessage());
	}
}
