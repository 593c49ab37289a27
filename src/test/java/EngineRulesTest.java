/*
 * Checks the engine's rules by calling its methods directly. A single class setup starts the
 * MIDlet, picks Start in the title menu and waits for level zero to load. It then stops the game
 * thread, so no frame can change the shared Globals between a test's steps. Before each test the
 * map is reduced to one tile, every object is cleared, score and lives are reset, and a fresh,
 * hittable ship sits at the screen centre. Helpers spawn objects, count live ones per type, place
 * the ship by map pixel and run scripts frame by frame, so the assertions can compare exact
 * positions, directions and speeds.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The engine's rules, on a level the MIDlet loaded, once its game thread has stopped. */
public class EngineRulesTest {
	@BeforeClass
	public static void loadLevelZeroThenStopTheGameThread() {
		Phone.start();
		MenuTest.select(0);
		// APP_MODE 1 with LOADING cleared is taken as the game screen with its level loaded, and
		// the load gets up to 10 s.
		Phone.waitFor("the game", () -> Globals.APP_MODE == 1 && !Globals.LOADING, 10000);
		// exitApp is called only once the game is up, and the next wait holds until the thread has
		// ended, so the tests below run alone on Globals.
		Globals.canvas.exitApp();
		Phone.waitFor("the game's thread to end", () -> !Globals.canvas.thread.isAlive(), 5000);
	}

	@Before
	public void freshShipOnAFreeMap() {
		// With info 0 every cell is free, since tile 0 and tile 1 both get info 0, so no
		// background collision can get in the way.
		oneTileMap(0);
		Globals.objects.clearAllObjects();
		Globals.PLAYER_SCORE = 0;
		Globals.PLAYER_LIVES = 3;
		Globals.player.createPlayer(false);
		// 1 makes the ship hittable from the start; the entering test shows that state 0 ignores
		// harm.
		Globals.PLAYER_DIEABLE_STATE = 1;
		// 0,0 is the screen centre in 1/16 px, as the arithmetic in shipAt shows.
		ship().position[0] = 0;
		ship().position[1] = 0;
	}

	static ampeObject ship() {
		return Globals.objects.object[0][0];
	}

	/** Adds an object as the adder does, pixels from the screen centre, and returns it. */
	static ampeObject spawn(int init, int x, int y) {
		// Takes the free slot of the init's type first and assumes addObject fills that same slot;
		// assertSame in the onCreate test checks this.
		ampeObject o = Globals.objects.getFreeObjectPlace(Globals.objects.inits[init].type);
		// The arguments follow the adder's entry order: init, script number, mirror, x, y,
		// direction. x and y are whole pixels here.
		Globals.objects.addObject(init, 0, 0, x, y, 0);
		return o;
	}

	static int count(int type) {
		int n = 0;
		// Status 0 marks a free slot; any other value counts as live.
		for (ampeObject o : Globals.objects.object[type]) if (o.status != 0) n++;
		return n;
	}

	@Test
	public void rotationAimsAtThePlayerInEveryQuadrant() {
		// A target straight along +y gives direction 0, +x gives 31, -y 63 and -x 95, about a
		// quarter of the 128-step circle apart.
		assertEquals(0, ampeRotation.getRotationFor(0, 100, 0, 0));
		assertEquals(31, ampeRotation.getRotationFor(100, 0, 0, 0));
		assertEquals(63, ampeRotation.getRotationFor(0, -100, 0, 0));
		assertEquals(95, ampeRotation.getRotationFor(-100, 0, 0, 0));
		// Twelve offsets between the axes, scaled by 400 below. Each chosen direction's table
		// vector must point within 10 degrees of its offset.
		int[][] toPlayer = {{1, 3}, {1, 1}, {3, 1}, {3, -1}, {1, -1}, {1, -3}, {-1, -3}, {-1, -1}, {-3, -1}, {-3, 1}, {-1, 1}, {-1, 3}};
		for (int[] d : toPlayer) {
			int dir = ampeRotation.getRotationFor(d[0] * 400, d[1] * 400, 0, 0);
			// rotationTable holds x at dir*2 and y at dir*2+1, the same way ampeCameraProperties
			// reads it.
			double aim = Math.atan2(ampeRotation.rotationTable[dir * 2 + 1], ampeRotation.rotationTable[dir * 2]);
			// IEEEremainder folds the angle difference into -pi..pi, so 355 degrees against 5
			// counts as 10 apart, not 350.
			double error = Math.abs(Math.IEEEremainder(aim - Math.atan2(d[1], d[0]), 2 * Math.PI));
			assertTrue(d[0] + "," + d[1] + " gives " + dir, error < Math.toRadians(10));
		}
	}

