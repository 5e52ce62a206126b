/*
 * Runs a side-scrolling runner game on a full-screen MIDP canvas, where paint both draws each
 * frame and, while play is active, advances the whole simulation: scrolling, jumps, spawning,
 * movement, collisions and scoring. The constructor builds the scenery, three small hurdles and
 * the bonus item, then loads images, builds sprites from them and calls reset, in that order,
 * because reset positions sprites that only exist after createSprites. Key and pointer handlers
 * only change flags such as paused, jumpRequested, menuIndex and the static playing, which the
 * next paint acts on. A java.util.Timer runs TickTask every 50 ms after a 100 ms delay. The static
 * state, playing and score fields are shared with other classes, and state chooses between drawing
 * the game and delegating to MenuScreen.
 */
package evberio;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BonusItem;
import unnamed.Hurdle;
import unnamed.Scenery;
import unnamed.SoundPlayer;

/**
 * Game screen whose frame counter, tick counter and pose flags are advanced from inside paint, so
 * the rate of the game follows the rate of repaints.
 */
public final class RunnerCanvas extends Canvas {

   private Timer timer;
   /**
    * Focus index of the game itself; focus 0 is the top ad and maxLevel + 1 is the bottom ad.
    */
   private int maxLevel = 1;
   public int screenHeight = Screen.height;
   public int screenWidth = Screen.width;
   /**
    * Vertical inset for the score text and both ad images, set to 35 or 50 by the constructor from
    * the screen height.
    */
   private static int margin = 0;
   private int menuIndex = 1;
   private int minIndex;
   private int maxIndex;
   /**
    * Both true, so focus can wrap onto the ad slots: minIndex becomes 0 and maxIndex becomes
    * maxLevel + 1, which is 2.
    */
   private static boolean[] indexWrap = {true, true};
   private boolean sizeOk = true;
   /**
    * Gate for the simulation step in paint; it is also cleared by pausing, by a size mismatch and
    * at game over.
    */
   public static boolean playing = true;
   public static int stateGame = 1;
   private static int stateOptions = 2;
   public static int stateSub = 3;
   /**
    * paint draws the game for stateGame and hands the whole screen to the menu for stateSub.
    */
   public static int state = stateGame;
   private KrishTheCitySaver midlet;
   private Scenery scenery;
   private SoundPlayer soundPlayer;
   private BonusItem bonusItem;
   private int laneCount;
   private Hurdle[] hurdles;
   private int hurdleY;
   /**
    * spawnTimer, nextHurdle and spawning drive updateHurdles' waves, in which the three small
    * hurdles are released one at a time.
    */
   private int spawnTimer;
   private int nextHurdle;
   private boolean spawning;
   private MenuScreen menu;
   /**
    * Shared counter for the ready countdown, the fruit and big-hurdle spawn timing and the
    * game-over delay.
    */
   private int frameCounter;
   private Random random;
   private Random obstacleRandom;
   /**
    * jumpRequested, bonusPose and grounded pick which runner animation branch paint runs and which
    * pose reset applies.
    */
   private boolean jumpRequested;
   private boolean bonusPose;
   private boolean grounded;
   private int topBarHeight;
   /**
    * score is static and is zeroed by reset; bestScore is reloaded from Storage under "MAXscore"
    * on each reset.
    */
   private static int score;
   private static int bestScore = 0;
   private Sprite soundIcon;
   private Sprite pauseIcon;
   private Sprite readyText;
   private Sprite hurdleSprite;
   private Sprite fruitSprite;
   private Sprite runner;
   private Image hurdleImage;
   private Image fruitImage;
   private Image soundImage;
   private Image runnerImage;
   /**
    * Counter owned by updateHurdles; it wraps to 0 after 10000.
    */
   private int tick;
   private int fruitY;
   private int hurdleBaseY;
   private boolean gameOver;
   private boolean paused;
   private boolean readyPhase;
   private boolean showResult;
   private Image readyImage;
   private Image pauseImage;
   private Image gameOverImage;
   private Image exitImage;
   private Font scoreFont;


