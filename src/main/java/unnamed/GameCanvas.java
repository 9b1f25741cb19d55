/*
 * Runs a side-scrolling shooter on a full-screen canvas: two logo screens with a progress bar, a
 * title screen, a hero-select screen, three levels that each end with a boss, an ending or
 * game-over card, and a high-score name entry. One Runnable serves two threads. The repaint thread
 * steps the logo sequence and calls repaint, and paintGame both advances and draws the whole world
 * on each repaint. The game thread only arms player shots from the pooled sprite arrays every
 * sleepMs milliseconds. Key events change screenState, moveKey and the side-shot angle lock, while
 * hits, pickups and deaths change score, lives, weaponType and powerLevel, which the game thread
 * reads. The pools must be built by allocatePools and filled by setLevel before a gameplay frame
 * is painted, and the sprite sheets must be loaded by loadSprites, which the title screen
 * triggers.
 */
package unnamed;

import NorvaRen.NorvaRenMidlet;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Extends FullCanvas, so the game owns the whole display and the soft keys reach keyPressed as raw
 * negative key codes, which that method handles directly.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
   /**
    * Used to switch the display to the high-score form and to call notifyDestroyed when the player
    * exits.
    */
   public NorvaRenMidlet midlet;
   /**
    * Both threads run this same object, and run tells them apart by comparing
    * Thread.currentThread() with these two fields. Each field must therefore hold its thread
    * before that thread starts.
    */
   public Thread repaintThread;
   public Thread gameThread;
   /**
    * Shown over the game by keyPressed, showHighScore and the high-score form. While it is up,
    * menuOpen holds the repaint thread in its polling loop.
    */
   private MenuCanvas menu;
   /**
    * Static, but each constructor call builds a new inner instance bound to that canvas, so the
    * field refers to the latest GameCanvas.
    */
   public static HighScoreForm highScoreForm;
   /**
    * Persistent score list. Its lowest entry decides whether the name form appears, and the form
    * adds the new entry to it.
    */
   public ScoreStore scores = new ScoreStore("NorvaRen");
   public int screenWidth;
   public int screenHeight;
   /**
    * Direction of the held key: 2 up, 4 left, 6 right, 8 down, 0 none. paintGame moves the player
    * 8 px on every frame while the value is set. keyReleased, hideNotify and showNotify clear it,
    * so only one direction is active at a time.
    */
   private int moveKey = 0;
   private Sprite player;
   /**
    * Starts at 2 and only grows, up to 3. With weaponType 1 it adds the up and down pair at 2 and
    * the fast shot at 3. With weaponType 2 it picks the laser tile and the damage.
    */
   private int powerLevel;
   /**
    * Thirteen slots, but only the first enemyCount are updated and drawn: 3 in normal play and 5
    * in a boss fight. startBoss turns slot 0 into the boss.
    */
   private Sprite[] enemies;
   /**
    * Rows of five and three missiles that are launched together by fireMissileGroupA and
    * fireMissileGroupB. The group flags say whether a row still needs moving and drawing.
    */
   private Sprite[] sideMissilesA;
   private Sprite[] sideMissilesB;
   /**
    * Six player-shot pools of 20 sprites each, used in step. Slot i of every pool is moved,
    * hit-tested and drawn in the same loop pass, and attachBulletsToPlayer arms them slot by slot.
    */
   private Sprite[] bulletStraight;
   private Sprite[] bulletUp;
   private Sprite[] bulletDown;
   private Sprite[] bulletFast;
   private Sprite[] bulletDiagUp;
   private Sprite[] bulletDiagDown;
   /**
    * Thirty-eight slots shared by regular enemies and bosses. Only the first enemyBulletCount are
    * processed, and each boss pattern fires from fixed index ranges inside that length.
    */
   private Sprite[] enemyBullets;
   /**
    * Scratch references reused by paintGame's loops. Each loop reassigns them before use, so their
    * values carry no meaning from one loop to the next.
    */
   private Sprite curBullet;
   private Sprite curTarget;
   private Sprite curDiag;
   private Sprite curUp;
   private Sprite curDown;
   private Sprite curFast;
   /**
    * The single pickup. kind 1 or 2 picks the weapon it grants, and type 30 to 33 picks its
    * diagonal heading.
    */
   private Sprite powerItem;
   /**
    * Alias of enemies[0] once startBoss has run. The boss patterns and some draw offsets read its
    * y and counter.
    */
   private Sprite boss;
   /**
    * Number of slots used in each player-shot pool. It is set to 20, the full pool length.
    */
   private int bulletCount;
   private int level;
   /**
    * Active length of enemyBullets: 6 on level 1 and 7 on levels 2 and 3. startBoss raises it to
    * 13, 15 or 38 so that the boss patterns' slot indexes fit inside it.
    */
   private int enemyBulletCount;
   private int enemyCount;
   private int enemyHp;
   private int enemyDamage;
   /**
    * paintGame calls startBoss once frame passes this value, which setLevel sets to 944 on every
    * level.
    */
   private int bossSpawnFrame;
   /**
    * Base points value: missiles give it once, heavy enemies three times, carriers five times, and
    * bosses 15 to 30 times.
    */
   private int scoreUnit;
   private Random random;
   /**
    * Scroll offsets of the tiled map. Y grows by 2 and wraps at 208 while the stage scrolls
    * vertically. X falls by 2 and wraps at -88 once the stage turns sideways, so the tiles are 88
    * px wide and 208 px tall.
    */
   private int bgOffsetX;
   private int bgOffsetY;
   /**
    * Left edge of the level-1 boss image during its entrance. It starts at 176 and falls by one
    * per frame, so after the 176-frame entrance it reaches 0, where the fight draws the image.
    */
   private int boss1X;
   /**
    * Pixels the level-2 head has slid in from x 144. It grows once entranceTimer reaches 91, and
    * after the 144-frame entrance it reaches 53, which puts the head at x 91 where the fight draws
    * it.
    */
   private int boss2HeadOffset;
   /**
    * Pixels the level-2 leg has slid in from x 144. It grows from entrance frame 31 onward and
    * reaches 112, so the last entrance frame draws the leg at x 32, where the fight draws it.
    */
   private int boss2LegOffset;
   /**
    * Pixels the level-3 boss has slid in from x 176 during its entrance.
    */
   private int bossOffsetX;
   /**
    * Count of the two scheduled carrier enemies, at frames 350 and 700, that have appeared on this
    * level.
    */
   private int midBossSpawned = 0;
   /**
    * Blink phase. It cycles 0 to 2 on the hero-select screen and 0 to 1 during play, and several
    * effects are drawn only on one of its values.
    */
   private int animFrame = 1;
   /**
    * Counter from 0 to 7. The level-2 head turns angry at tick 0 and calms at tick 3, so it is
    * angry for 3 frames out of every 8.
    */
   private int animTick = 1;
   private int score = 0;
   private int lives = 3;
   /**
    * Scratch for the score readout: scoreDisplay loses one decimal digit per drawn tile.
    */
   private int scoreDisplay = 0;
   /**
    * Moves each score digit 10 px further left; it is reset to 0 after the six digits are drawn.
    */
   private int digitShift = 0;
   /**
    * Gameplay frame counter of the current level. It sets the scroll direction, the spawn windows,
    * the carrier schedule and the boss trigger.
    */
   private int frame = 0;
   /**
    * Set by startBoss. From then on regular spawning stops and the boss branch runs.
    */
   private boolean inBoss;
   /**
    * Set when the boss entrance animation ends. From then on the boss image is drawn by the enemy
    * draw loop instead of the background switch.
    */
   private boolean bossEntered = false;
   /**
    * Frames elapsed in the boss entrance. The entrance lasts 176, 144 or 105 frames on levels 1, 2
    * and 3.
    */
   private int entranceTimer = 0;
   /**
    * Set by handleHit when the boss is hit and cleared once the boss is drawn, so the hit overlay
    * shows for a single frame.
    */
   private boolean hitFlash = false;
   private int tickCount = 0;
   private int introPhase = 0;
   /**
    * True for the first 30 frames after a level start or a respawn. While it is true, every damage
    * path skips the player and the hero sprite blinks.
    */
   private boolean invulnerable = true;
   private int invulnerableTimer = 0;
   /**
    * Score already converted into extra lives. Each further 30000 points above it adds a life.
    */
   private int lifeBonusThreshold;
   /**
    * Value of -1, 0 or 1. It is copied into the direction of each side shot and picks which helper
    * sprites are drawn beside the hero.
    */
   private int heroTilt = 1;
   /**
    * Hero chosen on the select screen, 0 or 1. It picks the hero sheet, the shot sheet and the
    * item tile.
    */
   private int heroSkin = 0;
   /**
    * Hero highlighted on the select screen: 0 is the left one, 1 the right one.
    */
   private int menuMode = 0;
   private boolean bossActive = false;
   /**
    * Starts counting when a boss explodes. Once it passes 40, screenState returns to 0 to show the
    * next level's card.
    */
   private int flashTimer = 0;
   /**
    * True while a missile row still has a live or exploding member. It is cleared only when all
    * members of the row are inactive.
    */
   private boolean missileGroupAActive = false;
   private boolean missileGroupBActive = false;
   /**
    * Either 0 or 1. It picks the row's y and whether the missiles swerve up or down.
    */
   private int missileDirA;
   private int missileDirB;
   /**
    * Pause of the game thread between volleys, so a lower value means faster fire: 200 or 300 ms
    * with weaponType 1 and 100 ms with weaponType 2.
    */
   private int sleepMs = 0;
   /**
    * Value of 1 fires the spread of straight, up, down and fast shots. Value 2 fires only the
    * straight shot, which moves 20 px per frame and carries the player's raised damage.
    */
   private int weaponType = 1;
   /**
    * Frames since the power item last switched kind. The item switches kind every 20 frames, so
    * the player can wait for the one they want.
    */
   private int itemKindTimer = 0;
   /**
    * Set and cleared by the fire key.
    */
   private boolean angleLocked = false;
   /**
    * False while the hero slides in after a level start or a respawn. Input and firing are ignored
    * until it turns true.
    */
   private boolean introDone = false;
   /**
    * Counts the slide-in frames. The slide moves 5 px on each of 11 frames, so a player starting
    * at x -20 stops at x 35.
    */
   private int introStep = 0;
   /**
    * Runs from 18 down to 0. The black bar over the revealed map is fadeStep*10 px wide, so the
    * reveal takes 18 frames.
    */
   private int fadeStep = 18;
   /**
    * Counts up to 41 from a level start. Regular enemies, missiles and their shots stay idle until
    * it reaches 40, which gives the player a grace period.
    */
   private int spawnTimer = 0;
   /**
    * Animation step of the level-1 boss arm (bullet type 122). It is reset to 0 when the arm fires
    * and is increased on each draw.
    */
   private int bossFrame = 0;
   /**
    * headOpen is set by the level-2 pattern on its firing counters and cleared after each draw.
    * headAngry follows animTick. Together with hitFlash they pick one of the six head tiles.
    */
   private boolean headOpen = false;
   private boolean headAngry = false;
   /**
    * Set when a boss's hp runs out. It switches the background switch to the wreck-and-explosions
    * scene until the next setLevel.
    */
   private boolean bossDefeated = false;
   /**
    * Frame, 0 to 4, of each random blast drawn over a beaten boss. There are five entries because
    * the final scene draws five blasts.
    */
   private int[] explosionFrames = new int[5];
   private boolean gameOver = false;
   /**
    * False while a heavy enemy (type 3 or 4) is alive. Its spawn clears the flag, and its death or
    * exit sets it again, so only one heavy is on screen at a time.
    */
   private boolean canSpawnEnemy = true;
   /**
    * Alternates the diving enemies between type 2 from the bottom and type 0 from the top,
    * whichever of the two was rolled.
    */
   private int sideToggle = 0;
   /**
    * Hit-glow flags: handleHit sets them, and the movement code clears them on the next frame, so
    * a struck enemy glows once.
    */
   private boolean heavyEnemyGlow = false;
   private boolean enemyGlow = false;
   /**
    * Set when a carrier dies and cleared when the next carrier spawns. While it is set, missile
    * rows may launch inside the carrier windows, and regular rolls exclude heavies.
    */
   private boolean forceSpawn = false;
   /**
    * Outputs of computeAim, read right after the call.
    */
   private int deltaX;
   private int deltaY;
   private int aimDx;
   private int aimDy;
   /**
    * Level used by startLevel. It is 1, so every new game begins at level 1.
    */
   private int firstLevel = 1;
   /**
    * Set at the end of loadSprites. Until then the title screen shows its please-wait line.
    */
   private boolean assetsLoaded;
   /**
    * endShown makes the ending or game-over card open the score entry only once. endTimer counts
    * the card frames before it does.
    */
   private boolean endShown;
   private int endTimer;
   /**
    * Holds each sheet image only until TileSet.create has used it, then it is cleared before the
    * next load.
    */
   private Image tmpImage;
   /**
    * Geometry of the loading bar on the second logo screen. progressFill grows by 10 on each
    * paint, and the repaint thread leaves that screen once it exceeds 80.
    */
   public int progressX;
   public int progressY;
   public int progressWidth;
   public int progressFill;
   private Image mapImage1;
   private Image mapImage2;
   private Image mapImage3;
   private Image auxBulletImage;
   private Image enemy1Image;
   private Image gameOverImage;
   private Image titleBg1;
   private Image titleBg2;
   private Image titleBg3;
   private Image enemy2Image;
   private Image enemy3Image;
   private Image bulletImage;
   private Image slaserImage;
   private Image enemy5Image;
   private Image boss1Image;
   private Image boss1FlashImage;
   private Image enemy5GlowImage;
   private Image lightImage;
   private Image boss3Image;
   private Image boss3FlashImage;
   private Image boss3FireImage;
   private Image passImage;
   private Image flameImage;
   private Image boss3LaserImage;
   private Image enemy4GlowImage;
   private Image enemy6GlowImage;
   private Image backgroundImage;
   private Image bossLegImage;
   private TileSet bombSheet;
   private TileSet itemSheet;
   private TileSet bossLeftSheet;
   private TileSet bossHeadSheet;
   private TileSet numberSheet;
   private TileSet manSheet;
   private TileSet womanSheet;
   private TileSet sandanSheet;
   private TileSet sandan2Sheet;
   private TileSet jiguangSheet;
   private TileSet auxManSheet;
   private TileSet auxWomanSheet;
   private TileSet enemy4Sheet;
   private TileSet enemy6Sheet;
   private TileSet wenziSheet;
   private TileSet qqqSheet;
   private TileSet xmanSheet;
   private TileSet xkuangSheet;
   private TileSet xtiaoSheet;
   private TileSet xtiao1Sheet;
   /**
    * While true, the repaint thread sleeps in 100 ms steps and does not repaint, so the frozen
    * game is not drawn over the menu.
    */
   public boolean menuOpen;
   public Image logoImage;
   /**
    * Sleep of the repaint thread per frame: 1000 ms during the logos and 100 ms once the title
    * screen is reached.
    */
   private int repaintDelay;
   /**
    * Screen codes: -888 and -444 are the two logo screens, -2 the title, -1 hero select, 0 the
    * level or ending card, 4 the map fade-in, 1 play, and 2 game over. paint also routes 3 to
    * paintGame, where it behaves like 1.
    */
   private int screenState;

   /**
    * Sets up the first logo state and the progress bar, builds the menu and the form, and loads
    * only the title and map images; loadSprites loads the rest later. A failed load is printed,
    * and any later images in the try block stay null.
    */
   public GameCanvas(NorvaRenMidlet owner) {
      this.menuOpen = false;
      this.repaintDelay = 1000;
      this.screenState = -888;
      // Centers a 120 px span and shifts it 20 px right. On a 176 px wide screen the bar starts at
      // x 48, and it sits 48 px below the vertical middle.
      this.progressX = (this.getWidth() - 120) / 2 + 20;
      this.progressY = this.getHeight() / 2 + 48;
      this.progressWidth = 0;
      this.progressFill = 0;
      this.midlet = owner;
      highScoreForm = new HighScoreForm();
      // Five menu entries, in the same order as commands 0 to 4 in onMenuCommand: resume, restart,
      // help, contact text, exit.
      String[] menuItems = new String[]{"返回游戏", "重新游戏", "游戏帮助", "客服信息", "退出游戏"};
      this.menu = new MenuCanvas(NorvaRenMidlet.instance, this, this, menuItems, -6, -7);
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();
      this.bgOffsetX = 0;
      this.bgOffsetY = 0;
      // Matches the value setLevel gives it, so the level-1 boss entrance starts just off the
      // right edge of a 176 px screen.
      this.boss1X = 176;
      this.boss2HeadOffset = 0;
      this.boss2LegOffset = 0;
      this.bossOffsetX = 0;

      try {
         this.titleBg1 = Image.createImage("/res/lg1.png");
         this.titleBg2 = Image.createImage("/res/lg2.png");
         this.titleBg3 = Image.createImage("/res/lg3.png");
         this.mapImage1 = Image.createImage("/res/map1.png");
         this.mapImage2 = Image.createImage("/res/map2.png");
         this.mapImage3 = Image.createImage("/res/map3.png");
         this.gameOverImage = Image.createImage("/res/gameover.png");
      } catch (Exception e) {
         System.out.println(e.toString());
      }

      // Shared by spawn rolls, bullet patterns, item kinds and blast positions. Results are taken
      // through Math.abs and then reduced with %.
      this.random = new Random();
   }

   /**
    * Loads every gameplay image and cuts the sheets into frames. auxBulletImage doubles as the
    * done flag, so the repeated calls from paintSplash do nothing after the first successful pass.
    */
   private void loadSprites() {
      if(this.auxBulletImage == null) {
         try {
            this.auxBulletImage = Image.createImage("/res/auxBullet.png");
            this.enemy1Image = Image.createImage("/res/enemy1.png");
            this.enemy2Image = Image.createImage("/res/enemy2.png");
            this.enemy3Image = Image.createImage("/res/enemy3.png");
            this.bulletImage = Image.createImage("/res/bullet.png");
            this.slaserImage = Image.createImage("/res/slaser.png");
            this.enemy5Image = Image.createImage("/res/enemy5.png");
            this.boss1Image = Image.createImage("/res/b1.png");
            this.boss1FlashImage = Image.createImage("/res/boss1_a.png");
            this.boss3Image = Image.createImage("/res/b3.png");
            this.boss3FlashImage = Image.createImage("/res/b3a.png");
            this.boss3FireImage = Image.createImage("/res/b3f.png");
            this.passImage = Image.createImage("/res/pass.png");
            this.flameImage = Image.createImage("/res/flame.png");
            this.boss3LaserImage = Image.createImage("/res/b3laser.png");
            this.enemy5GlowImage = Image.createImage("/res/enemy5l.png");
            this.lightImage = Image.createImage("/res/light.png");
            this.enemy4GlowImage = Image.createImage("/res/enemy4l.png");
            this.enemy6GlowImage = Image.createImage("/res/enemy6l.png");
            this.backgroundImage = Image.createImage("/res/beijing.png");
            this.bossLegImage = Image.createImage("/res/b2leg.png");
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/bomb.png");
            // The tile width is a sixth of the image width, which gives six equal frames side by
            // side. Explosions step through frames 0 to 4 of this sheet.
            this.bombSheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 6, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/sandan.png");
            this.sandanSheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 3, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/sandan2.png");
            this.sandan2Sheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 3, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/jiguang.png");
            this.jiguangSheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 2, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/item.png");
            this.itemSheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 3, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/number.png");
            // Thirteen tiles. The HUD draws tiles 0 to 2 as fixed symbols and digit d as tile d+3.
            this.numberSheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 13, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/man.png");
            // Four hero frames: 0 is the rest pose, 1 the spread-shot pose, 2 the laser pose, and
            // 3 the blink pose while invulnerable.
            this.manSheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 4, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/woman.png");
            this.womanSheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 4, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/auxman.png");
            // Six helper tiles, two per heroTilt value, drawn above and below the hero.
            this.auxManSheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 6, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/auxwoman.png");
            this.auxWomanSheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 6, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/enemy4.png");
            this.enemy4Sheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 2, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/enemy6.png");
            this.enemy6Sheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 2, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/boss1_l.png");
            this.bossLeftSheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 2, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/b2head.png");
            this.bossHeadSheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 6, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/wenzi.png");
            this.wenziSheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 2, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/qqq.png");
            this.qqqSheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 2, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/xman.png");
            this.xmanSheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 2, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/xkuang.png");
            // Unlike most sheets, this one is cut vertically into two frames stacked top to
            // bottom. xtiao1 below is cut the same way into four.
            this.xkuangSheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth(), this.tmpImage.getHeight() / 2);
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/xtiao.png");
            this.xtiaoSheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth() / 4, this.tmpImage.getHeight());
            this.tmpImage = null;
            this.tmpImage = Image.createImage("/res/xtiao1.png");
            this.xtiao1Sheet = TileSet.create(this.tmpImage, 0, 0, this.tmpImage.getWidth(), this.tmpImage.getHeight(), this.tmpImage.getWidth(), this.tmpImage.getHeight() / 4);
            this.tmpImage = null;
            // Requests a collection now that the temporary images are released, before play
            // allocates pools.
            System.gc();
            this.assetsLoaded = true;
         } catch (Exception e) {
            System.out.println(e.toString());
         }

      }
   }

   /**
    * Used by the menu's restart entry. It returns to hero select with fresh lives, score, power
    * and pools, and starts the threads only if their fields are null.
    */
   private void restartGame() {
      this.screenState = -1;
      this.lives = 3;
      this.score = 0;
      this.lifeBonusThreshold = 0;
      this.weaponType = 1;
      this.powerLevel = 2;
      this.bgOffsetX = 0;
      this.bgOffsetY = 0;
      this.boss1X = 176;
      this.boss2HeadOffset = 0;
      this.boss2LegOffset = 0;
      this.bossOffsetX = 0;
      this.canSpawnEnemy = true;
      // startLevel rebuilds all pools, so sprites left over from the previous run are discarded
      // here.
      this.startLevel();
      if(this.repaintThread == null) {
         this.startThreads();
      }

      if(this.gameThread == null) {
         this.startThreads();
      }

      // Clears the once-only flags, so the next ending or game-over card waits its 30 frames and
      // opens the score entry again.
      this.endShown = false;
      this.endTimer = 0;
   }

   /**
    * Brings the hero back after a lost life without touching the level, score or enemies. It
    * restores the starting weapon and power and a fresh 30-frame invulnerability.
    */
   private void respawnPlayer() {
      this.player.reset();
      // Places the hero off-screen at the left, vertically centered. Because introDone is cleared
      // below, the slide-in then carries it 55 px to x 35.
      this.player.activate(-20, this.screenHeight / 2 - 10, 10, 10, 0);
      this.powerLevel = 2;
      this.bulletCount = 20;
      this.invulnerableTimer = 0;
      this.invulnerable = true;
      // Matches weaponType 1, so the fire rate is reset together with the weapon.
      this.sleepMs = 200;
      this.weaponType = 1;
      // An item already on screen switches back to kind 1, the spread-shot kind.
      this.powerItem.kind = 1;
      this.angleLocked = false;
      this.introDone = false;
   }

   /**
    * Prepares a new game: new pools, the starting hero state, and the stats and resets of
    * firstLevel through setLevel.
    */
   private void startLevel() {
      this.allocatePools();
      this.player.reset();
      this.player.activate(-20, this.screenHeight / 2 - 10, 10, 10, 0);
      this.powerLevel = 2;
      this.bulletCount = 20;
      // Resets the side-shot angle to 1, the value tilted by the left key.
      this.heroTilt = 1;
      this.sleepMs = 200;
      this.weaponType = 1;
      this.angleLocked = false;
      this.introDone = false;
      this.setLevel(this.firstLevel);
   }

   /**
    * Applies one level's enemy stats and resets every pool and per-level counter. keyPressed calls
    * it again on the card of levels 2 and 3, so a level always begins with empty pools and frame
    * 0.
    */
   private void setLevel(int newLevel) {
      this.level = newLevel;
      // The three levels differ only in enemyBulletCount, 6 against 7. A level value outside 1 to
      // 3 keeps whatever stats were set before.
      if(this.level == 1) {
         this.enemyBulletCount = 6;
         this.enemyCount = 3;
         this.enemyHp = 10;
         this.enemyDamage = 10;
         this.bossSpawnFrame = 944;
         this.scoreUnit = 100;
      }

      if(this.level == 2) {
         this.enemyBulletCount = 7;
         this.enemyCount = 3;
         this.enemyHp = 10;
         this.enemyDamage = 10;
         this.bossSpawnFrame = 944;
         this.scoreUnit = 100;
      }

      if(this.level == 3) {
         this.enemyBulletCount = 7;
         this.enemyCount = 3;
         this.enemyHp = 10;
         this.enemyDamage = 10;
         this.bossSpawnFrame = 944;
         this.scoreUnit = 100;
      }

      // The loop bounds repeat the pool sizes from allocatePools: 20, 13, 5, 3 and 38. Changing a
      // pool's length means changing these bounds too.
      for(int i = 0; i < 20; ++i) {
         this.bulletStraight[i].reset();
         this.bulletStraight[i].damage = 10;
         this.bulletUp[i].reset();
         this.bulletUp[i].damage = 10;
         this.bulletDown[i].reset();
         this.bulletDown[i].damage = 10;
         this.bulletFast[i].reset();
         this.bulletFast[i].damage = 10;
         this.bulletDiagUp[i].reset();
         this.bulletDiagUp[i].damage = 10;
         this.bulletDiagDown[i].reset();
         this.bulletDiagDown[i].damage = 10;
      }

      for(int i = 0; i < 13; ++i) {
         this.enemies[i].reset();
         // hp and damage are copied into each slot here, but the spawn calls in paintGame pass
         // their own values when a slot is reused.
         this.enemies[i].hp = this.enemyHp;
         this.enemies[i].damage = this.enemyDamage;
      }

      for(int i = 0; i < 5; ++i) {
         this.sideMissilesA[i].reset();
         this.sideMissilesA[i].hp = this.enemyHp;
         this.sideMissilesA[i].damage = this.enemyDamage;
      }

      for(int i = 0; i < 3; ++i) {
         this.sideMissilesB[i].reset();
         this.sideMissilesB[i].hp = this.enemyHp;
         this.sideMissilesB[i].damage = this.enemyDamage;
      }

      for(int i = 0; i < 38; ++i) {
         this.enemyBullets[i].reset();
         this.enemyBullets[i].damage = this.enemyDamage;
      }

      // Clearing inBoss, bossActive and bossDefeated ends the previous boss and its wreck scene,
      // and frame 0 restarts the spawn schedule and the boss trigger.
      this.inBoss = false;
      this.bossEntered = false;
      this.bossActive = false;
      this.entranceTimer = 0;
      this.frame = 0;
      this.midBossSpawned = 0;
      this.invulnerable = true;
      this.invulnerableTimer = 0;
      this.introDone = false;
      this.introStep = 0;
      this.spawnTimer = 0;
      this.boss1X = 176;
      this.boss2HeadOffset = 0;
      this.boss2LegOffset = 0;
      this.bossOffsetX = 0;
      this.bgOffsetX = 0;
      this.bgOffsetY = 0;
      this.bossDefeated = false;
      this.canSpawnEnemy = true;
      // The hero is placed off the left edge again for the slide-in that introDone=false starts.
      this.player.x = -20;
      this.player.y = this.screenHeight / 2 - 10;
   }

   /**
    * Creates every sprite pool from scratch: 20 slots per player-shot pool, 13 enemies, missile
    * rows of 5 and 3, 38 enemy bullets, plus the hero and the single power item.
    */
   private void allocatePools() {
      this.player = new Sprite();
      this.bulletStraight = new Sprite[20];

      for(int i = 0; i < 20; ++i) {
         this.bulletStraight[i] = new Sprite();
      }

      this.bulletUp = new Sprite[20];

      for(int i = 0; i < 20; ++i) {
         this.bulletUp[i] = new Sprite();
      }

      this.bulletDown = new Sprite[20];

      for(int i = 0; i < 20; ++i) {
         this.bulletDown[i] = new Sprite();
      }

      this.bulletFast = new Sprite[20];

      for(int i = 0; i < 20; ++i) {
         this.bulletFast[i] = new Sprite();
      }

      this.bulletDiagUp = new Sprite[20];

      for(int i = 0; i < 20; ++i) {
         this.bulletDiagUp[i] = new Sprite();
      }

      this.bulletDiagDown = new Sprite[20];

      for(int i = 0; i < 20; ++i) {
         this.bulletDiagDown[i] = new Sprite();
      }

      this.enemies = new Sprite[13];

      for(int i = 0; i < 13; ++i) {
         this.enemies[i] = new Sprite();
      }

      this.sideMissilesA = new Sprite[5];

      for(int i = 0; i < 5; ++i) {
         this.sideMissilesA[i] = new Sprite();
      }

      this.sideMissilesB = new Sprite[3];

      for(int i = 0; i < 3; ++i) {
         this.sideMissilesB[i] = new Sprite();
      }

      this.enemyBullets = new Sprite[38];

      for(int i = 0; i < 38; ++i) {
         this.enemyBullets[i] = new Sprite();
      }

      this.powerItem = new Sprite();
   }

   /**
    * Paints the current screen. Logo screens get a white background and an image, the other
    * screens get a white clear followed by their own painter. paintGame also advances the game
    * state, so game time passes only when paints happen.
    */
   public final void paint(Graphics graphics) {
      // Logo screens. Both load their image again on every paint; a failed load is ignored, and
      // the image last assigned is drawn.
      if(this.screenState == -888 || this.screenState == -444) {
         graphics.setColor(16777215);
         graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);

         try {
            if(this.screenState == -888) {
               this.logoImage = Image.createImage("/res/cmcc.png");
            } else {
               this.logoImage = Image.createImage("/res/mbox.png");
            }
         } catch (Exception e) {
         }

         // Anchor 3 centers the image on the screen's midpoint both ways.
         graphics.drawImage(this.logoImage, this.screenWidth / 2, this.screenHeight / 2, 3);
         if(this.screenState == -444) {
            graphics.setColor(43933);
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            // The bar grows 10 px per paint. Since the repaint thread paints about once a second
            // here and switches away once progressFill exceeds 80, the bar reaches about 90 px.
            graphics.fillRect(this.progressX, this.progressY, this.progressWidth + this.progressFill, 4);
            this.progressFill += 10;
         }
      } else {
         graphics.setGrayScale(255);
         graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
         if(this.screenState == -2) {
            this.paintSplash(graphics);
         }

         if(this.screenState == -1) {
            if(this.menuMode == 0) {
               this.paintMenuOne(graphics);
            }

            if(this.menuMode == 1) {
               this.paintMenuTwo(graphics);
            }

            // The select screen uses a three-step blink: the shot sprites in paintMenuOne and
            // paintMenuTwo appear only when animFrame is 0.
            this.animFrame = (this.animFrame + 1) % 3;
         }

         if(this.screenState == 2) {
            this.paintEnd(graphics);
         }

         // States 0, 1, 3 and 4 all go to paintGame, which splits them into the card, play and the
         // fade-in.
         if(this.screenState == 0 || this.screenState == 1 || this.screenState == 3 || this.screenState == 4) {
            this.paintGame(graphics);
         }
      }

   }

   /**
    * Both steps and draws the game, depending on screenState. State 0 draws the level card or the
    * ending. State 4 reveals the map. States 1 and 3 run a full frame: scrolling, shot and enemy
    * movement, boss patterns, spawning, collisions, pickups, drawing, the HUD and the boss
    * trigger. The block at the end runs in every state: extra lives, the hero slide-in and
    * spawnTimer.
    */
   public final void paintGame(Graphics graphics) {
      // Card state. It waits for any key, which keyPressed turns into the fade-in (state 4), or
      // into the menu once the ending card has finished.
      if(this.screenState == 0) {
         // introPhase stays 0, so the level-1 card is painted first on every state-0 frame, and
         // the level-2 and level-3 blocks below paint over it.
         if(this.introPhase == 0) {
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            graphics.drawString("第一关", 65, 50, 20);
            if(this.heroSkin == 0) {
               this.womanSheet.drawTile(graphics, 0, 40, 90, 20);
            } else {
               this.manSheet.drawTile(graphics, 0, 40, 90, 20);
            }

            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            graphics.drawString(Integer.toString(this.lives), 120, 95, 20);
            graphics.setColor(238, 245, 122);
            graphics.drawString("按任意键继续", 40, 170, 0);
         }

         // Reached after a boss kill has moved level on, or after a restart; keyPressed then calls
         // setLevel for this level before the fade.
         if(this.level == 2) {
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            graphics.drawString("第二关", 65, 50, 20);
            if(this.heroSkin == 0) {
               this.womanSheet.drawTile(graphics, 0, 40, 90, 20);
            } else {
               this.manSheet.drawTile(graphics, 0, 40, 90, 20);
            }

            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            graphics.drawString(Integer.toString(this.lives), 120, 95, 20);
            graphics.setColor(238, 245, 122);
            graphics.drawString("按任意键继续", 40, 170, 0);
         }

         if(this.level == 3) {
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            graphics.drawString("第三关", 65, 50, 20);
            if(this.heroSkin == 0) {
               this.womanSheet.drawTile(graphics, 0, 40, 90, 20);
            } else {
               this.manSheet.drawTile(graphics, 0, 40, 90, 20);
            }

            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            graphics.drawString(Integer.toString(this.lives), 120, 95, 20);
            graphics.setColor(238, 245, 122);
            graphics.drawString("按任意键继续", 40, 170, 0);
         }

         // Level 4 means the third boss is beaten. The clear picture is shown for 30 frames, and
         // then the score entry or the menu opens once.
         if(this.level == 4) {
            if(this.endTimer >= 30 && !this.endShown) {
               this.showHighScore(graphics);
               this.endShown = true;
               this.menuOpen = true;
            } else {
               graphics.setColor(0, 0, 0);
               graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
               graphics.drawImage(this.passImage, 0, 0, 20);
               if(this.heroSkin == 1) {
                  this.wenziSheet.drawTile(graphics, 1, 10, 20, 20);
                  // The picture's text and the hero art are placed on opposite sides depending on
                  // which hero was played.
                  this.qqqSheet.drawTile(graphics, this.heroSkin, this.screenWidth - 112, this.screenHeight - 146, 20);
               } else {
                  this.wenziSheet.drawTile(graphics, 1, this.screenWidth - 10 - 50, 20, 20);
                  this.qqqSheet.drawTile(graphics, this.heroSkin, 0, this.screenHeight - 146, 20);
               }
            }

            // Counts ending frames. keyPressed accepts the key that opens the menu once this
            // passes 30 or the entry has been shown.
            ++this.endTimer;
         }
      } else if(this.screenState != 4) {
         // Background per level. On levels 2 to 4, once the boss is beaten, this switch draws the
         // previous level's wreck scene, because handleHit has already moved level on by the time
         // that scene plays.
         switch(this.level) {
         case 1:
            // Level-1 boss entrance: the map scrolls while the boss image slides in from x 176.
            // Once the entrance ends, this case draws nothing more, because the enemy draw loop
            // paints the map and the boss itself during the fight.
            if(this.inBoss && !this.bossEntered && this.entranceTimer <= 176) {
               graphics.drawImage(this.mapImage1, 176 + this.bgOffsetX, 0, 20);
               graphics.drawImage(this.mapImage1, 88 + this.bgOffsetX, 0, 20);
               graphics.drawImage(this.mapImage1, this.bgOffsetX, 0, 20);
               graphics.drawImage(this.boss1Image, this.boss1X, 0, 20);
               ++this.entranceTimer;
               // bossActive is what allows player shots to hit the boss, so the boss cannot be
               // damaged during the entrance.
               if(this.entranceTimer >= 176) {
                  this.bossEntered = true;
                  this.bossActive = true;
               }
            } else if(!this.inBoss) {
               // For the first 416 frames the map scrolls vertically, with two rows of three 88 px
               // tiles 208 px apart. After that it scrolls sideways as a single row.
               if(this.frame <= 416) {
                  graphics.drawImage(this.mapImage1, 176, this.bgOffsetY, 20);
                  graphics.drawImage(this.mapImage1, 88, this.bgOffsetY, 20);
                  graphics.drawImage(this.mapImage1, 0, this.bgOffsetY, 20);
                  graphics.drawImage(this.mapImage1, 176, -208 + this.bgOffsetY, 20);
                  graphics.drawImage(this.mapImage1, 88, -208 + this.bgOffsetY, 20);
                  graphics.drawImage(this.mapImage1, 0, -208 + this.bgOffsetY, 20);
               } else {
                  graphics.drawImage(this.mapImage1, 176 + this.bgOffsetX, 0, 20);
                  graphics.drawImage(this.mapImage1, 88 + this.bgOffsetX, 0, 20);
                  graphics.drawImage(this.mapImage1, this.bgOffsetX, 0, 20);
               }
            }
            break;
         case 2:
            // Level-2 entrance: the leg slides in from frame 32 and the head from frame 91, each
            // from x 144.
            if(this.inBoss && !this.bossEntered && this.entranceTimer <= 144) {
               graphics.drawImage(this.mapImage2, 176 + this.bgOffsetX, 0, 20);
               graphics.drawImage(this.mapImage2, 88 + this.bgOffsetX, 0, 20);
               graphics.drawImage(this.mapImage2, this.bgOffsetX, 0, 20);
               if(this.entranceTimer >= 91) {
                  // The clip confines the head tile to its 85 by 122 cell, so neighboring frames
                  // of the sheet do not show.
                  graphics.setClip(91 + this.boss2HeadOffset, 70, 85, 122);
                  this.bossHeadSheet.drawTile(graphics, 0, 144 - this.boss2HeadOffset, 70, 20);
                  graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
               }

               if(this.entranceTimer >= 32) {
                  graphics.drawImage(this.bossLegImage, 144 - this.boss2LegOffset, -20, 20);
               }

               ++this.entranceTimer;
               if(this.entranceTimer >= 144) {
                  this.bossEntered = true;
                  this.bossActive = true;
               }
            } else if(this.bossActive) {
               if(!this.bossDefeated) {
                  graphics.drawImage(this.mapImage2, 232 + this.bgOffsetX, 0, 20);
                  graphics.drawImage(this.mapImage2, 144 + this.bgOffsetX, 0, 20);
                  graphics.drawImage(this.mapImage2, 56 + this.bgOffsetX, 0, 20);
                  graphics.drawImage(this.mapImage2, -32 + this.bgOffsetX, 0, 20);
               } else {
                  graphics.drawImage(this.mapImage1, 176 + this.bgOffsetX, 0, 20);
                  graphics.drawImage(this.mapImage1, 88 + this.bgOffsetX, 0, 20);
                  graphics.drawImage(this.mapImage1, this.bgOffsetX, 0, 20);
                  graphics.drawImage(this.boss1Image, 0, 0, 20);

                  for(int i = 0; i < 20; ++i) {
                     this.enemyBullets[i].reset();
                  }

                  // random explosions over the defeated boss
                  for(int i = 0; i < 3; ++i) {
                     int blastX = 0;

                     // The loop starts at 0, which fails the range test, so it rolls x until it
                     // lands in 101 to 149, over the wreck on the right.
                     for(; blastX <= 100 || blastX >= 176; blastX = Math.abs(this.random.nextInt()) % 150) {
                     }

                     int blastY;
                     // A blast landing in the lowest part (y above 140) gets a new x anywhere from
                     // 0 to 149, which spreads the lower blasts across the screen.
                     if((blastY = Math.abs(this.random.nextInt()) % 200) > 140) {
                        blastX = Math.abs(this.random.nextInt()) % 150;
                     }

                     graphics.setClip(blastX, blastY, 30, 30);
                     this.bombSheet.drawTile(graphics, this.explosionFrames[i], blastX, blastY, 20);
                     graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                     ++this.explosionFrames[i];
                     if(this.explosionFrames[i] >= 5) {
                        this.explosionFrames[i] = 0;
                     }
                  }
               }
            } else if(!this.inBoss) {
               if(this.frame <= 416) {
                  graphics.drawImage(this.mapImage2, 176, this.bgOffsetY, 20);
                  graphics.drawImage(this.mapImage2, 88, this.bgOffsetY, 20);
                  graphics.drawImage(this.mapImage2, 0, this.bgOffsetY, 20);
                  graphics.drawImage(this.mapImage2, 176, -208 + this.bgOffsetY, 20);
                  graphics.drawImage(this.mapImage2, 88, -208 + this.bgOffsetY, 20);
                  graphics.drawImage(this.mapImage2, 0, -208 + this.bgOffsetY, 20);
               } else {
                  graphics.drawImage(this.mapImage2, 176 + this.bgOffsetX, 0, 20);
                  graphics.drawImage(this.mapImage2, 88 + this.bgOffsetX, 0, 20);
                  graphics.drawImage(this.mapImage2, this.bgOffsetX, 0, 20);
               }
            }
            break;
         case 3:
            // Level-3 entrance: the boss slides in from x 176 and stops near x 70, where startBoss
            // placed the boss sprite.
            if(this.inBoss && !this.bossEntered && this.entranceTimer <= 105) {
               graphics.drawImage(this.mapImage3, 176 + this.bgOffsetX, 0, 20);
               graphics.drawImage(this.mapImage3, 88 + this.bgOffsetX, 0, 20);
               graphics.drawImage(this.mapImage3, this.bgOffsetX, 0, 20);
               graphics.drawImage(this.boss3Image, 176 - this.bossOffsetX, 30, 20);
               ++this.entranceTimer;
               if(this.entranceTimer >= 105) {
                  this.bossEntered = true;
                  this.bossActive = true;
               }
            } else if(this.bossActive) {
               if(!this.bossDefeated) {
                  // During the level-3 fight the map stands still at fixed offsets, and the boss
                  // is drawn by the enemy draw loop.
                  graphics.drawImage(this.mapImage3, 179, 0, 20);
                  graphics.drawImage(this.mapImage3, 91, 0, 20);
                  graphics.drawImage(this.mapImage3, 3, 0, 20);
                  graphics.drawImage(this.mapImage3, -85, 0, 20);
               } else {
                  graphics.drawImage(this.mapImage2, 232 + this.bgOffsetX, 0, 20);
                  graphics.drawImage(this.mapImage2, 144 + this.bgOffsetX, 0, 20);
                  graphics.drawImage(this.mapImage2, 56 + this.bgOffsetX, 0, 20);
                  graphics.drawImage(this.mapImage2, -32 + this.bgOffsetX, 0, 20);
                  // The leg follows the boss's last y, as in the fight, while the head is drawn at
                  // its entrance rest position.
                  graphics.drawImage(this.bossLegImage, 32, 55 - this.boss.y, 20);
                  this.bossHeadSheet.drawTile(graphics, 0, 91, 70, 20);

                  for(int i = 0; i < 20; ++i) {
                     this.enemyBullets[i].reset();
                  }

                  for(int i = 0; i < 3; ++i) {
                     int blastX = 0;

                     for(; blastX <= 100 || blastX >= 176; blastX = Math.abs(this.random.nextInt()) % 150) {
                     }

                     int blastY;
                     if((blastY = Math.abs(this.random.nextInt()) % 200) < 60) {
                        blastX = Math.abs(this.random.nextInt()) % 150;
                     }

                     graphics.setClip(blastX, blastY, 30, 30);
                     this.bombSheet.drawTile(graphics, this.explosionFrames[i], blastX, blastY, 20);
                     graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                     ++this.explosionFrames[i];
                     if(this.explosionFrames[i] >= 5) {
                        this.explosionFrames[i] = 0;
                     }
                  }
               }
            } else if(!this.inBoss) {
               if(this.frame <= 416) {
                  graphics.drawImage(this.mapImage3, 176, this.bgOffsetY, 20);
                  graphics.drawImage(this.mapImage3, 88, this.bgOffsetY, 20);
                  graphics.drawImage(this.mapImage3, 0, this.bgOffsetY, 20);
                  graphics.drawImage(this.mapImage3, 176, -208 + this.bgOffsetY, 20);
                  graphics.drawImage(this.mapImage3, 88, -208 + this.bgOffsetY, 20);
                  graphics.drawImage(this.mapImage3, 0, -208 + this.bgOffsetY, 20);
               } else {
                  graphics.drawImage(this.mapImage3, 176 + this.bgOffsetX, 0, 20);
                  graphics.drawImage(this.mapImage3, 88 + this.bgOffsetX, 0, 20);
                  graphics.drawImage(this.mapImage3, this.bgOffsetX, 0, 20);
               }
            }
            break;
         // Level 4 exists only after the third boss is beaten. It shows that boss's wreck with
         // five blasts at x 81 to 149 and any y below 200.
         case 4:
            if(this.bossDefeated) {
               graphics.drawImage(this.mapImage3, 179, 0, 20);
               graphics.drawImage(this.mapImage3, 91, 0, 20);
               graphics.drawImage(this.mapImage3, 3, 0, 20);
               graphics.drawImage(this.mapImage3, -85, 0, 20);
               graphics.drawImage(this.boss3Image, 70, 25, 20);

               for(int i = 0; i < 20; ++i) {
                  this.enemyBullets[i].reset();
               }

               for(int i = 0; i < 5; ++i) {
                  int blastX = 0;

                  for(; blastX <= 80 || blastX >= 176; blastX = Math.abs(this.random.nextInt()) % 150) {
                  }

                  int blastY = Math.abs(this.random.nextInt()) % 200;
                  graphics.setClip(blastX, blastY, 30, 30);
                  this.bombSheet.drawTile(graphics, this.explosionFrames[i], blastX, blastY, 20);
                  graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                  ++this.explosionFrames[i];
                  if(this.explosionFrames[i] >= 5) {
                     this.explosionFrames[i] = 0;
                  }
               }
            }
            break;
         default:
            break;
         }

         // Scroll state moves after the drawing, so each frame draws the previous frame's offsets.
         if(this.level == 1) {
            if(this.frame >= 416) {
               this.bgOffsetX -= 2;
            } else if(this.inBoss) {
               --this.bgOffsetX;
            }

            if(this.frame <= 416) {
               this.bgOffsetY += 2;
            }

            if(this.bgOffsetX <= -88) {
               this.bgOffsetX = 0;
            }

            if(this.bgOffsetY >= 208) {
               this.bgOffsetY = 0;
            }

            // This drives the level-1 entrance: 176 frames take boss1X from 176 to 0.
            if(this.inBoss) {
               --this.boss1X;
            }
         } else if(this.level == 2) {
            if(this.frame >= 416) {
               this.bgOffsetX -= 2;
            }

            if(this.frame <= 416) {
               this.bgOffsetY += 2;
            }

            if(this.bgOffsetX <= -88) {
               this.bgOffsetX = 0;
            }

            if(this.bgOffsetY >= 208) {
               this.bgOffsetY = 0;
            }

            if(this.inBoss) {
               if(this.entranceTimer >= 91) {
                  ++this.boss2HeadOffset;
               }

               if(this.entranceTimer >= 32) {
                  ++this.boss2LegOffset;
               }
            }
         } else if(this.level == 3) {
            if(this.frame >= 416) {
               this.bgOffsetX -= 2;
            }

            if(this.frame <= 416) {
               this.bgOffsetY += 2;
            }

            if(this.bgOffsetX <= -88) {
               this.bgOffsetX = 0;
            }

            if(this.bgOffsetY >= 208) {
               this.bgOffsetY = 0;
            }

            if(this.inBoss) {
               ++this.bossOffsetX;
            }
         }

         // Moves the player shots. Every shot is removed once it leaves the play area; the right
         // limit is 20 px inside the edge, or 40 px for the 20-px-per-frame laser.
         for(int i = 0; i < this.bulletCount; ++i) {
            this.curBullet = this.bulletStraight[i];
            // The straight pool moves at the speed of the current weapon, so switching weapons
            // also changes the speed of shots already in flight.
            if(this.weaponType == 1) {
               if(this.curBullet.active) {
                  this.curBullet.x += 10;
                  if(this.curBullet.x >= this.screenWidth - 20 || this.curBullet.x < -20 || this.curBullet.y < 0) {
                     this.curBullet.reset();
                  }
               }
            } else if(this.curBullet.active) {
               this.curBullet.x += 20;
               if(this.curBullet.x >= this.screenWidth - 40 || this.curBullet.x < -20 || this.curBullet.y < 0) {
                  this.curBullet.reset();
               }
            }

            // The up and down shots fan 4 px per frame away from the hero's line while advancing
            // 10 px.
            this.curUp = this.bulletUp[i];
            if(this.curUp.active) {
               this.curUp.x += 10;
               this.curUp.y -= 4;
               if(this.curUp.x >= this.screenWidth - 20 || this.curUp.x < -20 || this.curUp.y < 0) {
                  this.curUp.reset();
               }
            }

            this.curDown = this.bulletDown[i];
            if(this.curDown.active) {
               this.curDown.x += 10;
               this.curDown.y += 4;
               if(this.curDown.x >= this.screenWidth - 20 || this.curDown.x < -20 || this.curDown.y < 0) {
                  this.curDown.reset();
               }
            }

            this.curFast = this.bulletFast[i];
            if(this.curFast.active) {
               this.curFast.x += 10;
               if(this.curFast.x >= this.screenWidth - 20 || this.curFast.x < -20 || this.curFast.y < 0) {
                  this.curFast.reset();
               }
            }

            // direction holds the heroTilt value copied when the shot was fired: -1 goes up-left,
            // 0 straight up, 1 up-right, at 8 px per axis.
            this.curTarget = this.bulletDiagUp[i];
            if(this.curTarget.active) {
               if(this.curTarget.direction == -1) {
                  this.curTarget.x -= 8;
                  this.curTarget.y -= 8;
               }

               if(this.curTarget.direction == 0) {
                  this.curTarget.y -= 8;
               }

               if(this.curTarget.direction == 1) {
                  this.curTarget.x += 8;
                  this.curTarget.y -= 8;
               }

               if(this.curTarget.x >= this.screenWidth - 20 || this.curTarget.x < -10 || this.curTarget.y < 0 || this.curTarget.y > this.screenHeight) {
                  this.curTarget.reset();
               }
            }

            // The lower side shots go down-left, down or down-right at 10 px per axis, using the
            // same direction codes.
            this.curDiag = this.bulletDiagDown[i];
            if(this.curDiag.active) {
               if(this.curDiag.direction == -1) {
                  this.curDiag.x -= 10;
                  this.curDiag.y += 10;
               }

               if(this.curDiag.direction == 0) {
                  this.curDiag.y += 10;
               }

               if(this.curDiag.direction == 1) {
                  this.curDiag.x += 10;
                  this.curDiag.y += 10;
               }

               if(this.curDiag.x >= this.screenWidth - 20 || this.curDiag.x < -10 || this.curDiag.y < 0 || this.curDiag.y > this.screenHeight - 10) {
                  this.curDiag.reset();
               }
            }
         }

         // During a boss, only the boss pattern and its bullets move; regular enemies, missiles
         // and spawning are skipped.
         if(this.inBoss) {
            if(this.bossEntered && this.bossActive) {
               if(this.level == 1) {
                  // Level-1 boss script, driven by boss.counter. Counters 0 to 9 fire into slots 0
                  // to 2, 10 to 19 into 3 to 5, 20 to 29 randomly into 6 to 8, and 30 to 39
                  // randomly into 9 to 11. Counters 51 to 59 swap the volleys for the arm in slot
                  // 12, and counter 60 restarts the cycle.
                  int shotCount = 0;
                  if(this.boss.active) {
                     if(this.boss.type == 11) {
                        if(this.boss.counter < 10) {
                           // Only free slots fire, so each slot shoots once and then waits until
                           // its bullet leaves the screen. shotCount counts the shots fired in
                           // this pass, so a busy slot 0 gives slot 1 the type 110.
                           for(int slot = 0; slot < 3; ++slot) {
                              this.curBullet = this.enemyBullets[slot];
                              if(!this.curBullet.active) {
                                 this.curBullet.activateAt(this.boss.x - 15, this.boss.y + 90);
                                 this.curBullet.type = 110 + shotCount;
                                 ++shotCount;
                              }
                           }
                        } else if(this.boss.counter < 20) {
                           for(int slot = 3; slot < 6; ++slot) {
                              this.curBullet = this.enemyBullets[slot];
                              if(!this.curBullet.active) {
                                 this.curBullet.activateAt(this.boss.x - 12, this.boss.y - 20);
                                 this.curBullet.type = 113 + shotCount;
                                 ++shotCount;
                              }
                           }
                        } else if(this.boss.counter < 30) {
                           // On each of these counters the volley fires with a chance of one in
                           // two; the next window uses one in three.
                           if(Math.abs(this.random.nextInt()) % 2 == 1) {
                              for(int slot = 6; slot < 9; ++slot) {
                                 this.curBullet = this.enemyBullets[slot];
                                 if(!this.curBullet.active) {
                                    this.curBullet.activateAt(this.boss.x - 15, this.boss.y + 90);
                                    this.curBullet.type = 116 + shotCount;
                                    ++shotCount;
                                 }
                              }
                           }
                        } else if(this.boss.counter < 40) {
                           if(Math.abs(this.random.nextInt()) % 3 == 2) {
                              for(int slot = 9; slot < 12; ++slot) {
                                 this.curBullet = this.enemyBullets[slot];
                                 if(!this.curBullet.active) {
                                    this.curBullet.activateAt(this.boss.x - 12, this.boss.y - 20);
                                    this.curBullet.type = 119 + shotCount;
                                    ++shotCount;
                                 }
                              }
                           }
                        } else if(this.boss.counter > 50 && this.boss.counter < 60) {
                           for(int slot = 0; slot < 12; ++slot) {
                              this.enemyBullets[slot].active = false;
                           }

                           this.curBullet = this.enemyBullets[12];
                           if(!this.curBullet.active) {
                              this.curBullet.activateAt(this.boss.x - 70, this.boss.y - 10);
                              this.curBullet.type = 122;
                              this.bossFrame = 0;
                           }
                        } else if(this.boss.counter >= 60 || !this.boss.active) {
                           this.enemyBullets[12].active = false;
                           this.boss.counter = 0;
                        }
                     }

                     ++this.boss.counter;
                  }
               }

               // Level-2 boss script with an 80-counter cycle. Six-shot fans fire at counters 0
               // and 20 from slots 0 to 5 and at 10 and 30 from slots 6 to 11. Flames fire at 52,
               // 60 and 68 from slots 12 to 14. The head opens on each firing counter.
               if(this.level == 2) {
                  int shotCount = 0;
                  if(this.boss.active) {
                     if(this.boss.type == 12) {
                        // The head shows open on each fan counter and on every counter from 40 on,
                        // in the draw loop that clears headOpen after drawing.
                        if(this.boss.counter == 0 || this.boss.counter == 10 || this.boss.counter == 20 || this.boss.counter == 30 || this.boss.counter >= 40) {
                           this.headOpen = true;
                        }

                        // Each fan gives its bullets types 130 up to 135 in slot order, so a full
                        // fan sweeps from steeply downward to steeply upward.
                        if(this.boss.counter == 0) {
                           for(int slot = 0; slot < 6; ++slot) {
                              this.curBullet = this.enemyBullets[slot];
                              if(!this.curBullet.active) {
                                 this.curBullet.activateAt(this.boss.x - 15, this.boss.y + 90);
                                 this.curBullet.type = 130 + shotCount;
                                 ++shotCount;
                              }
                           }
                        } else if(this.boss.counter == 10) {
                           for(int slot = 6; slot < 12; ++slot) {
                              this.curBullet = this.enemyBullets[slot];
                              if(!this.curBullet.active) {
                                 this.curBullet.activateAt(this.boss.x - 20, this.boss.y + 90);
                                 this.curBullet.type = 130 + shotCount;
                                 ++shotCount;
                              }
                           }
                        } else if(this.boss.counter == 20) {
                           for(int slot = 0; slot < 6; ++slot) {
                              this.curBullet = this.enemyBullets[slot];
                              if(!this.curBullet.active) {
                                 this.curBullet.activateAt(this.boss.x - 15, this.boss.y + 90);
                                 this.curBullet.type = 130 + shotCount;
                                 ++shotCount;
                              }
                           }
                        } else if(this.boss.counter == 30) {
                           for(int slot = 6; slot < 12; ++slot) {
                              this.curBullet = this.enemyBullets[slot];
                              if(!this.curBullet.active) {
                                 this.curBullet.activateAt(this.boss.x - 20, this.boss.y + 90);
                                 this.curBullet.type = 130 + shotCount;
                                 ++shotCount;
                              }
                           }
                        } else if(this.boss.counter > 50 && this.boss.counter < 70) {
                           if(this.boss.counter == 52) {
                              this.curBullet = this.enemyBullets[12];
                              if(!this.curBullet.active) {
                                 this.curBullet.activateAt(this.boss.x, this.boss.y + 70);
                                 this.curBullet.type = 142;
                              }
                           }

                           if(this.boss.counter == 60) {
                              this.curBullet = this.enemyBullets[13];
                              if(!this.curBullet.active) {
                                 this.curBullet.activateAt(this.boss.x, this.boss.y + 70);
                                 this.curBullet.type = 142;
                              }
                           }

                           if(this.boss.counter == 68) {
                              this.curBullet = this.enemyBullets[14];
                              if(!this.curBullet.active) {
                                 this.curBullet.activateAt(this.boss.x, this.boss.y + 70);
                                 this.curBullet.type = 142;
                              }
                           }
                        } else if(this.boss.counter >= 80) {
                           this.boss.counter = 0;
                        }

                        if(this.animTick == 0) {
                           this.headAngry = true;
                        } else if(this.animTick == 3) {
                           this.headAngry = false;
                        }
                     }

                     // Bobs the boss: down 1 px per frame for 20 counters, up for 20, down for 20
                     // and up for 20. The net change is zero, and the range is 20 px.
                     if(this.boss.counter < 20) {
                        ++this.boss.y;
                     } else if(this.boss.counter < 40) {
                        --this.boss.y;
                     } else if(this.boss.counter < 60) {
                        ++this.boss.y;
                     } else if(this.boss.counter < 80) {
                        --this.boss.y;
                     }

                     ++this.boss.counter;
                  }
               }

               // Level-3 boss script with a 46-counter cycle. Rings of 16 shots fire at counters 0
               // and 5. Fireballs fire at 18, 23 and 28 and lasers at 33, 38 and 43.
               if(this.level == 3) {
                  int shotCount = 0;
                  if(this.boss.active) {
                     if(this.boss.type == 13) {
                        // Over counters 0 to 9 the boss drops 3 px per frame, 30 px in all. It
                        // waits from 10 to 14, then rises 1 px per frame for 30 counters, which
                        // returns it exactly to where it started.
                        if(this.boss.counter < 10) {
                           if(this.boss.counter == 0) {
                              // A ring takes slots 0 to 15, and the second ring slots 16 to 31.
                              // With all slots free, shotCount gives types 155 to 170, one per
                              // direction.
                              for(int slot = 0; slot < 16; ++slot) {
                                 this.curBullet = this.enemyBullets[slot];
                                 if(!this.curBullet.active) {
                                    this.curBullet.activateAt(this.boss.x + 35, this.boss.y + 120);
                                    this.curBullet.type = 155 + shotCount;
                                    ++shotCount;
                                 }
                              }
                           }

                           if(this.boss.counter == 5) {
                              for(int slot = 16; slot < 32; ++slot) {
                                 this.curBullet = this.enemyBullets[slot];
                                 if(!this.curBullet.active) {
                                    this.curBullet.activateAt(this.boss.x + 35, this.boss.y + 120);
                                    this.curBullet.type = 155 + shotCount;
                                    ++shotCount;
                                 }
                              }
                           }

                           this.boss.y += 3;
                        } else if(this.boss.counter >= 15 && this.boss.counter < 45) {
                           if(this.boss.counter == 18) {
                              this.curBullet = this.enemyBullets[32];
                              if(!this.curBullet.active) {
                                 this.curBullet.activateAt(this.boss.x - 15, this.boss.y + 70);
                                 this.curBullet.type = 172;
                              }
                           }

                           if(this.boss.counter == 23) {
                              this.curBullet = this.enemyBullets[33];
                              if(!this.curBullet.active) {
                                 this.curBullet.activateAt(this.boss.x - 15, this.boss.y + 70);
                                 this.curBullet.type = 172;
                              }
                           }

                           if(this.boss.counter == 28) {
                              this.curBullet = this.enemyBullets[34];
                              if(!this.curBullet.active) {
                                 this.curBullet.activateAt(this.boss.x - 15, this.boss.y + 70);
                                 this.curBullet.type = 172;
                              }
                           }

                           if(this.boss.counter == 33) {
                              this.curBullet = this.enemyBullets[35];
                              if(!this.curBullet.active) {
                                 this.curBullet.activateAt(this.boss.x - 15, this.boss.y + 10);
                                 this.curBullet.type = 171;
                              }
                           }

                           if(this.boss.counter == 38) {
                              this.curBullet = this.enemyBullets[36];
                              if(!this.curBullet.active) {
                                 this.curBullet.activateAt(this.boss.x - 15, this.boss.y + 15);
                                 this.curBullet.type = 171;
                              }
                           }

                           if(this.boss.counter == 43) {
                              this.curBullet = this.enemyBullets[37];
                              if(!this.curBullet.active) {
                                 this.curBullet.activateAt(this.boss.x - 15, this.boss.y + 10);
                                 this.curBullet.type = 171;
                              }
                           }

                           --this.boss.y;
                        } else if(this.boss.counter >= 45) {
                           this.boss.counter = -1;
                        }
                     }

                     ++this.boss.counter;
                  }
               }
            }

            // Moves the boss bullets by type. The 110s belong to the level-1 boss, the 130s and
            // 142 to level 2, and 155 to 172 to level 3.
            for(int i = 0; i < this.enemyBulletCount; ++i) {
               this.curBullet = this.enemyBullets[i];
               if(this.curBullet.active) {
                  int bulletType;
                  // Types 110 to 115 fly left, up-left, up, left, down-left and down, 8 px per
                  // axis.
                  if((bulletType = this.enemyBullets[i].type) == 110) {
                     this.curBullet.x -= 8;
                  } else if(bulletType == 111) {
                     this.curBullet.x -= 8;
                     this.curBullet.y -= 8;
                  } else if(bulletType == 112) {
                     this.curBullet.y -= 8;
                  } else if(bulletType == 113) {
                     this.curBullet.x -= 8;
                  } else if(bulletType == 114) {
                     this.curBullet.x -= 8;
                     this.curBullet.y += 8;
                  } else if(bulletType == 115) {
                     this.curBullet.y += 8;
                  }

                  // The second volley pair bends the same six paths: 116 and 119 drift slightly,
                  // 117 and 120 climb or drop steeply, and 118 and 121 go straight up or down at
                  // 10 px.
                  if(bulletType == 116) {
                     this.curBullet.x -= 8;
                     this.curBullet.y -= 2;
                  } else if(bulletType == 117) {
                     this.curBullet.x -= 8;
                     this.curBullet.y -= 10;
                  } else if(bulletType == 118) {
                     this.curBullet.y -= 8;
                     this.curBullet.y -= 2;
                  } else if(bulletType == 119) {
                     this.curBullet.x -= 8;
                     this.curBullet.y += 2;
                  } else if(bulletType == 120) {
                     this.curBullet.x -= 8;
                     this.curBullet.y += 10;
                  } else if(bulletType == 121) {
                     this.curBullet.y += 8;
                     this.curBullet.y += 2;
                  }

                  // Types 130 to 135 form the level-2 fan, and 142 is the flame, which rushes left
                  // at 25 px per frame.
                  if(bulletType == 130) {
                     this.curBullet.x -= 6;
                     this.curBullet.y += 7;
                  } else if(bulletType == 131) {
                     this.curBullet.x -= 8;
                     this.curBullet.y += 3;
                  } else if(bulletType == 132) {
                     this.curBullet.x -= 9;
                     --this.curBullet.y;
                  } else if(bulletType == 133) {
                     this.curBullet.x -= 8;
                     this.curBullet.y -= 5;
                  } else if(bulletType == 134) {
                     this.curBullet.x -= 6;
                     this.curBullet.y -= 9;
                  } else if(bulletType == 135) {
                     this.curBullet.x -= 4;
                     this.curBullet.y -= 11;
                  } else if(bulletType == 142) {
                     this.curBullet.x -= 25;
                  } else if(bulletType == 155) {
                     // Ring shots read the boss's counter, which all of them share. They move at
                     // half speed until the counter passes 6 and then double, so both rings
                     // accelerate together.
                     if(this.boss.counter <= 6) {
                        this.curBullet.x -= 7;
                        this.curBullet.y += 7;
                     } else {
                        this.curBullet.x -= 14;
                        this.curBullet.y += 14;
                     }
                  } else if(bulletType == 156) {
                     if(this.boss.counter <= 6) {
                        this.curBullet.x -= 10;
                     } else {
                        this.curBullet.x -= 20;
                     }
                  } else if(bulletType == 157) {
                     if(this.boss.counter <= 6) {
                        this.curBullet.x -= 7;
                        this.curBullet.y -= 7;
                     } else {
                        this.curBullet.x -= 14;
                        this.curBullet.y -= 14;
                     }
                  } else if(bulletType == 158) {
                     if(this.boss.counter <= 6) {
                        this.curBullet.y -= 10;
                     } else {
                        this.curBullet.y -= 20;
                     }
                  } else if(bulletType == 159) {
                     if(this.boss.counter <= 6) {
                        this.curBullet.x += 7;
                        this.curBullet.y -= 7;
                     } else {
                        this.curBullet.x += 14;
                        this.curBullet.y -= 14;
                     }
                  } else if(bulletType == 160) {
                     if(this.boss.counter <= 6) {
                        this.curBullet.x += 10;
                     } else {
                        this.curBullet.x += 20;
                     }
                  } else if(bulletType == 161) {
                     if(this.boss.counter <= 6) {
                        this.curBullet.x += 7;
                        this.curBullet.y += 7;
                     } else {
                        this.curBullet.x += 14;
                        this.curBullet.y += 14;
                     }
                  } else if(bulletType == 162) {
                     if(this.boss.counter <= 6) {
                        this.curBullet.y += 10;
                     } else {
                        this.curBullet.y += 20;
                     }
                  } else if(bulletType == 163) {
                     // Types 163 to 170 fill the gaps between the eight main directions, making
                     // sixteen directions in all.
                     if(this.boss.counter <= 6) {
                        this.curBullet.x -= 9;
                        this.curBullet.y += 4;
                     } else {
                        this.curBullet.x -= 18;
                        this.curBullet.y += 8;
                     }
                  } else if(bulletType == 164) {
                     if(this.boss.counter <= 6) {
                        this.curBullet.x -= 9;
                        this.curBullet.y -= 4;
                     } else {
                        this.curBullet.x -= 18;
                        this.curBullet.y -= 8;
                     }
                  } else if(bulletType == 165) {
                     if(this.boss.counter <= 6) {
                        this.curBullet.x -= 4;
                        this.curBullet.y -= 9;
                     } else {
                        this.curBullet.x -= 8;
                        this.curBullet.y -= 18;
                     }
                  } else if(bulletType == 166) {
                     if(this.boss.counter <= 6) {
                        this.curBullet.x += 4;
                        this.curBullet.y -= 9;
                     } else {
                        this.curBullet.x += 8;
                        this.curBullet.y -= 18;
                     }
                  } else if(bulletType == 167) {
                     if(this.boss.counter <= 6) {
                        this.curBullet.x += 9;
                        this.curBullet.y -= 4;
                     } else {
                        this.curBullet.x += 18;
                        this.curBullet.y -= 8;
                     }
                  } else if(bulletType == 168) {
                     if(this.boss.counter <= 6) {
                        this.curBullet.x += 9;
                        this.curBullet.y += 4;
                     } else {
                        this.curBullet.x += 18;
                        this.curBullet.y += 8;
                     }
                  } else if(bulletType == 169) {
                     if(this.boss.counter <= 6) {
                        this.curBullet.x += 4;
                        this.curBullet.y += 9;
                     } else {
                        this.curBullet.x += 8;
                        this.curBullet.y += 18;
                     }
                  } else if(bulletType == 170) {
                     if(this.boss.counter <= 6) {
                        this.curBullet.x -= 4;
                        this.curBullet.y += 9;
                     } else {
                        this.curBullet.x -= 8;
                        this.curBullet.y += 18;
                     }
                  } else if(bulletType == 171) {
                     if(this.boss.counter < 1) {
                        this.curBullet.x -= 8;
                     } else {
                        this.curBullet.x -= 16;
                     }
                  } else if(bulletType == 172) {
                     this.curBullet.x -= 8;
                  }

                  // The flame may run 30 px past the left edge before removal, where other bullets
                  // are removed at x 0.
                  if(this.curBullet.type == 142) {
                     if(this.curBullet.y > this.screenHeight || this.curBullet.y < 0 || this.curBullet.x > this.screenWidth || this.curBullet.x < -30) {
                        this.curBullet.reset();
                     }
                  } else if(this.curBullet.y > this.screenHeight || this.curBullet.y < 0 || this.curBullet.x > this.screenWidth || this.curBullet.x < 0) {
                     this.curBullet.reset();
                  }
               }
            }
         } else if(this.spawnTimer >= 40) {
            // One roll from 0 to 24 is shared by both missile rows: 4 launches row A and 7
            // launches row B, so each has a 1 in 25 chance per frame while it is idle.
            int roll = Math.abs(this.random.nextInt()) % 25;
            Math.abs(this.random.nextInt());
            // Rows launch only before frame 900 and outside the carrier windows of frames 301 to
            // 449 and 651 to 799. forceSpawn opens those windows after a carrier dies.
            if(roll == 4 && !this.missileGroupAActive && this.frame < 900 && ((this.frame <= 300 || this.frame >= 450) && (this.frame <= 650 || this.frame >= 800) || this.forceSpawn)) {
               // The direction is picked once per launch and shared by every missile in the row.
               this.missileDirA = Math.abs(this.random.nextInt()) % 2;
               this.fireMissileGroupA(this.missileDirA);
               this.missileGroupAActive = true;
            }

            if(roll == 7 && !this.missileGroupBActive && this.frame < 900 && ((this.frame <= 300 || this.frame >= 450) && (this.frame <= 650 || this.frame >= 800) || this.forceSpawn)) {
               this.missileDirB = Math.abs(this.random.nextInt()) % 2;
               this.fireMissileGroupB(this.missileDirB);
               this.missileGroupBActive = true;
            }

            // Each missile flies left at 10 px per frame. On its counters 5 to 9 it swerves 4 px
            // down (direction 1) or up (direction 0), 20 px in all, then flies level again.
            if(this.missileGroupAActive) {
               for(int i = 0; i < this.sideMissilesA.length; ++i) {
                  this.curBullet = this.sideMissilesA[i];
                  if(this.curBullet.active) {
                     if(this.missileDirA == 1) {
                        if(this.curBullet.counter < 5) {
                           this.curBullet.x -= 10;
                        } else if(this.curBullet.counter < 10) {
                           this.curBullet.x -= 10;
                           this.curBullet.y += 4;
                        } else {
                           this.curBullet.x -= 10;
                        }
                     } else if(this.missileDirA == 0) {
                        if(this.curBullet.counter < 5) {
                           this.curBullet.x -= 10;
                        } else if(this.curBullet.counter < 10) {
                           this.curBullet.x -= 10;
                           this.curBullet.y -= 4;
                        } else {
                           this.curBullet.x -= 10;
                        }
                     }

                     // A missile is removed once it leaves the top or bottom or gets 30 px past
                     // the left edge.
                     if(this.curBullet.y < 0 || this.curBullet.y > this.screenHeight || this.curBullet.x < -30) {
                        this.curBullet.reset();
                     }

                     ++this.curBullet.counter;
                  }
               }

               // The row flag drops only when all five members are inactive, so a row that is
               // still exploding keeps being drawn.
               if(!this.sideMissilesA[0].active && !this.sideMissilesA[1].active && !this.sideMissilesA[2].active && !this.sideMissilesA[3].active && !this.sideMissilesA[4].active) {
                  this.missileGroupAActive = false;
               }
            }

            if(this.missileGroupBActive) {
               for(int i = 0; i < this.sideMissilesB.length; ++i) {
                  this.curTarget = this.sideMissilesB[i];
                  if(this.curTarget.active) {
                     if(this.missileDirB == 1) {
                        if(this.curTarget.counter < 5) {
                           this.curTarget.x -= 10;
                        } else if(this.curTarget.counter < 10) {
                           this.curTarget.x -= 10;
                           this.curTarget.y += 4;
                        } else {
                           this.curTarget.x -= 10;
                        }
                     } else if(this.missileDirB == 0) {
                        if(this.curTarget.counter < 5) {
                           this.curTarget.x -= 10;
                        } else if(this.curTarget.counter < 10) {
                           this.curTarget.x -= 10;
                           this.curTarget.y -= 4;
                        } else {
                           this.curTarget.x -= 10;
                        }
                     }

                     if(this.curTarget.y < 0 || this.curTarget.y > this.screenHeight || this.curTarget.x < -30) {
                        this.curTarget.reset();
                     }

                     ++this.curTarget.counter;
                  }
               }

               if(!this.sideMissilesB[0].active && !this.sideMissilesB[1].active && !this.sideMissilesB[2].active) {
                  this.missileGroupBActive = false;
               }
            }

            // Updates the first enemyCount enemy slots. A live enemy may fire into free
            // enemy-bullet slots and then moves one step; a free slot may spawn a new enemy.
            for(int i = 0; i < this.enemyCount; ++i) {
               this.curBullet = this.enemies[i];
               if(this.curBullet.active) {
                  // Types 0 to 4 fire only on the frame their cooldown reaches exactly 0. Only the
                  // carrier (type 1) gets its cooldown refilled, so the others fire once each. A
                  // type 0 spawned with cooldown 7 fires on its seventh frame.
                  if(this.curBullet.type == 0 || this.curBullet.type == 1 || this.curBullet.type == 2 || this.curBullet.type == 3 || this.curBullet.type == 4) {
                     --this.curBullet.cooldown;
                  }

                  int shotCount = 0;
                  int pattern = 0;
                  // A carrier picks its volley each frame: 0 is a single fast laser, 1 a three-way
                  // spread.
                  if(this.curBullet.type == 1) {
                     pattern = Math.abs(this.random.nextInt()) % 2;
                  }

                  // Scans enemyBullets for free slots. Every path out of the scan ends in the
                  // movement code below, so the enemy moves once whether or not it fired.
                  int slot = 0;
                  // finds free bullet slots to fire from, then moves the enemy once
                  while(true) {
                     // Busy slots are skipped. Once the scan runs past enemyBulletCount, the code
                     // drops straight to the movement.
                     if(slot < this.enemyBulletCount) {
                        this.curTarget = this.enemyBullets[slot];
                        if(this.curTarget.active) {
                           ++slot;
                           continue;
                        }

                        // Divers (types 0 and 2) fire one aimed shot, then fall through to the
                        // movement, so they use at most one slot per frame.
                        if(this.curBullet.type == 0 || this.curBullet.type == 2) {
                           if(this.curBullet.cooldown == 0) {
                              this.computeAim(this.curBullet, this.player);
                              // The aim steps from computeAim are stored on the bullet, and 88
                              // matches the type the enemy-bullet loop moves by stepX and stepY.
                              this.curTarget.activateWithSteps(this.curBullet.x, this.curBullet.y + 20, 88, this.aimDx, this.aimDy);
                           }
                        } else if(this.curBullet.type == 1) {
                           // The carrier's frame shows tile 1 only on its firing frame and tile 0
                           // otherwise.
                           if(this.curBullet.cooldown != 0) {
                              this.curBullet.frame = 0;
                           } else {
                              this.curBullet.frame = 1;
                              if(pattern == 0) {
                                 this.curTarget.activateAt(this.curBullet.x, this.curBullet.y + 20);
                                 this.curTarget.type = 21;
                              } else if(pattern == 1 && shotCount < 3) {
                                 this.curTarget.activateAt(this.curBullet.x, this.curBullet.y + 20);
                                 this.curTarget.type = 22 + shotCount;
                                 ++shotCount;
                                 ++slot;
                                 continue;
                              }
                           }
                        } else {
                           // Enemy types other than 0 to 4 never fire here, so the scan just runs
                           // to the end.
                           if(this.curBullet.type != 3 && this.curBullet.type != 4) {
                              ++slot;
                              continue;
                           }

                           // Heavies fire the same three-way spread as the carrier, into up to
                           // three free slots.
                           if(this.curBullet.cooldown == 0 && shotCount < 3) {
                              this.curTarget.activateAt(this.curBullet.x, this.curBullet.y + 20);
                              this.curTarget.type = 22 + shotCount;
                              ++shotCount;
                              ++slot;
                              continue;
                           }
                        }
                     }

                     // On average one frame in twenty the enemy holds still: the code breaks out
                     // before the movement and the counter increment.
                     if(Math.abs(this.random.nextInt()) % 20 == 0) {
                        for(int scan = 0; scan < this.enemyBulletCount; ++scan) {
                           this.curTarget = this.enemyBullets[scan];
                        }
                        break;
                     }

                     // Type 0 enters at the top right and dives 12 px left and 8 px down per frame
                     // for 10 frames, then turns right. From (176, 0) the turn comes at (56, 80).
                     if(this.curBullet.type == 0) {
                        if(this.curBullet.counter < 10) {
                           this.curBullet.x -= 12;
                           this.curBullet.y += 8;
                        } else {
                           this.curBullet.x += 12;
                           this.curBullet.y += 8;
                        }
                     } else if(this.curBullet.type == 1) {
                        if(this.curBullet.counter < 10) {
                           this.curBullet.x -= 8;
                        } else if(this.curBullet.counter < 20) {
                           this.curBullet.y -= 2;
                        } else if(this.curBullet.counter < 40) {
                           this.curBullet.y += 2;
                        } else if(this.curBullet.counter < 50) {
                           this.curBullet.y -= 2;
                        } else {
                           this.curBullet.x -= 6;
                        }

                        this.enemyGlow = false;
                     } else if(this.curBullet.type == 2) {
                        if(this.curBullet.counter < 10) {
                           this.curBullet.x -= 12;
                           this.curBullet.y -= 8;
                        } else {
                           this.curBullet.x += 12;
                           this.curBullet.y -= 8;
                        }
                     } else if(this.curBullet.type == 3) {
                        if(this.curBullet.counter < 40) {
                           this.curBullet.y += 4;
                        } else {
                           this.curBullet.y -= 4;
                        }

                        this.heavyEnemyGlow = false;
                     } else if(this.curBullet.type == 4) {
                        if(this.curBullet.counter < 40) {
                           this.curBullet.y -= 4;
                        } else {
                           this.curBullet.y += 4;
                        }

                        this.heavyEnemyGlow = false;
                     }

                     // A carrier may go 60 px past the left edge, matching its wider sprite,
                     // before it is removed. Other enemies are removed at x 0.
                     ++this.curBullet.counter;
                     if(this.curBullet.type == 1) {
                        if(this.curBullet.y >= 0 && this.curBullet.y <= this.screenHeight && this.curBullet.x >= -60 && this.curBullet.x <= this.screenWidth) {
                           break;
                        }

                        this.curBullet.reset();
                        break;
                     }

                     if(this.curBullet.y >= 0 && this.curBullet.y <= this.screenHeight && this.curBullet.x >= 0 && this.curBullet.x <= this.screenWidth) {
                        break;
                     }

                     // A heavy that leaves the screen frees the spawn lock just as its death
                     // would.
                     if(this.curBullet.type == 3 || this.curBullet.type == 4) {
                        this.canSpawnEnemy = true;
                     }

                     this.curBullet.reset();
                     break;
                  }
               } else if(this.frame < 900 && Math.abs(this.random.nextInt()) % 10 == 0) {
                  int enemyType;
                  // Level 3 rolls only 0 to 2, so heavies never spawn there.
                  if(this.level != 3) {
                     enemyType = Math.abs(this.random.nextInt()) % 5;
                  } else {
                     enemyType = Math.abs(this.random.nextInt()) % 3;
                  }

                  // A heavy roll is rerolled over 0 to 4 once more. On levels 1 and 2 a heavy
                  // therefore needs two heavy rolls: 2/5 times 2/5 gives 4/25.
                  if(enemyType == 3 || enemyType == 4) {
                     enemyType = Math.abs(this.random.nextInt()) % 5;
                  }

                  // While a heavy is alive, during the carrier windows, or after a carrier death,
                  // the type is rerolled to 0 to 2, which excludes heavies.
                  if(!this.canSpawnEnemy) {
                     enemyType = Math.abs(this.random.nextInt()) % 3;
                  }

                  if(this.frame > 300 && this.frame < 450 || this.frame > 650 && this.frame < 800 || this.forceSpawn) {
                     enemyType = Math.abs(this.random.nextInt()) % 3;
                  }

                  // Divers ignore which of 0 and 2 was rolled and alternate bottom and top through
                  // sideToggle. A roll of 1 activates nothing, so carriers come only from the
                  // schedule below.
                  if(enemyType == 0 || enemyType == 2) {
                     if(this.sideToggle == 0) {
                        enemyType = 2;
                        this.sideToggle = 2;
                     } else {
                        enemyType = 0;
                        this.sideToggle = 0;
                     }
                  }

                  // The fifth argument is the points that handleHit later adds: 150 for a diver
                  // and 3 times scoreUnit for a heavy. The last argument is the starting cooldown.
                  if(enemyType == 0) {
                     this.curBullet.activateWithCooldown(this.screenWidth, 0, 4 * this.enemyHp, this.enemyDamage, 150, 7);
                  } else if(enemyType == 2) {
                     this.curBullet.activateWithCooldown(this.screenWidth, this.screenHeight, 4 * this.enemyHp, this.enemyDamage, 150, 13);
                  } else if(enemyType == 3) {
                     // Spawning a heavy closes the lock, so no second heavy can spawn until this
                     // one dies or leaves.
                     this.curBullet.activateWithCooldown(this.screenWidth / 2, 0, 10 * this.enemyHp, this.enemyDamage, 3 * this.scoreUnit, 13);
                     this.canSpawnEnemy = false;
                  } else if(enemyType == 4) {
                     this.curBullet.activateWithCooldown(this.screenWidth / 2, this.screenHeight - 20, 10 * this.enemyHp, this.enemyDamage, 3 * this.scoreUnit, 13);
                     this.canSpawnEnemy = false;
                  }

                  this.curBullet.type = enemyType;
               }

               // Scheduled carriers at frames 350 and 700. The check runs inside the slot loop, so
               // the first slot visited on that frame, slot 0, becomes the carrier.
               if(this.midBossSpawned < 2) {
                  if(this.frame == 350 && this.midBossSpawned == 0) {
                     // A carrier has 60 times enemyHp (600 at these levels) and is worth 5 times
                     // scoreUnit. Its random kind becomes the kind of the item it drops.
                     this.curBullet.activateWithCooldown(this.screenWidth - 10, this.screenHeight / 3, 60 * this.enemyHp, this.enemyDamage, 5 * this.scoreUnit, 2);
                     ++this.midBossSpawned;
                     this.itemKindTimer = 0;
                     if(Math.abs(this.random.nextInt()) % 2 == 0) {
                        this.curBullet.kind = 1;
                     } else {
                        this.curBullet.kind = 2;
                     }

                     this.curBullet.type = 1;
                     this.forceSpawn = false;
                  }

                  if(this.frame == 700 && this.midBossSpawned == 1) {
                     this.curBullet.activateWithCooldown(this.screenWidth - 10, this.screenHeight / 3, 60 * this.enemyHp, this.enemyDamage, 5 * this.scoreUnit, 2);
                     ++this.midBossSpawned;
                     this.itemKindTimer = 0;
                     if(Math.abs(this.random.nextInt()) % 2 == 0) {
                        this.curBullet.kind = 1;
                     } else {
                        this.curBullet.kind = 2;
                     }

                     this.curBullet.type = 1;
                     this.forceSpawn = false;
                  }
               }

               // Refills the carrier's cooldown to 25 once it has fired, so it fires about every
               // 26 frames while alive.
               if(this.curBullet.type == 1 && this.curBullet.cooldown <= 0) {
                  this.curBullet.cooldown = 25;
               }
            }

            // Moves the regular enemy bullets. Type 21 is the carrier laser, 22 to 24 the
            // three-way spread, and 88 an aimed shot moving by its stored steps.
            for(int i = 0; i < this.enemyBulletCount; ++i) {
               this.curBullet = this.enemyBullets[i];
               if(this.curBullet.active) {
                  int bulletType;
                  if((bulletType = this.enemyBullets[i].type) == 20) {
                     this.curBullet.x -= 5;
                  }

                  if(bulletType == 21) {
                     this.curBullet.x -= 10;
                  }

                  if(bulletType == 22) {
                     this.curBullet.x -= 5;
                  } else if(bulletType == 23) {
                     this.curBullet.x -= 5;
                     this.curBullet.y -= 5;
                  } else if(bulletType == 24) {
                     this.curBullet.x -= 5;
                     this.curBullet.y += 5;
                  } else if(bulletType == 30) {
                     this.curBullet.x -= 6;
                     this.curBullet.y -= 4;
                  } else if(bulletType == 31) {
                     this.curBullet.x += 5;
                     this.curBullet.y -= 6;
                  } else if(bulletType == 32) {
                     this.curBullet.x -= 6;
                     this.curBullet.y += 4;
                  } else if(bulletType == 33) {
                     this.curBullet.x += 5;
                     this.curBullet.y += 6;
                  } else if(bulletType == 88) {
                     this.curBullet.x -= this.curBullet.stepX;
                     this.curBullet.y -= this.curBullet.stepY;
                  }

                  // Removal happens 10 px inside the right edge, so shots are not kept alive just
                  // off-screen.
                  if(this.curBullet.x < 0 || this.curBullet.x > this.screenWidth - 10 || this.curBullet.y < 0 || this.curBullet.y > this.screenHeight) {
                     this.curBullet.reset();
                  }
               }
            }
         }

         // The item drifts diagonally 2 px per axis per frame. Types 30 to 33 are down-right,
         // up-right, up-left and down-left.
         if(this.powerItem.active) {
            if(this.powerItem.type == 30) {
               this.powerItem.x += 2;
               this.powerItem.y += 2;
            } else if(this.powerItem.type == 31) {
               this.powerItem.x += 2;
               this.powerItem.y -= 2;
            } else if(this.powerItem.type == 32) {
               this.powerItem.x -= 2;
               this.powerItem.y -= 2;
            } else if(this.powerItem.type == 33) {
               this.powerItem.x -= 2;
               this.powerItem.y += 2;
            }

            // For its first 100 frames the item bounces: crossing an edge picks a heading back
            // into the screen. After that it is removed once it leaves.
            if(this.powerItem.counter < 100) {
               if(this.powerItem.x < 0) {
                  this.powerItem.type = 30;
               } else if(this.powerItem.y < 0) {
                  this.powerItem.type = 33;
               } else if(this.powerItem.x > this.screenWidth) {
                  this.powerItem.type = 32;
               } else if(this.powerItem.y > this.screenHeight) {
                  this.powerItem.type = 31;
               }
            } else if(this.powerItem.x < 0 || this.powerItem.x > this.screenWidth || this.powerItem.y < 0 || this.powerItem.y > this.screenHeight) {
               this.powerItem.reset();
            }

            // Switches the item between kinds 1 and 2 every 20 frames.
            if(this.itemKindTimer >= 20) {
               if(this.powerItem.kind == 1) {
                  this.powerItem.kind = 2;
               } else {
                  this.powerItem.kind = 1;
               }

               this.itemKindTimer = 0;
            }

            ++this.itemKindTimer;
            ++this.powerItem.counter;
         }

         // Hit-tests every live player shot against the missiles, the enemies and the boss, by
         // comparing center offsets per axis against fixed half-sizes.
         for(int i = 0; i < this.bulletCount; ++i) {
            this.curBullet = this.bulletStraight[i];
            if(this.curBullet.active) {
               if(this.missileGroupAActive) {
                  for(int j = 0; j < this.sideMissilesA.length; ++j) {
                     this.curTarget = this.sideMissilesA[j];
                     // Missiles are hit within 18 px on both axes.
                     if(this.curTarget.active && Math.abs(this.curBullet.x - this.curTarget.x) < 18 && Math.abs(this.curBullet.y - this.curTarget.y) < 18) {
                        this.handleHit(this.curBullet, this.curTarget, false, false);
                     }
                  }
               }

               if(this.missileGroupBActive) {
                  for(int j = 0; j < this.sideMissilesB.length; ++j) {
                     this.curTarget = this.sideMissilesB[j];
                     if(this.curTarget.active && Math.abs(this.curBullet.x - this.curTarget.x) < 18 && Math.abs(this.curBullet.y - this.curTarget.y) < 18) {
                        this.handleHit(this.curBullet, this.curTarget, false, false);
                     }
                  }
               }

               for(int j = 0; j < this.enemyCount; ++j) {
                  this.curTarget = this.enemies[j];
                  // A carrier is tall, so its box is 20 px wide but 50 px high. Its hits go
                  // through the drop path of handleHit.
                  if(this.curTarget.type == 1) {
                     if(this.curTarget.active && Math.abs(this.curBullet.x - this.curTarget.x) < 20 && Math.abs(this.curBullet.y - this.curTarget.y) < 50) {
                        this.handleHit(this.curBullet, this.curTarget, true, false);
                     }
                  } else if(this.bossActive && this.curTarget.type == 11) {
                     // Each boss has its own box offset from the sprite origin to its body, and it
                     // can be hit only while bossActive. After the entrance, that flag stays set
                     // until the next setLevel.
                     if(this.curTarget.active && Math.abs(this.curBullet.x - this.curTarget.x) < 30 && Math.abs(this.curBullet.y - this.curTarget.y - 35) < 20) {
                        this.handleHit(this.curBullet, this.curTarget, false, true);
                     }
                  } else if(this.bossActive && this.curTarget.type == 12) {
                     if(this.curTarget.active && Math.abs(this.curBullet.x - this.curTarget.x) < 15 && Math.abs(this.curBullet.y - this.curTarget.y - 30) < 15) {
                        this.handleHit(this.curBullet, this.curTarget, false, true);
                     }
                  } else if(this.bossActive && this.curTarget.type == 13) {
                     if(this.curTarget.active && Math.abs(this.curBullet.x - this.curTarget.x - 25) < 20 && Math.abs(this.curBullet.y - this.curTarget.y) < 20) {
                        this.handleHit(this.curBullet, this.curTarget, false, true);
                     }
                  } else if(this.curTarget.type != 11 && this.curTarget.type != 12 && this.curTarget.type != 13 && this.curTarget.active && Math.abs(this.curBullet.x - this.curTarget.x) < 20 && Math.abs(this.curBullet.y - this.curTarget.y) < 20) {
                     this.handleHit(this.curBullet, this.curTarget, false, false);
                  }
               }
            }

            // The up, down and fast pools are hit-tested only with the spread weapon at power 2 or
            // more. Shots of those pools still flying after a weapon switch pass through enemies.
            if(this.weaponType == 1 && this.powerLevel > 1) {
               this.curUp = this.bulletUp[i];
               if(this.curUp.active) {
                  if(this.missileGroupAActive) {
                     for(int j = 0; j < this.sideMissilesA.length; ++j) {
                        this.curTarget = this.sideMissilesA[j];
                        if(this.curTarget.active && Math.abs(this.curUp.x - this.curTarget.x) < 18 && Math.abs(this.curUp.y - this.curTarget.y) < 18) {
                           this.handleHit(this.curUp, this.curTarget, false, false);
                        }
                     }
                  }

                  if(this.missileGroupBActive) {
                     for(int j = 0; j < this.sideMissilesB.length; ++j) {
                        this.curTarget = this.sideMissilesB[j];
                        if(this.curTarget.active && Math.abs(this.curUp.x - this.curTarget.x) < 18 && Math.abs(this.curUp.y - this.curTarget.y) < 18) {
                           this.handleHit(this.curUp, this.curTarget, false, false);
                        }
                     }
                  }

                  for(int j = 0; j < this.enemyCount; ++j) {
                     this.curTarget = this.enemies[j];
                     if(this.curTarget.type == 1) {
                        if(this.curTarget.active && Math.abs(this.curUp.x - this.curTarget.x) < 20 && Math.abs(this.curUp.y - this.curTarget.y) < 50) {
                           this.handleHit(this.curUp, this.curTarget, true, false);
                        }
                     } else if(this.bossActive && this.curTarget.type == 11) {
                        if(this.curTarget.active && Math.abs(this.curUp.x - this.curTarget.x) < 30 && Math.abs(this.curUp.y - this.curTarget.y - 35) < 20) {
                           this.handleHit(this.curUp, this.curTarget, false, true);
                        }
                     } else if(this.bossActive && this.curTarget.type == 12) {
                        if(this.curTarget.active && Math.abs(this.curUp.x - this.curTarget.x + 6) < 15 && Math.abs(this.curUp.y - this.curTarget.y - 30) < 15) {
                           this.handleHit(this.curUp, this.curTarget, false, true);
                        }
                     } else if(this.bossActive && this.curTarget.type == 13) {
                        if(this.curTarget.active && Math.abs(this.curUp.x - this.curTarget.x + 6) < 15 && Math.abs(this.curUp.y - this.curTarget.y - 30) < 15) {
                           this.handleHit(this.curUp, this.curTarget, false, true);
                        }
                     } else if(this.curTarget.type != 11 && this.curTarget.type != 12 && this.curTarget.type != 13 && this.curTarget.active && Math.abs(this.curUp.x - this.curTarget.x) < 20 && Math.abs(this.curUp.y - this.curTarget.y) < 20) {
                        this.handleHit(this.curUp, this.curTarget, false, false);
                     }
                  }
               }

               this.curDown = this.bulletDown[i];
               if(this.curDown.active) {
                  if(this.missileGroupAActive) {
                     for(int j = 0; j < this.sideMissilesA.length; ++j) {
                        this.curTarget = this.sideMissilesA[j];
                        if(this.curTarget.active && Math.abs(this.curDown.x - this.curTarget.x) < 18 && Math.abs(this.curDown.y - this.curTarget.y) < 18) {
                           this.handleHit(this.curDown, this.curTarget, false, false);
                        }
                     }
                  }

                  if(this.missileGroupBActive) {
                     for(int j = 0; j < this.sideMissilesB.length; ++j) {
                        this.curTarget = this.sideMissilesB[j];
                        if(this.curTarget.active && Math.abs(this.curDown.x - this.curTarget.x) < 18 && Math.abs(this.curDown.y - this.curTarget.y) < 18) {
                           this.handleHit(this.curDown, this.curTarget, false, false);
                        }
                     }
                  }

                  for(int j = 0; j < this.enemyCount; ++j) {
                     this.curTarget = this.enemies[j];
                     if(this.curTarget.type == 1) {
                        if(this.curTarget.active && Math.abs(this.curDown.x - this.curTarget.x) < 20 && Math.abs(this.curDown.y - this.curTarget.y) < 50) {
                           this.handleHit(this.curDown, this.curTarget, true, false);
                        }
                     } else if(this.bossActive && this.curTarget.type == 11) {
                        if(this.curTarget.active && Math.abs(this.curDown.x - this.curTarget.x) < 30 && Math.abs(this.curDown.y - this.curTarget.y - 35) < 20) {
                           this.handleHit(this.curDown, this.curTarget, false, true);
                        }
                     } else if(this.bossActive && this.curTarget.type == 12) {
                        if(this.curTarget.active && Math.abs(this.curDown.x - this.curTarget.x + 6) < 15 && Math.abs(this.curDown.y - this.curTarget.y) < 15) {
                           this.handleHit(this.curDown, this.curTarget, false, true);
                        }
                     } else if(this.bossActive && this.curTarget.type == 13) {
                        if(this.curTarget.active && Math.abs(this.curDown.x - this.curTarget.x + 6) < 15 && Math.abs(this.curDown.y - this.curTarget.y) < 15) {
                           this.handleHit(this.curDown, this.curTarget, false, true);
                        }
                     } else if(this.curTarget.type != 11 && this.curTarget.type != 12 && this.curTarget.type != 13 && this.curTarget.active && Math.abs(this.curDown.x - this.curTarget.x) < 20 && Math.abs(this.curDown.y - this.curTarget.y) < 20) {
                        this.handleHit(this.curDown, this.curTarget, false, false);
                     }
                  }
               }

               this.curFast = this.bulletFast[i];
               if(this.curFast.active) {
                  if(this.missileGroupAActive) {
                     for(int j = 0; j < this.sideMissilesA.length; ++j) {
                        this.curTarget = this.sideMissilesA[j];
                        if(this.curTarget.active && Math.abs(this.curFast.x - this.curTarget.x) < 18 && Math.abs(this.curFast.y - this.curTarget.y) < 18) {
                           this.handleHit(this.curFast, this.curTarget, false, false);
                        }
                     }
                  }

                  if(this.missileGroupBActive) {
                     for(int j = 0; j < this.sideMissilesB.length; ++j) {
                        this.curTarget = this.sideMissilesB[j];
                        if(this.curTarget.active && Math.abs(this.curFast.x - this.curTarget.x) < 18 && Math.abs(this.curFast.y - this.curTarget.y) < 18) {
                           this.handleHit(this.curFast, this.curTarget, false, false);
                        }
                     }
                  }

                  for(int j = 0; j < this.enemyCount; ++j) {
                     this.curTarget = this.enemies[j];
                     if(this.curTarget.type == 1) {
                        if(this.curTarget.active && Math.abs(this.curFast.x - this.curTarget.x) < 20 && Math.abs(this.curFast.y - this.curTarget.y) < 50) {
                           this.handleHit(this.curFast, this.curTarget, true, false);
                        }
                     } else if(this.bossActive && this.curTarget.type == 11) {
                        if(this.curTarget.active && Math.abs(this.curFast.x - this.curTarget.x) < 30 && Math.abs(this.curFast.y - this.curTarget.y - 35) < 20) {
                           this.handleHit(this.curFast, this.curTarget, false, true);
                        }
                     } else if(this.bossActive && this.curTarget.type == 12) {
                        if(this.curTarget.active && Math.abs(this.curFast.x - this.curTarget.x + 6) < 8 && Math.abs(this.curFast.y - this.curTarget.y - 30) < 6) {
                           this.handleHit(this.curFast, this.curTarget, false, true);
                        }
                     } else if(this.bossActive && this.curTarget.type == 13) {
                        if(this.curTarget.active && Math.abs(this.curFast.x - this.curTarget.x + 6) < 8 && Math.abs(this.curFast.y - this.curTarget.y - 30) < 6) {
                           this.handleHit(this.curFast, this.curTarget, false, true);
                        }
                     } else if(this.curTarget.type != 11 && this.curTarget.type != 12 && this.curTarget.type != 13 && this.curTarget.active && Math.abs(this.curFast.x - this.curTarget.x) < 20 && Math.abs(this.curFast.y - this.curTarget.y) < 20) {
                        this.handleHit(this.curFast, this.curTarget, false, false);
                     }
                  }
               }
            }

            // The side shots are tested with every weapon, and against ordinary enemies with a
            // smaller 15 px box.
            this.curDiag = this.bulletDiagUp[i];
            if(this.curDiag.active) {
               if(this.missileGroupAActive) {
                  for(int j = 0; j < this.sideMissilesA.length; ++j) {
                     this.curTarget = this.sideMissilesA[j];
                     if(this.curTarget.active && Math.abs(this.curDiag.x - this.curTarget.x) < 18 && Math.abs(this.curDiag.y - this.curTarget.y) < 18) {
                        this.handleHit(this.curDiag, this.curTarget, false, false);
                     }
                  }
               }

               if(this.missileGroupBActive) {
                  for(int j = 0; j < this.sideMissilesB.length; ++j) {
                     this.curTarget = this.sideMissilesB[j];
                     if(this.curTarget.active && Math.abs(this.curDiag.x - this.curTarget.x) < 18 && Math.abs(this.curDiag.y - this.curTarget.y) < 18) {
                        this.handleHit(this.curDiag, this.curTarget, false, false);
                     }
                  }
               }

               for(int j = 0; j < this.enemyCount; ++j) {
                  this.curTarget = this.enemies[j];
                  if(this.curTarget.type == 1) {
                     if(this.curTarget.active && Math.abs(this.curDiag.x - this.curTarget.x) < 20 && Math.abs(this.curDiag.y - this.curTarget.y) < 50) {
                        this.handleHit(this.curDiag, this.curTarget, true, false);
                     }
                  } else if(this.bossActive && this.curTarget.type == 11) {
                     if(this.curTarget.active && Math.abs(this.curDiag.x - this.curTarget.x) < 30 && Math.abs(this.curDiag.y - this.curTarget.y - 35) < 20) {
                        this.handleHit(this.curDiag, this.curTarget, false, true);
                     }
                  } else if(this.bossActive && this.curTarget.type == 12) {
                     if(this.curTarget.active && Math.abs(this.curDiag.x - this.curTarget.x + 6) < 8 && Math.abs(this.curDiag.y - this.curTarget.y - 30) < 6) {
                        this.handleHit(this.curDiag, this.curTarget, false, true);
                     }
                  } else if(this.bossActive && this.curTarget.type == 13) {
                     if(this.curTarget.active && Math.abs(this.curDiag.x - this.curTarget.x + 6) < 8 && Math.abs(this.curDiag.y - this.curTarget.y - 30) < 6) {
                        this.handleHit(this.curDiag, this.curTarget, false, true);
                     }
                  } else if(this.curTarget.type != 11 && this.curTarget.type != 12 && this.curTarget.type != 13 && this.curTarget.active && Math.abs(this.curDiag.x - this.curTarget.x) < 15 && Math.abs(this.curDiag.y - this.curTarget.y) < 15) {
                     this.handleHit(this.curDiag, this.curTarget, false, false);
                  }
               }
            }

            this.curDiag = this.bulletDiagDown[i];
            if(this.curDiag.active) {
               if(this.missileGroupAActive) {
                  for(int j = 0; j < this.sideMissilesA.length; ++j) {
                     this.curTarget = this.sideMissilesA[j];
                     if(this.curTarget.active && Math.abs(this.curDiag.x - this.curTarget.x) < 18 && Math.abs(this.curDiag.y - this.curTarget.y) < 18) {
                        this.handleHit(this.curDiag, this.curTarget, false, false);
                     }
                  }
               }

               if(this.missileGroupBActive) {
                  for(int j = 0; j < this.sideMissilesB.length; ++j) {
                     this.curTarget = this.sideMissilesB[j];
                     if(this.curTarget.active && Math.abs(this.curDiag.x - this.curTarget.x) < 18 && Math.abs(this.curDiag.y - this.curTarget.y) < 18) {
                        this.handleHit(this.curDiag, this.curTarget, false, false);
                     }
                  }
               }

               for(int j = 0; j < this.enemyCount; ++j) {
                  this.curTarget = this.enemies[j];
                  if(this.curTarget.type == 1) {
                     if(this.curTarget.active && Math.abs(this.curDiag.x - this.curTarget.x) < 20 && Math.abs(this.curDiag.y - this.curTarget.y) < 50) {
                        this.handleHit(this.curDiag, this.curTarget, true, false);
                     }
                  } else if(this.bossActive && this.curTarget.type == 11) {
                     if(this.curTarget.active && Math.abs(this.curDiag.x - this.curTarget.x) < 30 && Math.abs(this.curDiag.y - this.curTarget.y - 35) < 20) {
                        this.handleHit(this.curDiag, this.curTarget, false, true);
                     }
                  } else if(this.bossActive && this.curTarget.type == 12) {
                     if(this.curTarget.active && Math.abs(this.curDiag.x - this.curTarget.x + 6) < 8 && Math.abs(this.curDiag.y - this.curTarget.y - 30) < 6) {
                        this.handleHit(this.curDiag, this.curTarget, false, true);
                     }
                  } else if(this.bossActive && this.curTarget.type == 13) {
                     if(this.curTarget.active && Math.abs(this.curDiag.x - this.curTarget.x + 6) < 8 && Math.abs(this.curDiag.y - this.curTarget.y - 30) < 6) {
                        this.handleHit(this.curDiag, this.curTarget, false, true);
                     }
                  } else if(this.curTarget.type != 11 && this.curTarget.type != 12 && this.curTarget.type != 13 && this.curTarget.active && Math.abs(this.curDiag.x - this.curTarget.x) < 15 && Math.abs(this.curDiag.y - this.curTarget.y) < 15) {
                     this.handleHit(this.curDiag, this.curTarget, false, false);
                  }
               }
            }
         }

         // Damage to the player. Every path skips the player while it is invulnerable. A kill
         // costs a life, drops a random item if none is out, and either respawns the player or
         // ends the game in state 2.
         if(!this.gameOver) {
            for(int i = 0; i < this.enemyBulletCount; ++i) {
               this.curBullet = this.enemyBullets[i];
               // The level-1 arm hits within 80 px, measured from 60 px left of the player's x to
               // match the arm's size.
               if(!this.invulnerable && this.curBullet.type == 122 && this.curBullet.active && Math.abs(this.curBullet.x - this.player.x + 60) < 80 && Math.abs(this.curBullet.y - this.player.y) < 80) {
                  this.player.hp -= this.curBullet.damage;
                  this.curBullet.deactivate();
                  if(this.player.hp <= 0) {
                     this.player.deactivate();
                     --this.lives;
                     // A lost life drops a random item at the player's spot, heading up-left, so
                     // the player can get a weapon back.
                     if(!this.powerItem.active) {
                        int itemRoll = Math.abs(this.random.nextInt()) % 2;
                        this.powerItem.activateAt(this.player.x, this.player.y);
                        if(itemRoll == 0) {
                           this.powerItem.kind = 1;
                        } else {
                           this.powerItem.kind = 2;
                        }

                        this.powerItem.type = 32;
                     }

                     // With no lives left the loop stops, so the dead player takes no more hits
                     // this frame, and the next paint draws the game-over screen.
                     if(this.lives <= 0) {
                        this.screenState = 2;
                        break;
                     }

                     this.respawnPlayer();
                  }
               } else if(!this.invulnerable && this.curBullet.type == 142 && this.curBullet.active && Math.abs(this.curBullet.x - this.player.x + 20) < 40 && Math.abs(this.curBullet.y - this.player.y) < 30) {
                  this.player.hp -= this.curBullet.damage;
                  this.curBullet.deactivate();
                  if(this.player.hp <= 0) {
                     this.player.deactivate();
                     --this.lives;
                     if(!this.powerItem.active) {
                        int itemRoll = Math.abs(this.random.nextInt()) % 2;
                        this.powerItem.activateAt(this.player.x, this.player.y);
                        if(itemRoll == 0) {
                           this.powerItem.kind = 1;
                        } else {
                           this.powerItem.kind = 2;
                        }

                        this.powerItem.type = 32;
                     }

                     if(this.lives <= 0) {
                        this.screenState = 2;
                        break;
                     }

                     this.respawnPlayer();
                  }
               } else if(!this.invulnerable && this.curBullet.type == 171 && this.curBullet.active && Math.abs(this.curBullet.x - this.player.x - 4) < 20 && Math.abs(this.curBullet.y - this.player.y - 20) < 20) {
                  this.player.hp -= this.curBullet.damage;
                  this.curBullet.deactivate();
                  if(this.player.hp <= 0) {
                     this.player.deactivate();
                     --this.lives;
                     if(!this.powerItem.active) {
                        int itemRoll = Math.abs(this.random.nextInt()) % 2;
                        this.powerItem.activateAt(this.player.x, this.player.y);
                        if(itemRoll == 0) {
                           this.powerItem.kind = 1;
                        } else {
                           this.powerItem.kind = 2;
                        }

                        this.powerItem.type = 32;
                     }

                     if(this.lives <= 0) {
                        this.screenState = 2;
                        break;
                     }

                     this.respawnPlayer();
                  }
               } else if(!this.invulnerable && this.curBullet.active && Math.abs(this.curBullet.x - this.player.x - 4) < 15 && Math.abs(this.curBullet.y - this.player.y - 10) < 12) {
                  this.player.hp -= this.curBullet.damage;
                  this.curBullet.deactivate();
                  if(this.player.hp <= 0) {
                     this.player.deactivate();
                     --this.lives;
                     if(!this.powerItem.active) {
                        int itemRoll = Math.abs(this.random.nextInt()) % 2;
                        this.powerItem.activateAt(this.player.x, this.player.y);
                        if(itemRoll == 0) {
                           this.powerItem.kind = 1;
                        } else {
                           this.powerItem.kind = 2;
                        }

                        this.powerItem.type = 32;
                     }

                     if(this.lives <= 0) {
                        this.screenState = 2;
                        break;
                     }

                     this.respawnPlayer();
                  }
               }
            }

            // Touching an enemy hurts both sides. A 25 by 8 px box is used, and an enemy that dies
            // from the contact still gives its points.
            for(int i = 0; i < this.enemyCount; ++i) {
               this.curBullet = this.enemies[i];
               if(!this.invulnerable && this.curBullet.active && Math.abs(this.curBullet.x - this.player.x) < 25 && Math.abs(this.curBullet.y - this.player.y) < 8) {
                  this.player.hp -= this.curBullet.damage;
                  this.curBullet.hp -= this.player.damage;
                  if(this.player.hp <= 0) {
                     this.player.deactivate();
                     --this.lives;
                     if(!this.powerItem.active) {
                        int itemRoll = Math.abs(this.random.nextInt()) % 2;
                        this.powerItem.activateAt(this.player.x, this.player.y);
                        if(itemRoll == 0) {
                           this.powerItem.kind = 1;
                        } else {
                           this.powerItem.kind = 2;
                        }

                        this.powerItem.type = 32;
                     }

                     if(this.lives <= 0) {
                        this.screenState = 2;
                        break;
                     }

                     this.respawnPlayer();
                  }

                  if(this.curBullet.hp <= 0) {
                     this.curBullet.deactivate();
                     this.score += this.curBullet.points;
                  }
               }
            }

            // Missiles that touch the player trade damage the same way inside a 20 by 15 px box.
            if(this.missileGroupAActive) {
               for(int i = 0; i < this.sideMissilesA.length; ++i) {
                  this.curBullet = this.sideMissilesA[i];
                  if(!this.invulnerable && this.curBullet.active && Math.abs(this.curBullet.x - this.player.x) < 20 && Math.abs(this.curBullet.y - this.player.y) < 15) {
                     this.player.hp -= this.curBullet.damage;
                     this.curBullet.hp -= this.player.damage;
                     if(this.player.hp <= 0) {
                        this.player.deactivate();
                        --this.lives;
                        if(!this.powerItem.active) {
                           int itemRoll = Math.abs(this.random.nextInt()) % 2;
                           this.powerItem.activateAt(this.player.x, this.player.y);
                           if(itemRoll == 0) {
                              this.powerItem.kind = 1;
                           } else {
                              this.powerItem.kind = 2;
                           }

                           this.powerItem.type = 32;
                        }

                        if(this.lives <= 0) {
                           this.screenState = 2;
                           break;
                        }

                        this.respawnPlayer();
                     }

                     if(this.curBullet.hp <= 0) {
                        this.curBullet.deactivate();
                        this.score += this.curBullet.points;
                     }
                  }
               }
            }

            if(this.missileGroupBActive) {
               for(int i = 0; i < this.sideMissilesB.length; ++i) {
                  this.curBullet = this.sideMissilesB[i];
                  if(!this.invulnerable && this.curBullet.active && Math.abs(this.curBullet.x - this.player.x) < 20 && Math.abs(this.curBullet.y - this.player.y) < 15) {
                     this.player.hp -= this.curBullet.damage;
                     this.curBullet.hp -= this.player.damage;
                     if(this.player.hp <= 0) {
                        this.player.deactivate();
                        --this.lives;
                        if(!this.powerItem.active) {
                           int itemRoll = Math.abs(this.random.nextInt()) % 2;
                           this.powerItem.activateAt(this.player.x, this.player.y);
                           if(itemRoll == 0) {
                              this.powerItem.kind = 1;
                           } else {
                              this.powerItem.kind = 2;
                           }

                           this.powerItem.type = 32;
                        }

                        if(this.lives <= 0) {
                           this.screenState = 2;
                           break;
                        }

                        this.respawnPlayer();
                     }

                     if(this.curBullet.hp <= 0) {
                        this.curBullet.deactivate();
                        this.score += this.curBullet.points;
                     }
                  }
               }
            }
         }

         // A matching pickup raises powerLevel up to 3 and then gives 3000 points. A different
         // kind switches weapon, which changes the fire interval (sleepMs) and the player's
         // damage, which the main shots take when they are fired.
         if(this.powerItem.active && Math.abs(this.powerItem.x - this.player.x) < 14 && Math.abs(this.powerItem.y - this.player.y) < 14) {
            if(this.powerItem.kind == 1) {
               if(this.weaponType == 1) {
                  // With the spread weapon, power 2 to 3 also slows the fire to 300 ms per volley,
                  // because the extra pools make each volley wider.
                  if(this.powerLevel <= 2) {
                     ++this.powerLevel;
                     this.sleepMs = 300;
                  } else {
                     this.score += 3000;
                  }
               } else {
                  this.weaponType = 1;
                  // Switching back to the spread weapon keeps the power level and sets the
                  // player's damage to 10.
                  if(this.powerLevel == 1) {
                     this.sleepMs = 200;
                  } else {
                     this.sleepMs = 300;
                  }

                  this.player.damage = 10;
               }
            } else if(this.powerItem.kind == 2) {
               if(this.weaponType == 2) {
                  if(this.powerLevel <= 2) {
                     ++this.powerLevel;
                     // With the laser, each level-up raises damage: 30 at power 2 and 60 at power
                     // 3.
                     if(this.powerLevel == 2) {
                        this.player.damage = 30;
                     } else if(this.powerLevel == 3) {
                        this.player.damage = 60;
                     }

                     this.sleepMs = 100;
                  } else {
                     this.score += 3000;
                  }
               } else {
                  this.weaponType = 2;
                  if(this.powerLevel == 1) {
                     this.sleepMs = 100;
                     this.player.damage = 10;
                  } else if(this.powerLevel == 2) {
                     this.sleepMs = 100;
                     this.player.damage = 30;
                  } else {
                     this.sleepMs = 100;
                     this.player.damage = 60;
                  }
               }
            }

            // Any pickup consumes the item, including the 3000-point bonus at full power.
            this.powerItem.reset();
         }

         // The counter is advanced before the draws, so the draws and the boss trigger below see
         // the new frame number.
         ++this.frame;

         // Draws the enemies. A live slot is drawn by type. A slot that is inactive but exploding
         // plays bomb frames 0 to 4 and is then reset.
         for(int i = 0; i < this.enemyCount; ++i) {
            this.curBullet = this.enemies[i];
            if(this.curBullet.active) {
               if(this.curBullet.type != 0 && this.curBullet.type != 2) {
                  if(this.curBullet.type == 1) {
                     if(this.level != 3) {
                        // The carrier sheet has two frames, so a larger frame left over from
                        // another type is clamped to 0.
                        if(this.curBullet.frame > 1) {
                           this.curBullet.frame = 0;
                        }

                        graphics.setClip(this.curBullet.x, this.curBullet.y, 55, 62);
                        this.enemy4Sheet.drawTile(graphics, this.curBullet.frame, this.curBullet.x, this.curBullet.y, 20);
                        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        // The carrier glow shows only on the even frame after a hit, and the
                        // movement code clears enemyGlow on the next frame.
                        if(this.enemyGlow && this.animFrame == 1) {
                           graphics.drawImage(this.enemy4GlowImage, this.curBullet.x, this.curBullet.y + 17, 20);
                           graphics.drawImage(this.lightImage, this.curBullet.x + 5, this.curBullet.y, 20);
                        }
                     } else {
                        if(this.curBullet.frame > 1) {
                           this.curBullet.frame = 0;
                        }

                        graphics.setClip(this.curBullet.x, this.curBullet.y, 51, 43);
                        this.enemy6Sheet.drawTile(graphics, this.curBullet.frame, this.curBullet.x, this.curBullet.y, 20);
                        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        if(this.enemyGlow && this.animFrame == 1) {
                           graphics.drawImage(this.enemy6GlowImage, this.curBullet.x, this.curBullet.y, 20);
                           graphics.drawImage(this.lightImage, this.curBullet.x - 10, this.curBullet.y - 10, 20);
                        }
                     }
                  } else if(this.curBullet.type == 3) {
                     graphics.drawImage(this.enemy5Image, this.curBullet.x, this.curBullet.y, 20);
                     if(this.heavyEnemyGlow) {
                        graphics.drawImage(this.enemy5GlowImage, this.curBullet.x, this.curBullet.y + 3, 20);
                        graphics.drawImage(this.lightImage, this.curBullet.x - 10, this.curBullet.y - 4, 20);
                     }
                  } else if(this.curBullet.type == 4) {
                     graphics.drawImage(this.enemy5Image, this.curBullet.x, this.curBullet.y, 20);
                     if(this.heavyEnemyGlow) {
                        graphics.drawImage(this.enemy5GlowImage, this.curBullet.x, this.curBullet.y + 4, 20);
                        graphics.drawImage(this.lightImage, this.curBullet.x - 10, this.curBullet.y - 10, 20);
                     }
                  } else if(this.curBullet.type == 11) {
                     // During the level-1 fight this slot draws the map and the whole boss image.
                     // The background switch draws nothing for this phase, so the boss is the
                     // first enemy drawn.
                     if(this.bossEntered) {
                        graphics.drawImage(this.mapImage1, 176 + this.bgOffsetX, 0, 20);
                        graphics.drawImage(this.mapImage1, 88 + this.bgOffsetX, 0, 20);
                        graphics.drawImage(this.mapImage1, this.bgOffsetX, 0, 20);
                        graphics.drawImage(this.boss1Image, 0, 0, 20);
                        if(this.hitFlash) {
                           graphics.drawImage(this.boss1FlashImage, this.curBullet.x, this.curBullet.y + 3, 20);
                           this.hitFlash = false;
                        }
                     }
                  } else if(this.curBullet.type == 12) {
                     if(this.bossEntered) {
                        // Picks the head tile from the three flags: 0 idle, 1 hit, 2 open, 3
                        // angry, 4 hit while angry, 5 open while angry. The head follows the
                        // boss's bob through 125 minus boss.y, so y 55 puts it at 70, its entrance
                        // position.
                        if(!this.hitFlash && !this.headOpen && !this.headAngry) {
                           graphics.setClip(91, 125 - this.boss.y, 85, 122);
                           this.bossHeadSheet.drawTile(graphics, 0, 91, 125 - this.boss.y, 20);
                           graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        } else if(this.hitFlash && !this.headAngry) {
                           graphics.setClip(91, 125 - this.boss.y, 85, 122);
                           this.bossHeadSheet.drawTile(graphics, 1, 91, 125 - this.boss.y, 20);
                           graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                           this.hitFlash = false;
                        } else if(!this.hitFlash && this.headOpen && !this.headAngry) {
                           graphics.setClip(91, 125 - this.boss.y, 85, 122);
                           this.bossHeadSheet.drawTile(graphics, 2, 91, 125 - this.boss.y, 20);
                           graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                           this.hitFlash = false;
                        } else if(!this.hitFlash && !this.headOpen && this.headAngry) {
                           graphics.setClip(91, 125 - this.boss.y, 85, 122);
                           this.bossHeadSheet.drawTile(graphics, 3, 91, 125 - this.boss.y, 20);
                           graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        } else if(this.hitFlash && this.headAngry) {
                           graphics.setClip(91, 125 - this.boss.y, 85, 122);
                           this.bossHeadSheet.drawTile(graphics, 4, 91, 125 - this.boss.y, 20);
                           graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                           this.hitFlash = false;
                        } else if(!this.hitFlash && this.headOpen && this.headAngry) {
                           graphics.setClip(91, 125 - this.boss.y, 85, 122);
                           this.bossHeadSheet.drawTile(graphics, 5, 91, 125 - this.boss.y, 20);
                           graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                           this.hitFlash = false;
                        } else {
                           graphics.setClip(91, 125 - this.boss.y, 85, 122);
                           this.bossHeadSheet.drawTile(graphics, 0, 91, 125 - this.boss.y, 20);
                           graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        }

                        // Clears the one-frame flags after the head is drawn, so the next frame
                        // picks the tile again.
                        graphics.drawImage(this.bossLegImage, 32, 55 - this.boss.y, 20);
                        this.headOpen = false;
                        this.hitFlash = false;
                     }
                  } else if(this.curBullet.type == 13 && this.bossEntered) {
                     graphics.drawImage(this.boss3Image, this.curBullet.x, this.curBullet.y, 20);
                     if(this.hitFlash) {
                        graphics.drawImage(this.boss3FlashImage, this.curBullet.x + 9, this.curBullet.y + 5, 20);
                        this.hitFlash = false;
                     }
                  }
               } else {
                  graphics.drawImage(this.enemy3Image, this.curBullet.x, this.curBullet.y, 20);
               }
            } else if(this.curBullet.exploding) {
               // A boss explosion starts flashTimer, which ends the level once it passes 40.
               if(this.curBullet.type == 11 || this.curBullet.type == 12 || this.curBullet.type == 13) {
                  ++this.flashTimer;
               }

               graphics.setClip(this.curBullet.x, this.curBullet.y, 30, 30);
               this.bombSheet.drawTile(graphics, this.curBullet.frame, this.curBullet.x, this.curBullet.y, 20);
               graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
               ++this.curBullet.frame;
               if(this.curBullet.frame >= 5) {
                  this.curBullet.reset();
               }
            }
         }

         // Moves the hero by the held direction at 8 px per frame, within margins of the screen.
         if(this.player.active) {
            switch(this.moveKey) {
            case 2:
               if(this.player.y > 15) {
                  this.player.y -= 8;
               }
               break;
            case 4:
               if(this.player.x > 5) {
                  this.player.x -= 8;
               }

               // Left moves heroTilt toward 1 and right toward -1, one step per frame, unless the
               // fire key has locked the angle.
               if(!this.angleLocked && this.heroTilt < 1) {
                  ++this.heroTilt;
               }
               break;
            case 6:
               if(this.player.x < this.screenWidth - 30) {
                  this.player.x += 8;
               }

               if(!this.angleLocked && this.heroTilt > -1) {
                  --this.heroTilt;
               }

               // During a boss fight, pushing into the right 60 px costs 10 hp on every frame the
               // key is held there. Level 1 does the same for the bottom 60 px.
               if(!this.gameOver && this.bossActive && !this.invulnerable && this.player.x > this.screenWidth - 60) {
                  this.player.hp -= 10;
                  if(this.player.hp <= 0) {
                     this.player.deactivate();
                     --this.lives;
                     if(this.lives > 0) {
                        this.respawnPlayer();
                        break;
                     }

                     this.screenState = 2;
                  }
               }
               break;
            case 8:
               if(this.player.y < this.screenHeight - 40) {
                  this.player.y += 8;
               }

               if(this.level == 1 && this.bossActive && !this.invulnerable && this.player.y > this.screenHeight - 60) {
                  this.player.hp -= 10;
                  if(this.player.hp <= 0) {
                     this.player.deactivate();
                     --this.lives;
                     if(this.lives > 0) {
                        this.respawnPlayer();
                        break;
                     }

                     this.screenState = 2;
                  }
               }
               break;
            default:
               break;
            }

            // Draws the hero and, beside it, the two helper sprites of the current heroTilt,
            // inside a 59 by 47 px clip.
            if(this.heroSkin == 0) {
               graphics.setClip(this.player.x, this.player.y, 59, 47);
               this.womanSheet.drawTile(graphics, this.player.frame, this.player.x, this.player.y, 20);
               if(this.heroTilt == -1) {
                  this.auxWomanSheet.drawTile(graphics, 5, this.player.x - 3, this.player.y - 10, 20);
                  this.auxWomanSheet.drawTile(graphics, 4, this.player.x - 3, this.player.y + 25, 20);
               }

               if(this.heroTilt == 0) {
                  this.auxWomanSheet.drawTile(graphics, 2, this.player.x + 6, this.player.y - 10, 20);
                  this.auxWomanSheet.drawTile(graphics, 3, this.player.x + 6, this.player.y + 30, 20);
               }

               if(this.heroTilt == 1) {
                  this.auxWomanSheet.drawTile(graphics, 0, this.player.x + 17, this.player.y - 10, 20);
                  this.auxWomanSheet.drawTile(graphics, 1, this.player.x + 17, this.player.y + 25, 20);
               }

               graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            }

            if(this.heroSkin == 1) {
               graphics.setClip(this.player.x, this.player.y, 59, 47);
               this.manSheet.drawTile(graphics, this.player.frame, this.player.x, this.player.y, 20);
               if(this.heroTilt == -1) {
                  this.auxManSheet.drawTile(graphics, 5, this.player.x - 3, this.player.y - 10, 20);
                  this.auxManSheet.drawTile(graphics, 4, this.player.x - 3, this.player.y + 25, 20);
               }

               if(this.heroTilt == 0) {
                  this.auxManSheet.drawTile(graphics, 2, this.player.x + 6, this.player.y - 10, 20);
                  this.auxManSheet.drawTile(graphics, 3, this.player.x + 6, this.player.y + 30, 20);
               }

               if(this.heroTilt == 1) {
                  this.auxManSheet.drawTile(graphics, 0, this.player.x + 17, this.player.y - 10, 20);
                  this.auxManSheet.drawTile(graphics, 1, this.player.x + 17, this.player.y + 25, 20);
               }

               graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            }

            // While invulnerable the hero alternates between frame 0 and the blink frame 3.
            if(this.invulnerable) {
               if(this.player.frame == 0) {
                  this.player.frame = 3;
               } else {
                  this.player.frame = 0;
               }
            }

            // Otherwise it alternates between frame 0 and the firing pose of the weapon: 1 for
            // spread, 2 for laser.
            if(!this.invulnerable) {
               if(this.weaponType == 1) {
                  if(this.player.frame == 0) {
                     this.player.frame = 1;
                  } else {
                     this.player.frame = 0;
                  }
               } else if(this.player.frame == 0) {
                  this.player.frame = 2;
               } else {
                  this.player.frame = 0;
               }
            }
         }

         // Draws the missile rows only while their flag is set, including their explosions.
         if(this.missileGroupAActive) {
            for(int i = 0; i < this.sideMissilesA.length; ++i) {
               this.curBullet = this.sideMissilesA[i];
               if(this.curBullet.active) {
                  graphics.drawImage(this.enemy1Image, this.curBullet.x, this.curBullet.y, 20);
               } else if(this.curBullet.exploding) {
                  graphics.setClip(this.curBullet.x, this.curBullet.y, 30, 30);
                  this.bombSheet.drawTile(graphics, this.curBullet.frame, this.curBullet.x, this.curBullet.y, 20);
                  graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                  ++this.curBullet.frame;
                  if(this.curBullet.frame >= 5) {
                     this.curBullet.reset();
                  }
               }
            }
         }

         if(this.missileGroupBActive) {
            for(int i = 0; i < this.sideMissilesB.length; ++i) {
               this.curBullet = this.sideMissilesB[i];
               if(this.curBullet.active) {
                  graphics.drawImage(this.enemy2Image, this.curBullet.x, this.curBullet.y, 20);
               } else if(this.curBullet.exploding) {
                  graphics.setClip(this.curBullet.x, this.curBullet.y, 30, 30);
                  this.bombSheet.drawTile(graphics, this.curBullet.frame, this.curBullet.x, this.curBullet.y, 20);
                  graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                  ++this.curBullet.frame;
                  if(this.curBullet.frame >= 5) {
                     this.curBullet.reset();
                  }
               }
            }
         }

         // Once started, flashTimer grows every frame. The exploding boss adds a second step on
         // each explosion frame.
         if(this.flashTimer != 0) {
            ++this.flashTimer;
         }

         // Ends the level: state 0 shows the next level's card, or the ending when level is 4.
         if(this.flashTimer > 40) {
            this.screenState = 0;
            this.flashTimer = 0;
         }

         // Draws the player shots. The straight shot's sprite depends on weapon and power: shot
         // tile 0 for the spread, laser tile 0 or 1 for weaponType 2 at power 2 or 3.
         for(int i = 0; i < this.bulletCount; ++i) {
            this.curBullet = this.bulletStraight[i];
            if(this.curBullet.active) {
               if(this.weaponType == 1) {
                  // At power 3 the spread weapon's straight shot is drawn 9 px higher than at
                  // power 1 or 2.
                  if(this.powerLevel != 1 && this.powerLevel != 2) {
                     if(this.powerLevel == 3) {
                        graphics.setClip(this.curBullet.x, this.curBullet.y, 15, 14);
                        if(this.heroSkin == 1) {
                           this.sandanSheet.drawTile(graphics, 0, this.curBullet.x + 20, this.curBullet.y - 3, 20);
                        } else {
                           this.sandan2Sheet.drawTile(graphics, 0, this.curBullet.x + 20, this.curBullet.y - 3, 20);
                        }

                        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                     }
                  } else {
                     graphics.setClip(this.curBullet.x, this.curBullet.y, 15, 14);
                     if(this.heroSkin == 1) {
                        this.sandanSheet.drawTile(graphics, 0, this.curBullet.x + 20, this.curBullet.y + 6, 20);
                     } else {
                        this.sandan2Sheet.drawTile(graphics, 0, this.curBullet.x + 20, this.curBullet.y + 6, 20);
                     }

                     graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                  }
               } else if(this.powerLevel == 2) {
                  graphics.setClip(this.curBullet.x, this.curBullet.y, 34, 31);
                  this.jiguangSheet.drawTile(graphics, 0, this.curBullet.x + 10, this.curBullet.y + 2, 20);
                  graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
               } else if(this.powerLevel == 3) {
                  graphics.setClip(this.curBullet.x, this.curBullet.y, 34, 31);
                  this.jiguangSheet.drawTile(graphics, 1, this.curBullet.x + 20, this.curBullet.y + 2, 20);
                  graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
               }
            }

            this.curUp = this.bulletUp[i];
            if(this.curUp.active) {
               graphics.setClip(this.curUp.x, this.curUp.y, 15, 14);
               if(this.heroSkin == 1) {
                  this.sandanSheet.drawTile(graphics, 1, this.curUp.x + 20, this.curUp.y - 4, 20);
               } else {
                  this.sandan2Sheet.drawTile(graphics, 1, this.curUp.x + 20, this.curUp.y - 4, 20);
               }

               graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            }

            this.curDown = this.bulletDown[i];
            if(this.curDown.active) {
               graphics.setClip(this.curDown.x, this.curDown.y, 15, 14);
               if(this.heroSkin == 1) {
                  this.sandanSheet.drawTile(graphics, 2, this.curDown.x + 18, this.curDown.y + 22, 20);
               } else {
                  this.sandan2Sheet.drawTile(graphics, 2, this.curDown.x + 18, this.curDown.y + 22, 20);
               }

               graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            }

            this.curFast = this.bulletFast[i];
            if(this.curFast.active) {
               graphics.setClip(this.curFast.x, this.curFast.y, 15, 14);
               if(this.heroSkin == 1) {
                  this.sandanSheet.drawTile(graphics, 0, this.curFast.x + 20, this.curFast.y + 5, 20);
               } else {
                  this.sandan2Sheet.drawTile(graphics, 0, this.curFast.x + 20, this.curFast.y + 5, 20);
               }

               graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            }

            this.curTarget = this.bulletDiagUp[i];
            if(this.curTarget.active) {
               graphics.drawImage(this.auxBulletImage, this.curTarget.x + 20, this.curTarget.y + 5, 20);
            }

            this.curDiag = this.bulletDiagDown[i];
            if(this.curDiag.active) {
               graphics.drawImage(this.auxBulletImage, this.curDiag.x + 20, this.curDiag.y + 5, 20);
            }
         }

         // Draws the enemy bullets. Special types get their own images: 21 laser, 122 arm, 142
         // flame, 171 laser, 172 fireball. Everything else uses the plain bullet image.
         for(int i = 0; i < this.enemyBulletCount; ++i) {
            this.curBullet = this.enemyBullets[i];
            if(this.curBullet.active) {
               if(this.curBullet.type != 20 && this.curBullet.type != 22 && this.curBullet.type != 23 && this.curBullet.type != 24 && this.curBullet.type != 30 && this.curBullet.type != 31 && this.curBullet.type != 32 && this.curBullet.type != 33 && this.curBullet.type != 100) {
                  if(this.curBullet.type == 21) {
                     graphics.drawImage(this.slaserImage, this.curBullet.x, this.curBullet.y, 20);
                  } else if(this.curBullet.type != 110 && this.curBullet.type != 111 && this.curBullet.type != 112 && this.curBullet.type != 113 && this.curBullet.type != 114 && this.curBullet.type != 115) {
                     if(this.curBullet.type == 122) {
                        graphics.setClip(this.curBullet.x, this.curBullet.y, 93, 109);
                        // The arm is drawn only on even frames, with tile 0 at animation steps 0
                        // and 2 and tile 1 after step 2. It flickers and opens as bossFrame grows.
                        if(this.animFrame == 0 && (this.bossFrame == 0 || this.bossFrame == 2)) {
                           this.bossLeftSheet.drawTile(graphics, 0, this.curBullet.x, this.curBullet.y, 20);
                        } else if(this.animFrame == 0 && this.bossFrame > 2) {
                           this.bossLeftSheet.drawTile(graphics, 1, this.curBullet.x, this.curBullet.y, 20);
                        }

                        ++this.bossFrame;
                        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                     } else if(this.curBullet.type == 142) {
                        graphics.drawImage(this.flameImage, this.curBullet.x, this.curBullet.y, 20);
                     } else if(this.curBullet.type == 171) {
                        graphics.drawImage(this.boss3LaserImage, this.curBullet.x, this.curBullet.y, 20);
                     } else if(this.curBullet.type == 172) {
                        graphics.drawImage(this.boss3FireImage, this.curBullet.x, this.curBullet.y, 20);
                     } else {
                        graphics.drawImage(this.bulletImage, this.curBullet.x, this.curBullet.y, 20);
                     }
                  } else {
                     graphics.drawImage(this.bulletImage, this.curBullet.x, this.curBullet.y, 20);
                  }
               } else {
                  graphics.drawImage(this.bulletImage, this.curBullet.x, this.curBullet.y, 20);
               }
            } else if(this.curBullet.exploding) {
               graphics.setClip(this.curBullet.x, this.curBullet.y, 30, 30);
               this.bombSheet.drawTile(graphics, this.curBullet.frame, this.curBullet.x, this.curBullet.y, 20);
               graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
               ++this.curBullet.frame;
               if(this.curBullet.frame >= 5) {
                  this.curBullet.reset();
               }
            }
         }

         // Advances both animation counters once per gameplay frame. animFrame cycles 0 to 1 here,
         // unlike the 0 to 2 cycle of the select screen.
         this.animFrame = (this.animFrame + 1) % 2;
         this.animTick = (this.animTick + 1) % 8;
         // Kind 1 shows the item tile of the current hero, and kind 2 shows the shared tile 1.
         if(this.powerItem.active) {
            if(this.powerItem.kind == 1) {
               graphics.setClip(this.powerItem.x, this.powerItem.y, 17, 17);
               if(this.heroSkin == 1) {
                  this.itemSheet.drawTile(graphics, 2, this.powerItem.x, this.powerItem.y, 20);
               } else {
                  this.itemSheet.drawTile(graphics, 0, this.powerItem.x, this.powerItem.y, 20);
               }

               graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            } else {
               graphics.setClip(this.powerItem.x, this.powerItem.y, 17, 17);
               this.itemSheet.drawTile(graphics, 1, this.powerItem.x, this.powerItem.y, 20);
               graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            }
         }

         // Fixed HUD symbols at the left and middle of the top row.
         this.numberSheet.drawTile(graphics, 0, 10, 3, 20);
         this.numberSheet.drawTile(graphics, 1, 92, 3, 20);
         this.numberSheet.drawTile(graphics, 2, 18, 3, 20);
         this.numberSheet.drawTile(graphics, 2, 100, 3, 20);
         // Lives are one digit; the extra-life rule stops adding at 9, so the tile index stays
         // within 3 to 12.
         if(this.lives >= 0) {
            this.numberSheet.drawTile(graphics, this.lives + 3, 26, 3, 20);
         }

         this.scoreDisplay = this.score;

         // Draws six score digits from right to left, starting at x 160. A score of 12340 shows as
         // 012340 across x 110 to 160, and higher digits of scores from a million up are dropped.
         for(int i = 0; i < 6; ++i) {
            this.numberSheet.drawTile(graphics, this.scoreDisplay % 10 + 3, 160 - this.digitShift, 3, 20);
            this.scoreDisplay /= 10;
            this.digitShift += 10;
         }

         this.digitShift = 0;
         // Starts the boss once frame passes bossSpawnFrame. inBoss stops further calls.
         if(this.frame > this.bossSpawnFrame && !this.inBoss) {
            this.startBoss();
         }

         ++this.tickCount;
         // Invulnerability ends exactly on the 30th frame after the timer was reset.
         ++this.invulnerableTimer;
         if(this.invulnerableTimer == 30) {
            this.invulnerable = false;
         }
      } else if(this.level == 1) {
         // Starts the threads when their fields are still null at the first level-1 fade.
         if(this.repaintThread == null) {
            this.startThreads();
         }

         if(this.gameThread == null) {
            this.startThreads();
         }

         graphics.drawImage(this.mapImage1, 176, this.bgOffsetY, 20);
         graphics.drawImage(this.mapImage1, 88, this.bgOffsetY, 20);
         graphics.drawImage(this.mapImage1, 0, this.bgOffsetY, 20);
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, this.fadeStep * 10, 208);
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         --this.fadeStep;
         if(this.fadeStep <= 0) {
            this.screenState = 1;
            this.fadeStep = 18;
         }
      } else if(this.level == 2) {
         graphics.drawImage(this.mapImage2, 176, this.bgOffsetY, 20);
         graphics.drawImage(this.mapImage2, 88, this.bgOffsetY, 20);
         graphics.drawImage(this.mapImage2, 0, this.bgOffsetY, 20);
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, this.fadeStep * 10, 208);
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         --this.fadeStep;
         if(this.fadeStep <= 0) {
            this.screenState = 1;
            this.fadeStep = 18;
         }
      } else if(this.level == 3) {
         graphics.drawImage(this.mapImage3, 176, this.bgOffsetY, 20);
         graphics.drawImage(this.mapImage3, 88, this.bgOffsetY, 20);
         graphics.drawImage(this.mapImage3, 0, this.bgOffsetY, 20);
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, this.fadeStep * 10, 208);
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         --this.fadeStep;
         if(this.fadeStep <= 0) {
            this.screenState = 1;
            this.fadeStep = 18;
         }
      }

      // One extra life per 30000 points, up to 9 lives. The threshold advances even at 9 lives,
      // and only one step is taken per call, so a jump of 60000 takes two frames.
      if(this.score - this.lifeBonusThreshold >= 30000) {
         if(this.lives < 9) {
            ++this.lives;
         }

         this.lifeBonusThreshold += 30000;
      }

      // Runs in every paintGame state: slides the hero 5 px per frame for 11 frames, then marks
      // the intro done. handleGameKey and the game thread wait for that.
      if(!this.introDone && this.introStep <= 10) {
         this.player.x += 5;
         ++this.introStep;
      } else {
         this.introDone = true;
         this.introStep = 0;
      }

      // Stops at 41, just past the 40 the spawn code waits for.
      if(this.spawnTimer <= 40) {
         ++this.spawnTimer;
      }
   }

   /**
    * Applies one shot to one target. A normal hit takes hp and may add points. A boss hit flashes
    * the boss and, on the kill, advances the level. A carrier hit, marked by dropsItem, may drop a
    * power item. The shot is deactivated in every case.
    */
   public final void handleHit(Sprite shot, Sprite target, boolean dropsItem, boolean isBoss) {
      // Normal targets: damage, then points on the kill. A heavy also glows and, when it dies,
      // frees the one-heavy lock.
      if(!isBoss && !dropsItem) {
         if(target.type == 3 || target.type == 4) {
            this.heavyEnemyGlow = true;
         }

         target.hp -= shot.damage;
         shot.deactivate();
         if(target.hp <= 0) {
            target.deactivate();
            this.score += target.points;
            if(target.type == 3 || target.type == 4) {
               this.canSpawnEnemy = true;
            }
         }
      } else if(isBoss) {
         this.hitFlash = true;
         target.hp -= shot.damage;
         shot.deactivate();
         if(target.hp <= 0) {
            target.deactivate();
            this.score += target.points;
            this.bossDefeated = true;
            ++this.level;
            this.screenState = 1;
         }
      }

      // A dropsItem target (type 1) is handled here alone, so it takes the shot's damage and gives
      // its points once. The drop inherits the target's kind. A new drop spawns only when no power
      // item is already active.
      if(dropsItem) {
         this.enemyGlow = true;
         target.hp -= shot.damage;
         shot.deactivate();
         if(target.hp <= 0) {
            target.deactivate();
            this.score += target.points;
            if(!this.powerItem.active) {
               this.powerItem.activateAt(target.x, target.y);
               this.powerItem.kind = target.kind;
               this.powerItem.type = 32;
            }

            this.forceSpawn = true;
         }
      }

   }

   /**
    * Launches row A: five missiles 30 px apart, starting at the right edge, each with twice
    * enemyHp and scoreUnit points. Direction 0 or 1 affects the row y only when screenHeight is
    * odd.
    */
   private void fireMissileGroupA(int direction) {
      int rowY;
      if(direction == 0) {
         rowY = this.screenHeight / 2;
      } else {
         rowY = this.screenHeight - this.screenHeight / 2;
      }

      // The sixth argument steps by -5 per missile along the row.
      this.sideMissilesA[0].activateInRow(this.screenWidth, rowY, 2 * this.enemyHp, this.enemyDamage, this.scoreUnit, 0, true);
      this.sideMissilesA[1].activateInRow(this.screenWidth + 30, rowY, 2 * this.enemyHp, this.enemyDamage, this.scoreUnit, -5, true);
      this.sideMissilesA[2].activateInRow(this.screenWidth + 60, rowY, 2 * this.enemyHp, this.enemyDamage, this.scoreUnit, -10, true);
      this.sideMissilesA[3].activateInRow(this.screenWidth + 90, rowY, 2 * this.enemyHp, this.enemyDamage, this.scoreUnit, -15, true);
      this.sideMissilesA[4].activateInRow(this.screenWidth + 120, rowY, 2 * this.enemyHp, this.enemyDamage, this.scoreUnit, -20, true);
   }

   /**
    * Launches row B: three missiles 50 px apart, on the upper third (direction 0) or the lower
    * third (direction 1).
    */
   private void fireMissileGroupB(int direction) {
      int rowY;
      if(direction == 0) {
         rowY = this.screenHeight / 3;
      } else {
         rowY = this.screenHeight - this.screenHeight / 3;
      }

      this.sideMissilesB[0].activateInRow(this.screenWidth, rowY, 2 * this.enemyHp, this.enemyDamage, this.scoreUnit, 0, true);
      this.sideMissilesB[1].activateInRow(this.screenWidth + 50, rowY, 2 * this.enemyHp, this.enemyDamage, this.scoreUnit, -5, true);
      this.sideMissilesB[2].activateInRow(this.screenWidth + 100, rowY, 2 * this.enemyHp, this.enemyDamage, this.scoreUnit, -10, true);
   }

   /**
    * Computes per-frame aim steps from one sprite toward another as the offset from target to
    * shooter divided by 8 when that axis is within 50 px and by 14 otherwise. Bullets subtract the
    * steps to close in. Example: enemy at (170, 40) and player at (35, 90) give 135/14 = 9 and
    * -50/14 = -3 with Java's truncation, so the bullet moves 9 px left and 3 px down per frame.
    */
   public final void computeAim(Sprite from, Sprite to) {
      this.deltaX = from.x - to.x;
      this.deltaY = from.y - to.y;
      if(Math.abs(this.deltaX) < 50) {
         this.aimDx = this.deltaX / 8;
      } else {
         this.aimDx = this.deltaX / 14;
      }

      if(Math.abs(this.deltaY) < 50) {
         this.aimDy = this.deltaY / 8;
      } else {
         this.aimDy = this.deltaY / 14;
      }

   }

   /**
    * Called by the game thread once per sleepMs. It arms a volley at the hero's position into the
    * first pool slots that are free, doing nothing until the intro slide has ended.
    */
   private void attachBulletsToPlayer() {
      // The game thread arms shots through its own cursors; the cursor fields belong to the paint
      // thread's loops.
      Sprite curBullet, curDiagUp, curDiagDown, curUp, curDown, curFast;
      // Requests a collection before every volley.
      if(this.introDone) {
         System.gc();

         for(int i = 0; i < this.bulletCount; ++i) {
            // The spread fires the straight shot with the player's damage, then the up and down
            // pair at power 2 or more and the fast shot at power 3. A busy slot in any of these
            // skips to the next index.
            if(this.weaponType == 1) {
               curBullet = this.bulletStraight[i];
               if(curBullet.active) {
                  continue;
               }

               curBullet.activateAt(this.player.x, this.player.y - 5);
               curBullet.damage = this.player.damage;
               // Only the straight shot takes the player's damage. The other pools keep the 10
               // that setLevel assigned.
               if(this.powerLevel == 2 || this.powerLevel == 3) {
                  curUp = this.bulletUp[i];
                  if(curUp.active) {
                     continue;
                  }

                  curUp.activateAt(this.player.x, this.player.y - 13);
                  curDown = this.bulletDown[i];
                  if(curDown.active) {
                     continue;
                  }

                  curDown.activateAt(this.player.x, this.player.y + 3);
               }

               if(this.powerLevel == 3) {
                  curFast = this.bulletFast[i];
                  if(curFast.active) {
                     continue;
                  }

                  curFast.activateAt(this.player.x, this.player.y + 3);
               }
            } else {
               if(this.powerLevel == 1) {
                  curBullet = this.bulletStraight[i];
                  if(curBullet.active) {
                     continue;
                  }

                  curBullet.activateAt(this.player.x, this.player.y - 5);
                  curBullet.damage = this.player.damage;
               }

               if(this.powerLevel == 2) {
                  curBullet = this.bulletStraight[i];
                  if(curBullet.active) {
                     continue;
                  }

                  curBullet.activateAt(this.player.x, this.player.y - 5);
                  curBullet.damage = this.player.damage;
               }

               if(this.powerLevel == 3) {
                  curBullet = this.bulletStraight[i];
                  if(curBullet.active) {
                     continue;
                  }

                  curBullet.activateAt(this.player.x, this.player.y - 5);
                  curBullet.damage = this.player.damage;
               }
            }

            // The side pair fires from the hero's tail in the heroTilt direction. The method
            // returns once both side shots fire from one slot. While side slots are busy, the loop
            // goes on and may arm main shots at later indexes in the same call.
            curDiagUp = this.bulletDiagUp[i];
            if(!curDiagUp.active) {
               curDiagUp.activateWithDirection(this.player.x - 11, this.player.y - 6, this.heroTilt);
               curDiagDown = this.bulletDiagDown[i];
               if(!curDiagDown.active) {
                  curDiagDown.activateWithDirection(this.player.x - 11, this.player.y + 16, this.heroTilt);
                  return;
               }
            }
         }
      }
   }

   /**
    * Begins the boss phase: clears enemies, the first 25 enemy bullets and both missile rows,
    * turns enemies[0] into the boss, and sets the boss stats for the level. The entrance itself
    * runs in paintGame.
    */
   private void startBoss() {
      this.inBoss = true;

      for(int i = 0; i < 13; ++i) {
         this.enemies[i].reset();
      }

      // Slots 25 to 37 are not cleared here; only the level-3 boss uses them, and setLevel cleared
      // them at the level start.
      for(int i = 0; i < 25; ++i) {
         this.enemyBullets[i].reset();
      }

      for(int i = 0; i < 5; ++i) {
         this.sideMissilesA[i].reset();
      }

      for(int i = 0; i < 3; ++i) {
         this.sideMissilesB[i].reset();
      }

      // The boss lives in slot 0, which the enemy loops and hit tests visit first.
      this.boss = this.enemies[0];
      this.boss.reset();
      if(this.level == 1) {
         this.hitFlash = false;
         this.bossSpawnFrame = 100;
         this.enemyBulletCount = 13;
         this.enemyCount = 5;
         this.scoreUnit = 100;
         this.boss.type = 11;
         // Boss 1 has 225 times enemyHp (2250) and is worth 1500 points. Bosses 2 and 3 have 3000
         // hp and are worth 2000 and 3000.
         this.boss.activate(98, 55, 225 * this.enemyHp, this.enemyDamage, 15 * this.scoreUnit);
      }

      if(this.level == 2) {
         this.hitFlash = false;
         this.bossSpawnFrame = 100;
         this.enemyBulletCount = 15;
         this.enemyCount = 5;
         this.scoreUnit = 100;
         this.boss.type = 12;
         this.boss.activate(98, 55, 300 * this.enemyHp, this.enemyDamage, 20 * this.scoreUnit);
      }

      if(this.level == 3) {
         this.hitFlash = false;
         this.bossSpawnFrame = 100;
         // Raises enemyBulletCount to the full 38 slots, which the ring shots, fireballs and
         // lasers need.
         this.enemyBulletCount = 38;
         this.enemyCount = 5;
         this.scoreUnit = 100;
         this.boss.type = 13;
         this.boss.activate(70, 25, 300 * this.enemyHp, this.enemyDamage, 30 * this.scoreUnit);
      }

      // bossActive was cleared by setLevel and is set only after the entrance, so frame keeps
      // counting here.
      if(this.bossActive) {
         this.frame = 0;
      }

   }

   /**
    * Title screen. It shows the please-wait line until the sprites are loaded, and it starts the
    * load from inside paint, so the first title frame may block until loading finishes.
    */
   public final void paintSplash(Graphics graphics) {
      graphics.drawImage(this.titleBg1, 0, 0, 20);
      graphics.drawImage(this.titleBg2, 0, 30, 20);
      graphics.drawImage(this.titleBg3, 0, 90, 20);
      if(!this.assetsLoaded) {
         graphics.setColor(0, 174, 239);
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         graphics.drawString("请稍候......", 85, this.screenHeight - 25, 17);
      }

      graphics.setColor(238, 245, 122);
      graphics.drawString("按任意键继续", 40, 180, 0);
      // The load runs inside paint. Any key already leads to hero select, whose sheets come from
      // this load.
      this.loadSprites();
   }

   /**
    * Game-over card for 30 frames, then, once only, the score entry or the menu.
    */
   public final void paintEnd(Graphics graphics) {
      // The menu that showHighScore opens stays up because menuOpen now holds the repaint thread.
      if(this.endTimer >= 30 && !this.endShown) {
         this.showHighScore(graphics);
         this.endShown = true;
         this.menuOpen = true;
      } else {
         graphics.setColor(0, 0, 0);
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
         graphics.drawImage(this.gameOverImage, 0, 0, 20);
         this.wenziSheet.drawTile(graphics, 0, 10, 20, 20);
      }

      ++this.endTimer;
   }

   public final void run() {
      // One Runnable serves two threads: the loop a thread stays in is chosen by comparing the
      // current thread against gameThread and repaintThread. The game thread only spawns player
      // shots, then sleeps for sleepMs, so sleepMs sets the fire rate.
      while(Thread.currentThread() == this.gameThread) {
         this.attachBulletsToPlayer();

         try {
            // Sleeping sleepMs between calls makes the volley rate follow the weapon: 100 ms
            // volleys for the laser and 200 or 300 ms for the spread.
            Thread.sleep(this.sleepMs);
         } catch (Exception e) {
            System.out.println(e);
         }
      }

      // The repaint thread drives the logo sequence and the repaints. While menuOpen is true it
      // polls every 100 ms and does not repaint, so the canvas stays frozen under the menu.
      while(Thread.currentThread() == this.repaintThread) {
         try {
            while(this.menuOpen) {
               Thread.sleep(100L);
            }

            // One frame per repaintDelay: 1000 ms during the logos and 100 ms after them.
            Thread.sleep(this.repaintDelay);
            switch(this.screenState) {
            // After the first logo, the second logo starts with the bar, and an extra 2-second
            // pause keeps the first logo on screen longer.
            case -888:
               this.screenState = -444;
               Thread.sleep(2000L);
               break;
            // Leaves the logos once the bar has grown past 80, speeds up to 100 ms frames, and
            // drops the logo image.
            case -444:
               if(this.progressFill > 80) {
                  this.screenState = -2;
                  this.repaintDelay = 100;
                  this.logoImage = null;
                  System.gc();
               }
               break;
            default:
               break;
            }

            // Requests the paint that runs paintGame, so the game advances one step per pass of
            // this loop.
            this.repaint();
         } catch (Exception e) {
            System.out.println(e);
         }
      }

   }

   /**
    * Creates each thread only if its field is null and then starts both. Both fields are assigned
    * before either thread runs, which run needs to tell them apart.
    */
   public final void startThreads() {
      if(this.gameThread == null) {
         this.gameThread = new Thread(this);
      }

      this.gameThread.start();
      if(this.repaintThread == null) {
         this.repaintThread = new Thread(this);
      }

      this.repaintThread.start();
   }

   /**
    * Select screen with the left hero highlighted: its frame and box tiles are the highlighted
    * ones, and its shots blink beside it.
    */
   public final void paintMenuOne(Graphics graphics) {
      graphics.drawImage(this.backgroundImage, 0, 0, 20);
      this.xmanSheet.drawTile(graphics, 0, 15, 15, 20);
      this.xtiao1Sheet.drawTile(graphics, 3, 8, 10, 20);
      this.xtiaoSheet.drawTile(graphics, 1, 8, 15, 20);
      this.xtiaoSheet.drawTile(graphics, 0, 79, 15, 20);
      this.xtiao1Sheet.drawTile(graphics, 1, 8, 127, 20);
      this.xkuangSheet.drawTile(graphics, 1, 11, 140, 20);
      this.womanSheet.drawTile(graphics, 1, 30, 153, 20);
      if(this.animFrame == 0) {
         this.sandan2Sheet.drawTile(graphics, 0, 65, 152, 20);
         this.sandan2Sheet.drawTile(graphics, 1, 55, 142, 20);
         this.sandan2Sheet.drawTile(graphics, 2, 55, 167, 20);
      }

      this.xmanSheet.drawTile(graphics, 1, 95, 15, 20);
      this.xtiao1Sheet.drawTile(graphics, 2, 88, 10, 20);
      this.xtiaoSheet.drawTile(graphics, 3, 88, 15, 20);
      this.xtiaoSheet.drawTile(graphics, 2, 159, 15, 20);
      this.xtiao1Sheet.drawTile(graphics, 0, 88, 127, 20);
      this.xkuangSheet.drawTile(graphics, 0, 91, 140, 20);
      this.manSheet.drawTile(graphics, 0, 110, 153, 20);
   }

   /**
    * The same layout with the highlight and blinking shots moved to the right hero.
    */
   public final void paintMenuTwo(Graphics graphics) {
      graphics.drawImage(this.backgroundImage, 0, 0, 20);
      this.xmanSheet.drawTile(graphics, 0, 15, 15, 20);
      this.xtiao1Sheet.drawTile(graphics, 2, 8, 10, 20);
      this.xtiaoSheet.drawTile(graphics, 3, 8, 15, 20);
      this.xtiaoSheet.drawTile(graphics, 2, 79, 15, 20);
      this.xtiao1Sheet.drawTile(graphics, 0, 8, 127, 20);
      this.xkuangSheet.drawTile(graphics, 1, 11, 140, 20);
      this.womanSheet.drawTile(graphics, 0, 30, 153, 20);
      this.xmanSheet.drawTile(graphics, 1, 95, 15, 20);
      this.xtiao1Sheet.drawTile(graphics, 3, 88, 10, 20);
      this.xtiaoSheet.drawTile(graphics, 1, 88, 15, 20);
      this.xtiaoSheet.drawTile(graphics, 0, 159, 15, 20);
      this.xtiao1Sheet.drawTile(graphics, 1, 88, 127, 20);
      this.xkuangSheet.drawTile(graphics, 0, 91, 140, 20);
      this.manSheet.drawTile(graphics, 1, 110, 153, 20);
      if(this.animFrame == 0) {
         this.sandanSheet.drawTile(graphics, 0, 145, 152, 20);
         this.sandanSheet.drawTile(graphics, 1, 135, 142, 20);
         this.sandanSheet.drawTile(graphics, 2, 135, 167, 20);
      }

   }

   /**
    * Routes each key by screenState. Title keys go to hero select. The select screen picks and
    * confirms a hero. A card key starts the fade or, after the ending, opens the menu. Play keys
    * steer, and the soft keys open the menu. Key -7 closes the menu from any state.
    */
   public final void keyPressed(int keyCode) {
      switch(this.screenState) {
      case -2:
         this.screenState = -1;
         break;
      case -1:
         // The left arrow (-3) or '4' highlights the left hero, and the right arrow (-4) or '6'
         // the right one.
         if(keyCode != -3 && keyCode != '4') {
            if(keyCode == -4 || keyCode == '6') {
               this.menuMode = 1;
            }
         } else {
            this.menuMode = 0;
         }

         // The center key (-5), '5' or the left soft key (-6) confirms. The highlighted side
         // becomes heroSkin and a new game starts at the level-1 card.
         if(keyCode == -5 || keyCode == '5' || keyCode == -6) {
            if(this.menuMode == 0) {
               this.heroSkin = 0;
               this.screenState = 0;
               this.startLevel();
            } else {
               this.heroSkin = 1;
               this.screenState = 0;
               this.startLevel();
            }
         }
         break;
      // Level 1's card skips setLevel, because startLevel already applied it.
      case 0:
         if(this.level == 1) {
            this.repaint();
            this.screenState = 4;
         }

         // Levels 2 and 3 reset their pools and counters here, which also ends the wreck scene of
         // the previous boss.
         if(this.level == 2) {
            this.setLevel(2);
            this.repaint();
            this.screenState = 4;
         }

         if(this.level == 3) {
            this.setLevel(3);
            this.repaint();
            this.screenState = 4;
         }

         // The ending card opens the menu only after its 30 frames or once the score entry has
         // been shown.
         if(this.level == 4 && (this.endTimer > 30 || this.endShown)) {
            this.menuOpen = true;
            this.menu.show();
         }
         break;
      // In play, every key first goes to steering. The left soft key also pauses into the menu.
      case 1:
         this.handleGameKey(keyCode);
         if(keyCode == -6) {
            this.menuOpen = true;
            this.menu.show();
         }
         break;
      case 2:
         this.menuOpen = true;
         this.menu.show();
         break;
      default:
         break;
      }

      // The right soft key closes the menu in any state.
      if(keyCode == -7) {
         this.menu.exit();
         this.repaint();
      }

   }

   /**
    * Repeats behave as fresh presses, which keeps moveKey set while a direction key is held.
    */
   public final void keyRepeated(int keyCode) {
      this.keyPressed(keyCode);
   }

   /**
    * Any release stops movement, even the release of a key other than the one steering.
    */
   public final void keyReleased(int keyCode) {
      this.moveKey = 0;
   }

   /**
    * Steering input, ignored during the slide-in. Directions set moveKey for paintGame, and fire
    * toggles the side-shot angle lock.
    */
   public final void handleGameKey(int keyCode) {
      if(this.introDone) {
         switch(this.mapKeyToAction(keyCode)) {
         case UP:
            this.moveKey = 2;
            return;
         case LEFT:
            this.moveKey = 4;
            return;
         case RIGHT:
            this.moveKey = 6;
            return;
         case DOWN:
            this.moveKey = 8;
            return;
         case FIRE:
            // Fire toggles angleLocked. While it is set, horizontal moves leave heroTilt fixed, which
            // locks the angle of the side shots.
            if(!this.angleLocked) {
               this.angleLocked = true;
               return;
            }

            this.angleLocked = false;
            break;
         default:
            break;
         }
      }
   }

   /**
    * Maps the digit keys 2, 4, 6, 8 and 5 to actions directly and leaves other keys to
    * getGameAction.
    */
   private int mapKeyToAction(int keyCode) {
      if(keyCode == '5') {
         return FIRE;
      } else if(keyCode == '2') {
         return UP;
      } else if(keyCode == '8') {
         return DOWN;
      } else if(keyCode == '6') {
         return RIGHT;
      } else if(keyCode == '4') {
         return LEFT;
      } else {
         return this.getGameAction(keyCode);
      }
   }

   /**
    * Menu commands. -1 only unfreezes the repaint thread. 0 closes the menu. 1 closes it and
    * restarts at hero select. 2 and 3 show text pages. 4 ends the application.
    */
   public final void onMenuCommand(int command, String text) {
      switch(command) {
      case -1:
         this.menuOpen = false;
         this.repaint();
         return;
      // Resume: the menu is closed and a repaint is requested. menuOpen is not cleared here, so
      // the repaint thread stays held until command -1 clears it.
      case 0:
         this.menu.exit();
         this.repaint();
         return;
      // Restart goes back to hero select, not straight into play.
      case 1:
         this.menu.exit();
         this.restartGame();
         this.repaint();
         return;
      case 2:
         // Shows the help page through the menu's text view.
         this.menu.showText("游戏帮助", "游戏简介:邪恶军团为了称霸世界，派空中部队控制了天空，传说的空中战斗之王魂斗英雄，为了能在天空中自由飞翔，再战蓝天！__操作说明:游戏开始时左右键或数字键4,6 来切换男女主角;方向键和数字键2.4.6.8控制主角的移动,按中间确认键或数字键5来确定副枪的角度.__程序设计:张三");
         return;
      case 3:
         // Shows the contact page through the menu's text view.
         this.menu.showText("客服信息", "客服电话:_(010)12345678__Email:_service@support.example");
         return;
      case 4:
         this.midlet.notifyDestroyed();
         break;
      default:
         break;
      }
   }

   /**
    * Clears the held direction when the canvas is hidden, so the hero does not keep moving behind
    * the menu or the form.
    */
   public final void hideNotify() {
      this.moveKey = 0;
   }

   public final void showNotify() {
      this.moveKey = 0;
   }

   /**
    * Clears the screen and then opens either the name entry, when the score beats the lowest
    * stored one, or the menu. The callers set menuOpen right after.
    */
   private void showHighScore(Graphics graphics) {
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(255, 255, 255);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      // The name entry form is shown only when the score beats the lowest stored score; its save
      // command opens the menu. Otherwise the menu opens at once.
      if(this.score > this.scores.getLowestScore()) {
         this.midlet.display.setCurrent(highScoreForm);
      } else {
         this.menu.show();
      }

   }

   /**
    * Lets the inner form read the private score.
    */
   public static final int getScore(GameCanvas canvas) {
      return canvas.score;
   }

   /**
    * Lets the inner form reach the private menu.
    */
   public static final MenuCanvas getMenu(GameCanvas canvas) {
      return canvas.menu;
   }

   /**
    * Name-entry form shown when a score beats the lowest stored entry. Its only command saves the
    * entry and returns to the menu.
    */
   final class HighScoreForm extends Form implements CommandListener {
      public Command saveCommand;
      public TextField nameField;
      public final GameCanvas owner;

      public HighScoreForm() {
         super("恭喜进入前五名");
         this.owner = GameCanvas.this;
         this.saveCommand = new Command("保存", Command.OK, 1);
         // The name field holds at most 3 characters of any kind.
         this.nameField = new TextField("请输入姓名", "", 3, TextField.ANY);
         this.addCommand(this.saveCommand);
         this.setCommandListener(this);
         this.append(this.nameField);
      }

      /**
       * Handles the single save command. It stores the typed name with the current score and
       * empties the field for next time.
       */
      public final void commandAction(Command command, Displayable displayable) {
         this.owner.scores.addScore(this.nameField.getString(), GameCanvas.getScore(this.owner));
         this.nameField.setString("");
         // Routes command 2 through onMenuCommand, then marks the menu open and shows it.
         this.owner.onMenuCommand(2, "");
         this.owner.menuOpen = true;
         GameCanvas.getMenu(this.owner).show();
      }
   }
}