	@Test
	public void areasCollideOnlyWhenBothAxesOverlap() {
		ampeObjects objects = Globals.objects;
		assertTrue(objects.checkArea2Area(0, 0, 8, 8, 10, 10, 4, 4));
		assertTrue("touching edges", objects.checkArea2Area(0, 0, 8, 8, 12, 0, 4, 4));
		assertTrue("one inside the other", objects.checkArea2Area(0, 0, 20, 20, 1, 1, 2, 2));
		assertFalse(objects.checkArea2Area(0, 0, 8, 8, 13, 0, 4, 4));
		// This is the same gap on y alone: -13+4 = -9 lies outside -8, so overlapping on x alone
		// is not enough.
		assertFalse(objects.checkArea2Area(0, 0, 8, 8, 0, -13, 4, 4));
	}

	@Test
	public void playerShotsWearAnEnemyDownThenItExplodesLeavesABonusAndScores() {
		// Init 2 is an enemy that takes two hits. It sits 40 px from the ship on y, so the ship
		// does not touch it.
		ampeObject enemy = spawn(2, 0, -40);
		// doCollision takes the shot's type 2 and its slot, then the enemy's type 1 and its slot.
		// One shot leaves one hit and earns no score.
		Globals.objects.doCollision(2, spawn(1, 0, -40).thisNumber, 1, enemy.thisNumber);	// missile first
		assertEquals(1, enemy.collisionHitsLeft);
		assertEquals(1, enemy.status);
		assertEquals("the shot is spent", 0, count(2));
		assertEquals(0, Globals.PLAYER_SCORE);

		ampeObject shot = spawn(1, 0, -40);
		// Both shots overlap the enemy in the same processObjects pass. Only the first one is
		// spent; the second keeps status 1.
		ampeObject second = spawn(1, 0, -40);	// two shots on it in the same frame
		Globals.objects.processObjects();	// finds the overlap itself
		assertEquals(0, enemy.status);
		assertEquals(0, shot.status);
		assertEquals("the second shot flies on", 1, second.status);
		assertEquals(Globals.objects.inits[2].scoreEarned, Globals.PLAYER_SCORE);
		// Type 4 counts the explosion and type 5 the bonus left behind.
		assertEquals("explosion", 1, count(4));
		assertEquals("bonus", 1, count(5));
	}

	@Test
	public void onCreateCreationsSpawnOnceEachWithTheNewObjectsOwnSwitches() {
		// Init 2's creations list is changed in place, so the finally block must restore each type
		// and properties byte for the tests that follow.
		ampeCreation[] creations = Globals.objects.inits[2].creations;
		// Spawning into a slot and then freeing it lets the next spawn reuse that slot, which
		// assertSame checks.
		ampeObject slot = spawn(2, 0, -40);	// a first occupant, with every creation on
		slot.status = 0;
		byte[] type = {creations[0].type, creations[1].type};
		byte properties = creations[1].properties;
		creations[0].type = 5;	// an explosion at birth
		creations[1].type = 5;	// a bonus at birth, but starting off
		// Bit 0x20 is the switch that makes this creation start off.
		creations[1].properties |= 0x20;
		try {
			// Both creations are now type 5, but only the one without the 0x20 switch should
			// appear, as a single explosion.
			assertSame(slot, spawn(2, 0, -40));
			assertEquals("explosion", 1, count(4));
			assertEquals("no bonus", 0, count(5));
		} finally {
			creations[0].type = type[0];
			creations[1].type = type[1];
			creations[1].properties = properties;
		}
	}

