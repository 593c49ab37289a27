/*
 * Stand-in for Nokia's com.nokia.mid.ui.FullCanvas (Nokia UI API), which no registry serves.
 * Only what the game calls: a MIDP 2.0 Canvas in full-screen mode, so that the soft keys
 * reach keyPressed as -6 / -7, as they do on a Nokia full canvas.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

   protected FullCanvas() {
      setFullScreenMode(true);
   }
}
