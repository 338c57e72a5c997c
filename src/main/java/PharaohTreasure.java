import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class PharaohTreasure extends MIDlet implements Runnable
{
	Display display;

	static PharaohCanvas canvas;

	private static Thread gameThread;

	public PharaohTreasure()
	{
		display = Display.getDisplay(this);

		canvas = new PharaohCanvas(this);
	}

	public void run()
	{
		try
		{
			// Runs until the canvas sets exitRequested. A repaint happens only while needRedraw
			// is set, with a 64 ms sleep before each one.
			while (true)
			{
				if (canvas.needRedraw)
				{
					Thread.sleep(64);
					canvas.repaint();
					System.gc();
				}

				if (canvas.exitRequested)
				{
					break;
				}
			}

			// Leaving the loop shuts the MIDlet down from inside the game thread.
			destroyApp(false);
			notifyDestroyed();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void startApp()
	{
		display.setCurrent(canvas);

		// startApp runs again when the MIDlet resumes, and the loop of the first start still runs
		if (gameThread == null || ! gameThread.isAlive())
		{
			gameThread = new Thread(this);
			gameThread.start();
		}
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
	}
}
