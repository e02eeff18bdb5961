/**
 * Where the main scene is: in the level menu, or in the game.
 */
final class MainState {
    /**
     * Starts false, so a new MainScene opens on the level menu.
     */
    boolean inGame = false;

    boolean isInGame() {
        return inGame;
    }
}