	@Test
	public void shipHitByAShotOrAnEnemyLosesALifeAndEntersAgain() {
		// Init 4 makes an enemy shot of type 3, placed on the ship.
		ampeObject shot = spawn(4, 0, 0);
		// The ship is type 0, slot 0. Losing a life keeps its slot live with status 1, sets
		// PLAYER_ENTERING and adds a type 4 explosion.
		Globals.objects.doCollision(0, 0, 3, shot.thisNumber);
		assertEquals(0, shot.status);
		assertEquals(2, Globals.PLAYER_LIVES);
		assertEquals(1, Globals.PLAYER_ENTERING);
		assertEquals(1, ship().status);
		assertEquals(1, count(4));

		// Set back to 1 so the next collision counts again.
		Globals.PLAYER_DIEABLE_STATE = 1;
		ampeObject enemy = spawn(3, 0, 0);
		Globals.objects.doCollision(0, 0, 1, enemy.thisNumber);
		assertEquals(1, Globals.PLAYER_LIVES);
		// A crash costs the ship a life but costs the enemy only one hit; the shot above was spent
		// instead.
		assertEquals("a crash costs the enemy one hit", Globals.objects.inits[3].collisionHits - 1, enemy.collisionHitsLeft);

		Globals.PLAYER_DIEABLE_STATE = 1;
		// With one life left this crash ends the game, and APP_MODE goes back to 0, the title
		// side.
		Globals.objects.doCollision(0, 0, 1, enemy.thisNumber);
		assertEquals("the last life ends the game", 0, Globals.APP_MODE);
	}

	@Test
	public void enteringShipIgnoresHarmButTakesBonuses() {
		// 0 is the state the ship has while entering.
		Globals.PLAYER_DIEABLE_STATE = 0;
		ampeObject enemy = spawn(2, 0, 0);
		Globals.objects.doCollision(0, 0, 1, enemy.thisNumber);
		assertEquals(3, Globals.PLAYER_LIVES);
		// The enemy keeps both of init 2's hits.
		assertEquals(2, enemy.collisionHitsLeft);

		// Init 6 is a bonus of type 5. It is collected even while harm is ignored, and it adds its
		// scoreEarned.
		ampeObject bonus = spawn(6, 0, 0);
		Globals.objects.doCollision(0, 0, 5, bonus.thisNumber);
		assertEquals(0, bonus.status);
		assertEquals(Globals.objects.inits[6].scoreEarned, Globals.PLAYER_SCORE);
	}

	/** A map of free cells with the given tile at row 6, column 5, and the camera at its top-left. */
	static void oneTileMap(int info) {
		ampeBkg bkg = Globals.bkg;
		// 13 rows by 11 columns, all tile 0 except one cell. The coordinates in the tests assume
		// 16 px cells.
		bkg.tileMap = new byte[13][11];
		// Tile 0 is info 0, which is free. Tile 1 gets the given info: the low four bits pick
		// collision quarters, and 16 and over makes the tile block instead of kill.
		bkg.tileInfo = new byte[] {0, (byte) info};
		bkg.tileMap[6][5] = 1;
		// A fresh camera puts the view at world 0,0, so map pixels equal screen pixels.
		bkg.acp = new ampeCameraProperties();
	}

	/** Puts the ship at a pixel of the map. */
	static void shipAt(int x, int y) {
		// Positions are in 1/16 px relative to the screen centre, so map pixel x becomes (x -
		// SCREEN_WIDTH/2)*16. A pixel at half the width gives 0.
		ship().position[0] = (x - Globals.SCREEN_WIDTH / 2) * 16;
		ship().position[1] = (y - Globals.SCREEN_HEIGHT / 2) * 16;
	}

