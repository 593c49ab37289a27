/*
 * Plays a whole game through key presses on the running MIDlet. The tests must run in name order,
 * since each step starts from where the previous one left the game. Setup switches audio on in
 * Options, starts a game and records the highest load percentage seen during loading. The steps
 * then cover the ship's entry, enemy waves, movement limits, the deadly wall, pause, the menu with
 * Continue, both kinds of level end, hiscore name entry and a game over on the last life.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A whole game, from Start to the hiscore table, played with the keys in one run of the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * The highest LOAD_PERCENTAGE seen while loading, later checked to lie in 1..100.
	 */
	static int maxLoad;

	@BeforeClass
	public static void startAGameWithAudioOn() {
		Phone.start();
		MenuTest.select(1);
		// Two Downs reach Options' audio line, and FIRE switches it on.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(1, Globals.AUDIO);
		Phone.press(Phone.SOFT_RIGHT);
		MenuTest.select(0);
		Phone.waitFor("the loading bar", () -> Globals.LOADING, 5000);
		// The lambda samples the loading bar on every 10 ms poll, so maxLoad follows its progress.
		Phone.waitFor("the game", () -> {
			maxLoad = Math.max(maxLoad, Globals.LOAD_PERCENTAGE);
			return Globals.APP_MODE == 1 && !Globals.LOADING;
		}, 5000);
	}

	static ampeObject ship() {
		return Globals.objects.object[0][0];
	}

	/**
	 * An init below 0 counts every live object of the type; otherwise only those made from that
	 * init count.
	 */
	static int count(int type, int init) {
		int n = 0;
		for (ampeObject o : Globals.objects.object[type])
			if (o.status != 0 && (init < 0 || o.initNumber == init)) n++;
		return n;
	}

	/**
	 * Holds the key for the given time, unlike Phone.press, so a move can run over many frames.
	 */
	static void hold(int key, long ms) {
		Phone.display().keyPressed(key);
		Phone.sleep(ms);
		Phone.display().keyReleased(key);
		Phone.sleep(100);
	}

	static int musicState() {
		// The music player's state: the tests expect STARTED while a level plays and PREFETCHED
		// once the game ends.
		return Globals.music.music.mp.getState();
	}

	@Test
	public void step1NewGameLoadsLevelZeroAndTheShipEntersFromBelow() {
		assertTrue(maxLoad > 0 && maxLoad <= 100);
		assertEquals(0, Globals.CURRENT_LEVEL);
		assertEquals("LEVEL 1: THE OUTPOST", Globals.gameText.text[0].toString());
		assertEquals("1p", Globals.game.HUD1p);
		assertEquals("L:", Globals.game.HUDlives);
		assertEquals(3, Globals.PLAYER_LIVES);
		assertEquals(Player.STARTED, musicState());
		int entryY = ship().position[1];
		// Position 0 is the screen centre in 1/16 px, so anything past half the height times 16
		// lies below the screen.
		assertTrue("starts below the screen", entryY > Globals.SCREEN_HEIGHT / 2 * 16);
		Phone.waitFor("the ship to come in", () -> Globals.PLAYER_DIEABLE_STATE == 1, 5000);
		assertTrue(ship().position[1] < entryY);
		assertEquals(0, Globals.PLAYER_ENTERING);
	}

	@Test
	public void step2EnemiesArriveOnTimeMoveByScriptAndShootWhileTheShipFiresAndScores() {
		int scroll = Globals.bkg.acp.position[1];
		// Init 1 is the ship's own shot, type 2, fired without a key press.
		assertTrue("fires on its own", count(2, 1) > 0);
		Phone.waitFor("the first divers", () -> Globals.CURRENT_GAME_TIME > 60, 5000);
		// After 60 frames exactly one diver, init 2, is out.
		assertEquals(1, count(1, 2));
		Phone.waitFor("a diver to turn toward the ship", () -> {
			for (ampeObject o : Globals.objects.object[1]) if (o.status != 0 && o.direction != 0) return true;
			return false;
		}, 5000);
		// Init 5 gives the type 4 explosion left by a destroyed enemy.
		Phone.waitFor("a shot diver to explode and score", () -> Globals.PLAYER_SCORE > 0 && count(4, 5) > 0, 10000);
		Phone.waitFor("a gunner", () -> count(1, 3) > 0, 10000);
		// Gunners are init 3, and their aimed shots are init 4 of type 3.
		Phone.waitFor("an aimed enemy shot", () -> count(3, 4) > 0, 10000);
		assertTrue("the background scrolls", Globals.bkg.acp.position[1] < scroll);
	}

	@Test
	public void step3ArrowsMoveTheShipNotPastTheScreenEdge() {
		Phone.waitFor("the ship in play", () -> Globals.PLAYER_ENTERING == 0 && Globals.PLAYER_DIEABLE_STATE == 1, 5000);
		// Made unhittable so nothing can end the ship while it is steered.
		Globals.PLAYER_DIEABLE_STATE = 0;	// as while entering: nothing hurts it
		int x = ship().position[0];
		hold(Phone.RIGHT, 200);
		assertTrue(ship().position[0] > x);
		hold(Phone.UP, 5000);
		// The ship stops stopHeight above the centre and may go at most one PLAYER_MOVE_SPEED step
		// beyond it.
		int top = -Globals.player.stopHeight;
		assertTrue( ship().position[1] >= top - Globals.PLAYER_MOVE_SPEED && ship().position[1] <= top);
		Globals.PLAYER_DIEABLE_STATE = 1;
	}

	@Test
	public void step4DeadlyWallCostsALifeAndTheShipEntersAgain() {
		int lives = Globals.PLAYER_LIVES;
		// Holding Left drives the ship into the level's deadly wall.
		Phone.display().keyPressed(Phone.LEFT);
		Phone.waitFor("the ship to hit the wall", () -> Globals.PLAYER_LIVES == lives - 1, 5000);
		Phone.display().keyReleased(Phone.LEFT);
		assertEquals(1, Globals.PLAYER_ENTERING);
		assertTrue(count(4, 5) > 0);
		Phone.waitFor("the ship to come in", () -> Globals.PLAYER_DIEABLE_STATE == 1, 5000);
	}

	@Test
	public void step5RightSoftKeyPausesAndContinues() {
		Phone.press(Phone.SOFT_RIGHT);
		// While paused, CURRENT_GAME_TIME must not advance for 300 ms.
		assertTrue(Globals.canvas.pause);
		int time = Globals.CURRENT_GAME_TIME;
		Phone.sleep(300);
		assertEquals(time, Globals.CURRENT_GAME_TIME);
		Phone.press(Phone.SOFT_RIGHT);
		assertFalse(Globals.canvas.pause);
		Phone.waitFor("the game to go on", () -> Globals.CURRENT_GAME_TIME > time, 1000);
	}

	@Test
	public void step6LeftSoftKeyGoesToTheMenuWhereContinueResumesTheGame() {
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(0, Globals.APP_MODE);
		assertEquals(1, Globals.title.titleMode);
		// The menu opens with gameRunning set, and Start then resumes the game instead of loading
		// a new one.
		assertTrue(Globals.title.gameRunning);
		int time = Globals.CURRENT_GAME_TIME;
		// options without audio while a game runs
		MenuTest.select(1);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		// With a game running, the audio line is skipped both ways: 0 to 1 to 3, then back to 1.
		assertEquals(3, Globals.title.toPos);
		Phone.press(Phone.UP);
		assertEquals(1, Globals.title.toPos);
		Phone.press(Phone.SOFT_RIGHT);
		MenuTest.select(0);
		assertEquals(1, Globals.APP_MODE);
		assertTrue(Globals.CURRENT_GAME_TIME >= time);
		Phone.waitFor("the game to go on", () -> Globals.CURRENT_GAME_TIME > time, 1000);
	}

	@Test
	public void step7LevelZeroEndsThroughItsAdderAndLevelOneLoads() {
		// Pauses so the adder can be changed between frames; the second press resumes.
		Phone.press(Phone.SOFT_RIGHT);
		ampeAdder adder = Globals.adder;
		// The last adder entry of level zero is init 40, the level's end.
		assertEquals(40, adder.entry[adder.count - 1][0]);
		adder.next = adder.count - 1;
		// The time is set to the last entry's due frame, so the first frame after resuming runs
		// it.
		Globals.CURRENT_GAME_TIME = adder.time[adder.count - 1];
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("the fade to the next level", () -> Globals.CHANGING_LEVEL, 2000);
		Phone.waitFor("level 1", () -> Globals.CURRENT_LEVEL == 1 && Globals.APP_MODE == 1 && !Globals.LOADING, 10000);
		assertEquals("LEVEL 2: THE FORTRESS", Globals.gameText.text[0].toString());
		// Tile 1 at row 4, column 1 tells level 1's map apart from level zero's.
		assertEquals(1, Globals.bkg.tileMap[4][1]);	// a ledge only level 1 has
		assertEquals(0, adder.next);
		assertEquals(Player.STARTED, musicState());
	}

	@Test
	public void step8LevelOneEndsByItsCameraScriptThenTheScoreTakesAName() {
		Phone.press(Phone.SOFT_RIGHT);
		// The score is read while paused, and the table is expected to hold it times 150.
		int score = Globals.PLAYER_SCORE * 150;
		// Both camera script timers are set to their last frame, so the scroll ends on resuming
		// and the last level leads to hiscore entry.
		Globals.bkg.ash.shTimer[1] = 1;	// the scroll's last frame
		Globals.bkg.ash.shTimer[2] = 1;
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("game over", () -> Globals.APP_MODE == 0, 10000);
		assertEquals(6, Globals.title.titleMode);
		assertEquals(Player.PREFETCHED, musicState());
		Phone.display().keyPressed(Phone.RIGHT);	// held Right steps once per three frames: let go after one step
		Phone.waitFor("the letter to step", () -> Globals.title.hsChar == 1, 1000);
		Phone.display().keyReleased(Phone.RIGHT);
		// Three FIREs confirm the three letters, each a B after the single step, and the screen
		// returns to the title menu.
		for (int letter = 0; letter < 3; letter++) Phone.press(Phone.FIRE);
		assertEquals(1, Globals.title.titleMode);
		assertEquals("BBB", Globals.title.hiscores.name[0]);
		MenuTest.select(2);
		Phone.press(Phone.FIRE);
		assertEquals("" + score, Globals.title.hiscoreScore[0]);
		// FIRE leaves the table view, and two Downs pass Clear to reach Back, so the table is
		// kept.
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
	}

	@Test
	public void step9LosingTheLastLifeEndsTheGame() {
		MenuTest.select(0);
		// A new game starts at level zero; the wait lasts until the ship can be hit.
		Phone.waitFor("a new game", () -> Globals.APP_MODE == 1 && Globals.PLAYER_DIEABLE_STATE == 1, 15000);
		assertEquals(0, Globals.CURRENT_LEVEL);
		// One life left, so hitting the wall ends the game.
		Globals.PLAYER_LIVES = 1;
		Phone.display().keyPressed(Phone.LEFT);
		Phone.waitFor("game over", () -> Globals.APP_MODE == 0, 5000);
		Phone.display().keyReleased(Phone.LEFT);
		assertEquals(0, Globals.PLAYER_LIVES);
		assertEquals(Player.PREFETCHED, musicState());
	}
}
