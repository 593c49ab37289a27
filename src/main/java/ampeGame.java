/*
 * Runs the game side of the program: it loads in-game texts and digit images, loads a level in six
 * staged calls, moves between levels and to game over, paints the score and lives HUD, and reacts
 * to game events through the ...Exception callbacks. Its own state is limited to texts, digit
 * images and HUD scratch fields. Everything else is shared values in Globals and calls into the
 * objects, scripts, background, adder, music, player, title and gameText instances reached from
 * there. Each call to initLevel performs the next loading stage, and changeLevel resets the stage
 * counter so loading starts again at the first stage.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ampeGame{
    
    /**
     * The constructor fills only the even indices; newLevelLoadedException uses slot 2*level for
     * the banner of levels 0 to 3.
     */
    String[] ingameText = new String[50];
    /**
     * Digit images 0 to 9, indexed by digit value.
     */
    Image[] numbers = new Image[10];
    /**
     * Digits of the latest convertNumber result with leading zeros removed; only the first
     * lastLength entries are valid.
     */
    int[] lastNumber = {0,0,0,0,0,0};
    /**
     * idx is a loop counter shared by several methods; loadCount is the stage counter of
     * initLevel.
     */
    int lastLength=0, idx, lastPos, loadCount=0;
    int[] digits = new int[6];
    /**
     * Set once the first non-zero digit, or the units digit, has been copied, so later zeros are
     * kept.
     */
    boolean leadingDone=false;
    
    String HUD1p="1p", HUDlives="L:";
    
    /////////////////////////////////
    // INTERFACING
    /////////////////////////////////

        ////////////////
        // C O N S T R U C T O R
        ////////////////
        public ampeGame(){
            // Registers this instance before the script and object loaders run.
            Globals.game = this;
	    
	    // Setup script tables
	    Globals.scripts.loadObjectScripts();
	    
	    // Setup inits
	    Globals.objects.loadObjectInits();

	    // Set load percentage to zero and counter to 0
	    Globals.LOAD_PERCENTAGE=0;
	    // Resets the stage counter so the first initLevel call performs stage 1.
	    loadCount = 0;
	    
	    // Load some texts
            try{
                InputStream reader = this.getClass().getResourceAsStream("/sets/text.ame");
                DataInputStream in = new DataInputStream(reader);
                // c advances by two, so 25 strings go into slots 0, 2, ..., 48 and the odd slots
                // stay null; any exception, such as a missing resource, ends reading silently and
                // leaves the later slots null.
                for (int c=0; c<50; c++, c++){
                    ingameText[c] = in.readUTF();
                }
                reader.close(); in=null; reader=null;
            } catch (Exception ce){}
	    
	    // Load HUD stuff
	    for (idx=0;idx<10;idx++){
            try{
                // A failed load leaves that digit's slot null while the other digits still load.
                numbers[idx] = Image.createImage("/title/"+idx+".png");
            } catch(java.io.IOException e_){}
	    }
        
        }
        
        ////////////////
        // L E V E L   L O A D E R
        ////////////////
        public int initLevel(int level){
            // The loading is divided into small parts to update the loading bar. 
            loadCount++;

            // Each call runs one stage and returns that stage's share of the loading bar; the six
            // shares 5, 40, 10, 15, 25 and 5 add up to 100.
            if (loadCount==1){
                // Remove all objects

                Globals.objects.clearAllObjects();      
                return 5;
            }
            
            if (loadCount==2){
                // Load images
                
                Globals.objects.images.load(level);
                return 40;
            }

            if (loadCount==3){
                // Load camera script

                Globals.scripts.loadCameraScript("level"+level+".ame");
                return 10;
            }
	    
            if (loadCount==4){
                // Load level background and collision map

                Globals.bkg.loadTileMap("level"+level+".map");
                return 15;
            }
	    
            if (loadCount==5){
                // Load adder data and music

                Globals.adder.loadAdderData("adder"+level+".ame");
                // Music is loaded only when audio is enabled; the play call in the last stage uses
                // the same check.
                if (Globals.AUDIO!=0) Globals.music.load(level);
                return 25;
            }
	    
	    // Final stage. It must follow stage 4, because the camera script runs against the
	    // background's ash and acp that the tile map load sets up.
	    if (loadCount==6){
		
		// Clean up
		System.gc();
                
                // Run camera script
                Globals.scripts.cameraScript.runCameraScript(Globals.bkg.ash,Globals.bkg.acp);
                // ..to store camera position
                Globals.bkg.acp.update();
                
		// Inform the exception on completion
		newLevelLoadedException(level);	
		
		// Playmode from next cycle
                Globals.LOADING = false;
                Globals.APP_MODE = 1;
		
		// Start game's timer
		Globals.CURRENT_GAME_TIME = 0;
		
		// Create a player
		Globals.player.createPlayer(false);
		// Sets weapon 0 and a fire time of 4 whatever the level, since playerFireSetupException
		// does not use its argument.
		playerFireSetupException(Globals.CURRENT_LEVEL);
		
		// Play music
		if (Globals.AUDIO!=0) Globals.music.play(60);
		return 5;
	    }
            // Calls after the sixth do nothing and return 0 until changeLevel or the constructor
            // resets loadCount.
            return 0;
        }
	
	public void changeLevelInit(){
	    Globals.CHANGING_LEVEL = true;
	    // Schedules the change for the next game tick instead of switching at once;
	    // objectCreationException calls this when it receives index 0.
	    Globals.CHANGING_LEVEL_TIME = Globals.CURRENT_GAME_TIME+1;
	}
	
	public void changeLevel(){
	    // Fire up a new level
	    Globals.LOADING=true;
	    Globals.LOAD_PERCENTAGE=0;
	    // Restarting the stage counter lets initLevel run stages 1 to 6 again for the new level.
	    loadCount=0;
	    Globals.CURRENT_LEVEL++;
	    Globals.CHANGING_LEVEL = false;
	    
	    // After the last level the game ends instead of loading; gameOverInit puts CURRENT_LEVEL
	    // back to 0 and clears LOADING.
	    if (Globals.CURRENT_LEVEL==Globals.NUMBER_OF_LEVELS) gameOverInit();
	}
        
        public void gameOverInit(){
            
            // Clear menu stuff
            Globals.canvas.removeCommand(Globals.canvas.backToMenuCommand);
            Globals.canvas.removeCommand(Globals.canvas.pauseCommand);
            Globals.canvas.removeCommand(Globals.canvas.continueCommand);
            Globals.canvas.addCommand(Globals.canvas.selectCommand);
            
            // Check for Hiscore
            if (Globals.title.hiscores.checkHiscore(Globals.PLAYER_SCORE*150)==true){
                // The check uses the same score times 150 that the HUD shows. A qualifying score
                // switches the title screen to mode 6, with name entry starting as "A--" at
                // position 0.
                Globals.title.titleMode = 6;
                Globals.title.hsName=new StringBuffer(3);         
                Globals.title.hsName.delete(0,2);
                Globals.title.hsName.append("A--");
                Globals.title.hsPos=0;
                Globals.title.hsChar=0;
            }
            
            // Reset level, state, buttons and music
            Globals.CURRENT_LEVEL=0;
            Globals.LOADING=false;
            Globals.APP_MODE = 0;
            // Clears held keys so a key that is down at game over does not carry into the menu or
            // the next game.
            Globals.GKEY_RIGHT=false;
            Globals.GKEY_LEFT=false;
            Globals.GKEY_UP=false;
            Globals.GKEY_DOWN=false;
            Globals.GKEY_FIRE=false;
            if (Globals.AUDIO!=0) Globals.music.stop();

            // The title image is loaded only if none is held yet.
            if (Globals.title.title==null){
                try{
                    Globals.title.title = Image.createImage("/title/title.png");
                } catch(java.io.IOException e_){}
            }
            
        }
	
	//////////////////
	// H U D
	//////////////////
	
	///////
	// Convert number to digits
	////// 
	public void convertNumber(int number){
	    
	    // A negative input shows as 0. The input must be below 1,000,000 so that each of the six
	    // digits stays within 0..9 for indexing numbers.
	    if (number<0) number=0;
	    leadingDone=false;
	    
	    // Splits into six decimal digits, most significant first; for example 4500 gives
	    // 0,0,4,5,0,0.
	    digits[0] = number/100000;
	    number = number - (digits[0]*100000);
	    
	    digits[1] = number/10000;
	    number = number - (digits[1]*10000);
	    
	    digits[2] = number/1000;
	    number = number - (digits[2]*1000);
	    
	    digits[3] = number/100;
	    number = number - (digits[3]*100);
	    
	    digits[4] = number/10;
	    number = number - (digits[4]*10);
	    
	    digits[5] = number;
	    
	    lastLength=0;
	    lastPos=0;
	    // Copies digits from the first non-zero one onward, so 4500 yields lastNumber 4,5,0,0 with
	    // lastLength 4.
	    for (idx=0; idx<6; idx++){
		if (leadingDone==true){
		    lastNumber[lastPos] = digits[idx]; lastLength++; lastPos++;
		} else if (digits[idx]!=0 || idx==5){
		    // The units digit is always copied, so 0 yields a single 0 with lastLength 1.
		    leadingDone=true;
		    lastNumber[lastPos] = digits[idx]; lastLength++; lastPos++;
		}
	    }
	}
	
	public void drawLastNumber(Graphics g, int NumberPosX, int NumberPosY, int Direction){
            
            // Lowers the digits by FONT_SIZE-8 relative to text drawn at the same y; a font size
            // of 12 gives an offset of 4.
            NumberPosY = NumberPosY+(Globals.FONT_SIZE-8);
            // Direction 0 draws left to right from NumberPosX. Any other value draws from the last
            // digit leftwards, so the number is right-aligned and its units digit sits at
            // NumberPosX; each digit takes 8 pixels.
            if (Direction==0){
                for (idx=0; idx<lastLength; idx++){
                    g.drawImage(numbers[lastNumber[idx]], NumberPosX, NumberPosY, g.LEFT|g.TOP);
                    NumberPosX = NumberPosX+8;
                }
            } else {
                for (idx=lastLength-1; idx>=0; idx--){
                    g.drawImage(numbers[lastNumber[idx]], NumberPosX, NumberPosY, g.LEFT|g.TOP);
                    NumberPosX = NumberPosX-8;
                }
            }
	}
	
	public void hudPainter(Graphics g){
	    g.setColor(Globals.WHITE);
	    // Draw self text and score
	    g.drawString(HUD1p, 2, 2, g.LEFT|g.TOP); // 1P
	    // The displayed score is PLAYER_SCORE times 150, right-aligned so its units digit sits at
	    // x 62.
	    convertNumber(Globals.PLAYER_SCORE*150);
	    drawLastNumber(g, 62, 2, 1);
	    // Draw lives text and lives
	    g.drawString(HUDlives, Globals.SCREEN_WIDTH-14, 2, g.RIGHT|g.TOP); //L:n
	    // Displays one less than PLAYER_LIVES; convertNumber turns a negative result into 0.
	    convertNumber(Globals.PLAYER_LIVES-1);
	    // Drawn left to right just after the "L:" label, which is right-anchored at
	    // SCREEN_WIDTH-14.
	    drawLastNumber(g, Globals.SCREEN_WIDTH-12, 2, 0);
	}
	
	////////////////
	// E X C E P T I O N S
	////////////////
        
        ///////
        // Dead object
        //////        
        public void objectDeadException(int index, int type, int slot){
        }
        
        ///////
        // Create object
        ///////
        public void objectCreationException(int index){
            
            if (index==0){
        	changeLevelInit();
            }
            
        }
    public void newLevelLoadedException(int level){
	// Levels 0 to 3 each show their own text from slot 0, 2, 4 or 6 as an orange-background,
	// scroll-in banner at y 50, starting after 8 textRunner calls and lasting 37; other levels
	// show none.
	if (level==0) Globals.gameText.addText(8,37,ingameText[0],50,0,Globals.ORANGE,3);
	if (level==1) Globals.gameText.addText(8,37,ingameText[2],50,0,Globals.ORANGE,3);
	if (level==2) Globals.gameText.addText(8,37,ingameText[4],50,0,Globals.ORANGE,3);	
	if (level==3) Globals.gameText.addText(8,37,ingameText[6],50,0,Globals.ORANGE,3);	
    }
    
    public void playerEnterException(int level, boolean respawn){
    }
    
    /////////////
    // Player dead
    /////////////
    public void playerDeadException(int killerInit){
	// Sets the status of object[0][0] to 0; killerInit is not used.
	Globals.objects.object[0][0].status = 0;
    }
    
    
    ////////////
    // Pickup
    ////////////
    public void pickupException(int type, int source){
    }
    
    
    ///////////////
    // Main Fire
    ///////////////
    
    public void playerPressedFireException(){
    }
    
    public void playerReleasedFireException(int weaponID){
    }
    
    public void playerFireSetupException(int level){
	Globals.PLAYER_WEAPON = 0;
	Globals.PLAYER_FIRE_TIME = 4;
    }    

    public void timeToFireException(int weaponID, int power){
	// Spawns two main bullets that differ only in the sign of the third argument, -3 and 3;
	// weaponID and power are not used.
	Globals.objects.addMainBullet(1, 2, -3, 0, 64, 120);
	Globals.objects.addMainBullet(1, 2, 3, 0, 64, 120);
    }
}