   /**
    * The order matters: the hurdles array must exist before the Hurdle objects are created,
    * loadImages must run before createSprites, which cuts frames from those images, and reset must
    * run last because it positions the new sprites.
    */
   RunnerCanvas(KrishTheCitySaver midlet) {
      this.laneCount = 3;
      this.hurdles = new Hurdle[this.laneCount];
      this.setFullScreenMode(true);
      this.midlet = midlet;
      // For example, a 320-pixel-high screen gets a margin of 35 and a 480-pixel-high one gets 50.
      if(this.screenHeight <= 320) {
         margin = 35;
      } else {
         margin = 50;
      }

      if(this.screenHeight <= 240) {
         this.scoreFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
      } else {
         this.scoreFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
      }

      this.menu = new MenuScreen(this.midlet);
      this.scenery = new Scenery(this);

      for(int i = 0; i < this.laneCount; ++i) {
         this.hurdles[i] = new Hurdle(this);
      }

      this.bonusItem = new BonusItem(this);
      this.soundPlayer = new SoundPlayer();
      // With both indexWrap entries true this gives minIndex 0 and maxIndex 2.
      if(indexWrap[0]) {
         this.minIndex = 0;
      } else {
         this.minIndex = 1;
      }

      if(indexWrap[1]) {
         this.maxIndex = this.maxLevel + 1;
      } else {
         this.maxIndex = this.maxLevel;
      }

      this.loadImages();
      this.createSprites();
      this.reset();
      // timer is always null here in a new instance, so each canvas schedules one TickTask.
      if(this.timer == null) {
         this.timer = new Timer();
         this.timer.schedule(new TickTask(this), 100L, 50L);
      }

   }

   /**
    * Restores start-of-round state with readyPhase true and playing false, so nothing moves until
    * paint's ready countdown ends. Positions are scaled from a 240x320 layout; on 480x640 the
    * runner starts at (32, 360) instead of (16, 180).
    */
   public final void reset() {
      this.menuIndex = 1;
      this.readyPhase = true;
      playing = false;
      this.paused = false;
      this.showResult = false;
      this.gameOver = false;
      this.jumpRequested = false;
      this.bonusPose = false;
      this.grounded = false;
      score = 0;
      // The stored text must parse as an integer, or parseInt throws.
      bestScore = Integer.parseInt(Storage.load("MAXscore", "0"));
      this.topBarHeight = Config.topAdImage.getHeight();
      this.random = new Random();
      this.obstacleRandom = new Random();
      this.scenery.reset();
      this.frameCounter = 0;
      // Frame 1 of the pause button marks the running state, as togglePause reads it.
      Sprites.pauseButton.setPosition(0, this.screenHeight - Sprites.pauseButtonImage.getHeight());
      Sprites.pauseButton.setFrame(1);
      this.readyText.setPosition(this.screenWidth / 2 - this.readyText.getWidth() / 2, 30 * this.screenHeight / 320);
      this.pauseIcon.setPosition(this.screenWidth / 2 - this.pauseIcon.getWidth() / 2, this.screenHeight / 2 - this.pauseIcon.getHeight() / 2);
      this.tick = 0;
      // Right-aligns the sound icon at 238/240 of the width, just below the top ad; frame 0 means
      // sound on and frame 1 means muted.
      this.soundIcon.setPosition(238 * this.screenWidth / 240 - this.soundIcon.getWidth(), Config.topAdImage.getHeight() + this.screenHeight / 25);
      this.soundIcon.setFrame(0);
      this.runner.setPosition(16 * this.screenWidth / 240, 180 * this.screenHeight / 320);
      this.runner.setFrame(0);
      this.runner.setVisible(false);
      // On a 320-pixel-high screen the big hurdle sits at y 220 and the fruit at y 150; both wait
      // off screen at x = screenWidth while hidden.
      this.hurdleBaseY = 220 * this.screenHeight / 320;
      this.hurdleSprite.setPosition(this.screenWidth, this.hurdleBaseY);
      this.hurdleSprite.setFrame(0);
      this.hurdleSprite.setVisible(false);
      this.fruitY = 150 * this.screenHeight / 320;
      this.fruitSprite.setPosition(this.screenWidth, this.fruitY);
      this.fruitSprite.setFrame(0);
      this.fruitSprite.setVisible(false);

      for(int i = 0; i < this.laneCount; ++i) {
         this.hurdles[i].getSprite().setVisible(false);
      }

      this.bonusItem.getSprite().setVisible(false);
   }

   /**
    * Any size other than the one captured in Screen, such as a rotated screen, clears sizeOk;
    * paint then shows a notice and the key and pointer-release handlers ignore input until the
    * size matches again.
    */
   protected final void sizeChanged(int width, int height) {
      if(width == Screen.width && height == Screen.height) {
         this.sizeOk = true;
      } else {
         this.sizeOk = false;
      }

   }

