/*
 * Saves and restores a fixed set of GameConfig values as one record of 16 ints (64 bytes) in the
 * record store RMS_GLOBALS: selectedLevel, pageIndex, three column x positions, ten level
 * thresholds, selectedColumn and selectedRow, in that order. saveGlobals and loadGlobals must use
 * the same order and counts, or values shift into the wrong fields. Every failure is swallowed: a
 * failed save deletes the store, and a failed load leaves unchanged any GameConfig values it had
 * not yet reached.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class GlobalsStore {
    private static RecordStore store = null;
    
    static void saveGlobals() {
        String storeName = "RMS_GLOBALS";
        byte[] record;
        
        // Deleting first leaves the new record as the store's only one, which is the record
        // loadGlobals reads back.
        deleteGlobals();
        try {
            store = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream outputDataStream = new DataOutputStream(outputStream);
            
            outputDataStream.writeInt(GameConfig.selectedLevel);
            outputDataStream.writeInt(GameConfig.pageIndex);
            
            for (int i = 0; i < 3; i++) {
                outputDataStream.writeInt(GameConfig.columnXPositions[i]);
            }
            
            for (int i = 0; i < 10; i++) {
                outputDataStream.writeInt(GameConfig.levelThresholds[i]);
            }
            
            outputDataStream.writeInt(GameConfig.selectedColumn);
            outputDataStream.writeInt(GameConfig.selectedRow);
            
            record = outputStream.toByteArray();
            store.addRecord(record, 0, record.length);
            store.closeRecordStore();
        } catch (Exception e) {
            // A failed save removes the partly written store, so the next load finds none and
            // keeps the current values.
            deleteGlobals();
        } finally {
            // The finally block closes the store on paths where the try stopped early; any error
            // from closing, including after the close above, is ignored.
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception e) {}
            }
        }
    }

    static void loadGlobals() {
        String storeName = "RMS_GLOBALS";
        byte[] record;
        try {
            store = RecordStore.openRecordStore(storeName, false);
            // Reads whichever record the enumeration returns first, which with the single record
            // saveGlobals keeps is the saved block; a missing or empty store throws here and is
            // caught.
            record = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
            DataInputStream inputDataStream = new DataInputStream(new ByteArrayInputStream(record));
            
            // Fields are assigned as they are read, so a short record updates the leading fields
            // and leaves the rest as they were.
            GameConfig.selectedLevel = inputDataStream.readInt();
            GameConfig.pageIndex = inputDataStream.readInt();
            
            for (int i = 0; i < 3; i++) {
                GameConfig.columnXPositions[i] = inputDataStream.readInt();
            }
            for (int i = 0; i < 10; i++) {
                GameConfig.levelThresholds[i] = inputDataStream.readInt();
            }
            GameConfig.selectedColumn = inputDataStream.readInt();
            GameConfig.selectedRow = inputDataStream.readInt();
                
            store.closeRecordStore();
        } catch (Exception e) {
            
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception e) {}
            }
        }
        
        System.out.println("load: " + GameConfig.selectedLevel);
    }

    private static void deleteGlobals() {
        String storeName = "RMS_GLOBALS";
        try {
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {}
    }
}
