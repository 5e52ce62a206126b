package evberio;

import java.util.TimerTask;

/**
 * The game clock: each run repaints the canvas, and painting is the game step.
 */
final class TickTask extends TimerTask {

   private RunnerCanvas canvas;

   TickTask(RunnerCanvas canvas) {
      this.canvas = canvas;
   }

   public final void run() {
      // repaint only queues a paint, and the game step happens when that paint runs.
      this.canvas.repaint();
   }
}