	@Test
	public void backgroundCollisionTellsTheQuarterDeadlyFromSolid() {
		// Each tile quarter is tried in turn, with the ship at the middle of each quarter. Only
		// the matching quarter reports 1, deadly.
		for (int quarter = 0; quarter < 4; quarter++) {
			oneTileMap(1 << quarter);
			for (int q = 0; q < 4; q++) {
				// q%2 picks the left or right 8 px half, q/2 picks the top or bottom half, and +4
				// reaches the quarter's middle. For example, q 3 puts the ship at 5*16+12,
				// 6*16+12.
				shipAt(5 * 16 + (q % 2) * 8 + 4, 6 * 16 + (q / 2) * 8 + 4);
				assertEquals("tile quarter " + quarter + ", ship in " + q, q == quarter ? 1 : 0, ship().checkBkgCollision());
			}
		}
		// 16+15 fills all four quarters and marks the tile solid, so the result is 2.
		oneTileMap(16 + 15);
		shipAt(5 * 16 + 12, 6 * 16 + 12);
		assertEquals(2, ship().checkBkgCollision());
		// The camera moves 256 units lower, one 16 px cell. The tile then sits a cell higher on
		// screen and the ship's old spot is free; one row up finds the tile again.
		Globals.bkg.acp.position[1] = 16 * 16;	// the camera a cell lower: the tile moves up on screen
		assertEquals(0, ship().checkBkgCollision());
		shipAt(5 * 16 + 12, 5 * 16 + 12);
		assertEquals(2, ship().checkBkgCollision());
	}

	@Test
	public void solidBlockStopsTheShipAndCarriesItDeadlyWallDestroysIt() {
		oneTileMap(16 + 15);
		// The ship starts 4 px under the bottom edge of the solid tile, at row 7.
		shipAt(5 * 16 + 8, 7 * 16 + 4);
		int[] start = {ship().position[0], ship().position[1]};
		// PLAYER_MOVED is in 1/16 px: 32 is 2 px right and -128 is 8 px up, enough to reach into
		// the tile above.
		Globals.PLAYER_MOVED[0] = 32;
		Globals.PLAYER_MOVED[1] = -128;
		ship().update();
		// Only the blocked axis is held back; x still moves.
		assertEquals("blocked upward", start[1], ship().position[1]);
		assertEquals("free sideways", start[0] + 32, ship().position[0]);

		shipAt(5 * 16 + 8, 6 * 16 + 8);
		// 8 units is the background's move this frame. A ship on the solid tile is moved along
		// with it.
		Globals.bkg.acp.moved[1] = 8;
		Globals.PLAYER_MOVED[0] = 0;
		Globals.PLAYER_MOVED[1] = 0;
		int y = ship().position[1];
		ship().update();
		assertEquals("carried by the block", y + 8, ship().position[1]);

		// Info 15 fills all quarters without the solid flag, so the same upward move kills the
		// ship.
		oneTileMap(15);
		shipAt(5 * 16 + 8, 7 * 16 + 4);
		Globals.PLAYER_MOVED[1] = -128;
		ship().update();
		assertEquals(2, Globals.PLAYER_LIVES);
		assertEquals(1, Globals.PLAYER_ENTERING);
	}

	/**
	 * Scripts are written as ints and cut to bytes, so values past 127 can be written as they are.
	 */
	static ampeScript script(int... code) {
		byte[] bytes = new byte[code.length];
		for (int i = 0; i < code.length; i++) bytes[i] = (byte) code[i];
		ampeScript s = new ampeScript();
		s.createScript(bytes, bytes.length);
		return s;
	}

	/** Runs an object script frame by frame and returns the object's direction after each. */
	static int[] directions(ampeObject o, ampeScript s, int frames) {
		// prepare resets the object's script state, so each run starts at the first instruction.
		o.ash.prepare();
		o.direction = 0;
		int[] seen = new int[frames];
		for (int f = 0; f < frames; f++) {
			s.runObjectScript(o);
			seen[f] = o.direction;
		}
		return seen;
	}

