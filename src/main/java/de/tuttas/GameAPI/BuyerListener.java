package de.tuttas.GameAPI;

/**
 * Told how a purchase or a recommendation ended: 1 done, 2 not bought or not sent, 3 back,
 * 4 quit.
 */
public interface BuyerListener
{
	/**
	 * Called on the thread that ran keyPressed or sendSMS.
	 */
	public void buyFinished(int code);
}
