// Stands in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves: only the
// members that the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Declares only drawImage and FLIP_HORIZONTAL, while Nokia's DirectGraphics also has vertical
 * flips, rotations and pixel methods.
 */
public interface DirectGraphics
{
	int FLIP_HORIZONTAL = 8192;

	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
