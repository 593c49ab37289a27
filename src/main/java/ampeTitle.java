/*
 * Runs the game's front end: loads localized menu text, help lines and two images once, then acts
 * as a state machine on titleMode (0 intro, 1 title menu, 2 options, 3 hiscore menu, 4 help, 5
 * score table, 6 name entry, 99 start game). Each frame the caller runs titleRunner to consume the
 * Globals key flags and change state, and titlePainter to draw the current state and advance
 * titleTimer. Settings and player setup live in shared Globals fields, and canvas commands are
 * added or removed on each state change.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ampeTitle
{
	ampeHiscore hiscores = new ampeHiscore();

	/**
	 * Initials typed on the name-entry screen: hsPos is the slot being edited (0 to 2) and hsChar
	 * indexes hsChars.
	 */
	StringBuffer hsName = new StringBuffer(3);
	int hsPos = 0;
	int hsChar = 0;
	/**
	 * 26 letters, dash, space and 10 digits make 38 entries, so hsChar wraps between 0 and 37.
	 */
	char hsChars[] = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z',
			  '-',' ','0','1','2','3','4','5','6','7','8','9'};

	/**
	 * True once a game has been started and the player came back to the menu; it relabels item 0
	 * as continue and hides the audio option.
	 */
	boolean gameRunning = false;

	Image title, tiger; int titWidth = 0, titHeight = 0, titX = 0, titY = 0;

	/**
	 * Loop counters shared by the constructor and every painter branch.
	 */
	int i, j;


	/**
	 * Current screen; titleTimer counts frames since that screen began and drives the fades.
	 */
	int titleMode = 0;
	int titleTimer = 0;
	String akatoraText = "akatora";

	// Main parts
	int tPos = 0;
	String tSelect[] = new String[5];

	// Options
	int toPos = 0;
	/**
	 * toPos is the highlighted row in both the options menu and the hiscore menu, reset to 0 on
	 * entry to either.
	 */
	String tOptions[] = new String[4];

	// Hiscores
	int thPos = 0;
	String tHiscores[] = new String[3];

	// parts (lang text)
	String lives[] = { "3", "5", "1" };
	/**
	 * Indexed by Globals.DIFFICULTY and Globals.AUDIO, while lives[] is indexed by Globals.LIVES,
	 * so entry k must match the value used when a game starts.
	 */
	String diff[] = new String[3];
	String audio[] = new String[2];
	String select, backToMenu, pause, cont, loading, greatScore;

	// Help
	String help[] = new String[ 20 ];
	int helpLen = 0, helpStartY = 0, helpMaxY = 0;

	// hiscore table
	String hiscoreNumber[] = { "1", "2", "3", "4", "5" };
	String hiscoreScore[] = { "0", "0", "0", "0", "0" };

	/**
	 * Globals.game must already exist, because the last two language strings are stored on it.
	 */
	public ampeTitle()
	{
		Globals.title = this;

		// Strings are read in the file's fixed order, so any reorder here must match lang.ame; an
		// exception stops reading and leaves every later field at its default, and akatoraText
		// keeps "akatora".
		try
		{

			DataInputStream datain = new DataInputStream( getClass().getResourceAsStream("/sets/lang.ame") );
			akatoraText = datain.readUTF();

			tSelect[0] = datain.readUTF(); // start/continue
			tSelect[1] = datain.readUTF(); // options
			tSelect[2] = datain.readUTF(); // hiscore
			tSelect[3] = datain.readUTF(); // help
			tSelect[4] = datain.readUTF(); // quit

			tOptions[0] = datain.readUTF(); // difficulties

			// The file lists difficulties in the order 2, 0, 1 and audio in the order 1, 0, so
			// they land out of sequence in the arrays.
			diff[2] = datain.readUTF();
			diff[0] = datain.readUTF();
			diff[1] = datain.readUTF();

			tOptions[2] = datain.readUTF(); // audio

			audio[1] = datain.readUTF();
			audio[0] = datain.readUTF();

			tOptions[1] = datain.readUTF(); // number of lives

			tHiscores[0] = datain.readUTF(); // view hiscores

			tHiscores[1] = datain.readUTF(); // clear hiscores

			select = datain.readUTF(); // select

			tOptions[3]	= datain.readUTF(); // back
			// The hiscore menu reuses the options menu's back label.
			tHiscores[2] = tOptions[3];

			backToMenu = datain.readUTF();

			pause = datain.readUTF();
			cont = datain.readUTF();
			loading = datain.readUTF();

			greatScore = datain.readUTF();

			Globals.game.HUDlives = datain.readUTF();
			Globals.game.HUD1p = datain.readUTF();

			datain.close();
		}
		catch( Exception e ) { }

		// Reads up to 20 help lines; a shorter file ends the loop with an exception at end of
		// stream, and helpLen keeps the count actually read.
		try
		{
			i = 0;
			DataInputStream datain = new DataInputStream( getClass().getResourceAsStream("/sets/help.ame") );
			while( i < 20 )
			{
				help[ i ] = datain.readUTF();
				helpLen++;
				i++;
			}

			datain.close();
		}
		catch( Exception e ) { }

		try
		{
			// A null tiger makes the intro draw akatoraText instead.
			tiger = Image.createImage("/title/tiger.png");

		} catch( IOException ioe ) { tiger = null; }

		try
		{
			title = Image.createImage("/title/title.png");
			titWidth = title.getWidth();
			titHeight = title.getHeight();
		} catch( IOException ioe ) { }
	}

	public void titlePainter( Graphics g )
	{

		if ( titleMode == 0 ) // AKATORA INTRO
		{
			Globals.bkg.titleBackgroundEffect(g);

			if ( tiger != null ) g.drawImage(tiger, Globals.SCREEN_WIDTH/2, Globals.SCREEN_HEIGHT/2, Graphics.VCENTER|Graphics.HCENTER );
			else
			{
				g.setColor( Globals.WHITE );
				g.drawString( akatoraText, Globals.SCREEN_WIDTH/2, Globals.SCREEN_HEIGHT/2 - 8, Graphics.TOP|Graphics.HCENTER );
			}

			// When the 40-frame fade finishes, the intro image is released and the title menu
			// starts; titleTimer is set to -1 so the increment at the end of this method makes it
			// 0.
			if ( Globals.fader.fadeIn(g, titleTimer, 40) )
			{
				tiger = null;
				System.gc();
				titleMode = 1;
				titleTimer = -1;

				Globals.canvas.addCommand( Globals.canvas.selectCommand );

				// Clears any fire press made during the intro so it does not select a menu item on
				// the first title frame.
				Globals.GKEY_FIRE = false;
			}


		}
		else if ( titleMode == 1 ) // TITLE
		{
			if ( title != null )
			{
				titX = Globals.SCREEN_WIDTH/2;
				titY = 0;

				// The background only needs drawing when the title image does not cover the whole
				// screen.
				if( titWidth != Globals.SCREEN_WIDTH || titHeight != Globals.SCREEN_HEIGHT ) Globals.bkg.titleBackgroundEffect(g);
				g.drawImage( title, titX, titY, Graphics.HCENTER|Graphics.TOP);

			}
			else Globals.bkg.titleBackgroundEffect(g); // title image missing or already freed

			g.setColor( Globals.WHITE );

			// Shows one item at a time between the arrows; with a game in progress item 0 reads as
			// continue.
			if ( gameRunning && tPos == 0)
				g.drawString( cont, Globals.SCREEN_WIDTH/2, Globals.SCREEN_HEIGHT - 16, Graphics.TOP|Graphics.HCENTER);
			else g.drawString( tSelect[ tPos ], Globals.SCREEN_WIDTH/2, Globals.SCREEN_HEIGHT - 16, Graphics.TOP|Graphics.HCENTER);

			g.setColor( Globals.FLASH );
			g.drawString( "<<", Globals.SCREEN_WIDTH/2-35, Globals.SCREEN_HEIGHT-16, Graphics.TOP|Graphics.HCENTER );
			g.drawString( ">>", Globals.SCREEN_WIDTH/2+35, Globals.SCREEN_HEIGHT-16, Graphics.TOP|Graphics.HCENTER );

			Globals.fader.fadeOut(g, titleTimer, 0);
		}
		else if ( titleMode == 2 ) // OPTIONS
		{
			Globals.bkg.titleBackgroundEffect(g);

			for( i = 0; i < 4 ; i++ )
			{
				g.setColor( Globals.WHITE );

				if ( toPos == i ) g.setColor( Globals.FLASH );

				// Don't show audio option if MMAPI isn't supported or a game is running
				if ( (Globals.music.MMAPIsupported==true && gameRunning==false) || i != 2 )
					g.drawString( tOptions[ i ], 2, 2 + i*Globals.FONT_MEDIUM_HEIGHT, Graphics.TOP|Graphics.LEFT);

				if ( i == 0 )
					g.drawString( diff[ Globals.DIFFICULTY ], Globals.SCREEN_WIDTH/2 + 14, 2 + i*Globals.FONT_MEDIUM_HEIGHT, Graphics.TOP|Graphics.LEFT );

				if ( i == 1 )
					g.drawString( lives[ Globals.LIVES ], Globals.SCREEN_WIDTH/2 + 14, 2 + i*Globals.FONT_MEDIUM_HEIGHT, Graphics.TOP|Graphics.LEFT );

				// Don't show audio option if MMAPI isn't supported or a game is running
				if ( Globals.music.MMAPIsupported==true && gameRunning==false && i == 2 )
					g.drawString( audio[ Globals.AUDIO ], Globals.SCREEN_WIDTH/2 + 14, 2 + i*Globals.FONT_MEDIUM_HEIGHT, Graphics.TOP|Graphics.LEFT );
			}
		}
		else if ( titleMode == 3 ) // HISCORES
		{

			Globals.bkg.titleBackgroundEffect(g);

			for ( i = 0; i < 3; i++ )
			{
				g.setColor ( Globals.WHITE );

				if ( toPos == i ) g.setColor( Globals.FLASH );

				g.drawString( tHiscores[i], 2, 2 + i*Globals.FONT_MEDIUM_HEIGHT, Graphics.TOP|Graphics.LEFT );
			}

		}
		else if ( titleMode == 4 ) // HELP
		{
			g.setFont( Globals.FONT_SMALL );

			Globals.bkg.titleBackgroundEffect(g);

			g.setColor(Globals.WHITE);

			j = 0;
			// Draws one screenful of help starting at line helpStartY; for example a 160-pixel
			// screen with 12-pixel text shows 13 lines, and rows at or past helpLen are skipped.
			for ( i = helpStartY; i < helpStartY+Globals.SCREEN_HEIGHT/Globals.FONT_SMALL_HEIGHT; i++ )
			{
				if ( i < helpLen )
				{
					g.drawString( help[ i ], 2, 2+j, Graphics.TOP|Graphics.LEFT );
					j += Globals.FONT_SMALL_HEIGHT;
				}
			}
		}
		else if ( titleMode == 5 ) // VIEW HISCORES
		{
			Globals.bkg.titleBackgroundEffect(g);

			g.setColor( Globals.WHITE );

			for ( i = 0; i < 5; i++ )
			{
				g.drawString ( hiscoreNumber[ i ], 2, 2+i*Globals.FONT_MEDIUM_HEIGHT, Graphics.TOP|Graphics.LEFT );
				// Scores are right-aligned at x 70 so numbers of different length line up.
				g.drawString ( hiscoreScore[ i ], 70, 2+i*Globals.FONT_MEDIUM_HEIGHT, Graphics.TOP|Graphics.RIGHT );
				g.drawString ( hiscores.name[ i ], Globals.SCREEN_WIDTH-30, 2+i*Globals.FONT_MEDIUM_HEIGHT, Graphics.TOP|Graphics.LEFT );
			}
		}
		else if ( titleMode == 6 ) // GREAT SCORE
		{
			Globals.bkg.titleBackgroundEffect(g);

			g.setColor( Globals.WHITE );
			g.drawString( greatScore, Globals.SCREEN_WIDTH/2, Globals.SCREEN_HEIGHT -32, Graphics.TOP|Graphics.HCENTER );
			g.drawString( hsName.toString(), Globals.SCREEN_WIDTH/2, Globals.SCREEN_HEIGHT -16, Graphics.TOP|Graphics.HCENTER );

			g.setColor( Globals.FLASH );
			g.drawString( "<<", Globals.SCREEN_WIDTH/2-25, Globals.SCREEN_HEIGHT - 16, Graphics.TOP|Graphics.HCENTER );
			g.drawString( ">>", Globals.SCREEN_WIDTH/2+25, Globals.SCREEN_HEIGHT - 16, Graphics.TOP|Graphics.HCENTER );

			Globals.fader.fadeOut(g, titleTimer, 0);
		}
		else if ( titleMode == 99 ) // LOAD GAME
		{
			// Once the fade completes, player state is reset from the chosen options and the
			// shared loading flags are set for the game object.
			if ( Globals.fader.fadeIn(g, titleTimer, 0) )
			{
				Globals.LOADING = true;

				Globals.LOAD_PERCENTAGE = 0;
				Globals.game.loadCount = 0;

				// Returning to the menu later lands on the title screen.
				titleMode = 1;
				titleTimer = -1;

				Globals.PLAYER_SCORE = 0;
				// Maps the lives option to a count: index 0 gives 3, 1 gives 5, 2 gives 1,
				// matching the labels in lives[].
				if ( Globals.LIVES == 0 ) Globals.PLAYER_LIVES = 3;
				if ( Globals.LIVES == 1 ) Globals.PLAYER_LIVES = 5;
				if ( Globals.LIVES == 2 ) Globals.PLAYER_LIVES = 1;
				Globals.PLAYER_POWER = 0;
				Globals.PLAYER_WEAPON = 0;
				Globals.PLAYER_MANA = 0;
				Globals.EVENT_1 = false;
				Globals.EVENT_2 = false;
				Globals.EVENT_3 = false;
				Globals.ADDER_ACTIVE = true;

				Globals.canvas.removeCommand( Globals.canvas.selectCommand );
				Globals.canvas.addCommand( Globals.canvas.backToMenuCommand );
				Globals.canvas.addCommand( Globals.canvas.pauseCommand );

				Globals.CURRENT_GAME_TIME = 0;

				// The title image is dropped here, so later title screens use the background
				// effect instead.
				title = null;

				System.gc();
			}
		}

		// Counts every painted frame, whatever the mode.
		titleTimer++;
	}

	/**
	 * Each key flag is cleared once it is handled, so one press moves one step.
	 */
	public void titleRunner()
	{

		if ( titleMode == 1 ) // TITLE MENU INPUTS
		{
			if ( Globals.GKEY_LEFT )
			{
				tPos--;
				if ( tPos < 0 ) tPos = 4;

				Globals.GKEY_LEFT = false;
			}
			else if ( Globals.GKEY_RIGHT )
			{
				tPos++;
				if ( tPos > 4 ) tPos = 0;

				Globals.GKEY_RIGHT = false;
			}
			else if ( Globals.GKEY_FIRE )
			{
				Globals.GKEY_FIRE = false;

				if ( tPos == 0 )
				{
					if ( gameRunning )
					{
						// Continue goes straight back to the running game through APP_MODE 1 and
						// does not pass through the loading fade.
						title = null;

						System.gc();

						gameRunning = false;

						Globals.canvas.removeCommand( Globals.canvas.selectCommand );
						Globals.canvas.addCommand( Globals.canvas.backToMenuCommand );
						Globals.canvas.addCommand( Globals.canvas.pauseCommand );
						Globals.APP_MODE = 1;
					}
					else
					{
						// A new game first plays the fade in mode 99, which then does the setup.
						titleMode = 99;
						titleTimer = 0;
					}
				}
				else if ( tPos == 1 )
				{
					titleMode = 2;
					toPos = 0;
					titleTimer = 0;

					Globals.canvas.addCommand( Globals.canvas.backCommand );
				}
				else if ( tPos == 2 )
				{
					titleMode = 3;
					toPos = 0;
					titleTimer = 0;

					Globals.canvas.addCommand( Globals.canvas.backCommand );
				}
				else if ( tPos == 3 )
				{
					titleMode = 4;
					titleTimer = 0;
					Globals.canvas.addCommand( Globals.canvas.backCommand );
					helpStartY = 0;
				}
				else if ( tPos == 4 )
				{
					// Saves the table before the canvas is told to end the app.
					hiscores.saveHiScores();
					Globals.canvas.APP_END = true;
				}
			}
		}
		else if ( titleMode == 2 ) // OPTIONS MENU INPUTS
		{
			if ( Globals.GKEY_UP )
			{
				toPos--;
				if ( toPos < 0 ) toPos = 3;

				Globals.GKEY_UP = false;

				// Row 2 (audio) is skipped when it is hidden: moving up from row 3 goes to row 1,
				// and moving down from row 1 goes to row 3.
				if( (Globals.music.MMAPIsupported==false || gameRunning==true) && toPos == 2 )
					toPos = 1;

			}
			else if ( Globals.GKEY_DOWN )
			{
				toPos++;
				if ( toPos > 3 ) toPos = 0;

				Globals.GKEY_DOWN = false;

				if( (Globals.music.MMAPIsupported==false || gameRunning==true) && toPos == 2 )
					toPos = 3;

			}
			else if ( Globals.GKEY_FIRE || Globals.GKEY_RIGHT )
			{
				// Right always steps a value forward, and fire does the same on rows 0 to 2; only
				// fire on row 3 (back) leaves the menu.
				Globals.GKEY_RIGHT = false;

				if ( toPos == 3 && ( Globals.GKEY_FIRE ) )
				{
					titleMode = 1;

					Globals.canvas.removeCommand( Globals.canvas.backCommand);
				}
				else
					if ( toPos == 0 )
					{
						Globals.DIFFICULTY++;
						if ( Globals.DIFFICULTY == 3 ) Globals.DIFFICULTY = 0;
					}
					else if ( toPos == 1 )
					{
						Globals.LIVES++;
						if ( Globals.LIVES == 3 ) Globals.LIVES = 0;
					}
					else if ( toPos == 2 )
					{
						Globals.AUDIO++;
						if ( Globals.AUDIO == 2 ) Globals.AUDIO = 0;

						// Audio playback follows the setting at once: 0 turns music off and 1
						// turns it on.
						if ( Globals.AUDIO == 0 ) Globals.music.deActivate();
						if ( Globals.AUDIO == 1 ) Globals.music.activate();
					}

					Globals.GKEY_FIRE = false;
			}
			else if ( Globals.GKEY_LEFT )
			{
				// Left steps values backward with the same wraparound, for example difficulty 0
				// becomes 2.
				Globals.GKEY_LEFT = false;

				if ( toPos == 0 )
				{
					Globals.DIFFICULTY--;
					if ( Globals.DIFFICULTY == -1 ) Globals.DIFFICULTY = 2;
				}
				else if ( toPos == 1 )
				{
					Globals.LIVES--;
					if ( Globals.LIVES == -1 ) Globals.LIVES = 2;
				}
				else if ( toPos == 2 )
				{
					Globals.AUDIO--;
					if ( Globals.AUDIO == -1 ) Globals.AUDIO = 1;

					if ( Globals.AUDIO == 0 ) Globals.music.deActivate();
					if ( Globals.AUDIO == 1 ) Globals.music.activate();
				}
			}
		}
		else if ( titleMode == 3 ) // HISCORES MENU INPUTS
		{

			if ( Globals.GKEY_UP )
			{
				toPos--;
				if ( toPos < 0 ) toPos = 2;

				Globals.GKEY_UP = false;
			}
			else if ( Globals.GKEY_DOWN )
			{
				toPos++;
				if ( toPos > 2 ) toPos = 0;

				Globals.GKEY_DOWN = false;
			}
			else if ( Globals.GKEY_FIRE )
			{
				Globals.GKEY_FIRE = false;

				if ( toPos == 2 )
				{
					titleMode = 1;

					Globals.canvas.removeCommand( Globals.canvas.backCommand);
				}
				else if ( toPos == 0 )
				{
					titleMode = 5;
					// Fills hiscoreScore in place before mode 5 draws it; clearing first makes the
					// table show the emptied scores.
					hiscores.getScoresAsStrings(hiscoreScore);
				}
				else if ( toPos == 1 )
				{
					hiscores.clearHiscores();
					titleMode = 5;
					hiscores.getScoresAsStrings(hiscoreScore);
				}
			}

		}
		else if ( titleMode == 4 ) // HELP MENU INPUTS
		{
			// helpMaxY is the last start line that still fills the screen, for example 20 lines
			// with 13 visible gives 7; with fewer lines than the screen holds, it keeps its
			// previous value.
			if ( helpLen >= Globals.SCREEN_HEIGHT/Globals.FONT_SMALL_HEIGHT )
				helpMaxY = helpLen - Globals.SCREEN_HEIGHT/Globals.FONT_SMALL_HEIGHT;

			if ( Globals.GKEY_UP )
			{
				helpStartY--;
				if ( helpStartY < 0 ) helpStartY = 0;

				Globals.GKEY_UP = false;
			}
			else if ( Globals.GKEY_DOWN )
			{
				helpStartY++;
				if ( helpStartY > helpMaxY ) helpStartY = helpMaxY;

				Globals.GKEY_DOWN = false;
			}

			// Fire is checked separately from the scroll keys, so a press of both in one frame
			// scrolls and then leaves help.
			if ( Globals.GKEY_FIRE )
			{
				Globals.GKEY_FIRE = false;
				titleMode = 1;
				Globals.canvas.removeCommand( Globals.canvas.backCommand );
			}
		}
		else if ( titleMode == 5 ) // VIEW HISCORES MENU INPUTS
		{
			if ( Globals.GKEY_FIRE )
			{
				Globals.GKEY_FIRE = false;
				// Goes back to the hiscore menu; the back command added there is still in place.
				titleMode = 3;
			}
		}
		else if ( titleMode == 6 ) // GREAT SCORE INPUTS
		{
			// The time-repeat flags are not cleared here, so the chosen character keeps changing
			// for as long as they stay set.
			if ( Globals.GKEY_LEFT_TIMEREPEAT )
			{
				hsChar--;
				if ( hsChar < 0 ) hsChar = 37;

			} else if ( Globals.GKEY_RIGHT_TIMEREPEAT )
			{
				hsChar++;
				if ( hsChar > 37 ) hsChar = 0;
			}

			if ( Globals.GKEY_FIRE )
			{
				Globals.GKEY_FIRE = false;

				// Fire keeps the character already in the slot and moves to the next one; after
				// the third it submits the name and returns to the title with item 0 selected.
				hsPos++;
				if ( hsPos == 3 )
				{
					hiscores.insertHiscore( hsName.toString() );
					titleMode = 1;
					titleTimer = 0;
					tPos = 0;
				}
			}
			else hsName.setCharAt( hsPos , hsChars[ hsChar ] );

		}
	}
}
