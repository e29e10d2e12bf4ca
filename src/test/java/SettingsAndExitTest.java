import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Settings kept across a restart, and the two ways out of the MIDlet. */
public class SettingsAndExitTest extends GameRun {
	@Test
	public void toggledSettingsAreReadBackAfterExitAndRestart() throws Exception {
		start();
		toMainList();
		boolean sound = game.soundEnabled, vibration = game.vibrateOn;
		tap(265, 127);
		waitFor("Options", () -> menuState() == 2);
		// Only sound is toggled by touch; vibration is toggled by DOWN and '5'.
		tap(330, 175);
		key(action(Canvas.DOWN));
		key('5');
		tap(600, 320);
		waitFor("the main list", () -> menuState() == 6);
		GameMIDlet first = MainCanvas.midlet;
		tap(294, 287); // Exit
		// Exit ends the MIDlet, so the bridge holds no context for it.
		assertNull("the MIDlet has ended", MIDletBridge.getMIDletContext(first));
		// A phone ends the VM with the MIDlet; here the first run loop is ended the way it ends,
		// by reassigning thread, so that it takes no part in the second start.
		Field thread = MainCanvas.class.getDeclaredField("thread");
		thread.setAccessible(true);
		Thread loop = (Thread) thread.get(first.controller);
		thread.set(first.controller, null);
		// Bounded, so a loop that does not end cannot hang the test.
		loop.join(2000);

		start();
		// The second start reads back the values toggled in the first.
		assertEquals(!sound, game.soundEnabled);
		assertEquals(!vibration, game.vibrateOn);
		toMainList();
		GameMIDlet second = MainCanvas.midlet;
		key(-7); // the right soft key on the main list
		assertNull("the MIDlet has ended", MIDletBridge.getMIDletContext(second));
	}
}
