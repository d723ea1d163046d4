/*
 * Progress and outcome callbacks that DownloadDialog implements to follow a download.
 */
package net.ralmevan.juliet.ui.callbox.abstractwindows;

interface DownloadListener {
	void setMinimum(int min);
	void setMaximum(int max);
	void setSelection(int selection);
	
	void downloadEnded();	
	void downloadError();

}
