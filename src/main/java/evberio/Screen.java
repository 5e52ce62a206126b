package evberio;

/**
 * The layout size the game is drawn for; RunnerCanvas scales its positions from it and shows the
 * orientation message on any other canvas size.
 */
public final class Screen {

   /**
    * Portrait, 240 by 320. The test host starts its device at this size.
    */
   public static final int width = 240;
   public static final int height = 320;
}
