/*
 * Runs a full-screen game canvas that owns the game subsystems, turns key events into shared
 * Globals flags, and drives a loop on its own thread that alternates updating and painting. run()
 * advances the player, camera, objects and adder only after the previous frame was painted, then
 * requests a repaint and waits for it. paint() paces frames to about 50 ms, then draws the splash
 * images, the game with its fades, or the title, chosen by Globals.APP_MODE. Two soft keys stand
 * in for LCDUI commands through addCommand, removeCommand and commandAction.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

class ampeCanvas extends FullCanvas implements Runnable {

   /**
    * Soft-key slot the next addCommand fills: 0 is left, 1 is right, wrapping back to 0.
    */
   int commandPos = 0;
   Command LeftCommand = null;
   Command RightCommand = null;

   boolean leftSoftKeyReleased = true;
   boolean rightSoftKeyReleased = true;

   /**
    * Slots fill alternately, so a third add overwrites the left slot; adding A, B, C leaves C on
    * the left and B on the right.
    */
   public void addCommand(Command cmd) {
      if (commandPos == 0) {
         LeftCommand = cmd;
      } else if (commandPos == 1) {
         RightCommand = cmd;
      }

      commandPos++;

      if (commandPos == 2) {
         commandPos = 0;
      }
   }

   /**
    * Clears whichever slot holds cmd, matched by reference, then aims the next add at the right
    * slot only when just the left one is filled, otherwise at the left one.
    */
   public void removeCommand(Command cmd) {
      if (cmd == LeftCommand) {
         LeftCommand = null;
      } else if (cmd == RightCommand) {
         RightCommand = null;
      }
      if (RightCommand == null && LeftCommand != null) {
         commandPos = 1;
      } else {
         commandPos = 0;
      }
   }

   /**
    * Keeps only the label; type and priority are ignored, and instances are told apart by
    * reference in commandAction.
    */
   private class Command {

      String command;
      public Command(String label, int type, int priority) {
         command = label;
      }
   }

   Command selectCommand = null;
   Command backCommand = null;
   Command pauseCommand = null;
   Command continueCommand = null;
   Command backToMenuCommand = null;

   /**
    * The first paint only clears the screen and records clip and timing, drawing no frame.
    */
   boolean FIRST_PAINT = true;
   /**
    * Handshake between the threads: paint sets it after a frame, run clears it after an update, so
    * each update waits for a paint.
    */
   boolean justUpdated = true;
   boolean SCREENSHOT_MODE = false;
   boolean APP_END = false;
   /**
    * Read by the run thread and written by pause, unPause and the screenshot check.
    */
   volatile boolean pause = false;
   /**
    * tidNu is this frame's time and tidNyss the previous frame's, in milliseconds; fps comes from
    * their difference.
    */
   long tidNu, tidNyss, fps;
   Image splash[] = new Image[2];
   int splashTimer = 0;
   int splashImage = 0;

   int wc, hc, xc, yc, w, h;
   /**
    * Set when the device screen is larger than the logical screen; reX and reY then hold the
    * offsets that center it.
    */
   boolean redo = false;
   int reX = 0;
   int reY = 0;

   ampeBkg bkg = new ampeBkg();
   ampeObjects objects = new ampeObjects();
   ampeRotation rotation = new ampeRotation();
   ampeScripts scripts = new ampeScripts();
   ampeAdder adder = new ampeAdder();
   ampePlayerHandler player = new ampePlayerHandler();
   ampeGameText gameText = new ampeGameText();
   ampeGame game = new ampeGame();
   ampeTitle title = new ampeTitle();
   ampeFader fader = new ampeFader();
   ampeMusicWrapper music = new ampeMusicWrapper();

   Display d;
   Thread thread;
   ampe sp;

   public ampeCanvas(Display d) {
      Globals.canvas = this;

      this.d = d;
      this.d.setCurrent(this);

      w = getWidth();
      h = getHeight();
      Globals.ORIGINAL_SCREEN_WIDTH = w;
      Globals.ORIGINAL_SCREEN_HEIGHT = h;

      // With a device width of 240 and a SCREEN_WIDTH of 176, reX is (240 - 176) / 2 = 32 and w is
      // clamped to 176.
      if (w > Globals.SCREEN_WIDTH) {
         reX = (w - Globals.SCREEN_WIDTH) / 2;
         redo = true;
         w = Globals.SCREEN_WIDTH;
      }
      if (h > Globals.SCREEN_HEIGHT) {
         reY = (h - Globals.SCREEN_HEIGHT) / 2;
         redo = true;
         h = Globals.SCREEN_HEIGHT;
      }

      Globals.FONT_MEDIUM = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      Globals.FONT_SMALL = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
      Globals.FONT_SIZE = Globals.FONT_MEDIUM.getBaselinePosition();
      Globals.FONT_SMALL_HEIGHT = Globals.FONT_SMALL.getHeight();
      Globals.FONT_MEDIUM_HEIGHT = Globals.FONT_MEDIUM.getHeight();

      // The labels are read from Globals.title, so it has to be set before this constructor runs.
      selectCommand = new Command(Globals.title.select, 0, 5);
      backCommand = new Command(Globals.title.tOptions[3], 0, 5);
      pauseCommand = new Command(Globals.title.pause, 0, 5);
      continueCommand = new Command(Globals.title.cont, 0, 5);
      backToMenuCommand = new Command(Globals.title.backToMenu, 0, 5);

      // A splash image that fails to load stays null; splash mode is entered only when the first
      // one loaded.
      splashImage = 0;
      try {
         splash[0] = Image.createImage("/title/splash1.png");
      } catch (IOException ex) {
         splash[0] = null;
      }
      try {
         splash[1] = Image.createImage("/title/splash2.png");
      } catch (IOException ex) {
         splash[1] = null;
      }
      // splash mode
      if (splash[0] != null) {
         Globals.APP_MODE = 2;
      }

   }

   /**
    * Game actions and the keypad digits 2, 8, 4 and 6 set the same direction flags; keys with no
    * game action fall through to the digit and soft-key checks.
    */
   public void keyPressed(int keyCode) {

      int gameAction = this.getGameAction(keyCode);

      switch (gameAction) {
         case UP:
            Globals.GKEY_UP = true;
            break;
         case DOWN:
            Globals.GKEY_DOWN = true;
            break;
         case LEFT:
            Globals.GKEY_LEFT = true;
            break;
         case RIGHT:
            Globals.GKEY_RIGHT = true;
            break;
         case FIRE:
            Globals.GKEY_FIRE = true;
            // During gameplay fire is also reported to the game at once, not just as a flag.
            if (Globals.APP_MODE == 1) {
               Globals.game.playerPressedFireException();
            }
            break;
         case 0:
            if (keyCode == KEY_NUM2) {
               Globals.GKEY_UP = true;
            } else {
               if (keyCode == KEY_NUM8) {
                  Globals.GKEY_DOWN = true;
               } else {
                  if (keyCode == KEY_NUM4) {
                     Globals.GKEY_LEFT = true;
                  } else {
                     if (keyCode == KEY_NUM6) {
                        Globals.GKEY_RIGHT = true;
                     } else {
                        // left soft key
                        if (keyCode == -6) {
                           // The released flag makes a held soft key fire its command only once
                           // until keyReleased; an empty slot passes null, which matches no
                           // command.
                           if (leftSoftKeyReleased) {
                              commandAction(LeftCommand);
                           }
                           leftSoftKeyReleased = false;
                        }
                        // right soft key
                        if (keyCode == -7) {
                           if (rightSoftKeyReleased) {
                              commandAction(RightCommand);
                           }
                           rightSoftKeyReleased = false;
                        }
                     }
                  }
               }
            }
            break;
      }

   }

   /**
    * Mirrors keyPressed, clearing the flags it set and re-arming the soft keys.
    */
   public void keyReleased(int keyCode) {

      int gameAction = this.getGameAction(keyCode);

      switch (gameAction) {
         case UP:
            Globals.GKEY_UP = false;
            break;
         case DOWN:
            Globals.GKEY_DOWN = false;
            break;
         case LEFT:
            Globals.GKEY_LEFT = false;
            break;
         case RIGHT:
            Globals.GKEY_RIGHT = false;
            break;
         case FIRE:
            Globals.GKEY_FIRE = false;
            if (Globals.APP_MODE == 1) {
               // Hands the game the number of painted frames fire was held, then resets that count
               // for the next press.
               Globals.game.playerReleasedFireException(Globals.PLAYER_HOLDING_FIRE);
            }
            Globals.PLAYER_HOLDING_FIRE = 0;
            break;
         case 0:
            if (keyCode == KEY_NUM2) {
               Globals.GKEY_UP = false;
            } else {
               if (keyCode == KEY_NUM8) {
                  Globals.GKEY_DOWN = false;
               } else {
                  if (keyCode == KEY_NUM4) {
                     Globals.GKEY_LEFT = false;
                  } else {
                     if (keyCode == KEY_NUM6) {
                        Globals.GKEY_RIGHT = false;
                     } else {
                        // left soft key
                        if (keyCode == -6) {
                           leftSoftKeyReleased = true;
                        }
                        // right soft key
                        if (keyCode == -7) {
                           rightSoftKeyReleased = true;
                        }
                     }
                  }
               }
            }
            break;
      }

   }

   /**
    * run checks this flag only at the top of its loop, so shutdown happens after the current pass.
    */
   public void exitApp() {
      APP_END = true;
   }

   public void setSuper(final ampe sp) {
      this.sp = sp;
   }

   public void setThread(final Thread thread) {
      this.thread = thread;
   }
   /**
    * Frame counters for how long left and right have been held, driving the repeat flags below.
    */
   int gltr = 0;
   int grtr = 0;

   protected void paint(Graphics g) {

      if (Globals.APP_MODE == 1) {
         if (Globals.GKEY_FIRE) {
            Globals.PLAYER_HOLDING_FIRE++;
         }
      }

      // While left is held the repeat flag is true on every third paint, starting with the first:
      // frames 1, 4, 7 and so on; releasing resets the counter so the next press repeats at once.
      if (Globals.GKEY_LEFT) {
         if (gltr == 0) {
            Globals.GKEY_LEFT_TIMEREPEAT = true;
         } else {
            Globals.GKEY_LEFT_TIMEREPEAT = false;
         }
         gltr++;
         if (gltr == 3) {
            gltr = 0;
         }
      } else {
         Globals.GKEY_LEFT_TIMEREPEAT = false;
         gltr = 0;
      }

      if (Globals.GKEY_RIGHT) {
         if (grtr == 0) {
            Globals.GKEY_RIGHT_TIMEREPEAT = true;
         } else {
            Globals.GKEY_RIGHT_TIMEREPEAT = false;
         }
         grtr++;
         if (grtr == 3) {
            grtr = 0;
         }
      } else {
         Globals.GKEY_RIGHT_TIMEREPEAT = false;
         grtr = 0;
      }

      // The key counters above still advance while paused, but nothing is drawn.
      if (pause) {
         return;
      }

      g.setFont(Globals.FONT_MEDIUM);

      // FLASH rises in steps of 0x101010 each frame until it exceeds 0xFF0000, then restarts at
      // 0x606060.
      if (Globals.FLASH > 0xFF0000) {
         Globals.FLASH = 0x606060;
      } else {
         Globals.FLASH += 0x101010;
      }

      if (FIRST_PAINT) {
         // Blanks the whole device screen once, then shifts the origin and clip so the logical
         // screen sits centered.
         if (redo) {
            xc = g.getClipX();
            yc = g.getClipY();
            wc = g.getClipWidth();
            hc = g.getClipHeight();

            g.setColor(Globals.BLACK);
            g.fillRect(0, 0, wc, hc);

            g.translate(reX, reY);
            g.setClip(0, 0, Globals.SCREEN_WIDTH, Globals.SCREEN_HEIGHT);

            xc = 0;
            yc = 0;
            wc = Globals.SCREEN_WIDTH;
            hc = Globals.SCREEN_HEIGHT;
         } else {
            xc = g.getClipX();
            yc = g.getClipY();
            wc = g.getClipWidth();
            hc = g.getClipHeight();

            g.setColor(Globals.BLACK);
            g.fillRect(0, 0, wc, hc);
         }

         FIRST_PAINT = false;
         tidNyss = System.currentTimeMillis();
         justUpdated = true;
         return;
      } else {
         // The translation is applied again on every paint because it does not carry over between
         // paint calls; splash mode is left untranslated and draws from the device corner.
         if (redo && (Globals.APP_MODE != 2)) {
            g.translate(reX, reY);
            g.setClip(0, 0, Globals.SCREEN_WIDTH, Globals.SCREEN_HEIGHT);
         }
      }

      // One black block per full 10 percent: 45 percent gives 4 blocks, each w/12 wide at a w/10
      // spacing. Loading frames skip the frame pacing below.
      if (Globals.LOADING) {

         int w = Globals.SCREEN_WIDTH;
         int y = Globals.SCREEN_HEIGHT / 2;
         int i;

         g.setColor(Globals.BLACK);
         g.fillRect(0, y - 16, w, 32);
         g.setColor(Globals.RED);
         g.fillRect(0, y - 14, w, 28);

         g.setColor(Globals.BLACK);
         for (i = 0; i < Globals.LOAD_PERCENTAGE / 10; i++) {
            g.fillRect(i * (w / 10), y - 12, w / 12, 24);
         }

         g.setColor(Globals.WHITE);
         g.drawString(Globals.title.loading, w / 2, y - 8, Graphics.HCENTER | Graphics.TOP);
         justUpdated = true;
         return;
      }

      // Sleeps off the rest of a 50 ms frame, capping the rate near 20 frames per second; sleep is
      // static, so it pauses whichever thread is painting.
      tidNu = System.currentTimeMillis();
      int frameTime = 50;
      long elapsed = tidNu - tidNyss;
      if (elapsed < frameTime) {
         try {
            thread.sleep(frameTime - elapsed);
         } catch (Exception e) {
         }
         tidNu = System.currentTimeMillis();
      }

      tidNu = System.currentTimeMillis();
      // Guarded against a zero interval; an interval of 50 ms gives fps = 20.
      if (tidNu - tidNyss != 0) {
         fps = 1000 / (int) (tidNu - tidNyss);
      }
      tidNyss = tidNu;

      // Each splash shows for TARGET_FPS * 3 frames; after the second one, or when the next image
      // is missing, the mode switches to the title, the images are released and the full device
      // screen is cleared.
      if (Globals.APP_MODE == 2) {
         g.drawImage(splash[splashImage], 0, 0, Graphics.TOP | Graphics.LEFT);
         splashTimer++;
         if (splashTimer == Globals.TARGET_FPS * 3) {
            splashTimer = 0;
            splashImage++;
            if (splashImage == 2) {
               Globals.APP_MODE = 0;
               splash[0] = null;
               splash[1] = null;
               g.setColor(Globals.BLACK);
               g.fillRect(0, 0, Globals.ORIGINAL_SCREEN_WIDTH, Globals.ORIGINAL_SCREEN_HEIGHT);
            } else {
               if (splash[splashImage] == null) {
                  Globals.APP_MODE = 0;
                  splash[0] = null;
                  splash[1] = null;
                  g.setColor(Globals.BLACK);
                  g.fillRect(0, 0, Globals.ORIGINAL_SCREEN_WIDTH, Globals.ORIGINAL_SCREEN_HEIGHT);
               }
            }
         }
      } else {
         if (Globals.APP_MODE == 1) {
            bkg.draw(g);
            objects.drawObjects(g);

            gameText.textRunner(g);
            game.hudPainter(g);

            // The fade-out restarts whenever game time is 0; the level-change fade-in starts at
            // CHANGING_LEVEL_TIME and the level changes once fadeIn reports the screen covered.
            Globals.fader.fadeOut(g, Globals.CURRENT_GAME_TIME, 0);
            if (Globals.CHANGING_LEVEL) {
               if (Globals.fader.fadeIn(g, Globals.CURRENT_GAME_TIME, Globals.CHANGING_LEVEL_TIME)) {
                  Globals.game.changeLevel();
               }
            }

         } else {
            if (Globals.APP_MODE == 0) {
               title.titlePainter(g);
            }
         }
      }

      justUpdated = true;

   }

   /**
    * Busy loop with no sleep of its own; pacing comes from paint, since serviceRepaints blocks
    * until the requested frame is drawn.
    */
   public void run() {
      while (!APP_END) {
         // Each pass adds what initLevel returns to the load percentage and shows the progress bar
         // until LOADING is cleared.
         if (Globals.LOADING) {
            Globals.LOAD_PERCENTAGE += game.initLevel(Globals.CURRENT_LEVEL);
            repaint();
            serviceRepaints();
            continue;
         }
         if (pause) {
            // In screenshot mode, holding left resumes from pause.
            if (SCREENSHOT_MODE & Globals.GKEY_LEFT) {
               justUpdated = true;
               pause = false;
            }
            continue;
         }
         if (justUpdated) {

            if (Globals.APP_MODE == 1) {

               // Order matters: the player moves first, then the camera script and camera update,
               // then the objects react to both.
               player.entering();
               player.move();
               player.update();
               scripts.cameraScript.runCameraScript(bkg.ash, bkg.acp);
               bkg.acp.update();
               objects.processObjects();

               // The adder reads spawn data for the current game time before it advances, so game
               // time counts update passes while the adder is active.
               if (Globals.ADDER_ACTIVE) {
                  adder.getAdderData(Globals.CURRENT_GAME_TIME);
                  Globals.CURRENT_GAME_TIME++;
               }

            } else {
               if (Globals.APP_MODE == 0) {
                  title.titleRunner();
               }
            }

            justUpdated = false;
            repaint();
            serviceRepaints();
         }
      }
      // On exit the display is released, the subsystems dropped and the midlet destroyed; any
      // exception is swallowed so shutdown still ends quietly.
      try {
         d.setCurrent(null);
         stop();
         sp.notifyDestroyed();
      } catch (Exception e) {
      }
   }

   /**
    * Setting justUpdated lets run update at once instead of waiting for a paint that never came
    * during the pause.
    */
   public void unPause() {
      justUpdated = true;
      pause = false;
   }

   public void pause() {
      pause = true;
   }

   /**
    * Drops the background and objects so the collector can reclaim them; both are unusable
    * afterwards.
    */
   public void stop() {
      objects = null;
      bkg = null;

      System.gc();
   }

   /**
    * Select and back both act as a fire press; back first sets the title target position, 3 from
    * title mode 2 and 2 from mode 3.
    */
   public void commandAction(Command c) {
      if (c == selectCommand) {
         Globals.GKEY_FIRE = true;
      } else {
         if (c == backCommand) {
            System.out.println("Back");
            if ((Globals.title.titleMode != 4) & (Globals.title.titleMode != 5)) {
               if (Globals.title.titleMode == 2) {
                  Globals.title.toPos = 3;
               } else {
                  if (Globals.title.titleMode == 3) {
                     Globals.title.toPos = 2;
                  }
               }
            }
            Globals.GKEY_FIRE = true;
         } else {
            // Removing then adding usually puts continue in the slot pause occupied, since
            // removeCommand aims commandPos at the slot it freed when the other is filled.
            if (c == pauseCommand) {
               removeCommand(pauseCommand);
               addCommand(continueCommand);
               try {
                  sp.pauseApp();
               } catch (Exception ex) {
               }
            } else {
               if (c == continueCommand) {
                  removeCommand(continueCommand);
                  addCommand(pauseCommand);
                  try {
                     sp.startApp();
                  } catch (Exception ex) {
                  }
               } else {
                  // Returns to the title menu with the game marked running and leaves only select
                  // among these commands; a paused game is restarted so the loop runs the title
                  // again.
                  if (c == backToMenuCommand) {
                     removeCommand(backToMenuCommand);
                     removeCommand(pauseCommand);
                     removeCommand(continueCommand);
                     addCommand(selectCommand);
                     Globals.title.toPos = 0;
                     Globals.title.tPos = 0;
                     Globals.title.titleMode = 1;
                     Globals.title.gameRunning = true;
                     Globals.APP_MODE = 0;
                     if (pause) {
                        try {
                           sp.startApp();
                        } catch (Exception ex) {
                        }
                     }
                  }
               }
            }
         }
      }
   }
}
