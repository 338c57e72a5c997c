/*
 * Runs the game on one canvas: startLevel builds a level's walkers, hazards, fire traps, rocks and
 * patrollers from the static tables, and each paint either plays one frame or draws a text screen,
 * as screenState chooses. A play frame updates the hero and the sprites, draws them back to front
 * over the map with the status bar on top, and counts the level's seconds on the wall clock. Keys
 * start a game or switch sound on the start screen, and move the hero during play. State such as
 * screenState, score and the timers is static and shared with BoyPlayer and the tests.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * The game's screen. It holds the level's sprites, plays one frame on every paint and turns the
 * keys into the hero's moves.
 */
public class PharaohCanvas extends Canvas implements CommandListener
{
	/**
	 * paint plays a frame only in PLAYING; any other state but START_SCREEN is drawn as a timed
	 * end screen, titled "Game over" only for GAME_OVER.
	 */
	static final int START_SCREEN = 0, PLAYING = 1, GAME_OVER = 3, LEVEL_FINISHED = 6;

	/**
	 * How many frames the game-over and level-finished screens stay.
	 */
	static final int SCREEN_FRAMES = 30;

	static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * One tone for each playSound id: 1 a hit or a throw, 2 a pick-up, 3 the hero hurt, 4 game
	 * over.
	 */
	static final int[] TONES = {0, 76, 84, 60, 48};

	// One entry a level. Positions are on the level's first view (offset 0, 0); a sprite's y is
	// its feet, so standing on floor row r is y = 16r + 2.

	// {x, y, facing}
	static final int[][] HERO_TABLE = {{48, 114, 1}, {80, 114, 1}};

	// {x, y, direction, kind, range}
	static final int[][][] WALKER_TABLE = {
		{{176, 114, 1, 0, 48}, {352, 194, 0, 1, 48}, {992, 114, 0, 2, 48}},
		{{208, 114, 0, 0, 48}, {576, 194, 1, 1, 32}, {688, 194, 0, 2, 40}}};

	// {x, y, kind, walker index}
	static final int[][][] HAZARD_TABLE = {
		{{112, 114, 2, 0}, {144, 114, 0, 0}, {208, 114, 0, 0}, {368, 194, 3, 0}, {424, 194, 1, 1},
			{528, 98, 8, 0}, {848, 114, 4, 0}, {944, 114, 0, 2}, {1024, 114, 0, 2}, {1088, 114, 5, 0}},
		{{272, 114, 0, 0}, {432, 194, 2, 0}, {560, 194, 0, 1}, {656, 194, 0, 2}, {720, 194, 0, 2},
			{944, 114, 3, 0}, {1088, 114, 5, 0}}};

	// {x, y, length}
	static final int[][][] FIRE_TABLE = {{{656, 114, 6}}, {{496, 194, 6}}};

	// {column, row, fall distance}
	static final int[][][] ROCK_TABLE = {{{27, 3, 32}}, {{24, 8, 32}}};

	// {x, y, kind, range, id}
	static final int[][][] PATROLLER_TABLE = {{{748, 112, 10, 36, 0}}, {{816, 152, 11, 40, 1}}};

	/**
	 * Volatile, so a write on the event thread, such as commandAction's, or from a test is seen by
	 * any other thread that reads these flags; needRedraw starts true.
	 */
	volatile boolean needRedraw, exitRequested;

	/**
	 * Static, so every canvas shares one map and each new canvas replaces it; LevelMap.offsetX and
	 * offsetY are the view's scroll, which scrollWorld changes.
	 */
	static LevelMap background;

	BoyPlayer player;

	/**
	 * This and the other sprite arrays stay null until the first startLevel, so calling playFrame
	 * or scrollWorld before a game starts throws NullPointerException.
	 */
	Walker[] walkers;

	/**
	 * Grows by one for each walker that dies, through spawnBonus, and shrinks back only when
	 * startLevel rebuilds it.
	 */
	Hazard[] hazards;

	FireTrap[] fires;

	Rock[] rocks;

	Patroller[] patrollers;

	Image[] propImages = new Image[9];

	/**
	 * [walker kind][state row][frame]. Each row has one image that its three frames share.
	 */
	static Image[][][] walkerImages = new Image[3][6][3];

