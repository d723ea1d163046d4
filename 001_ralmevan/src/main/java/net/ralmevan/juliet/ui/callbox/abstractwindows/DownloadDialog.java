/*
 * Shows a modal progress window while a DownloadThread copies a URL into a local file, and blocks
 * the caller until the window is gone. The thread reports through a DownloadListener whose methods
 * post work to the UI thread with asyncExec, so only that thread touches the widgets. The disposed
 * flag is set when the shell is closed and is read by those posted tasks. It stops updates to a
 * closed window, and closing also terminates the thread.
 */
package net.ralmevan.juliet.ui.callbox.abstractwindows;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import net.ralmevan.juliet.ui.callbox.MessagesProvider;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Download dialog.
 */
public class DownloadDialog extends Dialog {
	/**
	 * Stays null when the URL is malformed, which is why the close handler checks it.
	 */
	private DownloadThread downloadThread = null;
	
	/**
	 * Set once the dialog shell has been closed.
	 */
	private boolean disposed = false;
	

	/**
	 * Constructor
	 * 
	 * @param parent parent shell
	 */
	public DownloadDialog(Shell parent) {
		this(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	/**
	 * Constructor
	 * 
	 * @param parent parent shell
	 * @param style dialog style
	 */
	public DownloadDialog(Shell parent, int style) {
		super(parent, style);
		setText(MessagesProvider.getString("CHATBOX_DIALOG_DOWNLOADING"));
	}
	

	/**
	 * Opens a new download dialog.
	 * 
	 * @param url Url
	 * @param file File
	 */
	public void open(String url, final String file) {
		// Create the dialog window
		final Shell shell = new Shell(getParent(), getStyle());
		shell.setText(getText());
		shell.setLayout(new FormLayout());
		shell.setBounds(200, 200, 360, 120);
		
		// Label
		Label progressLabel = new Label(shell, SWT.NONE);
		progressLabel.setText(MessagesProvider.getString("CHATBOX_DIALOG_DOWNLOAD_PROGRESS"));
		FormData data = new FormData();
		// Each offset is a percentage of the shell's client area plus pixels: 5% plus 5 px from
		// the top and left, and 95% minus 5 px on the right.
		data.top = new FormAttachment(5, 5);
		data.left = new FormAttachment(5, 5);
		data.right = new FormAttachment(95, -5);
		progressLabel. setLayoutData(data);
		
		// Progress bar
		
		final ProgressBar progressBar = new ProgressBar(shell, SWT.SMOOTH);
		data = new FormData();
		// Spans the same width as the label, placed 20 px lower.
		data.top = new FormAttachment(5, 25);
		data.left = new FormAttachment(5, 5);
		data.right = new FormAttachment(95, -5);
		progressBar.setLayoutData(data);
		
		// Cancel button
		Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText(MessagesProvider.getString("CHATBOX_DIALOG_CANCEL"));
		data = new FormData();
		data.bottom = new FormAttachment(95, -5);
		data.left = new FormAttachment(35, 5);
		data.right = new FormAttachment(65, -5);
		cancel.setLayoutData(data);
		// Cancel only closes the shell; the close handler then sets disposed and terminates the
		// thread.
		cancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				shell.close();
			}
		});
		
		// Open window
		shell.open();
		final Display display = getParent().getDisplay();
		
		DownloadListener downloadListener = new DownloadListener(){

			@Override
			public void setMinimum(final int min) {
				display.asyncExec(new Runnable(){
					public void run(){
						if(!disposed){
							progressBar.setMinimum(min);
						}
					}
				});				
			}
			
			@Override
			public void setMaximum(final int max) {
				display.asyncExec(new Runnable(){
					public void run(){
						if(!disposed){
							progressBar.setMaximum(max);
						}
					}
				});				
			}
			
			@Override
			public void setSelection(final int selection) {
				display.asyncExec(new Runnable(){
					public void run(){
						if(!disposed){
							progressBar.setSelection(selection);
						}
					}
				});				
			}
			
			
			@Override
			public void downloadEnded() {
				// Checked on the download thread to skip posting, then again on the UI thread
				// because the shell may close before the task runs.
				if(!disposed){
					display.asyncExec(new Runnable(){
						public void run(){
							System.out.println("disposed = "+disposed);
							if(!disposed){
								shell.dispose();
							}
						}
					});	
				}
			}


			@Override
			public void downloadError() {
				if(!disposed){
					display.asyncExec(new Runnable(){
						public void run(){
							if(disposed){
								return;
							}
							// The error box is parented on the progress shell and blocks until
							// dismissed, after which the shell is disposed.
							MessageDialog.openError(shell, null, MessagesProvider.getString("CHATBOX_DIALOG_DOWNLOAD_ERROR"));
							shell.dispose();						
						}
					});	
				}
			}
			
		};
		
		try {
			File localFile=new File(file);
			downloadThread = new DownloadThread(downloadListener, localFile, new URL(url));
			downloadThread.start();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// Added before the event loop runs, so any close happens with this handler already in
		// place.
		shell.addShellListener(new ShellAdapter(){
			public void shellClosed(ShellEvent se){
				disposed = true;
				if(downloadThread != null){
					downloadThread.terminate(); 
				}
			}
		});
		
		// Event Loop
		while (!shell.isDisposed()) {
			// Loops until downloadEnded, downloadError or a close disposes the shell; only then
			// does open return.
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
