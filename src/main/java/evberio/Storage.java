package evberio;

import javax.microedition.rms.RecordStore;

/**
 * Keeps one value per record store.
 */
public final class Storage {

   /**
    * Keeps value as the one record of the record store name, creating the store when it is
    * missing and replacing the record when it is saved again.
    */
   public static void save(String name, String value) {
      try {
         // Creating when missing means a first load or save finds an empty store rather than
         // failing.
         RecordStore store = RecordStore.openRecordStore(name, true);
         // Uses the platform default encoding, which load also uses to decode.
         byte[] data = value.getBytes();
         if(store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            // The first record added to a new store gets ID 1, so the one value always sits at 1.
            store.setRecord(1, data, 0, data.length);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         // On any failure the message is printed and the value is not kept.
         System.out.println("Exception save--Storage " + e);
      }
   }

   /**
    * Returns the one record of the record store name, or value while nothing is saved there.
    */
   public static String load(String name, String value) {
      try {
         RecordStore store = RecordStore.openRecordStore(name, true);
         if(store.getNumRecords() > 0) {
            // Without a record, the caller's default comes back unchanged.
            value = new String(store.getRecord(1));
         }

         store.closeRecordStore();
      } catch (Exception e) {
         System.out.println("Exception load--Storage " + e);
      }

      return value;
   }
}
