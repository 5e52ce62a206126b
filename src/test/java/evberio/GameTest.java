package evberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.BonusItem;
import unnamed.Hurdle;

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

   /** Starts a new game and paints it through the ready banner into play. */
   private static RunnerCanvas running() throws Exception {
      RunnerCanvas game = play();
      onEventThread(() -> {
         KrishTheCitySaver.Jigsaw.startGame();
         frames(game, 37);
      });
      return game;
   }

   @Test
   public void job06HittingALaneHurdleScoresAndShowsTheBonusWhereItWas() throws Exception {
      RunnerCanvas game = running();
      onEventThread(() -> {
         Hurdle[] hurdles = (Hurdle[])get(game, "hurdles");
         BonusItem bonus = (BonusItem)get(game, "bonusItem");
         Sprite runner = (Sprite)get(game, "runner");
         for(Hurdle hurdle : hurdles) {
            hurdle.setActive(false);
         }
         bonus.setActive(false);
         hurdles[1].setActive(true);
         hurdles[1].setPosition(50, 200);
         frames(game, 1);
         assertEquals(50, get(RunnerCanvas.class, "score"));
         assertFalse(hurdles[1].getSprite().isVisible());
         assertEquals(Screen.width, hurdles[1].getSprite().getX());
         assertTrue(bonus.getSprite().isVisible());
         assertEquals(50, bonus.getSprite().getRefPixelX());
         assertEquals(200, bonus.getSprite().getRefPixelY());
         // On a nonzero multiple of 50 the runner takes the bonus pose, up high, and cannot jump.
         assertEquals(90, runner.getY());
         game.keyPressed(53);
         assertFalse((Boolean)get(game, "jumpRequested"));
         frames(game, 25);
         assertFalse(bonus.isActive());
         assertFalse(bonus.getSprite().isVisible());
         // A fruit moves the score off the multiple, and the runner back down.
         Sprite fruit = (Sprite)get(game, "fruitSprite");
         fruit.setPosition(runner.getX(), runner.getY());
         fruit.setVisible(true);
         frames(game, 1);
         assertEquals(70, get(RunnerCanvas.class, "score"));
         assertEquals(180, runner.getY());
      });
   }

   @Test
   public void job10UpOrDownFocusesAnAdAndSelectOpensThatAd() throws Exception {
      RunnerCanvas game = running();
      onEventThread(() -> {
         game.keyPressed(-2);
         assertTrue((Boolean)get(game, "paused"));
         assertEquals(0x00FF00, pixel(frames(game, 1), 120, Screen.height - 37));
         messages.clear();
         game.keyPressed(-5);
      });
      waitFor(() -> messages.toString().contains(Config.bottomAdUrl));
      running();
      onEventThread(() -> {
         game.keyPressed(-1);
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
}
