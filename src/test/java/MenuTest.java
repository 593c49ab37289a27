/*
 * Drives the title screens with key presses on a launched MIDlet. The class setup records when
 * each splash, the intro and the menu appear, and the tests check those timings and how the menu
 * wraps. Other tests cover the Options lines, hiscore view and clear, help scrolling and the
 * hiscore table's rules. select, also used by the other test classes, steps Right until the wanted
 * entry is highlighted, then presses FIRE.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The title menu and its screens, as a player reaches them with the keys. */
public class MenuTest {
	/**
	 * Wall-clock times at which each start screen first showed.
	 */
	static long splashOne, splashTwo, intro, titleMenu;

	@BeforeClass
	public static void start() {
		Phone.launch();
		// APP_MODE 2 is the splash screen, and splashImage tells the first splash from the second.
		Phone.waitFor("the first splash", () -> Globals.APP_MODE == 2 && Globals.canvas.splashImage == 0, 5000);
		splashOne = System.currentTimeMillis();
		Phone.waitFor("the second splash", () -> Globals.canvas.splashImage == 1, 10000);
		splashTwo = System.currentTimeMillis();
		Phone.waitFor("the intro", () -> Globals.APP_MODE == 0 && Globals.title.titleMode == 0, 10000);
		intro = System.currentTimeMillis();
		Phone.waitFor("the title menu", () -> Globals.title.titleMode == 1, 10000);
		titleMenu = System.currentTimeMillis();
	}

	@Test
	public void startShowsTwoSplashesTheIntroThenTheTitle() {
		// Each splash lasts about 3 s; the window leaves room for polling and thread delays.
		assertTrue("3 s each", splashTwo - splashOne > 2900 && splashTwo - splashOne < 4500);
		assertTrue("3 s each", intro - splashTwo > 2900 && intro - splashTwo < 4500);
		assertTrue("the intro's fade takes its time", titleMenu - intro > 2000);
		assertEquals("akatora", Globals.title.akatoraText);
		assertEquals("Start", Globals.title.tSelect[0]);
	}

	@Test
	public void titleMenuWrapsBothWays() {
		while (Globals.title.tPos != 0) Phone.press(Phone.RIGHT);
		Phone.press(Phone.LEFT);
		// With five entries, Left from 0 wraps to 4.
		assertEquals(4, Globals.title.tPos);
		Phone.press(Phone.RIGHT);
		assertEquals(0, Globals.title.tPos);
		for (int i = 1; i <= 5; i++) {
			Phone.press(Phone.RIGHT);
			assertEquals(i % 5, Globals.title.tPos);
		}
	}

	static void select(int entry) {
		while (Globals.title.tPos != entry) Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
	}

	@Test
	public void optionsChangeEachLineBothWaysAndGoBack() {
		select(1);
		assertEquals(2, Globals.title.titleMode);
		int[] start = {Globals.DIFFICULTY, Globals.LIVES};
		Phone.press(Phone.FIRE);
		// Each option line cycles through three values. FIRE and Right step forward and Left steps
		// back, so two Lefts from start+1 land on start+2 mod 3.
		assertEquals((start[0] + 1) % 3, Globals.DIFFICULTY);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		assertEquals((start[0] + 2) % 3, Globals.DIFFICULTY);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT);
		assertEquals((start[1] + 1) % 3, Globals.LIVES);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		assertEquals((start[1] + 2) % 3, Globals.LIVES);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		// Audio starts off here: FIRE turns it and the music on, and Left turns both off again.
		assertEquals(1, Globals.AUDIO);
		assertTrue(Globals.music.musicActive);
		Phone.press(Phone.LEFT);
		assertEquals(0, Globals.AUDIO);
		assertFalse(Globals.music.musicActive);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(1, Globals.title.titleMode);
		// the right soft key is Back from any line
		select(1);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(1, Globals.title.titleMode);
	}

	@Test
	public void hiscoreViewShowsTheTableClearEmptiesItBackReturns() {
		ampeHiscore hiscores = Globals.title.hiscores;
		// 900 fits the table and sets the place that insertHiscore then fills.
		assertTrue(hiscores.checkHiscore(900));
		hiscores.insertHiscore("ABC");
		select(2);
		assertEquals(3, Globals.title.titleMode);
		Phone.press(Phone.FIRE);
		assertEquals(5, Globals.title.titleMode);
		// hiscoreScore holds the scores as text for drawing.
		assertEquals("900", Globals.title.hiscoreScore[0]);
		assertEquals("ABC", hiscores.name[0]);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		// FIRE returns to the submenu, Down reaches Clear and FIRE clears, so the first entry then
		// shows 0 and ---.
		Phone.press(Phone.FIRE);
		assertEquals(5, Globals.title.titleMode);
		assertEquals("0", Globals.title.hiscoreScore[0]);
		assertEquals("---", hiscores.name[0]);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(1, Globals.title.titleMode);
	}

	@Test
	public void helpScrollsItsLinesAndEnterReturns() {
		select(3);
		assertEquals(4, Globals.title.titleMode);
		// The number of lines that fit the screen at the small font's height.
		int onScreen = Globals.SCREEN_HEIGHT / Globals.FONT_SMALL_HEIGHT;
		assertTrue("more lines than one screen holds", Globals.title.helpLen > onScreen);
		Phone.press(Phone.UP);
		assertEquals(0, Globals.title.helpStartY);
		// 25 Downs are more than enough: scrolling stops once the last line sits at the bottom.
		for (int i = 0; i < 25; i++) Phone.press(Phone.DOWN);
		assertEquals(Globals.title.helpLen - onScreen, Globals.title.helpStartY);
		Phone.press(Phone.UP);
		assertEquals(Globals.title.helpLen - onScreen - 1, Globals.title.helpStartY);
		Phone.press(Phone.FIRE);
		assertEquals(1, Globals.title.titleMode);
	}

	@Test
	public void hiscoreRulesPlaceShiftAndSaveLoad() {
		ampeHiscore hiscores = new ampeHiscore();
		hiscores.clearHiscores();
		int[] scores = {500, 400, 300, 200, 100};
		for (int i = 0; i < 5; i++) {
			assertTrue(hiscores.checkHiscore(scores[i]));
			// Descending scores each land in the next place.
			assertEquals(i, hiscores.latestPlace);
			hiscores.insertHiscore("P" + i);
		}
		assertFalse("below the whole table", hiscores.checkHiscore(99));
		// 350 falls between 400 and 300, so it takes place 2. The lower entries shift down and 100
		// drops off.
		assertTrue(hiscores.checkHiscore(350));
		assertEquals(2, hiscores.latestPlace);
		hiscores.insertHiscore("NEW");
		assertArrayEquals(new int[] {500, 400, 350, 300, 200}, hiscores.score);
		assertArrayEquals(new String[] {"P0", "P1", "NEW", "P2", "P3"}, hiscores.name);

		hiscores.saveHiScores();
		ampeHiscore loaded = new ampeHiscore();
		// A new ampeHiscore must read back what saveHiScores wrote.
		assertArrayEquals(hiscores.score, loaded.score);
		assertArrayEquals(hiscores.name, loaded.name);
	}
}
