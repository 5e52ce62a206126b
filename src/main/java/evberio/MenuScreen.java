/*
 * Draws two items as centred bands, moves a wrapping focus by key code, hit-tests taps against the
 * same bands, and passes the chosen item to the MIDlet: item 0 opens the loading screen, any other
 * item exits.
 */
package evberio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The main menu: Play and Exit. Up and Down move the focus; Select or a tap runs the item.
 */
public class MenuScreen extends Canvas {

   // The screen to show after game over instead of the result screen; nothing sets it.
   static Displayable nextScreen;
   private static final String[] items = {"Play", "Exit"};
   private static final int itemHeight = 30;
   private KrishTheCitySaver midlet;
   private int focus;
   /**
    * Painting and the tap tests use these fields, which start at the 240 x 320 layout size rather
    * than at getWidth and getHeight.
    */
   private int width = Screen.width;
   private int height = Screen.height;

   MenuScreen(KrishTheCitySaver midlet) {
      this.setFullScreenMode(true);
      this.midlet = midlet;
   }

   final void setSize(int width, int height) {
      this.width = width;
      this.height = height;
   }

   /**
    * With height 320, item 0's band starts at 160 and item 1's at 160 + 1*30*3/2 = 205, which is
    * 15 px below the bottom of item 0.
    */
   private int itemY(int item) {
      return this.height / 2 + item * itemHeight * 3 / 2;
   }

   protected void paint(Graphics graphics) {
      graphics.setColor(25, 25, 25);
      graphics.fillRect(0, 0, this.width, this.height);

      for(int i = 0; i < items.length; ++i) {
         if(i == this.focus) {
            graphics.setColor(0, 255, 0);
            graphics.fillRect(this.width / 4, this.itemY(i), this.width / 2, itemHeight);
         }

         graphics.setColor(255, 255, 255);
         graphics.drawString(items[i], this.width / 2, this.itemY(i) + 5, 17);
      }
   }

   protected void keyPressed(int keyCode) {
      if(keyCode == -1) {
         // Adding items.length first keeps the remainder non-negative: from 0, (0 + 2 - 1) % 2 =
         // 1, so Up wraps round to Exit.
         this.focus = (this.focus + items.length - 1) % items.length;
      } else if(keyCode == -2) {
         this.focus = (this.focus + 1) % items.length;
      } else if(keyCode == -5) {
         this.run(this.focus);
      }

      this.repaint();
   }

   protected void pointerReleased(int x, int y) {
      for(int i = 0; i < items.length; ++i) {
         // A tap outside every band does nothing.
         if(y >= this.itemY(i) && y < this.itemY(i) + itemHeight) {
            this.focus = i;
            this.run(i);
         }
      }
   }

   private void run(int item) {
      if(item == 0) {
         this.midlet.showLoading();
      } else {
         this.midlet.exit();
      }
   }
}
