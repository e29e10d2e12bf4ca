import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start and the menu's screens, in one run of the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameRun {
	@BeforeClass
	public static void launch() throws Exception {
		start();
	}

	@Test
	public void a_startShowsLogoOnWhiteThenSplashThenMenuAboutASecondEach() throws Exception {
		// Screen 0 shows first; a frame painted into a 640 by 360 image must be white at its
		// corner and another colour at its centre.
		assertEquals(0, screen());
		Image shot = Image.createImage(640, 360);
		game.paint(shot.getGraphics());
		int[] corner = new int[1], centre = new int[1];
		shot.getRGB(corner, 0, 1, 0, 0, 1, 1);
		shot.getRGB(centre, 0, 1, 320, 180, 1, 1);
		// Only the colour bits are compared, since getRGB also returns an alpha byte.
		assertEquals(0xffffff, corner[0] & 0xffffff);
		assertTrue(centre[0] != corner[0]);
		long begin = System.currentTimeMillis();
		waitFor("the splash", () -> screen() == 1);
		long splash = System.currentTimeMillis();
		waitFor("the menu", () -> screen() == 6);
		long menu = System.currentTimeMillis();
		// The logo must last between 1 and 3.5 seconds from when timing began, and the splash 0.7
		// to 2 seconds before the menu, screen 6.
		assertTrue(splash - begin > 1000 && splash - begin < 3500);
		assertTrue(menu - splash > 700 && menu - splash < 2000);
	}

	@Test
	public void b_mainListKeysWrapAroundAndOpenTheHighlightedEntry() throws Exception {
		toMainList();
		key(action(Canvas.FIRE)); // nothing is highlighted yet
		assertEquals(6, screen());
		assertEquals(6, menuState());
		key(action(Canvas.DOWN)); // New Game
		key(action(Canvas.UP)); // wraps to About
		key('8'); // wraps to New Game
		key('2'); // About again
		key(action(Canvas.FIRE));
		waitFor("About", () -> menuState() == 4);
		key('#');
		waitFor("the main list", () -> menuState() == 6);
		key(action(Canvas.DOWN));
		// From no highlight, two Downs reach Options, the second entry, and 5 opens it as fire
		// does.
		key(action(Canvas.DOWN)); // Options
		key('5');
		waitFor("Options", () -> menuState() == 2);
	}

	@Test
	public void c_optionsToggleByTouchAndKeysAndGoBack() throws Exception {
		toMainList();
		tap(265, 127);
		waitFor("Options", () -> menuState() == 2);
		boolean sound = game.soundEnabled, vibration = game.vibrateOn;
		tap(330, 175);
		assertEquals(!sound, game.soundEnabled);
		tap(300, 240);
		assertEquals(!vibration, game.vibrateOn);
		// Down then fire flips vibration back, and Up then 5 flips sound back, so the test ends
		// with the settings it found.
		key(action(Canvas.DOWN));
		key(action(Canvas.FIRE));
		assertEquals(vibration, game.vibrateOn);
		key(action(Canvas.UP));
		key('5');
		assertEquals(sound, game.soundEnabled);
		// Key code -7 leaves Options for the main list.
		key(-7);
		waitFor("the main list", () -> menuState() == 6);
	}

	@Test
	public void d_helpScrollsTenStepsByKeysAndByDragging() throws Exception {
		toMainList();
		tap(294, 182);
		waitFor("Help", () -> menuState() == 3);
		key(action(Canvas.UP));
		// Up at the top keeps the scroll at 0, and twelve Downs stop at 10, its largest value.
		assertEquals(0, field(MenuScreen.class, game.menu, "helpScroll"));
		for (int i = 0; i < 12; i++)
			key(action(Canvas.DOWN));
		assertEquals(10, field(MenuScreen.class, game.menu, "helpScroll"));
		// A downward drag of 60 pixels, in two moves, takes the scroll from 10 to 8; a move back
		// up to 150 brings it to 9.
		game.pointerPressed(300, 200);
		game.pointerDragged(300, 230);
		game.pointerDragged(300, 260);
		assertEquals(8, field(MenuScreen.class, game.menu, "helpScroll"));
		game.pointerDragged(300, 150);
		assertEquals(9, field(MenuScreen.class, game.menu, "helpScroll"));
		game.pointerReleased(300, 150);
		key('#');
		waitFor("the main list", () -> menuState() == 6);
	}

	@Test
	public void e_aboutShowsAndTheHomeButtonGoesBack() throws Exception {
		toMainList();
		tap(279, 237);
		waitFor("About", () -> menuState() == 4);
		// The home button goes back from About, as it also opens the main list from the menu.
		tap(600, 320);
		waitFor("the main list", () -> menuState() == 6);
	}
}