	/**
	 * frameCounter rises on every paint, start screen included; the end screens wait for it to
	 * reach SCREEN_FRAMES, so whatever enters one must zero it, as playFrame does on game over.
	 */
	static int screenState = START_SCREEN, frameCounter;

	static int score, timeLeftSec, livesShownSec;

	static boolean soundOn = true;

	int level;

	/**
	 * playFrame advances this by exactly 1000 rather than to the current time, so the countdown
	 * does not drift and after a stall catches up one second per frame: with secondStart 0 and the
	 * clock at 2500, one frame ticks and sets 1000, the next ticks and sets 2000, the third sees
	 * 500 and waits.
	 */
	long secondStart;

	Random random = new Random();

	public PharaohCanvas(PharaohTreasure midlet)
	{
		background = new LevelMap();

		player = new BoyPlayer(this);

		try
		{
			for (int i = 0; i < propImages.length; ++ i)
			{
				propImages[i] = Image.createImage("/images/prop" + i + ".png");
			}

			for (int kind = 0; kind < walkerImages.length; ++ kind)
			{
				for (int row = 0; row < walkerImages[kind].length; ++ row)
				{
					// The digits are joined, so kind 2, row 5 reads "/images/walker25.png"; names
					// stay distinct only while both counts are below 10.
					Image image = Image.createImage("/images/walker" + kind + row + ".png");

					for (int frame = 0; frame < walkerImages[kind][row].length; ++ frame)
					{
						walkerImages[kind][row][frame] = image;
					}
				}
			}
		}
		catch (Exception e)
		{
			// The first image that fails ends the loading: every image after it stays null, and
			// the canvas is still built.
			e.printStackTrace();
		}

		// The only command; commandAction does not look at which command fired, so any command
		// sets exitRequested.
		addCommand(new Command("Exit", Command.EXIT, 1));
		setCommandListener(this);

		needRedraw = true;
	}

	public void commandAction(Command c, Displayable d)
	{
		exitRequested = true;
	}

	void newGame()
	{
		score = 0;
		// lives and bonusProgress are static on BoyPlayer and carry from level to level, so only a
		// new game resets them, not startLevel.
		BoyPlayer.lives = 3;
		BoyPlayer.bonusProgress = 0;

		startLevel(0);
	}

	/**
	 * Discards the previous level's sprites and builds new ones; n must be a valid index into
	 * every table, and the table positions assume the view starts at offset 0, 0.
	 */
	void startLevel(int n)
	{
		level = n;

		background.setLevel((byte) n, 0, 0);

		player.spawn(HERO_TABLE[n][0], HERO_TABLE[n][1], HERO_TABLE[n][2]);

		int[][] t = WALKER_TABLE[n];
		walkers = new Walker[t.length];
		for (int i = 0; i < t.length; ++ i)
		{
			walkers[i] = new Walker(this, t[i][0], t[i][1], t[i][2], (byte) t[i][3], t[i][4]);
		}

		t = HAZARD_TABLE[n];
		hazards = new Hazard[t.length];
		for (int i = 0; i < t.length; ++ i)
		{
			// The fourth column ties a hazard to a walker by its index in WALKER_TABLE: in level
			// 0, hazard 1 at (144, 114) belongs to walker 0.
			hazards[i] = new Hazard(this, t[i][0], t[i][1], (byte) t[i][2], (byte) t[i][3]);
		}

		t = FIRE_TABLE[n];
		fires = new FireTrap[t.length];
		for (int i = 0; i < t.length; ++ i)
		{
			fires[i] = new FireTrap(this, t[i][0], t[i][1], (byte) t[i][2], 0);
		}

		t = ROCK_TABLE[n];
		rocks = new Rock[t.length];
		for (int i = 0; i < t.length; ++ i)
		{
			rocks[i] = new Rock(this, t[i][0], t[i][1], (byte) 0, t[i][2]);
		}

		t = PATROLLER_TABLE[n];
		patrollers = new Patroller[t.length];
		for (int i = 0; i < t.length; ++ i)
		{
			patrollers[i] = new Patroller(this, t[i][0], t[i][1], (byte) t[i][2], t[i][3], (byte) t[i][4]);
		}

		// Each level gets a fresh 60 seconds, and secondStart is reset with it so that the first
		// tick comes a full second after the level starts.
		timeLeftSec = 60;
		livesShownSec = 4;
		secondStart = System.currentTimeMillis();

		// Set last, once every array exists, because playFrame reads all of them as soon as the
		// state is PLAYING.
		screenState = PLAYING;
	}

