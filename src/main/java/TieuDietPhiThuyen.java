import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class TieuDietPhiThuyen extends Shooting {

    public Displayable previousDisplayable = null;

    @Override
    public void startApp() {

        super.startApp();

        // Khởi tạo dữ liệu game khi ứng dụng bắt đầu
        if (!GameScreen.loaded) {
            GameScreen.loaded = GameScreen.checkStorage(GameScreen.storageKey);
            if (!GameScreen.loaded) {
                new AppInitializer(this);
            }
        }
        // Hiện game một lần; lần gọi startApp sau pauseApp giữ nguyên màn hình đang chạy
        if (gameCanvas == null) {
            Ninja();
        }
    }

    public void Ninjac() {
        quit();
    }

    public void Ninja() {
        previousDisplayable = Display.getDisplay(this).getCurrent();
        Runtime.getRuntime().gc();
        gameCanvas = new GameScreen(this);
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public void Ninjab() {
        gameCanvas.dispose();
        gameCanvas = null;
        Runtime.getRuntime().gc();
        Display.getDisplay(this).setCurrent(previousDisplayable);
    }
}
