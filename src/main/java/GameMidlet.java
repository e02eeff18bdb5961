import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    private static GameScreen gameScreen = null;
    public static Assets assets = null;
    
    /**
     * Index 0 is the menu tune and index 1 the in-game tune, matching the indices
     * GameScreen.updateMusic plays.
     */
    private static final String[] musicPaths = {"/menu.mid", "/game.mid"};
    private static final byte[] musicTypes = {0, 0};
    /**
     * Only bit 0 of a channel flag counts, so 4 and 0 both select channel 0.
     */
    private static final byte[] musicChannels = {4, 0};
    public static int gameMusicIndex = 1;
    public static SoundPlayer soundPlayer = null;
    
    public static GameMidlet instance;
    
    public GameMidlet() {
        instance = this;
        assets = new Assets();
        SettingsStore.loadSettings();
        soundPlayer = new SoundPlayer(1);
        soundPlayer.setEnabled(SettingsStore.soundOn);
        soundPlayer.load(musicPaths, musicTypes, musicChannels);
    }
    
    public void startApp() {
        // The Display is fetched before GameScreen starts its thread, which fetches it too. Two
        // first fetches at once can make two Displays, and the game would then never show.
        Display display = Display.getDisplay(instance);
        if (gameScreen == null) {
            gameScreen = new GameScreen();
        }
        display.setCurrent(gameScreen);
    }
    
    public void pauseApp() {
        try {
            GameScreen.scene.onHide();
        } catch (Exception e) {}
    }
    
    public void destroyApp(boolean cleanup) {
        GameScreen.gameThread = null;
        soundPlayer.stopAll();
        soundPlayer.setEnabled(false);
    }
    
    static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
