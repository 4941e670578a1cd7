/*
 * Receives the item a Menu2 hands over when select is called.
 */
package de.tuttas.GameAPI;

public interface MenuListener2
{
	public void select(MenuItem2 item);
}
