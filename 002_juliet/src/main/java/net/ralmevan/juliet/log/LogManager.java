/*
 * Offers static info, warn, error and debug methods whose empty bodies discard every message.
 */
package net.ralmevan.juliet.log;

public class LogManager {
	public static void info(String message){
		
	}
	public static void warn(String message){
		
	}
	public static void error(String message){
		
	}
	public static void debug(String message){
		
	}

}
