/*
 * Initialises the game's data on the first start, when no settings store exists yet: sound and
 * vibration on, written to the store so that the next start finds it.
 */
public final class AppInitializer {

    public AppInitializer(Shooting midlet) {
        midlet.settings[0] = 1;
        midlet.settings[1] = 1;
        midlet.save();
    }
}
