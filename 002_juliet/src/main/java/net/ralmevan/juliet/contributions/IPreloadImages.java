package net.ralmevan.juliet.contributions;

/**
 * Interface used to preload images
 */
public interface IPreloadImages
{
	/**
	 * Preload necessary images
	 */
	public void preloadImages();
}
