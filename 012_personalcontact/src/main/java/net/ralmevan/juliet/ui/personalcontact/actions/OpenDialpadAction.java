/*
 * Shows a small dialpad window where the user enters digits and then either sends a callback
 * request or opens a callbox for the SIP id "sip:" + digits + "@" + session domain. run builds the
 * window, the digit keys and the two command buttons. The listener registered in the constructor
 * reacts to permission and registration notifications: it closes the window, re-enables or
 * disables the workbench action, and toggles the two buttons, posting widget changes through
 * Display.asyncExec. All of this state is static and shared: isDialpadOpen, shell, the two command
 * buttons, and dialpadListener. dialpadListener is assigned only in selectionChanged, so the
 * handlers that call setEnabled on it depend on selectionChanged having run first.
 */
package net.ralmevan.juliet.ui.personalcontact.actions;

import net.ralmevan.juliet.ImagesResource;
import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.callbox.CallBoxManager;
import net.ralmevan.juliet.ui.personalcontact.IconsProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.EventNotificationManager;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;
import net.ralmevan.pocclientoma.persistence.BuddyUser;
import net.ralmevan.pocclientoma.persistence.User;
import net.ralmevan.pocclientoma.persistence.types.UserUriTypeType;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class OpenDialpadAction extends RomeoAction 
{
	/**
	 * Passed to the RomeoAction constructor and returned unchanged by getCommandId.
	 */
	private static final String CMD_ID = "net.ralmevan.juliet.ui.personalcontact.actions.OpenDialpadAction";
	/**
	 * Static, so it is shared by every instance: run sets it when it builds a window, and the
	 * Close listener or allowDialpadUpdated clear it. While it is true, run does nothing, so at
	 * most one dialpad is open at a time.
	 */
	private static boolean isDialpadOpen = false;
	/**
	 * The IAction last handed to selectionChanged. The notification handlers enable and disable it
	 * as login state and dialpad permission change.
	 */
	public static IAction dialpadListener;
	/**
	 * The current dialpad window; null until run first builds one. It still refers to the old
	 * window after that window closes, until the next run replaces it.
	 */
	private static Shell shell = null; 
	/**
	 * Static so the notification handlers can reach the buttons of whichever window is open; each
	 * run reassigns both.
	 */
	private static Button buttonCallback, buttonCallbox;
	
	/**
	 * Each image is fetched from ImagesResource by a key, together with a descriptor built from
	 * the personalContact plugin and the icon path that IconsProvider returns for the same key.
	 */
	private Image imageSendCallbackEnabled = ImagesResource.getInstance().getImage( "BUTTON_SEND_CALLBACK_ENABLED",
			AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.personalContact", IconsProvider.getInstance().getIcon( "BUTTON_SEND_CALLBACK_ENABLED" ) ));
	private Image imageOpenCallbox = ImagesResource.getInstance().getImage( "BUTTON_OPEN_CALLBOX",
			AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.personalContact", IconsProvider.getInstance().getIcon( "BUTTON_OPEN_CALLBOX" ) ));
	private Image imageCanvas = ImagesResource.getInstance().getImage( "IMAGE_CANVAS",
			AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.personalContact", IconsProvider.getInstance().getIcon( "IMAGE_CANVAS" ) ));
	private Image imageClear = ImagesResource.getInstance().getImage( "IMAGE_CLEAR",
			AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.personalContact", IconsProvider.getInstance().getIcon( "IMAGE_CLEAR" ) ));
	/**
	 * The ten digit images; each is set on the keypad button that appends the same digit.
	 */
	private Image image0 = ImagesResource.getInstance().getImage( "IMAGE_0",
			AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.personalContact", IconsProvider.getInstance().getIcon( "IMAGE_0" ) ));
	private Image image1 = ImagesResource.getInstance().getImage( "IMAGE_1", 
			AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.personalContact", IconsProvider.getInstance().getIcon( "IMAGE_1" ) ));
	private Image image2 = ImagesResource.getInstance().getImage( "IMAGE_2",
			AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.personalContact", IconsProvider.getInstance().getIcon( "IMAGE_2" ) ));
	private Image image3 = ImagesResource.getInstance().getImage( "IMAGE_3",
			AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.personalContact", IconsProvider.getInstance().getIcon( "IMAGE_3" ) ));
	private Image image4 = ImagesResource.getInstance().getImage( "IMAGE_4",
			AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.personalContact", IconsProvider.getInstance().getIcon( "IMAGE_4" ) ));
	private Image image5 = ImagesResource.getInstance().getImage( "IMAGE_5",
			AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.personalContact", IconsProvider.getInstance().getIcon( "IMAGE_5" ) ));
	private Image image6 = ImagesResource.getInstance().getImage( "IMAGE_6",
			AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.personalContact", IconsProvider.getInstance().getIcon( "IMAGE_6" ) ));
	private Image image7 = ImagesResource.getInstance().getImage( "IMAGE_7",
			AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.personalContact", IconsProvider.getInstance().getIcon( "IMAGE_7" ) ));
	private Image image8 = ImagesResource.getInstance().getImage( "IMAGE_8", 
			AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.personalContact", IconsProvider.getInstance().getIcon( "IMAGE_8" ) ));
	private Image image9 = ImagesResource.getInstance().getImage( "IMAGE_9", 
			AbstractUIPlugin.imageDescriptorFromPlugin( "net.ralmevan.juliet.ui.personalContact", IconsProvider.getInstance().getIcon( "IMAGE_9" ) ));
	
	/**
	 * Every instance registers another listener. Its handlers act only on static fields, so all
	 * registered listeners drive the same window and action.
	 */
	public OpenDialpadAction() {
		super( CMD_ID );
		
		EventNotificationManager.getInstance().addListener( new EventAdapter(){

			/**
			    * {@inheritDoc}
			    */
		    @Override
		    public void allowDialpadUpdated(boolean allowed) {		    	
		    	// The flag is cleared at once, before the posted close runs; the Close listener
		    	// clears it again when the window actually closes.
		    	if( isDialpadOpen ){
		    		isDialpadOpen = false;
		    		try {		    			
						Display.getDefault().asyncExec(new Runnable() {
						    public void run() {           	  
						    	shell.close();
						    }
						});			    
					} catch (Exception e) 
					{
						e.printStackTrace();
					}	    		
		    	}
		    	// The action state comes from isDialpadAllowed, not from the allowed argument.
		    	// When the user is not logged in, the action is left as it was.
		    	if (PocClientApi.getInstance().isLoggedIn())
		    	{
		    		if( !PocClientApi.getInstance().isDialpadAllowed() )
		    			dialpadListener.setEnabled(false);
		    		else if( PocClientApi.getInstance().isDialpadAllowed() )
		    			dialpadListener.setEnabled(true); 
		    	}      
		    }

			/**
			    * {@inheritDoc}
			    */
		    @Override
		    public void allowPrivateCallUpdated(boolean allowed) {		    	
		    	// Runs only while a window is open, because the static buttons belong to that
		    	// window. Permissions are read again inside the posted runnable.
		    	if( isDialpadOpen ){
		    		try {		    			
						Display.getDefault().asyncExec(new Runnable() {
						    public void run() {           	  
						    	if (PocClientApi.getInstance().isLoggedIn())
							    	{
							    		// Example: private calls allowed but callback requests
							    		// refused gives an enabled callbox button and a disabled
							    		// callback button; private calls refused disables both.
							    		if( !PocClientApi.getInstance().isPrivateCallAllowed() ){
							    			buttonCallbox.setEnabled(false);
											buttonCallback.setEnabled(false);
							    		}
							    		else if( PocClientApi.getInstance().isPrivateCallAllowed() ){
							    			buttonCallbox.setEnabled(true);
							    			if( PocClientApi.getInstance().isCallbackRequestAllowed() )							    				
							    				buttonCallback.setEnabled(true); 
							    			else
												buttonCallback.setEnabled(false);
							    		}
							    	}
						    }
						});			    
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
		    	}
		    }

			/**
			    * {@inheritDoc}
			    */
		    @Override
		    public void callbackRequestUpdated(final boolean allowed) {
		    	// Unlike the other two handlers, this one uses its allowed argument, combined with
		    	// the private call permission; either one false disables the callback button.
		    	if( isDialpadOpen ){
		    		try {		    			
						Display.getDefault().asyncExec(new Runnable() {
						    public void run() {
						    	if (PocClientApi.getInstance().isLoggedIn()){
						    		if( (PocClientApi.getInstance().isPrivateCallAllowed()) && allowed ){												
										buttonCallback.setEnabled(true);
									}
									else
										buttonCallback.setEnabled(false);
						    	}
						    }
						});			    
					} catch (Exception e) 
					{
						e.printStackTrace();
					}		    		
		    	}
		    }

		    /*
	  * (non-Javadoc)
	  * 
	  * @see net.ralmevan.pocclientoma.api.notification.EventAdapter#registered(net.ralmevan.pocclientoma.api.notification.beans.UserBean)
	  */
	 public void registered(UserBean user) {		  
		 // Only enables the action. If the dialpad is not allowed, the action keeps its previous
		 // state.
		 if( (PocClientApi.getInstance().isLoggedIn()) && PocClientApi.getInstance().isDialpadAllowed() )
			 dialpadListener.setEnabled(true);  
	 }

	 /*
	  * (non-Javadoc)
	  * 
	  * @see net.ralmevan.pocclientoma.api.notification.EventAdapter#deregistered(net.ralmevan.pocclientoma.api.notification.beans.UserBean)
	  */
	 public void deregistered(UserBean user) {		  		
		 // Disables the action unconditionally; an open dialpad window is not closed here.
		 dialpadListener.setEnabled(false);
	 }
			
		});
	}
	
	/**
	 * Menu and toolbar invocations go through the same code as a direct run().
	 */
	@Override
	public void run(IAction action) 
	{
		run();
	}
	
	public String getCommandId() {
		return CMD_ID;
	}

	/**
	 * Saves the action for the notification handlers, then disables it first, so a logged-out user
	 * always ends with it disabled. It is re-enabled only when logged in and the dialpad is
	 * allowed.
	 */
	@Override
	public void selectionChanged( IAction action, ISelection arg1 ) {		
		dialpadListener = action;
		action.setEnabled(false);
		if (PocClientApi.getInstance().isLoggedIn())
    	{
    		if( !PocClientApi.getInstance().isDialpadAllowed() )
    			action.setEnabled(false);
    		else if( PocClientApi.getInstance().isDialpadAllowed() )
    			action.setEnabled(true); 
    	}        
	}
	
	@Override
	public void run()
	{		
		// Keeps a second window from opening while one is already shown.
		if( isDialpadOpen )
			return;		
		// When not logged in, nothing is built and the flag stays false.
		if( PocClientApi.getInstance().isLoggedIn() )
		{
			isDialpadOpen = true;
			// Parented to the active workbench window's shell. It is not modal, and run returns as
			// soon as the window opens.
			shell = new Shell( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() ); 
			shell.setText( "Dialpad" );
			
			// Three equal columns; widgets fill the grid in creation order. Header (spanning 3),
			// then 1 2 3 / 4 5 6 / 7 8 9 / callback 0 callbox. Creating buttons in a different
			// order moves them on the grid.
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 3;
			gridLayout.makeColumnsEqualWidth = true;
			shell.setLayout( gridLayout );
			shell.setSize( 250, 250 );
			
			// Header row spanning all three columns. It has its own 3-column grid holding the
			// icon, the text field and the clear image.
			Canvas canvas = new Canvas( shell, SWT.BORDER ); 
		    GridData gridData = new GridData();
		    gridData.horizontalSpan = 3;
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = SWT.FILL;
			canvas.setLayoutData( gridData );		
			
			gridLayout = new GridLayout();
			gridLayout.numColumns = 3;
			canvas.setLayout(gridLayout);
			
			Canvas canvasIcon = new Canvas( canvas, SWT.TRANSPARENT );
			gridData = new GridData();
		    // The size hints match the image bounds, so the canvas is exactly as large as the
		    // image drawn at 0,0 in its Paint listener.
		    gridData.widthHint = imageCanvas.getBounds().width;
		    gridData.heightHint = imageCanvas.getBounds().height;		
			canvasIcon.setLayoutData( gridData );
			canvasIcon.addListener(SWT.Paint, new Listener(){
				public void handleEvent(Event event) {
					event.gc.drawImage( imageCanvas, 0, 0 );
				}									
			});  			
			 
			final Text textID = new Text(canvas, SWT.BORDER);
			gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = SWT.FILL;		
			textID.setLayoutData(gridData);
			// Limits the number to 15 characters.
			textID.setTextLimit( 15 );	 
			
			// Acts as the clear button through the mouseUp listener added further down.
			Canvas canvasClear = new Canvas( canvas, SWT.TRANSPARENT );
			gridData = new GridData();
		    gridData.widthHint = imageClear.getBounds().width;
		    gridData.heightHint = imageClear.getBounds().height;		
			canvasClear.setLayoutData( gridData );
			canvasClear.addListener(SWT.Paint, new Listener(){
				public void handleEvent(Event event) {
					event.gc.drawImage( imageClear, 0, 0 );
				}									
			});
			
			 //1
		    Button button1= new Button( shell, SWT.PUSH );	
		    gridData = new GridData();  
			gridData.horizontalAlignment = SWT.CENTER; 
		    button1.setLayoutData( gridData );
		    button1.setImage( image1 );
		    
		    //2
		    Button button2= new Button( shell, SWT.PUSH );	
		    gridData = new GridData();  
			gridData.horizontalAlignment = SWT.CENTER; 
			button2.setLayoutData( gridData );
			button2.setImage( image2 );
			
			//3
			Button button3= new Button( shell, SWT.PUSH );	
		    gridData = new GridData();  
			gridData.horizontalAlignment = SWT.CENTER; 
			button3.setLayoutData( gridData );
			button3.setImage( image3 );
			
			//4
			Button button4= new Button( shell, SWT.PUSH );	
		    gridData = new GridData();  
			gridData.horizontalAlignment = SWT.CENTER; 
			button4.setLayoutData( gridData );
			button4.setImage( image4 );
			
			//5
			Button button5= new Button( shell, SWT.PUSH );	
		    gridData = new GridData();  
			gridData.horizontalAlignment = SWT.CENTER; 
			button5.setLayoutData( gridData );
			button5.setImage( image5 );
			
			//6
			Button button6= new Button( shell, SWT.PUSH );	
		    gridData = new GridData();  
			gridData.horizontalAlignment = SWT.CENTER; 
			button6.setLayoutData( gridData );
			button6.setImage( image6 );
			
			//7
			Button button7= new Button( shell, SWT.PUSH );	
		    gridData = new GridData();  
			gridData.horizontalAlignment = SWT.CENTER; 
			button7.setLayoutData( gridData );
			button7.setImage( image7 );
			
			//8
			Button button8= new Button( shell, SWT.PUSH );	
		    gridData = new GridData();  
			gridData.horizontalAlignment = SWT.CENTER; 
			button8.setLayoutData( gridData );
			button8.setImage( image8 );
			
			//9
			Button button9= new Button( shell, SWT.PUSH );	
		    gridData = new GridData();  
			gridData.horizontalAlignment = SWT.CENTER; 
			button9.setLayoutData( gridData );
			button9.setImage( image9 );
			
			// Starts disabled; a digit key or a typed key enables it when the permissions allow.
			buttonCallback= new Button(shell, SWT.PUSH);
			gridData = new GridData();  
			gridData.horizontalAlignment = SWT.CENTER;
			buttonCallback.setLayoutData( gridData );
			buttonCallback.setEnabled(false);
			buttonCallback.setImage( imageSendCallbackEnabled );
			buttonCallback.setToolTipText( "Send callback" );
			buttonCallback.addSelectionListener( new SelectionAdapter()
			{
				public void widgetSelected( SelectionEvent e )
				{
					BuddyUser bu = new BuddyUser();
					User u = new User();
					// The id is built from the typed digits and the session domain. For example,
					// digits 1234 and domain d give "sip:1234@d", with user 1234 and display name
					// 1234.
					u.setId("sip:" + textID.getText()+ "@" + PocClientApi.getInstance().getSession().getDomain());
					u.setUser( textID.getText() );
					u.setDomain( PocClientApi.getInstance().getSession().getDomain() );
					u.setUriType( UserUriTypeType.SIP );
					bu.setDisplayName( textID.getText() );
					net.ralmevan.pocclientoma.contacts.User user = new net.ralmevan.pocclientoma.contacts.User(bu, u);
					// The window closes right after the request is handed to sendCallback2.
					PocClientApi.getInstance().sendCallback2( user ); 
					shell.close();
				}
			} );
			
			//0
			Button button0= new Button( shell, SWT.PUSH );	
		    gridData = new GridData();  
			gridData.horizontalAlignment = SWT.CENTER; 
			button0.setLayoutData( gridData );
			button0.setImage( image0 );
			
			// Starts disabled like the callback button and is enabled by the same permission
			// checks.
			buttonCallbox= new Button(shell, SWT.PUSH);
			gridData = new GridData();  
			gridData.horizontalAlignment = SWT.CENTER;
			buttonCallbox.setLayoutData( gridData );
			buttonCallbox.setImage( imageOpenCallbox );
			buttonCallbox.setToolTipText( "Open callbox" );
			buttonCallbox.setEnabled(false);
			buttonCallbox.addSelectionListener( new SelectionAdapter()
			{
				public void widgetSelected( SelectionEvent e )
				{
					String[] contactIds = new String[1];
					// Uses the same SIP id form as the callback button, passed to showCallBox as a
					// one-element array.
					contactIds[0]= "sip:" + textID.getText()+ "@" + PocClientApi.getInstance().getSession().getDomain();
					
					CallBoxManager.getInstance().showCallBox( contactIds, 0);
					shell.close();
				}			
			});
			
			textID.addKeyListener(new KeyAdapter()
			 {
			  // only digits and backspace are accepted
			  public void keyPressed(KeyEvent e)
			  {
				  // Character 8 is backspace, and 48 to 57 are '0' to '9'. Any other character has
				  // doit cleared so it is not inserted.
				  if( (e.character !=  8) && ((e.character < 48) || (e.character > 57)) )
					  e.doit = false;
			  }
			  
			  public void keyReleased(KeyEvent e)
			  {
				  // After each key, an empty field disables both buttons. Otherwise the buttons
				  // are enabled as the private call and callback request permissions allow; this
				  // branch only enables.
				  if( textID.getText().length() == 0 ){
					  buttonCallback.setEnabled(false);
					  buttonCallbox.setEnabled(false);
				  }
				  else
					  if( PocClientApi.getInstance().isPrivateCallAllowed() ){
						  if( PocClientApi.getInstance().isCallbackRequestAllowed() )
							  buttonCallback.setEnabled(true);
						  buttonCallbox.setEnabled(true);
					  }
			  }
			 });
			
			// Empties the field and disables both buttons, since no number is left to act on.
			canvasClear.addMouseListener( new MouseAdapter(){				
				public void mouseUp( MouseEvent e )
				{				
					textID.setText( "" );
					buttonCallback.setEnabled(false);
					buttonCallbox.setEnabled(false);
				}			
			});
			
			// Each digit key appends its digit, moves the caret to the end and returns focus to
			// the field. It then enables the buttons under the same permission rules as
			// keyReleased. The other nine digit keys repeat this pattern.
			button1.addSelectionListener( new SelectionAdapter(){
				public void widgetSelected( SelectionEvent e ){					
					textID.setText( textID.getText()+ "1" );
					textID.setSelection( textID.getText().length() );
					textID.setFocus();
					if( PocClientApi.getInstance().isPrivateCallAllowed() ){
						if( PocClientApi.getInstance().isCallbackRequestAllowed() )
							  buttonCallback.setEnabled(true);
						buttonCallbox.setEnabled(true);
					  }
				}				
			});
			
			button2.addSelectionListener( new SelectionAdapter(){
				public void widgetSelected( SelectionEvent e )
				{
					textID.setText( textID.getText()+ "2" );
					textID.setSelection( textID.getText().length() );
					textID.setFocus();
					if( PocClientApi.getInstance().isPrivateCallAllowed() ){
						if( PocClientApi.getInstance().isCallbackRequestAllowed() )
							  buttonCallback.setEnabled(true);
						buttonCallbox.setEnabled(true);
					  }				}				
			});
			
			button3.addSelectionListener( new SelectionAdapter(){
				public void widgetSelected( SelectionEvent e )
				{
					textID.setText( textID.getText()+ "3" );
					textID.setSelection( textID.getText().length() );
					textID.setFocus();
					if( PocClientApi.getInstance().isPrivateCallAllowed() ){
						if( PocClientApi.getInstance().isCallbackRequestAllowed() )
							  buttonCallback.setEnabled(true);
						buttonCallbox.setEnabled(true);
					  }
				}				
			});
			
			button4.addSelectionListener( new SelectionAdapter(){
				public void widgetSelected( SelectionEvent e )
				{
					textID.setText( textID.getText()+ "4" );
					textID.setSelection( textID.getText().length() );
					textID.setFocus();
					if( PocClientApi.getInstance().isPrivateCallAllowed() ){
						if( PocClientApi.getInstance().isCallbackRequestAllowed() )
							  buttonCallback.setEnabled(true);
						buttonCallbox.setEnabled(true);
					  }
				}				
			});
			
			button5.addSelectionListener( new SelectionAdapter(){
				public void widgetSelected( SelectionEvent e )
				{
					textID.setText( textID.getText()+ "5" );
					textID.setSelection( textID.getText().length() );
					textID.setFocus();
					if( PocClientApi.getInstance().isPrivateCallAllowed() ){
						if( PocClientApi.getInstance().isCallbackRequestAllowed() )
							  buttonCallback.setEnabled(true);
						buttonCallbox.setEnabled(true);
					  }
				}				
			});
			
			button6.addSelectionListener( new SelectionAdapter(){
				public void widgetSelected( SelectionEvent e )
				{
					textID.setText( textID.getText()+ "6" );
					textID.setSelection( textID.getText().length() );
					textID.setFocus();
					if( PocClientApi.getInstance().isPrivateCallAllowed() ){
						if( PocClientApi.getInstance().isCallbackRequestAllowed() )
							  buttonCallback.setEnabled(true);
						buttonCallbox.setEnabled(true);
					  }
				}				
			});
			
			button7.addSelectionListener( new SelectionAdapter(){
				public void widgetSelected( SelectionEvent e )
				{
					textID.setText( textID.getText()+ "7" );
					textID.setSelection( textID.getText().length() );
					textID.setFocus();
					if( PocClientApi.getInstance().isPrivateCallAllowed() ){
						if( PocClientApi.getInstance().isCallbackRequestAllowed() )
							  buttonCallback.setEnabled(true);
						buttonCallbox.setEnabled(true);
					  }
				}				
			});
			
			button8.addSelectionListener( new SelectionAdapter(){
				public void widgetSelected( SelectionEvent e )
				{
					textID.setText( textID.getText()+ "8" );
					textID.setSelection( textID.getText().length() );
					textID.setFocus();
					if( PocClientApi.getInstance().isPrivateCallAllowed() ){
						if( PocClientApi.getInstance().isCallbackRequestAllowed() )
							  buttonCallback.setEnabled(true);
						buttonCallbox.setEnabled(true);
					  }
				}				
			});
			
			button9.addSelectionListener( new SelectionAdapter(){
				public void widgetSelected( SelectionEvent e )
				{
					textID.setText( textID.getText()+ "9" );
					textID.setSelection( textID.getText().length() );
					textID.setFocus();
					if( PocClientApi.getInstance().isPrivateCallAllowed() ){
						if( PocClientApi.getInstance().isCallbackRequestAllowed() )
							  buttonCallback.setEnabled(true);
						buttonCallbox.setEnabled(true);
					  }
				}				
			});
			
			button0.addSelectionListener( new SelectionAdapter(){
				public void widgetSelected( SelectionEvent e )
				{
					textID.setText( textID.getText()+ "0" );
					textID.setSelection( textID.getText().length() );
					textID.setFocus();
					if( PocClientApi.getInstance().isPrivateCallAllowed() ){
						if( PocClientApi.getInstance().isCallbackRequestAllowed() )
							  buttonCallback.setEnabled(true);
						buttonCallbox.setEnabled(true);
					  }
				}				
			});
			
			// Clears the flag when the window closes, whether by the title bar, a command button
			// or a notification, so the next run can build a new window.
			shell.addListener( SWT.Close, new Listener () {
				public void handleEvent (Event event) {			
					isDialpadOpen = false;
				}										
			});
			
			// open does not block, so run returns while the dialpad stays on screen.
			shell.open();
		}
   }

}
