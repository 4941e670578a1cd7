import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

abstract class MyCanvas extends GameCanvas implements Runnable
{
	protected Thread runner;
	private Graphics screen;

	public MyCanvas()
	{
		// false keeps key events delivered to the usual key methods instead of suppressing them.
		super(false);
		setFullScreenMode(true);
	}

	public void startThread()
	{
		if (runner == null)
		{
			runner = new Thread(this);
			runner.setPriority(Thread.MAX_PRIORITY);
			runner.start();
		}
	}

	/**
	 * Only clears the field; run() must check runner itself to stop, and startThread can then
	 * create a new thread.
	 */
	public void stopThread()
	{
		runner = null;
	}

	public abstract void run();

	/**
	 * The passed Graphics, the display's, is kept for stopPaint; drawing must use the returned
	 * off-screen Graphics, which stopPaint then renders onto the display's.
	 */
	public Graphics startPaint(Graphics g) {
		screen = g;
		return getGraphics();
	}

	public void stopPaint(Graphics g) {
		// Drawn as GameCanvas.paint does: flushGraphics may call paint again, which would recurse.
		super.paint(screen);
	}
	
	public void addPauseButton(String menuItem)
	{
		
	}
	public void removePauseButton()
	{
		
	}

}
