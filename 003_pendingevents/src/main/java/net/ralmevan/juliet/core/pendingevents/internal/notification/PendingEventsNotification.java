package net.ralmevan.juliet.core.pendingevents.internal.notification;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * the notification to send to listeners for the pending event manager
 */

public class PendingEventsNotification
{
	/**
	 * Logs under the manager's class name, so these messages appear with the manager's output.
	 */
	static Logger logger = LogManager.getLogger(PendingEventsNotificationManager.class.getName());

	// the recipient of the notification
	private Object recipient;

	// the name of the method in the recipient the notification is calling
	private String methodName;
	
	Class<?>[] parameterClasses;
	Object[] parameters;
	
	/**
	 * The arrays are kept by reference, so later changes to them show up in this notification.
	 */
	public PendingEventsNotification(String methodName,Class<?>[] paramsClasses,Object[] params)
	{
		this.methodName = methodName;
		this.parameterClasses = paramsClasses;
		this.parameters = params;
	}
	
	/**
	 * @return a new notification with the same method and parameters, without a recipient
	 */
	PendingEventsNotification copy()
	{
		// The copy shares the same class and parameter arrays; only the recipient set afterwards
		// differs per copy.
		return new PendingEventsNotification(methodName, parameterClasses, parameters);
	}
	
	/**
	 * invoke the notification
	 * 
	 * @throws IllegalArgumentException
	 *             Illegal parameter passed to the method
	 * @throws InvocationTargetException
	 *             errors in the target
	 * @throws IllegalAccessException
	 *             problems accessing the recipient's method
	 * @throws NoSuchMethodException 
	 * @throws SecurityException 
	 */
	@SuppressWarnings("unchecked")
	public void invoke() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
	{
		@SuppressWarnings("rawtypes")
		Method lmethod = null;
		Object lparameters[] = null;

		//create the actual method using the name and parameter classes given
		lmethod = recipient.getClass().getMethod(this.methodName, this.parameterClasses );
		
		if (lmethod != null){
			int numberOfParams = parameters.length;    
		    lparameters = new Object[numberOfParams];  
	        // The arguments go into a new array, but the argument objects themselves are shared
	        // with this notification.
	        for( int i = 0 ; i < parameters.length ; i++ ) 
	        	lparameters[i] = parameters[i];
		    
			//invoke the method on the recipient
			lmethod.invoke(recipient,lparameters);
		}
        else
		{
			logger.error("Method: "+methodName+" does not exist in class " + recipient.getClass().getName());
		}
	}

	/**
	 * @param i_recipient the recipient to use while broadcasting the event
	 */
	public void setRecipient(Object i_recipient)
	{
		recipient = i_recipient;
	}
}
