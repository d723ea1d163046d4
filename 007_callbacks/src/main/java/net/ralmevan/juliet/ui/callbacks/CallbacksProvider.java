/*
 * Builds the list of OpenAction objects contributed to the buddy list extension point by creating
 * each configuration element's className class. CallbacksManager calls it on each accept, so the
 * contributions are created anew every time.
 */
package net.ralmevan.juliet.ui.callbacks;

import java.util.ArrayList;

import net.ralmevan.juliet.ui.callbox.actions.OpenAction;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 *  Class that queries plugin registry and returns the list of providers
 */
public class CallbacksProvider {

	public static OpenAction[] getProvider() {
		ArrayList<OpenAction> openListeners = new ArrayList<OpenAction>();

		
		String id = "net.ralmevan.juliet.ui.buddyList.extension";
		
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] decls = registry.getConfigurationElementsFor(id);
		for (int i = 0; i < decls.length; i++) {
		    IConfigurationElement element = decls[i];	    	    
		    try {
		    	// An element whose class fails to load is printed and skipped, so the rest still
		    	// load.
		    	OpenAction iol = (OpenAction) element.createExecutableExtension("className");
				if(iol != null) {						
		    		 openListeners.add(iol);
				}

			} catch (CoreException e) {
				e.printStackTrace();
			}
		    
		}
		
		// Copied into an array of exact size; with no contributions it is empty and callers' loops
		// do nothing.
		OpenAction[] iols = new OpenAction[openListeners.size()];
		openListeners.toArray(iols);
		return iols;			
	}
}
