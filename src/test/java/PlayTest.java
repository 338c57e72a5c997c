/*
 * Each test starts a new game through Game and presses keys on the canvas directly, reading
 * positions either on screen (posX, posY) or in level coordinates (Game.levelX and levelY).
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The start screen and the hero's moves, played on level 0 through the canvas's keys.
 */
public class PlayTest
{
	@Test
	public void startScreenSwitchesSound() throws Exception
	{
		Game.newGame();
		// newGame left the game playing, so the state is set back to draw the start screen;
		// soundOn is still false from newGame.
		PharaohCanvas.screenState = PharaohCanvas.START_SCREEN;
		int[] on = startScreen();

		Game.canvas.keyPressed(Canvas.KEY_POUND);

		assertTrue(PharaohCanvas.soundOn);
		// The sound line's text changes from off to on, so the drawn pixels differ.
		assertFalse(java.util.Arrays.equals(on, startScreen()));

		Game.canvas.keyPressed(Canvas.KEY_POUND);
		assertFalse(PharaohCanvas.soundOn);
	}

	private static int[] startScreen()
	{
		Game.frames(1);
		int[] pixels = new int[128 * 128];
		Game.screen.getRGB(pixels, 0, 128, 0, 0, 128, 128);
		return pixels;
	}

	@Test
	public void newGameLoadsLevelZero() throws Exception
	{
		BoyPlayer hero = Game.newGame();
		Game.frames(1);

		assertEquals(PharaohCanvas.PLAYING, PharaohCanvas.screenState);
		assertEquals(0, PharaohCanvas.score);
		assertEquals(3, BoyPlayer.lives);
		assertEquals(20, BoyPlayer.energy);
		assertEquals(60, PharaohCanvas.timeLeftSec);
		assertEquals(0, LevelMap.levelType);
		assertNotNull(LevelMap.pillarX);
		// 36 columns of 16 rows each.
		assertEquals(36, LevelMap.tiles.length);
		assertEquals(16, LevelMap.tiles[0].length);
		assertEquals(3, Game.canvas.walkers.length);
		assertNotNull(BoyPlayer.frame);
		assertEquals(48, hero.posX);
	}

	@Test
	public void walkStopsAtAWallAndScrollsPastTheMiddle() throws Exception
	{
		BoyPlayer hero = Game.newGame();

		Game.hold(Canvas.KEY_NUM4, 6);
		// Six frames of walking left from x 48 stop at 40, at the wall.
		assertEquals(40, hero.posX);
		assertEquals(0, hero.state);

		Hazard treasure = Game.canvas.hazards[0];
		Game.hold(Canvas.KEY_NUM6, 10);
		Game.frames(2);

		assertEquals(0, hero.state);
		// The hero stays at screen x 64 while the map scrolls: offset -56 puts it at level x 120
		// and puts the treasure at 112 - 56 = 56 on screen.
		assertEquals(64, hero.posX);
		assertEquals(-56, LevelMap.offsetX);
		assertEquals(112 - 56, treasure.posX);
	}

	@Test
	public void jumpsUpAndForwardAndFallsOffAHalfTile() throws Exception
	{
		BoyPlayer hero = Game.newGame();

		Game.canvas.keyPressed(Canvas.KEY_NUM2);
		Game.frames(1);
		// A jump up lifts the hero 16 px, one row, and it is back on 114 two frames later.
		assertEquals(98, hero.posY);
		Game.frames(2);
		assertEquals(114, hero.posY);
		assertEquals(0, hero.state);

		Game.canvas.keyPressed(Canvas.KEY_NUM3);
		Game.frames(4);
		// A forward jump with the 3 key carries the hero 48 px in four frames.
		assertEquals(48 + 48, Game.levelX(hero));
		assertEquals(114, Game.levelY(hero));
		assertEquals(0, hero.state);

		// column 8 is floor on its right half only: the hero drops to the corridor below
		Game.place(240, 114);
		Game.hold(Canvas.KEY_NUM6, 3);
		Game.frames(8);
		// 16 × 12 + 2 = 194 is the corridor's floor, row 12.
		assertEquals(16 * 12 + 2, Game.levelY(hero));
		assertEquals(0, hero.state);
	}

