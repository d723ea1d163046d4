/*
 * Shows tray pop-up notifications for client events and for other code that asks for one. Each
 * instance registers itself as a PocClientApi listener, and processPocEvent turns login, logoff,
 * forced logoff and incoming call events into pop-ups. The static showBallon overloads fill in a
 * default header or no beep, and all of them end in the three-argument form. That form posts the
 * work to the display thread and builds a CustomTrayWindow there.
 */
package net.ralmevan.juliet;

import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.tools.gui.traywindow.TrayWindowManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class BaloonManager implements IPocClientListener {
    
    /**
     * Built when the class is first loaded, so loading it requires a running workbench with an
     * active window and shell.
     */
    private static ToolTip tip = new ToolTip(PlatformUI.getWorkbench()
            .getActiveWorkbenchWindow().getShell(), SWT.BALLOON | SWT.ICON_INFORMATION);

    private static TrayItem trayItem;

    /**
     * The tray item goes into a static field, so the value from the most recently constructed
     * instance is the one kept; the instance then registers for client events.
     */
    public BaloonManager(TrayItem _trayItem) {
        trayItem = _trayItem;
        PocClientApi.getInstance().addListener(this);
    }
    
    public BaloonManager() {
        PocClientApi.getInstance().addListener(this);
    }
    
    
    /**
     * The header is the localized BALLOON_INCOMING_EVENT string.
     */
    public static void showBallon(String s, final boolean audioNotification) {
        BaloonManager.showBallon(MessagesProvider.getString("BALLOON_INCOMING_EVENT"), s, audioNotification);
    }

    public static void showBallon(String header, String s) {
        BaloonManager.showBallon(header, s, false);
    }

    /**
     * For example, showBallon("x") becomes showBallon(BALLOON_INCOMING_EVENT text, "x", false), so
     * it has the default header and no beep.
     */
    public static void showBallon(String s) {
        BaloonManager.showBallon(s, false);
    }

    /**
     * creates/displays popup baloon
     * @param header
     *            (header)
     * @param message
     *            (message)
     * @param audioNotification
     *            (do_beep)
     */
    public static void showBallon(final String header, final String message, final boolean audioNotification) {
        // asyncExec lets callers on any thread, such as client listener threads, return at once,
        // while the window itself is built on the display thread as SWT requires.
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
            public void run() {
                // CustomTrayWindow reads its static color fields at this moment, so a color change
                // affects only pop-ups created after it.
                CustomTrayWindow ctw = new CustomTrayWindow(PlatformUI.getWorkbench().getDisplay(), PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
                        ImagesResource.getInstance().getImage("TRAYWINDOW_ICON_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet", IBaloonColors.getInstance().getString("IMAGES_TRAYWINDOW_ICON"))),
                        ImagesResource.getInstance().getImage("TRAYWINDOW_CLOSE_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet", IBaloonColors.getInstance().getString("IMAGES_TRAYWINDOW_CLOSE"))),                        
                        header, message);
                // Passes 15000 and 400 to the tray window manager's auto-hiding smooth display.
                TrayWindowManager.getInstance().showTrayWindowAutoHideSmooth(ctw, 15000, 400);
                if (audioNotification) {
                    PlatformUI.getWorkbench().getDisplay().beep();
                }
            }
        });
    }


    @Override
    public void processBuddyList(BuddyList buddyList) {
    }

    @Override
    public void processPocEvent(PoCEvent event) {
        // A response event is checked first, so the user and group branches run only when it is
        // absent. A forced logoff shows the same text as a normal logoff, and none of these
        // pop-ups beeps.
        if (event.getResponseEvent() != null) {
            if (event.getResponseEvent().getLoggedIn() != null) {
                BaloonManager.showBallon(MessagesProvider.getString("HISTORY_ITEM_LOGGED_IN"));
            } else if (event.getResponseEvent().getLoggedOff() != null) {
                BaloonManager.showBallon(MessagesProvider.getString("HISTORY_ITEM_LOGGED_OFF"));
            } else if (event.getResponseEvent().getForcedLoggedOff() != null) {
            		BaloonManager.showBallon(MessagesProvider.getString("HISTORY_ITEM_LOGGED_OFF"));
            }
        } else if (event.getUserEvent() != null) {
        		if (event.getUserEvent().getIncomingCall() != null) {
        		    BaloonManager.showBallon(MessagesProvider.getString("INCOMING_CALL"));
            }
        } else if (event.getGroupEvent() != null){
        		if (event.getGroupEvent().getIncomingGroupCall() != null) {
        		    BaloonManager.showBallon(MessagesProvider.getString("INCOMING_CALL"));
        		}
        }
    }
    
    @Override
    public void processPocHistoryHistory(History history) {
    }
}
