package evberio;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The on-screen buttons shared by the game, and the image scaling that every screen uses.
 */
public final class Sprites {

   // Pause button sheet: frame 0 shows the paused state, frame 1 the running state.
   public static Image pauseButtonImage;
   public static Image exitButtonImage;
   public static Sprite pauseButton;

   static {
      try {
         // Two frames side by side, each a sixth of the layout wide: the sheet is 80 by 40 at 240
         // by 320.
         pauseButtonImage = scale(Image.createImage("/res/items/button/pause.png"), 2 * (Screen.width / 6), Screen.height / 8);
         exitButtonImage = scale(Image.createImage("/res/items/button/exit.png"), Screen.width / 6, Screen.height / 8);
      } catch (IOException e) {
         // If either load fails, the images not yet loaded stay null.
         System.out.println("Exception loadImage--Sprites " + e);
      }
   }

   /**
    * Resamples the image to width x height by nearest pixel, keeping its alpha.
    */
   public static Image scale(Image source, int width, int height) {
      int sourceWidth = source.getWidth();
      int sourceHeight = source.getHeight();
      int[] sourcePixels = new int[sourceWidth * sourceHeight];
      source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
      int[] pixels = new int[width * height];

      for(int y = 0; y < height; ++y) {
         for(int x = 0; x < width; ++x) {
            // Source row y*sourceHeight/height, column x*sourceWidth/width. Halving a 100-wide
            // source to 50 reads columns 0, 2, 4, … Integer division keeps both indexes below the
            // source size.
            pixels[y * width + x] = sourcePixels[y * sourceHeight / height * sourceWidth + x * sourceWidth / width];
         }
      }

      // true keeps the alpha of the source pixels.
      return Image.createRGBImage(pixels, width, height, true);
   }
}
