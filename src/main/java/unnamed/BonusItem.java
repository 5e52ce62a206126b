/*
 * Plays a four-frame animation once: loadImages scales the sheet, createSprite cuts it into
 * frames, and each animate call steps it until the last frame, where it rewinds, hides itself and
 * clears the active flag that the caller set.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import evberio.RunnerCanvas;
import evberio.Sprites;

/**
 * The bonus shown where a lane hurdle is hit: it plays its frames once, then hides itself.
 */
public class BonusItem {

   private RunnerCanvas canvas;
   private Image image;
   private Sprite sprite;
   private boolean active;

   public BonusItem(RunnerCanvas canvas) {
      this.canvas = canvas;
   }

   public void loadImages() {
      try {
         // The sheet holds four frames, so on a 240 x 320 canvas it is 4*30 = 120 by 30 pixels and
         // each frame is 30 x 30.
         this.image = Sprites.scale(Image.createImage("/res/items/object/bonus.png"), 4 * (int)(this.canvas.screenWidth * 0.125D), (int)(this.canvas.screenHeight * 0.09375D));
      } catch (IOException e) {
         System.out.println("Exception loadImage--BonusItem " + e);
      }
   }

   public void createSprite() {
      // Needs loadImages first, since the frame size is taken from the scaled image.
      this.sprite = new Sprite(this.image, this.image.getWidth() / 4, this.image.getHeight());
   }

   public Sprite getSprite() {
      return this.sprite;
   }

   public boolean isActive() {
      return this.active;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public void animate() {
      if(this.sprite.getFrame() == this.sprite.getFrameSequenceLength() - 1) {
         this.sprite.setFrame(0);
         this.sprite.setVisible(false);
         this.active = false;
      } else {
         this.sprite.nextFrame();
      }
   }

   public void paint(Graphics graphics) {
      this.sprite.paint(graphics);
   }
}
