/*
 * Wraps one looping MIDI player built from a bundled resource; play and stop check its state, so a
 * repeated call changes nothing.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The looping background tune, one MMAPI player made once.
 */
public class SoundPlayer {

   private Player player;

   public SoundPlayer() {
      try {
         this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/res/sound/tune.mid"), "audio/midi");
         // A loop count of -1 repeats the tune without end.
         this.player.setLoopCount(-1);
      } catch (Exception e) {
         System.out.println("Exception SoundPlayer " + e);
      }
   }

   /**
    * Starts the tune unless it is already playing.
    */
   public void play(int tune) {
      try {
         if(this.player.getState() != Player.STARTED) {
            this.player.start();
         }
      } catch (Exception e) {
         System.out.println("Exception play--SoundPlayer " + e);
      }
   }

   public void stop(int tune) {
      try {
         if(this.player.getState() == Player.STARTED) {
            this.player.stop();
         }
      } catch (Exception e) {
         System.out.println("Exception stop--SoundPlayer " + e);
      }
   }
}
