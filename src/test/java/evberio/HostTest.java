package evberio;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts the MIDlet in MicroEmulator's windowless host, once per test JVM, and drives it there.
 */
abstract class HostTest {

   /** What the host tells the user; a platform request shows here with its URL. */
   static final Queue<String> messages = new ConcurrentLinkedQueue<String>();
   static Displayable firstScreen;

   interface Step {
      void run() throws Exception;
   }

   @BeforeClass
   public static void startHost() throws Exception {
      // The host starts once per JVM. Later test classes reuse it and whatever state earlier tests
      // left.
      if(KrishTheCitySaver.instance == null) {
         // Registered before the host starts, so no message is missed.
         Message.addListener((level, title, text, throwable) -> messages.add(text));
         // The system loader gives the MIDlet the tests' own classes, so static fields read here
         // are the game's. The device is 240 by 320 to match Screen.
         Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "evberio.KrishTheCitySaver"});
         waitFor(() -> current() != null);
         firstScreen = current();
      }
   }

   static Displayable current() {
      return Display.getDisplay(KrishTheCitySaver.instance).getCurrent();
   }

   /** Waits up to five seconds for the condition to hold. */
   static void waitFor(Callable<Boolean> condition) throws Exception {
      // Polls every 20 ms and fails with "timed out" after 5 s.
      for(long end = System.currentTimeMillis() + 5000; !condition.call(); Thread.sleep(20)) {
         assertTrue("timed out", System.currentTimeMillis() < end);
      }
   }

   /** Runs the step on the host's event thread, so no frame of the game's timer falls inside it. */
   static void onEventThread(Step step) throws Exception {
      // Exceptions and errors are carried back, so a failed assert on the event thread fails the
      // calling test.
      final Exception[] failure = new Exception[1];
      final Error[] error = new Error[1];
      final CountDownLatch done = new CountDownLatch(1);
      Display.getDisplay(KrishTheCitySaver.instance).callSerially(() -> {
         try {
            step.run();
         } catch (Exception e) {
            failure[0] = e;
         } catch (Error e) {
            error[0] = e;
         }
         done.countDown();
      });
      // Fails if the event thread does not finish the step within ten seconds.
      assertTrue(done.await(10, TimeUnit.SECONDS));
      if(failure[0] != null) {
         throw failure[0];
      }
      if(error[0] != null) {
         throw error[0];
      }
   }

   /** Selects Play in the menu and waits through the loading screen for the game. */
   static RunnerCanvas play() throws Exception {
      // If the game already shows, it is returned as it is, in whatever state the last test left
      // it.
      if(!(current() instanceof RunnerCanvas)) {
         waitFor(() -> current() instanceof MenuScreen);
         onEventThread(() -> ((MenuScreen)current()).keyPressed(-5));
         waitFor(() -> current() instanceof LoadingScreen);
         waitFor(() -> current() instanceof RunnerCanvas);
      }
      return (RunnerCanvas)current();
   }

   /** Paints count frames of the canvas, each a game step, and returns the last. */
   static Image frames(RunnerCanvas game, int count) {
      // paint runs on a fresh off-screen image, not the host's display, so each call is exactly
      // one game step.
      Image image = Image.createImage(Screen.width, Screen.height);
      for(int i = 0; i < count; ++i) {
         game.paint(image.getGraphics());
      }
      return image;
   }

   static int pixel(Image image, int x, int y) {
      int[] rgb = new int[1];
      image.getRGB(rgb, 0, 1, x, y, 1, 1);
      // Alpha is masked off, so colours compare as 0xRRGGBB.
      return rgb[0] & 0xFFFFFF;
   }

   /** Reads a field of the target, or a static field when the target is a class. */
   static Object get(Object target, String name) throws Exception {
      return field(target, name).get(target);
   }

   static void set(Object target, String name, Object value) throws Exception {
      field(target, name).set(target, value);
   }

   private static Field field(Object target, String name) throws Exception {
      // getDeclaredField finds only fields declared on that exact class, not inherited ones.
      Field field = (target instanceof Class ? (Class<?>)target : target.getClass()).getDeclaredField(name);
      field.setAccessible(true);
      return field;
   }
}
