/*
 * Adapts the workbench window lifecycle to the PoC client and reacts to its session events. The
 * constructor registers the advisor with PocClientApi and an event manager with
 * EventNotificationManager. preWindowOpen copies product configuration and preferences into
 * PocClientApi before the window exists. postWindowCreate and postWindowOpen size the shell and
 * hide views, and postWindowOpen also adds the tray item. processPocEvent reacts to login, logoff
 * and IP-change events, starting watcher threads that force a logoff when the network goes away.
 * Subclasses supply the action bar advisor, tray menu and window geometry; closing goes through
 * ExitAction.cleanClose, and dispose releases the tray item and images.
 */
package net.ralmevan.juliet;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

import net.ralmevan.juliet.actions.ExitAction;
import net.ralmevan.juliet.ui.LoginJobThread;
import net.ralmevan.omasdk.NetworkOmaSdkException;
import net.ralmevan.omasdk.omapoc.OmaPocSdkException;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.notification.EventNotificationManager;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.contacts.BuddyListManager;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.persistence.ErrorEvent;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.LogonUser;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;
import net.ralmevan.pocclientoma.pocmanager.PocManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public abstract class JulietApplicationWorkbenchWindowAdvisor extends
		WorkbenchWindowAdvisor implements IPocClientListener {

	/**
	 * Created in the constructor and registered with EventNotificationManager, so it starts
	 * receiving notifications from the moment this advisor is built.
	 */
	JulietApplicationEventManager eventAdapterListener = null;

	private static Logger logger = LogManager
			.getLogger(JulietApplicationWorkbenchWindowAdvisor.class.getName());

	/**
	 * Static, so it is loaded once through ImagesResource and shared by every instance of the
	 * class; dispose releases it only when a tray item was created.
	 */
	private static final Image imageTray = ImagesResource.getInstance().getImage(
			"TRAYITEM_ICON_ID",
			AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet",
					"images/trayitem_icon.gif"));

	/**
	 * Set by initTaskItem during postWindowOpen; it stays null when the display has no system
	 * tray, and then both hookPopupMenu and the tray disposal in dispose are skipped.
	 */
	protected TrayItem trayItem;

	protected ActionBarAdvisor actionBarAdvisor;

	private boolean preWindowCloseActivated = false;
	
	private final static String tableNameUser = "ralmevan";
	private final static String tableNameGroups = "ralmevanGroups";
	private final static String databaseName = "\\genaker3";
	private Vector<String> mConnectedGroups;

	/**
	 * Registers this advisor and the application event manager as listeners.
	 * 
	 * @param configurer
	 *            the workbench window configurer.
	 */
	public JulietApplicationWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		super(configurer);
		// Registering here means the process callbacks below can run as soon as the advisor
		// exists, before preWindowOpen has pushed the product settings into PocClientApi.
		PocClientApi.getInstance().addListener(this);
		eventAdapterListener = new JulietApplicationEventManager();
		EventNotificationManager.getInstance().addListener(eventAdapterListener);
	}

	/**
	 * Creates an action bar advisor. The action bar advisor is responsible for
	 * setting actions and for their menus and toolbar items.
	 * 
	 * @param configurer
	 *            action bar advisor configurer for the action bar advisor to be
	 *            configured.
	 * 
	 * @return the configured action bar advisor.
	 */
	public abstract ActionBarAdvisor createActionBarAdvisor(
			IActionBarConfigurer configurer);

	/**
	 * Allows the workbench to configure a custom window or shell for the
	 * window. It is discouraged to make arbitrary changes to a new window (e.g.
	 * adding shell listeners, subclassing a SWT shell) in
	 * preWindowOpen(). It is almost always better to put these changes
	 * in postWindowCreate().
	 */
	public void preWindowOpen() {
		try {
			IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
			// Hides the cool bar and perspective bar but keeps the status line and progress
			// indicator.
			configurer.setShowCoolBar(false);
			configurer.setShowStatusLine(true);
			configurer.setShowPerspectiveBar(false);
			configurer.setShowProgressIndicator(true);

			// The isXxx getters below read the configuration loaded by this call, so it must run
			// before them.
			ProductConfiguration.loadProductInternalConfiguration();
			// The dispatcher flag is read from configuration scope, shared by the installation
			// rather than a workspace; a missing key reads as false, the preference store's
			// boolean default.
			ScopedPreferenceStore preferences = new ScopedPreferenceStore(
					new ConfigurationScope(), "net.ralmevan.juliet");
			boolean setNotifyIAmDispatcher = preferences
					.getBoolean("OPTION_PRESENCE_I_AM_DISPATCHER");

			// One XDMS flag drives both buddy list mutability and XDM mutability.
			PocClientApi.getInstance().setBuddyListMutable(
					ProductConfiguration.isXDMSMutable());
			PocClientApi.getInstance().setXDMMutable(
					ProductConfiguration.isXDMSMutable());
			PocClientApi.getInstance().setLicenseAvailable(
					ProductConfiguration.isLicenseInUse());

			PocClientApi.getInstance().setAutojoinGroupsEnabled(
					ProductConfiguration.isAutojoinGroupsEnabled());
			PocClientApi.getInstance().setGroupAdvertisementsEnabled(
					ProductConfiguration.isGroupAdvertisementsEnabled());

			PocClientApi.getInstance().setDecouplingPresencePocsettingsPublish(
					ProductConfiguration
							.isDecouplingPresencePocsettingsPublish());
			PocClientApi.getInstance().setXDMRulesActionPutEnabled(
					ProductConfiguration.isXDMRulesActionPutEnabled());
			PocClientApi.getInstance().setNotifyIAmDispatcher(
					setNotifyIAmDispatcher);

			ImagesResource.getInstance().loadInitialImages();
		} catch (Exception e) {
			// Any failure during setup shows an error dialog with no parent shell and ends the JVM
			// with status -1, so the workbench never opens with PocClientApi only partly
			// configured.
			MessageDialog.openError(null,
					MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),
					MessagesProvider.getString("MESSAGEBOX_PREWINDOW_OPEN_ERROR"));
			System.exit(-1);
		}
	}

	public void postWindowCreate() {
		super.postWindowCreate();

		IWorkbenchWindow window = getWindowConfigurer().getWindow();

		// The fixed title is applied only when no product is defined; with a product, the title
		// the workbench set is left unchanged.
		if (Platform.getProduct() == null) {
			window.getShell().setText("PTT Dispatcher");
		}

		// Each geometry hook may return null to keep the workbench value; size is applied before
		// location, and minimum size last.
		Point p = getMainWindowApplicationInitialSize();
		if (p != null) {
			window.getShell().setSize(p);
		}

		p = getMainWindowApplicationLocation();
		if (p != null) {
			window.getShell().setLocation(p);
		}

		p = getMainWindowApplicationMinimumSize();
		if (p != null) {
			window.getShell().setMinimumSize(p);
		}

		PreferenceManager pm = window.getWorkbench().getPreferenceManager();
		// Removes two contributed pages from the Preferences dialog by their ids.
		pm.remove("org.eclipse.help.ui.browsersPreferencePage");
		pm.remove("org.eclipse.update.internal.ui.preferences.MainPreferencePage");

		// syncExec runs the block on the UI thread and waits for it to finish.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				try {
					IViewReference locationViewRef = null;
					IViewReference pendingEventsRef = null;
					IViewReference historyPlayerRef = null;
					IViewReference historyRef = null;
					IViewReference[] refs = PlatformUI.getWorkbench()
							.getWorkbenchWindows()[0].getPages()[0]
							.getViewReferences();
					for (int i = 0; i < refs.length; i++) {
						// Matching uses indexOf > 0, so an id that begins with the keyword is not
						// matched. Because historyplayer is tested before history, an id such as
						// x.historyplayer is taken as the player and not as the history view.
						if (refs[i].getId().indexOf("location") > 0)
							locationViewRef = refs[i];
						else if (refs[i].getId().indexOf("pendingEvents") > 0)
							pendingEventsRef = refs[i];
						else if (refs[i].getId().indexOf("historyplayer") > 0)
							historyPlayerRef = refs[i];
						else if (refs[i].getId().indexOf("history") > 0)
							historyRef = refs[i];
					}

					// The location view is always hidden; pending events and history are hidden
					// only when a history player view exists.
					PlatformUI.getWorkbench().getWorkbenchWindows()[0]
							.getPages()[0].hideView(locationViewRef);
					if (historyPlayerRef != null) {
						if (pendingEventsRef != null)
							PlatformUI.getWorkbench().getWorkbenchWindows()[0]
									.getPages()[0]
									.hideView(pendingEventsRef);
						if (historyRef != null)
							PlatformUI.getWorkbench().getWorkbenchWindows()[0]
									.getPages()[0].hideView(historyRef);
					}
				} catch (Exception e) {
					// Errors are only printed, so a missing window or page leaves all views as
					// they are.
					e.printStackTrace();
				}
			}
		});
		
		try {
			// Sets the minimum processor state of the current power scheme to 25 percent, first
			// for mains power (AC) and then for battery (DC). The processes are started but not
			// waited for, and an IOException, such as the command being absent, is only printed.
			ProcessBuilder processBuilder = new ProcessBuilder("powercfg", "-setacvalueindex", "SCHEME_CURRENT", "SUB_PROCESSOR", "PROCTHROTTLEMIN", "25");
			processBuilder.start();
			processBuilder = new ProcessBuilder("powercfg", "-setdcvalueindex", "SCHEME_CURRENT", "SUB_PROCESSOR", "PROCTHROTTLEMIN", "25");
			processBuilder.start();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void postWindowOpen() {

		// Runs the same view-hiding pass as postWindowCreate again, now with the window open.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				try {
					IViewReference locationViewRef = null;
					IViewReference pendingEventsRef = null;
					IViewReference historyPlayerRef = null;
					IViewReference historyRef = null;
					IViewReference[] refs = PlatformUI.getWorkbench()
							.getWorkbenchWindows()[0].getPages()[0]
							.getViewReferences();
					for (int i = 0; i < refs.length; i++) {
						if (refs[i].getId().indexOf("location") > 0)
							locationViewRef = refs[i];
						else if (refs[i].getId().indexOf("pendingEvents") > 0)
							pendingEventsRef = refs[i];
						else if (refs[i].getId().indexOf("historyplayer") > 0)
							historyPlayerRef = refs[i];
						else if (refs[i].getId().indexOf("history") > 0)
							historyRef = refs[i];
					}

					PlatformUI.getWorkbench().getWorkbenchWindows()[0]
							.getPages()[0].hideView(locationViewRef);
					if (historyPlayerRef != null) {
						if (pendingEventsRef != null)
							PlatformUI.getWorkbench().getWorkbenchWindows()[0]
									.getPages()[0]
									.hideView(pendingEventsRef);
						if (historyRef != null)
							PlatformUI.getWorkbench().getWorkbenchWindows()[0]
									.getPages()[0].hideView(historyRef);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		IWorkbenchWindow window = getWindowConfigurer().getWindow();
		// The tray popup menu is hooked only when a tray item could be created.
		trayItem = initTaskItem(window);
		if (trayItem != null) {
			hookPopupMenu(window);
		}

	}

	private TrayItem initTaskItem(IWorkbenchWindow window) {
		// The display has no system tray on some platforms; in that case null is returned and no
		// tray item exists.
		Tray tray = window.getShell().getDisplay().getSystemTray();
		if (tray == null) {
			return null;
		}

		// Assigns the field as well as returning it, so postWindowOpen's assignment stores the
		// same object.
		trayItem = new TrayItem(tray, SWT.NONE);
		trayItem.setImage(imageTray);

		// Constructed only after the tray item exists; the instance itself is not kept.
		new BaloonManager();

		return trayItem;
	}

	protected abstract void hookPopupMenu(IWorkbenchWindow window);

	/**
	 * Returning null from any of the three geometry hooks leaves that workbench value unchanged.
	 */
	protected abstract Point getMainWindowApplicationInitialSize();

	protected abstract Point getMainWindowApplicationMinimumSize();

	protected abstract Point getMainWindowApplicationLocation();

	private void autologin() {
		new Thread() {
			
			@Override
			public void run() {
				boolean hasSessionSaved = false; 
				LogonUser lu = PocClientApi.getInstance().getLogonHistoryManager().getLastLogonUser();			
							
				try {
					String dbName = databaseName+".db";
					String configurationFile = System.getProperty("omasdk.config");
					if(configurationFile!=null && configurationFile.contains("pocclient.xml"))
						dbName = configurationFile.replaceFirst("pocclient.xml", dbName);
				      
		            Class.forName("org.sqlite.JDBC");		            
		            String path = "jdbc:sqlite:"+dbName;
		            Connection mConnection = DriverManager.getConnection(path);		            
		            Statement statement = mConnection.createStatement();		            
		            String sql = "SELECT * from "+tableNameUser;		            
		            ResultSet rs = statement.executeQuery(sql);
		            
	            	if(rs.next()) {
	            		String mUsername  = rs.getString("username");
	                	String mDomain = rs.getString("domain");
	                	String mPassword = rs.getString("password");
	                	String mNemonic  = rs.getString("mnemonic");
	                	
	                	LoginJobThread loginJobThread = new LoginJobThread(true,
	    						mUsername, mDomain, mPassword, mNemonic,
	    						lu.isIsUserRemindingEnable(),
	    						lu.isIsPasswordRemindingEnable(), 
	    						lu.isIsAutomaticLoginEnable(), 
	    						null, 
	    						lu.getPrivacyAcceptedTimestamp());
	    				
	    				if(loginJobThread.privacyAccepted(true, mUsername, mDomain)) {
	    					loginJobThread.start();
	    				}
	    				
		                sql = "SELECT * from "+tableNameGroups;		            
			            rs = statement.executeQuery(sql);
			           
			            mConnectedGroups = new Vector<String>();
			            
		            	while(rs.next()) {
		            		mConnectedGroups.add(rs.getString("groupId"));
		            	}
		                
		                statement.close();
		                
		                Thread.sleep(5000);
		                System.err.println("------------------------------- join saved groups -------------------------------");
			            for(String groupId : mConnectedGroups) {
			            	IGroup group =  BuddyListManager.getInstance().getGroup(groupId);
			            	try {
			            		if(!group.getAutomaticJoin()) {
			            			PocManager.getInstance().attachGroup(group.getType(),
					    					 group.getUri(), group.getPrivate(),group.getMyMnemonic());
			            		}	
							} catch (NetworkOmaSdkException e) {
								e.printStackTrace();
							}
			            }				            		
			            hasSessionSaved = true;
	                }
		           
		           } catch (ClassNotFoundException e) {
		            e.printStackTrace();
		        } catch (SQLException e) {
		        } catch (InterruptedException e) {
					e.printStackTrace();
				} catch (OmaPocSdkException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				if(!hasSessionSaved) {
						
					if (lu != null && lu.getIsAutomaticLoginEnable()) {
						LoginJobThread loginJobThread = new LoginJobThread(true,
								 lu.getUser(), lu.getDomain(), lu.getPassword(), lu.getMnemonic(),
								 true, true, true, null, lu.getPrivacyAcceptedTimestamp());
						
						if(loginJobThread.privacyAccepted(true, lu.getUser(), lu.getDomain())) {
							loginJobThread.start();														
						}
					}
				} else {
					BaloonManager.showBallon(MessagesProvider
							.getString("BALOON_PERSISTANCE"));
				}
			}			
		}.start();
	}

	@Override
	public void dispose() {
		// The workbench teardown runs first, and the tray item is released afterwards.
		super.dispose();

		if (trayItem != null) {
			trayItem.dispose();
			// The shared tray image is disposed only together with the tray item; ImagesResource
			// then releases the remaining images it holds.
			imageTray.dispose();
		}

		ImagesResource.getInstance().dispose();
	}

	public boolean preWindowShellClose() {
		preWindowCloseActivated = true;
		try {
			// Returns cleanClose's answer on whether the shell may close. If cleanClose is
			// interrupted or its work throws, the failure is printed and true lets the close go
			// ahead.
			return ExitAction.cleanClose();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}

	public void postWindowClose() {

	}

	public void processBuddyList(BuddyList buddyList) {

	}

	public void processPocEvent(PoCEvent pocEvent) {

		// The response event is checked for login first and then for logoff. The error event is
		// checked separately, so one PoC event can trigger both branches.
		ResponseEvent respevent = pocEvent.getResponseEvent();
		if (respevent != null) {
			if (respevent.getLoggedIn() != null) {
				InetAddress inetAddress = PocClientApi.getInstance()
						.getLocalAddress();
				if (inetAddress != null) {
					try {
						// On login, the interface carrying the client's local address is logged,
						// followed by every interface on the host for diagnosis.
						final NetworkInterface nif = NetworkInterface.getByInetAddress(inetAddress);
						if (nif != null) {
							logger.info("NETWORK INTERFACE: getting interface with IP "
									+ inetAddress
									+ " "
									+ "isInterfaceUp? "
									+ nif.isUp()
									+ " name:"
									+ nif.getName()
									+ " display:"
									+ nif.getDisplayName());
							
						} else {
							logger.info("NETWORK INTERFACE: null");
						}
						
						Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
						while (interfaces.hasMoreElements()) {
							NetworkInterface inf = interfaces.nextElement();
							logger.info("LIST INTERFACES:" + inf.getName() + " " + inf.getDisplayName() + " " +inf.isUp());	
						}
						
						// The watcher starts only when the interface was found and is up. It wakes
						// every 500 ms, first returning quietly if the client has logged out. When
						// isUp turns false while still logged in, it forces a logoff; for example,
						// unplugging the cable leads to newForceLogoff(false, true) on the next
						// check, within about 500 ms.
						if( nif != null && nif.isUp()) {						
							new Thread(new Runnable() {
								public void run() {
									try
									{
										do
										{
											Thread.sleep(500);
											if(!PocClientApi.getInstance().isLoggedIn())
											{
												return;
											}
										}
										while(nif.isUp());
										
										logger.info("NETWORK INTERFACE IS DOWN: TRIGGERING FORCE LOGOFF");
										logger.warn("Network interface is down in JulietApplicationWorkbenchAdvisor (new) forcelogoff");
										PocClientApi.getInstance().newForceLogoff(false, true);
									}
									catch(InterruptedException | SocketException eEx) {}
									
								}
							}).start();

						}
						
					} catch (SocketException e) {
						logger.error("Error getting network interface state " + e);
						e.printStackTrace();
					} catch (Exception e) {
						logger.error("Error getting network interface state "
								+ e);
						e.printStackTrace();
					}
				}
			} else if (respevent.getLoggedOff() != null || respevent.getForcedLoggedOff() != null) {
				
				// On a normal or forced logoff, the views of the first window's active page are
				// restored through showAllViews.
				IWorkbenchWindow[] workbenchWindows = PlatformUI
						.getWorkbench().getWorkbenchWindows();
				if (workbenchWindows[0] != null) {
					IWorkbenchPage activePage = workbenchWindows[0]
							.getActivePage();
					IViewReference[] references = activePage
							.getViewReferences();
					showAllViews(references, activePage);
				}
				
	        }
		}

		ErrorEvent errorEvent = pocEvent.getErrorEvent();

		// An ipAddressChanged error forces a logoff on a separate thread, and only if the client
		// is still logged in, so this callback returns without waiting for the logoff.
		if (errorEvent != null
				&& "ipAddressChanged".equals(errorEvent.getDescription())) {
			
			new Thread(new Runnable() {
				
				public void run() {
					if(PocClientApi.getInstance().isLoggedIn()) {
						logger.warn("IpAddressChanged is down in JulietApplicationWorkbenchAdvisor (new) forcelogoff");
						PocClientApi.getInstance().newForceLogoff(false, true);
					}
				}
			}).start();
			
		}
	}

	public void processPocHistoryHistory(History history) {
	}

	private boolean showAllViews(
			final IViewReference[] references, final IWorkbenchPage activePage) {
		// Shows the views synchronously on the UI thread. The callbacks view is opened only when
		// the default perspective id does not contain the g4010 perspective id, while the buddy
		// list view is always opened.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				try {
					String perspectiveId = PlatformUI.getWorkbench().getPerspectiveRegistry().getDefaultPerspective();
					if(!perspectiveId.contains("net.ralmevan.g4010.perspective")) {
						activePage.showView(
								"net.ralmevan.juliet.ui.callbacks.views.CallbacksView");
					}
					activePage.showView(
							"net.ralmevan.juliet.ui.buddyList.views.BuddyList");
	
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		});

		// Returns true even when showView failed, since the PartInitException is only printed.
		return true;
	}

}
