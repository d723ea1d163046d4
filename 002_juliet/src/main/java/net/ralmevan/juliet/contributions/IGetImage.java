package net.ralmevan.juliet.contributions;

import org.eclipse.swt.graphics.Image;

/**
 * Interface used to get the image
 */
public interface IGetImage
{
	/**
	 * Returns the SWT image matching the given image name.
	 */
	public Image getImage(String imageName);
}
