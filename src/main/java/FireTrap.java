/*
 * A flame jet that loops through waiting, growing and full-height phases and hurts the hero while
 * touching it. update runs the phase machine on state and calls checkHit every tick. advanceFlame
 * moves the tip marker up the flameStates column and raises the hit box height to match. render
 * draws that column and an alternating flame head. The hit cooldown lives in hitting and hitStart,
 * and fireImages is one static set shared by every trap.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FireTrap extends Sprite
{
	static Image[] fireImages = new Image[4];

	/**
	 * One slot per 8-px segment from the base up, and 2 marks the tip. Index 0 stays 0 and is
	 * drawn with image 0, and each slot the tip has passed becomes 1.
	 */
	byte[] flameStates = {0, 2, 0, 0, 0, 0, 0};

	int cycleLength = 0;

	int timer = 0;

	boolean hitting = false;

	long hitStart = 0, currentTime = 0;

	public FireTrap(PharaohCanvas game, int x, int y, byte length, int unused)
	{
		this.game = game;

		setPosition(x, y);

		kind = length;

		cycleLength = 5 + Math.abs(game.randomInt(17, 0));

		timer = 0;

		// The trap begins in the hold phase, so its first 14 updates pass before the first wait.
		state = 2;

		size[0] = 12;
		size[1] = 8;

		loadImages();
	}

	void loadImages()
	{
		try
		{
			for (int i = 0; i < fireImages.length; ++ i)
			{
				fireImages[i] = Image.createImage("/images/fire" + i + ".png");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void move(int dx, int dy)
	{
		posX += dx;
		posY += dy;
	}

	/**
	 * Moves the 2 one slot up and leaves a 1 behind; for example {0,2,0,...} becomes {0,1,2,0,...}
	 * with size[1] set to 16. It returns false once the tip already sits in the last slot, and
	 * returns true unchanged if no slot holds 2.
	 */
	boolean advanceFlame()
	{
		int i = 0;

		for ( ; i < flameStates.length; ++ i)
		{
			if (flameStates[i] == 2)
			{
				if (i == flameStates.length - 1) return false;

				flameStates[i + 1] = 2;

				flameStates[i] = 1;

				size[1] = (byte)(8 * i + 8);

				break;
			}
		}

		return true;
	}

	private void checkHit(BoyPlayer hero)
	{
		if (! hitting)
		{
			if (collidesWith(hero.posX, hero.posY, hero.size) && ! BoyPlayer.blinking)
			{
				hitting = true;

				hitStart = System.currentTimeMillis();
				currentTime = hitStart;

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

				BoyPlayer.energy -= 4;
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
			else
			{
				hitting = false;
			}

			return;
		}

		currentTime = System.currentTimeMillis();

		// The flag clears 250 ms after a hit, so contact costs 4 energy at most once per 250 ms.
		if (currentTime - hitStart > 250)
		{
			hitting = false;
		}
	}

	void update()
	{
		switch (state)
		{
		case 0:
			checkHit(game.player);

			timer ++;

			if (timer >= cycleLength)
			{
				timer = 0;
				state = 1;
			}
			break;
		case 1:
			checkHit(game.player);

			if (! advanceFlame())
			{
				state = 2;
				size[1] = 48;

				timer = 0;
			}
			break;
		case 2:
			++ timer;

			checkHit(game.player);

			if (timer >= 14)
			{
				byte[] normal = {0, 2, 0, 0, 0, 0, 0};

				for (int i = 0; i < flameStates.length; ++ i)
				{
					flameStates[i] = normal[i];
				}

				size[1] = 10;

				timer = 0;
				state = 0;

				cycleLength = 7 + Math.abs(game.randomInt(18, 0));

				System.gc();
			}
			break;
		}
	}

	public void render(Graphics g)
	{
		if (state != 3)
		{
			for (int i = 0; i < flameStates.length; ++ i)
			{
				if (flameStates[i] == 2) break;

				g.drawImage(fireImages[flameStates[i]], posX - 5, posY - 8 * i, Graphics.TOP | Graphics.LEFT);
			}

			// kind is reused as a 0/1 toggle that flips on each render, alternating head images 2
			// and 3.
			kind ++;
			kind %= 2;

			g.drawImage(fireImages[2 + kind], posX - 5, posY - 2 - size[1], Graphics.TOP | Graphics.LEFT);
		}
	}
}
