/*
 * Builds the listeners contributed to the history extension point. Each declaration's className
 * attribute is instantiated, cast to IOpenListener and collected, and the list is returned as an
 * array.
 */
package net.ralmevan.juliet.ui.history;

import java.util.ArrayList;

import net.ralmevan.juliet.ui.history.extension.IOpenListener;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class HistoryProvider {

	public static IOpenListener[] getProvider()
    {
		final ArrayList<IOpenListener> openListeners = new ArrayList<IOpenListener>();
        
        final String point = "net.ralmevan.juliet.ui.history.extension";
        final IConfigurationElement[] decls = Platform.getExtensionRegistry().getConfigurationElementsFor(point);
        
        for (int i = 0; i < decls.length; i++) {
        	IConfigurationElement element = decls[i];
        	try 
			{
				// The cast requires each contributed class to implement IOpenListener.
				final IOpenListener iol = (IOpenListener)element.createExecutableExtension("className");
				if (iol != null)
					openListeners.add(iol);
				
			} catch (CoreException e) {
				// A contribution that cannot be created is printed and skipped, so the array can
				// be shorter than decls or empty.
				e.printStackTrace();
			}
        }
        final IOpenListener[] iols = new IOpenListener[openListeners.size()];
        
        openListeners.toArray(iols);
        
        return iols;
    }

}
