package net.ralmevan.juliet.tools.dates;

/**
 * Constants for date parsing.
 */
public interface DatePatterns {
	
    /** For English messages. */
	final static String ENGLISH = 		"MM/dd/yy hh:mm a";
	/** For Spanish messages. */
	final static String SPANISH = 		"dd/MM/yy HH:mm";


}
