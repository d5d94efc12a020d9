/*
 * Stores and fetches byte arrays in the MIDP record store named at construction. saveRecord opens
 * or creates the store, overwrites the record if getRecord finds that id and otherwise appends,
 * returning the id written or -1 on failure. loadRecord opens without creating and returns null on
 * any failure. Each opened store is closed in a finally block.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public final class Record {

  private RecordStore store;
  String strRecordName;

  public Record(String _scrRecordName){
      strRecordName = _scrRecordName;
  }//Record() end

  public int saveRecord(int _record,byte []data_array){
      int _begin_record = _record;
      try{
          store = RecordStore.openRecordStore(strRecordName, true);
          try{
              store.getRecord(_record);
              store.setRecord(_record,data_array,0,data_array.length);
          }catch(InvalidRecordIDException ie){
              // addRecord picks the new id, which can differ from _record.
              _begin_record = store.addRecord(data_array,0,data_array.length);
          }finally{
              store.closeRecordStore();
          }
      }catch(Exception e){
          _begin_record = -1;
      }
      // The returned id is the one actually stored; on any other failure it is -1.
      return _begin_record;
  }//saveRecord() end

  public byte[] loadRecord(int _record){
      byte[] record_data = null;
      try{
          store = RecordStore.openRecordStore(strRecordName, false);
          try{
              record_data = store.getRecord(_record);
          }finally{
              store.closeRecordStore();
          }
          return record_data;
      }catch(Exception e){
      }
      return null;
  }//loadRecord() end

}//Class end
