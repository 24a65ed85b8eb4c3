/*
 * Drives the menus through the canvas's touch and key handlers: the first start with no settings
 * store, each page and its home button, exit, key selection, the two option toggles and their
 * saving, and the midlet's Ninja, Ninjab and Ninjac calls.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends Harness {

    /**
     * Row y values: the main menu's options, help, about and exit rows, then the options page's
     * sound and vibration toggles.
     */
    static final int OPTIONS = 125, HELP = 180, ABOUT = 235, EXIT = 290, TOGGLE_SOUND = 170, TOGGLE_VIBRATION = 245;

    static void home() {
        // The home button on each sub-page.
        tap(580, 55);
    }

    static boolean ended() throws Exception {
        // A run has ended once MicroEmulator's current MIDlet is no longer the one launched.
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    @Test
    public void startShowsSplashThenMainMenuAndWritesTheSettingsStore() throws Exception {
        launch();
        // Deleting the store and clearing loaded make the second launch a first start, which
        // writes settings {1, 1}.
        RecordStore.deleteRecordStore(GameScreen.storageKey);
        GameScreen.loaded = false;
        launch();
        assertEquals(1, screen.state);
        assertEquals(0, screen.menu.page);
        assertFalse(screen.menu.extended);
        HomeButton[] column = {screen.menu.newGameButton, screen.menu.optionsButton, screen.menu.helpButton,
                screen.menu.aboutButton, screen.menu.exitButton};
        for (int i = 0; i < column.length; i++) {
            // The five buttons stand 54 apart from y 48, with their left edge between x 390 and
            // 392.
            assertTrue(column[i].pressAt(392, 48 + 54 * i));
            assertFalse(column[i].pressAt(390, 48 + 54 * i));
        }
        assertTrue(GameScreen.checkStorage(GameScreen.storageKey));
        assertArrayEquals(new byte[] {1, 1}, midlet.settings);
        GameScreen shown = screen;
        // A pause and restart keep the same canvas.
        midlet.pauseApp();
        midlet.startApp();
        assertSame(shown, midlet.gameCanvas);
    }

    @Test
    public void touchOpensEachPageAndHomeComesBack() throws Exception {
        menu();
        int[] rows = {OPTIONS, HELP, ABOUT};
        for (int page = 1; page <= 3; page++) {
            tap(500, rows[page - 1]);
            assertEquals(page, screen.menu.page);
            home();
            assertEquals(0, screen.menu.page);
        }
        tap(500, 70);
        assertEquals(2, screen.state);
        assertEquals(3, screen.game.lives);
    }

    @Test
    public void exitEndsTheProgram() throws Exception {
        launch();
        // The loop runs here, unlike after menu(), so exit must stop it and end the MIDlet.
        Thread thread = loop(screen);
        tap(500, EXIT);
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertTrue(ended());
    }

    @Test
    public void keysMoveTheSelectionAndActOnIt() throws Exception {
        menu();
        // From the first row -1 wraps to the last; -2 steps the selection, -5 acts on it and -7
        // goes back a page.
        screen.keyPressed(-1);
        assertEquals(4, screen.menu.selected);
        screen.keyPressed(-2);
        screen.keyPressed(-2);
        screen.keyPressed(-2);
        screen.keyPressed(-5);
        assertEquals(1, screen.menu.page);
        screen.keyPressed(-2);
        screen.keyPressed(-5);
        assertArrayEquals(new byte[] {1, 0}, midlet.settings);
        screen.keyPressed(-7);
        assertEquals(0, screen.menu.page);
        // Overwriting the array and calling start reads {1, 0} back, so the vibration toggle was
        // saved.
        midlet.settings = new byte[] {1, 1};
        midlet.start();
        assertArrayEquals(new byte[] {1, 0}, midlet.settings);
        screen.keyPressed(-1);
        screen.keyPressed(-5);
        assertEquals(2, screen.state);
        screen.game.pause();
        // With the game paused, -7 ends the program.
        screen.keyPressed(-7);
        assertTrue(ended());
    }

    @Test
    public void optionsFlipByTouchAndHoldAfterANewStart() throws Exception {
        menu();
        midlet.settings = new byte[] {1, 1};
        tap(500, OPTIONS);
        // Each tap flips one setting, and a fresh launch reads the flips back from the store.
        tap(300, TOGGLE_SOUND);
        assertArrayEquals(new byte[] {0, 1}, midlet.settings);
        tap(300, TOGGLE_VIBRATION);
        tap(300, TOGGLE_SOUND);
        assertArrayEquals(new byte[] {1, 0}, midlet.settings);
        home();
        assertEquals(0, screen.menu.page);
        launch();
        assertArrayEquals(new byte[] {1, 0}, midlet.settings);
    }

    @Test
    public void ninjaShowsTheGameNinjabClosesItNinjacEnds() throws Exception {
        menu();
        Display display = Display.getDisplay(midlet);
        Form before = new Form("before");
        display.setCurrent(before);
        waitUntil(() -> display.getCurrent() == before);
        // Ninja shows the game canvas over the current form; Ninjab stops its loop, drops
        // gameCanvas and shows the form again; Ninjac ends the run.
        midlet.Ninja();
        GameScreen shown = midlet.gameCanvas;
        waitUntil(() -> display.getCurrent() == shown);
        assertSame(shown, display.getCurrent());
        Thread thread = loop(shown);
        midlet.Ninjab();
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertNull(midlet.gameCanvas);
        waitUntil(() -> display.getCurrent() == before);
        assertSame(before, display.getCurrent());
        midlet.Ninjac();
        assertTrue(ended());
    }
}
