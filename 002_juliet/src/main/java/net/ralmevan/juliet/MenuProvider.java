/*
 * Collects menu contributions by reading every element declared for the
 * net.ralmevan.juliet.ui.menu extension point. Each element's className attribute is instantiated
 * as an IMenuExtension, and the results are returned as an array in the order the registry gives
 * them.
 */
package net.ralmevan.juliet;

import java.util.ArrayList;

import net.ralmevan.juliet.contributions.IMenuExtension;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class MenuProvider {

	public static IMenuExtension[] getProvider() {
		
		ArrayList<IMenuExtension> menus = new ArrayList<IMenuExtension>();
        
        String point = "net.ralmevan.juliet.ui.menu"; //$NON-NLS-1$
        /*
         * Menu extensions contributed to the menu extension point
         */
        IConfigurationElement[] decls = Platform.getExtensionRegistry()
                .getConfigurationElementsFor(point);
        for (int i = 0; i < decls.length; i++) {
            IConfigurationElement element = decls[i];
            try {
            	// A contribution whose class fails to load or instantiate raises CoreException and
            	// is printed and skipped. The array can therefore be shorter than the number of
            	// declarations, and it is empty when nothing is contributed.
            	IMenuExtension menu = (IMenuExtension) element
                        .createExecutableExtension("className"); //$NON-NLS-1$
            	if (menu != null)
            		menus.add(menu);
            }
            catch (CoreException e) {
                e.printStackTrace();
            }
        }

		IMenuExtension[] menuArray = new IMenuExtension[menus.size()];
		menus.toArray(menuArray);
		return menuArray;
		
	
	}

}
