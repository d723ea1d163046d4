/*
 * Callbacks that SessionsManager delivers through SessionsNotificationManager. Each method's name
 * and parameter types are the ones SessionsManager writes into its SessionsNotification, so
 * renaming a method or reordering its parameters here must be mirrored there.
 */
package net.ralmevan.juliet.core.sessions.api;

import net.ralmevan.pocclientoma.api.notification.beans.PocSessionBean;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;

public interface ISessionsListener {

	public void sessionStarted(ActiveSession session);

	public void sessionFinished(ActiveSession session);

	public void participantConnected(ActiveSession session, UserBean userBean);

	public void participantDisconnected(ActiveSession session, UserBean userBean);

	public void loggedIn();

	public void loggedOff();
	
	public void emergencyEnabledOnGroup(PocSessionBean sessionBean, String[] userList);
	
	public void emergencyDisabledOnGroup(PocSessionBean sessionBean, String[] userList);

}
