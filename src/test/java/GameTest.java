/*
 * Drives one launched MIDlet through New Game, hits, level change, pause and game over, setting
 * GameScreen fields directly to force states such as a bar one hit short of full or a clock that
 * has run out. The MIDlet is launched once for all tests, and leavePlay takes any test still on
 * the start screen or in play out of it, so the next test begins outside play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** New Game, play, pause and game over, in one run of the MIDlet. */
public class GameTest extends GameRun {
	@BeforeClass
	public static void launch() throws Exception {
		start();
	}

	/**
	 * Runs after each test: on screen 7, state 3 is the start screen, left by a tap, and state 1
	 * is play, left by the # key, which opens the menu.
	 */
	@After
	public void leavePlay() throws Exception {
		if (screen() == 7 && GameScreen.screenState == 3)
			tap(320, 200);
		if (screen() == 7 && GameScreen.screenState == 1)
			key('#');
	}

	@Test
	public void newGameShowsTheStartScreenAndATapOrFiveStartsPlay() throws Exception {
		play(true);
		// # leaves play for the menu, so the second play goes back to New Game through the main
		// list.
		key('#');
		play(false);
		// A round started by key after one started by tap still begins at level 1 with no score.
		assertEquals(1, GameScreen.level);
		assertEquals(0, gameScreen.score);
	}

	@Test
	public void aHitKnocksAManDownAndAFullBarIsTheNextLevel() throws Exception {
		play(true);
		hitAMan();
		assertEquals(10, gameScreen.score);
		assertEquals(1, gameScreen.hitCount);
		assertEquals(1, gameScreen.progress);

		// The hit's impact must end first, so that every one of the unitCount effect slots is free
		// for the splashes below.
		waitFor("the impact to end", () -> {
			for (int i = 0; i < gameScreen.unitCount; i++)
				if (gameScreen.effects[i].inUse)
					return false;
			return true;
		});
		for (int i = 0; i < gameScreen.unitCount; i++)
			tap(540, 200); // off the lanes: each tap splashes in a slot of its own
		waitFor("a splash in every slot", () -> {
			int splashes = 0;
			for (int i = 0; i < gameScreen.unitCount; i++)
				if (gameScreen.effects[i].splashing)
					splashes++;
			return splashes == gameScreen.unitCount;
		});

		// A shielded man loses his shield and spins instead of falling, and the score stays at 10.
		ManActor shielded = aimAtAMan(true);
		waitFor("the shield to fall", () -> shielded.spinning);
		assertFalse(shielded.shielded || shielded.repositioning);
		assertEquals(10, gameScreen.score);

		// With the bar one hit short of full, the next hit fills it: level becomes 2, the bar
		// resets to 0, the banner shows and the clock is above 350 degrees again.
		gameScreen.progress = GameScreen.LEVEL_HITS - 1;
		hitAMan();
		waitFor("level 2", () -> GameScreen.level == 2);
		assertEquals(0, gameScreen.progress);
		assertTrue(gameScreen.showLevelBanner);
		assertTrue(gameScreen.timeAngle > 350);
	}

	@Test
	public void pauseOpensTheMenuWithContinueAndThePausedTimeIsNotCounted() throws Exception {
		play(true);
		key('#');
		waitFor("the menu", () -> screen() == 6 && game.menu.inGame);
		Thread.sleep(3000); // 18 degrees of the clock, were it counted
		key('5'); // nothing is highlighted yet
		assertEquals(6, menuState());
		key(action(Canvas.DOWN)); // Continue
		key(action(Canvas.UP)); // wraps to About, the fifth entry
		key('8'); // wraps to Continue
		key('5');
		waitFor("play again", () -> screen() == 7 && GameScreen.screenState == 1);
		// Play around the pause may take up to 5 degrees, but not the 18 the pause would have
		// cost.
		assertTrue("clock at " + gameScreen.timeAngle, gameScreen.timeAngle >= 355 && gameScreen.timeAngle <= 360);
	}

	@Test
	public void gameOverWhenTheClockRunsOutWithPlayAgainAndMainMenu() throws Exception {
		play(true);
		gameScreen.score = 30;
		// Moving the last tick back by a whole level's time runs the clock out, which the wait
		// below expects to end the game.
		gameScreen.lastTickMillis -= GameScreen.LEVEL_TIME;
		waitFor("game over", () -> GameScreen.screenState == 2 && gameScreen.holdTicks > 20);
		assertEquals(0, gameScreen.timeAngle);
		// Play again resets the score at once, with no wait.
		tap(245, 285); // play again
		assertEquals(1, GameScreen.screenState);
		assertEquals(0, gameScreen.score);

		gameScreen.score = 30;
		// Level 3 here shows that Play again also goes back to level 1.
		GameScreen.level = 3;
		gameScreen.lastTickMillis -= GameScreen.LEVEL_TIME;
		waitFor("game over", () -> GameScreen.screenState == 2 && gameScreen.holdTicks > 50);
		key(action(Canvas.UP)); // play again
		key('5');
		assertEquals(1, GameScreen.screenState);
		assertEquals(0, gameScreen.score);
		assertEquals(1, GameScreen.level);

		gameScreen.lastTickMillis -= GameScreen.LEVEL_TIME;
		waitFor("game over", () -> GameScreen.screenState == 2 && gameScreen.holdTicks > 50);
		key('8'); // main menu
		key('5');
		waitFor("the menu", () -> screen() == 6);
		// Main menu from game over opens the menu without inGame, unlike a pause.
		assertFalse(game.menu.inGame);
	}
}
