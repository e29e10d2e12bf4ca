import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * An enemy that walks up one of four lanes. Supports several states
 * including walking, attacking, repositioning, dashing and advancing.
 */
public final class ManActor {
	int posX;
	int posY;

	// x positions of the 4 lanes (index 1..4)
	private int[] lanePositions = new int[5];

	// Motion images
	Image[] walkFrames = new Image[9];
	Image[] attackFrames = new Image[13];
	Image[] hitFrames = new Image[5];

	Image shadowImage; // drawn while repositioning

	Image[] leftFrames = new Image[5];
	Image[] rightFrames = new Image[5];

	Image markerImage; // drawn while shielded or spinning

	
	private Random random; // random object used for lane rolls
	private static byte counter = 0; // counts created actors

	int walkIndex;
	int attackIndex;
	int moveStep;
	int hitIndex;

	boolean walking;
	boolean attacking;
	boolean repositioning;
	boolean dashing;
	boolean advancing;

	// true while the enemy is in play
	boolean active;
	private int tickCount;
	int lastY;
	int lastX;
	int startX;

	// set when an advance has finished
	boolean finished; 
	boolean flipped;

	boolean shielded;

	boolean spinning;

	// set every 300 ticks from level 8 on; shields the enemy when it respawns
	boolean shieldPending;

	int speedBonus;
	int slowDown;

	int markerX;
	int markerY;

	private int dashTicks;

	
	int level;  // level the enemy belongs to
	int ticks;  // update steps counted while active
	
	private int currentLane; // lane 1..4 from left to right
	private int targetLane; 
	private int laneChoice;


	/**
	 * Creates an enemy actor.
	 */
	public ManActor() {
	}