	/**
	 * Moves the map's origin and every sprite with it.
	 */
	void scrollWorld(int dx, int dy)
	{
		// Sprites move with the offsets, so a sprite's level position stays posX - offsetX: after
		// a scroll of -56, the treasure at level x 112 sits at screen x 56. The hero is not moved
		// here; callers place it.
		LevelMap.offsetX += dx;
		LevelMap.offsetY += dy;

		for (int i = 0; i < walkers.length; ++ i) walkers[i].move(dx, dy);
		for (int i = 0; i < hazards.length; ++ i) hazards[i].move(dx, dy);
		for (int i = 0; i < fires.length; ++ i) fires[i].move(dx, dy);
		for (int i = 0; i < rocks.length; ++ i) rocks[i].shift(dx, dy);
		for (int i = 0; i < patrollers.length; ++ i) patrollers[i].move(dx, dy);
	}

	/**
	 * Can be negative: callers take Math.abs of it or test it for < 0.
	 */
	int randomInt(int range, int offset)
	{
		// Java's % keeps the sign of nextInt, so the result lies strictly between offset - range
		// and offset + range: with range 10 and offset 5, -23 gives 2 and 47 gives 12. A range of
		// 0 throws ArithmeticException.
		return random.nextInt() % range + offset;
	}

	/**
	 * A dying walker leaves a shown bonus where it fell: energy for kind 0, treasure for kind 2.
	 */
	void spawnBonus(int walkerKind, int x, int y)
	{
		// Any kind but 0 gives hazard kind 2, so a kind 1 walker leaves the same bonus as a kind 2
		// walker.
		Hazard bonus = new Hazard(this, x, y, (byte) (walkerKind == 0 ? 6 : 2), (byte) 0);
		bonus.state = 1;

		// Appended last, so the level's own hazards keep their indices, and the bonus is drawn
		// after them.
		Hazard[] grown = new Hazard[hazards.length + 1];
		System.arraycopy(hazards, 0, grown, 0, hazards.length);
		grown[hazards.length] = bonus;
		hazards = grown;
	}

	static void playSound(int id)
	{
		if (soundOn)
		{
			try
			{
				// Id 4 plays for 400 ms instead of 80. Any exception is swallowed, including one
				// from an id outside 0 to 4 or from a device without tones.
				Manager.playTone(TONES[id], id == 4 ? 400 : 80, 80);
			}
			catch (Exception e)
			{
			}
		}
	}

	protected void keyPressed(int keyCode)
	{
		// Both the game action and the number key are tested, so the arrows and 2, 4, 6, 8 and 5
		// act alike; on the end screens every key is ignored.
		int action = getGameAction(keyCode);

		if (screenState == START_SCREEN)
		{
			if (keyCode == KEY_POUND)
			{
				soundOn = ! soundOn;
			}
			else if (action == FIRE || keyCode == KEY_NUM5)
			{
				newGame();
			}
		}
		else if (screenState == PLAYING)
		{
			// Handles one action per press, tested in this order; a walk left or right goes on
			// until keyReleased ends it.
			if (action == LEFT || keyCode == KEY_NUM4) player.moveLeft();
			else if (action == RIGHT || keyCode == KEY_NUM6) player.moveRight();
			else if (action == UP || keyCode == KEY_NUM2) player.moveUp();
			else if (action == DOWN || keyCode == KEY_NUM8) player.moveDown();
			else if (action == FIRE || keyCode == KEY_NUM5) player.attack();
			else if (keyCode == KEY_NUM1 || keyCode == KEY_NUM3) player.jumpForward();
		}
	}

