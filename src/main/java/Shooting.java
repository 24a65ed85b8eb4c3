/*
 * The MIDlet base that every screen holds: the display, the one game canvas, the screen sizes and
 * the settings, [0] sound and [1] vibration, 1 for on and 0 for off. save writes the settings to
 * the record store named by GameScreen.storageKey and start reads them back.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Shooting extends MIDlet {

    public Display display;
    /** The device canvas's size. */
    public int width, height;
    public int screenWidth, screenHeight;
    public GameScreen gameCanvas;
    public byte[] settings = new byte[2];
    /** The screen that an ad hands the display back to. */
    public Displayable returnScreen;

    public void startApp() {
        display = Display.getDisplay(this);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        if (gameCanvas != null) {
            gameCanvas.dispose();
        }
    }

    public final void start() {
        try {
            RecordStore store = RecordStore.openRecordStore(GameScreen.storageKey, false);
            settings = store.getRecord(1);
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public final void save() {
        try {
            RecordStore store = RecordStore.openRecordStore(GameScreen.storageKey, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(settings, 0, settings.length);
            } else {
                store.setRecord(1, settings, 0, settings.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public final void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
