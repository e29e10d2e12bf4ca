import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Static text helpers; the initializer only touches fonts so they load early.
 */
public final class TextRenderer {
	private static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static Font bodyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	static {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		smallFont.getHeight();
		bodyFont.getHeight();
		bodyFont.getHeight();
	}


	/**
	 * Draws text in lines up to 240 pixels wide starting at (x, y), breaking at spaces, at
	 * newlines, or inside a word wider than a line. Does nothing for null or empty text.
	 */
	public static void drawWrappedText(String text, Graphics g, int x, int y, int anchor, int textWidth) {
		int strBegin = 0;
		int strEnd = 0;
		Font font= g.getFont();
		while ((text != null) && (text.length() > 0) && (strBegin < text.length())) { 
			int searchFrom = strBegin;
			while(strEnd < text.length()) {
				int strEndTmp= strEnd;
				strEnd = text.indexOf(' ', searchFrom);
				strEnd= (strEnd == -1) ? text.length() : strEnd;
				// A newline before the next space ends the line there, unless the text up to it is
				// too wide: then the line ends at the previous word, or a lone word is cut by width.
				int line = text.substring(strBegin, strEnd).indexOf('\n');
				int blank = text.substring(strBegin, strEnd).indexOf(' ');
				
				if(line != -1 && (strEndTmp > strBegin || font.substringWidth(text, strBegin, line) <= 240)) {
					strEnd= strBegin + line;
					if(font.substringWidth(text, strBegin, strEnd-strBegin) > 240) {
						strEnd= strEndTmp;
					}
					break;
				}else if(font.substringWidth(text, strBegin, strEnd-strBegin) > 240){
					// with a blank in the segment the line ends at the previous word
					if(blank != -1) {
						strEnd= strEndTmp;
						break;
					}
					
					// a single word wider than the line is cut by width
					int i=1;
					// Grows the prefix until it reaches 240 pixels, then keeps one character fewer
					// so the slice fits.
					while(font.substringWidth(text, strBegin, i) < 240) {
						++i;
					}
					strEnd= strBegin + i-1;
					g.drawSubstring(text, strBegin, strEnd-strBegin, x, y, Graphics.TOP | Graphics.LEFT);
					strBegin=strEnd;
					y+=font.getHeight();
					searchFrom=strBegin;
					continue;
				}
				searchFrom = strEnd+1;
			}
			g.drawSubstring(text, strBegin, strEnd-strBegin, x, y, Graphics.TOP | Graphics.LEFT);
			// Skips the separating space or newline.
			strBegin = strEnd+1;
			y+=font.getHeight();
		}
	}

	
}
