import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.microedition.rms.RecordStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each run is a start of the phone in a JVM of its own, keeping its record stores in files under
 * a home folder the runs share.
 */
public class RestartTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void levelChosenLastShowsAgainAfterRestart() throws Exception {
        run("choose");
        assertEquals("shown: level 2, tune 0", run("show"));
    }

    @Test
    public void nothingPlaysWithSoundOff() throws Exception {
        run("mute");
        assertEquals("shown: level 0, tune -1", run("show"));
    }

    private String run(String action) throws Exception {
        // A fresh JVM per run starts static game state over, so only record stores under the
        // shared user.home carry across.
        Process process = new ProcessBuilder(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Duser.home=" + home.getRoot(), "-Djava.awt.headless=true",
            "-cp", System.getProperty("java.class.path"), "RestartTest", action)
            .redirectErrorStream(true).start();
        BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String result = null;
        for (String line; (line = output.readLine()) != null; ) {
            // Emulator output shares this stream; only the last "shown: " line counts, and null
            // means none was printed.
            if (line.startsWith("shown: ")) {
                result = line;
            }
        }
        process.waitFor();
        return result;
    }

    /**
     * "choose" picks level 2 with the right key and quits with the right soft key; "mute" stores
     * the settings with sound off; "show" tells the level the menu starts on and, once the music
     * has had time to start, the tune playing.
     */
    public static void main(String[] args) throws Exception {
        // File storage lets the settings written in one run be read by the next.
        Phone.startToMenu("file");
        if (args[0].equals("choose")) {
            // Two presses from level 0 leave selectedLevel at 2.
            Phone.press(-4);
            Phone.press(-4);
            // Only the press is sent, since quitting ends the MIDlet.
            Phone.display().keyPressed(-7);
            Phone.await(Phone::destroyed);
        } else if (args[0].equals("mute")) {
            RecordStore store = RecordStore.openRecordStore("settings", false);
            // This is the record StartTest reads, whose first byte is the sound flag; 0 turns
            // sound off.
            byte[] soundOff = {0, 100, 1, 100, 1};
            store.setRecord(1, soundOff, 0, soundOff.length);
            store.closeRecordStore();
        } else {
            // Gives the music time to start before the tune is read.
            Thread.sleep(2000);
            System.out.println("shown: level " + GameConfig.selectedLevel + ", tune " + Phone.tune());
        }
        // Exits explicitly so the parent's waitFor returns once the line is printed.
        System.exit(0);
    }
}
