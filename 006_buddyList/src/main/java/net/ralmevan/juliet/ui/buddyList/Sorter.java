/*
 * Sorts the given array in place into ascending order. A null array throws NullPointerException.
 */
package net.ralmevan.juliet.ui.buddyList;

import java.util.Arrays;

/**
 * Sorts selection indices in place, lowest first, so that callers can remove rows from the
 * highest index down.
 */
public class Sorter {

	public static void sortArray(int[] array) {
		Arrays.sort(array);
	}
}
