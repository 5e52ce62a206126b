package evberio;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the ad service: it serves no ads. The banners are blank images as wide as the
 * screen, and the links point at this machine.
 */
public final class Config {

   /**
    * A mutable image starts out all white, so both ad bands paint white until a real banner
    * replaces them.
    */
   public static Image topAdImage = Image.createImage(Screen.width, 35);
   public static Image bottomAdImage = Image.createImage(Screen.width, 35);
   /**
    * The tests look for these URLs in the host's messages to tell which band was opened.
    */
   public static String topAdUrl = "http://localhost/ads/top";
   public static String bottomAdUrl = "http://localhost/ads/bottom";
}
