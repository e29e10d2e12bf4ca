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
	static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	static void start() throws Exception {
		if (printed.size() == 0)
			System.setOut(new PrintStream(new TeeStream(System.out), true));
		MainCanvas.midlet = null;
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--resizableDevice", "640", "360", "GameMIDlet"});
		waitFor("the MIDlet starts", () -> MainCanvas.midlet != null);
		game = MainCanvas.midlet.controller;
	}

	static void toMainList() throws Exception {
		waitFor("the main menu", () -> screen() == 6 && game.menu.beesImage != null);
		tap(600, 320); // the home button, where it is shown
		waitFor("the main list", () -> menuState() == 6);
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
