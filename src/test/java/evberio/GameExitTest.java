/*
 * Presses key -7 during a game, then waits until the host drops the MIDlet's context, which shows
 * that it ended.
 */
package evberio;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameExitTest extends HostTest {

   @Test
   public void job11TheRightSoftKeyEndsTheMidletFromTheGame() throws Exception {
      RunnerCanvas game = play();
      onEventThread(() -> game.keyPressed(-7));
      waitFor(() -> MIDletBridge.getMIDletContext(KrishTheCitySaver.instance) == null);
   }
}