	/**
	 * Creates an enemy actor with the specified cycle of images.
	 */
	public ManActor(int x, int y, Image[] walkImages, Image[] attackImages, 
			Image[] hitImages, Image[] leftImages, Image[] rightImages, Image shadowImage, Image markerImage) {

		posX = x;
		posY = y;
		startX = x;

		// A missing or short image array ends the copying at that point; the exception is
		// swallowed and the remaining frames stay null.
		try {
			for (int i = 0; i < 9; i++)
				this.walkFrames[i] = walkImages[i];
			for (int i = 0; i < 13; i++)
				this.attackFrames[i] = attackImages[i];
			for (int i = 0; i < 5; i++)
				this.hitFrames[i] = hitImages[i];
			this.shadowImage = shadowImage;
			this.markerImage = markerImage;
			for (int i = 0; i < 5; i++) {
				this.leftFrames[i] = leftImages[i];
				this.rightFrames[i] = rightImages[i];
			}
		} catch (Exception e) {}
		
		this.random = new Random();
		this.walking = false;
		this.attacking = false;
		this.repositioning = false;
		this.dashing = false;
		this.advancing = false;
		
		this.active = false;  // not live yet upon creation
		this.flipped = false;
		this.shieldPending = false;
		this.shielded = false;
		this.spinning = false;

		this.walkIndex = 0;
		this.attackIndex = 0;
		this.moveStep = 0;
		this.hitIndex = 0;
		this.speedBonus = 0;
		this.slowDown = 0;
		this.level = 1;
		this.ticks = 0;
		
		// The byte wraps to negative after 127 creations.
		counter++;
		laneChoice = 1;
		lanePositions[1] = 80;
		lanePositions[2] = 186;
		lanePositions[3] = 292;
		lanePositions[4] = 398;
	}

	
	/**
	 * Progresses animation by 1 step - logic updates to stats (position, action) are done here also.
	 */
	public final void update() {
		if (active) {
			ticks++;
			// from level 8 on, request a shield every 300 ticks
			if (level >= 8) { 
				// Counted on the actor's own ticks, which a shielded respawn resets to 0, so the
				// next request comes 300 ticks after that respawn.
				if (ticks % 300 == 0) { 
					this.shieldPending = true;
				}
				System.out.println("timecnt" + ticks);
			}

			// ====================UPDATE DATA FOR CURRENT ACTIONS======================
			if (walking) { 
				walkIndex = (walkIndex + 1) % 9;
				// Climbs 1 + speedBonus + slowDown pixels per tick; with speedBonus 1 and slowDown
				// 0 that is 2 pixels.
				posY -= (1+speedBonus+slowDown); 

				if (shielded) {
					markerX = posX + 10;
					markerY = posY;
				}
			}

			if (attacking) {
				attackIndex = (attackIndex + 1) % 13;
				posY += 5;
				// Back at the bottom, the actor restarts walking from y 360 in its starting lane,
				// without shield or spin.
				if (posY >= 370) {
					active = true;
					walking = true;
					attacking = false;
					flipped = false;
					shielded = false;
					spinning = false;
					posY = 360;
					slowDown = 0;
					
					posX = this.startX;
				}
			}
			if (repositioning) {
				if (posY < 365) {
					posY += 20;
				}
				else {
					// determine current lane of actor based on position
					for (int lane = 1; lane <= 4; lane++) {
						// The lane is found only by exact equality with a lane position; if none
						// matches, currentLane keeps its previous value.
						if (posX == lanePositions[lane]) {
							currentLane = lane;
						} 
					}
					// From level 5 on, a finished reposition respawns the actor at the bottom of a
					// different lane instead of taking it out of play.
					if (level > 4) {  // respawn at the bottom of another lane
						targetLane = rollLane(currentLane);
						if (targetLane > 4)
							targetLane = 1;
						posX = lanePositions[targetLane];
						startX = posX;
						active = true;
						walking = true;
						repositioning = false;
						shielded = false;  // unshielded - back at bottom as new actor
						spinning = false; 
						flipped = false;
						slowDown = 0;
						if ((level >= 8) && shieldPending) { // appear shielded immediately
							shielded = true;
							shieldPending = false;
							ticks = 0; 
						}
					}
					else {
						active = false;
						walking = false;
						repositioning = false;
						shielded = false;
						spinning = false; 
						
						posX = startX;
						flipped = false;
						slowDown = 0;
						System.out.println("is alive Enemy==" + active);
					}
				}
			}
			if (advancing) {
				if (moveStep < 3) {
					posX += 7;
					moveStep++;
					lastX = posX + 5;
					lastY = posY;
				} else {
					// After the three opening steps, ticks 1 to 14 drift up and across, ticks 15
					// to 19 hold frame 4, and tick 20 hands over to attacking at the saved lastX.
					tickCount++;
					if (tickCount < 15) {
						if (!flipped) {
							// The drift shrinks further across the screen: 15, 10, 5, then 2
							// pixels per tick.
							if (posX < 90) {
								posX += 15;
								posY--;
							} else if (posX > 90 && posX < 180) {
								posX += 10;
								posY--;
							} else if (posX > 180 && posX < 300) {
								posX += 5;
								posY--;
							} else {
								posX += 2;
								posY--;
							}
						} else {
							posX -= 10;
							posY -= 2;
						}
					} else if (tickCount >= 15 && tickCount < 20) {
						moveStep = 4;
					} else if (tickCount >= 20) {
						finished = true;
						advancing = false;
						attacking = true;
						tickCount = 0;
						moveStep = 0;
						flipped = false;
						posX = lastX;
					}
				}
			}

			if (dashing) {
				// Checked before the step, so the hit frame advances every other tick: at
				// dashTicks 0, 20, 40, 60, 80 and on the closing tick at 100.
				if (dashTicks % 20 == 0)
					hitIndex = (hitIndex + 1) % 5;
				if (dashTicks < 100) {
					posX += 10;
					// Ten steps of 10 pixels plus the closing 6 move the actor 106 pixels, the gap
					// between neighbouring lane positions, so a dash started on a lane ends on the
					// next lane to the right.
					dashTicks += 10;
				} else {
					walking = true;
					dashing = false;
					dashTicks = 0;
					posX += 6;
				}
			}
			// Checked after this tick's moves, so a walker that has just passed y 60 switches to
			// advancing at once.
			if (posY < 60 && walking) {
				advancing = true;
				walking = false;
			}

			if (spinning) {
				markerY += 10;
				if (markerY > 360)
					spinning = false;
			}
		}
	}
	
	/**
	 * Determines the next lane the enemy should switch to based on a dice roll. 
	 * @param currLane - the lane enemy is currently in.
	 * @return a lane number between 1 and 3 not equal to <code>currLane</code>.
	 */
	private int rollLane(int currLane) {
		// Rolls again until the result differs from currLane, so for a currLane of 1 to 3 one of
		// the other two of lanes 1 to 3 comes back.
		do {
			laneChoice = 1+Math.abs(this.random.nextInt()) % 3; 
		} while (currLane == laneChoice);
		return laneChoice;
	}
}
