/**
 * Receives each packet a RemoteObject reads, and its connection failures.
 */
public interface RemoteObjectListener
{
	public void receive(byte[] data, int length);

	public void remoteError(String msg);
}
