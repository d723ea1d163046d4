package net.ralmevan.juliet;

import java.util.ArrayList;

import net.ralmevan.juliet.contributions.IContributionItem;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * This class load all the items added to the extension point specified in the extension expression
 */

public class ContributionItemsProvider { 
	
	/**
	 * Creates the status line contribution items registered at the extension point.
	 */
	public static IContributionItem[] getProvider(){  
		
		ArrayList<IContributionItem> items = new ArrayList<IContributionItem>();
		
		String point ="net.ralmevan.juliet.ui.statusLine"; //$NON-NLS-1$
 
		// An empty array comes back when nothing is contributed, and then the method returns an
		// empty array too.
		IConfigurationElement[] decls = Platform.getExtensionRegistry().getConfigurationElementsFor(point); 
		for (int i=0; i<decls.length; i++) {
			IConfigurationElement element = decls[i]; 
			try {  
				// The class to create is named by the element's "className" attribute.
				IContributionItem item = (IContributionItem)element.createExecutableExtension("className"); //$NON-NLS-1$
				if (item != null){
					items.add(item);
				}
			} catch (CoreException e) {
				// A contribution that fails to instantiate is printed and skipped, so the rest
				// still load.
				e.printStackTrace(); 
			}
		}
		
		IContributionItem[] itemArray = new IContributionItem[items.size()];

		items.toArray(itemArray); 
		
		return itemArray;
		
	}
}
