package de.tuttas.GameAPI;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A list of MenuItem2 with one selected item. previous and next stop at the first and the
 * last item; select hands the selected item to the listener.
 */
public class Menu2
{
	protected String name;
	Vector items = new Vector();
	int selected;
	boolean visible;
	MenuListener2 listener;

	public Menu2(String name)
	{
		this.name = name;
	}

	public void addMenuItem(MenuItem2 item)
	{
		items.addElement(item);
	}

	public void setListener(MenuListener2 listener)
	{
		this.listener = listener;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void previous()
	{
		if (selected > 0)
			selected--;
	}

	public void next()
	{
		// With no items, size - 1 is -1, so selected stays 0.
		if (selected < items.size() - 1)
			selected++;
	}

	public void select()
	{
		if (listener != null)
			listener.select(getItem(selected));
	}

	public int getSelectedIndex()
	{
		return selected;
	}

	/**
	 * @return the item at index, or null when index lies outside the items
	 */
	public MenuItem2 getItem(int index)
	{
		if ((index < 0) || (index >= items.size()))
			return null;
		return (MenuItem2) items.elementAt(index);
	}

	public void setSelectedItem(int index)
	{
		// Not range-checked; getItem then gives null.
		selected = index;
	}

	/**
	 * Draws every item, one line each, from the top of the clip.
	 */
	public void paint(Graphics g)
	{
		if (!visible)
			return;
		// Starts at the clip's top-left, so the caller places the menu with the clip.
		int y = g.getClipY();
		for (int i = 0; i < items.size(); i++)
		{
			getItem(i).paint(g, g.getClipX(), y, Graphics.TOP | Graphics.LEFT);
			// Line height comes from the font the Graphics holds.
			y += g.getFont().getHeight();
		}
	}
}
