/*
 * Shows the user's active push-to-talk sessions in an Eclipse tree view and keeps it in step with
 * session events. The constructor registers the view with the SessionsManager singleton and starts
 * a timer that refreshes the tree every minute. Listener callbacks update a map from session id to
 * ActiveSession, which is the viewer's input, and then refresh the tree on the UI thread through
 * syncExec. The selection, key and mouse handlers drive the shared delete and call-box actions.
 * The delete action is switched off while the selected session's emergency-upgrader flag is set,
 * and disposing the view outside an exit restarts the application.
 */
package net.ralmevan.juliet.ui.sessions.internal.views;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import net.ralmevan.juliet.actions.ExitAction;
import net.ralmevan.juliet.core.sessions.api.ActiveSession;
import net.ralmevan.juliet.core.sessions.api.ISessionsListener;
import net.ralmevan.juliet.core.sessions.api.ManagerException;
import net.ralmevan.juliet.core.sessions.api.SessionsManager;
import net.ralmevan.juliet.ui.sessions.MessagesProvider;
import net.ralmevan.juliet.ui.sessions.ui.internal.actions.DeleteSessionAction;
import net.ralmevan.juliet.ui.sessions.ui.internal.actions.OpenCallBoxAction;
import net.ralmevan.omasdk.UserUri;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.notification.beans.PocSessionBean;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class SessionsView extends ViewPart implements ISessionsListener {
	
	private static Logger logger = LogManager.getLogger(SessionsView.class.getName());
	private static int KEY_SUPR = 127;
	private static int KEY_DEL = 8;
	
	/**
	 * Sessions view ID
	 */
	public static final String ID = "net.ralmevan.juliet.ui.sessions.views.Sessions";

	/**
	 * Passed to setInput in createPartControl, so every viewer.refresh redraws from its current
	 * contents. Hashtable's synchronized methods keep each single put, remove or get from
	 * interleaving with another.
	 */
	private Hashtable<String, ActiveSession> activeSessionsList = new Hashtable<String, ActiveSession>();

	/**
	 * Static, so all instances of the view share them. makeActions replaces both each time
	 * createPartControl runs, and every enable and disable path reaches them through syncExec.
	 */
	private static DeleteSessionAction deleteSessionAction;
	private static OpenCallBoxAction openCallBoxAction;

	/**
	 * Holds the last value passed to setActionDeleteSession. With it, a tree selection calls
	 * enableAllActions only while the actions are marked disabled: false after startup or after
	 * the last session ends, true after that.
	 */
	private boolean boolDeleteSession;
	private boolean boolOpenCallBox;
	private boolean boolOpenShell;
	
	/**
	 * Set by the first tree selection and cleared only in loggedOff. While it is true,
	 * setActionDeleteSession and the emergency callbacks make the delete action follow the
	 * selected session's emergency flag instead of a plain on or off value.
	 */
	private boolean widgetSelected = false;
	
	private SessionsTreeContentProvider sessionsTreeContentProvider;
	private SessionsTreeLabelProvider sessionsTreeLabelProvider;
	private SessionsTreeViewerSorter sessionsTreeViewerSorter;

	private TreeViewer viewer;
	
	/**
	 * Its thread runs the refresh task, which blocks in syncExec until the UI thread has redrawn
	 * the tree.
	 */
	private Timer timer = new Timer("Sessions view");  //periodic view refresh
		
	/**
	 * Constructor.
	 */
	public SessionsView() {
    	super();
    	
    	// Registration happens before createPartControl builds any widgets, so callbacks can
    	// arrive while viewer is still null, and each of them checks for that.
    	initializePendingEventsManager();
	}
	
	/**
	 * Initialize sessions manager
	 * and register as a listener
	 * of sessions events 
	 */
	private void initializePendingEventsManager(){
		try {
			
			// The manager is initialized before this view is added as a listener. If either step
			// throws ManagerException, the trace is printed, the view gets no session events, and
			// the refresh timer is never scheduled.
			SessionsManager.getInstance().initialize();
			
			SessionsManager.getInstance().addListener(this);
			// The first run comes 60 seconds after construction and later runs every 60 seconds
			// after that. A run does nothing until createPartControl has set viewer.
			timer.schedule( new TimerTask() {
                public void run() {
                        if (viewer != null) {
                                PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
                
                                        public void run() {
                                                try {
                                                        viewer.refresh();
                                                } catch (Exception e) {
                                                	e.printStackTrace();
                                                }
                                        }
                            });
                        }
                }
		    }, 60 * 1000, 60 * 1000 );            //every 60 seconds		

		} catch (ManagerException e) {
			e.printStackTrace();

		}

		
	}
	
	/**
	 * Create view contents
	 * @param parent Parent composite 
	 */
	@Override
	public void createPartControl(Composite parent) {
	    Composite composite = new Composite(parent, SWT.NONE);
	    GridLayout glComposite = new GridLayout(1, false);
	    composite.setLayout(glComposite);
		
		// The tree takes the whole single-column grid cell and grows in both directions.
		viewer = new TreeViewer(composite, SWT.NONE);
	    viewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	    
	    sessionsTreeContentProvider = new SessionsTreeContentProvider();
	    viewer.setContentProvider(sessionsTreeContentProvider);
	    sessionsTreeLabelProvider = new SessionsTreeLabelProvider();
	    
	    //labelDecorator
	    ILabelDecorator decorator = PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator();
	    // Wraps the session label provider so the workbench's registered decorators can add to
	    // each label.
	    viewer.setLabelProvider( new DecoratingLabelProvider( sessionsTreeLabelProvider, decorator));
	    sessionsTreeViewerSorter = new SessionsTreeViewerSorter();
	    viewer.setSorter(sessionsTreeViewerSorter);
	    
		viewer.getTree().addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// This check runs on every selection, so moving to an emergency session greys out
			// delete. A selection that leaves getSelection empty throws
			// ArrayIndexOutOfBoundsException inside the try block, which prints the trace and
			// leaves delete enabled.
			@Override
			public void widgetSelected(SelectionEvent e) {
				widgetSelected = true;
				
				//check if session is forcing to answer or reject (emergency mode)
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						try {
							deleteSessionAction.setEnabled(true);
							
							IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
							
							if (part instanceof SessionsView) {
								
								SessionsView sessionsView = (SessionsView)part;
								
								TreeItem itemSelected = sessionsView.getSelection()[0];
								
								if (itemSelected.getData() instanceof ActiveSession){
									
									ActiveSession as = (ActiveSession)itemSelected.getData();
									
									if (as.isEmergencyUpgrader()){
										deleteSessionAction.setEnabled(false);
									}
								} 
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				// On the first selection after startup, boolDeleteSession is false, so both
				// actions are enabled. Because widgetSelected is now true, setActionDeleteSession
				// repeats the emergency check rather than forcing delete on.
				if (!boolDeleteSession){
					enableAllActions();
				}
			}
		});
		
		viewer.getTree().addMouseListener(new MouseListener() {
			
			//open call box dialog
			@Override
			public void mouseDoubleClick(MouseEvent e) {

				//check if selected item is active session (not session finished)
				if (viewer.getTree().getSelectionCount() > 0
						&& (viewer.getTree().getSelection()[0].getData() instanceof ActiveSession)){
					// Only nodes whose data is an ActiveSession open the call box, and other nodes
					// are ignored. The action is run directly, without consulting its enabled
					// state.
					openCallBoxAction.run();
				}
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
			}
			
			@Override
			public void mouseUp(MouseEvent e) {
			}
		});

		viewer.getTree().addKeyListener(new KeyListener() {
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				// Either key code, 8 or 127, triggers delete while the delete action is enabled.
				if (((e.keyCode == KEY_DEL) || (e.keyCode == KEY_SUPR)) && deleteSessionAction.isEnabled()){			
					deleteSessionAction.run();	
				}		
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
			}
		});

		// The input is set before the actions exist. makeActions must then run before
		// disableAllActions and contributeToActionBars, because both of them dereference the
		// static action fields.
		viewer.setInput(activeSessionsList);
		
		makeActions();
		
		//actions stay disabled until an item is selected
		disableAllActions();
		contributeToActionBars();
	}
	
	@Override
	public void setFocus() {
	}
	
	/**
	 * Get selected TreeItem
	 * @return Array of selected items
	 */
	public TreeItem[] getSelection(){
		return viewer.getTree().getSelection();
	}

	/**
	 * Init all actions
	 */
	private void makeActions() {
		
		deleteSessionAction = new DeleteSessionAction();
		openCallBoxAction = new OpenCallBoxAction();
	}
	
	/**
	 * Contribute action to action bars
	 */
	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalToolBar(bars.getToolBarManager());
	}
	
	/**
	 * Contribute action to toolbar
	 * @param manager IToolbarManager
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(deleteSessionAction);
		manager.add(openCallBoxAction);
	}
	
	/**
	 * Disable all actions
	 */
	private void disableAllActions(){
		logger.trace("disableAllActions");
		setActionDeleteSession(false);
		setActionOpenCallBox(false);
	}
	
	/**
	 * Enable all actions
	 */
	private void enableAllActions(){
		setActionDeleteSession(true);
		setActionOpenCallBox(true);
	}
	
	/**
	 * Enable/disable actionDeleteSession
	 * @param enabled Enable/disable
	 */
	private void setActionDeleteSession(boolean enabled){ 
		// The flag is stored before the UI update so the selection listener and
		// shouldEnableSession see the requested state at once. Once a selection has occurred, the
		// enabled argument is ignored for delete: the action is enabled unless the selected item
		// is an emergency-upgrader ActiveSession.
		boolDeleteSession = enabled;
		
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					if (widgetSelected){
						deleteSessionAction.setEnabled(true);
						
						IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
						
						if (part instanceof SessionsView) {
							
							SessionsView sessionsView = (SessionsView)part;
							
							TreeItem itemSelected = sessionsView.getSelection()[0];
							
							if (itemSelected.getData() instanceof ActiveSession){
								
								ActiveSession as = (ActiveSession)itemSelected.getData();
								
								if (as.isEmergencyUpgrader()){
									deleteSessionAction.setEnabled(false);
								}
							} 
						} 
					} else {
						deleteSessionAction.setEnabled(enabled);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Enable/disable actionOpenCallBox
	 * @param enabled Enable/disable
	 */
	private void setActionOpenCallBox(boolean enabled){ 
		// The call-box action follows the argument directly, and no emergency check is made for
		// it.
		boolOpenCallBox = enabled;
		
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					openCallBoxAction.setEnabled(enabled);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Enable/disable actionOpenShell
	 * @param enabled Enable/disable
	 */
	private void setActionOpenShell(boolean enabled){ 
		// The argument is only recorded. The runnable closes each visible shell that getShells
		// returns for the active workbench window's shell.
		boolOpenShell = enabled;
		
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
					
					Shell[] shellObj = shell.getShells();

					for (int i=0; i < shellObj.length; i++){
						if (shellObj[i].isVisible()){
							shellObj[i].close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Listener interface
	 */
	
	//ISessionsListener
	@Override
	public void sessionFinished(ActiveSession session) {
		logger.debug(session.getSession().getId());

		// Unknown ids skip the removal and refresh but still reach the trace dump below. When the
		// last entry is removed, both actions are disabled, so the next selection re-enables them
		// through enableAllActions.
		if (activeSessionsList.containsKey(session.getSession().getId())){
			
			activeSessionsList.remove(session.getSession().getId());
			
			if (activeSessionsList.size() == 0){
				disableAllActions();
			}

			if (viewer != null) {
				if (!viewer.getTree().isDisposed()){

					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							try {
								viewer.refresh();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
			
		showActiveSessionsList();
	}

	//ISessionsListener
	@Override
	public void sessionStarted(ActiveSession session) {
		logger.debug("sessionStarted. "+session.getSession().getId());
		
		// A session whose id is already present replaces the earlier entry, so the map never holds
		// two sessions with the same id.
		activeSessionsList.put(session.getSession().getId(), session);

		if (viewer != null) {
			if (!viewer.getTree().isDisposed()){

				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						try {
							viewer.refresh();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
			
		showActiveSessionsList();
	}

	//ISessionsListener
	@Override
	public void loggedIn() {
		logger.debug("loggedIn");
	}

	//ISessionsListener
	@Override
	public void loggedOff() {
		logger.debug("loggedOut");
		// Clearing the flag first means disableAllActions takes the plain branch and really
		// disables delete instead of re-checking a selection. The map is then emptied and the tree
		// is redrawn empty.
		widgetSelected = false;
		setActionOpenShell(false);
		disableAllActions();
		activeSessionsList.clear();

		if (viewer != null) {
			if (!viewer.getTree().isDisposed()){

				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						try {
							viewer.refresh();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

		}
	}
	
	/**
	 * Show current active sessions on the list in trace mode
	 */
	private void showActiveSessionsList(){
		// Only runs at trace level and prints the size, then each session id as "    -> [id]".
		logger.trace("activeSessionsList.size= "+ activeSessionsList.size());
		
		Enumeration<String> keys = activeSessionsList.keys();
		
    	while (keys.hasMoreElements()){
    		logger.trace("    -> ["+keys.nextElement()+"]");
    	}
	}


	//participants
	//ISessionsListener
	@Override
	public void participantConnected(ActiveSession session, UserBean user) {
		logger.debug("participantConnected. "+ user.getUri().getUri());
		
		if (activeSessionsList.containsKey(session.getSession().getId())){

			// The ActiveSession stored in the map is updated, not the instance passed to the
			// callback. Events for ids not in the map are dropped.
			ActiveSession as  = activeSessionsList.get(session.getSession().getId());
			
			as.addParticipant(user);
			
			if (viewer != null) {
				if (!viewer.getTree().isDisposed()){

					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							try {
								viewer.refresh();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}

			}
		}
	}

	//ISessionsListener
	@Override
	public void participantDisconnected(ActiveSession session, UserBean user) {
		logger.debug("participantDisconnected. "+ user.getUri().getUri());
		
		if (activeSessionsList.containsKey(session.getSession().getId())){

			ActiveSession as  = activeSessionsList.get(session.getSession().getId());
			
			as.removeParticipant(user);
	
			if (viewer != null) {
				if (!viewer.getTree().isDisposed()){

					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							try {
								viewer.refresh();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
	}

	@Override
	public void dispose() {
		// The timer is cancelled and the listener removed so no refresh or session callback
		// reaches a disposed tree.
		super.dispose();
		timer.cancel();
		SessionsManager.getInstance().removeListener(this);
		
		// Closing the view while no exit is under way shows an information dialog on the first
		// workbench window's shell and then restarts the application.
		if (!ExitAction.isExitInitiated()){
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					final Shell mShell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
			        mShell.setActive();
					MessageDialog dialog= new MessageDialog (mShell,
													MessagesProvider.getString("DISPOSED_WHEN_LOGGED_IN_TITLE"),
													null,
													MessagesProvider.getString("DISPOSED_WHEN_LOGGED_IN_TEXT"),
													MessageDialog.INFORMATION,
													new String[] {"OK"}, 0);
	
				    try{
						dialog.open();
				    } catch (SWTException e) {
				    	logger.info("Caught SWTException: channel.png is disposed.");
				    	e.printStackTrace();
				    }

					logger.info("Sessions tab closed while logged in.");
					ExitAction.restartApplication();
				}
			});
		}
	}

	//emergency methods
	@Override
	public void emergencyEnabledOnGroup(PocSessionBean sessionBean, final String[] userList) {

		logger.info("emergencyEnabledOnGroup. "+sessionBean.getId()+"  User "+userList[0]);
		
		if (activeSessionsList.containsKey(sessionBean.getId())){

			ActiveSession as  = activeSessionsList.get(sessionBean.getId());
			
			if ((userList != null) && (userList[0] != null)){
			
				UserUri localUser = PocClientApi.getInstance().getLocalUserUri();
				
				// The flag is reset before the scan, so it ends true only when some entry equals
				// the local user's URI. For example, with two URIs whose second matches the local
				// user, the second pass sets it true, and with no match it stays false.
				as.setEmergencyUpgrader(false);
	
				 for (String user : userList) {
					 
					if (user.equals(localUser.getUri())){
						as.setEmergencyUpgrader(true);
					}
				}
				
				//check if session is forcing to answer or reject (emergency mode)					
				if (widgetSelected){
					shouldEnableSession();
				}
			}
		}
	}

	@Override
	public void emergencyDisabledOnGroup(PocSessionBean sessionBean,
			String[] userList) {
		
		logger.info("emergencyDisabledOnGroup. "+sessionBean.getId()+"  User "+userList[0]);
		
		if (activeSessionsList.containsKey(sessionBean.getId())){

			ActiveSession as  = activeSessionsList.get(sessionBean.getId());
			
			// Clearing the flag lets the next check re-enable delete for this session.
			as.setEmergencyUpgrader(false);
			
			//check if session is forcing to answer or reject (emergency mode)					
			if (widgetSelected){
				shouldEnableSession();
			}
		}
	}
	
	/**
	 * Applies the same check as the tree selection listener: delete is enabled unless the active
	 * part is this view and its first selected item is an ActiveSession flagged as emergency
	 * upgrader. It then enables both actions if they are still marked disabled.
	 */
	public void shouldEnableSession(){
		
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					deleteSessionAction.setEnabled(true);
					
					IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
					
					if (part instanceof SessionsView) {
						
						SessionsView sessionsView = (SessionsView)part;
						
						TreeItem itemSelected = sessionsView.getSelection()[0];
							
						if (itemSelected.getData() instanceof ActiveSession){
							
							ActiveSession as = (ActiveSession)itemSelected.getData();
							
							if (as.isEmergencyUpgrader()){
								deleteSessionAction.setEnabled(false);
							}
						} 
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		if (!boolDeleteSession){
			enableAllActions();
		}
	}
}
