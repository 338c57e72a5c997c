/*
 * An enemy that patrols around its start point, trades hits with the hero, dies, and comes back.
 * update runs a state machine: 0 is the spawn animation, 1 walking, 2 dying, 3 waiting dead, 4 the
 * kind-2 pause after a strike, and 5 the stagger after a hero hit. render calls update before
 * drawing, so each render advances it once. In state 1, updateAgainstHero decides who hits whom
 * and when to turn.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class Walker extends Sprite
{
	int startX, startY;

	int velocityX = 0;

	byte velocityY = 0;

	int direction = 0;

	/**
	 * Hero attacks take 2 lives each, so kinds 0 and 1 die in one hit and others, which have 6,
	 * die in three.
	 */
	byte lives = 2;

	long waitStart = 0, lastWaitTime = 0;

	boolean idle = true;

	int points = 0;

	int range;

	int animTick = 0;

	int frame = 0;

	byte damage;

	boolean hitting = false;

	long hitStart = 0, lastHit = 0;

	/**
	 * Kind 1 has points 200, damage 1 and a 12x10 box. Kind 0 has points 100 and a 16x16 box. Any
	 * other kind has 6 lives, points 300 and a 26x35 box. points is the score for a kill.
	 */
	public Walker(PharaohCanvas game, int x, int y, int direction, byte idnumber, int monsterRange)
	{
		this.game = game;

		this.kind = idnumber;

		setPosition(x, y);

		startX  = x;
		startY = y;

		this.direction = direction;

		range = monsterRange;

		lives = 2;

		damage = 2;

		if (kind == 1)
		{
			points = 200;
			damage = 1;

			size[0] = 12;
			size[1] = 10;
		}
		else if (kind == 0)
		{
			points = 100;

			size[0] = 16;
			size[1] = 16;
		}
		else
		{
			lives = 6;

			points = 300;

			size[0] = 26;
			size[1] = 35;
		}
	}

	public void move(int dx, int dy)
	{
		posX += dx;
		posY += dy;

		startX += dx;
		startY += dy;
	}

	public void reverse()
	{
		direction ++;
		direction %= 2;

		velocityX = -velocityX;
	}

	/**
	 * Returns true when hero.checkHit reports that the hero struck this walker; the walker then
	 * stops and starts dying.
	 */
	boolean hitHero(BoyPlayer hero)
	{
		if (hero.checkHit(posX, posY, size))
		{
			animTick = 0;

			velocityX = 0;

			frame = 0;

			state = 2;

			game.playSound(1);
			return true;
		}

		return false;
	}

	private void updateAgainstHero(BoyPlayer hero)
	{
		int hr = posX - startX;

		if (hitHero(hero)) return;

		boolean collides = collidesWith(hero.posX, hero.posY, hero.size);

		int rr = hero.posX - posX;

		if (collides)
		{
			// The hero hurts the walker only in state 4, and only when rr * (2 * facing - 1) is
			// zero or less.
			if (hero.state == 4 && rr * (2 * BoyPlayer.facing - 1) <= 0)
			{
				hitting = true;

				animTick = 0;
				velocityX = 0;

				this.frame = 0;

				hitStart = System.currentTimeMillis() ;
				lastHit = hitStart;

				lives -= 2;

				if (lives <= 0)
				{
					state = 2;
					game.playSound(1);
				}
				else
				{
					state = 5;
					game.playSound(1);
				}
			}
			else
			{
				// The walker strikes only when the hero lies ahead in its walking direction
				// (direction 1 needs rr > 0) and no strike is already in progress.
				if (! hitting && ! BoyPlayer.blinking && rr * (2 * direction - 1) > 0)
				{
					hitting = true;

					hitStart = System.currentTimeMillis() ;
					lastHit = hitStart;

					if (kind == 2)
					{
						state = 4;

						velocityX = 0;
					}

					if (hero.state == 1 && hero.kind == 5)
					{
						hero.state = 2;

						BoyPlayer.frameIndex = 0;

						if (BoyPlayer.attackFrames != null)
						{
							BoyPlayer.attackFrames = null;
							System.gc();
						}
					}
					else if (hero.kind < 2 && hero.state == 1 || hero.state == 0)
					{
						hero.state = 2;

						BoyPlayer.frameIndex = 0;

						BoyPlayer.moveOffset = 0;
					}

					BoyPlayer.frame = BoyPlayer.endureFrame;

					BoyPlayer.energy -= damage;

					if (BoyPlayer.energy <= 0)
					{
						if (BoyPlayer.lives <= 1)
						{
							game.screenState = PharaohCanvas.GAME_OVER;

							game.frameCounter = 0;

							game.playSound(4);

							return;
						}

						hero.respawn();
					}
					else
					{
						game.playSound(3);
					}
				}
			}
		}

		// Past half the range and moving away, it may turn early when game.randomInt(2, 0) is
		// negative. Past the full range it always turns.
		if (Math.abs(hr) > range / 2 && hr * velocityX > 0 && game.randomInt(2, 0) < 0)
		{
			reverse();

			hitting = false;
		}

		// Kind 2 turns toward a hero that is more than 16 px away, inside its patrol range and
		// within 20 px vertically.
		if (kind == 2 && Math.abs(rr) > 16 && Math.abs(hero.posX - startX) < range && rr * velocityX < 0 && Math.abs(hero.posY - posY) < 20)
		{
			reverse();

			hitting = false;
		}

		if (Math.abs(hr) > range && hr * velocityX > 0)
		{
			reverse();

			hitting = false;
		}
	}

	void update()
	{
		switch (state)
		{
		case 0:
			velocityX = 0;
			velocityY = 0;

			frame ++;
			frame %= 3;

			if (frame == 0)
			{
				state = 1;

				if (kind == 2)
				{
					// direction 1 moves toward larger x and 0 toward smaller x; kind 2 walks at 4
					// px per tick, others at 2.
					velocityX = (direction * 2 - 1) * 4;
				}
				else
				{
					velocityX = (direction * 2 - 1) * 2;
				}

				frame = 0;

				idle = false;

				hitting = false;
			}
			break;
		case 1:
			updateAgainstHero(game.player);

			if (kind < 2)
			{
				if (hitting)
				{
					lastHit = System.currentTimeMillis();

					// Kinds 0 and 1 can strike again 2300 ms after the last strike.
					if (lastHit > hitStart + 2300)
						hitting = false;
				}
			}

			if (kind == 1)
			{
				++ animTick;
				animTick %= 16;

				velocityX = (direction * 2 - 1) * 2;

				// Kind 1 bobs: it rises for 8 ticks at -2, then sinks for 8 at +2 per tick.
				if (animTick < 8) velocityY = -2;
				else velocityY = 2;
			}

			if (velocityX != 0)
			{
				frame ++;
				frame %= 3;

				posX += velocityX;
				posY += velocityY;
			}
			break;
		case 2:
			frame ++;
			frame %= 3;

			if (frame == 0)
			{
				waitStart = System.currentTimeMillis();
				lastWaitTime = waitStart;

				state = 3;

				game.player.addScore(points);

				if (kind != 1)
					game.spawnBonus(kind, posX, posY);
			}
			break;
		case 3:
			if (kind == 2)
			{
				// lastWaitTime advances only while idle is false. The wait is 4300 ms for kind 2
				// and 3400 ms for others, after which lives reset and the walker returns to its
				// start.
				if (lastWaitTime - waitStart >= 4300)
				{
					lives = 6;
					idle = true;
				}
			}
			else if (lastWaitTime - waitStart >= 3400)
			{
				lives = 2;
				idle = true;
			}

			if (! idle)
			{
				lastWaitTime = System.currentTimeMillis();
			}
			else
			{
				animTick = 0;
				state = 0;

				hitting = false;

				setPosition(startX, startY);
			}

			frame = 0;
			break;
		case 4:
			frame ++;
			frame %= 3;

			if (frame == 0)
			{
				state = 1;

				hitting = false;

				velocityX = (direction * 2 - 1) * 4;
			}
			break;
		case 5:
			++ animTick;

			if (animTick > 3)
			{
				animTick = 0;
				frame = 0;

				state = 1;

				velocityX = (direction * 2 - 1) * 4;
			}

			if (hitHero(game.player)) return;
			break;
		}
	}

	public void render(Graphics g)
	{
		update();

		// The idle spawn uses image row 3. Otherwise the row is the state, flipped horizontally
		// unless direction is 1, and walkers in state 3 are not drawn.
		if (idle && state == 0)
		{
			g.drawImage(PharaohCanvas.walkerImages[kind][3][frame], posX - size[0] / 2, posY - size[1] - 2, Graphics.TOP | Graphics.LEFT);
		}
		else if (state != 3)
		{
			if (direction == 1)
			{
				g.drawImage(PharaohCanvas.walkerImages[kind][state][frame], posX - size[0] / 2, posY - size[1] - 2, Graphics.TOP | Graphics.LEFT);
			}
			else
			{
				DirectUtils.getDirectGraphics(g).drawImage(PharaohCanvas.walkerImages[kind][state][frame], posX - size[0] / 2, posY - size[1] - 2, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
			}
		}
	}
}
