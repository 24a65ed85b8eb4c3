/*
 * Plays whole games through the harness, stepping the world frame by frame with the canvas's loop
 * stopped, and checks what the rules yield: a new game's start values, the first wave, moving and
 * firing, losing lives and the game, the stage-clear bonus and the ad after it, the boss,
 * power-ups, the pause menu and vibration. Each test launches a new run of the MIDlet before it
 * plays.
 */
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class GameTest extends Harness {

    @Test
    public void newGameStartsAtStageZeroWithStarsOnSixteenColumns() throws Exception {
        menu();
        // (500, 70) is the new-game row; state 2 is the game shown.
        tap(500, 70);
        GameWorld g = screen.game;
        assertEquals(2, screen.state);
        assertEquals(3, g.lives);
        assertEquals(0, g.score);
        assertEquals(1, g.enemyFireLevel);
        assertEquals(0, g.stage);
        Set<Integer> columns = new HashSet<Integer>();
        for (int i = 0; i < 16; i++) {
            // Each star's [0] is its column, and 16 distinct values mean no two stars share one.
            columns.add(g.starPositions[i][0]);
        }
        assertEquals(16, columns.size());
    }

    @Test
    public void aWaveAppearsTheShipMovesFiresAndScores() throws Exception {
        menu();
        tap(500, 70);
        GameWorld g = screen.game;
        // The wave is absent for 14 frames and arrives on the 15th, which is why play() steps 15
        // frames.
        frames(14);
        assertEquals(0, count(g.enemies));
        frames(1);
        assertEquals(1, g.state);
        assertEquals(17, count(g.enemies));
        // Drags far past either edge leave the ship at 15 on the left and 589 on the right, while
        // a drag to 35 inside that range lands exactly.
        moveTo(-400);
        moveTo(-400);
        assertEquals(15, g.playerX);
        moveTo(1000);
        moveTo(1000);
        assertEquals(589, g.playerX);
        moveTo(35);
        assertEquals(35, g.playerX);
        // The release at the end of moveTo also fires, so one bullet is out after the next frame.
        calm(1);
        assertEquals(1, count(g.playerBullets));
        // Steps up to 30 calm frames until the bullet hits; one kill is worth 10, and the hit
        // enemy leaves the list a few frames later, 17 to 16.
        for (int i = 0; i < 30 && g.score == 0; i++) {
            calm(1);
        }
        assertEquals(10, g.score);
        calm(5);
        assertEquals(16, count(g.enemies));
    }

    @Test
    public void aHitCostsALifeAndTheLastEndsTheGame() throws Exception {
        GameWorld g = play();
        // The list's first node is the enemy tracked through the lost life.
        Enemy first = (Enemy) g.enemies.sentinel.next;
        calm(10);
        assertNotEquals(first.startX, first.x);
        // Type 1 is a plain hit: state 2 while the ship is lost, then after 40 frames lives go
        // from 3 to 2 and the first enemy is back at startX.
        dropOnShip(1);
        frames(1);
        assertEquals(2, g.state);
        frames(40);
        assertEquals(2, g.lives);
        assertEquals(0, g.state);
        assertEquals(first.startX, first.x);
        // With one life left the next hit ends the game: state 4 with no lives after 41 frames,
        // then 40 more return to the main menu, not the extended pause menu, with the wave
        // cleared.
        g.lives = 1;
        frames(15);
        dropOnShip(1);
        frames(41);
        assertEquals(4, g.state);
        assertEquals(0, g.lives);
        frames(40);
        assertEquals(1, screen.state);
        assertFalse(screen.menu.extended);
        assertEquals(0, count(g.enemies));
    }

    @Test
    public void clearingAStageGivesTheTimeBonusAndEveryThirdAnAd() throws Exception {
        GameWorld g = play();
        // Stage index 2 is the third stage, so clearing it brings the ad.
        g.stage = 2;
        calm(2);
        g.enemies.clear();
        calm(1);
        assertEquals(3, g.state);
        int score = g.score;
        // The bonus is 100 points for each second left of a minute, rounded up: elapsedTime 1500
        // gives (58500 + 999) / 1000 = 59 seconds, so 5900 points.
        long bonusSeconds = (60000 - g.elapsedTime + 999) / 1000;
        frames(60);
        assertEquals(score + 100 * bonusSeconds, g.score);
        assertEquals(3, g.stage);
        assertEquals(0, g.state);
        // After the stage change, the screen an ad hands back to is the canvas itself.
        assertSame(screen, midlet.returnScreen);
        // Handing the display back hides and shows the canvas, which pauses the game as any ad would.
        waitUntil(() -> screen.state == 1);
        assertTrue(g.paused);
        assertSame(screen, Display.getDisplay(midlet).getCurrent());
    }

    @Test
    public void theBossDivesFromStageSevenAndTwoHitsKillIt() throws Exception {
        menu();
        tap(500, 70);
        GameWorld g = screen.game;
        // From stage 7 the boss dives; one lone enemy far off to the left replaces the wave so
        // that only the dive matters.
        g.stage = 7;
        frames(15);
        g.enemies.clear();
        g.enemies.add(new Enemy(-300, -40, 1, g, g.enemies, 1));
        for (int i = 0; i < 100 && !g.diving; i++) {
            calm(1);
        }
        assertTrue(g.diving);
        // Puts the ship under the diving boss.
        moveTo(g.diveX + 47);
        int hits = 0;
        for (int i = 0; i < 40 && g.diving; i++) {
            // Fires only once fireTicks is back at 0.
            if (g.fireTicks == 0) {
                screen.pointerReleased(g.playerX, 300);
            }
            calm(1);
            // The first hit scores nothing; only the kill on the second gives 160.
            if (g.diveHits == 1) {
                hits = 1;
                assertEquals(0, g.score);
            }
        }
        assertEquals(1, hits);
        assertTrue(g.diveKilled);
        assertEquals(160, g.score);
    }

    @Test
    public void aPowerUpRaisesThePowerAndTheBulletsFired() throws Exception {
        GameWorld g = play();
        // Bullets expected per shot at power 1, 2 and 3.
        int[] bullets = {2, 3, 3};
        for (int level = 1; level <= 3; level++) {
            // 2 + level % 2 gives types 3, 2, 3 for levels 1, 2, 3, so types 2 and 3 each raise
            // the power by one and leave the ship invulnerable.
            dropOnShip(2 + level % 2);
            frames(1);
            assertEquals(level, g.powerLevel);
            assertTrue(g.invulnerable);
            calm(8);
            screen.pointerReleased(g.playerX, 300);
            calm(1);
            assertEquals(bullets[level - 1], count(g.playerBullets));
        }
        // A fourth power-up keeps the level at 3, and invulnerability runs out within 20 calm
        // frames.
        dropOnShip(2);
        frames(1);
        assertEquals(3, g.powerLevel);
        calm(20);
        assertFalse(g.invulnerable);
    }

    @Test
    public void pauseContinueAndNewGameFromThePauseMenu() throws Exception {
        GameWorld g = play();
        g.score = 40;
        // (615, 20) is the pause button and (500, 40) the pause menu's continue row, which resumes
        // with score and wave kept.
        tap(615, 20);
        assertTrue(g.paused);
        assertEquals(1, screen.state);
        assertTrue(screen.menu.extended);
        tap(500, 40);
        assertEquals(2, screen.state);
        assertFalse(g.paused);
        assertEquals(40, g.score);
        assertEquals(17, count(g.enemies));
        // Hiding the canvas falls back to the menu; (500, 90) then starts a new game, resetting
        // score and wave.
        screen.hideNotify();
        assertEquals(1, screen.state);
        tap(500, 90);
        assertEquals(2, screen.state);
        assertEquals(0, g.score);
        assertEquals(0, count(g.enemies));
        assertEquals(0, g.state);
    }

    @Test
    public void aHitVibratesOnlyWithVibrationOn() throws Exception {
        GameWorld g = play();
        // settings[1] is vibration; sound is off so that only vibration is in play.
        midlet.settings = new byte[] {0, 1};
        int before = RecordingDevice.vibrations;
        dropOnShip(1);
        frames(1);
        assertEquals(before + 1, RecordingDevice.vibrations);
        // 55 frames let the first loss play out and the wave return before the second hit.
        frames(55);
        midlet.settings[1] = 0;
        dropOnShip(1);
        frames(1);
        // The second hit still costs the ship, but with settings[1] at 0 it asks for no vibration.
        assertEquals(2, g.state);
        assertEquals(before + 1, RecordingDevice.vibrations);
    }
}
