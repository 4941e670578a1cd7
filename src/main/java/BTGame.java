import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;

/**
 * Finds a partner for a two-player game: offers the game's L2CAP service and, at the same time,
 * searches the devices around for it. The first connection made, accepted or opened, ends both;
 * the side that opened it shoots first.
 */
public class BTGame implements Runnable, DiscoveryListener
{
	/**
	 * Offered and searched for alike, so both sides must use this same UUID; false selects the
	 * 128-bit form.
	 */
	static final UUID GAME_UUID = new UUID("6F1C2A3E4B5D4E7F8A9B0C1D2E3F4A5B", false);
	/** How long the side with the higher address lets the other one connect first. */
	static final int YIELD_TIME = 3000;

	String serviceName;
	BTGameListener listener;
	DiscoveryAgent agent;
	L2CAPConnectionNotifier notifier;
	L2CAPConnection connection;
	boolean stopped;
	int attempt; // counts the searches, so that the threads of a stopped one stay silent
	Vector devices = new Vector();
	String serviceURL;
	int searchID;
	boolean searching;

	public BTGame(String serviceName)
	{
		this.serviceName = serviceName;
	}

	/**
	 * Starts a new search for a partner, reported to listener.
	 */
	public void setListener(BTGameListener listener)
	{
		// Ends any earlier search and closes its notifier before a new one is opened.
		stop();
		this.listener = listener;
		connection = null;
		// attempt grows before stopped is cleared, so the threads of the earlier search find
		// isActive false and stay silent.
		final int a = ++attempt;
		stopped = false;
		listener.info("Starting Bluetooth");
		try
		{
			LocalDevice local = LocalDevice.getLocalDevice();
			// Made discoverable so that the other side's inquiry can find this device.
			local.setDiscoverable(DiscoveryAgent.GIAC);
			agent = local.getDiscoveryAgent();
			// TransmitMTU is given, since a stack may leave it unset on the accepted connection.
			notifier = (L2CAPConnectionNotifier) Connector.open("btl2cap://localhost:" + GAME_UUID + ";name=" + serviceName + ";TransmitMTU=672");
		}
		catch (IOException e)
		{
			listener.error("Bluetooth: " + e.getMessage());
			return;
		}
		// Accepting and searching run side by side; whichever connects first wins in connected.
		new Thread(this).start();
		new Thread()
		{
			public void run()
			{
				search(a);
			}
		}.start();
	}

	/**
	 * Waits for a partner to open a connection to the offered service.
	 */
	public void run()
	{
		int a = attempt;
		try
		{
			// 1 marks the accepting side, which shoots second.
			connected(notifier.acceptAndOpen(), 1, a);
		}
		catch (IOException e)
		{
			// When stop closes the notifier, acceptAndOpen fails; that failure belongs to a
			// stopped attempt and is not reported.
			if (isActive(a))
				listener.error("Bluetooth: " + e.getMessage());
		}
	}

	void search(int a)
	{
		try
		{
			listener.info("Searching devices");
			devices.removeAllElements();
			// The inquiry starts and the wait begins under one lock, so the synchronized
			// inquiryCompleted cannot clear searching before the wait starts. If startInquiry
			// returns false, there is nothing to wait for.
			synchronized (this)
			{
				searching = agent.startInquiry(DiscoveryAgent.GIAC, this);
				waitSearch(a);
			}
			if (!isActive(a))
				return;
			if (devices.size() == 0)
			{
				listener.noDeviceFound();
				return;
			}
			serviceURL = null;
			// Stops at the first device that offers the service, or as soon as the attempt is no
			// longer active.
			for (int i = 0; (i < devices.size()) && (serviceURL == null) && isActive(a); i++)
			{
				RemoteDevice device = (RemoteDevice) devices.elementAt(i);
				listener.info("Searching service");
				synchronized (this)
				{
					// searching is set before the search starts, under the lock, so
					// serviceSearchCompleted cannot be missed.
					searching = true;
					searchID = agent.searchServices(null, new UUID[] {GAME_UUID}, device, this);
					waitSearch(a);
				}
				// When both sides find each other, the one with the lower address connects.
				if ((serviceURL != null) && (LocalDevice.getLocalDevice().getBluetoothAddress().compareTo(device.getBluetoothAddress()) > 0))
					Thread.sleep(YIELD_TIME);
			}
			if (!isActive(a))
				return;
			if (serviceURL == null)
			{
				listener.noServiceFound();
				return;
			}
			listener.info("Connecting");
			// 2 marks the connecting side, which shoots first.
			connected((L2CAPConnection) Connector.open(serviceURL), 2, a);
		}
		catch (Exception e)
		{
			if (isActive(a))
				listener.error("Bluetooth: " + e.getMessage());
		}
	}

	/**
	 * Must be called holding the lock. It returns when a completion callback clears searching, or
	 * when stop wakes it.
	 */
	private void waitSearch(int a) throws InterruptedException
	{
		while (searching && isActive(a))
			wait();
	}

	private boolean isActive(int a)
	{
		return !stopped && (a == attempt);
	}

	/**
	 * Takes the first connection and stops the other attempt; a later one is closed.
	 */
	void connected(L2CAPConnection conn, int state, int a) throws IOException
	{
		synchronized (this)
		{
			// Once one connection is taken, the other side's connection is closed, and so is any
			// connection of a stopped attempt.
			if (!isActive(a) || (connection != null))
			{
				conn.close();
				return;
			}
			connection = conn;
		}
		// stop and the listener run outside the lock.
		stop();
		listener.connected(conn, state);
	}

	/**
	 * Ends the search and the offered service.
	 */
	public void stop()
	{
		// stopped is set before notifyAll, so a woken waitSearch sees it and returns.
		stopped = true;
		synchronized (this)
		{
			notifyAll();
		}
		if (agent != null)
		{
			agent.cancelInquiry(this);
			agent.cancelServiceSearch(searchID);
		}
		if (notifier != null)
			try
			{
				notifier.close();
			}
			catch (IOException e)
			{
			}
	}

	public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod)
	{
		devices.addElement(btDevice);
	}

	public synchronized void inquiryCompleted(int discType)
	{
		searching = false;
		notifyAll();
	}

	public void servicesDiscovered(int transID, ServiceRecord[] servRecord)
	{
		// Only the first record is used; a non-null serviceURL ends the device loop in search.
		serviceURL = servRecord[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
	}

	public synchronized void serviceSearchCompleted(int transID, int respCode)
	{
		searching = false;
		notifyAll();
	}
}
