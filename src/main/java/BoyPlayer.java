/*
 * Moves, animates and draws the player character, driven by input calls (walk, jump, climb,
 * crouch, attack) that set a state, a kind and two pending offsets. applyOffsets spends those
 * offsets by scrolling the world or moving posX/posY, then updateState reads the tile map to stop,
 * land or start a fall. updateAnimation advances the frame for the current state each tick, and
 * paint draws it, mirrored when facing left, along with any thrown projectiles, which also move
 * inside paint. All player data sits in static fields shared with the running game. Frames for
 * jumping, climbing, attacking, crouching, falling and throwing load on first use and are dropped
 * again to free memory.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * posX, posY, state, kind, size and game are inherited. state 0 stands, 1 moves the way kind
 * selects, 2 shows endureFrame and 4 attacks or throws. kind 0/1 walk left/right, 2/3 climb
 * up/down, 4 jumps, 5 crouches and 6 falls.
 */
public class BoyPlayer extends Sprite {

	/**
	 * -1 means not riding. While riding, moveLeft and moveRight only set offsets, and any jump
	 * resets this to -1.
	 */
	static byte ridingPatrolId;

	final static byte STEP_SIZE = 2;

	static LevelMap map;

	static Image frame;

	static boolean blinking;

	/**
	 * Points gathered toward the next extra life; addScore keeps this below 10000.
	 */
	static int bonusProgress = 0;
	static byte lives;
	static byte propsTriggered;
	/**
	 * Ranges up to 20: healEnergy adds 10 capped at 20, and leaving the screen vertically costs 4.
	 */
	static byte energy;

static int facing;//0-left,1-right
static int spawnX,spawnY;

	/**
	 * Pending horizontal move for applyOffsets: positive moves left and negative moves right,
	 * because posX changes by -moveOffset or the world scrolls by it.
	 */
	static int moveOffset;
	/**
	 * Pending vertical move: positive is upward, because posY changes by -actionOffset; startFall
	 * sets -16.
	 */
	static int actionOffset;

	static Image endureFrame;

	/**
	 * The state (0 standing, 1 crouching) the current attack began in; it picks the frame set and
	 * is restored when the attack ends.
	 */
	static byte variant;

	/**
	 * 1 while projectiles can be thrown; fireProjectile sets it to 0 once no free slot is left.
	 */
	static byte throwing;

	static boolean projectilesActive;

	/**
	 * 14 slots of {x, y, status, direction}: status 0 is free, 1 flying and -1 spent, and
	 * direction is the facing at the throw.
	 */
	static int[][] projectiles;

	static int blinkTimer;

	/**
	 * For a jump, 1 goes straight up and 2 goes forward; during a throw it counts 0, 1, 2.
	 */
	static int phase = 0;
	static int frameIndex = 0;
	static Image restFrame, crouchFrame;
	static Image fallFrame;

	static Image[] jumpFrames;
	static Image[] attackFrames;
	static Image[] climbFrames;
	static Image[] walkFrames;
	static Image[] throwFrames;


static Image projectileImage;
/**
 * 0 after moveUp, 1 after moveDown; updateState uses it to choose the test that ends a climb.
 */
static byte climbDirection;

	/**
	 * Only the rest, walk and endure frames load here, and spawn keeps them; every other frame set
	 * loads lazily.
	 */
	public BoyPlayer(PharaohCanvas game) {
		this.game = game;
		map = PharaohCanvas.background;
		loadImages();

	}

/**
 * Resets all per-life fields and drops the lazily loaded frames and projectile slots. The point
 * stored here is where respawn and a vertical exit return the player.
 */
void spawn(int posX,int posY,int facing){
	super.setPosition(posX,posY);
	spawnX = posX;
	spawnY = posY;
	this.facing = facing;
	size[0] = 20;
	size[1] = 30;
	blinking = true;
	energy = 20;
	state = 0;
	phase = 0;
	frameIndex = 0;
	moveOffset = 0;
	actionOffset = 0;
	variant = 0;
throwing = 0;
propsTriggered = 0;

projectilesActive = false;

	ridingPatrolId = -1;
blinkTimer  = 0;
climbDirection = 0;
projectiles = null;
projectileImage = null;
jumpFrames = null;
crouchFrame = null;
fallFrame = null;
attackFrames = null;

climbFrames = null;
throwFrames = null;

System.gc();
}

