import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

class ampeMusic{

    Player mp;

        ////////////////
        // C O N S T R U C T O R
        ////////////////
        public ampeMusic(){}

        ////////////////
        // D A T A   L O A D E R
        ////////////////
        public void load(int track){

            String declaredFile;
            // Even tracks 0..6 use ue.mid; every other track uses e.mid.
            if (track==0 || track==2 || track==4 || track==6) declaredFile = "ue.mid";
            else declaredFile = "e.mid";
            InputStream midiStream = null;
            try
            {
                midiStream = this.getClass().getResourceAsStream("/music/"+declaredFile );
                if( mp == null )
                    mp = Manager.createPlayer( midiStream , "audio/midi" );
                else{
                    // The old player is stopped and closed before it is replaced.
                    this.close();
                    mp = Manager.createPlayer( midiStream , "audio/midi" );
                }
                // Realize and prefetch happen during loading, so start() in play has less to do.
                mp.realize();
                mp.prefetch();
            }
            catch (Exception e){ this.close(); }
            finally{
                // The stream is closed on both paths; a null stream throws inside this try and is
                // ignored.
                try{ midiStream.close(); }catch(Exception e){}
            }
        }

    // All music calls are wrapped in try blocks, as
    // this program has to run on pretty much all phones!

        ////////////////
        // Play
        ////////////////
        public void play(int count){
            try{
	      // The loop count must be set before start(); initLevel passes 60.
	      mp.setLoopCount(count);
	      mp.start();
            } catch(Exception e){}
        }
        
        ////////////////
        // S t o p
        ////////////////
        public void stop(){
            try{
	      mp.stop();
            } catch(Exception e){}
        }
       
        ////////////////
        // C l o s e
        ////////////////
        public void close(){
            try{
                mp.stop();
	    }catch(Exception e){}
            try{
                mp.close();
            }catch(Exception e){}
            // Later calls on the null player throw inside their try blocks and do nothing.
            mp=null;
        }
}
