// Stands in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves: only the
// members that the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils
{
	/**
	 * Draws through MIDP 2.0's drawRegion, which mirrors the image for FLIP_HORIZONTAL.
	 */
	public static DirectGraphics getDirectGraphics(final Graphics g)
	{
		return new DirectGraphics()
		{
			public void drawImage(Image img, int x, int y, int anchor, int manipulation)
			{
				// Every manipulation bit except FLIP_HORIZONTAL is dropped, unlike Nokia's
				// version, which also flips vertically and rotates.
				int transform = (manipulation & FLIP_HORIZONTAL) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;

				g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
			}
		};
	}
}
