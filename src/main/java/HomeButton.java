/*
 * A two-state clickable button: state 0 is idle and 1 is pressed, and the state also picks the
 * image or color to paint. pressAt moves an idle button to pressed when a point lands on it,
 * either by rectangle bounds (mode 1) or by pixel collision of a 2x2 sprite with the button image
 * (mode 2). releaseAt is the release step that reports a click and returns the button to idle.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class HomeButton {

	private int x;
	private int y;

	private int width;
	private int height;

	// State
	byte state = 0;
	private byte mode = 1;
	/* *
	 * Modes Type 1 : Rect type hit test Type 2 : Sprite pixel perfect
	 */
	private Image[] images;
	private Sprite sprite;
	private int[] colors = { 0x00000000, 0x00FF0000 };
	private String label = "button";
	private int action = 0;
	/**
	 * Shared by all instances and only ever incremented, so labels number buttons in construction
	 * order: button1, button2, and so on.
	 */
	private static byte buttonCount;

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public HomeButton() {
		images = new Image[2];
	}

	public HomeButton(int x, int y, String images0, String images1) {
		this.x = x;
		this.y = y;
		if (images == null) {
			images = new Image[2];
		}
		// A missing or unreadable resource leaves its slot null and does not stop the constructor.
		try {
			images[0] = Image.createImage(images0);
		} catch (Exception e) {
		}
		try {
			images[1] = Image.createImage(images1);
		} catch (Exception e) {
		}
		if (images[1] == null && images[0] != null) {
			images[1] = images[0];
		}
		// Size comes from the first image that loaded; if neither loaded, width and height stay 0
		// and the rectangle test can never hit.
		if (images[0] != null) {
			width = images[0].getWidth();
			height = images[0].getHeight();
		} else if (images[1] != null) {
			width = images[1].getWidth();
			height = images[1].getHeight();
		}
		mode = 1;
		buttonCount++;
		label = ("button" + buttonCount);
	}

	public final boolean pressAt(int x, int y) {
		boolean hit = false;
		if (state == 0) {
			if (mode == 2 && images != null) {
				if (sprite == null) {
					sprite = new Sprite(Image.createImage(2, 2));
				}
				sprite.setPosition(x, y);
				if (images[0] != null) {
					hit = sprite.collidesWith(images[0], this.x, this.y, false);
				} else {
					hit = sprite.collidesWith(images[1], this.x, this.y, false);
				}
			} else {
				// Edges are exclusive: with x 10 and width 20, only 11 to 29 count as a hit.
				hit = (x > this.x && x < this.x + width && y > this.y && y < this.y
						+ height);
			}
			if (hit) {
				state = 1;
			}
		}
		return hit;
	}

	public final boolean releaseAt(int px, int py) {
		if (state == 1) {
			state = 0;
			// make sure cursor still on this button
			this.pressAt(px, py);
			if (state == 1) { // user successfully clicked button
				state = 0;
				return true;
			}
			return false;
		}
		return false;
	}

	public final void draw(Graphics g) {
		if (images != null) {
			if (images[state] != null) {
				g.drawImage(images[state], x, y, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			if (colors[state] != -1) {
				g.setColor(colors[state]);
				g.fillRect(x, y, width, height);
			}
			if (label != null) {
				g.setColor(0x000000);
				g.drawString(label, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
