/*
 * A fresh in-memory record store starts on the splash, hands over to the MainScene kept in
 * mainScene, and leaves one settings record behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenMainSceneAndDefaultSettingsWritten() throws Exception {
        Phone.start("memory");
        assertTrue(GameScreen.scene instanceof StartScene);
        Phone.await(() -> GameScreen.scene instanceof MainScene);
        assertTrue(GameScreen.scene == GameScreen.mainScene);

        RecordStore store = RecordStore.openRecordStore("settings", false);
        assertEquals(1, store.getNumRecords());
        DataInputStream record = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        // The record starts with a true flag and then 100, and RestartTest writes 0 in that first
        // byte to turn sound off.
        assertTrue(record.readBoolean());
        assertEquals(100, record.readByte());
        store.closeRecordStore();
    }
}
