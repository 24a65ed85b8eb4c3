/*
 * Moves one projectile per update by its type: type 0 rises, type 1 falls by its own speed, higher
 * types fall a random distance, and each unlinks itself from its list on leaving the 0 to 360
 * vertical range.
 */
import java.util.Random;

public final class Bullet extends ListNode {

    public byte type;
    public int x, y;
    private int speed;
    private GameWorld instance;
    private Random rand;

    public Bullet(int bX, int bY, int type, GameWorld world, NodeList owner, int dy) {
        super(owner);
        this.type = (byte) type;
        this.instance = world;
        x = bX;
        y = bY;
        // Only type 1 bullets use this per-update downward distance.
        this.speed = dy;
    }

    public final void update() {

        try {
            if (type == 0) {
                // Level 0 moves up 14 pixels and level 1 moves up 18; levels 2 to 6 move up 22,
                // and any other level leaves y unchanged.
                if (instance.powerLevel == 0) {
                    y -= 14;
                } else if (instance.powerLevel == 1) {
                    y -= 18;
                } else if (instance.powerLevel == 2) {
                    y -= 22;
                } else if (instance.powerLevel == 3) {
                    y -= 22;
                } else if (instance.powerLevel == 4) {
                    y -= 22;
                } else if (instance.powerLevel == 5) {
                    y -= 22;
                } else if (instance.powerLevel == 6) {
                    y -= 22;
                }
                if (y < 0) {
                    remove();
                }
            } else if (type == 1) {
                y += speed;
                if (y > 360) {
                    remove();
                }
            } else if (type > 1) {
                rand = new Random();
                // The step is 9 plus a value from 0 to 7, so 9 to 16 pixels.
                y += 9 + Math.abs(rand.nextInt()) % 8;
                if (y > 360) {
                    remove();
                }
            }
        } catch (Exception ex) {
        }
    }
}
