/*
 * Runs the game as a full-screen canvas with a background thread that steps through screens chosen
 * by `screenId`. Each tick of the thread advances `frameCounter`, updates the active screen,
 * repaints and sleeps so a frame lasts about 50 ms. Ids 0, 4 and 1 are timed screens that move on
 * after 20 frames; id 6 hands work to `menu` and id 7 to `gameScreen`. Key and pointer events go
 * to the same two objects by the same id. Sound players and a two-byte "SETTING" record store hold
 * the sound and vibration choices.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public final class MainCanvas extends GameCanvas implements Runnable {
	public static GameMIDlet midlet;
	
	private Thread thread;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Active screen id; the code uses 0, 1, 4, 6 and 7, and `setScreen` is the usual way to change
	 * it.
	 */
	private static int screenId;

	private static long frameStart;
	private static long frameTime;
	/**
	 * Ticks since the last `setScreen` or `startGame`, which both reset it to 0; it drives the
	 * timed changes from screens 0, 4 and 1.
	 */
	private static int frameCounter = 0;
	public Button button;

    private static Image logoImage;
    private static Image splashImage;
	public static Image menuImage;
    public static Image menuBgImage;
public GameScreen gameScreen;
public MenuScreen menu;
	
    public boolean vibrateOn = true;
    public boolean soundEnabled = true;
    private Player throwPlayer;
    private Player fallPlayer;
    private InputStream throwStream;
    private InputStream fallStream;
  
    

	public MainCanvas(GameMIDlet midlet) {
		super(false);
        setFullScreenMode(true);
		MainCanvas.midlet = midlet;
		//Set the width and height for the screen
		screenWidth = 640;
		screenHeight = 360;
		
		//Set to start from the logo screen
		setScreen(0);
           gameScreen=new GameScreen(this);
           
           menu = new MenuScreen(this);
           
           
           try
           {
               if ( throwPlayer == null )
               {
                  // The throw player is built and prefetched once here; if this fails,
                  // `playThrowSound` hits a null player and its catch swallows the error.
                  throwStream = getClass().getResourceAsStream( "/res/Throw.wav");
                  throwPlayer = Manager.createPlayer( throwStream ,"audio/x-wav");
                  throwPlayer.prefetch();
               }
           }
           catch( Exception e )
           {
           }
           
           //reading the settings
           try
           {
               RecordStore settings = RecordStore.openRecordStore("SETTING", true);
               // On first run the default record is {1, 1}: sound on, vibration on.
               byte[] settingData = new byte[]{1, 1};

               if(settings.getNumRecords() == 0)
               {
                   settings.addRecord(settingData, 0, settingData.length);
                   soundEnabled = true;
                   vibrateOn = true;
               }
               else
               {
                   // Record id 1 is the first one added to a new store; `saveSettings` overwrites
                   // the same id.
                   settingData = settings.getRecord(1);
                   soundEnabled = settingData[0] == 1;
                   vibrateOn = settingData[1] == 1;
               }

               settings.closeRecordStore();
           }
           catch(Exception ex)
           {

           }
           
		//Start the main thread
		thread = new Thread(this);
		// The thread starts last, so `run` and `paint` find `menu` and `gameScreen` already built.
		thread.start();
	}
	/**
	 * Enters the game screen directly without calling `setScreen(7)`, so images are not reloaded
	 * and the game is not reset. The button is placed at y 360, on the bottom edge of the
	 * 360-pixel screen.
	 */
	public final void startGame()
    {
        screenId = 7;

        button.setPosition(583, 360);
        frameCounter = 0;
    }

	/**
	 * Resets the frame counter and loads the target screen's images, dropping the previous
	 * screen's (logo on entering 1, splash on entering 6). An id with no case, such as 4, changes
	 * only the id and the counter.
	 */
	public final void setScreen(int id) {
		screenId = id;
		frameCounter = 0;
		switch (screenId) {
		case 0:
			try
			{
                // Load failures are swallowed, so the image or button can stay null.
                logoImage = Image.createImage("/res/nextwavelogo.png");
                button = new Button(0,0,"/res/home.png","/res/home1.png");
			}
			catch (Exception e)
			{
			}
			break;
		case 1:
			try
			{
                logoImage = null;
                splashImage = Image.createImage("/res/splash.png");
			}
			catch (Exception e)
			{
			}
			break;

		case 6:
			try
			{
                splashImage = null;
                menuImage = Image.createImage("/res/menu-scr.png");
                menuBgImage = Image.createImage("/res/beesfo menu bg.png");
			}
			catch (Exception e)
			{
			}
			
			menu.loadResources();
			break;
		
		case 7:
                // Entering the game always starts fresh: images are loaded, the level goes back to
                // 1, the game is reset and `GameScreen.screenState` is set to 3.
                gameScreen.loadImages();
                button.setPosition(570, 292);
               GameScreen.level = 1;
                
                gameScreen.resetGame();
                
                GameScreen.screenState = 3;
              
                System.out.println("reset ");
			break;
		}
	}

 
    public final void playThrowSound()
    {
        
        if(soundEnabled)
        {
            try
            {

                // The player is started only when it is not already playing, so a throw during a
                // throw is not restarted.
                if (throwPlayer.getState() != Player.STARTED)
                {
                    throwPlayer.start();
              System.out.println("throw");
                }
            }
            catch(Exception ex)
            {
            }
        }
    }
    public final void playFallSound()
    {
        
        if(soundEnabled)
        {
            try
            {
                // Unlike the throw player, the fall player is created lazily on the first call
                // with sound on.
                if ( fallPlayer == null )
               {
                  fallStream = getClass().getResourceAsStream( "/res/Fall-02.wav");
                  fallPlayer = Manager.createPlayer( fallStream ,"audio/x-wav");
                  fallPlayer.prefetch();
               }

                if (fallPlayer.getState() != Player.STARTED)
                {
                    fallPlayer.start();
                System.out.println("Fall");
                }
                 // The volume is set to 60 on the 0–100 scale of `VolumeControl` after each start
                 // request.
                 VolumeControl vc = (VolumeControl)fallPlayer.getControl("VolumeControl");
                     vc.setLevel(60);
            }
            catch(Exception ex)
            {
            }
        }
    }

    
    
    public final void stopSound()
    {
        // Each stop has its own try, so a null or failing throw player does not skip stopping the
        // fall player.
        try
        {
            throwPlayer.stop();
        }
        catch(Exception ex)
        {
        }
        try
        {
            fallPlayer.stop();
        }
        catch(Exception ex)
        {
        }
    }
    
    protected final void hideNotify()
    {
       // Leaving the app while in the game with `screenState` 1 stops sound, flags the menu as
       // in-game and switches to the menu.
       if( screenId==7 && GameScreen.screenState == 1 )
       {
          stopSound();
          menu.inGame=true;
        setScreen(6);
       }
    }
    
    public final void showNotify()
    {
    }
	
	
	

	public final void run() {
		Thread currentThread = Thread.currentThread();
		
		// The loop ends once `thread` no longer refers to the running thread.
		while (thread == currentThread) {
			frameStart = System.currentTimeMillis();
			
			//prevent exception lock-crash
			try {
				frameCounter++;
				switch (screenId) {
				case 0:
					// 20 frames of about 50 ms each keep each timed screen up for roughly one
					// second.
					if (frameCounter > 20) {
						setScreen(4);
					}
					break;
			case 1:
					if (frameCounter > 20) {
						setScreen(6);
						
					}
					break;
			case 4:
					if (frameCounter > 20)
					{
                        setScreen(1);
					}
					break;
					
			case 6:
				{
					menu.update();
					break;
				}
			
			case 7:
			{
				gameScreen.update();
				break;
			}
				
				}
				
				//Repaint the screen
			     repaint();
				
				//Calculate the frame time elapsed and sleep
				frameTime = System.currentTimeMillis() - frameStart;
				// Sleeps the rest of a 50 ms budget, capping the rate near 20 fps. For example, a
				// 30 ms update and repaint leaves a 20 ms sleep; a frame over 50 ms skips
				// sleeping.
				if (frameTime < 50L)
					Thread.sleep(50L - frameTime);
			} catch (Exception e) {
				// Errors are printed and the loop goes on with the next frame instead of dying.
				e.printStackTrace();
			}
		}
	}
	
	public final void paint(Graphics g) {
		// Nothing is drawn until the constructor has assigned the thread.
		if (thread != null) {
			switch (screenId) {
			case 0:
				g.setColor(0xffffff);
				g.fillRect(0, 0, screenWidth, screenHeight);
				// Centres the logo at (320, 180) on a white background.
				g.drawImage(logoImage,screenWidth>>1,screenHeight>>1,Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 1:
					g.drawImage(splashImage, 0, 0, Graphics.TOP|
											  Graphics.LEFT);
				break;
			case 6:
					g.drawImage(menuImage, 0, 0, Graphics.TOP|
											  Graphics.LEFT);
					menu.paint(g);
					
                                             
				break;
		
			case 7:
			    gameScreen.paint(g);
				break;
			}
		}
	}

	protected final void keyPressed(int keyCode) {
		// Only the menu and game screens get key input; events on other screens are dropped.
		switch (screenId) {
	
		case 6:

		
			menu.keyPressed(keyCode);
			
			break;
			
			case 7:
			
			gameScreen.keyPressed(keyCode);
			
			break;
		
		
		}
	}

	protected final void keyReleased(int keyCode) {
		
	
		
	
		switch (screenId) {
		
		case 6:

		
			menu.keyReleased(keyCode);
		
			
			break;
			
			case 7:
	
			// Define here what happens when a key is released
				
			gameScreen.keyReleased(keyCode);
			
			break;
			
		
	
		}
	}

	protected final void keyRepeated(int keyCode) 
	{
		switch (screenId) 
		{
		
		case 6:

		
			menu.keyRepeated(keyCode);
			
			break;
			
			case 7:
			
			gameScreen.keyRepeated(keyCode);
			
			break;
				
		}
	}

	

	

	public final void pointerPressed(int x, int y)
	{
		switch (screenId) 
		{
		
		case 6:

		
			menu.pointerPressed(x,y);
			break;
			
			case 7:
				
				gameScreen.pointerPressed(x, y);
				
				break;
			
	
			
		}
	}

	public final void pointerReleased(int x, int y) 
	{
		switch (screenId) 
		{
		
		case 6:

		
			menu.pointerReleased(x,y);
			
			
			break;
			
			case 7:
				
				gameScreen.pointerReleased(x, y);
				break;
		
		}
	}

	public final void pointerDragged(int x, int y) 
	{
		// Drags are passed on only on the menu screen.
		switch (screenId) 
		{
		
		case 6:

		
			menu.pointerDragged(x,y);
			
			
			break;
		
		}
	}
	public final void saveSettings()
    {
        try
        {
            // Writes sound and vibration as 1/0 bytes into record 1, which the constructor creates
            // on first run; errors are ignored, so a failed save leaves the old values stored.
            RecordStore setting = RecordStore.openRecordStore("SETTING", true);
            byte[] settingData = new byte[]{(byte)(soundEnabled? 1 : 0), (byte) (vibrateOn ? 1:0)};
            setting.setRecord(1, settingData, 0, settingData.length);
            setting.closeRecordStore();
        }
        catch(Exception ex)
        {
        }
    }
	
	
	
}
