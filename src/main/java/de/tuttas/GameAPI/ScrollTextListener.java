/*
 * Told by a ScrollText once per run, when its last line has scrolled away.
 */
package de.tuttas.GameAPI;

public interface ScrollTextListener
{
	public void scrollFinished(ScrollText st);
}
