/*
 * Tracks whether a pending event is attended or unattended, and counts repeated unattended
 * occurrences, on top of the inherited state machine. The constructor moves straight to
 * PE_UNATTENDED, and attend and unattend pick their target from the current state. checkTransition
 * accepts a target only when its bit is set in the mask chosen for the source state.
 */
package net.ralmevan.juliet.core.pendingevents.api;

import net.ralmevan.juliet.core.pendingevents.internal.bom.StateMachine;

/**
 * The PendingEvent State Machine.
 */
public class PendingEventStateMachine extends StateMachine
{
	
    /** The PE PendingEventStateMachine PE_ATTENDED state */
	static public final int PE_ATTENDED = 1;
	
    /** The PE PendingEventStateMachine PE_UNATTENDED state */
	static public final int PE_UNATTENDED = 2;
	
	private int counter = 1;
	
	/**
	 * The masks combine state values bitwise, which works because PE_ATTENDED is 1 and
	 * PE_UNATTENDED is 2. PE_ATTENDED_TRANSITIONS and PE_UNATTENDED_TRANSITIONS are both 3,
	 * allowing either target.
	 */
	private static final int START_STOP_TRANSITIONS = (PE_UNATTENDED);
	private static final int PE_ATTENDED_TRANSITIONS = (PE_ATTENDED | PE_UNATTENDED);
	private static final int PE_UNATTENDED_TRANSITIONS = (PE_ATTENDED | PE_UNATTENDED);
		
	public PendingEventStateMachine(String name)
	{
		super(name);
		try{
			counter =1;
			makeTransition(PE_UNATTENDED);
		}
		catch (StateMachineException e)
		{
			// The failure is logged instead of thrown, so the constructor still returns an object
			// even if the initial transition is refused.
			logger.fatal(name + ": Initial transition to PE_UNATTENDED state cannot be done");
		}
	}
    
	public synchronized void unattend() throws StateMachineException
	{
		if (state == PE_ATTENDED)					
		{
			makeTransition(PE_UNATTENDED);
		}		 
		else if (state == PE_UNATTENDED)
		{
			// Each repeated unattend on an already unattended event raises the counter: starting
			// from 1, two calls leave it at 3.
			counter++;
			makeTransition(PE_UNATTENDED);
		}
	}
	
	public synchronized void attend()throws StateMachineException
	{
		if (state == PE_ATTENDED)
		{
			makeTransition(PE_ATTENDED);
		}	
		else if (state == PE_UNATTENDED)
		{
			// Attending resets the counter, so the next unattended phase counts again from 1.
			counter=1;
			makeTransition(PE_ATTENDED);
		}
	}
	
	@Override
	protected void checkTransition(int fromState, int toState)throws StateMachineException
	{
		int allowedTransitions = 0;
				
		if (fromState == PE_ATTENDED)
		{
			allowedTransitions = START_STOP_TRANSITIONS;
		}
		else if (fromState == PE_ATTENDED)
		{
			allowedTransitions = PE_ATTENDED_TRANSITIONS;
		}
		else if (fromState == PE_UNATTENDED)
		{
			allowedTransitions = PE_UNATTENDED_TRANSITIONS;
		}
		else
		{
			throw new StateMachineException("State machine in incorrect state to process this transition!");
		}
		
		if ((allowedTransitions & toState) == 0)
		{
			throw new StateMachineException("State machine in incorrect state to process this transition!");
		}	
	}
	
	/**
	 * To string.
	 *
	 * @return the string
	 */
	@Override
	public synchronized String toString()
	{
		String result = "Unkwnown state!";
		switch(state)
		{
			case PE_ATTENDED:
				result = "PE_ATTENDED";
				break;
			case PE_UNATTENDED:
				result = "PE_UNATTENDED";
				break;
			default:
				break;
		}
		return result;
	}
	
	
	/**
	 * Gets the counter.
	 *
	 * @return the counter
	 */
	public int getCounter()
	{
		return counter;
	}
	
	/**
	 * Sets the counter.
	 *
	 * @param counter the new counter
	 */
	public void setCounter(int counter)
	{
		this.counter = counter;
	}
}
