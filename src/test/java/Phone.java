import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the ampe MIDlet in headless MicroEmulator, with the test's own class loader, and presses its keys. */
class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	/** Starts the MIDlet and returns when the title menu shows. */
	static void start() {
		launch();
		waitFor("the title menu", () -> Globals.title.titleMode == 1 && Globals.APP_MODE == 0, 20000);
	}

	static void launch() {
		// The system class loader makes the MIDlet share the tests' classes, so tests read its
		// Globals statics directly.
		Headless.main(new String[] {"--usesystemclassloader", "--quiet", "ampe"});
		waitFor("the canvas", () -> Globals.canvas != null && Globals.canvas.thread != null, 10000);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** A key held for three frames, as a thumb presses it. */
	static void press(int key) {
		display().keyPressed(key);
		// 150 ms held is about three frames. The 100 ms after release lets the game see the
		// release before another press.
		sleep(150);
		display().keyReleased(key);
		sleep(100);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitFor(String what, BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			// fail throws, ending the loop with the name of the awaited state.
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			sleep(10);
		}
	}
}
