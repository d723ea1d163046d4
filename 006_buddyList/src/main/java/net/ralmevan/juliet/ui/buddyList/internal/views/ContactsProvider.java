/*
 * Collects the open listeners contributed to the buddy list extension point, creating each
 * element's className class through the Eclipse extension registry and returning them in registry
 * order.
 */
package net.ralmevan.juliet.ui.buddyList.internal.views;

import java.util.ArrayList;

import net.ralmevan.juliet.ui.buddyList.extension.IOpenListener;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ContactsProvider{


	
	public static IOpenListener[] getProvider() {
		ArrayList<IOpenListener> openListeners = new ArrayList<IOpenListener>();

		String point = "net.ralmevan.juliet.ui.buddyList.extension";
		IConfigurationElement[] decls = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(point);
		for (int i = 0; i < decls.length; i++) {
			IConfigurationElement element = decls[i];
			try {

				IOpenListener iol = (IOpenListener) element
						.createExecutableExtension("className");

				if (iol != null) {
					openListeners.add(iol);
				}
			} catch (CoreException e) {
				
				// A contribution that fails to load is printed and skipped, so the remaining ones
				// are still created.
				e.printStackTrace();
			}
		}
		// Yields an empty array, not null, when nothing is declared or every load fails.
		IOpenListener[] iols = new IOpenListener[openListeners.size()];
		openListeners.toArray(iols);
		return iols;
	}
}
