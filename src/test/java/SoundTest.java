import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * The game's sound and vibration, in a run of its own: MicroEmulator closes a player once it has
 * played to its end, so the throw player is caught here before its first throw.
 */
public class SoundTest extends GameRun {
	@Test
	public void soundAndVibrationFollowTheirSettingsAndSoundStopsWhenPlayIsLeft() throws Exception {
		start();
		Device device = DeviceFactory.getDevice();
		AtomicInteger vibrations = new AtomicInteger();
		// Counts vibrate calls and passes every call on to the real device.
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
			// Looping keeps the player running until play is left, so any stop event comes from
			// leaving play.
			thrown.setLoopCount(-1); // plays on until stopped
			thrown.start();
			Thread.sleep(300); // the line is running
			tap(600, 320); // the home button leaves play
			waitFor("the throw sound to stop", () -> stops.get() > 0);

			tap(254, 50); // Continue
			waitFor("play", () -> screen() == 7 && GameScreen.screenState == 1);
			// Cleared before each hit, so only that hit's prints are checked.
			printed.reset();
			hitAMan();
			assertTrue(printed.toString().contains("throw"));
			assertTrue(printed.toString().contains("Fall"));
			// One hit gives one vibration.
			assertEquals(1, vibrations.get());

			game.soundEnabled = false;
			game.vibrateOn = false;
			printed.reset();
			hitAMan();
			assertFalse(printed.toString().contains("throw"));
			assertFalse(printed.toString().contains("Fall"));
			// Still 1: with vibration off, the hit does not vibrate.
			assertEquals(1, vibrations.get());
		} finally {
			// Puts the real device back even when an assertion fails.
			DeviceFactory.setDevice(device);
		}
	}
}
