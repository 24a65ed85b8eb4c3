/**
 * Contract for a screen that is stepped by update, drawn by render and cleared by reset.
 */
public interface GameStage {

    void update();

    void render();

    void reset();
}
