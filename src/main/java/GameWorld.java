/*
 * Runs one session of a vertical shooter: the constructor loads the images and two sound players,
 * update() advances a five-state machine once per tick, and onKeyPressed() builds each stage's
 * enemy formation. State 0 waits and then starts a wave by itself, 1 plays it, 2 shows the
 * player's explosion, 3 turns the seconds left into score, and 4 ends the game. During play,
 * update() moves three linked lists (player bullets, enemies, enemy bullets) and tests box
 * collisions between them and the player. It also handles a lone diving enemy kept in plain
 * fields, and scrolls a star background. Counters such as frameCounter and diveTimer are shared
 * across states, so each transition resets the ones the next state reads.
 */
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameWorld {

    /**
     * Owning game object: settings[0] gates sound, settings[1] gates vibration, and its gameCanvas
     * gets the showMenu calls made on pause and game over.
     */
    private Shooting game;
    public Random random;
    private Player bomb1Player;
    private Player bombPlayer;
    public int lives;
    public int enemyFireLevel;
    public int stage;
    /**
     * Current state, 0 to 4, as labelled in update(); it is changed by update() and by
     * onKeyPressed().
     */
    public int state;
    /**
     * Weapon level from 0 to 3: a pickup raises it and caps it at 3, and every death path sets it
     * back to 0. Levels 2 and 3 fire the same three-bullet spread.
     */
    public int powerLevel = 0;
    /**
     * Milliseconds since resetTimer() during play; reaching 60000 kills the player, and state 3
     * counts it up to 60000 to pay the time bonus.
     */
    public long elapsedTime;
    private long startTime;
    public Image bulletImage;
    public Image[] enemyImages;
    public Image[] enemyHitImages;
    public Image panelImage;
    public Image playerImage;
    public Image lifeIconImage;
    public Image bullet1Image;
    public Image[] planeFrames;
    public Image[] explosionFrames;
    public Image[] bonus2Frames;
    public Image[] bonus1Frames;
    private Image numberImage;
    public Image[] explosion2Frames;
    /**
     * Start position of the player. State 0 puts playerX back to 292 on every tick, and this class
     * never changes playerY.
     */
    public int playerX = 292;
    public int playerY = 315;
    /**
     * Logical playfield size that all game math uses, set to 640 by 360 in the constructor; the
     * device size is kept apart in deviceWidth and deviceHeight.
     */
    public int screenWidth;
    public int screenHeight;
    public int deviceWidth;
    public int deviceHeight;
    /**
     * Wrapped into 0..1023 at the end of each update() and reset on state changes. It drives the
     * auto start at 15, the enemy fire and pickup periods, and the 40-frame explosion and
     * game-over delays.
     */
    public int frameCounter;
    private boolean debugFlag = false;
    /**
     * Sixteen stars, each stored as {x, y, phase}; scrollStars() moves y and cycles the phase
     * through 0..15.
     */
    public int[][] starPositions = new int[16][3];
    public NodeList playerBullets;
    public NodeList enemies;
    public NodeList enemyBullets;
    public boolean paused = false;
    /**
     * Advances by 4 on each play tick. Whenever it is 0 or exactly equals the stage's stageCycle
     * entry, enemies get new fireAt times.
     */
    public int diveTimer = 0;
    public int score = 0;
    /**
     * While set, invulnTimer falls by 10 per tick from 180 and the flag clears once the timer
     * drops below -10, which takes 20 ticks.
     */
    boolean invulnerable = false;
    /**
     * Width and height in pixels for each enemy type, indexed by e.type in every box test against
     * an enemy; for example, type 2 is 52 wide and 38 tall.
     */
    private byte[][] enemySizes = {
        { 51, 30}, { 30, 27}, { 52, 38}, { 44, 22}, { 40, 27}, 
        { 53, 34}, { 52, 38}, { 51, 30}, { 40, 27}, { 44, 22}
    };
    /**
     * One entry per stage 0 to 9. stageCycle is the diveTimer value at which fire times are handed
     * out again, and stageCycle minus stageOffset bounds the random fire delay.
     */
    private int[] stageCycle = {386, 352, 156, 156, 80, 100, 100, 140, 140, 140};
    private byte[] stageOffset = {0, 0, 20, 20, 16, 16, 16, 16, 16, 16};
    private InputStream bomb1Stream;
    private InputStream bombStream;
    /**
     * animFrame cycles 0..8 in state 0, explosionFrame climbs to 9 in state 2, and planeFrame
     * cycles 0..6 during play.
     */
    int animFrame;
    int explosionFrame;
    int planeFrame;
    int pointerY;
    int pointerX;
    int tick;
    /**
     * Fire rhythm: fireTicks counts the ticks of a firing request, and coolTicks counts the
     * cooldown that follows.
     */
    int fireTicks;
    int coolTicks;
    int invulnTimer = 180;
    Image loseImage;
    Image wonImage;
    Image gameOverImage;
    Image timeImage;
    Image upgradeImage;
    HomeButton homeButton;
    boolean firing;
    private boolean cooling;
    int loops;
    int diveX;
    int diveY = -150;
    private int diveCounter;
    private int diveSpeed;
    /**
     * Shots the diving enemy still needs to take; it is set back to 2 whenever a dive starts, ends
     * or kills the player.
     */
    int diveHits = 2;
    int hitFlashTicks = 0;
    /**
     * X columns for the diving enemy. randomRange(1, 4) only yields indexes 1 to 3, so diveX is
     * 150, 250 or 400.
     */
    private int[] diveColumns = {30, 150, 250, 400};
    /**
     * diving is true while the dive enemy is on its way down. diveKilled holds the hit flash for 8
     * ticks after it is shot down.
     */
    boolean diving;
    boolean diveKilled;
    Image bossImage;
    Image bossHitImage;

    /**
     * Loads all art and both sound players, then creates the empty entity lists and fixes the
     * logical size.
     */
    public GameWorld(Shooting main) {
        this.game = main;
        // All loading shares one try. The first missing resource stops the remaining loads and
        // leaves those fields null, while the lists and sizes set after the block are still
        // created.
        try {
            this.bulletImage = Image.createImage("/bullet.png");
            this.bullet1Image = Image.createImage("/bullet1.png");
            this.bossImage = Image.createImage("/boss.png");
            this.bossHitImage = Image.createImage("/bossh.png");
            this.enemyImages = new Image[10];
            this.enemyHitImages = new Image[10];
            // Ten enemy types, each with a normal image and a hit image, named by index.
            for (int i = 0; i < 10; i++) {
                this.enemyImages[i] = Image.createImage("/enemy" + i + ".png");
                this.enemyHitImages[i] = Image.createImage("/enemyh" + i + ".png");
            }
            this.panelImage = Image.createImage("/panel.png");
            this.lifeIconImage = Image.createImage("/life_icon.png");
            this.playerImage = Image.createImage("/player.png");
            this.gameOverImage = Image.createImage("/gameover.png");
            this.loseImage = Image.createImage("/lose.png");
            Image.createImage("/levelup.png");
            this.wonImage = Image.createImage("/won.png");
            this.timeImage = Image.createImage("/time.png");
            this.upgradeImage = Image.createImage("/upgrade.png");
            this.homeButton = new HomeButton(599, 5, "/home0.png", "/home1.png");
            this.planeFrames = new Image[9];
            this.explosion2Frames = new Image[10];
            this.explosionFrames = new Image[10];
            this.bonus2Frames = new Image[8];
            this.bonus1Frames = new Image[8];
            for (int i = 0; i < 9; i++) {
                this.planeFrames[i] = Image.createImage("/playerframe/plane" + i + ".png");
            }
            // explosion2Frames gets ten frames but explosionFrames only nine, so
            // explosionFrames[9] stays null.
            for (int i = 0; i < 10; i++) {
                this.explosion2Frames[i] = Image.createImage("/explosion2/" + i + ".png");
                if (i < 9) {
                    this.explosionFrames[i] = Image.createImage("/explosion/" + i + ".png");
                }
            }
            for (int i = 0; i < 8; i++) {
                this.bonus2Frames[i] = Image.createImage("/bonus2/" + i + ".png");
                this.bonus1Frames[i] = Image.createImage("/bonus1/" + i + ".png");
            }
            this.numberImage = Image.createImage("/number.png");
            this.random = new Random();
            this.bomb1Stream = getClass().getResourceAsStream("/bomb1.wav");
            this.bombStream = getClass().getResourceAsStream("/bomb.wav");
            // Both players are only created here. playBlastSound() and playHitSound() start, stop,
            // close and rebuild them later.
            this.bomb1Player = Manager.createPlayer(this.bomb1Stream, "audio/X-wav");
            this.bombPlayer = Manager.createPlayer(this.bombStream, "audio/X-wav");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.playerBullets = new NodeList();
        this.enemyBullets = new NodeList();
        this.enemies = new NodeList();
        this.screenWidth = 640;
        this.screenHeight = 360;
        this.deviceWidth = this.game.width;
        this.deviceHeight = this.game.height;
    }

    /**
     * Returns a value from min to max - 1 by taking the random int's magnitude modulo the span;
     * for example, randomRange(3, 12) gives 3..11.
     */
    private int randomRange(int min, int max) {
        return min + Math.abs(this.random.nextInt()) % (max - min);
    }

    /**
     * Freezes update() and shows the in-game menu. The next call to onKeyPressed() only clears the
     * flag.
     */
    public final void pause() {
        this.paused = true;
        this.game.gameCanvas.showMenu(true);
    }

    /**
     * Advances the game by one tick. Nothing moves while paused, and the switch on state runs
     * exactly one case.
     */
    public final void update() {
        if (!this.paused) {
            // A firing request lasts one tick: fireTicks becomes 1 and a volley spawns. On the
            // next tick fireTicks reaches 2, so firing turns off and cooling starts. While
            // cooling, fireTicks stays above 1, so a new request is cancelled before any bullet
            // spawns, until coolTicks passes 5 and resets both counters.
            if (this.firing) {
                this.fireTicks++;
                if (this.fireTicks > 1) {
                    this.cooling = true;
                    this.firing = false;
                }
            }
            if (this.cooling) {
                this.coolTicks++;
                if (this.coolTicks > 5) {
                    this.fireTicks = 0;
                    this.coolTicks = 0;
                    this.cooling = false;
                }
            }
            // Any tick where the flag is off resets the timer, so each new invulnerable spell
            // starts from 180.
            if (this.invulnerable) {
                this.invulnTimer -= 10;
                if (this.invulnTimer < -10) {
                    this.invulnerable = false;
                }
            }
            if (!this.invulnerable) {
                this.invulnTimer = 180;
            }
            this.tick++;
            switch (this.state) {
                case 0: // waiting to start the wave
                    // Keeps the player centred and the dive enemy parked while waiting;
                    // frameCounter reaching 15 starts the wave through the fire-key path.
                    playerX = 292;
                    this.frameCounter++;
                    this.animFrame++;
                    this.diveY = -150;
                    diveHits = 2;
                    this.diving = false;
                    if (this.animFrame > 8) {
                        this.animFrame = 0;
                    }
                    if (this.frameCounter == 15) {
                        // onKeyPressed() spawns the formation only if the enemy list is empty.
                        // After a death the survivors are kept and only state 1 is set.
                        this.onKeyPressed(-5);
                    }
                    this.scrollStars();
                    break;
                case 1: // playing
                {
                    // The diving enemy exists only from stage 7 on. A new dive may begin on every
                    // 100th tick of diveCounter, but only when no dive is in progress.
                    if (this.stage >= 7) {
                        this.diveCounter++;
                        if (this.diveCounter % 100 == 0 && !this.diving) {
                            this.diveY = -150;
                            this.diveX = this.diveColumns[this.randomRange(1, 4)];
                            this.diveHits = 2;
                            this.diving = true;
                            // Each dive falls at a fixed random speed of 9 to 15 pixels per tick
                            // from y = -150.
                            this.diveSpeed = this.randomRange(9, 16);
                        }
                        // diveKilled keeps the hit flash for 8 ticks (hitFlashTicks 0 to 7) and
                        // then clears.
                        if (this.diveKilled) {
                            this.hitFlashTicks++;
                            if (this.hitFlashTicks > 7) {
                                this.diveKilled = false;
                                this.hitFlashTicks = 0;
                            }
                        }
                        if (this.diving) {
                            // The enemy falls until y reaches at least 370; any such y also passes
                            // the > 367 test, so the dive then ends and the enemy is parked at
                            // -150.
                            if (this.diveY < 370) {
                                this.diveY += this.diveSpeed;
                            } else if (this.diveY > 367) {
                                this.diveY = -150;
                                this.diving = false;
                            }
                        }
                    }
                    this.frameCounter++;
                    this.planeFrame++;
                    if (this.planeFrame >= 7) {
                        this.planeFrame = 0;
                    }
                    this.scrollStars();
                    GameWorld g = this;
                    // Spread by weapon level: level 0 fires one centre bullet 4 pixels higher,
                    // level 1 fires a pair at x ± 8, and higher levels fire all three.
                    if (g.firing) {
                        if (g.powerLevel == 0) {
                            g.playerBullets.add(new Bullet(g.playerX, g.playerY - 4, 0, g, g.playerBullets, 10));
                        } else if (g.powerLevel == 1) {
                            g.playerBullets.add(new Bullet(g.playerX - 8, g.playerY, 0, g, g.playerBullets, 10));
                            g.playerBullets.add(new Bullet(g.playerX + 8, g.playerY, 0, g, g.playerBullets, 10));
                        } else {
                            g.playerBullets.add(new Bullet(g.playerX, g.playerY - 4, 0, g, g.playerBullets, 10));
                            g.playerBullets.add(new Bullet(g.playerX - 8, g.playerY, 0, g, g.playerBullets, 10));
                            g.playerBullets.add(new Bullet(g.playerX + 8, g.playerY, 0, g, g.playerBullets, 10));
                        }
                    }
                    // Enemy volleys come every 80 - 2 * enemyFireLevel frames; with enemyFireLevel
                    // 1 that is every 78 frames.
                    if (this.frameCounter % (80 - (this.enemyFireLevel << 1)) == 0) {
                        int shots;
                        ListNode node;
                        // A coin flip picks aimed fire or random fire. Both modes allow
                        // enemyFireLevel shots, halved when above 3; for example, level 5 gives 2
                        // shots.
                        if (Math.abs(this.random.nextInt() % 2) == 0) {
                            shots = this.enemyFireLevel;
                            if (shots > 3) {
                                shots >>= 1;
                            }
                            for (node = this.enemies.sentinel; node.next != null;) {
                                Enemy e;
                                // Aimed mode: only enemies within 10 pixels of playerX fire, and
                                // the bullet spawns at playerX + 20 on the enemy's row. Its type
                                // is 0 or 1 and its speed 3 to 11.
                                if ((e = (Enemy) (node = node.next)) != null && Math.abs(e.x - this.playerX) < 10) {
                                    int r = Math.abs(this.random.nextInt());
                                    this.enemyBullets.add(new Bullet(this.playerX + 20, e.y, r % 2, this, this.playerBullets, this.randomRange(3, 12)));
                                    if (--shots <= 0) {
                                        break;
                                    }
                                }
                            }
                        } else {
                            shots = this.enemyFireLevel;
                            if (shots > 3) {
                                shots >>= 1;
                            }
                            for (node = this.enemies.sentinel; node.next != null;) {
                                Enemy e;
                                // Random mode: each enemy whose x is inside the screen fires with
                                // a one-in-two chance, from its own x + 20.
                                if ((e = (Enemy) (node = node.next)) != null && Math.abs(this.random.nextInt() % 2) == 0 && e.x > 0 && e.x < this.screenWidth) {
                                    this.enemyBullets.add(new Bullet(e.x + 20, e.y, Math.abs(this.random.nextInt()) % 2, this, this.playerBullets, this.randomRange(3, 12)));
                                    if (--shots <= 0) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Every 256 frames, which is four times per 1024-frame wrap, a type 2 or 3
                    // pickup falls from y = -20 at a random x in 0..609.
                    if (this.frameCounter % 256 == 0) {
                        int r = Math.abs(this.random.nextInt());
                        this.enemyBullets.add(new Bullet(r % (this.screenWidth - 30), -20, 2 + r % 2, this, this.playerBullets, this.randomRange(3, 12)));
                    }
                    GameWorld g2 = this;
                    search:
                    {
                        ListNode node;
                        int key;
                        // Away from the cycle points, enemies only move and are tested against the
                        // player. At diveTimer 0 or exactly stageCycle[stage], a new set of fire
                        // times is also handed out.
                        if (g2.diveTimer != 0 && g2.diveTimer != g2.stageCycle[g2.stage]) {
                            g2.diveTimer += 4;
                            for (node = g2.enemies.sentinel; node.next != null;) {
                                Enemy e;
                                e = (Enemy) (node = node.next);
                                e.update(g2.stage);
                                // Player box is 28 by 20 around playerX, playerY; the enemy box is
                                // enemySizes[e.type] from e.x, e.y. A touch destroys that enemy
                                // and the player, and ends the tick's enemy pass.
                                if (g2.playerX + 14 > e.x && g2.playerX - 14 < e.x + g2.enemySizes[e.type][0] && g2.playerY + 10 > e.y && g2.playerY - 10 < e.y + g2.enemySizes[e.type][1]) {
                                    // node.prev.next is the current node, so this removes the
                                    // enemy that was touched.
                                    node.prev.next.remove();
                                    g2.playHitSound();
                                    g2.state = 2;
                                    g2.explosionFrame = 0;
                                    g2.frameCounter = 0;
                                    g2.powerLevel = 0;
                                    g2.diveTimer = 0;
                                    g2.enemyBullets.clear();
                                    g2.playerBullets.clear();
                                    // Leaves the whole labelled block, so the enemies after this
                                    // one are not updated on this tick.
                                    break search;
                                }
                            }
                        } else {
                            // Draws enemyFireLevel + 2 random list positions, duplicates allowed.
                            // An enemy whose position in the list matches any of them gets a new
                            // fireAt.
                            int[] indices = new int[g2.enemyFireLevel + 2];
                            for (key = g2.enemyFireLevel + 1; key >= 0; key--) {
                                indices[key] = Math.abs(g2.random.nextInt() % g2.enemies.size);
                            }
                            key = 0;
                            g2.diveTimer += 4;
                            for (node = g2.enemies.sentinel; node.next != null;) {
                                Enemy e;
                                e = (Enemy) (node = node.next);
                                e.update(g2.stage);
                                if (g2.playerX + 14 > e.x && g2.playerX - 14 < e.x + g2.enemySizes[e.type][0] && g2.playerY + 10 > e.y && g2.playerY - 10 < e.y + g2.enemySizes[e.type][1]) {
                                    node.prev.next.remove();
                                    g2.playHitSound();
                                    g2.state = 2;
                                    g2.explosionFrame = 0;
                                    g2.frameCounter = 0;
                                    g2.powerLevel = 0;
                                    g2.diveTimer = 0;
                                    g2.enemyBullets.clear();
                                    g2.playerBullets.clear();
                                    break search;
                                }
                                for (int idx = g2.enemyFireLevel + 1; idx >= 0; idx--) {
                                    if (key == indices[idx]) {
                                        // fireAt is diveTimer plus 0 up to stageCycle -
                                        // stageOffset - 1. For example, in stage 2 with diveTimer
                                        // 4 it lands between 4 and 139.
                                        e.fireAt = g2.diveTimer + Math.abs(g2.random.nextInt() % (g2.stageCycle[g2.stage] - g2.stageOffset[g2.stage]));
                                    }
                                }
                                key++;
                            }
                        }
                    }
                    GameWorld g3 = this;
                    try {
                        ListNode node;
                        Bullet b;
                        // Moves each enemy bullet and tests it by type: type 1 kills the player,
                        // and types 2 and 3 are pickups. An exception is printed and ends the pass
                        // for this tick.
                        for (node = g3.enemyBullets.sentinel; node.next != null;) {
                            b = (Bullet) (node = node.next);
                            b.update();
                            if (b.type == 1) {
                                // Hit box spans 62 pixels across, from playerX - 29 to playerX +
                                // 33, and 68 down, from playerY - 10 to playerY + 58.
                                if (b.x > g3.playerX - 29 && b.x < g3.playerX + 33 && b.y > g3.playerY - 10 && b.y < g3.playerY + 58) {
                                    if (node.prev.next != null) {
                                        node.prev.next.remove();
                                    }
                                    g3.state = 2;
                                    g3.explosionFrame = 0;
                                    g3.playHitSound();
                                    g3.powerLevel = 0;
                                    g3.frameCounter = 0;
                                    g3.diveTimer = 0;
                                    g3.enemyBullets.clear();
                                    g3.playerBullets.clear();
                                    // The lists were just cleared, so the loop must stop here
                                    // rather than follow node.next.
                                    System.gc();
                                    break;
                                }
                            } else if (b.type == 2) {
                                // Pickup box: the bullet's 38 by 31 area against a 30 by 10 area
                                // at the player. Taking one wipes the player's bullets, grants
                                // invulnerability and raises the weapon level.
                                if (b.x + 38 > g3.playerX && b.x < g3.playerX + 30 && b.y + 31 > g3.playerY && b.y < g3.playerY + 10) {
                                    // step back so the loop goes on after the removed node
                                    if ((node = node.prev).next != null) {
                                        node.next.remove();
                                    }
                                    g3.playerBullets.clear();
                                    g3.powerLevel++;
                                    g3.invulnerable = true;
                                    // Caps the level: from 2 it rises to 3, and from 3 it would
                                    // reach 4 and comes back to 3.
                                    if (g3.powerLevel > 2) {
                                        g3.powerLevel = 3;
                                    }
                                }
                            } else if (b.type == 3) {
                                // Same pickup effect as type 2, but the loop ends after a catch,
                                // so the later enemy bullets skip their update this tick.
                                if (b.x + 38 > g3.playerX && b.x < g3.playerX + 30 && b.y + 31 > g3.playerY && b.y < g3.playerY + 10) {
                                    if (node.prev.next != null) {
                                        node.prev.next.remove();
                                    }
                                    g3.playerBullets.clear();
                                    g3.powerLevel++;
                                    g3.invulnerable = true;
                                    if (g3.powerLevel > 2) {
                                        g3.powerLevel = 3;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GameWorld g4 = this;
                    ListNode node;
                    // Every player bullet moves before any hit test, so the tests use this tick's
                    // positions.
                    for (node = g4.playerBullets.sentinel; node.next != null;) {
                        Bullet b;
                        b = (Bullet) (node = node.next);
                        b.update();
                    }
                    // Tests each player bullet against each enemy and against the diving enemy. A
                    // bullet is used up by its first hit, and the break moves on to the next
                    // bullet.
                    for (node = g4.playerBullets.sentinel; node.next != null;) {
                        Bullet b;
                        b = (Bullet) (node = node.next);
                        ListNode enemyNode;
                        for (enemyNode = g4.enemies.sentinel; enemyNode.next != null;) {
                            Enemy e;
                            e = (Enemy) (enemyNode = enemyNode.next);
                            // The bullet's point must lie strictly inside the enemy's width, from
                            // 8 pixels above its top to its bottom, and below y = 0. The last test
                            // stops bullets that have left the top from hitting enemies still
                            // entering.
                            if (b.x > e.x && b.x < e.x + g4.enemySizes[e.type][0] && b.y >= e.y - 8 && b.y < e.y + g4.enemySizes[e.type][1] && b.y > 0) {
                                // Both branches take one point of power and use up the bullet.
                                // Only a hit that brings power exactly to 0 scores and marks
                                // death, so a later hit on an enemy already at 0 only drives it
                                // negative.
                                if (e.power <= 1) {
                                    e.power--;
                                    (node = node.prev).next.remove();
                                    if (e.power == 0) {
                                        // Kill score rises with the stage: 10 * (1 + stage), so 40
                                        // points in stage 3.
                                        g4.score += 10 * (1 + g4.stage);
                                        g4.playBlastSound();
                                        e.deathTick = 1;
                                    }
                                    break;
                                }
                                e.power--;
                                (node = node.prev).next.remove();
                                break;
                            }
                            // This test sits inside the enemy loop, so it runs only while enemies
                            // remain, once for each enemy the bullet has not yet hit. The dive box
                            // is 95 by 42 from diveX, diveY.
                            if (b.x > g4.diveX && b.x < g4.diveX + 95 && b.y > g4.diveY && b.y < g4.diveY + 42 && g4.diving) {
                                // The first hit only lowers diveHits from 2 to 1. The second
                                // scores 20 * (1 + stage), for example 160 in stage 7, and starts
                                // the 8-tick flash.
                                if (g4.diveHits > 1) {
                                    g4.diveHits--;
                                } else {
                                    g4.score += 20 * (1 + g4.stage);
                                    g4.hitFlashTicks = 0;
                                    g4.diveKilled = true;
                                    g4.diveHits = 2;
                                    g4.diving = false;
                                }
                                (node = node.prev).next.remove();
                                break;
                            }
                        }
                    }
                    int bx = g4.diveX;
                    int by = g4.diveY;
                    int px = g4.playerX;
                    int py = g4.playerY;
                    // The dive enemy's 95 by 42 box against a 55 by 55 box from the player's
                    // position; touching it while it dives kills the player and parks the dive.
                    boolean collision = (bx + 95 > px && bx < px + 55 && by + 42 > py && by < py + 55);
                    if (collision && g4.diving) {
                        g4.state = 2;
                        g4.explosionFrame = 0;
                        g4.playHitSound();
                        g4.powerLevel = 0;
                        g4.frameCounter = 0;
                        g4.diveTimer = 0;
                        g4.enemyBullets.clear();
                        g4.playerBullets.clear();
                        System.gc();
                        g4.diveY = -150;
                        g4.diveHits = 2;
                        g4.diving = false;
                    }
                    // An empty enemy list ends the wave: the lists are cleared and state 3 counts
                    // the time bonus.
                    if (this.enemies.sentinel.next == null) {
                        this.state = 3;
                        this.frameCounter = 0;
                        this.enemyBullets.clear();
                        this.playerBullets.clear();
                        this.enemies.clear();
                        System.gc();
                        // Clearing stage 9 finishes the run. loops goes up, score and stage return
                        // to 0, and state is set to 0, which overrides the state 3 just set.
                        if (this.stage > 0 && this.stage % 9 == 0) {
                            this.loops++;
                            this.diveY = -150;
                            this.diving = false;
                            this.invulnerable = false;
                            this.animFrame = 0;
                            this.explosionFrame = 0;
                            this.planeFrame = 0;
                            this.frameCounter = 0;
                            this.fireTicks = 0;
                            this.coolTicks = 0;
                            this.tick = 0;
                            this.diveTimer = 0;
                            this.score = 0;
                            this.enemyFireLevel = 1;
                            this.state = 0;
                            this.stage = 0;
                            this.paused = false;
                            // shuffle the star positions
                            int[] indices = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
                            // Fisher-Yates shuffle of 0..15. Slot i is final after its swap, so
                            // its star is placed at once at x = index * 40; for example, index 5
                            // gives x = 200.
                            for (int i = 15; i > 0; i--) {
                                int xi = Math.abs(this.random.nextInt() % (i + 1));
                                int temp = indices[xi];
                                indices[xi] = indices[i];
                                indices[i] = temp;
                                this.starPositions[i][0] = indices[i] * (this.screenWidth >> 4);
                                this.starPositions[i][2] = indices[i];
                            }
                            // Slot 0 is never the i of a swap, so it is placed after the loop.
                            int tempStar = indices[0];
                            this.starPositions[0][0] = indices[0] * (this.screenWidth >> 4);
                            this.starPositions[0][2] = tempStar;
                            // A second shuffle of the same array gives each star a y of index *
                            // 22, so the rows don't match the columns.
                            for (int i = 15; i > 0; i--) {
                                int xi = Math.abs(this.random.nextInt() % (i + 1));
                                int temp = indices[xi];
                                indices[xi] = indices[i];
                                indices[i] = temp;
                                this.starPositions[i][1] = indices[i] * (this.screenHeight >> 4);
                            }
                            tempStar = indices[0];
                            this.starPositions[0][1] = tempStar * (this.screenHeight >> 4);
                            this.resetTimer();
                        }
                    }
                    // Runs after the clear check, so a wave cleared on the tick the 60-second
                    // limit is reached still ends in state 2.
                    this.elapsedTime = System.currentTimeMillis() - this.startTime;
                    if (this.elapsedTime >= 60000L) {
                        this.state = 2;
                        this.explosionFrame = 0;
                        this.playHitSound();
                        this.powerLevel = 0;
                        this.frameCounter = 0;
                        this.enemyBullets.clear();
                        this.playerBullets.clear();
                        System.gc();
                    }
                    break;
                }
                case 2: // player destroyed
                    // The explosion advances one frame every 4 ticks and holds at frame 9, the
                    // last of the ten explosion2Frames.
                    this.frameCounter++;
                    if (this.frameCounter % 4 == 0) {
                        this.explosionFrame++;
                    }
                    if (this.explosionFrame > 9) {
                        this.explosionFrame = 9;
                    }
                    this.scrollStars();
                    // After 40 ticks the player respawns if a spare life is left. Otherwise lives
                    // drops to 0 and the game is over.
                    if (this.frameCounter >= 40) {
                        if (this.lives > 1) {
                            this.lives--;
                            this.frameCounter = 0;
                            this.powerLevel = 0;
                            GameWorld g5 = this;
                            g5.diveTimer = 0;
                            ListNode node;
                            // Survivors go back to their start positions, and diveTimer 0 makes
                            // the next play tick hand out new fire times.
                            for (node = g5.enemies.sentinel; node.next != null;) {
                                Enemy e;
                                e = (Enemy) (node = node.next);
                                e.x = e.startX;
                                e.y = e.startY;
                            }
                            this.state = 0;
                        } else {
                            this.lives = 0;
                            this.frameCounter = 0;
                            this.state = 4;
                        }
                    }
                    break;
                case 3: // stage cleared, counting the time bonus
                    // One tick per remaining second, worth 100 points. For example, clearing at
                    // 42,500 ms takes 18 ticks to pass 60,000 and pays 1800.
                    this.elapsedTime += 1000L;
                    this.score += 100;
                    if (this.elapsedTime >= 60000L) {
                        this.frameCounter = 0;
                        // Moves to the next stage and back to state 0, which spawns the next
                        // formation, and picks a new dive column.
                        if (this.stage < 9) {
                            this.stage++;
                            this.state = 0;
                            this.diveX = this.diveColumns[this.randomRange(1, 4)];
                            // After stages 3, 6 and 9 begin, an AdView is created with these
                            // parameters, and the game's return screen is set to the game canvas.
                            if (this.stage % 3 == 0) {
                                GameWorld g6 = this;
                                g6.game.returnScreen = g6.game.gameCanvas;
                                Hashtable ht = new Hashtable();
                                ht.put("adTitle", "");
                                ht.put("showAt", "mid");
                                ht.put("appId", "YOUR_APP_ID");
                                ht.put("categoryId", "30");
                                ht.put("viewMandatory", "true");
                                new AdView(g6.game, ht);
                            }
                        } else {
                            this.stage++;
                            this.state = 0;
                        }
                    }
                    break;
                case 4: // game over
                    this.frameCounter++;
                    this.scrollStars();
                    // Once frameCounter reaches 40, this runs on every tick for as long as state
                    // stays 4, clearing the lists and asking for the menu each time.
                    if (this.frameCounter >= 40) {
                        GameWorld g7 = this;
                        g7.clearEntities();
                        g7.game.gameCanvas.showMenu(false);
                        System.out.println("gameover");
                    }
                    break;
            }
            // keep the frame counter below 1024
            this.frameCounter -= this.frameCounter >> 10 << 10;
        }
    }

    /**
     * Starts the 60-second wave clock; it is called when a wave starts and when a full run
     * restarts.
     */
    public final void resetTimer() {
        this.startTime = System.currentTimeMillis();
        this.elapsedTime = 0L;
    }

    /**
     * Handles a key code. While paused, any key only unpauses. Otherwise only the fire keys act,
     * and only in state 0.
     */
    public final void onKeyPressed(int key) {
        if (this.paused) {
            this.paused = false;
        } else {
            switch (key) {
                default:
                    return;
                case -5:
                case Canvas.FIRE:
                case Canvas.KEY_NUM5:
                    if (this.state == 0) {
                        // Builds the formation only if no enemies are left, so a respawn after a
                        // death keeps the wave that is already there. diveTimer 0 makes the first
                        // play tick hand out fire times.
                        if (this.enemies.sentinel.next == null) {
                            int s = this.stage;
                            GameWorld g = this;
                            g.diveTimer = 0;
                            // Every stage places 15 enemies except stage 0, which places 17. The
                            // third Enemy argument is the stage number for stages 0 to 5 and a
                            // fixed value per group after that.
                            switch (s) {
                                case 0:
                                    // Rows of 6, 5 and 6 at y 32, 62 and 92, starting off-screen
                                    // at x = -425 and 75 apart, with odd rows shifted 30 to the
                                    // right.
                                    for (int row = 0; row <= 2; row++) {
                                        for (int col = 0; col < 6 - row % 2; col++) {
                                            g.enemies.add(new Enemy(-425 + col * 75 + row % 2 * 30, 32 + row * 30, s, g, g.enemies, g.loops));
                                        }
                                    }
                                    break;
                                case 1:
                                    // Three rows of 5 that skip columns 2 and 4, starting at x =
                                    // -400 and 65 apart.
                                    for (int row = 0; row <= 2; row++) {
                                        for (int col = 0; col < 7; col++) {
                                            if (col != 4 && col != 2) {
                                                g.enemies.add(new Enemy(-400 + col * 65, 32 + row * 30, s, g, g.enemies, g.loops));
                                            }
                                        }
                                    }
                                    break;
                                case 2:
                                    // Three rows of 5 that start above the screen at y = -50, 90
                                    // apart, with the middle row shifted 30 to the left.
                                    for (int row = 0; row <= 2; row++) {
                                        for (int col = 0; col < 5; col++) {
                                            g.enemies.add(new Enemy(90 + col * 90 - row % 2 * 30, -50 + row * 40, s, g, g.enemies, g.loops));
                                        }
                                    }
                                    break;
                                case 3:
                                    // Rows of 6, 5 and 4, each shifted 50 further right, giving a
                                    // slanted block.
                                    for (int row = 0; row <= 2; row++) {
                                        for (int col = 0; col < 6 - row; col++) {
                                            g.enemies.add(new Enemy(90 + col * 90 + row * 50, -50 + row * 40, s, g, g.enemies, g.loops));
                                        }
                                    }
                                    break;
                                case 4:
                                    // Like stage 1 but starting on-screen at x = 90 and above it
                                    // at y = -50, with rows 50 apart.
                                    for (int row = 0; row <= 2; row++) {
                                        for (int col = 0; col < 7; col++) {
                                            if (col != 4 && col != 2) {
                                                g.enemies.add(new Enemy(90 + col * 65, -50 + row * 50, s, g, g.enemies, g.loops));
                                            }
                                        }
                                    }
                                    break;
                                case 5:
                                    // Row 0 steps col by 2 (0, 2, 4, 6, 8) and row 1 by 1 (0 to
                                    // 9), giving 5 + 10 enemies; row 1 is shifted 38 to the left.
                                    for (int row = 0; row < 2; row++) {
                                        for (int col = 0; col < 10; col += 2 - row) {
                                            g.enemies.add(new Enemy(50 + col * 60 - row % 2 * 38, -50 + row * 40, s, g, g.enemies, g.loops));
                                        }
                                    }
                                    break;
                                case 6:
                                    for (int row = 0; row < 2; row++) {
                                        for (int col = 0; col < 10; col++) {
                                            // Keeps columns 0, 1, 4, 5, 8 and 9 in two rows, with
                                            // the third argument 1, 2 or 3 by column pair, and
                                            // adds three at y = -23 with values 1 to 3.
                                            if (col >> 1 != 1 && col >> 1 != 3) {
                                                g.enemies.add(new Enemy(-20 + col * 62, -50 + row * 65, 1 + (col >> 2), g, g.enemies, g.loops));
                                            }
                                        }
                                    }
                                    for (int row = 0; row < 3; row++) {
                                        g.enemies.add(new Enemy(15 + row * 240, -23, row + 1, g, g.enemies, g.loops));
                                    }
                                    break;
                                case 7:
                                    // Stages 7 to 9 use three groups of five: three on top at y =
                                    // -40 and two below at y = 0, with values (1, 3, 5), (3, 1, 0)
                                    // and (7, 8, 9) per stage.
                                    for (int row = 0; row < 3; row++) {
                                        g.enemies.add(new Enemy(-10 + row * 60, -40, 1, g, g.enemies, g.loops));
                                        if (row != 2) {
                                            g.enemies.add(new Enemy(10 + row * 60, 0, 1, g, g.enemies, g.loops));
                                        }
                                    }
                                    for (int row = 0; row < 3; row++) {
                                        g.enemies.add(new Enemy(190 + row * 60, -40, 3, g, g.enemies, g.loops));
                                        if (row != 2) {
                                            g.enemies.add(new Enemy(218 + row * 60, 0, 3, g, g.enemies, g.loops));
                                        }
                                    }
                                    for (int row = 0; row < 3; row++) {
                                        g.enemies.add(new Enemy(380 + row * 60, -40, 5, g, g.enemies, g.loops));
                                        if (row != 2) {
                                            g.enemies.add(new Enemy(398 + row * 60, 0, 5, g, g.enemies, g.loops));
                                        }
                                    }
                                    break;
                                case 8:
                                    for (int row = 0; row < 3; row++) {
                                        g.enemies.add(new Enemy(-40 + row * 60, -40, 3, g, g.enemies, g.loops));
                                        if (row != 2) {
                                            g.enemies.add(new Enemy(-10 + row * 60, 0, 3, g, g.enemies, g.loops));
                                        }
                                    }
                                    for (int row = 0; row < 3; row++) {
                                        g.enemies.add(new Enemy(190 + row * 60, -40, 1, g, g.enemies, g.loops));
                                        if (row != 2) {
                                            g.enemies.add(new Enemy(218 + row * 60, 0, 1, g, g.enemies, g.loops));
                                        }
                                    }
                                    for (int row = 0; row < 3; row++) {
                                        g.enemies.add(new Enemy(380 + row * 60, -40, 0, g, g.enemies, g.loops));
                                        if (row != 2) {
                                            g.enemies.add(new Enemy(398 + row * 60, 0, 0, g, g.enemies, g.loops));
                                        }
                                    }
                                    break;
                                case 9:
                                    for (int row = 0; row < 3; row++) {
                                        g.enemies.add(new Enemy(-40 + row * 60, -40, 7, g, g.enemies, g.loops));
                                        if (row != 2) {
                                            g.enemies.add(new Enemy(-20 + row * 60, 0, 7, g, g.enemies, g.loops));
                                        }
                                    }
                                    for (int row = 0; row < 3; row++) {
                                        g.enemies.add(new Enemy(190 + row * 60, -40, 8, g, g.enemies, g.loops));
                                        if (row != 2) {
                                            g.enemies.add(new Enemy(218 + row * 60, 0, 8, g, g.enemies, g.loops));
                                        }
                                    }
                                    for (int row = 0; row < 3; row++) {
                                        g.enemies.add(new Enemy(380 + row * 60, -40, 9, g, g.enemies, g.loops));
                                        if (row != 2) {
                                            g.enemies.add(new Enemy(398 + row * 60, 0, 9, g, g.enemies, g.loops));
                                        }
                                    }
                                    break;
                            }
                        }
                        // Starting play resets frameCounter and the wave clock, whether or not a
                        // new formation was built.
                        this.state = 1;
                        this.frameCounter = 0;
                        this.resetTimer();
                    }
                    break;
                // Direction and number keys are accepted and do nothing here.
                case -3:
                case Canvas.LEFT:
                case Canvas.KEY_NUM4:
                    return;
                case -1:
                case Canvas.UP:
                case Canvas.KEY_NUM2:
                    return;
                case Canvas.KEY_NUM0:
                    return;
                case Canvas.KEY_NUM1:
                    return;
                case Canvas.KEY_NUM3:
                    return;
            }
        }
    }

    /**
     * Moves each star down 12 pixels per tick, wrapping to the top, and advances its phase.
     */
    private void scrollStars() {
        for (int i = 15; i >= 0; i--) {
            this.starPositions[i][2]++;
            // Subtracting the multiple of 16 keeps the phase in 0..15; for example, 16 becomes 0.
            this.starPositions[i][2] = this.starPositions[i][2] - (this.starPositions[i][2] >> 4 << 4);
            this.starPositions[i][1] += 12;
            // A star at y 350 moves to 362, which is past 360, and restarts at 0.
            if (this.starPositions[i][1] > this.screenHeight) {
                this.starPositions[i][1] = 0;
            }
        }
    }

    /**
     * Draws a number with 12-pixel-wide digits cut from one strip image. The digits always sit at
     * y = 11, and a clip of one digit's width exposes the wanted glyph.
     */
    public final void drawNumber(int score, Graphics g, int x, int y) {
        // Zero or a negative value draws the strip's first glyph at a fixed spot, ignoring x.
        if (score <= 0) {
            g.setClip(513, 11, 12, 20);
            g.drawImage(this.numberImage, 514, 11, 20);
            g.setClip(0, 0, 640, 360);
        } else {
            int temp = score;
            // Moves x right one digit width per digit, so it ends on the last digit's cell; for
            // example, 345 moves x by 36.
            while (true) {
                x += 12;
                temp /= 10;
                if (temp <= 0) {
                    break;
                }
            }
            int col;
            do {
                col = score % 10;
                g.setClip(x, 11, 12, 17);
                // Shifting the strip left by digit * 12 lines the glyph up with the clip. Digits
                // are drawn from the units leftward, so 345 puts 5 at x, 4 at x - 12 and 3 at x -
                // 24.
                g.drawImage(this.numberImage, x - col * 12, 11, 20);
                x -= 12;
                score /= 10;
            } while (score != 0);
            g.setClip(0, 0, 640, 360);
        }
    }

    /**
     * Plays the kill sound when sound is on, and throws the hit player away so playHitSound()
     * builds it again; any media error is ignored.
     */
    private void playBlastSound() {
        if (this.game.settings[0] == 1) {
            try {
                if (this.bomb1Player == null) {
                    this.bomb1Stream = this.getClass().getResourceAsStream("/bomb1.wav");
                    this.bomb1Player = Manager.createPlayer(this.bomb1Stream, "audio/X-wav");
                    this.bomb1Player.start();
                } else if (this.bomb1Player.getState() != Player.STARTED) {
                    this.bomb1Player.start();
                }
                if (this.bombPlayer != null && this.bombPlayer.getState() == Player.STARTED) {
                    this.bombPlayer.stop();
                }
                // Closes the hit player and its stream and nulls both. Without the null,
                // playHitSound() would try to start a closed player.
                if (this.bombPlayer != null) {
                    this.bombPlayer.close();
                    this.bombStream.close();
                }
                this.bombStream = null;
                this.bombPlayer = null;
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Restarts the hit sound from a stopped state, rebuilding the player first if the blast path
     * dropped it. It then vibrates for 500 ms when vibration is on, which does not depend on the
     * sound setting.
     */
    private void playHitSound() {
        if (this.game.settings[0] == 1) {
            try {
                if (this.bombPlayer == null) {
                    this.bombStream = this.getClass().getResourceAsStream("/bomb.wav");
                    this.bombPlayer = Manager.createPlayer(this.bombStream, "audio/X-wav");
                }
                // Stops a playing sound first so the start below begins a new playback.
                if (this.bombPlayer.getState() == Player.STARTED) {
                    this.bombPlayer.stop();
                }
                this.bombPlayer.start();
            } catch (Exception e) {
                // ignore
            }
        }
        GameWorld g = this;
        if (g.game.settings[1] == 1) {
            g.game.display.vibrate(500);
        }
    }

    /**
     * Empties all three lists and asks for a garbage collection; any exception is swallowed.
     */
    public final void clearEntities() {
        try {
            this.playerBullets.clear();
            this.enemies.clear();
            this.enemyBullets.clear();
            System.gc();
        } catch (Exception e) {
            // ignore
        }
    }
}
