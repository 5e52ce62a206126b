package evberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs, played through the running MIDlet as a player plays them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest extends HostTest {

   @Test
   public void job01StartShowsTheSplashThenTheMenu() throws Exception {
      assertTrue(firstScreen instanceof SplashScreen);
      waitFor(() -> current() instanceof MenuScreen);
   }

   @Test
   public void job02PlayShowsTheLoadingScreenThenTheGame() throws Exception {
      RunnerCanvas game = play();
      assertEquals(3, KrishTheCitySaver.ScreenNo);
      onEventThread(() -> assertTrue((Boolean)get(game, "readyPhase")));
   }
}
