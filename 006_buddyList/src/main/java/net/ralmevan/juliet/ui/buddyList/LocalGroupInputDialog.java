package net.ralmevan.juliet.ui.buddyList;

import java.util.Vector;

import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.contacts.IUser;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * A class used to display a simple input dialog which allows to input the local group name.
 */
public class LocalGroupInputDialog extends InputDialog  implements IPocClientListener {

	/**
	 * Group creation mode.
	 */
	public final static int ADD = 1;

	/**
	 * Group modification mode.
	 */
	public final static int MODIFY = 2;
	
	/**
	 * Users put into the new group by addNewLocalGroup. This stays null until setUsers is called.
	 */
	private Vector<IUser> users = null;
	
	/**
	 * Current action (add/modify).
	 */
	private int action = 1;
	
	/**
	 * Old group name (in modify mode)
	 */
	private String oldName;
	
	/**
	 * Assigned in initializeBounds. processPocEvent reaches the display through it.
	 */
	Shell shell;
	
	
	/**
	 * Constructor
	 * @param shell the parent shell
	 */
	public LocalGroupInputDialog(Shell shell) {
		super(shell, MessagesProvider.getString("LOCALGROUP_ADD_TITLE"),
				MessagesProvider.getString("LOCALGROUP_ADD_LABEL_NAME"), "", new GroupLocalNameValidator()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Registered so that a logoff event can close the dialog. The dispose listener added in
		// initializeBounds removes it again.
		PocClientApi.getInstance().addListener(this);
		action = ADD;
	}

	/**
	 * Constructor
	 * @param shell the parent shell
	 * @param name the old group name
	 */
	public LocalGroupInputDialog(Shell shell, String name) {
		super(shell, MessagesProvider.getString("LOCALGROUP_MODIFY_TITLE"), //$NON-NLS-1$
				MessagesProvider.getString("LOCALGROUP_MODIFY_LABEL_NAME"), name, new GroupLocalNameValidator()); //$NON-NLS-1$
		// Kept so that modifyLocalGroup can name the group being changed.
		oldName = name;
		action = MODIFY;
	}
	
	/** 
	 * Set the dialog box location
	 */
	 protected void initializeBounds() { 
		 

		 // The base class sizes the shell first, so getSize below returns the final dialog size.
		 super.initializeBounds();
				 
		 Point		appPos      = getAppWindowPosition();		 
		 Point      appSize     = getAppWindowSize();
		 Point      shellSize   = getShell().getSize();
		 Point      screenSize  = getScreenSize();
	              
		 // Centres the dialog over the active shell, then clamps it to the screen. Example: an app
		 // at (100,50) with size 800x600 and a 300x150 dialog gives x = 100+400-150 = 350 and y =
		 // 50+300-75 = 275.
		 int pos_x = appPos.x + appSize.x/2 - shellSize.x/2;
		 if (pos_x < 0)
			 pos_x = 0;
		 // The right-edge clamp runs after the left clamp, so a dialog wider than the screen ends
		 // up with a negative x.
		 if(pos_x + shellSize.x > screenSize.x )
			 pos_x = ( screenSize.x - shellSize.x );

		 int pos_y = appPos.y + appSize.y/2 - shellSize.y/2;
		 if(pos_y < 0)
			 pos_y = 0;
		 if(pos_y + shellSize.y > screenSize.y)
			 pos_y = (screenSize.y - shellSize.y);
		 
		 getShell().setLocation(pos_x, pos_y);
		
		 shell = getShell(); 
		 // Unregisters on dispose so that no event reaches a closed dialog.
		 shell.addDisposeListener(new DisposeListener() {
		    	public void widgetDisposed(DisposeEvent e) {
		    		PocClientApi.getInstance().removeListener(LocalGroupInputDialog.this);
		    }});		
		 
	 }
	 
	 /** 
	  * Return the current application window size
	  */
	 private Point getAppWindowSize()
	 {	         		         
         
         // The active shell of the display is taken to be the application window.
         int x = PlatformUI.getWorkbench().getDisplay().getActiveShell().getSize().x;
         int y = PlatformUI.getWorkbench().getDisplay().getActiveShell().getSize().y;
         
         return new Point(x,y);
	 }
	 
	 /** 
	  * Return the current application window position
	  */
	 private Point getAppWindowPosition()
	 {	         		         
         
         int x = PlatformUI.getWorkbench().getDisplay().getActiveShell().getLocation().x;
         int y = PlatformUI.getWorkbench().getDisplay().getActiveShell().getLocation().y;
         
         return new Point(x,y);
	 }	 
	 
	 /** 
	  * Return the current screen size
	  */
	 private Point getScreenSize()
	 {	         		         
         
         int x = PlatformUI.getWorkbench().getDisplay().getClientArea().width;
         int y = PlatformUI.getWorkbench().getDisplay().getClientArea().height;
         
         return new Point(x,y);
	 }	 
		 
	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#setShellStyle(int)
	 */
	protected void setShellStyle(int newShellStyle) {
		// The requested style is ignored, so the shell always gets exactly SWT.DIALOG_TRIM.
		super.setShellStyle( SWT.DIALOG_TRIM );
	}
	 
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) { 
		super.configureShell(shell);		
		shell.setImage(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.buddyList", //$NON-NLS-1$
															"icons/etool16/add_group.png").createImage());  //$NON-NLS-1$ 
	}	
	
	/**
	 * Set the users to be added to the local group.
	 * 
	 * @param users
	 *            vector of users.
	 * */
	public void setUsers(Vector<IUser> users){
		this.users = users;
	}
	
	/**
	 * Add a new local group.
	 **/
	public void addNewLocalGroup(){
		try {			
			// The current text is the new name. Exceptions are printed and the dialog still
			// closes.
			PocClientApi.getInstance().addLocalGroup(oldName, oldName, getText().getText(), users, false);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Modify an existing local group.
	 **/
	public boolean modifyLocalGroup(){
		PocClientApi pocApi = PocClientApi.getInstance();
		try {			
			pocApi.modifyLocalGroup(oldName, getText().getText());
		} catch (Exception e) {
			e.printStackTrace();
			setErrorMessage(e.getLocalizedMessage());
			return false;
		}
		return true;
	}

	/**
	 * Called when the OK button is pressed.
	 * Close the input dialog after the user chooses a new local or imported group name.
	 */
	protected void okPressed() {
		if (action == ADD) {
			addNewLocalGroup();
		}
		else if (action == MODIFY) {
			if (!modifyLocalGroup()) {
				return;
			}
		}		
		// Runs after the add or modify call; a refused modify keeps the dialog open.
		super.okPressed();
	}


	public void processBuddyList(BuddyList buddyList) { }


	/**
	 * Only logoff and forced logoff responses matter. syncExec runs the close on the display's
	 * thread, whichever thread delivers the event.
	 */
	public void processPocEvent(final PoCEvent event) {
		if(event.getResponseEvent() != null ){
			ResponseEvent response = event.getResponseEvent();
			if( response.getLoggedOff() != null || response.getForcedLoggedOff() != null){
				shell.getDisplay().syncExec(new Runnable() {				  		
			  		public void run() {
			  			getShell().close();
			  		}
			  	});				
			}
		}
	}


	public void processPocHistoryHistory(History data) {	}
}