	@Test
	public void objectScriptNestles() {
		ampeObject o = spawn(2, 0, 0);
		// Each instruction is an opcode and one argument byte. 0x02 3 runs the block up to 0x63
		// once a frame for three frames, 0x07 1 steps the direction by one, and the 0x00 0 … 0x63
		// 0 pair after it holds the script, so frames four and five stay at 3.
		assertArrayEquals("timer: once a frame", new int[] {1, 2, 3, 3, 3},
			directions(o, script(0x02, 3, 0x07, 1, 0x63, 0, 0x00, 0, 0x63, 0), 5));
		// 0x1a 3 runs the same block three times within one frame, so the direction is already 3
		// after the first frame.
		assertArrayEquals("repeat: all in one frame", new int[] {3, 3},
			directions(o, script(0x1a, 3, 0x07, 1, 0x63, 0, 0x00, 0, 0x63, 0), 2));
		// After the first 0x07, the 0x00 0 / 0x63 0 pair stops the script, so the last 0x07 is
		// never reached.
		assertArrayEquals("if: a halt", new int[] {1, 1, 1},
			directions(o, script(0x07, 1, 0x00, 0, 0x63, 0, 0x07, 1), 3));
		// A script with no halt starts over the next frame and adds 1 each time.
		assertArrayEquals("off the end: again next frame", new int[] {1, 2, 3},
			directions(o, script(0x07, 1), 3));

		// 0x01 0x02 waits at its block while the object moves. Once speed is 0, the 0x07 5 inside
		// gives direction 5.
		ampeScript compare = script(0x01, 0x02, 0x63, 0, 0x07, 5, 0x00, 0, 0x63, 0);
		o.speed = 16;
		assertArrayEquals("compare: waits while moving", new int[] {0, 0}, directions(o, compare, 2));
		o.speed = 0;
		compare.runObjectScript(o);
		assertEquals(5, o.direction);

		// 0x04 0x05 waits on EVENT_1 in the same way. The flag is cleared at the end so later
		// tests do not see it.
		ampeScript event = script(0x04, 0x05, 0x63, 0, 0x07, 5, 0x00, 0, 0x63, 0);
		Globals.EVENT_1 = false;
		assertArrayEquals("event: waits for it", new int[] {0, 0}, directions(o, event, 2));
		Globals.EVENT_1 = true;
		event.runObjectScript(o);
		assertEquals(5, o.direction);
		Globals.EVENT_1 = false;
	}

	/** Runs a camera script frame by frame and returns the camera's speed after each. */
	static int[] speeds(ampeCameraProperties acp, ampeScript s, int frames) {
		// A fresh holder carries the script's state across the frames of one call only. acp is
		// shared, so its speed carries into the next call unless reset.
		ampeScriptHolder hold = new ampeScriptHolder();
		int[] seen = new int[frames];
		for (int f = 0; f < frames; f++) {
			s.runCameraScript(hold, acp);
			seen[f] = acp.speed;
		}
		return seen;
	}

	@Test
	public void cameraScriptNestles() {
		ampeCameraProperties acp = new ampeCameraProperties();
		// 0x09 1 is the camera's counterpart of 0x07 and steps speed by 1 on each timer frame.
		assertArrayEquals("timer", new int[] {1, 2, 3, 3},
			speeds(acp, script(0x02, 3, 0x09, 1, 0x63, 0, 0x00, 0, 0x63, 0), 4));
		// Reset because acp still holds 3 from the timer run.
		acp.speed = 0;
		assertArrayEquals("if: a halt", new int[] {1, 1},
			speeds(acp, script(0x09, 1, 0x00, 0, 0x63, 0, 0x09, 1), 2));

		ampeScriptHolder hold = new ampeScriptHolder();
		// Speed is 1 from the if run, so the compare block waits. 0x08 64 sets the direction only
		// once speed is zeroed.
		ampeScript compare = script(0x01, 0x02, 0x63, 0, 0x08, 64, 0x00, 0, 0x63, 0);
		compare.runCameraScript(hold, acp);
		assertEquals("compare: waits while moving", 0, acp.direction);
		acp.speed = 0;
		compare.runCameraScript(hold, acp);
		assertEquals(64, acp.direction);

		hold = new ampeScriptHolder();
		// 0x04 0x06 waits on EVENT_2, so the direction stays 64 from the compare run until the
		// flag is set.
		ampeScript event = script(0x04, 0x06, 0x63, 0, 0x08, 32, 0x00, 0, 0x63, 0);
		Globals.EVENT_2 = false;
		event.runCameraScript(hold, acp);
		assertEquals("event: waits for it", 64, acp.direction);
		Globals.EVENT_2 = true;
		event.runCameraScript(hold, acp);
		assertEquals(32, acp.direction);
		Globals.EVENT_2 = false;
	}

