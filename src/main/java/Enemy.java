/*
 * Moves one enemy per frame along a path chosen by the stage number, driven by the diveTimer it
 * shares with every other enemy on the GameWorld. It fires at most one bullet for each fireAt
 * value it is given, and once deathTick is set it counts out a short death before calling remove.
 */
import java.util.Random;

public final class Enemy extends ListNode {
    public byte type;
    public int x;
    public int y;
    public int startX;
    public int startY;
    int power;
    /**
     * Timer value after which the enemy fires once; -1 means no shot is pending.
     */
    public int fireAt;
    private Random random;
    private GameWorld game;
    /**
     * Zero while alive; any nonzero value starts the countdown in update and picks the explosion
     * frame that GameScreen draws.
     */
    public int deathTick;
    
    public Enemy(final int x, final int y, final int type, final GameWorld game, final NodeList list, final int power) {
        super(list);
        this.fireAt = -1;
        this.random = new Random();
        this.deathTick = 0;
        this.type = (byte)type;
        this.x = x;
        this.y = y;
        this.startX = x;
        this.startY = y;
        this.power = power;
        this.game = game;
    }
    
    public final void update(final int stage) {
        if (this.deathTick == 0) {
            switch (stage) {
                case 0: {
                    // Each enemy wraps the shared timer itself, then x = startX + timer: startX
                    // 100 with timer 1030 wraps to 10, giving x 110.
                    this.game.diveTimer %= 1020;
                    this.x = this.startX + this.game.diveTimer;
                    this.y = this.startY;
                    break;
                }
                case 1: {
                    this.game.diveTimer %= 990;
                    this.x = this.startX + this.game.diveTimer;
                    break;
                }
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9: {
                    // A 520-step cycle: right 3 per tick below 80, down 4 until 100, left 3 until
                    // 180, down 4 until 200, then the timer resets to 0.
                    this.game.diveTimer %= 520;
                    if (this.game.diveTimer < 80) {
                        this.x += 3;
                    }
                    else if (this.game.diveTimer < 100) {
                        this.y += 4;
                    }
                    else if (this.game.diveTimer < 180) {
                        this.x -= 3;
                    }
                    else if (this.game.diveTimer < 200) {
                        this.y += 4;
                    }
                    else {
                        this.game.diveTimer = 0;
                    }
                    // Past the right or bottom edge the enemy wraps to x -360 or y -50.
                    if (this.x >= 640) {
                        this.x = -360;
                    }
                    if (this.y >= 360) {
                        this.y = -50;
                        break;
                    }
                    break;
                }
            }
            // Shoots only while x is strictly between 0 and 640, but clears fireAt either way, so
            // a shot skipped off screen is not retried.
            if (this.fireAt != -1 && this.game.diveTimer > this.fireAt) {
                if (this.x > 0 && this.x < 640) {
                    this.game.enemyBullets.add(new Bullet(this.x + 5, this.y, 1, this.game, this.game.enemyBullets, 3 + Math.abs(this.random.nextInt()) % 9));
                }
                this.fireAt = -1;
            }
        }
        else {
            // Counts deathTick up one per frame until it reaches 5, then calls remove.
            if (this.deathTick < 5) {
                ++this.deathTick;
                return;
            }
            this.remove();
        }
    }
}
