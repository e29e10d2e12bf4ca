import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's windowless host, in this JVM, and acts on it as the phone
 * does: touches and keys go to the running MainCanvas.
 */
public abstract class GameRun {
	static MainCanvas game;
	static GameScreen gameScreen;
	static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	static {
		// Set once per JVM, for every test class that extends GameRun; each byte still reaches the
		// console and is also kept in printed.
		System.setOut(new PrintStream(new TeeStream(System.out), true));
	}

	static void start() throws Exception {
		// Cleared first, so the wait below sees this start's MIDlet and not one left by an earlier
		// start in the same JVM.
		MainCanvas.midlet = null;
		// 640 by 360 is the screen that every tap position in these tests is placed for; records
		// kept in files let a second start read the settings back.
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--resizableDevice", "640", "360", "GameMIDlet"});
		waitFor("the MIDlet starts", () -> MainCanvas.midlet != null);
		game = MainCanvas.midlet.controller;
		gameScreen = game.gameScreen;
	}

	static void toMainList() throws Exception {
		waitFor("the main menu", () -> screen() == 6 && game.menu.beesImage != null);
		tap(600, 320); // the home button, where it is shown
		waitFor("the main list", () -> menuState() == 6);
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
	static ManActor aimAtAMan(boolean shielded) throws Exception {
		// A one-element array, because the lambda below cannot assign a local variable.
		ManActor[] man = new ManActor[1];
		// Takes the last walking man between y 120 and 320, a height the tap can reach.
		waitFor("a man climbing", () -> {
			for (int i = 0; i < gameScreen.unitCount; i++)
				if (gameScreen.units[i].walking && gameScreen.units[i].posY < 320 && gameScreen.units[i].posY > 120)
					man[0] = gameScreen.units[i];
			return man[0] != null;
		});
		man[0].shielded = shielded;
		// posX + 20, posY + 10 lands inside a man's 40 by 50 hit box.
		tap(man[0].posX + 20, man[0].posY + 10);
		return man[0];
	}

	static ManActor hitAMan() throws Exception {
		ManActor man = aimAtAMan(false);
		waitFor("him to fall", () -> man.repositioning);
		return man;
	}

	static int screen() throws Exception {
		return (Integer) field(MainCanvas.class, null, "screenId");
	}

	static int menuState() throws Exception {
		return (Integer) field(MenuScreen.class, game.menu, "state");
	}

	static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static void tap(int x, int y) {
		// Press and release at one point, so no drag is seen.
		game.pointerPressed(x, y);
		game.pointerReleased(x, y);
	}

	/** Presses a key and lets the run loop take it, as a phone's key is held for a moment. */
	static void key(int keyCode) throws InterruptedException {
		game.keyPressed(keyCode);
		game.keyReleased(keyCode);
		Thread.sleep(120);
	}

	static int action(int gameAction) {
		return game.getKeyCode(gameAction);
	}

	/**
	 * Polls every 20 ms; after 8 s the assertion fails with the name of what was awaited.
	 */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (!condition.call()) {
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		Thread.sleep(150); // a frame or two, so the new screen is drawn as a user sees it
	}

	/** Copies what the game prints, so that a test can see its "throw" and "Fall". */
	static final class TeeStream extends java.io.OutputStream {
		private final PrintStream original;

		TeeStream(PrintStream original) {
			this.original = original;
		}

		public synchronized void write(int b) {
			original.write(b);
			printed.write(b);
		}
	}
}
