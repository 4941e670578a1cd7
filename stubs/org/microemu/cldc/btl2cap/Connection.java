/*
 * Stand-in host glue, not part of the game: MicroEmulator opens a URL scheme through the class
 * org.microemu.cldc.<scheme>.Connection and has none for btl2cap. This one hands btl2cap URLs to
 * BlueCove, whose emulated stack then serves them.
 */
package org.microemu.cldc.btl2cap;

import java.io.IOException;

import org.microemu.cldc.ClosedConnection;

import com.intel.bluetooth.MicroeditionConnector;

public class Connection implements ClosedConnection
{
	public javax.microedition.io.Connection open(String name) throws IOException
	{
		return MicroeditionConnector.open(name);
	}
}
