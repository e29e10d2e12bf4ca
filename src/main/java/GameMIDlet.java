/*
 * Runs the game as a MIDlet. The constructor creates the MainCanvas controller, and startApp makes
 * it the current display. destroyApp stops sound and saves settings, and quit runs that cleanup
 * before notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    public Display display;
    public MainCanvas controller;

    public GameMIDlet(){
        this.controller = new MainCanvas(this);
        this.display = Display.getDisplay(this);

    }


    public void startApp() {
        display.setCurrent(this.controller);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        this.controller.stopSound();
        this.controller.saveSettings();
    }

    public void quit(){
        destroyApp(true);
        notifyDestroyed();
    }
}
