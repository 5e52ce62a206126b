package evberio;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the game's name, then hands over to the menu.
 */
public class SplashScreen extends Canvas {

   SplashScreen() {
      this.setFullScreenMode(true);
   }

   /**
    * About two seconds from now midlet.resume() shows the menu.
    */
   final void start(final KrishTheCitySaver midlet) {
      // A one-shot timer. resume runs on the timer's thread, not the event thread.
      new Timer().schedule(new TimerTask() {
         public void run() {
            midlet.resume();
         }
      }, 2000L);
   }

   protected void paint(Graphics graphics) {
      graphics.setColor(25, 25, 25);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      graphics.setColor(255, 255, 255);
      // Anchor 17 is HCENTER | TOP, so the text is centred across and hangs from the midline.
      graphics.drawString("Krish The City Saver", this.getWidth() / 2, this.getHeight() / 2, 17);
   }
}
