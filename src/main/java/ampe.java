import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

//************************************************************
// ampe MIDLET - the program's start
//************************************************************
public class ampe extends MIDlet {

	/**
	 * Set once by the first startApp; pauseApp and destroyApp use it without a null check.
	 */
	ampeCanvas canvas;

	public void startApp() {
		//first start: create the canvas and its thread, later ones continue
		if (canvas == null) {
			canvas = new ampeCanvas(Display.getDisplay(this));
			canvas.setSuper(this);
			// The MIDlet and the Thread are handed over before start(), so the running thread sees
			// both from its first frame.
			Thread thread = new Thread(canvas);
			canvas.setThread(thread);
			thread.start();
		}
		else
			canvas.unPause();
	}

	public void pauseApp() {
		canvas.pause();
	}

	public void destroyApp(boolean unconditional) {
		canvas.exitApp();
	}
}
