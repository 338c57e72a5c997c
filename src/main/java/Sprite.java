/**
 * Base for game objects: a position, a kind, a state byte and a width/height box, with one static
 * game shared by all. collidesWith is true when |posX - x| ≤ bounds[0]/2 + size[0]/2 and y -
 * bounds[1] ≤ posY ≤ y + size[1].
 */
abstract class Sprite
{
	static PharaohCanvas game;

	int posX, posY;

	byte kind;

	byte state = 0;

	byte[] size = new byte[] {10, 10};

	public void setPosition(int x, int y)
	{
		this.posX = x;
		this.posY = y;
	}

	public boolean collidesWith(int x, int y, byte[] bounds)
	{
		return (this.posX >= x && this.posX <= (x + bounds[0]/2 + this.size[0] / 2) && this.posY >= y && this.posY <= (y + this.size[1]))
			|| (this.posX <= x && (this.posX + this.size[0] / 2 + bounds[0] / 2) >= x && this.posY >= y && this.posY <= (y + this.size[1]))
			|| (this.posX >= x && this.posX <= (x + bounds[0]/2 + this.size[0] / 2) && this.posY <= y && this.posY >= (y - bounds[1]))
			|| (this.posX <= x && (this.posX + this.size[0] / 2 + bounds[0]/2) >= x && this.posY <= y && this.posY >= (y - bounds[1]));
	}
}
