import javax.microedition.lcdui.Image;

public final class SplashScreen {

    //Image
    public Image logoImage;
    public Image splashImage;
    //Other
    public Shooting game;
    public int frameCount;
    public int width = 640, height = 360;

    public SplashScreen(Shooting game) {
        this.game = game;
        try {
            this.logoImage = Image.createImage("/logo.png");
            this.splashImage = Image.createImage("/splash.png");
        } catch (Exception e) {
        }

    }

    final synchronized void initGame() {
        game.screenHeight = height;
        game.screenWidth = width;
        game.stageManager.menuStage = new MenuScreen(game);
        game.stageManager.gameStage = new GameWorld(game);
        game.start();
    }
}
