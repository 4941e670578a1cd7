import javax.bluetooth.L2CAPConnection;

public interface BTGameListener
{
	/**
	 * @param state 2 on the side that shoots first, 1 on the other
	 */
	public void connected(L2CAPConnection connection, int state);

	/**
	 * Progress text, for display only.
	 */
	public void info(String msg);

	public void error(String msg);

	/**
	 * noDeviceFound: the inquiry found no devices. noServiceFound: devices were found, but none
	 * offered the game.
	 */
	public void noDeviceFound();

	public void noServiceFound();
}
