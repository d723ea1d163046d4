/*
 * Returns an empty string for null and any other input unchanged.
 */
package net.ralmevan.juliet.tools;

public class NullStringConverter {

	public static String convertNullToEmptyString(String in){

		if(in == null){
			return "";
		}
		return in;
	}
}