	@Test
	public void attackKillsAWalkerThatLeavesABonusAndComesBack() throws Exception
	{
		BoyPlayer hero = Game.newGame();
		Game.frames(20);

		// the hero's attack, facing the walker, kills it
		Walker walker = Game.canvas.walkers[0];
		int hazards = Game.canvas.hazards.length;
		Game.attack(walker);
		Game.frames(4);

		assertEquals(3, walker.state);
		assertEquals(100, PharaohCanvas.score);
		assertEquals(hazards + 1, Game.canvas.hazards.length);
		// Walker 0 is kind 0, so spawnBonus appends a hazard of kind 6 after the level's own
		// hazards.
		assertEquals(6, Game.canvas.hazards[hazards].kind);

		// a walker hurts the hero ahead of it
		Walker other = Game.canvas.walkers[2];
		// Direction 0 gives 2 · 0 - 1 = -1, placing the hero 12 px left of the walker; direction 1
		// places it 12 px right.
		Game.place(Game.levelX(other) + (2 * other.direction - 1) * 12, 114);
		Game.frames(1);
		// The walker's hit takes 2 energy, from 20 to 18.
		assertEquals(18, BoyPlayer.energy);
		assertEquals(2, hero.state);

		// The walker returns after wall-clock time, at its table x of 176 shifted by the current
		// scroll.
		Thread.sleep(3500);
		Game.frames(2);
		assertEquals(0, walker.state);
		assertEquals(176 + LevelMap.offsetX, walker.posX);
	}

	@Test
	public void aStandingAttackAfterACrouchedOneShowsItsOwnFrames() throws Exception
	{
		Game.newGame();

		// attack crouched, then stand up by pressing the way the hero faces, and attack again
		Game.canvas.keyPressed(Canvas.KEY_NUM8);
		Game.canvas.keyPressed(Canvas.KEY_NUM5);
		Game.frames(4);
		// With zero frames, this presses and releases 6 with no frame between, which stands the
		// hero up.
		Game.hold(Canvas.KEY_NUM6, 0);
		Game.canvas.keyPressed(Canvas.KEY_NUM5);
		Game.frames(1);

		int[] shown = new int[1], standing = new int[1];
		// Compares pixel (14, 15) of the shown frame with the same pixel of the standing attack
		// image.
		BoyPlayer.frame.getRGB(shown, 0, 1, 14, 15, 1, 1);
		Image.createImage("/images/boyf1.png").getRGB(standing, 0, 1, 14, 15, 1, 1);
		assertEquals(standing[0], shown[0]);
	}

	@Test
	public void losingALifeStartsAgainAtTheFirstView() throws Exception
	{
		BoyPlayer hero = Game.newGame();

		// falling off the screen costs 4 energy
		Game.place(700, 114);
		Game.hold(Canvas.KEY_NUM6, 2);
		Game.frames(12);
		// Falling off costs 4 energy, not a life, and puts the hero back at x 48 with a y offset
		// of 0.
		assertEquals(16, BoyPlayer.energy);
		assertEquals(48, hero.posX);
		assertEquals(0, LevelMap.offsetY);

		// energy at 0, here in the fire
		Game.frames(20);
		Game.place(656, 114);
		// Energy of 4 in the fire drops to 0, which costs a life and refills energy to 20.
		BoyPlayer.energy = 4;
		Game.frames(1);
		assertEquals(2, BoyPlayer.lives);
		assertEquals(20, BoyPlayer.energy);
		assertEquals(0, LevelMap.offsetX);
		assertEquals(48, hero.posX);
		assertEquals(4, PharaohCanvas.livesShownSec);

		// time at 0
		PharaohCanvas.timeLeftSec = 1;
		// The one-second sleep lets the next frame's tick take the time from 1 to 0.
		Thread.sleep(1000);
		Game.frames(1);
		assertEquals(1, BoyPlayer.lives);
		assertEquals(60, PharaohCanvas.timeLeftSec);

		// the last life, lost on the deadly tile
		Game.place(560, 114);
		Game.hold(Canvas.KEY_NUM6, 3);
		Game.frames(3);
		// With one life left, the deadly tile ends the game, and SCREEN_FRAMES paints later the
		// start screen is back.
		assertEquals(PharaohCanvas.GAME_OVER, PharaohCanvas.screenState);

		Game.frames(PharaohCanvas.SCREEN_FRAMES);
		assertEquals(PharaohCanvas.START_SCREEN, PharaohCanvas.screenState);
	}
}
