/*
 * Draws and drives the menu canvas: a main menu (state 6) plus options (2), help (3) and about (4)
 * pages, each painted from images and Button objects. keyPressed stores most keys in pendingKey,
 * and they only take effect when update() runs; the code ±7 is the exception and acts at once.
 * Touch input goes straight through pointerPressed and pointerReleased, and a button acts on
 * release. In game the main menu adds a Continue entry in front of the others, and setState turns
 * an entry index into resuming the game, controller screen 7, or one of the pages. loadResources
 * must run before painting. Sound and vibration flags are copied from the controller whenever the
 * state changes or an option is toggled.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Canvas {
    /**
     * Highlighted main-menu entry, or -1 for none; static, so every MenuScreen shares it. With
     * inGame it runs 0 to 4 (Continue first), otherwise 0 to 3 (New game first).
     */
    private static byte selectedIndex;
    /**
     * Out-of-game selection shifted up by one, so it matches the in-game numbering that setState
     * expects.
     */
    private static byte savedIndex = 0;
    public boolean inGame = false;
    private MainCanvas controller;
    private Button aboutButton;
    private Button newGameButton;
    private Button soundOnButton;
    private Button soundOffButton;
    private Button vibrationOnButton;
    private Button vibrationOffButton;
    /**
     * Current page: 6 main menu, 2 options, 3 help, 4 about; starts on the main menu.
     */
    private int state = 6;
    private Button helpButton;
    /**
     * Key code waiting for update(), or one of the markers -6 and -7; update() clears it to 0
     * after each run.
     */
    private int pendingKey = 0;
    private int helpScroll; // help scroll offset, 0 to 10
    private Image helpImage;
    private Image helpTextImage;
    private Image aboutTextImage;
    private Image arrowImage;
    private Button optionsButton;
    private Button exitButton;
    private Button continueButton;
    /**
     * Highlighted row on the options page: 0 sound, 1 vibration, -1 none after a touch release.
     */
    private static byte optionIndex;
    /**
     * Local copies of the controller's soundEnabled and vibrateOn, used to pick which on or off
     * button is drawn and tested.
     */
    private boolean soundOn;
    private boolean vibrationOn;
    private Image optionsImage;
    /**
     * Y of the last press on the help or about page; pointerDragged compares against it but never
     * updates it.
     */
    private int lastPointerY;
    Image beesImage;
    public MenuScreen(MainCanvas controller) {
        this.controller = controller;
    }
    
    /**
     * Applies the key stored by keyPressed. Keys 4 and 6 and the -6 marker have no case here, so
     * they are simply dropped.
     */
    public final void update() {
        switch (this.pendingKey) {
    	// Marker from the pound key: leaves an options, help or about page for the main menu, and
    	// does nothing on the main menu.
    	case -7: {
    		if(this.state == 2 || this.state == 3 || this.state == 4){
    			this.setState((byte)6);
    		}else if (this.state == 6){
    			
    		}
    		break;
    	
    	}
    	case KEY_NUM2: {
            if(this.state == 6 && this.inGame){
            	// Up with wraparound: adding size minus one, modulo size, steps back one entry.
            	// From no selection (-1) it lands on (-1+4)%5 = 3 in game and (-1+3)%4 = 2
            	// otherwise.
            	selectedIndex = (byte)((selectedIndex + 4) % 5);
            	this.pendingKey = 0;
            }else if(this.state == 6){
	        	selectedIndex = (byte)((selectedIndex + 3) % 4);
            }
	
	        // On the options page, up always selects the sound row.
	        if(this.state == 2){
	            optionIndex = 0;
	        }
	        
	        if (this.state == 3){
	            // Help scrolls one step (20 pixels in paint) and stops at 0.
	            if(this.helpScroll > 0) {
	            	this.helpScroll--;
	            }
	        }
	        break;
    	
    	}
    	case KEY_NUM5: {
            if (this.state == 6) {
                // After loadResources or a touch release the index is -1, so Fire does nothing
                // until up or down picks an entry.
                if (selectedIndex < 0) {
                    // Nothing is highlighted, so there is nothing to open.
                    break;
                }
                if(!this.inGame){
                    // Out of game there is no Continue entry, so adding one maps New game (0) to
                    // 1, Options to 2, Help to 3 and About to 4, the same values setState gets in
                    // game.
                    savedIndex = (byte)(selectedIndex + 1);
                    this.setState(savedIndex);
                    break;
                }

                this.setState(selectedIndex);
                break;
            }else if (this.state == 2){
	            // Fire toggles the controller flag for the highlighted row and refreshes the local
	            // copy used for drawing; with optionIndex -1 neither flag changes.
	            if(optionIndex == 0){
	                controller.soundEnabled = !controller.soundEnabled;
	                this.soundOn = controller.soundEnabled;
	            }
	            if(optionIndex == 1){
	                controller.vibrateOn = !controller.vibrateOn;
	                this.vibrationOn = controller.vibrateOn;

	            }
		    }
            break;
    	
    	}
    	case KEY_NUM8: {
            if(this.state == 6 && this.inGame){
                // Down with wraparound; from -1 it lands on 0, the first entry.
                selectedIndex = (byte)((selectedIndex + 1) % 5);
            }else if(this.state == 6){
                    selectedIndex = (byte)((selectedIndex + 1) % 4);
            }
		if(this.state == 2){
	            optionIndex = 1;
		}
        if(this.state == 3){
            if(this.helpScroll < 10) {
            	this.helpScroll++;
            }
       }
            this.pendingKey = 0;
            break;
    	}
    	
    	default:
        
    	}
        this.pendingKey = 0;
    }
    
    /**
     * Draws the current page in fixed pixel coordinates, except the in-game menu layout, which
     * depends on the screen size.
     */
    public final void paint(Graphics graphics) {
        switch (this.state) {
            case 3: {

                graphics.drawImage(this.helpImage, 273, 57, 20);
	           graphics.drawImage(beesImage, 471, 92, 20);
                // Clips to the 317 by 200 help text window. Each scroll step lifts the text image
                // by 20 pixels, so the maximum step 10 shifts it 200 pixels.
                graphics.setClip(160, 105, 317, 200);
                graphics.drawImage(this.helpTextImage, 160, 105 - this.helpScroll * 20, 20);
                graphics.setClip(0, 0, 640, 480);

                // The arrow image is always drawn at the same spot. At the top only its first 13
                // rows show, at the bottom only rows 12 to 24 show, and in between the whole image
                // is visible.
                if (this.helpScroll <= 0) {
                    graphics.setClip(305, 317, 16, 13);
                    graphics.drawImage(this.arrowImage, 305, 317, 20);
                    graphics.setClip(0, 0, 640, 360);
                } else if (this.helpScroll > 0 && this.helpScroll < 10) {
                    graphics.drawImage(this.arrowImage,305, 317, 20);
                } else {
                    if (this.helpScroll >= 10) {
                        graphics.setClip(305, 329, 16, 13);
                        graphics.drawImage(this.arrowImage,305, 317, 20);
                        graphics.setClip(0, 0, 640, 360);
                    } 

                }
                // The controller's shared button, placed at (572, 293) by loadResources, is
                // painted on each page; releasing it returns to the main menu.
                this.controller.button.paint(graphics);
                break;
            }
            case 4: {
            	graphics.drawImage(this.aboutTextImage, 186, 57, 20);
           	 graphics.drawImage(beesImage, 471, 92, 20);
      	    this.controller.button.paint(graphics);


                break;
            }
            case 6: {
                if(this.inGame){
                    // In game the layout is recomputed on every paint. The shift binds after the
                    // subtraction, so offSetY is (screenHeight - 300) / 2, e.g. 30 for a
                    // 360-pixel-high screen. Each later button is placed relative to the one
                    // above.
                    int offSetX = MainCanvas.screenWidth - 472;
                    int offSetY = MainCanvas.screenHeight - 300 >> 1;
                    continueButton.setPosition(offSetX,offSetY);
                    newGameButton.setPosition(continueButton.x - 1, continueButton.y + 50);
                    optionsButton.setPosition(newGameButton.x + 11, newGameButton.y + 55);
                    helpButton.setPosition(newGameButton.x + 40, optionsButton.y + 55);
                    aboutButton.setPosition(newGameButton.x + 25, helpButton.y+ 55);
                    exitButton.setPosition(newGameButton.x + 40, aboutButton.y + 50);

                    // Continue is drawn before the menu background image, the other buttons after
                    // it.
                    continueButton.paint(graphics);
                }

                graphics.drawImage(MainCanvas.menuBgImage,394, 71, 20);
                newGameButton.paint(graphics);
                optionsButton.paint(graphics);
                helpButton.paint(graphics);
                aboutButton.paint(graphics);
                exitButton.paint(graphics);

                if(this.inGame){
                     // The highlight comes from painting the selected button once more with state
                     // 1 and then restoring 0. It lasts one frame and skips a button whose state
                     // is already 1.
                     switch (selectedIndex) {
                            case 0: {
                               if (continueButton.state == 0) {
                                   continueButton.state = 1;
                                   continueButton.paint(graphics);
                                   continueButton.state = 0;
                               }

                               break;
                           }
                           case 1: {
                                if (newGameButton.state == 0) {
                                    newGameButton.state = 1;
                                    newGameButton.paint(graphics);
                                    newGameButton.state = 0;
                                }

                                break;
                            }
                            case 2: {
                                if (optionsButton.state == 0) {
                                    optionsButton.state = 1;
                                    optionsButton.paint(graphics);
                                    optionsButton.state = 0;
                                }

                                break;
                            }
                            case 3: {
                                if (helpButton.state == 0) {
                                    helpButton.state = 1;
                                    helpButton.paint(graphics);
                                    helpButton.state = 0;
                                }

                                break;
                            }
                            case 4: {
                                if (aboutButton.state == 0) {
                                    aboutButton.state = 1;
                                    aboutButton.paint(graphics);
                                    aboutButton.state = 0;
                                }

                                break;
                            }
                            // -1 (no selection) draws no highlight.
                            default: {

                                break;
                            }
                        }



                }else{

                    // Out of game, index 0 is New game, one less than the in-game numbering.
                    switch (selectedIndex) {
                        case 0: {
                           if (newGameButton.state == 0) {
                               newGameButton.state = 1;
                               newGameButton.paint(graphics);
                               newGameButton.state = 0;
                           }

                           break;
                       }
                       case 1: {
                            if (optionsButton.state == 0) {
                                optionsButton.state = 1;
                                optionsButton.paint(graphics);
                                optionsButton.state = 0;
                            }

                            break;
                        }
                        case 2: {
                            if (helpButton.state == 0) {
                                helpButton.state = 1;
                                helpButton.paint(graphics);
                                helpButton.state = 0;
                            }

                            break;
                        }
                        case 3: {
                            if (aboutButton.state == 0) {
                                aboutButton.state = 1;
                                aboutButton.paint(graphics);
                                aboutButton.state = 0;
                            }

                            break;
                        }
                        default: {

                            break;
                        }
                    }

                }

                break;
            }
            case 2:

		graphics.drawImage(this.optionsImage,245, 57, 20);
                graphics.drawImage(beesImage, 471, 92, 20);

                // On and off buttons share a position, and only the one matching the current flag
                // is drawn.
                this.soundOnButton.setPosition(232,150);
                this.soundOffButton.setPosition(232,150);

                this.vibrationOnButton.setPosition(205,215);
                this.vibrationOffButton.setPosition(205,215);

 		 if(this.soundOn){
                  this.soundOnButton.paint(graphics);
                }else{
                   this.soundOffButton.paint(graphics);
                }

                if(this.vibrationOn){
                    this.vibrationOnButton.paint(graphics);
                }else{
                   this.vibrationOffButton.paint(graphics);
                }

                // The keyboard row is highlighted the same temporary way as on the main menu.
                switch (optionIndex) {
	            case 0: {
	                if(this.soundOn){
	                   if (this.soundOnButton.state == 0) {
	                        this.soundOnButton.state = 1;
	                        this.soundOnButton.paint(graphics);
	                        this.soundOnButton.state = 0;
	                    }
	                 }else{
	                     if (this.soundOffButton.state == 0) {
	                        this.soundOffButton.state = 1;
	                        this.soundOffButton.paint(graphics);
	                        this.soundOffButton.state = 0;
	                    }
	                 }
	                 break;
	            }
	            case 1: {
	                if(this.vibrationOn){
	                   if (this.vibrationOnButton.state == 0) {
	                        this.vibrationOnButton.state = 1;
	                        this.vibrationOnButton.paint(graphics);
	                        this.vibrationOnButton.state = 0;
	                    }
	                 }else{
	                     if (this.vibrationOffButton.state == 0) {
	                        this.vibrationOffButton.state = 1;
	                        this.vibrationOffButton.paint(graphics);
	                        this.vibrationOffButton.state = 0;
	                    }
	                 }
	                 break;
	            }
	            // With no row selected, the visible buttons are reset to state 0, clearing any
	            // state 1 set elsewhere.
	            default: {
	                if (this.soundOn){

	                    this.soundOnButton.state = 0;
	                }else{

	                    this.soundOffButton.state = 0;
	                }
	                
	                if (this.vibrationOn){

	                    this.vibrationOnButton.state = 0;
	                }else{

	                    this.vibrationOffButton.state = 0;
	                }
	                break;
	            }
	        }

            controller.button.paint(graphics);

            break;
            default:
        }
    }
    
    /**
     * Must run before paint or touch handling, both of which use the buttons and images built
     * here.
     */
    public final void loadResources() {
        // Buttons and images are created only on the first call. An exception is printed, and any
        // field not yet assigned stays null.
        if (this.newGameButton == null) {

            try {
                if (this.optionsButton == null) {
                	
                        this.continueButton = new Button(0, 0, "/res/continue0.png", "/res/continue1.png");
	                this.newGameButton = new Button(0, 0, "/res/new0.png", "/res/newgame1.png");
	                this.optionsButton = new Button(0, 0, "/res/option0.png", "/res/options-01.png");
	                this.helpButton = new Button(0, 0, "/res/help0.png", "/res/help1.png");
	                this.aboutButton = new Button(0, 0, "/res/about0.png", "/res/about1.png");

                        // Exit gets a starting position here; the out-of-game layout below moves
                        // it.
                        this.exitButton = new Button(200, 290, "/res/exit0.png", "/res/exit1.png");

                }

                // Both layouts start at x = screenWidth - 476 and y = (screenHeight - 260) / 2,
                // stepping down 55 pixels. This runs only with the first load, and in game paint
                // redoes the layout anyway.
                if(this.inGame){
                     continueButton.setPosition(MainCanvas.screenWidth - 476, MainCanvas.screenHeight - 260 >> 1);
                     newGameButton.setPosition(continueButton.x, continueButton.y + 55);
                     optionsButton.setPosition(continueButton.x, newGameButton.y + 55);
                     helpButton.setPosition(continueButton.x, optionsButton.y + 55);
                     aboutButton.setPosition(continueButton.x, helpButton.y + 55);
                }else{
                     newGameButton.setPosition(MainCanvas.screenWidth - 476,MainCanvas.screenHeight - 260 >> 1);
                     optionsButton.setPosition(newGameButton.x +  11, newGameButton.y + 55);
                     helpButton.setPosition(newGameButton.x + 40, optionsButton.y + 55);
                     aboutButton.setPosition(newGameButton.x + 25, helpButton.y+ 55);
                     exitButton.setPosition(newGameButton.x + 40, aboutButton.y + 50);
                }

                if (this.soundOnButton == null) {
                    this.soundOnButton = new Button(MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, "/res/soundon1.png", "/res/soundon0.png");
                    this.soundOffButton = new Button(MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, "/res/soundaoff1.png", "/res/soundoff0.png");
                    this.vibrationOnButton = new Button(MainCanvas.screenWidth >> 1, 160, "/res/vibrationon1.png", "/res/vibrateon0.png");
                    this.vibrationOffButton = new Button(MainCanvas.screenWidth >> 1, 160, "/res/vibrationoff1.png", "/res/vibrateoff0.png");


                }

                this.helpImage = Image.createImage("/res/help0.png");
                this.helpTextImage = Image.createImage("/res/help text.png");
                this.arrowImage = Image.createImage("/res/arrow.png");
                this.aboutTextImage = Image.createImage("/res/abou text.png");
                this.optionsImage = Image.createImage("/res/option0.png");
		  this.beesImage = Image.createImage("/res/bees for about.png"); 
                controller.button.setPosition(572, 293);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs on every call, even when resources already exist, so the shared button is placed
        // and no menu entry starts highlighted.
        controller.button.setPosition(572, 293);

        selectedIndex = -1;
    }

    /**
     * Values 0 and 1 leave this screen: 0 resumes the game and 1 switches the controller to screen
     * 7. 5 is ignored. 2, 3, 4 and 6 become the page, with help scroll reset to the top.
     */
    private void setState(byte state) {
        if (state == 0) {
            // Takes the time elapsed since the game screen's pauseTime off its timer before the
            // game resumes.
            controller.gameScreen.timer -= (System.currentTimeMillis() - controller.gameScreen.pauseTime);
            controller.startGame();
        } else if (state == 1) {
            controller.setScreen(7);
        } else if (state != 5) {
            this.state = state;
            this.helpScroll =  0;
        }
        
       // Done for every value, so the options page draws from the current controller flags.
       this.soundOn = controller.soundEnabled;
       this.vibrationOn = controller.vibrateOn;
 
    }

    protected final void keyRepeated(int keyCode) {
    }

    protected final void keyReleased(int keyCode) {
    }

    protected final void keyPressed(int keyCode) {

        // Codes 6 and 7 are matched with either sign. 7 acts immediately instead of waiting for
        // update(): it goes back to the main menu from a page, or quits from the main menu.
        if (Math.abs(keyCode) == 6) {
            this.pendingKey = -6;
        } else if (Math.abs(keyCode) == 7) {
            if (this.state == 2 || this.state == 3 || this.state == 4) {
                this.setState((byte) 6);
	        } else if (this.state == 6) {
                    MainCanvas.midlet.quit();
            }
        } else if (keyCode == KEY_NUM2) {
            this.pendingKey = KEY_NUM2;
        } else if (keyCode == KEY_NUM4) {
            this.pendingKey = KEY_NUM4;
        } else if (keyCode == KEY_NUM5) {
            this.pendingKey = KEY_NUM5;
        } else if (keyCode == KEY_NUM6) {
            this.pendingKey = KEY_NUM6;
        } else if (keyCode == KEY_NUM8) {
            this.pendingKey = KEY_NUM8;
        } else if (keyCode == KEY_POUND) {
            // Pound is stored as -7, which update() handles like the immediate back action.
            this.pendingKey = -7;
        } else if (keyCode != KEY_STAR) {
            // the star key is ignored

            int gameAction = this.getGameAction(keyCode);

            if (gameAction == UP) {
                this.pendingKey = KEY_NUM2;
            } else if (gameAction == DOWN) {
                this.pendingKey = KEY_NUM8;
            } else if (gameAction == LEFT) {
                this.pendingKey = KEY_NUM4;
            } else if (gameAction == RIGHT) {
                this.pendingKey = KEY_NUM6;
            } else if (gameAction == FIRE) {
                this.pendingKey = KEY_NUM5;
            } 
        }
    }

    /**
     * Only registers presses on buttons; the actions happen in pointerReleased.
     */
    protected final void pointerPressed(int x, int y) {
        switch (this.state) {
            case 2: {
             // The shared button takes priority; if it was hit, the option buttons are not tested.
             if(!this.controller.button.press(x,y)){

                  if(this.soundOn){

                     // Only the button matching the current flag is tested, the same one paint
                     // draws; a hit moves the keyboard highlight to that row.
                     if (this.soundOnButton.press(x, y)) {
                          optionIndex = 0;
                     }
                  } else {

                     if (this.soundOffButton.press(x, y)) {
                          optionIndex = 0;
                     }
                  }

                  if(this.vibrationOn){

                     if (this.vibrationOnButton.press(x, y)) {
                         optionIndex = 1;

                         break;
                     }
                  } else {

                     if (this.vibrationOffButton.press(x, y)) {
                          optionIndex = 1;

                          break;
                     }
                  }
             }
             break;
            }
            case 4: {
            	// Falls through into the help case, which also calls press on the shared button
            	// and records the press Y.
            	this.controller.button.press(x,y);
            }
            case 3: {
                this.controller.button.press(x,y);
                // Start point for pointerDragged's scroll direction.
                this.lastPointerY = y;
                
                break;
            }
            case 6: {
                boolean hit1 = false;
                if (this.inGame) {
                    hit1 = this.continueButton.press(x, y);
                }

                // Short-circuit evaluation stops at the first button that takes the press, and
                // Exit is tested only when none did.
                if (hit1 || this.newGameButton.press(x, y) || this.optionsButton.press(x, y) || this.helpButton.press(x, y) || this.aboutButton.press(x, y)) 
	        {

                }else{
		   this.exitButton.press(x,y);
		}

                break;
            }
            default: {
                break;
            }
        }

    }

    protected final void pointerReleased(int x, int y) {
        // Releasing the shared button on any page but the main menu returns to the main menu with
        // no highlight, and the method ends there.
        if (this.controller.button.release(x, y) && this.state != 6) {
            this.setState((byte) 6);
            selectedIndex = -1;
            
            return;
        }

        switch (this.state) {
            case 2: {
                // A release on the visible on or off button flips the controller flag and the
                // local copy, so the other button is drawn from then on.
                if (this.soundOn) {
                    if (this.soundOnButton.release(x, y)) {
                        this.controller.soundEnabled = !this.controller.soundEnabled;
                        this.soundOn = this.controller.soundEnabled;
                   }
                } else {
                    if (this.soundOffButton.release(x, y)) {
                        this.controller.soundEnabled = !this.controller.soundEnabled;
                        this.soundOn = this.controller.soundEnabled;
                    }
                }

                if (this.vibrationOn) {
                    if (this.vibrationOnButton.release(x, y)) {
                        this.controller.vibrateOn = !this.controller.vibrateOn;
                        this.vibrationOn = this.controller.vibrateOn;
                    }
                } else {
                    if (this.vibrationOffButton.release(x, y)) {
                        this.controller.vibrateOn = !this.controller.vibrateOn;
                        this.vibrationOn = this.controller.vibrateOn;
                    }
                }
                break;
		
            }
            case 6: {
                    boolean hit2 = false;


                    // hit2 records whether a button took the release. Continue and the rest are
                    // not tested after Exit, and the others are not tested after Continue.
                    if (hit2= this.exitButton.release(x, y)) {
                        MainCanvas.midlet.quit();
                        
                    } else{
                      if (this.inGame) {
                        if (hit2 = this.continueButton.release(x, y)) {
                            // Index 0 makes setState resume the game.
                            selectedIndex = 0;
                            this.setState(selectedIndex);
                        }
                      }

                      if(!hit2){
                        if (this.newGameButton.release(x, y)) {
                            // Touch indexes follow the in-game numbering whether or not Continue
                            // is shown: 1 goes to controller screen 7, 2 options, 3 help, 4 about.
                            selectedIndex = 1;
                            this.setState(selectedIndex);
                        } else if (this.optionsButton.release(x, y)) {
                            selectedIndex = 2;
                            this.setState(selectedIndex);
                        } else if (this.helpButton.release(x, y)) {
                            selectedIndex = 3;
                            this.setState(selectedIndex);
                        } else if (this.aboutButton.release(x, y)) {
                            selectedIndex = 4;
                            this.setState(selectedIndex);
                        } 

			}
	                
	     	    }
                 // The selection is cleared after every release on the main menu, so no highlight
                 // stays once touch is used.
                 selectedIndex = -1;

               break;
            }
            default: {
                // Help and about pages return here and keep optionIndex.
                return;
            }
        }

        
        // Clears the options keyboard highlight after a touch release on the options page or the
        // main menu.
        optionIndex = -1;
    }

   
    /**
     * Each drag event moves the help text at most one step. lastPointerY is set only on press, so
     * dragging below the press point keeps scrolling toward the top and above it toward the
     * bottom, until 0 or 10.
     */
    protected final void pointerDragged(int x, int y) {
        if (this.state == 3) {
            if (y > this.lastPointerY && this.helpScroll > 0) {
                this.helpScroll--;
            }

            if (y < this.lastPointerY && this.helpScroll < 10) {
                this.helpScroll++;
            }
        }
    }
}