	@Test
	public void cameraMovesByDirectionAndSpeedAndTheBackgroundFollows() {
		ampeCameraProperties acp = new ampeCameraProperties();
		Globals.bkg.acp = acp;
		acp.position[1] = 1000;
		// The asserts imply a table y of -16 at direction 64. So moved[1] = -(-16*8)/16 = 8 and
		// position[1] = 1000-8 = 992: the camera goes up while the background moves down.
		acp.direction = 64;
		acp.speed = 8;
		acp.update();
		assertEquals(992, acp.position[1]);
		assertEquals("the background moves down on screen", 8, acp.moved[1]);
		assertEquals(992, Globals.bkg.smoothY);

		ampeObject bonus = spawn(6, 0, 0);
		int y = bonus.position[1];
		acp.update();
		// An object tied to the background moves with it by moved[1], which is 8 units per update
		// here.
		bonus.checkBackgroundConnection();
		assertEquals("tied to the background", y + 8, bonus.position[1]);
	}

	@Test
	public void adderAddsEachEntryWhenDueAndFortyEndsTheLevel() {
		ampeAdder adder = Globals.adder;
		// adder0.ame is level zero's own adder data, so the test reads its times rather than
		// fixing them.
		adder.loadAdderData("adder0.ame");
		int first = adder.time[0];
		// One frame early nothing is added. At its time the first entry adds an enemy of type 1.
		adder.getAdderData(first - 1);
		assertEquals(0, count(1));
		adder.getAdderData(first);
		assertEquals(1, count(1));
		ampeObject enemy = Globals.objects.object[1][0];
		// posX is whole pixels from the centre and is stored ×16 in the object.
		assertEquals(adder.entry[0][3] * 16, enemy.position[0]);
		assertEquals(adder.entry[0][1], enemy.scriptNumber);
		// Entries 1 and 2 both come due by entry 2's time, because the loop adds every due entry
		// in order.
		adder.getAdderData(adder.time[2]);
		assertEquals(3, count(1));

		Globals.CHANGING_LEVEL = false;
		// Jumps straight to the last entry, init 40, which is expected to set CHANGING_LEVEL only
		// when it comes due.
		adder.next = adder.count - 1;
		adder.getAdderData(adder.time[adder.count - 1] - 1);
		assertFalse(Globals.CHANGING_LEVEL);
		adder.getAdderData(adder.time[adder.count - 1]);
		assertTrue(Globals.CHANGING_LEVEL);
		// Cleared so later tests do not find the stopped game in the middle of a level change.
		Globals.CHANGING_LEVEL = false;
	}

	static String hud(int number) {
		// convertNumber fills lastNumber with the digits and lastLength with their count; hud
		// joins them into a string.
		Globals.game.convertNumber(number);
		String digits = "";
		for (int i = 0; i < Globals.game.lastLength; i++) digits += Globals.game.lastNumber[i];
		return digits;
	}

	@Test
	public void convertNumberGivesTheDigitsWithoutLeadingZeros() {
		assertEquals("0", hud(0));
		assertEquals("150", hud(150));
		assertEquals("100200", hud(100200));
		// A negative number comes out as 0.
		assertEquals("0", hud(-3));
	}

	@Test
	public void theLastLevelsEndLeadsToGameOver() {
		Globals.CURRENT_LEVEL = 0;
		Globals.game.changeLevel();
		assertEquals(1, Globals.CURRENT_LEVEL);
		assertTrue("loads the next level", Globals.LOADING);

		// From level 1, past the last level, the game ends instead: the level goes back to 0,
		// nothing loads, and titleMode 6 opens the hiscore name entry.
		Globals.game.changeLevel();
		assertEquals(0, Globals.CURRENT_LEVEL);
		assertFalse(Globals.LOADING);
		assertEquals(0, Globals.APP_MODE);
		assertEquals(6, Globals.title.titleMode);
	}
}
