package net.ralmevan.juliet.core.sessions.internal.notification;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * SessionsNotification represents the method notification to be invoked
 * by {@link SessionsNotificationManager}
 * 
 *
 */
public class SessionsNotification {
	
	static Logger logger = LogManager.getLogger(SessionsNotification.class.getName());
	
	/**
	 * The object to be notified
	 */
	private Object recipient;
	
	/**
     * The name of the method to invoke.
     */
    private String methodName;
	
	
	/*
	 * The parameter classes of the method.
	 */
	Class<?>[] parameterClasses;
		
	/**
     * Array of method parameters.
     */
    Object[] parameters;

	/**
     * An SessionsNotification object represents the method notifications to be invoked
     * @param methodName The name of the method to notify about.
     * @param paramsClasses Classes of the method parameters
     * @param params Method arguments
     */   
	public SessionsNotification(String methodName, Class<?>[] paramsClasses, Object[] params) { 
		// The recipient stays null here, so setRecipient or withRecipient must run before invoke.
		this.methodName = methodName;
		this.parameterClasses = paramsClasses;
		this.parameters = params;
	}
	
	/*
     * Invokes the method on the recipient. 
     */
    public void invoke() 
			throws IllegalArgumentException, 
						IllegalAccessException,
						InvocationTargetException, SecurityException, NoSuchMethodException {
		
    	Method method = null;
        Object[] arguments = null;
        
        // getMethod matches only public methods, inherited ones included, whose parameter classes
        // equal parameterClasses exactly. A missing match throws NoSuchMethodException, and a null
        // recipient throws NullPointerException.
        method = recipient.getClass().getMethod(methodName, parameterClasses);

        if(method != null) {
        	
        	// This copies the argument references into a new array of the same length. parameters
        	// must be non-null; an empty array invokes a no-argument method.
        	arguments = new Object[parameters.length];
			for (int i = 0; i < parameters.length; i++)
				arguments[i]= parameters[i];
		
        	method.invoke(recipient, arguments);
        }
        else {
        	logger.error("Method: " + methodName + " does not exist in class " + recipient.getClass().getName());
        }
    }
	
	public void setRecipient(Object recipient) {
		this.recipient = recipient;
	}
	
	/*
	 * Creates a copy of this notification addressed to the given recipient,
	 * so that queued notifications don't share one recipient.
	 */
	SessionsNotification withRecipient(Object recipient) {
		// The copy shares the methodName, parameterClasses and parameters arrays with this
		// notification, so changing those arrays affects every queued copy.
		SessionsNotification copy = new SessionsNotification(methodName, parameterClasses, parameters);
		copy.setRecipient(recipient);
		return copy;
	}
	
}
