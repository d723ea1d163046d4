/*
 * Handles the menu command that rejoins a group's video call from the buddy list. It reads the
 * first selected tree item in the active BuddyList view and takes its contact as a group. It
 * builds two video URIs from the group id. It stops if a PoC session already exists for either
 * URI; otherwise it asks the PoC client to join the second form.
 */
package net.ralmevan.juliet.ui.buddyList.internal.ui.actions;

import net.ralmevan.juliet.tools.RomeoAction;
import net.ralmevan.juliet.ui.buddyList.BuddyElement;
import net.ralmevan.juliet.ui.buddyList.MessagesProvider;
import net.ralmevan.juliet.ui.buddyList.internal.views.BuddyList;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.Group;
import net.ralmevan.pocclientoma.contacts.IGroup;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class RejoinVideoBuddyListMenuAction extends RomeoAction {

	private static Logger logger = LogManager.getLogger(RejoinVideoBuddyListMenuAction.class.getName());
	
	/**
	 * The same constant is passed to the superclass and returned by getCommandId, so both always
	 * report one id.
	 */
	public final static String CMD_REJOIN_GROUP_VIDEO_CALL  = "net.ralmevan.juliet.ui.callbox.actions.RejoinVideoBuddyListMenuAction"; //$NON-NLS-1$

	public RejoinVideoBuddyListMenuAction() {
		super(RejoinVideoBuddyListMenuAction.CMD_REJOIN_GROUP_VIDEO_CALL);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.buddyList", "icons/video.png")); //$NON-NLS-1$
		setText(MessagesProvider.getString("REJOIN_VIDEO_GROUP_CALL"));
	}

	public String getCommandId() {
		return RejoinVideoBuddyListMenuAction.CMD_REJOIN_GROUP_VIDEO_CALL;
	}

	@Override
	public void run(IAction action) {
		// The IAction form simply delegates, so menu and command invocations behave the same.
		run();
	}
	@Override
	public void selectionChanged(IAction action, ISelection selection) {}

	public void run() {
		// Anything other than a BuddyList as the active part makes this a no-op, so the action
		// depends on the buddy list having focus.
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		if ( part instanceof BuddyList ) {
			BuddyList buddy = (BuddyList)part;
			// Only the first selected item is used; an empty selection returns before any cast.
			TreeItem[]  items = buddy.getSelection();
			if (items.length == 0)
				return;
			BuddyElement buddyElement = (BuddyElement) items[0].getData();
			// The cast assumes the selected element's contact is a group.
			IGroup group = (IGroup) buddyElement.getContact();

		
        logger.debug("group:"+group.getId());
        if ( group.getId()!= null ) {
        	String uri = group.getId();
        	// Every ';' becomes ';stream=video;', e.g. "g;x=1" gives "g;stream=video;x=1"; an id
        	// with no ';' stays unchanged, so the plain id is looked up.
        	String videoUri = uri.replace(";", ";stream=video;");
        	if (PocClientApi.getInstance().getPocSession(videoUri)!=null) {
        		logger.debug("Video channel already joined: " + videoUri);
        		return;
        	}
        	// The second form appends the suffix, e.g. "g;x=1;stream=video"; this is the URI that
        	// gets joined.
        	videoUri = uri + ";stream=video";
        	if (PocClientApi.getInstance().getPocSession(videoUri)!=null) {
        		logger.debug("Video channel already joined: " + videoUri);
        		return;
        	}
        	logger.debug("videoUri: " + videoUri);
			try {
				// The originator comes from the concrete Group; a PocManagerException is only
				// printed, leaving nothing joined and nothing shown to the user.
				PocClientApi.getInstance().joinGroupVideo(videoUri, ((Group)group).getOngoingVideoOriginator());
			} catch (PocManagerException e) {
				e.printStackTrace();
			}
        }
		}     
	}
}