   /**
    * Layers are drawn back to front, and during play the simulation step runs after the sprites
    * are drawn, so its changes appear on the next paint. The ready countdown, the game-over delay
    * and the result screen are all timed here.
    */
   protected final void paint(Graphics graphics) {
      if(!this.sizeOk) {
         playing = false;
         int width = this.getWidth();
         int height = this.getHeight();
         graphics.setColor(25, 25, 25);
         graphics.fillRect(0, 0, width, height);
         graphics.setColor(255, 255, 255);
         // Anchor 17 is HCENTER | TOP, centring each line on the given x.
         graphics.drawString("screen orientation change", width / 2, 55, 17);
         graphics.drawString("is not supported", width / 2, 75, 17);
         graphics.drawString("Please switch back to", width / 2, 95, 17);
         graphics.drawString("previous screen orientation", width / 2, 115, 17);
      } else {
         graphics.setColor(25, 25, 25);
         graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         graphics.setColor(255, 255, 255);
         if(state == stateGame) {
            this.scenery.paint(graphics);
            this.fruitSprite.paint(graphics);
            this.hurdleSprite.paint(graphics);
            this.runner.paint(graphics);
            this.soundIcon.paint(graphics);

            for(int i = 0; i < this.laneCount; ++i) {
               this.hurdles[i].paint(graphics);
            }

            if(this.bonusItem.getSprite().isVisible()) {
               this.bonusItem.paint(graphics);
            }

            // While paused, the music is stopped again on every frame.
            if(this.paused) {
               this.soundPlayer.stop(1);
               this.pauseIcon.paint(graphics);
            }

            // frameCounter rises by one per ready frame, so the 37th painted ready frame sees 36,
            // ends the ready phase, shows the runner and starts play; the counter then leaves this
            // block at 1.
            if(this.readyPhase) {
               this.readyText.paint(graphics);
               if(this.frameCounter > 35) {
                  this.readyPhase = false;
                  playing = true;
                  this.runner.setVisible(true);
                  this.frameCounter = 0;
               }

               ++this.frameCounter;
            }

            if(!this.readyPhase) {
               graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
               graphics.setColor(255, 0, 0);
               graphics.drawString("SCORE: " + score, this.screenWidth / 2, margin, 17);
            }

            // One simulation step per painted frame, and only while none of the blocking flags are
            // set.
            if(playing && !this.gameOver && !this.paused && !this.readyPhase && !this.showResult) {
               // While the sound icon shows frame 0, play is requested on every frame.
               if(this.soundIcon.getFrame() == 0) {
                  this.soundPlayer.play(1);
               }

               this.scenery.scroll();
               // runner animation: frames 0-3 running, 5-6 in the score bonus pose, 4 while jumping
               if(this.grounded && !this.bonusPose && !this.jumpRequested) {
                  // Running frames 0 to 2 step forward on every second frame, and frame 3 snaps
                  // back to 0.
                  if(this.runner.getFrame() >= 0 && this.runner.getFrame() < 3) {
                     if(this.frameCounter % 2 == 0) {
                        this.runner.nextFrame();
                     }
                  } else if(this.runner.getFrame() == 3) {
                     this.runner.setFrame(0);
                  }
               } else if(this.bonusPose && !this.grounded) {
                  // Frames 5 and 6 alternate on each frame while the bonus pose is held.
                  if(this.runner.getFrame() == 5) {
                     this.runner.nextFrame();
                  } else if(this.runner.getFrame() == 6) {
                     this.runner.prevFrame();
                  }
               } else if(this.jumpRequested) {
                  // On a 320-pixel-high screen the runner rises 6 pixels per frame from y 180;
                  // frame 4 appears once y reaches 156, and after 16 rises y is 84, below 90, so
                  // the next frame snaps it back to the ground and ends the jump. There is no
                  // descent animation.
                  if(this.runner.getY() <= 160 * this.screenHeight / 320) {
                     this.runner.setFrame(4);
                  }

                  if(this.runner.getY() >= 90 * this.screenHeight / 320) {
                     this.runner.move(0, -this.screenHeight / 50);
                  } else {
                     this.runner.setPosition(16 * this.screenWidth / 240, 180 * this.screenHeight / 320);
                     this.jumpRequested = false;
                  }
               }

               // During play frameCounter is advanced three times per frame (here, after collisions
               // and after the big hurdle) and wraps to 0 after 9998: 9999 values, a multiple of
               // three, so the %150 and %120 spawn checks keep seeing multiples of 3.
               if(this.frameCounter >= 9998) {
                  this.frameCounter = 0;
               } else {
                  ++this.frameCounter;
               }

               // Landing is detected from frame 0 alone, so any path that sets frame 0 outside the
               // bonus pose marks the runner grounded.
               if(this.runner.getFrame() == 0 && !this.bonusPose) {
                  this.grounded = true;
               }

               this.checkCollisions();
               if(this.frameCounter >= 9998) {
                  this.frameCounter = 0;
               } else {
                  ++this.frameCounter;
               }

               // Because frameCounter advances by 3 per frame, this value is checked once every 50
               // frames; a hidden fruit then reappears with one of its 4 frames chosen at random.
               if(this.frameCounter % 150 == 0 && !this.fruitSprite.isVisible()) {
                  this.fruitSprite.setFrame(this.random.nextInt(4));
                  this.fruitSprite.setVisible(true);
               }

               if(this.fruitSprite.isVisible()) {
                  // The fruit moves screenWidth/40 per frame, 6 pixels on a 240-wide screen, and
                  // returns to its start point once fully past the left edge.
                  this.fruitSprite.move(-this.screenWidth / 40, 0);
                  if(this.fruitSprite.getX() + this.fruitSprite.getWidth() <= 0) {
                     this.fruitSprite.setVisible(false);
                     this.fruitSprite.setPosition(this.screenWidth, this.fruitY);
                  }
               }

               this.updateHurdles();
               // A non-zero score that is a multiple of 50 lifts the runner into the bonus pose at
               // x = screenWidth/6, y = 90/320 of the height, and cancels any jump. The pose lasts
               // until the score changes: at 50, a fruit brings it to 70, and the next branch puts
               // the runner back on the ground.
               if(score % 50 == 0 && !this.bonusPose && this.grounded && score != 0) {
                  this.bonusPose = true;
                  this.jumpRequested = false;
                  this.grounded = false;
                  this.runner.setFrame(5);
                  this.runner.setPosition(this.screenWidth / 6, 90 * this.screenHeight / 320);
               } else if(!this.grounded && score % 50 != 0 && !this.jumpRequested) {
                  this.grounded = true;
                  this.bonusPose = false;
                  this.runner.setFrame(0);
                  this.runner.setPosition(16 * this.screenWidth / 240, 180 * this.screenHeight / 320);
               } else if(this.runner.getFrame() == 4 && !this.jumpRequested) {
                  this.grounded = true;
                  this.bonusPose = false;
                  this.runner.setFrame(0);
                  this.runner.setPosition(16 * this.screenWidth / 240, 180 * this.screenHeight / 320);
               }

               // Hidden fruit and hidden big hurdles both sit at x = screenWidth, so the gap test
               // passes only while a fruit has travelled at least 70/240 of the width. On a
               // 240-wide screen that takes 12 fruit moves of 6 pixels. The 120 check comes up
               // once every 40 frames.
               if(this.frameCounter % 120 == 0 && Math.abs(this.fruitSprite.getX() - this.hurdleSprite.getX()) >= 70 * this.screenWidth / 240 && !this.hurdleSprite.isVisible()) {
                  this.hurdleSprite.setFrame(this.obstacleRandom.nextInt(3));
                  this.hurdleSprite.setVisible(true);
               }

               if(this.hurdleSprite.isVisible()) {
                  this.hurdleSprite.move(-this.screenWidth / 40, 0);
                  if(this.hurdleSprite.getX() + this.hurdleSprite.getWidth() <= 0) {
                     this.hurdleSprite.setVisible(false);
                     this.hurdleSprite.setPosition(this.screenWidth, this.hurdleBaseY);
                  }
               }

               if(this.frameCounter >= 9998) {
                  this.frameCounter = 0;
               } else {
                  ++this.frameCounter;
               }

               // Keeps the pause button on its running frame on each played frame.
               Sprites.pauseButton.setFrame(1);
            }

            // When frameCounter reaches a multiple of 60, a new best score is saved first; the
            // counter does not move on that frame, so on the next frame score equals bestScore and
            // play moves on. The game-over image is drawn only on frames whose counter is not a
            // multiple of 60.
            if(this.gameOver) {
               this.soundPlayer.stop(1);
               if(this.frameCounter % 60 == 0) {
                  if(score > bestScore) {
                     bestScore = score;
                     Storage.save("MAXscore", "" + bestScore);
                  } else if(MenuScreen.nextScreen != null) {
                     playing = false;
                     state = stateSub;
                  } else {
                     // gameOver stays true, so from here each frame sees 0, a multiple of 60, and
                     // takes this branch again, which holds the result screen.
                     this.frameCounter = 0;
                     playing = false;
                     this.showResult = true;
                  }
               } else {
                  graphics.drawImage(this.gameOverImage, this.screenWidth / 2 - this.gameOverImage.getWidth() / 2, this.screenHeight / 2 - this.gameOverImage.getHeight() / 2, 0);
                  ++this.frameCounter;
               }
            }

            // Repaints the scenery over the game, then the full-screen exit image, with the best
            // score above the current score at 162/240 of the width.
            if(this.showResult) {
               this.soundPlayer.stop(1);
               graphics.setColor(255, 0, 0);
               this.scenery.paint(graphics);
               graphics.drawImage(this.exitImage, 0, 0, 0);
               graphics.setFont(this.scoreFont);
               graphics.drawString("" + bestScore, 162 * this.screenWidth / 240, 116 * this.screenHeight / 320, 17);
               graphics.drawString("" + score, 162 * this.screenWidth / 240, 170 * this.screenHeight / 320, 17);
            }

            // Ads and the exit button are drawn last, so they sit on top in all game views; the
            // pause button is left off the result screen.
            this.drawAds(graphics);
            graphics.drawImage(Sprites.exitButtonImage, this.screenWidth - Sprites.exitButtonImage.getWidth(), this.screenHeight - Sprites.exitButtonImage.getHeight(), 20);
            if(!this.showResult) {
               Sprites.pauseButton.paint(graphics);
            }
         } else if(state == stateSub) {
            this.menu.paint(graphics);
            // The menu owns the whole screen here, so no ads or buttons are drawn over it.
            return;
         }

      }
   }

