/*
 * Tests run in name order, so stopOnExit, which ends the one MIDlet that Game.start launched,
 * comes after the launch test that needs it running.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.microemu.MIDletBridge;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The MIDlet as MicroEmulator starts it, and its Exit command, which ends it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletTest
{
	@Test
	public void launchShowsTheStartScreenAndRepaints() throws Exception
	{
		PharaohCanvas canvas = Game.start();

		int before = PharaohCanvas.frameCounter;
		Thread.sleep(700);

		assertTrue(canvas.isShown());
		assertEquals(PharaohCanvas.START_SCREEN, PharaohCanvas.screenState);
		// Five or more paints in 700 ms, with no test painting, show that the MIDlet repaints on
		// its own.
		assertTrue(PharaohCanvas.frameCounter >= before + 5);
	}

	@Test
	public void stopOnExit() throws Exception
	{
		PharaohCanvas canvas = Game.start();

		// commandAction ignores which command fired, so a new Exit command serves.
		canvas.commandAction(new Command("Exit", Command.EXIT, 1), canvas);

		// the MIDlet's thread calls notifyDestroyed, and MicroEmulator goes back to its launcher
		for (int i = 0; i < 40 && MIDletBridge.getCurrentMIDlet() instanceof PharaohTreasure; ++ i) Thread.sleep(50);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof PharaohTreasure);

		int frames = PharaohCanvas.frameCounter;
		Thread.sleep(300);
		// An unchanged counter after 300 ms shows that painting has stopped.
		assertEquals(frames, PharaohCanvas.frameCounter);
	}
}
