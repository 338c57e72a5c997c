/*
 * Models one level prop whose type fixes its box size, starting state and behaviour. Each tick,
 * update passes the player to updateWithPlayer while state is 0 or 1, and paint draws the prop
 * only in state 1. Kind 0 props wait until their linked walker reaches state 3, then slide and add
 * to the static BoyPlayer.propsTriggered count or start projectiles. When that count reaches 3,
 * kind 5 becomes visible, and touching it finishes the level. Kinds 1, 7 and 8 have no branch in
 * updateWithPlayer, so they only move and paint.
 */
import javax.microedition.lcdui.Graphics;

public class Hazard extends Sprite
{
	int points = 0;

	int parentIndex = 0;

	int stepCount = 0;

	boolean triggered = false;
	long triggerStart = 0, triggerNow = 0;

	/**
	 * @param type identity, 0 and 1 linked to a walker, 2-4 give score, 5 ends the screen, 6 restores energy, 7 block, 8 upper block
	 */
	public Hazard(PharaohCanvas game, int posX, int posY, byte type, byte index)
	{
		this.game = game;
		setPosition(posX, posY);
		kind = type;

		//overrides
		if (kind == 0 || kind == 1)
		{
			// Indexes game.walkers, and only kind 0 reads it.
			parentIndex = index;
			state = 1;
			size[0] = 22;
			size[1] = 56;
		}
		else if (kind == 2 || kind == 3 || kind == 4)
		{
			points = 1000;
			size[0] = 16;
			size[1] = 16;
		}
		else if (kind == 5)
		{
			state = 0;
			size[0] = 32;
			size[1] = 61;
		}
		else if (kind == 6)
		{
			size[0] = 12;
			size[1] = 12;
		}
		else if (kind == 7)
		{
			size[0] = 16;
			size[1] = 16;
		}
		else if (kind == 8)
		{
			state = 1;
			size[0] = 32;
			size[1] = 16;
		}
	}

	public void move(int x, int y)
	{
		posX += x;
		posY += y;
	}

	private void updateWithPlayer(BoyPlayer player)
	{
		//not all need to react to player
		if (state == 0)
		{
			if (kind == 5)
			{
				// This prop stays hidden until three linked props are triggered.
				if (BoyPlayer.propsTriggered == 3)
				{
					state = 1;
				}
			}
			else if (kind == 2 || kind == 3 || kind == 4)
			{
				if (collidesWith(player.posX, player.posY, player.size))
				{
					// The 225 ms window set here stops the touch that reveals a score prop from
					// also collecting it.
					triggered = true;
					triggerNow = System.currentTimeMillis();
					triggerStart = triggerNow;
					state = 1;
				}
			}
		}
		else if (state == 1)
		{
			if (kind == 6)
			{
				if (collidesWith(player.posX, player.posY, player.size))
				{
					if (!triggered)
					{
						state = 3;
						player.healEnergy(); //give energy
						game.playSound(2);
					}
					else
					{
						triggerNow = System.currentTimeMillis();
						if (triggerNow > triggerStart + 225) triggered = false;
					}
				}
			}
			else if (kind == 5)
			{
				if (collidesWith(player.posX, player.posY, player.size))
				{ //if touching
					game.screenState = PharaohCanvas.LEVEL_FINISHED;
					game.frameCounter = 0;//reset frames
				}
			}
			else if (kind == 0)
			{
				if (!triggered)
				{
					if (game.walkers[parentIndex].state == 3)
					{
						if ((player.state==4 && collidesWith(player.posX, player.posY,
								player.size)) || player.checkHit(posX, posY, size))
						{
							triggered = true;
							game.playSound(2);
						}
					}
				}
				else
				{
					//slide along for a few ticks
					if (stepCount < 23)
					{
						stepCount += 2;
						// stepCount rises by 2 from 0, so it equals 10 on the fifth sliding tick.
						// The slide stops at 24, after 12 steps and 24 px.
						if (stepCount == 10)
						{
							if (!BoyPlayer.projectilesActive && (Math.abs(game.randomInt(3,
									0)) == 2 || BoyPlayer.propsTriggered == 3))
							{
								player.startProjectiles();
							}
							else
							{
								BoyPlayer.propsTriggered++;
							}
						}
						posX += 2;
					}
				}
			}
			else if (kind == 2 || kind == 3 || kind == 4)
			{
				if (!triggered)
				{
					if (collidesWith(player.posX, player.posY, player.size))
					{
						// State 2 is final: update ignores it and paint skips it.
						state = 2;
						player.addScore(points);
						game.playSound(2);
					}
				}
				else
				{
					triggerNow = System.currentTimeMillis();
					if (triggerNow > triggerStart + 225) triggered = false;
				}
			}
		}
	}

	void update()
	{
		switch (state)
		{
			case 0:
				updateWithPlayer(game.player);
				break;
			case 1:
				updateWithPlayer(game.player);
				break;
		}
	}

	/**
	 * draw the prop image while it is shown
	 */
	public void paint(Graphics g)
	{
		if (state == 1)
		{
			// Centres the image on posX, with its bottom 2 px above posY. For kind 5 (32x61) at
			// (100,200), the image is drawn at (84,137).
			g.drawImage(game.propImages[kind], posX - size[0] / 2,
					posY - size[1] - 2, Graphics.TOP | Graphics.LEFT);
		}
	}
}
