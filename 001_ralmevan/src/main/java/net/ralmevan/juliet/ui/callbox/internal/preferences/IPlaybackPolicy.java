/*
 * Pairs the policy strings kept in preferences with their int codes: LEFT is 0, RIGHT 1 and BOTH
 * 2.
 */
package net.ralmevan.juliet.ui.callbox.internal.preferences;

public interface IPlaybackPolicy
{
    public static final String LEFT = "LEFT";
    public static final String RIGHT = "RIGHT";
    public static final String BOTH = "BOTH";

    public static final int LEFT_VALUE = 0;
    public static final int RIGHT_VALUE = 1;
    public static final int BOTH_VALUE = 2;
}
