/*
 * Main-menu controller holding the menu buttons, their icons and a fixed 640x360 layout. setPage
 * records which menu page is shown and, for page 0, picks menuTop and the item count and positions
 * the buttons, so the buttons must already exist by then. activate acts on the selected value: 0
 * resumes the paused game, 1 resets the world for a new game with reshuffled stars, 2 to 4 switch
 * to pages 1 to 3, and 5 quits. Resume and restart both end by setting the screen's state to 2.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class MenuScreen {

    public Shooting game;
    private Font font;
    /**
     * When true, the menu has an extra Continue row at the top, which changes the layout and the
     * item count set by setPage.
     */
    public boolean extended;
    public int page;
    public Image background;
    public Image logo;
    public Image aboutImage;
    private int screenWidth;
    private int screenHeight;
    public int selected;
    public int subSelected;
    public int itemCount;
    private int menuTop;
    HomeButton newGameButton;
    HomeButton continueButton;
    HomeButton optionsButton;
    HomeButton aboutButton;
    HomeButton helpButton;
    HomeButton soundOffButton;
    HomeButton soundOnButton;
    HomeButton vibOffButton;
    HomeButton vibOnButton;
    HomeButton exitButton;
    HomeButton homeButton;
    Image bottomImage;
    Image middleImage;
    Image topImage;
    Image optionsImage;
    Image aboutTitle;
    Image helpTitle;
    Image helpBg;
    Image helpText;

    public MenuScreen(Shooting game) {
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        extended = false;
        page = 0;
        screenWidth = 640;
        screenHeight = 360;
        selected = 0;
        subSelected = 0;
        itemCount = 0;
        this.game = game;
    }

    /**
     * Stacks buttons in one column at x 391 in 54-pixel steps, with help above about; with menuTop
     * 47, new game, options, help, about and exit land at 47, 101, 155, 209 and 263, while the
     * extended layout starts continue at 15 so exit lands at 285. The four toggles and the home
     * button use fixed spots.
     */
    private void layoutButtons() {
        if (extended) {
            continueButton.setPosition(391, menuTop);
            newGameButton.setPosition(391, menuTop + 54);
            optionsButton.setPosition(391, menuTop + 108);
            aboutButton.setPosition(391, menuTop + 216);
            helpButton.setPosition(391, menuTop + 162);
            exitButton.setPosition(391, menuTop + 270);
        } else {
            newGameButton.setPosition(391, menuTop);
            optionsButton.setPosition(391, menuTop + 54);
            aboutButton.setPosition(391, menuTop + 162);
            helpButton.setPosition(391, menuTop + 108);
            exitButton.setPosition(391, menuTop + 216);
        }
        soundOffButton.setPosition(228, 145);
        soundOnButton.setPosition(228, 145);
        vibOffButton.setPosition(228, 218);
        vibOnButton.setPosition(228, 218);
        homeButton.setPosition(554, 31);
    }

    /**
     * Pages other than 0 and 1 only store the number.
     */
    public final void setPage(int page) {
        System.out.println("resetttttttttttttt");
        this.page = page;
        switch (page) {
            case 0:
                if (extended) {
                    itemCount = 6;
                    menuTop = 15;
                    layoutButtons();
                } else {
                    itemCount = 5;
                    menuTop = 47;
                    layoutButtons();
                }
                break;

            case 1:
                itemCount = 2;
                subSelected = 0;
                break;
        }
    }

    public final void activate() {
        switch (selected) {
            case 0:
                // Resuming: the background is dropped before the gc call so it can be reclaimed,
                // then the world is unpaused and control goes back to the screen through state 2.
                background = null;
                game.gameCanvas.game.paused = false;
                Runtime.getRuntime().gc();
                game.gameCanvas.state = 2;
                break;

            case 1:
                Runtime.getRuntime().gc();
                unloadImages();

                //  == game restart ==
                GameScreen screen = this.game.gameCanvas;
                GameWorld gameinstance = screen.game;
                // Puts every world counter back to a new-game value: three lives, enemy fire level 1,
                // score 0, dive position -150.
                gameinstance.diveY = -150;
                gameinstance.diving = false;
                gameinstance.loops = 1;
                gameinstance.invulnerable = false;
                gameinstance.animFrame = 0;
                gameinstance.explosionFrame = 0;
                gameinstance.planeFrame = 0;
                gameinstance.frameCounter = 0;
                gameinstance.fireTicks = 0;
                gameinstance.coolTicks = 0;
                gameinstance.tick = 0;
                gameinstance.diveTimer = 0;
                gameinstance.score = 0;
                gameinstance.lives = 3;
                gameinstance.powerLevel = 0;
                gameinstance.enemyFireLevel = 1;
                gameinstance.state = 0;
                gameinstance.stage = 0;
                gameinstance.paused = false;
                // A single row holding 0 to 15, shuffled in place below so the 16 stars get
                // distinct column and row values.
                int values[][] = {
                    {
                        0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
                        10, 11, 12, 13, 14, 15
                    }
                };
                // Fisher-Yates shuffle: Math.abs of nextInt modulo j+1 gives an index from 0 to j,
                // and slot j is fixed after its swap. With screenWidth 640, value 7 gives x = 7 *
                // 40 = 280. starPositions needs at least 16 rows of three entries.
                for (int j = 15; j > 0; j--) {
                    int val = Math.abs(gameinstance.random.nextInt() % (1 + j));
                    int tp = values[0][val];
                    values[0][val] = values[0][j];
                    values[0][j] = tp;
                    gameinstance.starPositions[j][0] = values[0][j] * (gameinstance.screenWidth >> 4);
                    gameinstance.starPositions[j][2] = values[0][j];
                }
                // The loop stops at j = 1, so slot 0 takes the one value left.
                gameinstance.starPositions[0][0] = values[0][0] * (gameinstance.screenWidth >> 4);
                gameinstance.starPositions[0][2] = values[0][0];
                // A second pass reshuffles the already permuted values for the y column, so a
                // star's y is drawn independently of its x.
                for (int j = 15; j > 0; j--) {
                    int val = Math.abs(gameinstance.random.nextInt() % (1 + j));
                    int tp = values[0][val];
                    values[0][val] = values[0][j];
                    values[0][j] = tp;
                    gameinstance.starPositions[j][1] = values[0][j] * (gameinstance.screenHeight >> 4);
                }
                gameinstance.starPositions[0][1] = values[0][0] * (gameinstance.screenHeight >> 4);
                gameinstance.resetTimer();
                Runtime.getRuntime().gc();
                screen.state = 2;
                break;

            case 2:
                setPage(1);
                break;

            case 3:
                setPage(2);
                break;

            case 4:
                setPage(3);
                break;

            case 5:
                // Item 5 quits through the Shooting object, not through the world.
                this.game.quit();
                break;
        }
    }

    /**
     * Drops the background; on the extended menu it also clears the world's enemies and bullets
     * before collecting garbage, all while holding this menu's lock.
     */
    private synchronized void unloadImages() {
        background = null;
        if (extended) {
            game.gameCanvas.game.clearEntities();
            Runtime.getRuntime().gc();
        }
    }
}
