/*
 * Base for state machines holding an integer state that starts at START_STOP. Subclasses validate
 * moves in checkTransition, and makeTransition applies a move only after that check returns.
 * setState and resetState change the state without the check. All state access is synchronized on
 * the instance.
 */
package net.ralmevan.juliet.core.pendingevents.internal.bom;

import net.ralmevan.juliet.core.pendingevents.api.StateMachineException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class StateMachine
{
  protected static Logger logger = LogManager.getLogger(StateMachine.class.getName());

  // General states
  public static final int START_STOP = 1;

  protected int state = START_STOP;
  protected String name = "";

  public StateMachine()
  {
  }
  
  public StateMachine(String name)
  {
     this();
     this.name = name;
  }

  protected abstract void checkTransition(int oldState, int newState) throws StateMachineException;
  
  public abstract String toString();

  public synchronized int getState()
  {
    return this.state;
  }

  public synchronized void setState(int newState)
  {
    this.state = newState;
  }

  public synchronized void makeTransition(int newState) throws StateMachineException
  {
    // If checkTransition throws, the state is left unchanged and nothing is logged.
    checkTransition(state, newState);
    logger.trace("State machine \"" + name + "\" old state " + toString());
    
    state = newState;
    logger.trace("State machine \"" + name + "\" new state " + toString());
  }

  public synchronized void resetState()
  {
    logger.trace("State machine \"" + name + "\" old state " + toString());
    
    state = START_STOP;
    logger.trace("State machine \"" + name + "\" new state " + toString());
  }
}
