/*
 * Each test starts a new game, puts the hero at level coordinates with Game.place and plays
 * frames, often setting BoyPlayer's statics directly to skip the steps that would lead there.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Ladders, pick-ups, props, projectiles, traps and platforms, with the hero placed where the
 * levels put them.
 */
public class LevelTest
{
	@Test
	public void climbsTheLadderAndCrouches() throws Exception
	{
		BoyPlayer hero = Game.newGame();

		// level 0's ladder, column 14, from the corridor's floor (row 12) to its top (row 7)
		Game.place(464, 194);
		Game.canvas.keyPressed(Canvas.KEY_NUM2);
		Game.frames(20);
		assertEquals(114, Game.levelY(hero));
		assertEquals(0, hero.state);

		Game.canvas.keyPressed(Canvas.KEY_NUM8);
		Game.frames(20);
		assertEquals(194, Game.levelY(hero));
		assertEquals(0, hero.state);

		// crouch on the floor, and stand up
		Game.canvas.keyPressed(Canvas.KEY_NUM8);
		Game.frames(1);
		assertEquals(1, hero.state);
		assertEquals(5, hero.kind);
		Game.canvas.keyPressed(Canvas.KEY_NUM2);
		Game.frames(1);
		assertEquals(0, hero.state);

		// crouch on the platform
		Patroller platform = Game.canvas.patrollers[0];
		// Level 0's platform is at y 112, so subtracting 14 puts the hero's feet at 98, on the
		// platform.
		Game.place(Game.levelX(platform), Game.levelY(platform) - 14);
		Game.frames(1);
		Game.canvas.keyPressed(Canvas.KEY_NUM8);
		Game.frames(1);
		assertEquals(5, hero.kind);
		// ridingPatrolId is the last column of PATROLLER_TABLE: 0 for level 0's platform, 1 for
		// level 1's lift.
		assertEquals(0, BoyPlayer.ridingPatrolId);
	}

	@Test
	public void picksUpTreasureEnergyAndLives() throws Exception
	{
		BoyPlayer hero = Game.newGame();
		Hazard treasure = Game.canvas.hazards[0];

		// shown when touched, taken a moment later; 10000 points give a life
		BoyPlayer.bonusProgress = 9500;
		Game.place(112, 114);
		Game.frames(1);
		assertEquals(1, treasure.state);
		assertEquals(0, PharaohCanvas.score);
		// The treasure is taken after wall-clock time, not after a count of frames.
		Thread.sleep(250);
		Game.frames(2);
		assertEquals(2, treasure.state);
		assertEquals(1000, PharaohCanvas.score);
		assertEquals(4, BoyPlayer.lives);

		// the energy that a dying walker leaves
		BoyPlayer.energy = 8;
		killWalker(0);
		Game.frames(1);
		// Energy going from 8 to 18 shows that the walker's bonus adds 10.
		assertEquals(18, BoyPlayer.energy);

		hero.healEnergy();
		assertEquals(20, BoyPlayer.energy);
		BoyPlayer.lives = 9;
		// At nine lives, another 10000 points adds none.
		hero.addScore(10000);
		assertEquals(9, BoyPlayer.lives);
	}

	@Test
	public void linkedPropsOpenTheExitThatFinishesTheLevel() throws Exception
	{
		Game.newGame();
		// In level 0, hazard 1 is the prop tied to walker 0 and hazard 9 is the exit at x 1088.
		Hazard prop = Game.canvas.hazards[1], exit = Game.canvas.hazards[9];

		// the prop ignores attacks while its walker lives
		attack(prop);
		assertFalse(prop.triggered);

		// as if another prop had already handed out the projectiles and one had counted
		BoyPlayer.projectilesActive = true;
		BoyPlayer.propsTriggered = 2;
		killWalker(0);
		attack(prop);
		assertEquals(3, BoyPlayer.propsTriggered);
		assertEquals(1, exit.state);

		Game.place(Game.levelX(exit), 114);
		Game.frames(1);
		assertEquals(PharaohCanvas.LEVEL_FINISHED, PharaohCanvas.screenState);
		Game.frames(PharaohCanvas.SCREEN_FRAMES);
		assertEquals(PharaohCanvas.PLAYING, PharaohCanvas.screenState);
		assertEquals(1, LevelMap.levelType);
		assertNull(LevelMap.pillarX);

		// the last level's exit leads back to the start screen
		BoyPlayer.propsTriggered = 3;
		Game.frames(1);
		Game.place(1088, 114);
		Game.frames(1 + PharaohCanvas.SCREEN_FRAMES);
		assertEquals(PharaohCanvas.START_SCREEN, PharaohCanvas.screenState);
	}

