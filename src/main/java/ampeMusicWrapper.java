/* This might seem a bit out of place, when a 'if MusicOn' could
 * have been run from the 'wrap-around' class. However, this is
 * for easy compability on all sorts of phones.
 */
class ampeMusicWrapper{
    
    ampeMusic music;
    boolean MMAPIsupported=false, musicActive=false;
    
        /**
         * The Class.forName probe means ampeMusic is created only where the Mobile Media API
         * classes exist; elsewhere every call returns early.
         */
        public ampeMusicWrapper(){
            Globals.music = this;
            
            // Check for Mobile Media API
            try{
                Class.forName("javax.microedition.media.Player");
                music = new ampeMusic();
                MMAPIsupported=true;
            } catch (Exception e){
                MMAPIsupported=false;
            }
            
        }
	
	public void load(int track){
            // load, play and stop need both API support and activation. close needs only support,
            // so a player still shuts down after deActivate.
            if (!MMAPIsupported||!musicActive) return;
	    music.load(track);
	}
	
	public void play(int count){
            if (!MMAPIsupported||!musicActive) return;
	    music.play(count);
	}
	
	public void stop(){
            if (!MMAPIsupported||!musicActive) return;
	    music.stop();
	}
	
	public void close(){
            if (!MMAPIsupported) return;
	    music.close();
	}
	
	public void activate(){
	    musicActive = true;
	}
	
	public void deActivate(){
	    musicActive = false;
	}
}
