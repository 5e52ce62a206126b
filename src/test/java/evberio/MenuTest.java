/*
 * Drives the menu on the event thread: each key press is followed by a repaint into an off-screen
 * frame whose pixel shows which row is green, and a final tap must end the MIDlet.
 */
package evberio;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends HostTest {

   @Test
   public void job02UpAndDownMoveTheFocusAndATapOnExitEndsTheMidlet() throws Exception {
      waitFor(() -> current() instanceof MenuScreen);
      MenuScreen menu = (MenuScreen)current();
      // Key handling and painting run here so they do not race the emulator's own repaints.
      onEventThread(() -> {
         Image frame = Image.createImage(Screen.width, Screen.height);
         menu.keyPressed(-2);
         menu.paint(frame.getGraphics());
         assertEquals(0x00FF00, pixel(frame, 70, 210));
         menu.keyPressed(-1);
         menu.paint(frame.getGraphics());
         assertEquals(0x00FF00, pixel(frame, 70, 165));
         menu.pointerReleased(120, 215);
      });
      // Passes only once the bridge returns no context for the running instance.
      waitFor(() -> MIDletBridge.getMIDletContext(KrishTheCitySaver.instance) == null);
   }
}
