import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/** New Game, play, pause, game over and the game's sound, in one run of the MIDlet. */
public class GameTest extends GameRun {
	static GameScreen screen;

	@BeforeClass
	public static void launch() throws Exception {
		start();
		screen = game.gameScreen;
	}

	@After
	public void leavePlay() throws Exception {
		if (screen() == 7 && GameScreen.screenState == 3)
			tap(320, 200);
		if (screen() == 7 && GameScreen.screenState == 1)
			key('#');
	}

	/** Opens New Game from the menu, then starts play with a tap or the 5 key. */
	static void play(boolean byTap) throws Exception {
		toMainList();
		tap(254, 90);
		waitFor("the start screen", () -> screen() == 7 && GameScreen.screenState == 3);
		if (byTap)
			tap(320, 200);
		else
			key('5');
		waitFor("play", () -> GameScreen.screenState == 1);
	}

	/** Waits for a man to climb into reach and taps his lane at his height. */
	static ManActor hitAMan() throws Exception {
		ManActor[] man = new ManActor[1];
		waitFor("a man climbing", () -> {
			for (int i = 0; i < screen.unitCount; i++)
				if (screen.units[i].walking && screen.units[i].posY < 320 && screen.units[i].posY > 120)
					man[0] = screen.units[i];
			return man[0] != null;
		});
		tap(man[0].posX + 20, man[0].posY + 10);
		waitFor("him to fall", () -> man[0].repositioning);
		return man[0];
	}

	@Test
	public void newGameShowsTheStartScreenAndATapOrFiveStartsPlay() throws Exception {
		play(true);
		key('#');
		play(false);
		assertEquals(1, GameScreen.level);
		assertEquals(0, screen.score);
	}

	@Test
	public void aHitKnocksAManDownAndAFullBarIsTheNextLevel() throws Exception {
		play(true);
		hitAMan();
		assertEquals(10, screen.score);
		assertEquals(1, screen.hitCount);
		assertEquals(1, screen.progress);

		waitFor("the impact to end", () -> {
			for (int i = 0; i < screen.unitCount; i++)
				if (screen.effects[i].inUse)
					return false;
			return true;
		});
		for (int i = 0; i < screen.unitCount; i++)
			tap(540, 200); // off the lanes: each tap splashes in a slot of its own
		waitFor("a splash in every slot", () -> {
			int splashes = 0;
			for (int i = 0; i < screen.unitCount; i++)
				if (screen.effects[i].splashing)
					splashes++;
			return splashes == screen.unitCount;
		});

		screen.progress = GameScreen.LEVEL_HITS - 1;
		hitAMan();
		waitFor("level 2", () -> GameScreen.level == 2);
		assertEquals(0, screen.progress);
		assertTrue(screen.redraw);
		assertTrue(screen.timeAngle > 350);
	}

	@Test
	public void pauseOpensTheMenuWithContinueAndThePausedTimeIsNotCounted() throws Exception {
		play(true);
		key('#');
		waitFor("the menu", () -> screen() == 6 && game.menu.inGame);
		Thread.sleep(3000); // 18 degrees of the clock, were it counted
		key(action(Canvas.DOWN)); // Continue
		key(action(Canvas.UP)); // wraps to About, the fifth entry
		key('8'); // wraps to Continue
		key('5');
		waitFor("play again", () -> screen() == 7 && GameScreen.screenState == 1);
		assertTrue("clock at " + screen.timeAngle, screen.timeAngle >= 355 && screen.timeAngle <= 360);
	}

	@Test
	public void gameOverWhenTheClockRunsOutWithPlayAgainAndMainMenu() throws Exception {
		play(true);
		screen.score = 30;
		screen.lastTickMillis -= GameScreen.LEVEL_TIME;
		waitFor("game over", () -> GameScreen.screenState == 2 && screen.holdTicks > 20);
		assertEquals(0, screen.timeAngle);
		tap(245, 285); // play again
		assertEquals(1, GameScreen.screenState);
		assertEquals(0, screen.score);

		screen.lastTickMillis -= GameScreen.LEVEL_TIME;
		waitFor("game over", () -> GameScreen.screenState == 2 && screen.holdTicks > 50);
		key('8'); // main menu
		key('5');
		waitFor("the menu", () -> screen() == 6);
		assertFalse(game.menu.inGame);
	}

	@Test
	public void soundAndVibrationFollowTheirSettingsAndSoundStopsWhenPlayIsLeft() throws Exception {
		Device device = DeviceFactory.getDevice();
		AtomicInteger vibrations = new AtomicInteger();
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
				new Class<?>[] {Device.class}, (proxy, method, args) -> {
					if (method.getName().equals("vibrate"))
						vibrations.incrementAndGet();
					return method.invoke(device, args);
				}));
		try {
			game.soundEnabled = true;
			game.vibrateOn = true;
			play(true);
			Player thrown = (Player) field(MainCanvas.class, game, "throwPlayer");
			AtomicInteger stops = new AtomicInteger();
			PlayerListener stopped = (player, event, data) -> stops.incrementAndGet();
			thrown.addPlayerListener(stopped);
			thrown.setLoopCount(-1); // plays on until stopped
			thrown.start();
			tap(600, 320); // the home button leaves play
			waitFor("the throw sound to stop", () -> stops.get() > 0);

			tap(254, 50); // Continue
			waitFor("play", () -> screen() == 7 && GameScreen.screenState == 1);
			printed.reset();
			hitAMan();
			assertTrue(printed.toString().contains("throw"));
			assertTrue(printed.toString().contains("Fall"));
			assertEquals(1, vibrations.get());

			game.soundEnabled = false;
			game.vibrateOn = false;
			printed.reset();
			hitAMan();
			assertFalse(printed.toString().contains("throw"));
			assertFalse(printed.toString().contains("Fall"));
			assertEquals(1, vibrations.get());
		} finally {
			DeviceFactory.setDevice(device);
		}
	}
}
