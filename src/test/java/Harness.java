import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the game the way its host does, in MicroEmulator's headless mode (one emulator a JVM, each
 * launch a new run of the MIDlet), and plays it through the canvas's own handlers.
 */
public abstract class Harness {

    static TieuDietPhiThuyen midlet;
    static GameScreen screen;

    /** Starts a new run of the MIDlet and waits, with the canvas's loop running, for the main menu. */
    static void launch() throws Exception {
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--resizableDevice", "640",
                    "360", "-d", "device/recording.xml", "TieuDietPhiThuyen"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        midlet = (TieuDietPhiThuyen) MIDletBridge.getCurrentMIDlet();
        screen = midlet.gameCanvas;
        waitUntil(() -> screen.state == 1 && Display.getDisplay(midlet).getCurrent() == screen);
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    static Thread loop(GameScreen canvas) throws Exception {
        Field field = GameScreen.class.getDeclaredField("thread");
        field.setAccessible(true);
        return (Thread) field.get(canvas);
    }

    /** A launch on the main menu, with the canvas's loop stopped so that the test steps the world. */
    static void menu() throws Exception {
        launch();
        Thread thread = loop(screen);
        screen.dispose();
        thread.join(5000);
    }

    /** A new game from the main menu, stepped until stage 0's wave is on screen. */
    static GameWorld play() throws Exception {
        menu();
        tap(500, 70);
        frames(15);
        return screen.game;
    }

    static void tap(int x, int y) {
        screen.pointerPressed(x, y);
        screen.pointerReleased(x, y);
    }

    /** Drags the ship to x on a frame that takes drags, and releases it there. */
    static void moveTo(int x) {
        if (screen.game.tick % 2 != 0) {
            calm(1);
        }
        screen.pointerPressed(screen.game.playerX, 300);
        screen.pointerDragged(x, 300);
        screen.pointerReleased(x, 300);
    }

    /** What the canvas's loop does in n frames while the game is shown. */
    static void frames(int n) {
        for (int i = 0; i < n && screen.state == 2; i++) {
            screen.game.update();
        }
    }

    /** Frames in which no enemy bullet stays on screen long enough to reach the ship. */
    static void calm(int n) {
        for (int i = 0; i < n; i++) {
            screen.game.enemyBullets.clear();
            frames(1);
        }
    }

    static int count(NodeList list) {
        int n = 0;
        for (ListNode node = list.sentinel.next; node != null; node = node.next) {
            n++;
        }
        return n;
    }

    /** Drops an enemy bullet of the given type onto the ship. */
    static void dropOnShip(int type) {
        GameWorld g = screen.game;
        g.enemyBullets.add(new Bullet(g.playerX, g.playerY - 20, type, g, g.enemyBullets, 20));
    }
}
