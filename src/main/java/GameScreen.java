/*
 * Runs a lane-defence game on a 640x360 canvas with three screen states: 3 is the start screen, 1
 * is play and 2 is game over. Each tick, update runs the clock, advances the projectile slots and
 * the enemy units, and spawns men, while paint draws them and also ends projectile animations by
 * switching their flags from flying to impacting to free. A touch release in play requests a
 * projectile in a rotating slot, update starts it on the next tick, and its first impact frame
 * calls hitMen to score knockdowns. The units and effects arrays stay null until loadImages fills
 * them.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas {

	/**
	 * Owner canvas, reached statically, which provides sounds, the vibration flag, the quit
	 * button, the menu and screen switching through setScreen.
	 */
	public static MainCanvas app;
	/**
	 * Key-path choice on the game-over screen: 0 plays again and 1 goes to the menu. Every touch
	 * release sets it to -1, which selects neither.
	 */
	private static byte selectedOption;
	/**
	 * 1 is in game, GAME_OVER (2) is the result screen and 3 is the start screen; update, paint
	 * and the input handlers all switch on it.
	 */
	public static int screenState;
	private int screenWidth;
	private int screenHeight;
	
	int idleCounter;
	/**
	 * Ticks since the last spawn, compared with spawnCooldown.
	 */
	int waitTicks;
	/**
	 * Ticks spent on the game-over screen; keys need more than 50 of them and touches more than 20
	 * before they act.
	 */
	int holdTicks;
	int tapCount;
	
	/**
	 * Lane x positions kept at indexes 1..4, with index 0 unused; resetGame fills them.
	 */
	int[] lanePositions = new int[5];
	private int[] laneTimers = new int[5];
	
	/**
	 * Sixteen slots, but only the first unitCount are created and used.
	 */
	ManActor[] units = new ManActor[16];

	/**
	 * Parallel to units: update and paint handle effects[i] in the same loop pass as units[i].
	 */
	HoneyProjectile[] effects = new HoneyProjectile[16];
	
	int unitCount;

	// current state
	static int level;
	/**
	 * Rises by 10 for each man knocked down.
	 */
	int score;
	int ticks;
	int waitFrames;
	int elapsedTicks;
	int bonus;
	Random random;

	int combo;
	int frameIndex;
	/**
	 * Set by the first in-game update; the game-over screen is drawn and takes touches only once
	 * it is true.
	 */
	boolean gameStarted;
	boolean tapped;
	
	//anchors for hit detection
	int touchX;
	/**
	 * Tap point where a missed throw splashes.
	 */
	int touchY;
	/**
	 * Lane x at which a lane throw is placed, chosen per lane in pointerReleased.
	 */
	int laneX;
	int touchDownY;
	
	/**
	 * Shared by all slots: update reads the latest value when it starts any requested projectile.
	 */
	boolean laneTouched;
	boolean missTouch;
	/**
	 * Set on each level-up; paint shows the level banner while it is true.
	 */
	boolean showLevelBanner;
	
	/**
	 * The count rises once per paint call, not once per update.
	 */
	private int overlayTicks; // ticks to count overlay on screen
	/**
	 * Slot that the next touch release will use.
	 */
	int pointerIndex;

	/**
	 * Remaining time in degrees: 360 is a full clock and 0 means time is up.
	 */
	int timeAngle = 360;
	/**
	 * Hits made in the current level; the bar fill is progress*8 px wide, so 10 hits give 80 px.
	 */
	int progress;
	
	Image backgroundImage;
	boolean paused;
	long lastTickMillis; // time of the last (re)start
	int timer; // ms added to the time since lastTickMillis; Continue takes the paused time off
	long pauseTime; // time of the last frame played, where a pause begins
	
	int hitCount;
	
	/**
	 * Most men allowed in play at once. It starts at 1 and rises by one per level-up, up to
	 * unitCount.
	 */
	int spawnCount;

	Image[] dustFrames = new Image[11];
	Image[] smokeFrames = new Image[8];
	Image[] splashFrames = new Image[10];
	Image[] walkFrames = new Image[9];
	Image[] attackFrames = new Image[13];
	Image[] deathFrames = new Image[5];
	Image[] leftFrames = new Image[5];
	Image[] rightFrames = new Image[5];
	Image shadowImage;
	Image markerImage;
	Image messageImage;
	Image titleLabel;
	Image startImage;
	Image levelBanner;
	Image scoreImage;
	Image scoreLabel;
	Image fillImage;
	Image barImage;
	Image boardImage;
	Image frameImage;
	Image pillarImage;
	Image digitImage;
	Image digitImageLarge;
	
	/**
	 * Minimum number of ticks between spawns; 25 ticks is 1.25 s at 50 ms per tick.
	 */
	int spawnCooldown;
	
	Button playAgainButton;
	Button menuButton;

	/*
	 * Creates our game canvas on the given MainCanvas object
	 */
	public GameScreen(MainCanvas mainCanvas) {
		app = mainCanvas;

		random = new Random();
		level = 1;
		// The canvas opens on the start screen.
		screenState = 3;
		screenWidth = 640;
		screenHeight = 360;
		selectedOption = 0;
	}


	/**
	 * Loads the images once; every new game gets fresh men and projectiles.
	 */
	public final void loadImages() {
		try {
			// Images are loaded only on the first call, while backgroundImage is still null; later
			// calls go straight to replacing the units.
			if (backgroundImage == null) {
				backgroundImage = Image.createImage("/res/game-bg.png");
				pillarImage = Image.createImage("/res/pillar.png");
				frameImage = Image.createImage("/res/frame.png");
				boardImage = Image.createImage("/res/board.png");
				barImage = Image.createImage("/res/bar.png");
				fillImage = Image.createImage("/res/fill.png");
				scoreImage = Image.createImage("/res/score.png");
				scoreLabel = Image.createImage("/res/score-label.png");
				levelBanner = Image.createImage("/res/level.png");
				digitImage = Image.createImage("/res/digits.png");
				digitImageLarge = Image.createImage("/res/digits-large.png");
				titleLabel = Image.createImage("/res/title.png");
				messageImage = Image.createImage("/res/message.png");
				startImage = Image.createImage("/res/start.png");
				shadowImage = Image.createImage("/res/shadow.png");
				markerImage = Image.createImage("/res/marker.png");
				loadFrames(dustFrames, "dust");
				loadFrames(smokeFrames, "smoke");
				loadFrames(splashFrames, "splash");
				loadFrames(walkFrames, "walk");
				loadFrames(attackFrames, "attack");
				loadFrames(deathFrames, "death");
				loadFrames(leftFrames, "left");
				loadFrames(rightFrames, "right");
				playAgainButton = new Button(180, 260, "/res/play0.png", "/res/play1.png");
				menuButton = new Button(330, 260, "/res/menu0.png", "/res/menu1.png");
			}
		} catch (Exception e) {
			// A failing resource is only printed, so the images after it in this block stay null.
			e.printStackTrace();
		}
		// Ten of the sixteen slots are used.
		unitCount = 10;
		for (int i = 0; i < unitCount; i++) {
			// New objects each time, so every man starts inactive at (0,0) and any earlier state
			// is dropped.
			units[i] = new ManActor(0, 0, walkFrames, attackFrames, deathFrames,
					leftFrames, rightFrames, shadowImage, markerImage);
			effects[i] = new HoneyProjectile(smokeFrames, dustFrames, splashFrames);
		}
	}

	private static void loadFrames(Image[] frames, String name) throws java.io.IOException {
		// Loads name0.png up to name(N-1).png; for example, the 9 walk frames are walk0.png to
		// walk8.png.
		for (int i = 0; i < frames.length; i++)
			frames[i] = Image.createImage("/res/" + name + i + ".png");
	}

	/**
	 * Moves the game on by one frame; the run loop calls it every 50 ms.
	 */
	public final void update() {
		switch (screenState) {
		case 1: // in game
			gameStarted = true;
			long now = System.currentTimeMillis();
			pauseTime = now;
			// The product is computed in long. After 30000 ms with timer 0, the angle is 360 -
			// 30000*360/60000 = 180.
			timeAngle = 360 - (int) ((now - lastTickMillis + timer) * 360 / LEVEL_TIME);
			if (timeAngle <= 0) {
				timeAngle = 0;
				// Clears holdTicks so the game-over input delays count from zero.
				holdTicks = 0;
				screenState = GAME_OVER;
				return;
			}
			// inPlay counts active men; free keeps the first inactive slot, or -1 if none is free.
			int inPlay = 0;
			int free = -1;
			for (int i = 0; i < unitCount; i++) {
				HoneyProjectile effect = effects[i];
				// A slot requested by a touch is started once: as a flying throw at the lane, or
				// as a splash at the tap point.
				if (effect.requested && !effect.inUse) {
					effect.inUse = true;
					if (laneTouched) { // flies up the lane at the touch height, then impacts
						effect.flying = true;
						effect.x = laneX;
						effect.y = touchDownY;
					} else { // a miss splashes where the tap was
						effect.splashing = true;
						effect.x = touchX;
						effect.y = touchY;
					}
					app.playThrowSound();
				} else if (effect.flying) {
					// Capped at 5; paint turns the slot into an impact after it draws fly frame 5.
					if (effect.flyIndex < 5)
						effect.flyIndex++;
				} else if (effect.impacting) {
					// hitMen runs once per impact, on frame 0, before the index moves on.
					if (effect.impactIndex == 0)
						hitMen(effect);
					// Capped at 9; paint frees the slot after it draws impact frame 9.
					if (effect.impactIndex < 9)
						effect.impactIndex++;
				} else if (effect.splashing && effect.splashIndex < 9) {
					effect.splashIndex++;
				}

				ManActor man = units[i];
				if (man.active) {
					inPlay++;
					if (man.walking) {
						// The two right lanes advance leftwards at the top.
						man.flipped = man.posX > lanePositions[2];
						// From level 3 a climber may dash to the next lane right.
						if (level > 2 && man.posX < lanePositions[4] && random.nextInt(100) == 0) {
							// One chance in 100 per tick, taken only by men left of lane 4; hitMen
							// skips dashing men.
							man.walking = false;
							man.dashing = true;
						}
					}
					man.update();
				} else if (free < 0) {
					free = i;
				}
			}
			if (progress >= LEVEL_HITS) { // a full bar: next level, and the clock starts again
				level++;
				progress = 0;
				showLevelBanner = true;
				// The new level gets a full clock measured from now.
				lastTickMillis = now;
				timer = 0;
				if (spawnCount < unitCount)
					spawnCount++;
			}
			waitTicks++;
			// A spawn needs the cooldown to have passed, fewer than spawnCount men in play and a
			// free slot.
			if (waitTicks >= spawnCooldown && inPlay < spawnCount && free >= 0) {
				waitTicks = 0;
				ManActor man = units[free];
				// A random lane from 1 to 4, starting at the bottom edge.
				man.posX = lanePositions[1 + random.nextInt(4)];
				man.startX = man.posX;
				man.posY = screenHeight;
				man.level = level;
				// Levels 1 and 2 give 1, 3 to 5 give 2 and 6 gives 3; at level 3 a walker climbs
				// 1+2 = 3 px per tick, plus slowDown.
				man.speedBonus = 1 + level / 3;
				man.active = true;
				man.walking = true;
			}
			break;
		case GAME_OVER:
			// Counts hold time for the game-over input delays.
			holdTicks++;
			timer = 0;
			break;
		case 3: // start screen: waits for a tap or 5
			timer = 0;
			break;
		}
	}

	/**
	 * An impact knocks the shield off a shielded man and knocks any other man down.
	 */
	private void hitMen(HoneyProjectile effect) {
		// A 40x50 box at the man's position is tested against an 80x15 box at the impact point.
		for (int i = 0; i < unitCount; i++) {
			ManActor man = units[i];
			// Men already falling or dashing are skipped, so one knockdown is never counted twice.
			if (man.active && !man.repositioning && !man.dashing
					&& hitTest(man.posX, man.posY, 40, 50, effect.x, effect.y, 80, 15)) {
				if (man.shielded) {
					// The first hit only removes the shield; the marker then falls from the man's
					// position in ManActor.update.
					man.shielded = false;
					man.spinning = true;
					man.markerX = man.posX;
					man.markerY = man.posY;
				} else {
					man.walking = false;
					man.advancing = false;
					man.attacking = false;
					man.moveStep = 0;
					// ManActor.update moves a repositioning man down 20 px per tick, then respawns
					// him or sets him inactive.
					man.repositioning = true;
					score += 10;
					hitCount++;
					progress++;
					app.playFallSound();
					if (app.vibrateOn)
						MainCanvas.midlet.display.vibrate(200);
				}
			}
		}
	}

	/**
	 * Resets game state.
	 */
	public final void resetGame() {
		// Lane x values, the same as ManActor's own lane table.
		lanePositions[1] = 80;
		lanePositions[2] = 186;
		lanePositions[3] = 292;
		lanePositions[4] = 398;
		
		laneTimers[1] = 360;
		laneTimers[2] = 360;
		laneTimers[3] = 360;
		laneTimers[4] = 360;
		level = 1;
		score = 0;
		waitTicks = 0;
		spawnCooldown = 25;
		progress = 0;
		hitCount = 0;
		// Level 1 allows one man on screen at a time.
		spawnCount = 1;
		elapsedTicks = 0;
		paused = false;
		overlayTicks = 0;
		selectedIndex = 0;
		timeAngle = 360;

	}

	
	/**
	 * Paint all stats related to game screens.
	 * @param graphics the graphics context to draw on
	 */
	public final void paint(Graphics graphics) {
		int index;
		
		switch (screenState) {
        case 1: // in game
            // Anchor 20 is TOP|LEFT; anchor 3, used elsewhere, is HCENTER|VCENTER.
            graphics.drawImage(backgroundImage, 0, 0, 20);
            graphics.drawImage(pillarImage, 100, 87, 20);
            graphics.drawImage(pillarImage, 100 + 106, 87 + 11, 20);  
            graphics.drawImage(pillarImage, 312, 87 + 7, 20);
            graphics.drawImage(pillarImage, 312 + 106, 87 + 20, 20);
            
            graphics.drawImage(frameImage, 0, 6, 20);
    		graphics.drawImage(boardImage, -58, 10, 20);
    		graphics.drawImage(barImage, 60, 17, 20);
    		// Clips the fill image to progress*8 px, then restores the full-screen clip so later
    		// drawing is not cut off.
    		graphics.setClip(46, 10, progress << 3, 43);
    		graphics.drawImage(fillImage, 46, 10, 20);
    		graphics.setClip(0, 0, screenWidth, screenHeight);
    		graphics.drawImage(barImage, 60, 17, 20);
    		graphics.setColor(0, 0, 0);
    		graphics.fillRect(498, 8, 140, 46);
    		graphics.drawImage(scoreImage, 438, 8, 20);
    		graphics.drawImage(scoreLabel, 500, 16, 20);
    		graphics.setFont(TextRenderer.bodyFont);
    		graphics.setColor(0xffffff);
    		TextRenderer.drawWrappedText(Integer.toString(level), graphics, 460, 18, 240, 20);
    		TextRenderer.drawWrappedText(Integer.toString(score), graphics, 570, 18, 240, 20);
    		graphics.setColor(0, 0, 0);
    		// Starts at the top (-270 degrees is the same as 90) and sweeps counter-clockwise by
    		// timeAngle, so the dark sector shrinks as time runs down.
    		graphics.fillArc(4, 10, 40, 40, -270, timeAngle);
    		
    		// Each pass handles slot pair index: it finishes impacts, draws the man in every state
    		// whose flag is set, then draws flying and splash effects.
    		for (index = 0; index < unitCount; index++) {
    			if (effects[index].inUse) {
    				if (effects[index].impacting) {
        				graphics.drawImage(effects[index].impactFrames[effects[index].impactIndex], effects[index].x + 45, effects[index].y, 3);
        				// After frame 9 is drawn, the slot is cleared and its request dropped so
        				// pointerReleased can use it again.
        				if (effects[index].impactIndex >= 9) {
        					effects[index].impacting = false;
        					effects[index].impactIndex = 0;
        					effects[index].flyIndex = 0;
        					effects[index].x = 0;
        					effects[index].y = 0;
        					effects[index].inUse = false;
        					effects[index].requested = false;
        				}
    				}
        		}
        			

    		if (this.units[index].active) {
    			if (this.units[index].walking) {
    				graphics.drawImage(this.units[index].walkFrames[this.units[index].walkIndex],
    						this.units[index].posX,
    						this.units[index].posY, 20);
    				if (this.units[index].shielded) {
    					graphics.drawImage(this.units[index].markerImage, 
    							this.units[index].posX - 10, 
    							this.units[index].posY, 20);
    				}
    			}
    			// During the first three steps only the current frame is drawn; after that, frame
    			// 2 also stays at lastX/lastY.
    			if (this.units[index].advancing) {
    				if (this.units[index].moveStep < 3) {
    					if (!this.units[index].flipped) {
    						graphics.drawImage(this.units[index].leftFrames[this.units[index].moveStep],
    								this.units[index].posX,
    								this.units[index].posY, 20);
    						if (this.units[index].shielded) {
    							graphics.drawImage(this.units[index].markerImage, 
    									this.units[index].posX - 10, 
    									this.units[index].posY, 20);
    						}
    					} else {
    						graphics.drawImage(this.units[index].rightFrames[this.units[index].moveStep],
    								this.units[index].posX,
    								this.units[index].posY, 20);
    						if (this.units[index].shielded) {
    							graphics.drawImage(this.units[index].markerImage, 
    									this.units[index].posX - 10, 
    									this.units[index].posY, 20);
    						}
    					}
    				} else if (!this.units[index].flipped) {
    					graphics.drawImage(this.units[index].leftFrames[2],
    							this.units[index].lastX,
    							this.units[index].lastY, 20);
    					if (this.units[index].shielded) {
    						graphics.drawImage(this.units[index].markerImage, 
    								this.units[index].lastX - 10, 
    								this.units[index].lastY, 20);
    					}
    					graphics.drawImage(this.units[index].leftFrames[this.units[index].moveStep],
    							this.units[index].posX,
    							this.units[index].posY, 20);
    				} else {
    					graphics.drawImage(this.units[index].rightFrames[2],
    							this.units[index].lastX,
    							this.units[index].lastY, 20);
    					if (this.units[index].shielded) {
    						graphics.drawImage(this.units[index].markerImage, 
    								this.units[index].lastX - 10, 
    								this.units[index].lastY, 20);
    					}
    					graphics.drawImage(this.units[index].rightFrames[this.units[index].moveStep],
    							this.units[index].posX,
    							this.units[index].posY, 20);
    				}
    			}
    			if (this.units[index].attacking) {
    				graphics.drawImage(this.units[index].attackFrames[this.units[index].attackIndex],
    						this.units[index].posX,
    						this.units[index].posY, 20);
    				if (this.units[index].shielded) {
    					graphics.drawImage(this.units[index].markerImage, 
    							this.units[index].posX + 5, 
    							this.units[index].posY, 20);
    				}
    			}
    			if (this.units[index].dashing) {
    				// hitFrames holds the frames that loadImages passes in from deathFrames.
    				graphics.drawImage(this.units[index].hitFrames[this.units[index].hitIndex],
    						this.units[index].posX,
    						this.units[index].posY, 20);
    				if (this.units[index].shielded) {
    					graphics.drawImage(this.units[index].markerImage, 
    							this.units[index].posX + 5, 
    							this.units[index].posY, 20);
    				}
    			}

    			if (this.units[index].repositioning) {
    				graphics.drawImage(this.units[index].shadowImage, 
    						this.units[index].posX, 
    						this.units[index].posY, 20);
    			}
    			if (this.units[index].spinning) {
    				graphics.drawImage(this.units[index].markerImage, 
    						this.units[index].markerX, 
    						this.units[index].markerY, 20);
    			}
    		}
    		if (effects[index].inUse) {    			
    			// Reaching fly frame 5 switches the slot to impacting here in paint, and update
    			// then calls hitMen on its next pass.
    			if (effects[index].flying && !effects[index].impacting) {
    				graphics.drawImage(effects[index].flyFrames[effects[index].flyIndex],
    						effects[index].x,
    						effects[index].y - 10, 20);
    				if (effects[index].flyIndex >= 5) {
    					effects[index].impacting = true;
    					effects[index].flying = false;
    					effects[index].flyIndex = 0;
    				}
    			}
    			if (effects[index].splashing) {
    				graphics.drawImage(effects[index].splashFrames[effects[index].splashIndex],
    						effects[index].x,
    						effects[index].y, 3);
    				if (effects[index].splashIndex >= 9) {
    					effects[index].splashing = false;
    					effects[index].splashIndex = 0;
    					effects[index].inUse = false;
    					effects[index].requested = false;
    				}
    			}
    		}
    	}
    
    		if (showLevelBanner) {
        		overlayTicks++;
        		// The banner stays for 19 paint calls, then the flag and counter reset.
        		if (overlayTicks < 20) {  
        			graphics.drawImage(levelBanner, screenWidth / 2, screenHeight / 2, 3);
        			int drawX = screenWidth / 2 + 47;
        			int drawY = screenHeight / 2 - 15;
        			int value = level;
        			if (value <= 0) {
        				graphics.setClip(drawX, drawY, 22, 31);
        				graphics.drawImage(digitImage, drawX, drawY, 20);
        				graphics.setClip(0, 0, screenWidth, screenHeight);
        			} else {
        				// Moves drawX right by one 22-px cell per digit, then draws the digits
        				// from last to first while stepping left. For level 12, drawX goes from
        				// 367 to 411; '2' is drawn at 411 and '1' at 389.
        				for (index = value; index > 0; index /= 10)
        					drawX += 22;
        				do {
        					index = value % 10;
        					graphics.setClip(drawX, drawY, 22, 31);
        					// Offsets the digit strip by 22*digit so the clip window shows only
        					// that glyph.
        					graphics.drawImage(digitImage, drawX - 22*index, drawY, 20);
        					drawX -= 22;
        				} while ((value /= 10) != 0);
        				graphics.setClip(0, 0, screenWidth, screenHeight);
        			}
        		}
        		else { 
        			showLevelBanner = false;
        			overlayTicks = 0;
        		}
        	}
			
			// Places the quit button at the bottom right in play.
			app.button.setPosition(570, 292);
			app.button.paint(graphics);
			return;

		// Game over screen: final score and buttons
		case GAME_OVER:
			if (gameStarted) {
				graphics.drawImage(MainCanvas.menuImage, 0, 0, 20);
				graphics.drawImage(titleLabel, 13, 8, 20);
				graphics.drawImage(messageImage, 180, 181, 20);
				graphics.drawImage(app.menu.beesImage, 471, 90, 20);
				// Same digit method as the banner, with 26x44 cells for the score.
				int drawX = 310;
				int drawY = 189;
				int value = score;
				if (value <= 0) {
					graphics.setClip(drawX, drawY, 26, 44);
					graphics.drawImage(digitImageLarge, drawX, drawY, 20);
					graphics.setClip(0, 0, screenWidth, screenHeight);
				} else {
					for (index = value; index > 0; index /= 10) {
						drawX += 26;
					}
					do {
						index = value % 10;
						graphics.setClip(drawX, drawY, 26, 44);
						graphics.drawImage(digitImageLarge, drawX - 26*index, drawY, 20);
						drawX -= 26;
					} while ((value /= 10) != 0);
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
				playAgainButton.paint(graphics);
				menuButton.paint(graphics);
				return;
			}
			if (showLevelBanner) {
				graphics.setClip(0, 0, screenWidth, screenHeight);
				return;
			}
			break;
			
		// Start screen
		case 3:
			// The start screen is the playfield with the start image centred 10 px below the
			// middle.
			graphics.drawImage(backgroundImage, 0, 0, 20);
            graphics.drawImage(this.pillarImage, 100, 87, 20);
            graphics.drawImage(this.pillarImage, 100 + 106, 87 + 11, 20);  
            graphics.drawImage(this.pillarImage, 312, 87 + 7, 20);
            graphics.drawImage(this.pillarImage, 312 + 106, 87 + 20, 20); 
            graphics.drawImage(this.startImage, screenWidth/2, screenHeight/2 + 10, 3);
			return;

		default:
			break;
		}
	}
	
	
	
	/**
	 * Helper function for collision detection, determines if two rectangles are colliding or not.
	 * @param p1x - x coord of rect1.
	 * @param p1y - y coord of rect1.
	 * @param p1w - width of rect1.
	 * @param p1h - height of rect1.
	 * @param p2x - x coord of rect2.
	 * @param p2y - y coord of rect2.
	 * @param p2w - width of rect2.
	 * @param p2h - height of rect2.
	 * @return true if the rectangles overlap.
	 */
	public static boolean hitTest(int p1x, int p1y, int p1w, int p1h, int p2x, int p2y, int p2w, int p2h) {
		// Uses the literal sizes 40, 50, 80 and 15, not the width and height arguments. A man at
		// (80,200) and an impact at (60,210) give 120>60, 80<140, 250>210 and 200<225, so the
		// result is true.
		if (p1x + 40 > p2x && p1x < p2x + 80  && p1y + 50 > p2y && p1y < p2y + 15) {
		
			return true;
		}
		return false; 
	}

	
	/**
	 * Handles key presses.
	 */
	public final void keyPressed(int keyCode) {
		switch (keyCode) {

		// right soft key opens the menu while in game
		case -7:
			// Opens the menu only from play, with inGame set.
			if (screenState == 1) {
				app.menu.inGame = true;
				app.setScreen(6);
			}
			
			break;

		case '#':
			// '#' acts like the right soft key.
			keyPressed(-7);
			break;
		case '5':
			if (screenState != 1) {
				if (screenState == 3) {
					screenState = 1;
					lastTickMillis = System.currentTimeMillis();
				} else if (screenState == GAME_OVER && holdTicks > 50) {
					// After any touch release selectedOption is -1, so neither branch runs until
					// UP, DOWN or '8' sets it.
					if (selectedOption == 1) {
						app.menu.inGame = false;
						app.setScreen(6);
						return;  
					} else if (selectedOption == 0) {
						// Play again starts afresh, as the touch path does: new men, level 1, score 0.
						loadImages();
						resetGame();
						waitTicks = 0;
						holdTicks = 0;
						tapCount = 0;
						screenState = 1;
						lastTickMillis = System.currentTimeMillis();
					}
				} 
			} 
			if (keyCode == KEY_NUM5 && screenState == 3) {
				holdTicks = 0;
				waitTicks = 0;
				if (level == 1)
					level = 2;
				lastTickMillis = System.currentTimeMillis();
				screenState = 1;
			}
			break;
		case '8':
			// '8' selects the menu option, the same as DOWN.
			selectedOption = 1;
			break;
		}
		// This check runs after the key switch for every key.
		switch (getGameAction(keyCode)) {
		case UP:
			selectedOption = 0;
			break;
		case DOWN:
			selectedOption = 1;
			break;
		}
	}

	/**
	 * Called when the screen is pressed.
	 * 
	 * Check if the user has selected a button.
	 */
	public final void pointerPressed(int x, int y) {
		// Presses only go to the buttons; actions happen in pointerReleased.
		if (screenState == 1) {
			app.button.press(x, y);
		}
		if (screenState == GAME_OVER) {
			menuButton.press(x, y);
			playAgainButton.press(x, y);
		}
	}

	public final void keyReleased(int keyCode) {
	}

	public final void keyRepeated(int keyCode) {
	}

	int selectedIndex;
	/**
	 * Same value that screenState holds on the game-over screen.
	 */
	private static final int GAME_OVER = 2;
	static final int LEVEL_TIME = 60000; // ms for the clock to run down
	static final int LEVEL_HITS = 10; // hits that fill the bar
	
	/**
	 * Handles a released touch for the current screen.
	 */
	public final void pointerReleased(int x, int y) {
    	switch (screenState) {
    	case 1: // in game
    		// The slot index moves on and wraps to 0 once it reaches unitCount, before it is used.
    		pointerIndex++;
	    	if (pointerIndex >= unitCount)
	    		pointerIndex = 0;
			// respond to user touch event.

	    	if (app.button.release(x, y)) { // true if quit button is pressed
	    		app.menu.inGame = true;
	        	app.stopSound();
	        	app.setScreen(6);
	        	return;
	      	}
	    	
	    	// A tap on a busy slot is recorded but throws nothing.
	    	if (!effects[pointerIndex].inUse) {  // no effect showing in this slot
					touchX = x;
					touchY = y;
	    		// Lane hit zones lie between y 90 and 360; a tap at (200,150) falls in lane 2 and
	    		// sets laneX to 165.
	    		if (x > 70 && x < 130 && y > 90 && y < 360) { // touch on lane 1
	    			missTouch = false;
					laneTouched = true;
					laneX = 60;
					touchDownY = y;
				} else if (x > 180 && x < 230 && y > 90 && y < 360) {
					missTouch = false;
					laneTouched = true;
					laneX = 165;
					touchDownY = y;
				} else if (x > 290 && x < 340 && y > 90 && y < 360) {
					laneTouched = true;
					missTouch = false;
					laneX = 270; 
					touchDownY = y;
				} else if (x > 390 && x < 440 && y > 90 && y < 360) {
					laneTouched = true;
					missTouch = false;
					laneX = 380;
					touchDownY = y;
				} else {
					laneTouched = false;
					// Any tap outside the lanes becomes a splash at the tap point.
					missTouch = true;
				}
	    		tapped = true; 
	    		// update starts this projectile on its next tick.
	    		effects[pointerIndex].requested = true; // request an effect in this slot
	    	}
	    	else {
	    		tapped = true;
	    	}
			break;


			
		// check which of the game over options was selected by the user.
		case GAME_OVER:
			// Touches are taken after 20 hold ticks, about 1 s.
			if (gameStarted && holdTicks > 20) {
				if (playAgainButton.release(x, y)) { // play again
					holdTicks = 0;
					score = 0;
					screenState = 1; 
					// Puts every unit back into an inactive start state with speedBonus 1,
					// before resetGame restores the level and lane tables.
					for (int j = 0; j < unitCount; j++) {
						// This restart keeps the existing ManActor objects and clears their state
						// by hand.
						units[j].walking = false;
						units[j].attacking = false;
						units[j].repositioning = false;
						units[j].dashing = false;
						units[j].advancing = false;
						units[j].active = false;
						units[j].flipped = false;
						units[j].shielded = false;
						units[j].spinning = false;

						units[j].walkIndex = 0;
						units[j].attackIndex = 0;
						units[j].moveStep = 0;
						units[j].hitIndex = 0;
						units[j].speedBonus = 1;
						units[j].slowDown = 0;
						units[j].level = 1;
						units[j].ticks = 1;
						units[j].shieldPending = false;
					}
					level = 1;

					resetGame(); 
					// The clock starts again from now.
					lastTickMillis = System.currentTimeMillis();
				}
				

				
				if (menuButton.release(x, y)) { //Main menu
					
					app.menu.inGame = false;
		        	app.stopSound();
		        	app.setScreen(6);
		        	return;
					
				} else if (app.button.release(x, y)) {
					app.menu.inGame = false;
					app.stopSound();
					app.setScreen(6);
					return;
				}
			}
			break;
		case 3:
			// Any release on the start screen starts play and the clock.
			screenState = 1;
			lastTickMillis = System.currentTimeMillis();
			break;
		default:
			break;
		}
		// Cleared after every release, so a key choice made before it is dropped.
		selectedOption = -1;
	}
	
	protected final void showNotify() {
	}

	protected final void hideNotify() {
	}


}
