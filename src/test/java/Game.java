/*
 * Every test class shares the one canvas and screen held here, and the game's statics carry over
 * from test to test, so each test begins with newGame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Starts PharaohTreasure in MicroEmulator, headless, once for each test JVM; the tests then play
 * the canvas's frames themselves, one paint a frame.
 */
class Game
{
	static PharaohCanvas canvas;

	static Image screen;

	static PharaohCanvas start() throws Exception
	{
		if (canvas == null)
		{
			// Loading the MIDlet through the system class loader gives these tests and the MIDlet
			// a single copy of PharaohCanvas and its statics.
			org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "PharaohTreasure"});

			// Waits at most 5 s (100 × 50 ms) for three paints, so the start screen is up before
			// the canvas is read.
			for (int i = 0; i < 100 && PharaohCanvas.frameCounter < 3; ++ i) Thread.sleep(50);

			canvas = PharaohTreasure.canvas;
			screen = Image.createImage(128, 128);
		}
		return canvas;
	}

	/**
	 * Stops the MIDlet's own repaints and starts a new game, so that each frame is the test's.
	 */
	static BoyPlayer newGame() throws Exception
	{
		start();
		canvas.needRedraw = false;
		Thread.sleep(200);

		PharaohCanvas.soundOn = false;
		// Forced back to the start screen, so the 5 key starts a game whatever state the last test
		// left.
		PharaohCanvas.screenState = PharaohCanvas.START_SCREEN;
		canvas.keyPressed(PharaohCanvas.KEY_NUM5);
		return canvas.player;
	}

	static void frames(int n)
	{
		Graphics g = screen.getGraphics();
		for (int i = 0; i < n; ++ i) canvas.paint(g);
	}

	static void hold(int key, int n)
	{
		canvas.keyPressed(key);
		frames(n);
		canvas.keyReleased(key);
	}

	/**
	 * Puts the hero at a point of the level (x, y as on its first view), with the view scrolled
	 * the way walking there would leave it.
	 */
	static void place(int x, int y)
	{
		// Keeps the hero at screen (64, 114) and clamps the view to the level's edges: place(464,
		// 194) gives offset (-400, -80), with the hero at (64, 114).
		int ox = Math.max(-1024, Math.min(0, 64 - x)), oy = Math.max(-128, Math.min(0, 114 - y));
		canvas.scrollWorld(ox - LevelMap.offsetX, oy - LevelMap.offsetY);
		canvas.player.setPosition(x + ox, y + oy);
	}

	/**
	 * Stands the hero 12 px before the target, facing it as the hero does from the start, and
	 * presses FIRE.
	 */
	static void attack(Sprite target)
	{
		place(levelX(target) - 12, 114);
		canvas.keyPressed(PharaohCanvas.KEY_NUM5);
	}

	static int levelX(Sprite s)
	{
		return s.posX - LevelMap.offsetX;
	}

	static int levelY(Sprite s)
	{
		return s.posY - LevelMap.offsetY;
	}
}
