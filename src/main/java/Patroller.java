/*
 * A moving platform the hero can ride: kind 10 slides horizontally and kind 11 vertically, both
 * stepping velocityX pixels per tick. update calls updateAgainstHero before moving the platform.
 * That method stops the platform at its range, waits, reverses it, and keeps
 * BoyPlayer.ridingPatrolId, the hero's offsets and the hero's y in step with it. move shifts the
 * start point together with the platform, so scrolling keeps the patrol range.
 */
import javax.microedition.lcdui.Graphics;

public class Patroller extends Sprite
{
	int startX, startY;

	int velocityX = 0;

	byte direction = 0;

	byte patrolId;

	int range = 0;

	int timer = 0;

	public Patroller(PharaohCanvas game, int x, int y, byte kind, int length, byte id)
	{
		this.game = game;

		setPosition(x, y);

		startX  = x;
		startY = y;

		this.kind = kind;

		this.range = length;
		this.patrolId = id;

		direction = 0;

		this.state = 1;

		size[0] = 20;
		size[1] = 16;

		velocityX = 4;
	}

	public void move(int dx, int dy)
	{
		posX += dx;
		posY += dy;

		startX += dx;
		startY += dy;
	}

	private void updateAgainstHero(BoyPlayer hero)
	{
		if (kind == 10)
		{
			// It starts at +4 and stops at startX + range, then swings to startX - range and back;
			// for example, with range 16 it stops after four steps.
			if (Math.abs(startX - posX) >= range && velocityX != 0)
			{
				velocityX = 0;

				if (BoyPlayer.ridingPatrolId == patrolId)
				{
					BoyPlayer.moveOffset = 0;

					// A hero riding this platform (ridingPatrolId == patrolId) is pinned to its top.
					hero.posY = posY - 16 + 2;
				}
			}

			if (velocityX == 0)
			{
				++ timer;

				// timer counts 1 to 13 before the turn, so the pause lasts 13 ticks (15 for kind
				// 11).
				if (timer > 12)
				{
					timer = 0;

					direction ++;
					direction %= 2;
					// direction 1 gives -4 and direction 0 gives +4.
					velocityX = -(direction * 2 - 1) * 4;

					if (BoyPlayer.ridingPatrolId == patrolId)
					{
						BoyPlayer.moveOffset = -velocityX;

						hero.posY = posY - 16 + 2;
					}
				}
			}
			else
			{
				if (BoyPlayer.ridingPatrolId == patrolId && hero.state == 0)
				{
					BoyPlayer.moveOffset = -velocityX;

					hero.posY = posY - 16 + 2;
				}
			}
		}
		else if (kind == 11)
		{
			if (Math.abs(startY - posY) >= range && velocityX != 0)
			{
				velocityX = 0;

				if (BoyPlayer.ridingPatrolId == patrolId)
				{
					BoyPlayer.actionOffset = 0;

					hero.posY = posY - 16 + 2;
				}
			}

			if (velocityX == 0)
			{
				++ timer;

				if (timer > 14)
				{
					timer = 0;

					direction ++;
					direction %= 2;
					velocityX = -(direction * 2 - 1) * 4;

					if (BoyPlayer.ridingPatrolId == patrolId)
					{
						BoyPlayer.actionOffset = -velocityX;

						hero.posY = posY - 16 + 2;
					}
				}
			}
		}

		// Landing tests the hero with a fixed 19x2 box, not with the hero's own size.
		byte[] bounds = new byte[] {19, 2};

		if (collidesWith(hero.posX, hero.posY, bounds))
		{
			// Landing claims the platform unless it is already this one or the hero is in state 1
			// with kind 4. On a kind 10 platform, a hero in state 1 with kind 6 is set standing
			// with height 30.
			if (patrolId != BoyPlayer.ridingPatrolId && (hero.state != 1 || hero.kind != 4))
			{
				BoyPlayer.ridingPatrolId = patrolId;

				if (kind == 10)
				{
					BoyPlayer.moveOffset = -velocityX;

					hero.posY = posY - 16 + 2;

					if (hero.state == 1 && hero.kind == 6)
					{
						hero.state = 0;

						hero.size[1] = 30;

						BoyPlayer.actionOffset = 0;
					}
				}
				else if (kind == 11)
				{
					BoyPlayer.actionOffset = -velocityX;

					hero.posY = posY - 16 + 2;

					if (hero.state == 1 && (hero.kind == 4 || hero.kind == 6))
					{
						hero.state = 0;

						hero.size[1] = 30;
					}
				}
			}
		}
		else
		{
			// Stepping off releases the hero into state 1 and starts the fall, unless the hero
			// is attacking.
			if (BoyPlayer.ridingPatrolId == patrolId && hero.state != 4)
			{
				BoyPlayer.ridingPatrolId = -1;

				hero.state = 1;

				hero.startFall();
			}
		}
	}

	void update()
	{
		switch (state)
		{
		case 1:
			updateAgainstHero(game.player);

			if (kind == 10)
			{
				posX += velocityX;
			}
			else if (kind == 11)
			{
				posY += velocityX;
			}
			break;
		}
	}

	public void render(Graphics g)
	{
		g.drawImage(game.background.tileImages[1], posX - 16, posY - 16, Graphics.TOP | Graphics.LEFT);
	}
}
