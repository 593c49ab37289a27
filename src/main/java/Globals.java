/*
 * Holds the program's shared state as static fields of one class that is never instantiated:
 * component references, screen and timing constants, fonts and colours, application mode, key
 * flags, options, level and player state. Components find each other through these fields, for
 * example ampeCameraProperties.update reads Globals.rotation and writes Globals.bkg's camera
 * position. A field is null until its component has been constructed, so such reads need those
 * components built first.
 */
import javax.microedition.lcdui.Font;

//************************************************************
// ampe SHARED STATE
//************************************************************
class Globals {

	//components, each registers itself in its constructor
	static ampeCanvas canvas;
	static ampeTitle title;
	static ampeGame game;
	static ampeObjects objects;
	static ampeBkg bkg;
	/**
	 * ampeCameraProperties.update folds a negative direction byte into 0..127 and reads
	 * rotationTable at direction*2 and direction*2+1, so this table needs at least 256 entries;
	 * direction 127 reads 254 and 255.
	 */
	static ampeRotation rotation;
	static ampeScripts scripts;
	static ampeAdder adder;
	static ampePlayerHandler player;
	static ampeGameText gameText;
	static ampeFader fader;
	static ampeMusicWrapper music;

	//screen (the Nokia full canvas) and timing
	static final int SCREEN_WIDTH = 176;
	/**
	 * ampeBkg uses these as its play area: with 16 px tiles it draws 176/16 = 11 columns, plus one
	 * more when the camera is not tile-aligned, and the title effect paints 208/8 = 26 colour
	 * bands.
	 */
	static final int SCREEN_HEIGHT = 208;
	static int ORIGINAL_SCREEN_WIDTH;
	static int ORIGINAL_SCREEN_HEIGHT;
	static final int TARGET_FPS = 20;

	//fonts and colours
	static Font FONT_MEDIUM;
	static Font FONT_SMALL;
	static int FONT_SIZE;
	static int FONT_SMALL_HEIGHT;
	static int FONT_MEDIUM_HEIGHT;
	static final int WHITE = 0xFFFFFF;
	static final int BLACK = 0x000000;
	static final int RED = 0xFF0000;
	static final int ORANGE = 0xFF8000;
	static int FLASH = 0x606060;

	//application state: 0 title, 1 game, 2 splash
	static int APP_MODE = 0;
	static boolean LOADING = false;
	static int LOAD_PERCENTAGE = 0;

	//keys
	static boolean GKEY_UP, GKEY_DOWN, GKEY_LEFT, GKEY_RIGHT, GKEY_FIRE;
	static boolean GKEY_LEFT_TIMEREPEAT, GKEY_RIGHT_TIMEREPEAT;

	//options
	static int DIFFICULTY = 0;
	static int LIVES = 0;
	static int AUDIO = 0;

	//game state
	static final int NUMBER_OF_LEVELS = 2;
	static int CURRENT_LEVEL = 0;
	static int CURRENT_GAME_TIME = 0;
	static boolean CHANGING_LEVEL = false;
	static int CHANGING_LEVEL_TIME = 0;
	static boolean ADDER_ACTIVE = false;
	static boolean EVENT_1, EVENT_2, EVENT_3;
	static boolean MUSIC_PLAYING = false;

	//object data sizes, fitting the data that ships
	static final int NUMBER_OF_CREATIONS = 5;
	static final int OBJECT_BYTE_SIZE = 99;
	static final int NUMBER_OF_INITS = 7;
	static final int NUMBER_OF_OBJECT_IMAGES = 7;
	static final int NUMBER_OF_ONSCREEN_OBJECTS = 20;
	static final int NUMBER_OF_SCRIPTS = 5;
	static int OID = 0;

	//player
	static final int PLAYER_ENTER_TYPE = 0;
	static final byte PLAYER_ANIMATION_STAND = 0;
	static final byte PLAYER_ANIMATION_LEFT = 1;
	static final byte PLAYER_ANIMATION_RIGHT = 2;
	static final byte PLAYER_ANIMATION_UP = 3;
	static final byte PLAYER_ANIMATION_DOWN = 4;
	static final int PLAYER_MOVE_SPEED = 32;
	static int[] PLAYER_MOVED = new int[2];
	static int PLAYER_SCORE, PLAYER_LIVES, PLAYER_POWER, PLAYER_WEAPON, PLAYER_MANA;
	static int PLAYER_ENTERING, PLAYER_MOVE_STATE, PLAYER_FIRE_STATE, PLAYER_DIEABLE_STATE;
	static int PLAYER_FIRE_TIME, PLAYER_FLASH, PLAYER_HOLDING_FIRE;
	static boolean PLAYER_FREEZED = false;
}
