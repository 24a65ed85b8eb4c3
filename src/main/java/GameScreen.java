/*
 * Runs the application's canvas: a thread started by the constructor loops about every 35 ms,
 * advancing the splash counter or the GameWorld, then repainting. The state byte selects splash,
 * menu or game, and paint and each input handler switch on it to draw or to route events to the
 * SplashScreen, the MenuScreen or the GameWorld. menu and game must be non-null before state
 * becomes 1 or 2, since showMenu, paint and the handlers dereference them. showMenu loads the menu
 * artwork on first use and moves the canvas into menu state.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends GameCanvas implements Runnable {
    
    /** The record store that holds the settings. */
    static final String storageKey = "settings";
    /** Whether the settings store was found at a start. */
    static boolean loaded;
    
    // 0: splash, 1: menu, 2: game
    byte state;
    /**
     * Created with the object and started by the constructor; run loops only while this field
     * still refers to the running thread, so dispose ends the loop at the next check.
     */
    private Thread thread = new Thread(this);
    /**
     * Wall-clock time at the top of the current frame; run subtracts it to find how long the frame
     * took.
     */
    private long frameStart;
    private long frameTime = 0;
    private Shooting midlet;
    
    private SplashScreen splash;
    
    MenuScreen menu;
    GameWorld game;
    
    /**
     * super(false) keeps key events flowing to keyPressed and the other handlers. Full-screen mode
     * is set before getWidth and getHeight are read, so the sizes stored on the midlet reflect
     * that mode; the thread starts last because run reads splash in state 0.
     */
    public GameScreen(Shooting midlet) {
        super(false);
        this.frameStart = 0;
        this.state = 0;
        this.setFullScreenMode(true);
        this.midlet = midlet;
        midlet.width = getWidth();
        midlet.height = getHeight();
        this.splash = new SplashScreen(this.midlet);
        this.thread.start();
    }
    
    /**
     * Moves from the splash into the menu: drops the splash logo, records whether the continue
     * entry is shown, loads all menu images and buttons once (guarded by background being null, so
     * later calls reuse them), resets to the main page and sets state 1.
     */
    public final void showMenu(final boolean extended) {
        if (this.splash.logo != null) {
            this.splash.logo = null;
        }
        final MenuScreen menuScreen = this.menu;
        menuScreen.extended = extended;
        try {
            if (menuScreen.background == null) {
                menuScreen.background = Image.createImage("/menubg.png");
                menuScreen.logo = Image.createImage("/Menu/logo.png");
                menuScreen.aboutImage = Image.createImage("/Menu/about1.png");
                menuScreen.bottomImage = Image.createImage("/Menu/bottom.png");
                menuScreen.middleImage = Image.createImage("/Menu/middle.png");
                menuScreen.topImage = Image.createImage("/Menu/top.png");
                menuScreen.optionsImage = Image.createImage("/Menu/options22.png");
                menuScreen.aboutTitle = Image.createImage("/Menu/about22.png");
                menuScreen.helpTitle = Image.createImage("/Menu/help22.png");
                menuScreen.helpBg = Image.createImage("/Menu/helpbg.png");
                menuScreen.helpText = Image.createImage("/Menu/helptext.png");
                final MenuScreen menuScreen2 = menuScreen;
                menuScreen.newGameButton = new HomeButton(0, 0, "/Menu/new0.png", "/Menu/new1.png");
                menuScreen2.continueButton = new HomeButton(0, 0, "/Menu/con0.png", "/Menu/con1.png");
                menuScreen2.optionsButton = new HomeButton(0, 0, "/Menu/opt0.png", "/Menu/opt1.png");
                menuScreen2.aboutButton = new HomeButton(0, 0, "/Menu/abo0.png", "/Menu/abo1.png");
                menuScreen2.helpButton = new HomeButton(0, 0, "/Menu/hel0.png", "/Menu/hel1.png");
                menuScreen2.exitButton = new HomeButton(0, 0, "/Menu/exi0.png", "/Menu/exi1.png");
                menuScreen2.soundOffButton = new HomeButton(0, 0, "/Menu/sof0.png", "/Menu/sof1.png");
                menuScreen2.soundOnButton = new HomeButton(0, 0, "/Menu/sou0.png", "/Menu/sou1.png");
                menuScreen2.vibOffButton = new HomeButton(0, 0, "/Menu/vibof0.png", "/Menu/vibof1.png");
                menuScreen2.vibOnButton = new HomeButton(0, 0, "/Menu/vibon0.png", "/Menu/vibon1.png");
                menuScreen2.homeButton = new HomeButton(0, 0, "/Menu/home1.png", "/Menu/home0.png");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        this.menu.setPage(0);
        this.state = 1;
    }
    
    /**
     * Looks for a record store by exact name; listRecordStores returns null when the suite owns
     * none, which the loop guard treats as not found.
     */
    static boolean checkStorage(final String name) {
        final String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; ++i) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }
    
    /** Stops the game loop. */
    public final void dispose() {
        this.thread = null;
    }
    
    /**
     * Called by the platform when the canvas is hidden; only state 2 pauses, and it reaches the
     * game through the midlet's gameCanvas rather than this.game.
     */
    public final void hideNotify() {
        if (this.state == 2) {
            this.midlet.gameCanvas.game.pause();
        }
        System.out.println("hidenotified!");
    }
    
    /**
     * Fixed-rate loop: each pass updates according to state, requests a repaint, then sleeps for
     * whatever is left of a 35 ms frame. A pass that took 12 ms sleeps 23 ms; one that took 35 ms
     * or more does not sleep, so slow frames run back to back. The menu state has no update step
     * and only repaints.
     */
    public final void run() {
        final Thread currentThread = Thread.currentThread();
        while (this.thread == currentThread) {
            this.frameStart = System.currentTimeMillis();
            switch (this.state) {
                case 0: {
                    final SplashScreen splashScreen = this.splash;
                    ++splashScreen.ticks;
                    // Once ticks passes 50 the splash images are released and gc is requested
                    // before initGame, then the menu is shown through splashScreen.game.gameCanvas
                    // with the continue entry hidden.
                    if (splashScreen.ticks > 50) {
                        splashScreen.splashImage = null;
                        splashScreen.logo = null;
                        System.gc();
                        splashScreen.initGame();
                        splashScreen.game.gameCanvas.showMenu(false);
                        break;
                    }
                    break;
                }
                case 2: {
                    this.game.update();
                    break;
                }
            }
            this.repaint();
            this.frameTime = System.currentTimeMillis() - this.frameStart;
            if (this.frameTime < 35L) {
                // An interrupted sleep is ignored; the loop just starts the next frame sooner.
                try {
                    Thread.sleep(35L - this.frameTime);
                } catch (final Exception ex) {}
            }
        }
    }
    
    /**
     * Draws the screen for the current state. Anchor 20 is TOP|LEFT, 3 centres the image on the
     * given point, and 65 is HCENTER|BASELINE for the pause text.
     */
    public final void paint(final Graphics graphics) {
        switch (this.state) {
            case 0: {
                final SplashScreen splash = this.splash;
                final Graphics g = graphics;
                final SplashScreen splashScreen = splash;
                try {
                    // For the first 25 ticks the splash image is shown on a white background,
                    // after that the logo; both are centred using half the splash width and
                    // height. Any exception while drawing is logged rather than thrown out of
                    // paint.
                    if (splashScreen.ticks < 25) {
                        g.setColor(16777215);
                        g.fillRect(0, 0, splashScreen.width, splashScreen.height);
                        g.drawImage(splashScreen.splashImage, splashScreen.width >> 1, splashScreen.height >> 1, 3);
                    } else {
                        g.drawImage(splashScreen.logo, splashScreen.width >> 1, splashScreen.height >> 1, 3);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case 1: {
                final MenuScreen menu = this.menu;
                final Graphics g2 = graphics;
                final MenuScreen menuScreen = menu;
                switch (menu.page) {
                    case 0: {
                        // The background starts to the right of the logo, at an x equal to the
                        // logo's width.
                        g2.drawImage(menuScreen.background, menuScreen.logo.getWidth(), 0, 20);
                        g2.drawImage(menuScreen.logo, 0, 0, 20);
                        // The extended layout frames six buttons, continue included: top cap at y
                        // 36, four middle strips 55 px apart at 73, 128, 183 and 238, bottom cap
                        // at 288. The plain layout below frames five buttons, with three strips at
                        // 100, 155 and 210 between caps at 67 and 263.
                        if (menuScreen.extended) {
                            g2.drawImage(menuScreen.topImage, 382, 36, 20);
                            g2.drawImage(menuScreen.bottomImage, 382, 288, 20);
                            int n = 0;
                            // The outer while(true) runs its body once; the inner loop does the
                            // counting.
                            while (true) {
                                while (n < 4) {
                                    g2.drawImage(menuScreen.middleImage, 382, 73 + n * 55, 20);
                                    ++n;
                                }
                                break;
                            }
                            menuScreen.continueButton.draw(g2);
                            menuScreen.newGameButton.draw(g2);
                            menuScreen.optionsButton.draw(g2);
                            menuScreen.aboutButton.draw(g2);
                            menuScreen.helpButton.draw(g2);
                            menuScreen.exitButton.draw(g2);
                            break;
                        }
                        g2.drawImage(menuScreen.topImage, 382, 67, 20);
                        g2.drawImage(menuScreen.bottomImage, 382, 263, 20);
                        int n2 = 0;
                        while (true) {
                            while (n2 < 3) {
                                g2.drawImage(menuScreen.middleImage, 382, 100 + n2 * 55, 20);
                                ++n2;
                            }
                            break;
                        }
                        menuScreen.newGameButton.draw(g2);
                        menuScreen.optionsButton.draw(g2);
                        menuScreen.aboutButton.draw(g2);
                        menuScreen.helpButton.draw(g2);
                        menuScreen.exitButton.draw(g2);
                        break;
                    }
                    case 1: {
                        // Options page: settings[0] and settings[1] each show their off button
                        // when 0 and their on button otherwise, after the clip is widened to 640
                        // by 360.
                        g2.drawImage(menuScreen.helpBg, 0, 0, 20);
                        g2.drawImage(menuScreen.optionsImage, 267, 31, 20);
                        g2.setClip(0, 0, 640, 360);
                        if (menuScreen.game.settings[0] == 0) {
                            menuScreen.soundOffButton.draw(g2);
                        }
                        else {
                            menuScreen.soundOnButton.draw(g2);
                        }
                        if (menuScreen.game.settings[1] == 0) {
                            menuScreen.vibOffButton.draw(g2);
                        }
                        else {
                            menuScreen.vibOnButton.draw(g2);
                        }
                        menuScreen.homeButton.draw(g2);
                        break;
                    }
                    // Help and about pages share the help background and home button and differ
                    // only in their title and body images.
                    case 2: {
                        g2.drawImage(menuScreen.helpBg, 0, 0, 20);
                        g2.drawImage(menuScreen.helpTitle, 285, 31, 20);
                        g2.drawImage(menuScreen.helpText, 60, 89, 20);
                        menuScreen.homeButton.draw(g2);
                        break;
                    }
                    case 3: {
                        g2.drawImage(menuScreen.helpBg, 0, 0, 20);
                        g2.drawImage(menuScreen.aboutTitle, 276, 31, 20);
                        g2.drawImage(menuScreen.aboutImage, 215, 82, 20);
                        menuScreen.homeButton.draw(g2);
                        break;
                    }
                }
                break;
            }
            case 2: {
                final GameWorld game = this.game;
                final Graphics g3 = graphics;
                final GameWorld gameWorld = game;
                // Game view: the whole device area is filled, then drawing is clipped to the play
                // screen before the 16 stars are drawn from index 15 down to 0.
                g3.setColor(3112);
                g3.fillRect(0, 0, gameWorld.deviceWidth, gameWorld.deviceHeight);
                g3.setClip(0, 0, gameWorld.screenWidth, gameWorld.screenHeight);
                for (int i = 15; i >= 0; --i) {
                    // Star colour brightens with the distance of starPositions[i][2] from 8: at 8
                    // it is (55,130,170), while at 3 the distance 5 gives (155,205,220).
                    final int abs = Math.abs(gameWorld.starPositions[i][2] - 8);
                    g3.setColor(55 + abs * 20, 130 + abs * 15, 170 + abs * 10);
                    g3.fillArc(gameWorld.starPositions[i][0], gameWorld.starPositions[i][1], 2, 2, 0, 360);
                }
                // While invulnerable, the upgrade image is centred on x 320, with its y taken from
                // invulnTimer.
                if (gameWorld.invulnerable) {
                    g3.drawImage(gameWorld.upgradeImage, 320 - (gameWorld.upgradeImage.getWidth() >> 1), gameWorld.invulnTimer, 20);
                }
                // GameWorld.state picks the layers: 0 the player with its animated plane frame, 1
                // full play, 2 the player's explosion, 3 the player, panel and time bar only, 4
                // the end screen.
                switch (gameWorld.state) {
                    case 0: {
                        g3.drawImage(gameWorld.playerImage, gameWorld.playerX, gameWorld.playerY, 3);
                        // The plane frame is clipped to an 80 by 62 window whose corner is 41 left
                        // of and 39 above the player point, and the clip is restored before the
                        // panel is drawn.
                        g3.setClip(gameWorld.playerX - 41, gameWorld.playerY - 39, 80, 62);
                        g3.drawImage(gameWorld.planeFrames[gameWorld.animFrame], gameWorld.playerX - 41, gameWorld.playerY - 39, 20);
                        g3.setClip(0, 0, gameWorld.deviceWidth, gameWorld.deviceHeight);
                        g3.drawImage(gameWorld.panelImage, 0, 0, 20);
                        g3.setClip(0, 0, gameWorld.deviceWidth, gameWorld.deviceHeight);
                        gameWorld.drawNumber(gameWorld.score, g3, 502, 11);
                        break;
                    }
                    case 4: {
                        g3.drawImage(gameWorld.panelImage, 0, 0, 20);
                        g3.setColor(16777215);
                        // Zero lives picks the game-over and lose images, otherwise the won image.
                        // Because >> binds looser than minus, x is (screenWidth - imageWidth) >>
                        // 1, which centres it: a 200 px image on a 640 px screen lands at 220.
                        if (gameWorld.lives == 0) {
                            g3.drawImage(gameWorld.gameOverImage, gameWorld.screenWidth - gameWorld.gameOverImage.getWidth() >> 1, (gameWorld.screenHeight >> 1) - 30, 20);
                            g3.drawImage(gameWorld.loseImage, gameWorld.screenWidth - gameWorld.loseImage.getWidth() >> 1, (gameWorld.screenHeight >> 1) + 30, 20);
                            g3.setClip(0, 0, gameWorld.deviceWidth, gameWorld.deviceHeight);
                            gameWorld.drawNumber(gameWorld.score, g3, 502, 11);
                            break;
                        }
                        g3.drawImage(gameWorld.wonImage, gameWorld.screenWidth - gameWorld.wonImage.getWidth() >> 1, (gameWorld.screenHeight >> 1) - 15, 20);
                        g3.setClip(0, 0, gameWorld.deviceWidth, gameWorld.deviceHeight);
                        gameWorld.drawNumber(gameWorld.score, g3, 502, 11);
                        break;
                    }
                    case 1: {
                        final Graphics g4 = g3;
                        final GameWorld gw = gameWorld;
                        // Lists are walked from the sentinel through next links until null,
                        // casting each node to the type that list holds.
                        ListNode node = gw.playerBullets.sentinel;
                        while (node.next != null) {
                            final Bullet bullet = (Bullet) (node = node.next);
                            g4.drawImage(gw.bulletImage, bullet.x, bullet.y, 20);
                        }
                        final Graphics g5 = g3;
                        final GameWorld gw2 = gameWorld;
                        ListNode node2 = gameWorld.enemyBullets.sentinel;
                        while (node2.next != null) {
                            final Bullet bullet2;
                            // Enemy bullets of type 1 use the plain bullet image, types 2 and 3
                            // animate through bonus frames indexed by planeFrame, and any other
                            // type is skipped.
                            if ((bullet2 = (Bullet) (node2 = node2.next)).type == 1) {
                                g5.drawImage(gw2.bullet1Image, bullet2.x, bullet2.y, 20);
                            }
                            else {
                                if (bullet2.type == 2) {
                                    g5.drawImage(gw2.bonus2Frames[gw2.planeFrame], bullet2.x, bullet2.y, 20);
                                }
                                else {
                                    if (bullet2.type != 3) {
                                        continue;
                                    }
                                    g5.drawImage(gw2.bonus1Frames[gw2.planeFrame], bullet2.x, bullet2.y, 20);
                                }
                            }
                        }
                        final Graphics g6 = g3;
                        final GameWorld gw3 = gameWorld;
                        ListNode node3 = gameWorld.enemies.sentinel;
                        while (node3.next != null) {
                            final Enemy enemy;
                            // An enemy's sprite is hidden from deathTick 3 on, or when power is 0
                            // or less; the normal image shows only while power equals loops, and
                            // any other power uses the hit image.
                            if ((enemy = (Enemy) (node3 = node3.next)).deathTick < 3 && enemy.power > 0) {
                                if (enemy.power == gw3.loops) {
                                    g6.drawImage(gw3.enemyImages[enemy.type], enemy.x, enemy.y, 20);
                                }
                                else {
                                    g6.drawImage(gw3.enemyHitImages[enemy.type], enemy.x, enemy.y, 20);
                                }
                            }
                            // Explosion frames follow deathTick while it is 1 to 7, offset 10 left
                            // and 15 up; Enemy.update removes the enemy once deathTick reaches 5,
                            // so frames 1 to 5 are the ones reached.
                            if (enemy.deathTick > 0 && enemy.deathTick < 8) {
                                g6.drawImage(gw3.explosionFrames[enemy.deathTick], enemy.x - 10, enemy.y - 15, 20);
                            }
                            g6.setClip(0, 0, gw3.deviceWidth, gw3.deviceHeight);
                        }
                        // The diving boss shows its full image when diveHits is 2 and its hit
                        // image for any other positive count; when diving is off and diveKilled is
                        // set, its explosion frame comes from hitFlashTicks.
                        if (gameWorld.diving) {
                            if (gameWorld.diveHits > 0) {
                                if (gameWorld.diveHits == 2) {
                                    g3.drawImage(gameWorld.bossImage, gameWorld.diveX, gameWorld.diveY, 20);
                                }
                                else {
                                    g3.drawImage(gameWorld.bossHitImage, gameWorld.diveX, gameWorld.diveY, 20);
                                }
                            }
                        }
                        else if (gameWorld.diveKilled) {
                            g3.drawImage(gameWorld.explosionFrames[gameWorld.hitFlashTicks], gameWorld.diveX + 15, gameWorld.diveY - 23, 20);
                        }
                        g3.drawImage(gameWorld.panelImage, 0, 0, 20);
                        g3.drawImage(gameWorld.playerImage, gameWorld.playerX, gameWorld.playerY, 3);
                        g3.setColor(8110630);
                        // The time bar is revealed by clipping its image to elapsedTime / 375
                        // pixels wide: an elapsedTime of 30000 shows the first 80 pixels. The clip
                        // is reset afterwards so the score is not cut off.
                        g3.setClip(257, 11, (int)(gameWorld.elapsedTime / 375L), 16);
                        g3.drawImage(gameWorld.timeImage, 257, 11, 20);
                        g3.setClip(0, 0, gameWorld.deviceWidth, gameWorld.deviceHeight);
                        gameWorld.drawNumber(gameWorld.score, g3, 502, 11);
                        break;
                    }
                    case 2: {
                        // The player sprite is drawn only while frameCounter is below 6, under the
                        // current explosion2 frame.
                        if (gameWorld.frameCounter < 6) {
                            g3.drawImage(gameWorld.playerImage, gameWorld.playerX, gameWorld.playerY, 3);
                        }
                        g3.drawImage(gameWorld.explosion2Frames[gameWorld.explosionFrame], gameWorld.playerX, gameWorld.playerY, 3);
                        g3.setClip(0, 0, gameWorld.deviceWidth, gameWorld.deviceHeight);
                        g3.drawImage(gameWorld.panelImage, 0, 0, 20);
                        g3.setClip(0, 0, gameWorld.deviceWidth, gameWorld.deviceHeight);
                        gameWorld.drawNumber(gameWorld.score, g3, 502, 11);
                        break;
                    }
                    case 3: {
                        g3.drawImage(gameWorld.playerImage, gameWorld.playerX, gameWorld.playerY, 3);
                        g3.setColor(8110630);
                        g3.drawImage(gameWorld.panelImage, 0, 0, 20);
                        // The same bar as during play, but clipped from x 256 rather than 257.
                        g3.setClip(256, 11, (int)(gameWorld.elapsedTime / 375L), 16);
                        g3.drawImage(gameWorld.timeImage, 256, 11, 20);
                        g3.setColor(255);
                        g3.setClip(0, 0, gameWorld.deviceWidth, gameWorld.deviceHeight);
                        gameWorld.drawNumber(gameWorld.score, g3, 502, 11);
                        break;
                    }
                }
                // The pause prompt is drawn over whatever the game state produced.
                if (gameWorld.paused) {
                    g3.setColor(16777215);
                    g3.drawString("Press any key to continue", gameWorld.screenWidth >> 1, gameWorld.screenHeight >> 1, 65);
                }
                // One life icon per life, 30 px apart from x 72: three lives sit at 72, 102 and
                // 132. The home button is drawn last so it lies above everything else.
                for (int j = 0; j < gameWorld.lives; ++j) {
                    g3.drawImage(gameWorld.lifeIconImage, 72 + j * 30, 12, 20);
                }
                gameWorld.homeButton.draw(g3);
                break;
            }
        }
    }
      
    
    /**
     * Keys are ignored on the splash, routed to the menu in state 1 and passed to
     * GameWorld.onKeyPressed in state 2. Every path of the menu switch returns, so state 1 never
     * falls through into the game case.
     */
    protected final void keyPressed(final int keyCode) {
        switch (this.state) {
            case 0: {
                return;
            }
            case 1: {
                final MenuScreen menuScreen = this.menu;
                switch (keyCode) {
                    default: {
                        return;
                    }
                    case -1:
                    case KEY_NUM2:
                    case UP: {
                        if (menuScreen.page == 0) {
                            // Moves up with wrap-around: adding itemCount before the modulus keeps
                            // the result non-negative, so with 6 items selection 0 becomes 5.
                            menuScreen.selected = (menuScreen.selected - 1 + menuScreen.itemCount) % menuScreen.itemCount;
                            return;
                        }
                        if (menuScreen.page == 1) {
                            // The options page moves subSelected using the same itemCount.
                            menuScreen.subSelected = (menuScreen.subSelected - 1 + menuScreen.itemCount) % menuScreen.itemCount;
                            return;
                        }
                        return;
                    }
                    case DOWN:
                    case KEY_NUM8:
                    case -2: {
                        if (menuScreen.page == 0) {
                            // Moves down, wrapping from the last item back to 0.
                            menuScreen.selected = (menuScreen.selected + 1) % menuScreen.itemCount;
                            return;
                        }
                        if (menuScreen.page == 1) {
                            menuScreen.subSelected = (menuScreen.subSelected + 1) % menuScreen.itemCount;
                            return;
                        }
                        return;
                    }
                    case KEY_NUM5:
                    case -5:
                    case FIRE: {
                        if (menuScreen.page == 0) {
                            menuScreen.activate();
                            return;
                        }
                        if (menuScreen.page == 1) {
                            // Fire on the options page flips the highlighted setting between 0 and
                            // 1 by taking 1 minus its value; pages 2 and 3 ignore it.
                            menuScreen.game.settings[menuScreen.subSelected] = (byte)(1 - menuScreen.game.settings[menuScreen.subSelected]);
                            return;
                        }
                        return;
                    }
                    // Key -7 calls quit from the main page, calls game.save when leaving the
                    // options page, and returns to the main page from any other page.
                    case -7: {
                        if (menuScreen.page == 0) {
                            menuScreen.game.quit();
                            return;
                        }
                        if (menuScreen.page == 1) {
                            menuScreen.game.save();
                        }
                        menuScreen.setPage(0);
                        return;
                    }
                }
            }
            case 2: {
                this.game.onKeyPressed(keyCode);
            }
        }
    }
    
    protected final void keyReleased(final int n) {
    }
    
    /**
     * Held keys repeat only in the game, where each repeat counts as another press; the splash and
     * menu ignore repeats.
     */
    protected final void keyRepeated(final int n) {
        switch (this.state) {
            case 0: {
                return;
            }
            case 1: {
                return;
            }
            case 2: {
                this.game.onKeyPressed(n);
            }
        }
    }
    
    /**
     * Dragging steers the player horizontally, only on even GameWorld ticks and only in play state
     * 1. The step is the pointer's x minus the stored pointerX; y is only recorded.
     */
    protected final void pointerDragged(final int n, final int n2) {
        switch (this.state) {
            case 0: {
                return;
            }
            case 1: {
                return;
            }
            case 2: {
                final GameWorld game = this.game;
                final int n3 = n2;
                final int n4 = n;
                final GameWorld gameWorld = game;
                // On odd ticks pointerX is left alone, so the next handled drag measures from the
                // older position and covers both moves.
                if (game.tick % 2 == 0 && gameWorld.state == 1) {
                    final int n5 = n4 - gameWorld.pointerX;
                    // The bounds check uses the position before this drag: out of range snaps to
                    // 15 or 589 and drops this drag's step. For example playerX 600 gives 651,
                    // past 640, so it becomes 589.
                    if (gameWorld.playerX < 15) {
                        gameWorld.playerX = 15;
                    }
                    else if (gameWorld.playerX + 51 > 640) {
                        gameWorld.playerX = 589;
                    }
                    else {
                        gameWorld.playerX += n5;
                    }
                    gameWorld.pointerX = n4;
                    gameWorld.pointerY = n3;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * A press sets selected or subSelected for the button pressAt reports; the action itself runs
     * on release, through activate or the setting toggle.
     */
    protected final void pointerPressed(final int n, final int n2) {
        switch (this.state) {
            case 0: {
                return;
            }
            case 1: {
                final MenuScreen menu = this.menu;
                final int n3 = n2;
                final int n4 = n;
                final MenuScreen menuScreen = menu;
                switch (menu.page) {
                    case 0: {
                        // Continue is tested only in the extended menu and does not return, so the
                        // other buttons are still tested after it; the rest stop at the first
                        // match. Indices are 0 continue, 1 new game, 2 options, 3 help, 4 about, 5
                        // exit.
                        if (menuScreen.extended && menuScreen.continueButton.pressAt(n4, n3)) {
                            menuScreen.selected = 0;
                        }
                        if (menuScreen.newGameButton.pressAt(n4, n3)) {
                            menuScreen.selected = 1;
                            return;
                        }
                        if (menuScreen.optionsButton.pressAt(n4, n3)) {
                            menuScreen.selected = 2;
                            return;
                        }
                        if (menuScreen.helpButton.pressAt(n4, n3)) {
                            menuScreen.selected = 3;
                            return;
                        }
                        if (menuScreen.aboutButton.pressAt(n4, n3)) {
                            menuScreen.selected = 4;
                            return;
                        }
                        if (menuScreen.exitButton.pressAt(n4, n3)) {
                            menuScreen.selected = 5;
                            return;
                        }
                        return;
                    }
                    case 1: {
                        // Only the button shown for each setting is tested: the on button when the
                        // setting is 1, the off button otherwise.
                        if (menuScreen.game.settings[0] == 1) {
                            if (menuScreen.soundOnButton.pressAt(n4, n3)) {
                                menuScreen.subSelected = 0;
                            }
                        }
                        else if (menuScreen.soundOffButton.pressAt(n4, n3)) {
                            menuScreen.subSelected = 0;
                        }
                        if (menuScreen.game.settings[1] == 1) {
                            if (menuScreen.vibOnButton.pressAt(n4, n3)) {
                                menuScreen.subSelected = 1;
                            }
                        }
                        else if (menuScreen.vibOffButton.pressAt(n4, n3)) {
                            menuScreen.subSelected = 1;
                        }
                        // The home button's result is ignored here; leaving the page happens on
                        // release.
                        menuScreen.homeButton.pressAt(n4, n3);
                        return;
                    }
                    case 2: {
                        menuScreen.homeButton.pressAt(n4, n3);
                        return;
                    }
                    case 3: {
                        menuScreen.homeButton.pressAt(n4, n3);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 2: {
                final GameWorld game = this.game;
                final int n5 = n2;
                final int n6 = n;
                final GameWorld gameWorld = game;
                // In the game the press goes to the home button, and the pointer position is
                // stored as the origin for the next drag, so a drag starting elsewhere does not
                // jump the player by the distance from the old point.
                game.homeButton.pressAt(n6, n5);
                gameWorld.pointerY = n5;
                gameWorld.pointerX = n6;
            }
        }
    }
    
    /**
     * Releases carry out menu actions and, in the game, pause or fire.
     */
    protected final void pointerReleased(final int n, final int n2) {
        switch (this.state) {
            case 0: {
                return;
            }
            case 1: {
                final MenuScreen menu = this.menu;
                final int n3 = n2;
                final int n4 = n;
                final MenuScreen menuScreen = menu;
                switch (menu.page) {
                    case 0: {
                        // All six buttons lead to the same activate call with no argument; the
                        // only per-button value is selected, set in pointerPressed.
                        if (menuScreen.continueButton.releaseAt(n4, n3)) {
                            menuScreen.activate();
                            return;
                        }
                        if (menuScreen.newGameButton.releaseAt(n4, n3)) {
                            menuScreen.activate();
                            return;
                        }
                        if (menuScreen.optionsButton.releaseAt(n4, n3)) {
                            menuScreen.activate();
                            return;
                        }
                        if (menuScreen.helpButton.releaseAt(n4, n3)) {
                            menuScreen.activate();
                            return;
                        }
                        if (menuScreen.aboutButton.releaseAt(n4, n3)) {
                            menuScreen.activate();
                            return;
                        }
                        if (menuScreen.exitButton.releaseAt(n4, n3)) {
                            menuScreen.activate();
                            return;
                        }
                        return;
                    }
                    case 1: {
                        // Either sound button toggles settings[0] and either vibration button
                        // toggles settings[1]; afterwards all four are set back to state 0,
                        // whatever was hit.
                        if (menuScreen.soundOffButton.releaseAt(n4, n3) || menuScreen.soundOnButton.releaseAt(n4, n3)) {
                            if (menuScreen.game.settings[0] == 0) {
                                menuScreen.game.settings[0] = 1;
                            }
                            else {
                                menuScreen.game.settings[0] = 0;
                            }
                        }
                        if (menuScreen.vibOffButton.releaseAt(n4, n3) || menuScreen.vibOnButton.releaseAt(n4, n3)) {
                            if (menuScreen.game.settings[1] == 0) {
                                menuScreen.game.settings[1] = 1;
                            }
                            else {
                                menuScreen.game.settings[1] = 0;
                            }
                        }
                        menuScreen.soundOffButton.state = 0;
                        menuScreen.soundOnButton.state = 0;
                        menuScreen.vibOffButton.state = 0;
                        menuScreen.vibOnButton.state = 0;
                        if (menuScreen.homeButton.releaseAt(n4, n3)) {
                            // page is 1 in this branch, so leaving through home calls save first.
                            if (menuScreen.page == 1) {
                                menuScreen.game.save();
                            }
                            menuScreen.setPage(0);
                            return;
                        }
                        return;
                    }
                    case 2: {
                        if (menuScreen.homeButton.releaseAt(n4, n3)) {
                            menuScreen.setPage(0);
                            return;
                        }
                        return;
                    }
                    case 3: {
                        if (menuScreen.homeButton.releaseAt(n4, n3)) {
                            menuScreen.setPage(0);
                            return;
                        }
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 2: {
                final GameWorld game = this.game;
                final int n5 = n2;
                final int n6 = n;
                final GameWorld gameWorld = game;
                // Releasing on the home button pauses the game; in play state 1 any release also
                // sets firing when fireTicks is 0.
                if (game.homeButton.releaseAt(n6, n5)) {
                    gameWorld.pause();
                }
                switch (gameWorld.state) {
                    case 1: {
                        if (gameWorld.fireTicks == 0) {
                            gameWorld.firing = true;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
        }
    }
}