   /**
    * Since tick starts at 0, a wave starts on the first played frame and then every 350 ticks at y
    * 130/320 of the height. A hurdle is released every screenHeight/40 spawnTimer steps, which is
    * 8 frames on a 320-pixel-high screen. A slot whose sprite is still visible holds the wave
    * until it clears.
    */
   private void updateHurdles() {
      if(this.tick % 350 == 0) {
         this.spawning = true;
         this.hurdleY = 130 * this.screenHeight / 320;
      }

      int i;
      if(this.spawning) {
         if(this.spawnTimer % (this.screenHeight / 40) == 0) {
            // The index is reset before the placement test, so on this step slot 0 is placed again
            // if its sprite is hidden, and the next wave then starts at index 1.
            if(this.nextHurdle >= this.laneCount) {
               this.nextHurdle = 0;
               this.spawnTimer = 0;
               this.spawning = false;
            }

            if(!this.hurdles[this.nextHurdle].getSprite().isVisible()) {
               this.hurdles[this.nextHurdle].setActive(true);
               this.hurdles[this.nextHurdle].setPosition(this.screenWidth, this.hurdleY);
               ++this.nextHurdle;
            }
         }

         ++this.spawnTimer;
      }

      for(i = 0; i < this.laneCount; ++i) {
         if(this.hurdles[i].getSprite().isVisible()) {
            if(this.hurdles[i].getSprite().getX() > 0) {
               // Small hurdles move at screenWidth/60 per frame, 4 pixels on a 240-wide screen,
               // which is slower than the fruit and the big hurdle.
               this.hurdles[i].move(-this.screenWidth / 60, 0);
            } else {
               this.hurdles[i].setActive(false);
            }
         }
      }

      if(this.tick % 2 == 0) {
         for(i = 0; i < this.laneCount; ++i) {
            if(this.hurdles[i].getSprite().isVisible()) {
               this.hurdles[i].animate();
            }
         }
      }

      // The bonus item animates on every fifth tick while active.
      if(this.tick % 5 == 0 && this.bonusItem.isActive()) {
         this.bonusItem.animate();
      }

      if(this.tick >= 10000) {
         this.tick = 0;
      } else {
         ++this.tick;
      }

   }

