/*
 * Turns notifications from the PoC client's event adapter into pending and completed events for
 * the PendingEventsManager singleton. Registration initializes the manager and loads the pending
 * list for the registering user, and either kind of deregistration disposes it. Session, personal
 * alert and group advertisement callbacks each build an event through a matching obtain method,
 * then pass it on through handlePendingEventReceived or handleCompletedEventReceived. The obtain
 * methods set direction and event type from the session type, emergency flag, alert text and
 * originator. Contact and foreign group additions scan the current pending list and attend the
 * events they settle.
 */
package net.ralmevan.juliet.core.pendingevents.internal.bom;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import net.ralmevan.juliet.ProductConfiguration;
import net.ralmevan.juliet.core.pendingevents.api.CompletedEvent;
import net.ralmevan.juliet.core.pendingevents.api.DirectionType;
import net.ralmevan.juliet.core.pendingevents.api.Group;
import net.ralmevan.juliet.core.pendingevents.api.ManagerException;
import net.ralmevan.juliet.core.pendingevents.api.PendingEvent;
import net.ralmevan.juliet.core.pendingevents.api.PendingEventType;
import net.ralmevan.juliet.core.pendingevents.api.PendingEventsManager;
import net.ralmevan.juliet.core.pendingevents.api.PersistenceException;
import net.ralmevan.juliet.tools.NullStringConverter;
import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.beans.PersonalAlertBean;
import net.ralmevan.pocclientoma.api.notification.beans.PocGroupAdvertisementBean;
import net.ralmevan.pocclientoma.api.notification.beans.PocSessionBean;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PoCEventsListener extends EventAdapter {
	
    private static Logger logger = LogManager.getLogger(PoCEventsListener.class.getName());
    
    public void registered(UserBean localUser) {
        handleLoggedIn(localUser);
    }

    public void deregistered(UserBean localUser) {
        handleLoggedOff();
    }
    
    /**
     * Forced deregistration is handled the same way as a normal one: the manager is disposed
     * either way.
     */
    public void forcedDeRegistered(UserBean localUser) {
        handleLoggedOff();
    }

    /**
     * Timeouts and remote cancellations both become pending events; the type comes from the
     * session's type, emergency flag and direction.
     */
    public void cancelledByTimeout(PocSessionBean session, UserBean caller){
        handlePendingEventReceived(obtainPendingEventForPocSessionBean(session));
    }

    public void cancelledByRemoteUser(PocSessionBean session, UserBean caller) {
        handlePendingEventReceived(obtainPendingEventForPocSessionBean(session));
    }
    
	/**
	 * The session is always recorded as completed. Type 1 sessions also yield a pending event,
	 * typed by the emergency flag and direction in obtainPendingEventForPocSessionBean.
	 */
	public void incomingCallAccepted(PocSessionBean session) {
        handleCompletedEventReceived(obtainCompletedEventForPocSessionBean(session));
        if (session.getType() == 1) {
            handlePendingEventReceived(obtainPendingEventForPocSessionBean(session));
        }
	}

	/**
	 * Only type 1 sessions are recorded as completed here; an acknowledgement for any other
	 * session type is ignored.
	 */
	public void incomingDistressCallAck(PocSessionBean session) {
		if (session.getType() == 1) {
			handleCompletedEventReceived(obtainCompletedEventForPocSessionBean(session));
		}
	}

	/**
	 * A rejected call is recorded as a pending event, typed by the same session mapping.
	 */
	public void incomingCallRejected(PocSessionBean session) {
        handlePendingEventReceived(obtainPendingEventForPocSessionBean(session));
	}

    public void initiateFailure(PocSessionBean session, Integer reasonCode) {
        // Reason 487 (SIP Request Terminated) means call cancelled by originator. In this case we don't need to add a
        // pending event.
        if(reasonCode.intValue() != 487) {
            handlePendingEventReceived(obtainPendingEventForPocSessionBean(session));
        }
    }

    /**
     * Only deny reason code 3 produces a pending event; every other reason is ignored.
     */
    public void talkburstDeny(PocSessionBean session, int reasonCode, String reasonPhrase) {
        if(reasonCode == 3) {
            handlePendingEventReceived(obtainPendingEventForPocSessionBean(session));
        }
    }
    
    /**
     * An initiated session is recorded only as a completed event, never as a pending one.
     */
    public void initiated(PocSessionBean session) {
        handleCompletedEventReceived(obtainCompletedEventForPocSessionBean(session));
    }
    
    public void instantPersonalAlertSendingSuccessful(UserBean localUserBean, PersonalAlertBean alertBean) {
    	PendingEvent pendingEvent = null;
        pendingEvent = obtainPendingEventForPersonalAlertBean(localUserBean, alertBean);
        // Group details requests get no pending event type
        if(alertBean.getText().contains("GroupDetailsRequest"))
        	pendingEvent.setType(null);
        // The event is still passed to the manager even after its type has been cleared.
        handlePendingEventReceived(pendingEvent);
    }
    
    public void instantPersonalAlertReceived(UserBean localUserBean, PersonalAlertBean alertBean) {
        PendingEvent pendingEvent = obtainPendingEventForPersonalAlertBean(localUserBean, alertBean);
        handlePendingEventReceived(pendingEvent);
    }

	public void groupAdvertisementDelivered(UserBean localUserBean, PocGroupAdvertisementBean advBean) {
		if (!ProductConfiguration.isGroupAdvertisementsEnabled())
			return;

	}

	public void groupAdvertisementReceived(UserBean localUserBean, PocGroupAdvertisementBean advBean) {
		// With group advertisements switched off in product configuration, the advertisement is
		// dropped before any event is built.
		if (!ProductConfiguration.isGroupAdvertisementsEnabled())
			return;

		handlePendingEventReceived(obtainPendingEventForPocGroupAdvertisementBean(localUserBean, advBean));

	}

	/**
	 * Scans the current pending list and attends each received group advertisement whose stored
	 * group URI equals the added group id and whose group type matches. A null id attends nothing.
	 */
	public void foreignGroupAdded(String addedGroupId, int groupType) {
    	Enumeration<PendingEvent> en = PendingEventsManager.getInstance().getPendingEventsList().elements();
        while (en.hasMoreElements()) {
        	PendingEvent pe = en.nextElement();
        	// All conditions must hold. For example, adding group id g1 with type 2 attends an
        	// advertisement for g1 only if its stored group type is also 2.
        	if ((pe.getType().getId() == PendingEventType.RECEIVED_GROUP_ADVERTISEMENT) 
        		&& (addedGroupId != null) && (addedGroupId.equals(pe.getGroup().getUri()))&& (pe.getGroup().getType() ==groupType)) {
        		PendingEventsManager.getInstance().attendPendingEvent(pe);
        	}
        }		
	}

	/**
	 * Attends every received callback whose originator URI equals the newly added contact id. Sent
	 * callbacks and other event types stay pending, and a null id matches nothing.
	 */
	public void contactAdded(String addedContactId) {
    	Enumeration<PendingEvent> en = PendingEventsManager.getInstance().getPendingEventsList().elements();
        while (en.hasMoreElements()) {
        	PendingEvent pe = en.nextElement();
        	if ((pe.getType().getId() == PendingEventType.RECEIVED_CALLBACK) 
            		&& (addedContactId != null) && (addedContactId.equals(pe.getOriginator().getUri()))
            		) {
        		PendingEventsManager.getInstance().attendPendingEvent(pe);
            }
        }	
		
	}
	
    /**
     * Initialization must come before loading; if it throws, the load is skipped. Both failures
     * are only logged, so no exception reaches the caller of registered.
     */
    private void handleLoggedIn(UserBean localUser) {
        try {
            PendingEventsManager.getInstance().initialize();
            PendingEventsManager.getInstance().loadPendingEventsListFor(localUser.getUri().getUri());
        } catch (ManagerException e1) {
            logger.fatal("Could not initialize pending events manager. " + e1.getMessage());
        } catch (PersistenceException e2) {
            logger.fatal("Could not load pending events list for user: " + localUser.getUri().getUri() + ". " + e2.getMessage());
        } 
    }
    
    /**
     * A dispose failure is logged at error level and not rethrown.
     */
    private void handleLoggedOff() {
        try {
            PendingEventsManager.getInstance().dispose();
        } catch (ManagerException e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Null events are dropped without logging; any other event is logged and handed to the
     * manager.
     */
    private void handlePendingEventReceived(PendingEvent peReceived) {
        if(peReceived != null) {
            logger.info("Handling pending event received. " + peReceived.toString());
            PendingEventsManager.getInstance().pendingEventReceived(peReceived);
        }
    }
    
    private void handleCompletedEventReceived(CompletedEvent cpReceived) {
        logger.info("Handling completed event received. " + cpReceived.toString());
        PendingEventsManager.getInstance().completedEventReceived(cpReceived);
    }
    
    /**
     * Direction is outgoing when the session originator's URI equals the local user id, ignoring
     * case. An outgoing session names the local user as originator and lists every session
     * invitee. An incoming one names the remote URI as originator, and the local user is its only
     * invitee.
     */
    private PendingEvent obtainPendingEventForPocSessionBean(PocSessionBean session) {
    	
    	String localUserId = PendingEventsManager.getInstance().getLocalUserId();
        
        // obtain direction
        boolean isOutgoing = (session.getOriginator().getUri().getUri().equalsIgnoreCase(localUserId));
        boolean isEmergency = session.isEmergency();
        int pendingEventDirection = isOutgoing ? DirectionType.OUTGOING : DirectionType.INCOMING;
        
        // obtain type
        int pendingEventType = PendingEventType.UNKNOWN;
        // The type is chosen by session type and direction, and unmatched combinations keep
        // UNKNOWN. For example, an incoming type 4 session gives MISSED_AD_HOC_CALL and an
        // incoming type 2 session stays UNKNOWN. Type 1 checks the emergency flag first, so an
        // outgoing emergency session also stays UNKNOWN.
        switch (session.getType()) {
            case 1:
                if(isEmergency) {
                    if (isOutgoing) {
                        logger.info("*******no pending event for outogoing distresscall*********");
        		    } else {
            		    logger.info("*******nonACK distresscall*********");
        		        pendingEventType = PendingEventType.NON_ACK_DISTRESSCALL;	
        		    }
                }
                else {
                    if(isOutgoing) {
                        pendingEventType = PendingEventType.FAILED_PRE_ARRANGED_CALL;
                    }
                    else {
                        pendingEventType = PendingEventType.MISSED_PRE_ARRANGED_CALL;
                    }
                }
                break;
            case 2:
                if(isOutgoing) {
                    pendingEventType = PendingEventType.FAILED_CHAT_CALL;
                }
                
                break;
            case 4:
                if(isOutgoing) {
                    pendingEventType = PendingEventType.FAILED_AD_HOC_CALL;
                }
                else {
                    pendingEventType = PendingEventType.MISSED_AD_HOC_CALL;
                }
                break;
            case 8:
                if(isOutgoing) {
                    pendingEventType = PendingEventType.FAILED_ONE_TO_ONE_CALL;
                }
                else {
                    pendingEventType = PendingEventType.MISSED_ONE_TO_ONE_CALL;
                }
                break;
            default:
                break;
        }
        
        // obtain originator and invitees
        String originator = null;
        Vector<String> invitees = new Vector<String>();
        if(isOutgoing) {
            originator = localUserId;
            Iterator<UserBean> it = session.getInvitees().iterator();
            while(it.hasNext()) {
                invitees.add(it.next().getUri().getUri());
            }
        }
        else {
            originator = session.getOriginator().getUri().getUri();
            invitees.add(localUserId);
        }

        // obtain group details
        String group = session.getGroup().getUri().getUri();
        Group g;
        
        // A session without a group URI gets an empty Group; otherwise the URI, type and display
        // name are copied from the session group.
        if(group == null) {
            g = new Group();
        }
        else {
            g = new Group(session.getGroup().getUri().getUri(), session.getGroup().getType(), session.getGroup().getDisplayName());
        }
        return PendingEvent.createPendingEvent(pendingEventType, pendingEventDirection, originator, invitees, g);
    }
    
    /**
     * Direction comes from the alert's own originating flag, not from a URI comparison. Outgoing
     * alerts become SENT_CALLBACK and incoming ones RECEIVED_CALLBACK, and the event always
     * carries an empty Group.
     */
    private PendingEvent obtainPendingEventForPersonalAlertBean(UserBean localUserBean, PersonalAlertBean alertBean) {

    	int pendingEventType = PendingEventType.UNKNOWN;
        int pendingEventDirection = DirectionType.INCOMING;
        
        String originator = null;
        Vector<String> participants = new Vector<String>();	
        boolean isOutgoing = alertBean.isOriginating();

        if (isOutgoing) {
        	pendingEventDirection = DirectionType.OUTGOING;
        	pendingEventType = PendingEventType.SENT_CALLBACK;
        	originator = localUserBean.getUri().getUri();
        	participants.add(alertBean.getOriginator().getUri().getUri());

        } else {
        	pendingEventDirection = DirectionType.INCOMING;
        	pendingEventType = PendingEventType.RECEIVED_CALLBACK;
        	originator = alertBean.getOriginator().getUri().getUri(); 
        	participants.add(localUserBean.getUri().getUri());
        }
        
        // Text markers override the callback type. The video check runs last, so text containing
        // both markers ends up as VIDEO_TX.
        if(alertBean.getText().contains("GroupDetailsResponse"))
        	pendingEventType = PendingEventType.PARTICIPANTS_TX;
        
        if(alertBean.getText().contains("Video channel"))
        	pendingEventType = PendingEventType.VIDEO_TX;
        
        Group group = new Group();
        
        return PendingEvent.createPendingEvent(pendingEventType,
        		pendingEventDirection,
        		originator,
        		participants,
        		group);
    }
    
    /**
     * Direction comes from comparing the advertisement originator with the local user id, ignoring
     * case. It only chooses between the SENT and RECEIVED advertisement types and the direction
     * value, because originator and recipient are read the same way in both branches.
     */
    private PendingEvent obtainPendingEventForPocGroupAdvertisementBean(UserBean localUserBean, PocGroupAdvertisementBean advBean) {
        
    	int pendingEventType = PendingEventType.UNKNOWN;
        int pendingEventDirection = DirectionType.INCOMING;
    	
        String originator = null;
        Vector<String> participants = new Vector<String>();	
        boolean isOutgoing = advBean.getOriginator().getUri().getUri().equalsIgnoreCase(PendingEventsManager.getInstance().getLocalUserId());
        
        if (isOutgoing) {
        	pendingEventDirection = DirectionType.OUTGOING;
        	pendingEventType = PendingEventType.SENT_GROUP_ADVERTISEMENT;
        	originator = advBean.getOriginator().getUri().getUri();
        	participants.add(advBean.getRecipient().getUri().getUri());

        } else {
        	pendingEventDirection = DirectionType.INCOMING;
        	pendingEventType = PendingEventType.RECEIVED_GROUP_ADVERTISEMENT;
	    	originator = advBean.getOriginator().getUri().getUri(); 
        	participants.add(advBean.getRecipient().getUri().getUri());
        }
        
        // Unlike the session path, the group is always built from the advertisement, with its
        // display name passed through NullStringConverter.
        Group g = new Group(advBean.getGroup().getUri().getUri(), advBean.getGroup().getType(), 
                            NullStringConverter.convertNullToEmptyString(advBean.getGroup().getDisplayName())); 
        
        return PendingEvent.createPendingEvent(pendingEventType,
        		pendingEventDirection,
        		originator,
        		participants,
        		g);
        
    }

    /**
     * Uses the same originator and invitee rules as the pending-event path, but carries the group
     * as a plain URI string instead of a Group object.
     */
    private CompletedEvent obtainCompletedEventForPocSessionBean(PocSessionBean session) {
        
    	
    	String localUserId = PendingEventsManager.getInstance().getLocalUserId();
    	
        boolean isOutgoing = (session.getOriginator().getUri().getUri().equalsIgnoreCase(PendingEventsManager.getInstance().getLocalUserId()));
        
        String originator = null;
        Vector<String> invitees = new Vector<String>();
        if(isOutgoing) {
            originator = localUserId;
            Iterator<UserBean> it = session.getInvitees().iterator();
            while(it.hasNext()) {
                invitees.add(it.next().getUri().getUri());
            }
        }
        else {
            originator = session.getOriginator().getUri().getUri();
            invitees.add(localUserId);
        }

        // obtain group details
        String group = session.getGroup().getUri().getUri();
        
        //This code is here to handle the case that the session is an ad hoc 
        //However the protocol interface does not inform the whether it is an ad hoc session.
        if(session.getType() == 4 && invitees.size() > 1) {
       		logger.warn("session is adhoc group");
        	group = "";
        }
        
        return CompletedEvent.createCompletedEvent(originator, invitees, group);
    }

}
