import javax.microedition.lcdui.Image;

/**
 * The honey thrown at a tap. GameScreen.update() starts it and steps its frames; GameScreen.paint()
 * draws it and frees the slot when its animation ends.
 */
public final class HoneyProjectile {
	// x, y of the throw: the lane and the touch height, or the touch point of a miss
	int x;
	int y;

	boolean requested; // set by a tap, until the slot is freed
	boolean inUse;     // true while it shows

	/**
	 * flying, impacting and splashing are the phases of one throw; the index beside each one steps
	 * through the frame array of the same name.
	 */
	boolean flying;
	boolean impacting;
	boolean splashing;

	int flyIndex;
	int impactIndex;
	int splashIndex;

	Image[] flyFrames;
	Image[] impactFrames;
	Image[] splashFrames;

	/**
	 * Creates a projectile that shares the given frame arrays.
	 */
	public HoneyProjectile(Image[] flyImages, Image[] impactImages, Image[] splashImages) {
		// The arrays are kept, not copied, so every projectile built from the same arrays draws
		// the same images.
		this.flyFrames = flyImages;
		this.impactFrames = impactImages;
		this.splashFrames = splashImages;
	}
}