   private void checkCollisions() {
      // Collisions compare frame bounds: MicroEmulator's pixel-level test reads any frame but the
      // first outside its sheet and throws.
      // A fruit is worth 20; it is hidden and sent back to the right edge so it can spawn again.
      if(this.fruitSprite.isVisible() && this.fruitSprite.collidesWith(this.runner, false)) {
         this.fruitSprite.setVisible(false);
         this.fruitSprite.setPosition(this.screenWidth, this.fruitY);
         score += 20;
      }

      // The big hurdle ends the game only once it is left of 98/240 of the width, and only while
      // the runner is not on jump frame 4.
      if(this.hurdleSprite.isVisible() && this.hurdleSprite.getX() < 98 * this.screenWidth / 240 && this.runner.getFrame() != 4 && this.hurdleSprite.collidesWith(this.runner, false)) {
         this.hurdleSprite.setVisible(false);
         this.gameOver = true;
         this.hurdleSprite.setPosition(this.screenWidth, this.hurdleBaseY);
      }

      // The hurdle's position is read before it is hidden and moved, so a new bonus item is placed
      // at that spot. Each hit scores 50 whether or not a bonus item is already active.
      for(int i = 0; i < this.laneCount; ++i) {
         if(this.hurdles[i].getSprite().isVisible() && this.hurdles[i].getSprite().collidesWith(this.runner, false)) {
            int x = this.hurdles[i].getSprite().getX();
            int y = this.hurdles[i].getSprite().getY();
            this.hurdles[i].getSprite().setVisible(false);
            this.hurdles[i].getSprite().setPosition(this.screenWidth, this.hurdleY);
            if(!this.bonusItem.isActive()) {
               this.bonusItem.setActive(true);
               this.bonusItem.getSprite().setVisible(true);
               // The reference pixel is set to the bonus sprite's centre, so that centre lands on
               // the hurdle's old top-left corner.
               this.bonusItem.getSprite().defineReferencePixel(this.bonusItem.getSprite().getWidth() / 2, this.bonusItem.getSprite().getHeight() / 2);
               this.bonusItem.getSprite().setRefPixelPosition(x, y);
            }

            score += 50;
         }
      }

   }

