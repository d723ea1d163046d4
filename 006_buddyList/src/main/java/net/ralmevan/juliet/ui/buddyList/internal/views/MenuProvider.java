/*
 * Builds the buddy view's menu actions from contributions to the ViewMenu extension point,
 * creating each element's className class through the Eclipse extension registry and returning
 * them in registry order.
 */
package net.ralmevan.juliet.ui.buddyList.internal.views;

import java.util.ArrayList;

import net.ralmevan.juliet.ui.buddyList.extension.IBuddyViewAction.IBuddyViewAction;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class MenuProvider {

	public static IBuddyViewAction[] getProvider() {
		ArrayList<IBuddyViewAction> actions = new ArrayList<IBuddyViewAction>();

		String point = "net.ralmevan.juliet.ui.buddyList.ViewMenu";
		IConfigurationElement[] decls = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(point);
		for (int i = 0; i < decls.length; i++) {
			IConfigurationElement element = decls[i];
			try {

				IBuddyViewAction action = (IBuddyViewAction) element
						.createExecutableExtension("className");

				if (action != null) {
					actions.add(action);
				}
			} catch (CoreException e) {
				
				// A failed contribution is printed and skipped, and the loop goes on with the
				// rest.
				e.printStackTrace();
			}
		}
		// Yields an empty array, not null, when no action loads.
		IBuddyViewAction[] actionArray = new IBuddyViewAction[actions.size()];
		actions.toArray(actionArray);
		return actionArray;
	}
	
}
