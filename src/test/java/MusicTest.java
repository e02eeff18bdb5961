import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

public class MusicTest {
    private static final int FIRE = -5, RIGHT_SOFT = -7;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.startToMenu("memory");
    }

    @Test
    public void tuneFollowsMenuAndGame() throws Exception {
        Phone.await(() -> Phone.tune() == 0);
        Phone.press(FIRE);
        Phone.await(() -> Phone.tune() == 1);
        Phone.press(RIGHT_SOFT);
        Phone.await(() -> Phone.tune() == 0);
    }

    @Test
    public void hideStopsTheTuneAndShowStartsItAgain() throws Exception {
        Display display = Display.getDisplay(GameMidlet.instance);
        Displayable game = display.getCurrent();
        Phone.await(() -> Phone.tune() == 0);
        display.setCurrent(new Form("call"));
        Phone.await(() -> Phone.tune() == -1);
        display.setCurrent(game);
        Phone.await(() -> Phone.tune() == 0);
    }
}