   /**
    * Each sheet's width is computed as the frame count times a whole per-frame width, so for the
    * requested size it is an exact multiple of the frame count, as createSprites' division needs.
    * The fruit sheet on 240x320 is 4 x 45 = 180 by 30. An IOException leaves the failing image and
    * every later one in this try unset.
    */
   private void loadImages() {
      try {
         this.exitImage = Sprites.scale(Image.createImage("/res/items/score/exit.png"), this.screenWidth, this.screenHeight);
         this.gameOverImage = Sprites.scale(Image.createImage("/res/items/score/gameover.png"), (int)(this.screenWidth * 0.625D), (int)(this.screenHeight * 0.13125D));
         this.pauseImage = Sprites.scale(Image.createImage("/res/items/score/pause.png"), (int)(this.screenWidth * 0.65D), (int)(this.screenHeight * 0.109375D));
         this.readyImage = Sprites.scale(Image.createImage("/res/items/score/ready.png"), this.screenWidth, this.screenHeight);
         this.soundImage = Sprites.scale(Image.createImage("/res/items/score/sound.png"), 2 * (int)(this.screenWidth * 0.10833333333333334D), (int)(this.screenHeight * 0.078125D));
         this.hurdleImage = Sprites.scale(Image.createImage("/res/items/object/hurdles.png"), 3 * (int)(this.screenWidth * 0.16666666666666663D), (int)(this.screenHeight * 0.125D));
         this.fruitImage = Sprites.scale(Image.createImage("/res/items/object/fruit.png"), 4 * (int)(this.screenWidth * 0.1875D), (int)(this.screenHeight * 0.09375D));
         this.runnerImage = Sprites.scale(Image.createImage("/res/items/player/runner.png"), 7 * (int)(this.screenWidth * 0.3416666666666666D), (int)(this.screenHeight * 0.25D));
      } catch (IOException e) {
         System.out.println("Exception loadImage--MyGameCanvas " + e);
      }

      // The menu, scenery, hurdles and bonus item load or size their own images after the canvas
      // images.
      this.menu.setSize(this.screenWidth, this.screenHeight);
      this.scenery.loadImages();

      for(int i = 0; i < this.laneCount; ++i) {
         this.hurdles[i].loadImages();
      }

      this.bonusItem.loadImages();
   }

   /**
    * Frame counts are 7 for the runner, 3 for the big hurdle, 4 for the fruit and 2 each for the
    * sound icon and pause button; the pause button is stored as a static in Sprites.
    */
   private void createSprites() {
      this.runner = new Sprite(this.runnerImage, this.runnerImage.getWidth() / 7, this.runnerImage.getHeight());
      this.hurdleSprite = new Sprite(this.hurdleImage, this.hurdleImage.getWidth() / 3, this.hurdleImage.getHeight());
      this.fruitSprite = new Sprite(this.fruitImage, this.fruitImage.getWidth() / 4, this.fruitImage.getHeight());

      for(int i = 0; i < this.laneCount; ++i) {
         this.hurdles[i].createSprite();
      }

      this.bonusItem.createSprite();
      this.pauseIcon = new Sprite(this.pauseImage);
      this.readyText = new Sprite(this.readyImage);
      this.soundIcon = new Sprite(this.soundImage, this.soundImage.getWidth() / 2, this.soundImage.getHeight());
      Sprites.pauseButton = new Sprite(Sprites.pauseButtonImage, Sprites.pauseButtonImage.getWidth() / 2, Sprites.pauseButtonImage.getHeight());
   }