	/**
	 * A failed load prints the stack trace and skips the loads after it.
	 */
	private void loadImages() {
		try {
				restFrame = Image.createImage("/images/boyrest.png");
				walkFrames = new Image[4];

			walkFrames[0] = Image.createImage("/images/boyw1.png");

					walkFrames[2] = Image.createImage("/images/boyw3.png");
			 // Slots 1 and 3 reuse the rest pose, so the four-frame walk cycle alternates a step
			 // pose with the rest pose.
			 walkFrames[1] = restFrame;
			walkFrames[3] = restFrame;

			endureFrame = Image.createImage("/images/boyendure.png");


		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

/**
 * Drops the crouch, jump, climb and attack frames before a walk; each set reloads on next use.
 */
void releaseFrames(){
		if (crouchFrame != null)
			{crouchFrame = null;}
		if (jumpFrames != null)
			{jumpFrames = null;}
		if (climbFrames != null)
			{climbFrames = null;}
		if (attackFrames != null)
			{attackFrames = null;}
	System.gc();
}
	/**
	 * Costs a life. It scrolls the world back by the gap between map.viewX/viewY and the current
	 * offsets, returns to the spawn point and refills energy to 20.
	 */
	void respawn() {
		PharaohCanvas.playSound(2);
		game.scrollWorld(
				map.viewX - map.offsetX,
				map.viewY - map.offsetY);

		setPosition(spawnX, spawnY);
		moveOffset = 0;
		actionOffset = 0;
		lives--;
		state = 0;
		energy = 20;
		blinking = true;
		PharaohCanvas.livesShownSec = 4;
		PharaohCanvas.timeLeftSec = 60;

	}

	void addScore(int points) {
		bonusProgress += points;
		PharaohCanvas.score += points;
		if (PharaohCanvas.score > 999999)
			PharaohCanvas.score = 999999;

		// an extra life for every 10000 points
		while (bonusProgress >= 10000) {
			// Example: bonusProgress 9500 plus 1200 points gives 10700, so one pass adds a life
			// and leaves 700. Once lives reach 9 the points are still used up.
			bonusProgress -= 10000;
			if (lives < 9)
				lives++;
		}
	}

	void healEnergy() {
		energy += 10;
		if (energy > 20) {
			energy = 20;
		}
	}

	/**
	 * Enters throwing mode with 14 free slots. The image loads only if absent and is dropped when
	 * fireProjectile runs out of slots.
	 */
	void startProjectiles() {
		throwing = 1;
		projectilesActive = true;
		if (projectileImage == null) {
			try {
				projectileImage = Image.createImage("/images/boyweapon.png");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		projectiles = null;
		projectiles = new int[14][4];

		for(int i=0; i < projectiles.length; i++) {
			projectiles[i][2] = 0;
		}
	}

	/**
	 * Takes the first free slot. Slots marked -1 are not made free again here, so at most 14
	 * throws happen per startProjectiles before throwing mode ends.
	 */
	boolean fireProjectile(int[][] eggs, int boyX, int boyY) {

		for(int i=0; i < eggs.length; i++) {
			if(eggs[i][2] == 0){
				// Starts 4 px behind the player (boyX - 4 facing right, boyX + 4 facing left) and
				// 18 px above boyY, or 14 px for a crouching throw.
				eggs[i][0] = boyX - (2 * facing - 1) * 4;
				eggs[i][1] = boyY - 30 + 12 + variant * 4;
				eggs[i][2] = 1;

eggs[i][3] = facing;


				PharaohCanvas.playSound(1);
				return true;
			}
		}

	// no free slot left: throwing mode ends
	throwing = 0;
projectiles = null;
		projectileImage = null;
		System.gc();
return false;
	}


	/**
	 * A flying projectile hits when it is within size[0]+11 px of bossX, has not yet passed bossX
	 * in its direction of travel, and its y lies between bossY - size[1] and bossY. Only the first
	 * hit is marked spent and reported. The size parameter hides the inherited field.
	 */
	public boolean checkHit(int bossX, int bossY, byte[] size) {
if(throwing != 0){

		for(int i = 0; i < projectiles.length; i++) {
			if(projectiles[i][2] ==1 && (Math.abs(projectiles[i][0] - bossX) <= size[0] +11) && ((projectiles[i][3]*2-1)*(projectiles[i][0] - bossX)) <= 0 && projectiles[i][1] >= bossY - size[1] && bossY >= projectiles[i][1] ) {
				projectiles[i][2] = -1;
		return true;
		}
		}
}
return false;
	}

/**
 * Splits the position into 32x16 tiles: column, row, x within the tile and y within the tile. For
 * example, posX 110 with levelX -40 gives column 4 and x 22. Callers index map.tiles[column][row].
 */
public int[] toTileCoords( int levelX, int levelY ) {
	int[] c = {
		0, 0, 0, 0
	};
	c[0] = (posX - levelX) / 32;
	c[1] = (posY - levelY) / 16;
	c[2] = (posX - levelX) % 32;
	c[3] = (posY - levelY) % 16;
	return c;
}

	/**
	 * Plays three frames that push the player forward, and at frameIndex 3 pulls back the same
	 * distance and restores the variant's state. Standing moves out 4 then 8 px and back 12;
	 * crouching moves out 4 and back 4.
	 */
	void animateAttack() {
		if (frameIndex == 3) {
			state = variant;
			frameIndex = 0;
			if (variant == 0) {
				if (facing == 1)
					posX -= STEP_SIZE * 6;
				else
					posX += STEP_SIZE * 6;

				frame = restFrame;
			} else {
				if (facing == 1)
					posX -= STEP_SIZE * 2;
				else
					posX += STEP_SIZE * 2;
					frame = crouchFrame;
			}
			return;
		}

		// Loads the set for the current variant; attack drops it when the variant changes.
		if (attackFrames == null) {
			try {
				attackFrames = new Image[3];
				if (variant == 0) {

						for(int i = 0; i< attackFrames.length; i++) {
							attackFrames[i] = Image.createImage("/images/boyf" + (i+1) + ".png");
						}

				}
				else {

						for(int i = 0; i< attackFrames.length; i++) {
							attackFrames[i] = Image.createImage("/images/boysf" + (i+1) + ".png");
						}

				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		frame = attackFrames[frameIndex];
		if (variant == 0) {
			switch (frameIndex) {
			case 0:
				if (facing == 1)
					posX += STEP_SIZE * 2;
				else posX -= STEP_SIZE * 2;
				break;

			case 2:
				if (facing == 1)
					posX += STEP_SIZE * 4;
				else
					posX -= STEP_SIZE * 4;
				break;


			default:
			}
		}

		else {
			if (frameIndex == 2) {
				if (facing == 1)
					posX += STEP_SIZE * 2;
				else
					posX -= STEP_SIZE * 2;
			}
		}
		frameIndex++;
	}

	/**
	 * The phase cycles 0, 1, 2, and a throw happens only on phase 2. If no slot is free, throwing
	 * is already 0 here, so state 4 continues through animateAttack.
	 */
	void animateThrow() {
		phase++;
		phase %= 3;

		if (phase == 2) {
			if (!fireProjectile(projectiles, posX, posY)) {
				state = 4;
				phase = 0;
				frameIndex = 0;
				throwFrames = null;
				System.gc();
			}
			else {

			if (throwFrames == null) {
				try{
				throwFrames = new Image[2];
				throwFrames[0] = Image.createImage("/images/boyf4.png");
				throwFrames[1] = Image.createImage("/images/boysf4.png");
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			// Index 0 is the standing throw, 1 the crouching throw.
			frame = throwFrames[variant];
		}
		} else if (phase == 0) {
			// Returns to the starting state; with kind 5, a throw begun crouching resumes
			// crouching.
			state = variant;
			kind = 5;
		}
	}


	/**
	 * From standing or crouching it begins a state-4 attack, which becomes the throw cycle when
	 * throwing is 1. In a jump or fall with throwing on, it fires at once without leaving the
	 * jump.
	 */
	void attack() {

		if (state == 0 || (state == 1 && kind == 5)) {
			// attackFrames holds the frames of the last variant, so a change of variant drops them
			if (variant != state) attackFrames = null;
			variant = state;
			frameIndex = 0;
			state = 4;
		} else if (state == 1 && (kind == 4 || kind == 6) && throwing == 1) {

			// On failure throwing is already 0, so only the frames are dropped.
			if (!fireProjectile(projectiles, posX, posY)) {
				throwFrames = null;
				System.gc();
				return;
			}

			if (throwFrames == null) {
				try{
				throwFrames = new Image[2];
				throwFrames[0] = Image.createImage("/images/boyf4.png");
				throwFrames[1] = Image.createImage("/images/boysf4.png");
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			frame = throwFrames[0];
		}


	}




	/**
	 * Ignored during an attack. When crouching facing left it stands up; when crouching facing
	 * right it only turns left.
	 */
	void moveLeft() {

	if (state==4) return;
							if (facing == 0 && state == 1 && kind == 5) {

								frame = restFrame;
								state = 0;
								if (crouchFrame != null) {
									crouchFrame = null;
									System.gc();
								}
								return;
							}
		facing = 0;

		// Climbing, jumping, crouching and falling keep their kind; only the facing changes.
		if (state == 1 && kind > 1) return;
		releaseFrames();
		if (ridingPatrolId != -1) {
			// An even frameIndex becomes 2 and an odd one becomes 0, so the walk restarts on a
			// step pose (slot 0 or 2).
			frameIndex++;
			frameIndex %= 2;
			frameIndex *= 2;
			state = 1;
			kind = 0;
			// Repeated presses add 4 to a leftward offset, but a press against a rightward offset
			// stops it instead.
			if (moveOffset != 0) {
				if (moveOffset > 0)
				moveOffset += 4;
				else moveOffset = 0;
				return;
			}
			moveOffset = 8;
			return;
		}

		if (state == 0) {

			// Tests the tile one column left and one row up; feet[2] <= 8 means within 8 px of
			// this tile's left edge.
			int[] feet = toTileCoords(
				map.offsetX,
				map.offsetY);
			// blocked by a solid tile close ahead
			if (map.tiles[ feet[0]-1][ feet[1] -1] == 1 && feet[2] <=8){
				System.gc();
				return;
			}
			frameIndex++;
			frameIndex %= 2;
			frameIndex *= 2;
			state = 1;
			kind = 0;
			moveOffset = 8;
		}
	}

	/**
	 * Mirror of moveLeft. A negative offset moves right, and the block test uses the next column
	 * with feet[2] >= 24.
	 */
	void moveRight() {

	if (state==4) return;


							if (facing == 1 && state == 1 && kind == 5) {

								frame = restFrame;
								state = 0;
								if (crouchFrame != null) {
									crouchFrame = null;
									System.gc();
								}
								return;
							}

		facing = 1;

		if (state == 1 && kind > 1) return;
		releaseFrames();
		if (ridingPatrolId != -1) {
			frameIndex++;
			frameIndex %= 2;
			frameIndex *= 2;
			state = 1;
			kind = 1;
			if (moveOffset != 0) {
				// Mirrors moveLeft: a rightward offset grows by 4, and a leftward one is
				// cancelled.
				if (moveOffset < 0)
				moveOffset -= 4;
				else moveOffset = 0;
				return;
			}
			moveOffset = -8;
			return;
		}


		if (state == 0) {

			int[] feet = toTileCoords(
				map.offsetX,
				map.offsetY);
			// blocked by a solid tile close ahead
			if (map.tiles[ feet[0] +1][ feet[1] -1] == 1 && feet[2] >=24) {
				System.gc();
				return;
			}
			frameIndex++;
			frameIndex %= 2;
			frameIndex *= 2;
			state = 1;
			kind = 1;
			moveOffset = -8;
		}
	}

	/**
	 * Stands up from a crouch. Otherwise it jumps only from standing with no vertical motion, and
	 * not when the tile ahead one row up is 1.
	 */
	void jumpForward() {
							if (state == 1 && kind == 5) {
								state = 0;
								return;
							}

		if (state == 0 && actionOffset == 0) {


			int[] feet = toTileCoords(
				map.offsetX,
				map.offsetY);
			// 2*facing - 1 is -1 facing left and +1 facing right, giving the column ahead.
			if (map.tiles[ feet[0]+ 2*facing - 1 ][ feet[1] -1] == 1) {
				System.gc();
				return;
			}
			if (jumpFrames == null) {
				try {
				jumpFrames = new Image[3];
				for(int i = 0; i < jumpFrames.length; i++) {
					jumpFrames[i] = Image.createImage("/images/boyj" + (i+1) + ".png");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			}

			climbDirection = 0;

			ridingPatrolId = -1;
			kind = 4;
			state = 1;
			frameIndex = 0;
			phase = 2;
			System.gc();
		}
	}

	void moveUp() {
		climbDirection = 0;
									if (state == 1 && kind == 5) {
										state = 0;
										crouchFrame = null;
										if (attackFrames != null) {
											attackFrames = null;
										}
										System.gc();
										return;
									}

		int [] feet = toTileCoords(map.offsetX, map.offsetY);

		// While climbing, it keeps moving up 4 px per move only while the feet tile is 2.
		if (state == 1 && (kind == 3 || kind == 2)) {
			if (map.tiles[feet[0]][feet[1]] == 2) {
				actionOffset = 4;
			}
			System.gc();
			return;
		}

		if (state == 0) {
			// A tile 2 one row up starts a climb.
			if (map.tiles[feet[0]][feet[1] -1] == 2) {
				if (climbFrames == null) {
					try {
					climbFrames = new Image[2];
					for(int i = 0; i < climbFrames.length; i++) {
						climbFrames[i] = Image.createImage("/images/boyc" + (i+1) + ".png");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				}

				kind = 2;
				// align with the tile before stepping on it
				if (feet[2] < 8) {
				    // Clamps x into 8..24: feet[2] 3 gives -5, moving 5 px right to 8, and feet[2]
				    // 28 gives 4, moving 4 px left to 24. state is still 0 here, so these
				    // applyOffsets calls skip updateState.
				    moveOffset = -8+feet[2];
				    applyOffsets();
				}
				    if (feet[2] > 24) {
				    moveOffset = 8-(32-feet[2]);
				    applyOffsets();
				    }
				    moveOffset = 0;

				// An 8 px lift now, then 4 px per later applyOffsets call.
				actionOffset = 8;
				applyOffsets();
				actionOffset = 4;
				frameIndex = 0;
				state = 1;
				System.gc();
				return;
			}

			// With no tile 2 above, a straight-up jump (phase 1) starts.
			if (actionOffset == 0) {


								if (jumpFrames == null) {
									try {
									jumpFrames = new Image[3];
									for(int i = 0; i < jumpFrames.length; i++) {
										jumpFrames[i] = Image.createImage("/images/boyj" + (i+1) + ".png");
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								}
								kind = 4;
								phase = 1;
								frameIndex = 0;
								state = 1;
								System.gc();
								return;
			}
		}
	}


	/**
	 * A patrol rider always crouches. At rest the player crouches unless the feet tile is 5, where
	 * a downward climb starts if feet[3] < 4.
	 */
	void moveDown() {
		climbDirection = 1;
														if (ridingPatrolId != -1) {
															kind = 5;
															if (attackFrames != null) {
																attackFrames = null;
																System.gc();
															}
															state = 1;
															try {
																crouchFrame = Image.createImage("/images/boyj3.png");

																} catch (Exception ex) {
																ex.printStackTrace();
															}
															return;
														}
		int [] feet = toTileCoords(map.offsetX, map.offsetY);
		if (state == 1 && (kind == 3 || kind == 2)) {
			if (map.tiles[feet[0]][feet[1]] == 2) {
				actionOffset = -4;
			}
			System.gc();
			return;
		}

		if (state == 0) {
			if (map.tiles[ feet[0]][ feet[1]] != 5) {
				kind = 5;
				if (attackFrames != null) {
					attackFrames = null;
					System.gc();
				}
				state = 1;
				try {
					crouchFrame = Image.createImage("/images/boyj3.png");

					} catch (Exception ex) {
					ex.printStackTrace();
				}
				System.gc();
				return;
			}

			if (feet[3] < 4) {

				if (climbFrames == null) {
					try {
					climbFrames = new Image[2];
					for(int i = 0; i < climbFrames.length; i++) {
						climbFrames[i] = Image.createImage("/images/boyc" + (i+1) + ".png");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				}
				kind = 3;
				// Unlike moveUp, this snap is a fixed 8 px, and it also triggers at exactly 8 and
				// 24.
				if (feet[2] <= 8) {
				moveOffset = -8;
				applyOffsets();
				}
				if (feet[2] >= 24) {
				moveOffset = 8;
				applyOffsets();
				}
				moveOffset = 0;

				// Drops 16 px now, then 4 px per later applyOffsets call.
				actionOffset = -16;

				applyOffsets();
				actionOffset = -4;
				frameIndex = 0;
				state = 1;
				System.gc();
				return;
			}

		}
	}



	/**
	 * Spends both offsets. The world scrolls while its offset stays in range and the player is in
	 * the scroll band; otherwise the player moves on screen, kept strictly between 0 and 128.
	 */
	void applyOffsets() {
		if (moveOffset != 0) {
			// Facing right scrolls once posX >= 64 and facing left once posX <= 80, as long as
			// map.offsetX plus the offset stays within -1024..0.
			if (map.offsetX + moveOffset >= -1024 && map.offsetX + moveOffset <= 0 && ((posX >= 64 || facing == 0) && (posX <= 80 || facing == 1)))
			game.scrollWorld(moveOffset, 0);
			else if (posX + -moveOffset < 128 && posX + -moveOffset > 0)
				posX +=  -moveOffset;

		}
		if (actionOffset != 0) {
          // Moving up scrolls while posY <= 88 and moving down while posY >= 72, with map.offsetY
          // plus the offset kept within -128..0.
          if (map.offsetY + actionOffset >= -128 && map.offsetY + actionOffset <= 0 && ((actionOffset > 0 && posY <= 88) || (actionOffset < 0 && posY >= 72)))

			game.scrollWorld(0, actionOffset);
			else if (posY + -actionOffset < 128 && posY + -actionOffset > 0 )
			posY +=  -actionOffset;
			else {
			// left the screen vertically: back to the spawn point and lose energy
			game.scrollWorld(
				map.viewX - map.offsetX,
				map.viewY - map.offsetY);

			setPosition(spawnX, spawnY);
			moveOffset = 0;
			actionOffset = 0;
			state = 0;
			blinking = true;
			PharaohCanvas.playSound(2);

			// Example: energy 3 drops to -1, so with 2 lives the player goes to 1 life and 20
			// energy. With 1 life the game ends.
			energy -= 4;
			if (energy <= 0) {
				if (lives > 1) {
					lives--;


					energy = 20;

				} else {
				PharaohCanvas.screenState = PharaohCanvas.GAME_OVER;
									PharaohCanvas.frameCounter = 0;


		}
			}
			}
		}
		// After each move in state 1 the tile rules in updateState run.
		if (state == 1) {
			if (!updateState()) {
				moveOffset = 0;
				actionOffset = 0;
			}
			System.gc();

		}
	}

	/**
	 * Checks the tiles around the feet after a move and switches to standing, falling or landing
	 * according to kind.
	 */
	private boolean updateState() {
		// Nothing to check while crouching, or when there is no motion and no jump.
		if (kind == 5 || !(state == 1 && (moveOffset != 0 || actionOffset != 0 || kind == 4))) {
			return true;
		}

		int[] feet = toTileCoords(map.offsetX, map.offsetY);

		if (kind == 0 || kind == 1) {
		if (ridingPatrolId == -1) {
			// Walking onto an empty tile falls once x passes 4 facing right, or is at most 28
			// facing left; a patrol rider skips this test.
			if (map.tiles[ feet[0]][feet[1]] == 0 && ( (feet[2] >= 4 && facing == 1) || (feet[2] <= 28 && facing == 0)) ) {
				startFall();
				System.gc();
				return true;
			}
		}
		// The player also drops through the left half of tile 4 and the right half of tile 3.
		if ((map.tiles[ feet[0]][ feet[1]] == 4 && feet[2] < 16) || (map.tiles[ feet[0]][ feet[1] ] == 3 && feet[2] > 16)) {
				startFall();
				System.gc();
			return true;

		}
		// A tile 1 ahead one row up stops the walk once past the tile's middle:
		// (feet[2]-16)*(2*facing-1) > 0 means x > 16 facing right and x < 16 facing left.
		if ( map.tiles[ feet[0]+ 2*facing - 1 ][ feet[1] -1] == 1  && (feet[2] - 16)*(2*facing - 1) > 0 ) {

			state = 0;
			frameIndex = 0;
			moveOffset = 0;

				}
				System.gc();
				return true;

			}

				if (kind == 2 || kind == 3) {
			if (actionOffset == 0) {
				System.gc();
				return true;
			}
			// Climbing up ends at tile 5. If it is one row up and feet[3] < 4, the player is
			// lifted 16 px more; if it is the feet tile, the lift is 4 px, and only when feet[3]
			// >= 4.
			if (climbDirection == 0) {
				if (map.tiles[ feet[0]][ feet[1]- 1] == 5 && feet[3] < 4) {
					actionOffset = 16;
					applyOffsets();

					state = 0;

					frameIndex = 0;
					actionOffset = 0;
				} else if (map.tiles[ feet[0]][ feet[1] ] == 5) {
					if (feet[3] >= 4) {
						actionOffset = 4;
						applyOffsets();
					}
					state = 0;
					frameIndex = 0;
					actionOffset = 0;
				}
			}

			else if (climbDirection == 1) {
				// Climbing down ends on tile 1 when feet[3] < 4.
				if (map.tiles[ feet[0]][ feet[1]] == 1 && feet[3] < 4) {
					state = 0;
					frameIndex = 0;
					actionOffset = 0;
				}
			}

				System.gc();
			 	return true;
		}

		if ((kind == 4)) {

		// A straight-up jump becomes a fall at frameIndex 2 when the tile below is empty.
		if (phase == 1  && frameIndex == 2) {
			if (map.tiles[ feet[0]][feet[1] + 1] == 0) {
				startFall();
				System.gc();
				return true;
			}
		}

		else if (phase == 2) {
		if (frameIndex == 2) {
			if ((map.tiles[ feet[0]][feet[1] + 1] == 4 && feet[2] < 16) || (map.tiles[ feet[0]][feet[1] + 1] == 3 && feet[2] > 16)  ) {
				startFall();
				System.gc();
				return true;
			}

			if (map.tiles[ feet[0]][feet[1] + 1] == 0) {
				// Over an empty tile, a tile 1 beside it catches the landing when x < 8 facing
				// left or x >= 25 facing right.
				if (map.tiles[ feet[0]-1][feet[1] + 1] == 1 && feet[2] < 8 && facing == 0) {
					return true;
				}
				if (map.tiles[ feet[0]+1][feet[1] + 1] == 1 && feet[2] >= 25 && facing == 1) {
					return true;
				}
				startFall();
				System.gc();
				return true;
			}

			if (map.tiles[ feet[0]][feet[1] + 1] == 6) {
				// Tile 6 below causes a fall unless the next tile is 1 and x is 0 or 31.
				if (map.tiles[ feet[0]+ 2*facing - 1 ][ feet[1] + 1] == 1 && (feet[2] >= 31 || feet[2] <= 0)) {
					return true;
				}
				startFall();
				System.gc();
				return true;
			}
			return true;
		}
					// During a forward jump, a tile 1 ahead one row up turns it into a fall:
					// facing right from x 8, facing left up to x 24.
					if (map.tiles[ feet[0]+ 2*facing - 1 ][ feet[1] -1] == 1 && facing == 1 && feet[2] >= 8 || map.tiles[ feet[0]+2*facing - 1][ feet[1]-1] == 1 && facing == 0 && feet[2] <= 24) {
							startFall();
							System.gc();
							return true;
						}

	}
			}



		if (kind == 6) {

			// landed on a deadly tile
			if (map.tiles[ feet[0]][ feet[1]] == 6) {
				// With one life left the game ends with sound 4 instead of a respawn.
				if (lives > 1) {
								respawn();
				} else {
					PharaohCanvas.screenState = PharaohCanvas.GAME_OVER;
										PharaohCanvas.frameCounter = 0;

										PharaohCanvas.playSound(4);

								}

							} else {
			// Setting frameIndex to 3 marks a landing. updateAnimation shows one more fall frame
			// at 2 and then returns to state 0; the != 2 test skips these checks once the landing
			// is under way.
			if (frameIndex != 2) {

				// Tiles 1 and 5 land anywhere; tile 4 lands only on its right half and tile 3 only
				// on its left half, the halves a walk does not drop through.
				if (map.tiles[ feet[0]][ feet[1]] == 1 || map.tiles[ feet[0]][ feet[1]] == 5) {
					frameIndex = 3;
					actionOffset = 0;
				} else if (map.tiles[ feet[0]][ feet[1]] == 4 && feet[2] > 16) {
					frameIndex = 3;
					actionOffset = 0;
				} else if (map.tiles[ feet[0]][feet[1]] == 3 && feet[2] < 16) {
					frameIndex = 3;
					actionOffset = 0;
				}
			}
		}
		System.gc();
return true;
		}

	return true;
}



void startFall(){


	kind = 6;
		frameIndex = 0;

		// Clearing moveOffset makes the fall straight down.
		moveOffset = 0;
	// A fall starts with a 16 px drop, and kind 6 holds until updateState detects the landing.
	actionOffset = -16;
}
	/**
	 * Advances one tick for the current state. Jump, fall, state-2 and attack sequences also move
	 * the player and end themselves.
	 */
	void updateAnimation() {
		switch (state) {
		case 0:
			frame = restFrame;
			phase = 0;
			break;
		case 1:

			switch (kind) {
			case 1:
			case 0:
				frameIndex %= walkFrames.length;
				frame = walkFrames[frameIndex];
				frameIndex++;
				break;

			case 2:
			case 3:
				// Climb frames alternate only while moving.
				if (actionOffset != 0) {
					frameIndex++;
					frameIndex %= 2;
				}

				frame = climbFrames[frameIndex];
				break;
			case 4:

			frame = jumpFrames[frameIndex];




				// A straight-up jump takes three ticks: frameIndex 1 raises 16 px, 2 holds, and
				// wrapping to 0 lowers 16 px and stands the player.
				if(phase == 1){
					ridingPatrolId = -1;
frameIndex ++;
frameIndex %= 3;
if (frameIndex == 1)
				posY += -16;
				else if (frameIndex == 0)
								posY += 16;

if (frameIndex == 0) {
state = 0;

							actionOffset = 0;
							phase = 0;

						}
return;
}
				else if (phase == 2) {

					ridingPatrolId = -1;
					frameIndex++;
					frameIndex %= 3;

					// Sets forward motion each tick: -24 (rightward) facing right, +24 (leftward)
					// facing left; it is cleared on landing.
					moveOffset = - (2 * facing - 1)* STEP_SIZE * 12;
				if (frameIndex == 1)
				posY += -16;
				else if (frameIndex == 0)

				posY += 16;

if (frameIndex == 0) {
state = 0;
				moveOffset = 0;
							actionOffset = 0;
							phase = 0;

						}
						return;

				}

				break;

				case 5:
				frame = crouchFrame;
				break;

				case 6:
				// frameIndex 2 finishes a landing begun in updateState.
				if(frameIndex == 2){
				state = 0;
				kind = 5;
				frameIndex = 0;
				moveOffset = 0;
				frame = restFrame;
				if (fallFrame != null) {
					fallFrame = null;
					System.gc();
				}
				return;
				}
				else if (frameIndex == 3) frameIndex--;
				if (fallFrame == null){
					try {
				fallFrame = Image.createImage("/images/boyj1.png");
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
			}
			frame = fallFrame;
				break;

			}



			break;

		// Shows endureFrame and vibrates the device when sound is on. It returns to standing when
		// frameIndex wraps to 0, within two ticks.
		case 2:
			frameIndex++;
			frameIndex %= 2;
					frame = endureFrame;
					moveOffset = 0;
					if (PharaohCanvas.soundOn)
					try {
							 DeviceControl.startVibra(100, 300);
						 } catch (Exception ex) {}

			if (frameIndex == 0)
			state = 0;
			break;

				case 4:
				// throwing chooses between the melee attack and the throw cycle.
				if (throwing == 0) animateAttack();
				else animateThrow();
				break;
		}

	}

	public void paint(Graphics g) {

		// While blinking, the draw is skipped whenever blinkTimer % 3 is 1 (1, 4, 7, ...), and
		// blinking stops after 20 ticks.
		if (blinking) {
			blinkTimer++;
			if (blinkTimer == 20) {
				blinkTimer = 0;
				blinking = false;
			}
			if (blinkTimer % 3 != 1) {
				// Images face right by default, with posX/posY being 14 px right of and 32 px below
				// their top-left corner.
				if (facing==1)
					g.drawImage(frame, posX - 14, posY - 32, Graphics.TOP | Graphics.LEFT);
					else DirectUtils.getDirectGraphics(g).
					drawImage(frame,posX - 14, posY - 32, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
			}
		} else {
			if (facing==1)
			g.drawImage(frame, posX - 14, posY - 32, Graphics.TOP | Graphics.LEFT);
					else DirectUtils.getDirectGraphics(g).
					drawImage(frame,posX - 14, posY - 32, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
		}

// Each paint moves a projectile 10 px in its direction and retires it at x >= 140 or x <= -12; the
// left-facing image is drawn 11 px further left.
if(throwing == 1) {
		for(int i=0; i < projectiles.length; i++) {
			if(projectiles[i][2] == 1) {

								if (projectiles[i][3] == 1)
				g.drawImage(projectileImage, projectiles[i][0], projectiles[i][1] - 4, Graphics.TOP | Graphics.LEFT);
								else DirectUtils.getDirectGraphics(g).
				drawImage(projectileImage,projectiles[i][0] - 11, projectiles[i][1] - 4, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				if  (projectiles[i][0] >= 140 || projectiles[i][0] <= - 12  ) {
					projectiles[i][2] = -1;
				} else projectiles[i][0] += 10 * (2*projectiles[i][3] - 1);
			}
		}
}


	}

}
