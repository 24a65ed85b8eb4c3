import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class TieuDietPhiThuyen extends Shooting {

    public GameView gameCanvas = null;
    public Displayable previousDisplayable = null;

    @Override
    public void startApp() {

        super.startApp();

        // Khởi tạo dữ liệu game khi ứng dụng bắt đầu
        if (!GameView.loaded) {
            GameView.loaded = GameView.checkStorage(GameView.storageKey);
            if (!GameView.loaded) {
                new AppInitializer(this);
            }
        }
    }

    public void Ninjac() {
        super.destroyApp(true);
        super.notifyDestroyed();
    }

    public void Ninja() {
        previousDisplayable = Display.getDisplay(this).getCurrent();
        Runtime.getRuntime().gc();
        gameCanvas = new GameView(this);
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public void Ninjab() {
        gameCanvas.dispose();
        gameCanvas = null;
        Runtime.getRuntime().gc();
        Display.getDisplay(this).setCurrent(previousDisplayable);
    }
}
