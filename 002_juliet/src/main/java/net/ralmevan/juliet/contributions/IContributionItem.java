package net.ralmevan.juliet.contributions;

/**
 * Interface of a contribution item, based on the JFace contribution items.
 */
public interface IContributionItem extends org.eclipse.jface.action.IContributionItem
{
}
