package evberio;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Fills a progress bar over about a second each time it is shown, then starts the game.
 */
public class LoadingScreen extends Canvas {

   private static final int steps = 10;
   private KrishTheCitySaver midlet;
   private int progress;

   LoadingScreen(KrishTheCitySaver midlet) {
      this.setFullScreenMode(true);
      this.midlet = midlet;
   }

   /**
    * Runs on every showing, so coming back to this screen refills the bar from empty.
    */
   protected void showNotify() {
      this.progress = 0;
      // A new timer per showing; each one is cancelled on its final run, so showings don't pile up
      // running timers.
      final Timer timer = new Timer();
      timer.schedule(new TimerTask() {
         public void run() {
            // Runs every 100 ms: ten runs fill the bar, and the eleventh starts the game, about
            // 1.1 s after the screen shows.
            if(++LoadingScreen.this.progress > steps) {
               // The timer, not the task, is cancelled: MicroEmulator's timer runs a cancelled
               // repeating task again.
               timer.cancel();
               LoadingScreen.this.midlet.startGame();
            } else {
               LoadingScreen.this.repaint();
            }
         }
      }, 100L, 100L);
   }

   protected void paint(Graphics graphics) {
      int width = this.getWidth();
      int height = this.getHeight();
      graphics.setColor(25, 25, 25);
      graphics.fillRect(0, 0, width, height);
      graphics.setColor(255, 255, 255);
      graphics.drawString("Loading...", width / 2, height / 2 - 30, 17);
      graphics.drawRect(width / 8, height / 2, width * 3 / 4, 10);
      // The min keeps the fill inside its frame. At width 240 the frame is 180 wide, so each step
      // adds 18 pixels.
      graphics.fillRect(width / 8, height / 2, width * 3 / 4 * Math.min(this.progress, steps) / steps, 10);
   }
}
