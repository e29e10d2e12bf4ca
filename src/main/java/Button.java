import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A tap button with pressed and unpressed images, where state 0 is up and 1 is pressed. It indexes
 * images and colors by state.
 */
public final class Button
{
	int x;
	
	int y;
	
	private int width;
	
	private int height;
	
	byte state = 0;
	
	private byte type = 1;
	
	private Image[] images;
	
	private Sprite sprite;
	
	private int[] colors = new int[]{0x000000, 0xff0000};
	private String label = "button";
	private int kind = 0;

    public final void setPosition(int x, int y)
     {
         this.x = x;
         this.y = y;

     }
	
	private static byte count = 0;
	
	public Button()
	{
		images = new Image[2];
	}
	
	/**
	 * Image button with an unpressed and a pressed image.
	 *
	 * @param x location of the button (top-left corner)
	 * @param y location of the button (top-left corner)
	 * @param pic1 path of the unpressed image
	 * @param pic2 path of the pressed image
	 */
	public Button(int x, int y, String pic1,String pic2)
	{
		 this.x = x;
         this.y = y;
		// Both images may stay null if loading fails, which leaves width and height at 0, so the
		// rectangle hit test never matches.
		if (images == null)
			images = new Image[2];
		
		try
		{
			images[0] = Image.createImage(pic1);
            
		}
		catch (Exception e)
		{
		}
		try
		{
			images[1] = Image.createImage(pic2);
		}
		catch (Exception e)
		{
		}
		
		//if pressed image not defined, then use the unpressed image
		if (images[1] == null && images[0] != null)
			images[1] = images[0];
		
		if (images[0] != null)
		{
			this.width = images[0].getWidth();
			this.height = images[0].getHeight();
		}
		else if (images[1] != null)
		{
			this.width = images[1].getWidth();
			this.height = images[1].getHeight();
		}
		
		type = 1;
		
		//increment the object count
		count++;
		
		// count is a byte, so after 127 buttons it wraps to negative labels.
		label = "button" + count;
	}

	/**
	 * This returns true only on a fresh press. While the button is already pressed it returns
	 * false and leaves the state unchanged.
	 */
	public final boolean press(int px, int py) {
		boolean b;
		if( this.state != 0 )
		{
			b = false;
		}
		else
		{
			// type 2 tests the touch point against the image pixels
			if (type == 2 && images != null)
			{
				if (sprite == null)
					sprite = new Sprite(Image.createImage(2, 2));
				
				sprite.setPosition(px, py);
				if (images[0] != null)
					b = sprite.collidesWith(images[0], x, y, false);
				else
					b = sprite.collidesWith(images[1], x, y, false);
			}
			else
				b = (px > x) && (px < (x + width)) && (py > y) && (py < (y + height)); 
			if( b )
				this.state = 1;
		}
		return b;
	}
	
	public final boolean release(int px, int py)
	{
		if( this.state == 1 )
		{
			state = 0;

                        // The state is reset first so that press re-tests the release point. The
                        // release counts as a click only if it is still inside the button.
                        this.press(px, py);
			if( this.state == 1 )
			{
				state = 0;
				return true;
			}
			else
				return false;
		}
		return false;
	}
	
	public final void paint(Graphics g)
	{
		if( images != null )
		{
			if (type == 1 )
			{
				if (images[state] != null)
                    g.drawImage(images[state], x, y, Graphics.TOP | Graphics.LEFT);
			}
			else
			{
                            if( images[state] != null )
                           
				g.drawImage(images[state], x, y, Graphics.TOP | Graphics.LEFT);
			}
              
		}
		else
		{
			// A color of 0xffffffff means no fill, so only the label is drawn.
			if( colors[state] != 0xffffffff )
			{
				g.setColor( colors[state] );
				g.fillRect(x, y, width, height);

			}
			g.setColor( 0 );
			g.drawString(label, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}
}
