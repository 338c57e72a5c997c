import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Rock extends Sprite
{
	static Image[] rockImages = new Image[2];
	int startX, startY;
	int column, row;
	int riseLimit = 0;
	int waitTicks; //countdown to rise
	int tick = 0;
	boolean touching = false;
	long touchStart = 0, touchNow = 0;

	public Rock(PharaohCanvas game, int col, int rw, byte type, int riseDist)
	{
		super();

		this.game = game;

		//convert from tile to screen position
		this.column = col;
		this.row = rw;
		// Tiles are 32 wide and 16 high, so column 2, row 3 gives posX 80 and posY 66.
		posX = (col * 32) + 16;
		posY = (rw * 16) + 16 + 2;

		setPosition(posX, posY);

		startX = posX;
		startY = posY;

		kind = type;

		waitTicks = Math.abs(game.randomInt(27,0)); //wait a while before rising
		riseLimit = riseDist;
		// Starting in the dropping state means a new rock waits, then checks player overlap before
		// filling its tile.
		state = 3; //start in the dropping state

		size[0] = 20;
		size[1] = 16;

		loadImages();
	}

	void loadImages()
	{
		try
		{
			// The image array is static, so every new Rock reloads both shared entries.
			for (int i = 0; i < rockImages.length; i++)
			{
				rockImages[i] = Image.createImage("/images/rock" + (i + 1) + ".png");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void shift(int x, int y)
	{
		// Moving the start point too keeps the rise distance and drop-back spot in step with
		// scrolling.
		posX += x;
		posY += y;

		startX += x;
		startY += y;
	}

	private void hitPlayer(BoyPlayer player)
	{
		if (!touching)
		{
			if (collidesWith(player.posX, player.posY, player.size) && !BoyPlayer.blinking)
			{
				touching = true;
				touchStart = System.currentTimeMillis();
				touchNow = touchStart;
				if (player.state == 1 && player.kind == 5)
				{ //if climbing stairs or ladder
					player.state = 2; //pause climbing
					BoyPlayer.frameIndex = 0;
					if (BoyPlayer.attackFrames != null)
					{
						BoyPlayer.attackFrames = null;
						System.gc();
					}
				}
				else if ((player.kind < 2 && player.state == 1) || player.state == 0)
				{ //if climbing ladder or walking
					player.state = 2;
					BoyPlayer.frameIndex = 0;
					BoyPlayer.moveOffset = 0;
				}

				BoyPlayer.frame = BoyPlayer.endureFrame;
				BoyPlayer.energy -= 4; //could be lethal

				if (BoyPlayer.energy <= 0)
				{
					//death or respawn
					if (BoyPlayer.lives > 1)
					{
						player.respawn();
					}
					else
					{
						game.screenState = PharaohCanvas.GAME_OVER;
						game.frameCounter = 0; //reset frames
						game.playSound(4);
					}
				}
				else game.playSound(3);
			}
			else
			{
				touching = false;
			}
		}
		else
		{
			touchNow = System.currentTimeMillis();
			// While touching, further hits are ignored, so a rising rock deals at most one hit per
			// second.
			if (touchNow - touchStart > 1000)
			{
				touching = false;
			}
		}
	}

	/*
	state	0 Under; 1 rising; 2 pausing; 3 dropping
	*/

	void update()
	{
		switch (state)
		{
			case 0: //under
				tick++;
				if (tick >= waitTicks + 10)
				{
					tick = 0;
					state = 1; //start rising
					// Clearing the tile hands drawing over to the rock sprite until it drops back.
					game.background.tiles[column][row] = 0; //clear
					//test fatal instant hit
					if (collidesWith(game.player.posX, game.player.posY, game.player.size))
					{
						game.player.state = 1; //stop dead where rock hits
						game.player.startFall();
					}
				}

				break;
			case 1: //rising
				hitPlayer(game.player);
				// The limit is checked before stepping, so with riseLimit 32 the last step still
				// runs and the pause begins 48 below the start.
				if (Math.abs(startY - this.posY) >= riseLimit)
				{
					state = 2;
				}
				posY += 16;

				break;
			//pausing
			case 2:
				tick++;
				// The pause lasts two ticks, so tick stays 0 or 1 here and indexes the two-entry
				// rockImages array.
				if (tick == 2)
				{
					state = 3; //start dropping
					tick = 0;
					waitTicks = 8 + Math.abs(game.randomInt(24,0));
				}
				break;
			//dropping
			case 3:
				tick++;
				if (tick >= waitTicks)
				{
					setPosition(startX, startY);
					//test can drop
					// If the player overlaps, tick stays at or past waitTicks and the drop is
					// retried every tick.
					if (!collidesWith(game.player.posX, game.player.posY, game.player.size))
					{
						game.background.tiles[column][row] = 1;
						tick = 0;
						state = 0;
					}
				}
				break;
		}
	}

	public void paint(Graphics g)
	{
		if (state == 1)
		{
			// Subtracting 16 and 18 puts the image back at the tile's top-left corner on the grid.
			g.drawImage(game.background.tileImages[1], posX - 16, posY - 18, Graphics.TOP | Graphics.LEFT);
		}
		else if (state == 2)
		{
			g.drawImage(rockImages[tick], posX - 24, posY - 24 - 2, Graphics.TOP | Graphics.LEFT);
		}
	}
}
