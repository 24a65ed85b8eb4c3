/*
 * Checks the building blocks under the game: the node list, button hit areas and clicks, bullet
 * movement, hit boxes, how many enemies each firing cycle arms, and that every menu page and game
 * state paints without error.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class RulesTest extends Harness {

    @Test
    public void listNodesLinkOnceAndUnlinkAtAnyPlace() {
        NodeList list = new NodeList();
        ListNode first = new ListNode(list), middle = new ListNode(list), last = new ListNode(list);
        // add puts each node at the head, so adding last, middle, first yields the order first,
        // middle, last.
        list.add(last);
        list.add(middle);
        list.add(first);
        try {
            // A node already in a list can't be added again, and a removed node can't be removed
            // again.
            list.add(middle);
            fail("added twice");
        } catch (IllegalArgumentException e) {
        }
        middle.remove();
        assertSame(last, first.next);
        assertSame(first, last.prev);
        last.remove();
        assertNull(first.next);
        assertEquals(1, list.size);
        try {
            last.remove();
            fail("removed twice");
        } catch (IllegalArgumentException e) {
        }
        list.add(middle);
        list.clear();
        // clear empties the list from the sentinel and sets size to 0.
        assertNull(list.sentinel.next);
        assertEquals(0, list.size);
    }

    @Test
    public void buttonEdgesAreExclusiveAndAClickNeedsPressAndReleaseOnIt() throws Exception {
        menu();
        // The button at (10, 10) takes presses only strictly inside 10 to 66 on each axis.
        HomeButton button = new HomeButton(10, 10, "/Menu/home0.png", "/Menu/home1.png");
        assertFalse(button.pressAt(10, 30));
        assertFalse(button.pressAt(66, 30));
        assertFalse(button.pressAt(30, 66));
        assertFalse(button.releaseAt(30, 30));
        assertTrue(button.pressAt(11, 65));
        // A press followed by a release off the button clicks nothing and returns it to state 0.
        assertFalse(button.releaseAt(66, 30));
        assertEquals(0, button.state);
        assertTrue(button.pressAt(65, 11));
        assertTrue(button.releaseAt(65, 11));
        // A button whose images don't load never takes a press.
        assertFalse(new HomeButton(10, 10, "/none.png", "/none.png").pressAt(10, 10));
    }

    @Test
    public void bulletsMoveByPowerLevelAndLeaveAtTheScreensEdges() throws Exception {
        GameWorld g = play();
        // A player bullet climbs 14, 18 or 22 per frame at power 0, 1 and 2, and no faster at 3
        // than at 2.
        int[] climb = {14, 18, 22, 22};
        for (int level = 0; level < 4; level++) {
            g.powerLevel = level;
            Bullet bullet = new Bullet(100, 100, 0, g, g.playerBullets, 0);
            g.playerBullets.add(bullet);
            bullet.update();
            assertEquals(100 - climb[level], bullet.y);
        }
        Bullet top = new Bullet(100, 10, 0, g, g.playerBullets, 0);
        g.playerBullets.add(top);
        top.update();
        // A bullet gone above the top leaves its list, which prev being null shows.
        assertNull(top.prev);
        Bullet falling = new Bullet(100, 355, 1, g, g.enemyBullets, 5);
        g.enemyBullets.add(falling);
        falling.update();
        // Moving down 5, an enemy bullet at y 360 stays in its list and leaves only on the next
        // frame, once past the 360-high screen.
        assertEquals(360, falling.y);
        assertNotNull(falling.prev);
        falling.update();
        assertNull(falling.prev);
    }

    @Test
    public void hitBoxesFollowTheShipAndEachEnemysSize() throws Exception {
        GameWorld g = play();
        // Bullets 29 left or 33 right of the ship miss, while the one 28 left later on hits.
        g.enemyBullets.add(new Bullet(g.playerX - 29, g.playerY - 20, 1, g, g.enemyBullets, 20));
        g.enemyBullets.add(new Bullet(g.playerX + 33, g.playerY - 20, 1, g, g.enemyBullets, 20));
        frames(1);
        assertEquals(1, g.state);
        Enemy e = (Enemy) g.enemies.sentinel.next;
        // The first enemy's x for the next frame: a bullet at x + 51 misses, and after the enemy
        // moves 4 more, one at x + 50 hits and scores 10.
        int x = e.startX + g.diveTimer + 4;
        g.playerBullets.add(new Bullet(x + 51, e.y + 24, 0, g, g.playerBullets, 10));
        frames(1);
        assertEquals(0, g.score);
        g.playerBullets.clear();
        x += 4;
        g.playerBullets.add(new Bullet(x + 50, e.y + 24, 0, g, g.playerBullets, 10));
        frames(1);
        assertEquals(10, g.score);
        // deathTick is 1 right after the hit.
        assertEquals(1, e.deathTick);
        g.enemyBullets.add(new Bullet(g.playerX - 28, g.playerY - 20, 1, g, g.enemyBullets, 20));
        frames(1);
        assertEquals(2, g.state);
    }

    @Test
    public void eachCycleArmsUpToEnemyFireLevelPlusTwoEnemies() throws Exception {
        GameWorld g = play();
        for (int level = 1; level <= 2; level++) {
            g.enemyFireLevel = level;
            // A zeroed diveTimer starts a cycle and fireAt -1 disarms every enemy, so any fireAt
            // above 0 a frame later was armed in this cycle.
            g.diveTimer = 0;
            for (ListNode node = g.enemies.sentinel.next; node != null; node = node.next) {
                ((Enemy) node).fireAt = -1;
            }
            calm(1);
            int armed = 0;
            for (ListNode node = g.enemies.sentinel.next; node != null; node = node.next) {
                armed += ((Enemy) node).fireAt > 0 ? 1 : 0;
            }
            assertTrue(armed >= 1 && armed <= level + 2);
        }
    }

    @Test
    public void everyScreenPaints() throws Exception {
        menu();
        Graphics graphics = Image.createImage(640, 360).getGraphics();
        for (int page = 0; page < 4; page++) {
            // Paints each of the four menu pages, then each game state 0 to 4 with a dive on, then
            // the pause screen.
            screen.menu.setPage(page);
            screen.paint(graphics);
        }
        tap(500, 70);
        GameWorld g = screen.game;
        g.diving = true;
        for (int state = 0; state <= 4; state++) {
            g.state = state;
            screen.paint(graphics);
        }
        g.pause();
        screen.paint(graphics);
    }
}
