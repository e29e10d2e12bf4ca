/*
 * Tests GameScreen.hitTest and ManActor.update without a running MIDlet, building men with null
 * images and setting their state flags by hand. climber makes an active, walking man at a given
 * lane and level with speedBonus 1, and knockDown sets him falling and steps update until
 * repositioning ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules under play: the hit box and a man's states. */
public class RulesTest {
	static ManActor climber(int x, int y, int level) {
		ManActor man = new ManActor(x, y, null, null, null, null, null, null, null);
		man.level = level;
		man.speedBonus = 1;
		man.active = true;
		man.walking = true;
		return man;
	}

	static void knockDown(ManActor man) {
		man.walking = false;
		man.repositioning = true;
		while (man.repositioning)
			man.update();
	}

	@Test
	public void hitTestCountsAManAs40By50AndAnImpactAs80By15() {
		// The man's box is 40 by 50 at the first point and the impact's 80 by 15 at the second, so
		// across x they meet only for 61 to 179; at 60 and 180 the edges just touch, which is not
		// a hit.
		assertTrue(GameScreen.hitTest(61, 100, 40, 50, 100, 140, 80, 15));
		assertTrue(GameScreen.hitTest(179, 100, 40, 50, 100, 140, 80, 15));
		assertFalse(GameScreen.hitTest(60, 100, 40, 50, 100, 140, 80, 15));
		assertFalse(GameScreen.hitTest(180, 100, 40, 50, 100, 140, 80, 15));
		// Down y the same holds: a man at 51 overlaps the impact at 100 by one pixel, while at 50
		// and 115 the boxes only touch.
		assertTrue(GameScreen.hitTest(100, 51, 40, 50, 100, 100, 80, 15));
		assertFalse(GameScreen.hitTest(100, 50, 40, 50, 100, 100, 80, 15));
		assertFalse(GameScreen.hitTest(100, 115, 40, 50, 100, 100, 80, 15));
	}

	@Test
	public void aManClimbsAdvancesAttacksAndWalksAgainFromTheBottom() {
		// At level 1 one update climbs the man 2 pixels to y 60, the next turns him to advancing,
		// and three more move him right 21 pixels in all.
		ManActor man = climber(80, 62, 1);
		man.update();
		assertEquals(60, man.posY);
		man.update();
		assertTrue(man.advancing);
		for (int i = 0; i < 3; i++)
			man.update();
		assertEquals(80 + 21, man.posX);
		for (int i = 0; i < 20 && man.advancing; i++)
			man.update();
		// The advance ends in an attack where he stands, at lastX, and after it he walks again in
		// his starting lane 80 from y 360, the bottom.
		assertTrue(man.attacking);
		assertEquals(man.lastX, man.posX);
		while (man.attacking)
			man.update();
		assertTrue(man.walking);
		assertEquals(80, man.posX);
		assertEquals(360, man.posY);
	}

	@Test
	public void aKnockedDownManLeavesBeforeLevel5AndComesBackInAnotherLaneFromIt() {
		// At level 4 a knocked-down man goes inactive; at level 5 he stays active and walks again
		// in lane 80 or 292 rather than 186.
		ManActor man = climber(186, 200, 4);
		knockDown(man);
		assertFalse(man.active);

		man = climber(186, 200, 5);
		knockDown(man);
		assertTrue(man.active && man.walking);
		assertNotEquals(186, man.posX);
		assertTrue(man.posX == 80 || man.posX == 292);
	}

	@Test
	public void fromLevel8AManComesBackShieldedAfter300Ticks() {
		ManActor man = climber(80, 360, 8);
		// At level 8 the 300th tick sets shieldPending, and the knock-down that follows turns it
		// into a shield.
		man.ticks = 299;
		man.update();
		assertTrue(man.shieldPending);
		knockDown(man);
		assertTrue(man.shielded);
		assertFalse(man.shieldPending);
	}

	@Test
	public void aDashEndsOnTheNextLaneRight() {
		// The lanes used here are 106 apart, 80, 186 and 292, so a dash from 186 ends at 292 with
		// the man walking.
		ManActor man = climber(186, 300, 1);
		man.walking = false;
		man.dashing = true;
		while (man.dashing)
			man.update();
		assertEquals(292, man.posX);
		assertTrue(man.walking);
	}
}
