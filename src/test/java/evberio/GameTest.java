/*
 * Plays each job through the one MIDlet that the host started, stepping the game by painting
 * frames on the event thread and checking it through private fields read by reflection and pixels
 * sampled from the painted image. Jobs run in name order, so job01 sees the splash as the first
 * screen; later jobs share the same game canvas, the static score fields and the MAXscore store,
 * and each begins its own game with newGame or running.
 */
package evberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import unnamed.BonusItem;
import unnamed.Hurdle;

/**
 * The jobs, played through the running MIDlet as a player plays them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest extends HostTest {

   /**
    * Starts a new game. The host shows it again, and hides it first, in events of its own; the
    * empty step lets them pass.
    */
   private static RunnerCanvas newGame() throws Exception {
      RunnerCanvas game = play();
      onEventThread(() -> KrishTheCitySaver.instance.startGame());
      onEventThread(() -> {});
      return game;
   }

   /** Starts a new game and paints it through the ready banner into play. */
   private static RunnerCanvas running() throws Exception {
      RunnerCanvas game = newGame();
      // 37 frames: the 36 ready-banner frames that job03 checks, then the first played frame.
      onEventThread(() -> frames(game, 37));
      return game;
   }

   private static int tick(RunnerCanvas game) throws Exception {
      return (Integer)get(game, "tick");
   }

   private static int score() throws Exception {
      return (Integer)get(RunnerCanvas.class, "score");
   }

   private static boolean is(RunnerCanvas game, String flag) throws Exception {
      return (Boolean)get(game, flag);
   }

   private static int soundState(RunnerCanvas game) throws Exception {
      return ((Player)get(get(game, "soundPlayer"), "player")).getState();
   }

   /** Whether "SCORE: n" shows, in red below the top ad. */
   private static boolean scoreShown(Image frame) {
      for(int x = 80; x < 160; ++x) {
         for(int y = 35; y < 55; ++y) {
            int rgb = pixel(frame, x, y);
            // pixel masks off alpha, so rgb >> 16 is the red byte; the game-over banner colour
            // 0xC82828 has red 200 and fails the strict > 200.
            if(rgb >> 16 > 200 && (rgb >> 8 & 0xFF) < 80 && (rgb & 0xFF) < 80) {
               return true;
            }
         }
      }
      return false;
   }

   /** Puts the big hurdle on the runner and paints a frame. */
   private static void hitTheBigHurdle(RunnerCanvas game) throws Exception {
      Sprite hurdle = (Sprite)get(game, "hurdleSprite");
      // Ten pixels right of the runner and at y 220; whether this frame ends the game depends on
      // where the runner is, as job07 shows.
      hurdle.setPosition(((Sprite)get(game, "runner")).getX() + 10, 220);
      hurdle.setVisible(true);
      frames(game, 1);
   }

   private static String savedBest() throws Exception {
      // Opened without creating, so it throws when nothing was ever saved; record 1 is the only
      // record that Storage writes.
      RecordStore store = RecordStore.openRecordStore("MAXscore", false);
      String best = new String(store.getRecord(1));
      store.closeRecordStore();
      return best;
   }

   @Test
   public void job01StartShowsTheSplashThenTheMenu() throws Exception {
      // firstScreen is captured once, when the host starts, so this holds only because this job
      // runs first.
      assertTrue(firstScreen instanceof SplashScreen);
      waitFor(() -> current() instanceof MenuScreen);
   }

   @Test
   public void job02PlayShowsTheLoadingScreenThenTheGame() throws Exception {
      RunnerCanvas game = play();
      // ScreenNo reads 3 while the game canvas shows, and a fresh game starts in its ready phase.
      assertEquals(3, KrishTheCitySaver.ScreenNo);
      onEventThread(() -> assertTrue(is(game, "readyPhase")));
   }

   @Test
   public void job03TheReadyBannerShows36FramesThenTheRunnerRuns() throws Exception {
      RunnerCanvas game = play();
      onEventThread(() -> {
         // Restarting inside this step makes the counts below start from the first banner frame.
         KrishTheCitySaver.instance.startGame();
         Sprite runner = (Sprite)get(game, "runner");
         Object scenery = get(game, "scenery");
         assertFalse(scoreShown(frames(game, 36)));
         assertFalse(runner.isVisible());
         assertTrue(scoreShown(frames(game, 1)));
         assertTrue(runner.isVisible());
         Object offset = get(scenery, "offset");
         frames(game, 1);
         // The scenery offset moves once play starts, 6 px a frame on this canvas.
         assertNotEquals(offset, get(scenery, "offset"));
      });
      // The game's timer paints a frame every 50 ms.
      int tick = tick(game);
      Thread.sleep(1000);
      int ticks = tick(game) - tick;
      // 20 frames are due in a second; the range 6 to 25 allows for a timer that lags or bunches
      // its runs.
      assertTrue("frames in a second: " + ticks, ticks > 5 && ticks <= 25);
   }

   @Test
   public void job04Key5OrATapJumpsAndTheRunnerLandsAgain() throws Exception {
      RunnerCanvas game = running();
      onEventThread(() -> {
         Sprite runner = (Sprite)get(game, "runner");
         game.keyPressed(Canvas.KEY_NUM5);
         frames(game, 1);
         // The runner stands at y 180, so the first jump step lifts it 6 px to 174.
         assertEquals(174, runner.getY());
         int top = runner.getY();
         for(int i = 0; i < 20; ++i) {
            frames(game, 1);
            top = Math.min(top, runner.getY());
         }
         // Within 20 frames the jump peaks above y 90 and lands back on 180.
         assertTrue(top < 90);
         assertEquals(180, runner.getY());
         game.pointerReleased(120, 200);
         frames(game, 1);
         assertEquals(174, runner.getY());
      });
   }

   @Test
   public void job05AFruitSpawnsScrollsLeftAndScores20() throws Exception {
      RunnerCanvas game = running();
      onEventThread(() -> {
         Sprite fruit = (Sprite)get(game, "fruitSprite");
         Sprite runner = (Sprite)get(game, "runner");
         for(int i = 0; !fruit.isVisible(); ++i) {
            assertTrue(i < 60);
            frames(game, 1);
         }
         int x = fruit.getX();
         frames(game, 1);
         // The fruit moves 6 px left each frame, the same step as the scenery.
         assertEquals(x - 6, fruit.getX());
         fruit.setPosition(runner.getX(), runner.getY());
         frames(game, 1);
         // One caught fruit brings the score to 20; the fruit is then hidden and parked at x 240,
         // the right edge.
         assertEquals(20, score());
         assertFalse(fruit.isVisible());
         assertEquals(Screen.width, fruit.getX());
         // Fruit still spawns once the frame counter has wrapped.
         set(game, "frameCounter", 9997);
         for(int i = 0; !fruit.isVisible(); ++i) {
            assertTrue(i < 60);
            frames(game, 1);
         }
      });
   }

   @Test
   public void job06HittingALaneHurdleScoresAndShowsTheBonusWhereItWas() throws Exception {
      RunnerCanvas game = running();
      onEventThread(() -> {
         Hurdle[] hurdles = (Hurdle[])get(game, "hurdles");
         BonusItem bonus = (BonusItem)get(game, "bonusItem");
         Sprite runner = (Sprite)get(game, "runner");
         // Only hurdles[1] is left active, so only it can score in the next frame.
         for(Hurdle hurdle : hurdles) {
            hurdle.setActive(false);
         }
         bonus.setActive(false);
         hurdles[1].setActive(true);
         hurdles[1].setPosition(50, 200);
         frames(game, 1);
         // A lane hurdle gives 50; the hurdle is parked at x 240, and the bonus shows with its
         // reference pixel where the hurdle stood, (50, 200).
         assertEquals(50, score());
         assertFalse(hurdles[1].getSprite().isVisible());
         assertEquals(Screen.width, hurdles[1].getSprite().getX());
         assertTrue(bonus.getSprite().isVisible());
         assertEquals(50, bonus.getSprite().getRefPixelX());
         assertEquals(200, bonus.getSprite().getRefPixelY());
         // On a nonzero multiple of 50 the runner takes the bonus pose, up high, and cannot jump.
         assertEquals(90, runner.getY());
         game.keyPressed(Canvas.KEY_NUM5);
         // The jump key is ignored in that pose: no jump is requested.
         assertFalse(is(game, "jumpRequested"));
         frames(game, 25);
         assertFalse(bonus.isActive());
         assertFalse(bonus.getSprite().isVisible());
         // A fruit moves the score off the multiple, and the runner back down.
         Sprite fruit = (Sprite)get(game, "fruitSprite");
         fruit.setPosition(runner.getX(), runner.getY());
         fruit.setVisible(true);
         frames(game, 1);
         // 50 + 20 = 70 is no multiple of 50, so the runner drops back to 180.
         assertEquals(70, score());
         assertEquals(180, runner.getY());
      });
   }

   @Test
   public void job06LaneHurdlesComeInWavesOfThreeEvery350Frames() throws Exception {
      RunnerCanvas game = running();
      onEventThread(() -> {
         Hurdle[] hurdles = (Hurdle[])get(game, "hurdles");
         Sprite bigHurdle = (Sprite)get(game, "hurdleSprite");
         int visible = 0;
         while(tick(game) < 375) {
            // This check runs before frame 350 is painted: no lane hurdle shows yet, and by tick
            // 375 all three do.
            if(tick(game) == 350) {
               for(Hurdle hurdle : hurdles) {
                  assertFalse(hurdle.getSprite().isVisible());
               }
            }
            // The big hurdle is hidden before each frame, so it cannot end the game during the
            // wait.
            bigHurdle.setVisible(false);
            frames(game, 1);
         }
         for(Hurdle hurdle : hurdles) {
            visible += hurdle.getSprite().isVisible() ? 1 : 0;
         }
         assertEquals(3, visible);
      });
   }

   @Test
   public void job07TheBigHurdleEndsTheGameAndOnlyABetterScoreIsSaved() throws Exception {
      RunnerCanvas game = running();
      onEventThread(() -> {
         // Jump frame 4 passes over it.
         game.keyPressed(Canvas.KEY_NUM5);
         frames(game, 5);
         assertEquals(4, ((Sprite)get(game, "runner")).getFrame());
         hitTheBigHurdle(game);
         assertFalse(is(game, "gameOver"));
      });
      // The test keeps using game after each running call, relying on the restart reusing that
      // canvas.
      running();
      onEventThread(() -> {
         set(RunnerCanvas.class, "bestScore", 100);
         Storage.save("MAXscore", "100");
         set(RunnerCanvas.class, "score", 120);
         hitTheBigHurdle(game);
         assertTrue(is(game, "gameOver"));
         assertNotEquals(Player.STARTED, soundState(game));
         boolean banner = false;
         // Paints up to 70 frames until the result shows, noting whether the game-over banner
         // colour appears at (120, 170) on the way.
         for(int i = 0; i < 70 && !is(game, "showResult"); ++i) {
            banner |= pixel(frames(game, 1), 120, 170) == 0xC82828;
         }
         assertTrue(banner);
         assertTrue(is(game, "showResult"));
         assertFalse(RunnerCanvas.playing);
         assertEquals("120", savedBest());
      });
      running();
      onEventThread(() -> {
         set(RunnerCanvas.class, "score", 90);
         hitTheBigHurdle(game);
         frames(game, 70);
         assertTrue(is(game, "showResult"));
         assertEquals(120, get(RunnerCanvas.class, "bestScore"));
         assertEquals("120", savedBest());
      });
      // A best kept by an earlier run counts, so a lower score doesn't replace it.
      onEventThread(() -> Storage.save("MAXscore", "500"));
      running();
      onEventThread(() -> {
         set(RunnerCanvas.class, "score", 300);
         hitTheBigHurdle(game);
         frames(game, 70);
         assertTrue(is(game, "showResult"));
         // 300 would beat the in-memory best of 120, yet the stored 500 stays.
         assertEquals("500", savedBest());
      });
   }

   @Test
   public void job08PauseAndResumeByKeyAndTap() throws Exception {
      RunnerCanvas game = running();
      onEventThread(() -> {
         int tick = tick(game);
         // Key -6 pauses: painted frames then show the pause overlay colour at the centre and
         // leave tick unchanged.
         game.keyPressed(-6);
         assertEquals(0xE6C828, pixel(frames(game, 5), 120, 160));
         assertEquals(tick, tick(game));
         game.keyPressed(-6);
         frames(game, 1);
         // Pressed again, -6 resumes, and each frame advances tick by one.
         assertEquals(tick + 1, tick(game));
         // A tap at (10, 300) pauses too; key -5, or a tap at the centre, resumes.
         game.pointerReleased(10, 300);
         frames(game, 1);
         assertEquals(tick + 1, tick(game));
         game.keyPressed(-5);
         frames(game, 1);
         assertEquals(tick + 2, tick(game));
         game.pointerReleased(10, 300);
         game.pointerReleased(120, 160);
         frames(game, 1);
         assertEquals(tick + 3, tick(game));
      });
   }

   @Test
   public void job09SoundTogglesByKeyAndTapAndStopsOnPause() throws Exception {
      RunnerCanvas game = running();
      onEventThread(() -> {
         assertEquals(Player.STARTED, soundState(game));
         // Key STAR turns the tune off, key 117 turns it back on, and a tap at (220, 55) toggles
         // it.
         game.keyPressed(Canvas.KEY_STAR);
         frames(game, 3);
         assertNotEquals(Player.STARTED, soundState(game));
         game.keyPressed(117);
         assertEquals(Player.STARTED, soundState(game));
         game.pointerReleased(220, 55);
         assertNotEquals(Player.STARTED, soundState(game));
         game.pointerReleased(220, 55);
         assertEquals(Player.STARTED, soundState(game));
         game.keyPressed(-6);
         assertNotEquals(Player.STARTED, soundState(game));
      });
   }

   @Test
   public void job10TheAdsShowAndATapOnABandOpensItsAd() throws Exception {
      RunnerCanvas game = running();
      onEventThread(() -> {
         Image frame = frames(game, 1);
         // The blank ad banners paint white in the top and bottom bands.
         assertEquals(0xFFFFFF, pixel(frame, 120, 10));
         assertEquals(0xFFFFFF, pixel(frame, 120, 300));
         messages.clear();
         game.pointerReleased(120, 10);
         // Tapping an ad pauses the game; the host then shows the ad's URL as a message.
         assertTrue(is(game, "paused"));
      });
      waitFor(() -> messages.toString().contains(Config.topAdUrl));
      onEventThread(() -> game.pointerReleased(120, 300));
      waitFor(() -> messages.toString().contains(Config.bottomAdUrl));
   }

   @Test
   public void job10UpOrDownFocusesAnAdAndSelectOpensThatAd() throws Exception {
      RunnerCanvas game = running();
      onEventThread(() -> {
         game.keyPressed(-2);
         assertTrue(is(game, "paused"));
         // Down pauses and marks the bottom ad in green just above its 35-px band, at y 320 - 37 =
         // 283.
         assertEquals(0x00FF00, pixel(frames(game, 1), 120, Screen.height - 37));
         messages.clear();
         game.keyPressed(-5);
      });
      waitFor(() -> messages.toString().contains(Config.bottomAdUrl));
      running();
      onEventThread(() -> {
         game.keyPressed(-1);
         // From a new game, Up marks the top ad instead, with green at y 35, just below its band.
         assertEquals(0x00FF00, pixel(frames(game, 1), 120, 35));
         messages.clear();
         game.keyPressed(-5);
      });
      waitFor(() -> messages.toString().contains(Config.topAdUrl));
      // The focus wraps: Up from the top ad lands on the bottom one.
      onEventThread(() -> {
         game.keyPressed(-1);
         assertEquals(0x00FF00, pixel(frames(game, 1), 120, Screen.height - 37));
      });
   }

   @Test
   public void job12AnotherScreenSizeShowsTheOrientationMessageAndStopsPlay() throws Exception {
      RunnerCanvas game = running();
      onEventThread(() -> {
         int tick = tick(game);
         // Swapping width and height gives a size other than 240 x 320.
         game.sizeChanged(Screen.height, Screen.width);
         try {
            // The orientation message paints the dark 25,25,25 background, no frame advances the
            // tick, and -6 does not pause.
            assertEquals(0x191919, pixel(frames(game, 3), 5, 150));
            assertEquals(tick, tick(game));
            game.keyPressed(-6);
            assertFalse(is(game, "paused"));
         } finally {
            game.sizeChanged(Screen.width, Screen.height);
         }
         game.keyPressed(-5);
         frames(game, 1);
         assertEquals(tick + 1, tick(game));
      });
   }

   @Test
   public void job13ThePhonePausingAndResumingTheMidletRestoresItsScreen() throws Exception {
      RunnerCanvas game = running();
      MIDletAccess phone = MIDletBridge.getMIDletAccess(KrishTheCitySaver.instance);
      onEventThread(() -> {
         assertEquals(Player.STARTED, soundState(game));
         // The phone pauses the MIDlet and shows another screen, as a call would; the tune must
         // stop.
         phone.pauseApp();
         Display.getDisplay(KrishTheCitySaver.instance).setCurrent(new Form("Incoming call"));
      });
      waitFor(() -> soundState(game) != Player.STARTED);
      onEventThread(() -> phone.startApp());
      waitFor(() -> current() == game);
      onEventThread(() -> assertTrue(is(game, "readyPhase")));
      // Paused on the loading screen, it comes back to the loading screen.
      onEventThread(() -> {
         KrishTheCitySaver.instance.showLoading();
         phone.pauseApp();
         phone.startApp();
      });
      waitFor(() -> current() instanceof LoadingScreen);
      waitFor(() -> current() == game);
   }
}
