/*
 * Draws a row of 16-pixel fade tiles across the screen with a solid block above it, moving 8
 * pixels per call: fadeIn covers the screen downward and returns true once past the bottom, while
 * fadeOut uncovers it upward. Both share pos and dir, so a running fade-in suppresses fadeOut.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ampeFader {

   Image fade;
   int dir = 0;
   int pos = 0;
   int col;
   int cols;
   int rows;
   int fadeColor = 0;

   public ampeFader() {

      Globals.fader = this;
      cols = Globals.SCREEN_WIDTH / 16;
      rows = Globals.SCREEN_HEIGHT / 16;

      try {
         fade = Image.createImage("/title/fade.png");
      } catch (IOException ex) {
      }


   }

   public boolean fadeIn(Graphics g, int tid, int startTime) {
      if (tid < startTime) {
         return false;
      }
      if (tid == startTime) {
         pos = -16;
         this.dir = 1;
      }

      // dir stays 0 until a fade-in starts, so earlier calls draw nothing.
      if (this.dir == 0) {
         return false;
      }

      for (col = 0; col < cols; col++) {
         g.drawImage(fade, col * 16, pos, Graphics.TOP | Graphics.LEFT);
      }

      g.setColor(fadeColor);
      g.fillRect(0, 0, Globals.SCREEN_WIDTH, pos);

      pos += 8;
      if (pos > Globals.SCREEN_HEIGHT) {
         return true;
      }
      return false;
   }

   public void fadeOut(Graphics g, int tid, int startTime) {
      if (tid == startTime) {
         pos = Globals.SCREEN_HEIGHT;
         this.dir = 0;
      }

      if ((pos < 0) | (this.dir == 1)) {
         return;
      }


      for (col = 0; col < cols; col++) {
         g.drawImage(fade, col * 16, pos, Graphics.TOP | Graphics.LEFT);
      }

      g.setColor(fadeColor);
      g.fillRect(0, 0, Globals.SCREEN_WIDTH, pos);

      pos -= 8;
   }
}
