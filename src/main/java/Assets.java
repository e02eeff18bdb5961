/**
 * Made by GameMidlet before anything draws: loads the menu art and fonts that the start scene and
 * the menus draw with.
 */
public final class Assets {

    public Assets() {
        // Released again by StartScene when it hands over to the main scene.
        GameGraphics.loadMenuImages();
    }
}