   /**
    * Outside the game state, every key goes to the menu; in the game, each handled key only
    * changes flags, and a repaint follows every key while the size is valid.
    */
   protected final void keyPressed(int keyCode) {
      if(this.sizeOk) {
         if(state != stateGame) {
            this.menu.keyPressed(keyCode);
         } else {
            switch(keyCode) {
            case -7:
               this.midlet.exit();
               this.stopSound();
               break;
            case -6:
               this.togglePause();
               break;
            case -5:
               // Select on an ad focus opens that ad's link; otherwise it resumes play and
               // reapplies the sound setting.
               if(this.menuIndex == 0) {
                  this.openAd(Config.topAdUrl);
               } else if(this.menuIndex == this.maxLevel + 1) {
                  this.openAd(Config.bottomAdUrl);
               } else {
                  if(this.paused) {
                     this.paused = false;
                  }

                  this.menuIndex = 1;
                  playing = true;
                  if(this.soundIcon.getFrame() == 1) {
                     this.soundPlayer.stop(1);
                  } else {
                     this.soundPlayer.play(1);
                  }
               }
               break;
            // The -2 and -1 codes move focus down and up with wrap-around and pause the game. From
            // focus 1, -2 gives 2, the bottom ad, and a second press gives 3, which wraps to 0,
            // the top ad. playing is set from the value before wrapping.
            case -2:
               if(!this.paused) {
                  this.paused = true;
               }

               ++this.menuIndex;
               if(this.menuIndex != this.maxLevel) {
                  playing = false;
               }

               if(this.menuIndex == this.maxLevel) {
                  playing = true;
               }

               if(this.menuIndex > this.maxIndex) {
                  this.menuIndex = this.minIndex;
               }

               if(this.menuIndex == 1 && !this.paused && !this.readyPhase) {
                  this.paused = true;
               }
               break;
            case -1:
               if(!this.paused) {
                  this.paused = true;
               }

               --this.menuIndex;
               if(this.menuIndex != this.maxLevel) {
                  playing = false;
               }

               if(this.menuIndex == this.maxLevel) {
                  playing = true;
               }

               if(this.menuIndex < this.minIndex) {
                  this.menuIndex = this.maxIndex;
               }

               if(this.menuIndex == 1 && !this.paused) {
                  this.paused = true;
               }
               break;
            // 117 is the character 'u'.
            case KEY_STAR:
            case 117:
               this.toggleSound();
               break;
            // 103 is the character 'g'.
            case KEY_NUM5:
            case 103:
               if(!this.bonusPose) {
                  this.jumpRequested = true;
               }
               break;
            default:
               break;
            }
         }

         this.repaint();
      }
   }

   /**
    * Released keys are ignored unless the game is playing; -7 then stops play and exits.
    */
   protected final void keyReleased(int keyCode) {
      if(this.sizeOk) {
         if(!playing) {
            return;
         }

         switch(keyCode) {
         case -2:
         case -1:
         case KEY_NUM2:
         case KEY_NUM4:
         case KEY_NUM6:
         case KEY_NUM8:
         case 98:
         case 102:
         case 104:
         case 116:
            return;
         case -7:
            playing = false;
            this.midlet.exit();
            return;
         default:
         }
      }

   }

   /**
    * The top ad is anchored HCENTER | BOTTOM at y = margin and the bottom ad HCENTER | TOP at
    * screenHeight - margin, and the 2-pixel green bar marks the focused one. Any exception, such
    * as a null ad image, is printed so the rest of the frame still draws.
    */
   private void drawAds(Graphics graphics) {
      try {
         if(this.menuIndex == 0) {
            graphics.setColor(0, 255, 0);
            graphics.fillRect(0, margin, this.screenWidth, 2);
         }

         if(this.menuIndex == this.maxLevel + 1) {
            graphics.setColor(0, 255, 0);
            graphics.fillRect(0, this.screenHeight - 2 - margin, this.screenWidth, 2);
         }

         graphics.drawImage(Config.bottomAdImage, this.screenWidth / 2, this.screenHeight - margin, 17);
         graphics.drawImage(Config.topAdImage, this.screenWidth / 2, margin, 33);
      } catch (Exception e) {
         System.out.println("Exception drawAdd with GameCanvas : " + e);
      }

   }