	/**
	 * Nothing in BoyPlayer ends a walk on open floor, so letting go of the key does.
	 */
	protected void keyReleased(int keyCode)
	{
		int action = getGameAction(keyCode);

		// Ends only a walk (state 1) with kind below 2; in any other state or kind the release is
		// ignored, and the move already under way finishes by itself.
		if (screenState == PLAYING && player.state == 1 && player.kind < 2
				&& (action == LEFT || action == RIGHT || keyCode == KEY_NUM4 || keyCode == KEY_NUM6))
		{
			player.state = 0;
			BoyPlayer.moveOffset = 0;
		}
	}

	protected void paint(Graphics g)
	{
		++ frameCounter;

		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());

		if (screenState == PLAYING)
		{
			playFrame(g);
			return;
		}

		g.setColor(0xffffff);
		g.setFont(FONT);

		if (screenState == START_SCREEN)
		{
			// Positions assume a 128-pixel-wide screen, with text centred at x 64, as does the
			// 128-pixel status strip.
			g.drawString("5: start", 64, 40, Graphics.TOP | Graphics.HCENTER);
			g.drawString("#: sound " + (soundOn ? "on" : "off"), 64, 64, Graphics.TOP | Graphics.HCENTER);
		}
		else
		{
			g.drawString(screenState == GAME_OVER ? "Game over" : "Level finished", 64, 56, Graphics.TOP | Graphics.HCENTER);

			// The end screen is drawn on SCREEN_FRAMES paints: zeroed at game over, the counter
			// reads 1 on the next paint and 30 on the thirtieth, which draws the text once more
			// and then switches.
			if (frameCounter >= SCREEN_FRAMES)
			{
				// A finished level leads to the next while HERO_TABLE has one; after the last
				// level, and always after game over, the start screen returns.
				if (screenState == LEVEL_FINISHED && level + 1 < HERO_TABLE.length)
				{
					startLevel(level + 1);
				}
				else
				{
					screenState = START_SCREEN;
				}
			}
		}
	}

	void playFrame(Graphics g)
	{
		player.applyOffsets();
		player.updateAnimation();

		for (int i = 0; i < hazards.length; ++ i) hazards[i].update();
		for (int i = 0; i < fires.length; ++ i) fires[i].update();
		for (int i = 0; i < rocks.length; ++ i) rocks[i].update();
		for (int i = 0; i < patrollers.length; ++ i) patrollers[i].update();

		// Drawn back to front: map, hazards, fires, rocks, patrollers, walkers, then the hero on
		// top.
		background.paint(g);

		for (int i = 0; i < hazards.length; ++ i) hazards[i].paint(g);
		for (int i = 0; i < fires.length; ++ i) fires[i].render(g);
		for (int i = 0; i < rocks.length; ++ i) rocks[i].paint(g);
		for (int i = 0; i < patrollers.length; ++ i) patrollers[i].render(g);
		for (int i = 0; i < walkers.length; ++ i) walkers[i].render(g);

		player.paint(g);

		if (System.currentTimeMillis() - secondStart >= 1000)
		{
			secondStart += 1000;

			if (livesShownSec > 0) -- livesShownSec;

			// Decrements first, so the tick that takes the time from 1 to 0 is the one that costs
			// the life.
			if (-- timeLeftSec <= 0)
			{
				// Out of time costs a life, the way the traps take one.
				if (BoyPlayer.lives > 1)
				{
					player.respawn();
				}
				else
				{
					// With one life left the game ends here instead of respawning; this frame
					// still draws its status bar.
					screenState = GAME_OVER;
					frameCounter = 0;
					playSound(4);
				}
			}
		}

		g.setFont(FONT);
		g.setColor(0);
		// A black strip across the top, one font high, keeps the status text readable over the map
		// and sprites.
		g.fillRect(0, 0, 128, FONT.getHeight());
		g.setColor(0xffffff);
		// For example, 1000 points, 4 lives, 18 energy and 42 seconds read "1000 L4 E18 T42".
		g.drawString(score + " L" + BoyPlayer.lives + " E" + BoyPlayer.energy + " T" + timeLeftSec, 1, 0, Graphics.TOP | Graphics.LEFT);

		if (livesShownSec > 0)
		{
			g.drawString("Lives " + BoyPlayer.lives, 64, 48, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
