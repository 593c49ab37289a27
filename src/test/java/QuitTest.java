/*
 * Starts the game in the emulator, enters 750 under "QQQ" as a hiscore, moves the title cursor to
 * 4 and presses fire, then waits for the game to shut down and checks that the record store holds
 * that entry.
 */
import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {
	@Test
	public void quitWritesTheHiscoresToTheRecordStoreAndEndsTheMIDlet() {
		Phone.start();
		MIDlet game = MIDletBridge.getCurrentMIDlet();
		assertTrue(game instanceof ampe);
		assertTrue(Globals.title.hiscores.checkHiscore(750));
		Globals.title.hiscores.insertHiscore("QQQ");

		Phone.press(Phone.LEFT);
		assertEquals(4, Globals.title.tPos);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the game's thread to end", () -> !Globals.canvas.thread.isAlive(), 5000);
		Phone.waitFor("the MIDlet to be destroyed", () -> MIDletBridge.getCurrentMIDlet() != game, 5000);

		// A new instance reads the table back, so the top slot shows what the shutdown wrote.
		ampeHiscore stored = new ampeHiscore();
		assertEquals(750, stored.score[0]);
		assertEquals("QQQ", stored.name[0]);
	}
}