	@Test
	public void throwsProjectilesUntilFourteenAreGone() throws Exception
	{
		BoyPlayer hero = Game.newGame();

		// with three props triggered, the prop hands out the projectiles
		BoyPlayer.propsTriggered = 3;
		killWalker(0);
		attack(Game.canvas.hazards[1]);
		assertEquals(1, BoyPlayer.throwing);

		// one kills the walker ahead
		Walker walker = Game.canvas.walkers[2];
		Game.frames(20);
		// Sixty pixels before walker 2, six frames are enough for the projectile to reach it.
		Game.place(Game.levelX(walker) - 60, 114);
		Game.canvas.keyPressed(Canvas.KEY_NUM5);
		Game.frames(6);
		assertEquals(2, walker.state);

		// one that hits nothing is spent once it leaves the screen
		Game.place(400, 114);
		Game.canvas.keyPressed(Canvas.KEY_NUM5);
		Game.frames(12);
		// Nothing lies ahead of x 400, so the second projectile leaves the screen and its slot
		// reads -1.
		assertEquals(-1, BoyPlayer.projectiles[1][2]);

		// Twelve more throws make fourteen in all; throwing stays 1 until the next press finds
		// none left.
		for (int i = 2; i < 14; ++ i)
		{
			Game.canvas.keyPressed(Canvas.KEY_NUM5);
			Game.frames(3);
		}
		assertEquals(1, BoyPlayer.throwing);
		Game.canvas.keyPressed(Canvas.KEY_NUM5);
		Game.frames(3);
		assertEquals(0, BoyPlayer.throwing);
		assertEquals(4, hero.state);
	}

	@Test
	public void trapsCostEnergyAndPlatformsCarryTheHero() throws Exception
	{
		BoyPlayer hero = Game.newGame();

		// level 0's platform carries the hero along x
		Patroller platform = Game.canvas.patrollers[0];
		Game.place(Game.levelX(platform), Game.levelY(platform) - 14);
		Game.frames(1);
		assertEquals(0, BoyPlayer.ridingPatrolId);
		int x = Game.levelX(hero);
		Game.frames(5);
		// At least 16 px in five frames shows the platform carried the hero, since no key is held.
		assertTrue(Game.levelX(hero) >= x + 16);
		assertEquals(0, BoyPlayer.ridingPatrolId);

		// the fire trap, once the new hero stops blinking
		hero = Game.newGame();
		Game.frames(20);
		Game.place(656, 114);
		Game.frames(1);
		// The fire takes 4 of the 20 energy.
		assertEquals(16, BoyPlayer.energy);

		// the rock empties its tile, falls on the hero and fills the tile again
		Rock rock = Game.canvas.rocks[0];
		// x 880 = 27 × 32 + 16 stands the hero under column 27, the rock's column in level 0's
		// ROCK_TABLE.
		Game.place(880, 114);
		// The waits are capped at 80 frames, so a rock that never changes state fails the next
		// assertion instead of hanging the test.
		for (int i = 0; i < 80 && rock.state != 0; ++ i) Game.frames(1);
		assertEquals(1, LevelMap.tiles[27][3]);
		for (int i = 0; i < 80 && rock.state != 1; ++ i) Game.frames(1);
		assertEquals(0, LevelMap.tiles[27][3]);
		Game.frames(3);
		// The rock takes another 4 energy, from 16 to 12.
		assertEquals(12, BoyPlayer.energy);

		// level 1's lift carries the hero up from the corridor to the upper floor
		Game.canvas.startLevel(1);
		platform = Game.canvas.patrollers[0];
		Game.place(816, 194);
		// From the corridor at 194 (row 12), the lift rises to 98, and a step right lands on the
		// upper floor at 114 (row 7).
		for (int i = 0; i < 80 && Game.levelY(hero) != 98; ++ i) Game.frames(1);
		assertEquals(98, Game.levelY(hero));
		assertEquals(1, BoyPlayer.ridingPatrolId);
		Game.hold(Canvas.KEY_NUM6, 4);
		Game.frames(2);
		assertEquals(114, Game.levelY(hero));
		assertEquals(0, hero.state);
	}

	private static void killWalker(int index)
	{
		Walker walker = Game.canvas.walkers[index];
		Game.frames(4);
		Game.attack(walker);
		Game.frames(4);
		// State 3 is what these tests take as a killed walker.
		assertEquals(3, walker.state);
	}

	/**
	 * Attacks the prop, then lets it slide far enough to count or hand out the projectiles.
	 */
	private static void attack(Hazard prop)
	{
		Game.attack(prop);
		Game.frames(6);
	}
}
