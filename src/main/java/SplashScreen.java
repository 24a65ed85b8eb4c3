/*
 * Loads the logo and splash images; initGame then sets the game's screen size to 640 by 360,
 * creates its menu and world screens, and starts the game.
 */
import javax.microedition.lcdui.Image;

public final class SplashScreen {

    //Image
    public Image logo;
    public Image splashImage;
    //Other
    public Shooting game;
    public int ticks;
    public int width = 640, height = 360;

    public SplashScreen(Shooting game) {
        this.game = game;
        // A failed load is ignored and leaves that image field null.
        try {
            this.logo = Image.createImage("/logo.png");
            this.splashImage = Image.createImage("/splash.png");
        } catch (Exception e) {
        }

    }

    final synchronized void initGame() {
        game.screenHeight = height;
        game.screenWidth = width;
        game.gameCanvas.menu = new MenuScreen(game);
        game.gameCanvas.game = new GameWorld(game);
        game.start();
    }
}
