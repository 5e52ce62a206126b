/*
 * Draws a screen-sized background shifted left by a wrapping offset, and adds a second copy to
 * fill the strip that the shift uncovers.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import evberio.RunnerCanvas;
import evberio.Sprites;

/**
 * The city background, scrolled left a step each played frame and tiled so no gap shows.
 */
public class Scenery {

   private RunnerCanvas canvas;
   private Image background;
   private int offset;

   public Scenery(RunnerCanvas canvas) {
      this.canvas = canvas;
   }

   public void loadImages() {
      try {
         this.background = Sprites.scale(Image.createImage("/res/items/background/city.png"), this.canvas.screenWidth, this.canvas.screenHeight);
      } catch (IOException e) {
         System.out.println("Exception loadImage--Scenery " + e);
      }
   }

   public void reset() {
      this.offset = 0;
   }

   public void scroll() {
      // On a 240-wide canvas the step is 240/40 = 6 px, and the modulo keeps the offset between 0
      // and 239.
      this.offset = (this.offset + this.canvas.screenWidth / 40) % this.background.getWidth();
   }

   public void paint(Graphics graphics) {
      // With offset 6 the copies land at -6 and 234; at offset 0 a single copy covers the screen.
      for(int x = -this.offset; x < this.canvas.screenWidth; x += this.background.getWidth()) {
         graphics.drawImage(this.background, x, 0, 20);
      }
   }
}
