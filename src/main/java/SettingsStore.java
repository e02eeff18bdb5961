/*
 * Loads five settings from the record store named settings: soundOn, musicVolume, vibrateOn,
 * sfxVolume and notificationsOn, read in that order from the first record the enumeration returns.
 * If the store is missing or any read fails, all five take defaults (flags on, volumes 100), and a
 * record of those defaults is written in the same order, but only when the store holds no records.
 * Volumes are stored as single bytes and read back signed, so 100 round-trips while a value above
 * 127 would come back negative.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SettingsStore {
    public static boolean soundOn;
    private static int musicVolume;
    private static boolean vibrateOn;
    private static int sfxVolume;
    private static boolean notificationsOn;
    private static RecordStore store = null;

    public static void loadSettings() {
        boolean loaded = false;
        byte[] record;
        try {
            store = RecordStore.openRecordStore("settings", false);
            record = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
            DataInputStream inputDataStream = new DataInputStream(new ByteArrayInputStream(record));

            soundOn = inputDataStream.readBoolean();
            musicVolume = inputDataStream.readByte();
            vibrateOn = inputDataStream.readBoolean();
            sfxVolume = inputDataStream.readByte();
            notificationsOn = inputDataStream.readBoolean();
                
            store.closeRecordStore();
            loaded = true;
        } catch (Exception e) {
            // store may be null here when opening failed, and any error from closing is ignored.
            try {
                store.closeRecordStore();
            } catch (Exception ignored) {}
        }

        // Defaults replace every field, including any read before a failure.
        if (!loaded) {
            soundOn = true;
            musicVolume = 100;
            vibrateOn = true;
            sfxVolume = 100;
            notificationsOn = true;
            
            try {
                store = RecordStore.openRecordStore("settings", true);
                // An existing record that could not be read is kept rather than overwritten, so
                // later loads keep falling back to defaults.
                if (store.getNumRecords() == 0) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    DataOutputStream outputDataStream = new DataOutputStream(outputStream);

                    outputDataStream.writeBoolean(soundOn);
                    outputDataStream.writeByte(musicVolume);
                    outputDataStream.writeBoolean(vibrateOn);
                    outputDataStream.writeByte(sfxVolume);
                    outputDataStream.writeBoolean(notificationsOn);

                    record = outputStream.toByteArray();
                    store.addRecord(record, 0, record.length);
                }
                store.closeRecordStore();
            } catch (Exception e) {}
        }
    }
}