   private void stopSound() {
      this.soundPlayer.stop(1);
   }

   /**
    * nextFrame on the two-frame sound sprite wraps from 1 back to 0; frame 1 means muted.
    */
   private void toggleSound() {
      this.soundIcon.nextFrame();
      if(this.soundIcon.getFrame() == 1) {
         this.soundPlayer.stop(1);
      } else {
         this.soundPlayer.play(1);
      }

   }

   /**
    * Pause button frame 1 means running and frame 0 means paused; resuming returns focus to the
    * game and restarts music only if sound is on.
    */
   private void togglePause() {
      if(Sprites.pauseButton.getFrame() == 1) {
         Sprites.pauseButton.setFrame(0);
         this.stopSound();
         this.paused = true;
         playing = false;
      } else if(Sprites.pauseButton.getFrame() == 0) {
         Sprites.pauseButton.setFrame(1);
         if(this.soundIcon.getFrame() == 0) {
            this.soundPlayer.play(1);
         }

         this.paused = false;
         playing = true;
         this.menuIndex = 1;
      }

   }

   /**
    * The exit button is tested on press, even when sizeOk is false.
    */
   protected final void pointerPressed(int x, int y) {
      if(x > this.screenWidth - Sprites.exitButtonImage.getWidth() && y > this.screenHeight - Sprites.exitButtonImage.getHeight()) {
         this.midlet.exit();
         this.soundPlayer.stop(1);
      }

   }

   /**
    * Hit tests run in priority order: sound icon, pause button, top ad band, bottom band, then the
    * jump area. The bottom band's height comes from the top ad image.
    */
   protected final void pointerReleased(int x, int y) {
      if(this.sizeOk) {
         if(state != stateGame && state != stateOptions) {
            this.menu.pointerReleased(x, y);
         } else {
            if(x >= this.soundIcon.getX() && x <= this.screenWidth && y >= this.soundIcon.getY() && y <= this.soundIcon.getY() + this.soundIcon.getHeight()) {
               this.toggleSound();
            } else if(x < Sprites.pauseButton.getWidth() + 3 && y > this.screenHeight - Sprites.pauseButton.getHeight()) {
               this.togglePause();
            } else if(y < Config.topAdImage.getHeight()) {
               this.menuIndex = 0;
               this.openAd(Config.topAdUrl);
            } else if(y >= this.screenHeight - Config.topAdImage.getHeight()) {
               this.menuIndex = this.maxLevel + 1;
               this.paused = true;
               Sprites.pauseButton.setFrame(0);
               this.stopSound();

               try {
                  this.midlet.platformRequest(Config.bottomAdUrl);
               } catch (Exception e) {
                  System.out.println("Exception " + e);
               }
            } else if(y > this.topBarHeight + this.screenHeight / 6 && y < this.screenHeight - margin && !this.bonusPose && !this.readyPhase && !this.paused) {
               this.jumpRequested = true;
            }

            // This test runs apart from the chain above, so the same tap can also resume from the
            // centred pause icon and reapply the sound setting.
            if(x > this.pauseIcon.getX() && x < this.pauseIcon.getX() + this.pauseIcon.getWidth() && y > this.screenHeight / 4 - this.pauseImage.getHeight() && y > this.pauseIcon.getY() && y < this.pauseIcon.getY() + this.pauseIcon.getHeight()) {
               if(this.paused) {
                  this.paused = false;
                  playing = true;
                  this.menuIndex = 1;
               }

               if(this.soundIcon.getFrame() == 1) {
                  this.soundPlayer.stop(1);
               } else {
                  this.soundPlayer.play(1);
               }
            }
         }

         this.repaint();
      }

   }

   /**
    * Stops the music whenever the canvas leaves the screen.
    */
   protected final void hideNotify() {
      this.stopSound();
   }

   protected final void pointerDragged(int x, int y) {
   }

   /**
    * Pauses and silences the game before asking the platform to open the link; any exception from
    * platformRequest is ignored.
    */
   private void openAd(String url) {
      this.paused = true;
      Sprites.pauseButton.setFrame(0);
      this.stopSound();

      try {
         this.midlet.platformRequest(url);
      } catch (Exception e) {
      }

   }
}
