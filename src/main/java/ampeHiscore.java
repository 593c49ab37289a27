/*
 * Keeps a five-entry hiscore table, highest first, and stores it in the record store "ampe.ame" as
 * record 1, which holds five pairs of an int score and a UTF name. The constructor loads the
 * table, or writes the default one if the record does not exist yet, and saveHiScores overwrites
 * record 1. Entering a score takes two calls: checkHiscore finds and remembers the place, then
 * insertHiscore puts the name there.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

class ampeHiscore{
    
    String[] name = {"---","---","---","---","---"};
    int[] score = {0,0,0,0,0};
    /**
     * latestPlace and latestScore carry the result of checkHiscore over to insertHiscore.
     */
    int index,latestPlace,latestScore;
    private RecordStore  recordStore = null;
    
    /////////////////////////
    // Constructor
    // for this class. It isn't global, so needs no
    // access to 'Globals'.
    /////////////////////////
    public ampeHiscore()    
    {
        // Defaults remain for any entries the stored record does not supply.
        clearHiscores();
        
        try{
            recordStore = RecordStore.openRecordStore( "ampe.ame" , true );
            } catch(RecordStoreException rse2){ return; }
        
        try{
            // Asking a new store for record 1 throws InvalidRecordIDException, handled below by
            // creating the record.
            ByteArrayInputStream in = new ByteArrayInputStream( recordStore.getRecord(1) );
            DataInputStream din = new DataInputStream( in );
            
            try
            {
                // A record cut short ends reading at EOF; entries read so far keep their loaded
                // values and the rest keep their defaults.
                for(int b=0; b<5; b++){
                    score[b] = din.readInt();
                    name[b] = din.readUTF();
                }
            }
            catch(java.io.EOFException eof){}
            catch(java.io.IOException io){}
            
            try
            {
                in.close();
                din.close();
            }
            catch(Exception e)
            {}
            
        }
        catch(RecordStoreNotOpenException notopen){
            //nothing
        }
        catch( InvalidRecordIDException irie){
            // In a fresh store the first added record gets ID 1, which saveHiScores later
            // overwrites.
            createRMS();
        }
        catch(RecordStoreException rse){
            
        }
        
        // Reached on every path after a successful open, including after createRMS.
        try{
            recordStore.closeRecordStore();
        }catch(Exception e){}
        
    }
    
    /**
     * The given array needs at least five slots.
     */
    public void getScoresAsStrings(String[] scoreArray){
        for (int index=0;index<5;index++){
            scoreArray[index] = ""+score[index];
        }
    }
    
    /////////////
    public void createRMS(){
        
        //Creates the Hi-Score record
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        try
        {
            for(int b=0; b<5; b++){
                dout.writeInt(score[b]);
                dout.writeUTF(name[b]);
            }
        }
        catch(java.io.IOException io){}
        
        byte[] b = bout.toByteArray();
        
        try{
            recordStore.addRecord( b, 0, b.length );
            } catch(RecordStoreException rse2){}
        
        try{
            bout.close();
            dout.close();
        }catch(Exception e){}
        
    }
    
    
    ////////////
    public void saveHiScores()
    {
        try{
            recordStore = RecordStore.openRecordStore( "ampe.ame" , true );
            } catch(RecordStoreException rse2){ return; }
        
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        try
        {
            for(int b=0; b<5; b++){
                dout.writeInt(score[b]);
                dout.writeUTF(name[b]);
                }
        }
        catch(java.io.IOException io){}
        
        byte[] b=bout.toByteArray();
        
        try{
            // Rewrites the whole table from the current arrays.
            recordStore.setRecord(1, b, 0, b.length );
            } catch(RecordStoreException rse2){}
        
        try{
            bout.close();
            dout.close();
            recordStore.closeRecordStore();
            }catch(Exception e){}
    }
    
    
    //////////////
    public void clearHiscores(){
        name[0] = "---";
        name[1] = "---";
        name[2] = "---";
        name[3] = "---";
        name[4] = "---";
        score[0] = 0;
        score[1] = 0;
        score[2] = 0;
        score[3] = 0;
        score[4] = 0;
    }

    //////////
    public boolean checkHiscore(int score_){
        for (index=0;index<5;index++){
            // The first entry the score equals or beats decides the place, so a tie ranks above
            // the existing score. For example, with 900, 600, 300, 0, 0 a score of 600 takes place
            // 1. A score below all five returns false.
            if (score_>=score[index]){
                latestScore=score_;
                latestPlace=index;
                return true;
            }
        }
	return false;
    }
    
    public void insertHiscore(String player_){
        // Shifts entries from latestPlace down by one and drops the last. Continuing the example
        // gives 900, 600 (new), 600, 300, 0. This needs a prior checkHiscore that returned true.
        for (index=4;index>latestPlace;index--){
            score[index]=score[index-1];
            name[index]=name[index-1];
        }
        name[latestPlace]=player_;
        score[latestPlace]=latestScore;
    }
    
}
