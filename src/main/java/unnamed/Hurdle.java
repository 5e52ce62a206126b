/*
 * A three-frame obstacle sprite whose visibility serves as its active flag; the caller places,
 * moves and animates it each frame.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import evberio.RunnerCanvas;
import evberio.Sprites;

/**
 * A lane hurdle: an animated sprite that is active exactly while it is visible.
 */
public class Hurdle {

   private RunnerCanvas canvas;
   private Image image;
   private Sprite sprite;

   public Hurdle(RunnerCanvas canvas) {
      this.canvas = canvas;
   }

   public void loadImages() {
      try {
         // Three frames side by side: 3*30 = 90 by 30 pixels on a 240 x 320 canvas, which
         // createSprite, run after this, cuts into 30 x 30 frames.
         this.image = Sprites.scale(Image.createImage("/res/items/object/lanehurdle.png"), 3 * (int)(this.canvas.screenWidth * 0.125D), (int)(this.canvas.screenHeight * 0.09375D));
      } catch (IOException e) {
         System.out.println("Exception loadImage--Hurdle " + e);
      }
   }

   public void createSprite() {
      this.sprite = new Sprite(this.image, this.image.getWidth() / 3, this.image.getHeight());
   }

   public Sprite getSprite() {
      return this.sprite;
   }

   public void setActive(boolean active) {
      this.sprite.setVisible(active);
   }

   public void setPosition(int x, int y) {
      this.sprite.setPosition(x, y);
   }

   public void move(int dx, int dy) {
      this.sprite.move(dx, dy);
   }

   public void animate() {
      // Sprite.nextFrame goes back to frame 0 after the last frame, so the animation loops.
      this.sprite.nextFrame();
   }

   public void paint(Graphics graphics) {
      this.sprite.paint(graphics);
   }
}
