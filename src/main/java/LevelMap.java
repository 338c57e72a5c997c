/*
 * Holds the tile map of the current level and draws its visible part at a scroll offset. setLevel
 * resets the offsets. For level type 0 it sets fixed pillar and hieroglyph positions, and for
 * other types it drops them. It then calls loadLevel to read the map resource into tiles. paint
 * draws a 5x9 window of 32x16 tiles around offsetX/offsetY, then the light strips, and for type 0
 * the decorations through drawHieroglyphs. All fields are static, so every instance shares one
 * map.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelMap
{
	static Image[] tileImages = new Image[6];

	static Image lightImage;

	static Image pillarImage;

	static Image[] hieroglyphImages;

	/**
	 * loadLevel fills the first index with map columns. paint reads the first index as the 32-px
	 * column and the second as the 16-px row.
	 */
	static byte[][] tiles;

	static int offsetX, offsetY;

	static int viewX, viewY;

	static byte levelType = 0;

	/**
	 * Parallel x lists in map pixels, in ascending order. hieroglyphType 0 and 1 pick an image
	 * directly, while 2 and 3 draw image type % 2 flipped. Only type 0 levels fill them.
	 */
	static int[] pillarX, hieroglyphX, hieroglyphType;

	public LevelMap()
	{
		try
		{
			lightImage = Image.createImage("/images/maplight.png");

			for (int i = 0; i < tileImages.length; ++ i)
			{
				tileImages[i] = Image.createImage("/images/mapt" + i + ".png");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	void setLevel(byte type, int x, int y)
	{
		offsetX = x;
		offsetY = y;

		viewX = x;
		viewY = y;

		levelType = type;

		pillarImage = null;

		pillarX = null;

		hieroglyphX = null;

		hieroglyphType = null;

		if (type == 0)
		{
			pillarX = new int[] {101, 189, 268, 356, 444, 806, 894, 982, 1060};

			hieroglyphX = new int[] {32, 120, 287, 375, 825, 913, 1001};

			hieroglyphType = new int[] {0, 1, 3, 2,3, 2, 1};

			if (pillarImage == null)
			{
				try
				{
					pillarImage = Image.createImage("/images/mapzhuzi.png");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			pillarX = null;

			hieroglyphX = null;

			hieroglyphType = null;

			if (hieroglyphImages != null)
				hieroglyphImages = null;

			if (pillarImage != null)
				pillarImage = null;

			System.gc();
		}

		loadLevel(type);

		System.gc();
	}

	public void loadLevel(int level)
	{
		int rows, columns;

		int i = 0, j = 0;

		byte[] header = new byte[4];

		try
		{
			DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/maps/level" + level + ".map"));

			// header: two-digit ASCII row count followed by two-digit ASCII column count
			dis.read(header);

			// Each size is two ASCII digits, so the header "1240" gives 12 rows and 40 columns.
			rows = (header[0] - '0') * 10 + (header[1] - '0');
			columns = (header[2] - '0') * 10 + (header[3] - '0');

			byte[] columnTiles = new byte[rows];

			System.gc();

			tiles = null;

			tiles = new byte[columns][rows];

			for (i = 0; i < columns; ++ i)
			{
				// Two bytes come before every column, including the first one after the header, and
				// they are discarded.
				dis.read();dis.read();

				dis.read(columnTiles);

				for (j = 0; j < rows; ++ j)
				{
					// Cells are ASCII digits, so '3' is stored as 3.
					tiles[i][j] = (byte)(columnTiles[j] - '0');
				}
			}

			dis.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		System.gc();
	}

	/**
	 * Needs the type-0 arrays set by setLevel; paint calls this only when levelType is 0.
	 */
	void drawHieroglyphs(Graphics g)
	{
		// The hieroglyph images load only while the top band is within 63 px of the view, and they
		// are released once it scrolls above.
		if (offsetY + 63 > 0)
		{
			if (hieroglyphImages == null)
			{
				int i = 0;

				hieroglyphImages = new Image[2];

				try
				{
					for ( ; i < hieroglyphImages.length; ++ i)
					{
						hieroglyphImages[i] = Image.createImage("/images/bihua" + i + ".png");
					}
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			for (int i = 0; i < hieroglyphX.length; ++ i)
			{
				// The lists ascend, so the first entry past x 140 ends the loop, and entries left
				// of -84 are skipped.
				if (hieroglyphX[i] + offsetX > 140) break;

				if (hieroglyphX[i] + offsetX > -84)
				{
					if (hieroglyphType[i] < 2)
					{
						g.drawImage(hieroglyphImages[hieroglyphType[i]], hieroglyphX[i] + offsetX, 8 + offsetY, Graphics.TOP | Graphics.LEFT);
					}
					else
					{
						DirectUtils.getDirectGraphics(g).drawImage(hieroglyphImages[hieroglyphType[i] % 2], hieroglyphX[i] + offsetX, 8 + offsetY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					}
				}
			}
		}
		else
		{
			hieroglyphImages = null;
			System.gc();
		}

		for (int i = 0; i < pillarX.length; ++ i)
		{
			if (pillarX[i] + offsetX > 140) break;

			if (pillarX[i] + offsetX > 0 - 40 + 10)
			{
				g.drawImage(pillarImage, pillarX[i] + offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
				g.drawImage(lightImage, pillarX[i] + offsetX + 6, 16 + offsetY, 0);
			}
		}
	}

	public void paint(Graphics g)
	{
		// Integer division picks the first visible cell; for example offsetX -70 gives column 2,
		// drawn at x -6. The loops stop at the map edge.
		int startx = (0 - offsetX) / 32, starty = (0 - offsetY) / 16;

		for (int x = startx; x < startx + 5 && x < tiles.length; ++ x)
		{
			for (int y = starty; y < starty + 9 && y < tiles[0].length; ++ y)
			{
				g.drawImage(tileImages[tiles[x][y] % 6], offsetX + x * 32, offsetY + y * 16, Graphics.TOP | Graphics.LEFT);
			}
		}

		// Every 64 px, on even columns, a light is drawn in rows 6 and 11 where the tile is 0, so
		// the map needs at least 12 rows.
		for (int i = 0; i < 18; ++ i)
		{
			if (i * 64 + offsetX > 146) break;

			if (i * 64 + offsetX > 0 - 18)
			{
				if (tiles[i * 2][6] == 0)
					g.drawImage(lightImage, i * 64 + offsetX, 16 * 6 + offsetY, Graphics.TOP | Graphics.LEFT);

				if (tiles[i * 2][11] == 0)
					g.drawImage(lightImage, i * 64 + offsetX, 16 * 11 + offsetY, Graphics.TOP | Graphics.LEFT);
			}
		}

		if (levelType == 0)
		{
			drawHieroglyphs(g);
		}

		System.gc();
	}
}
