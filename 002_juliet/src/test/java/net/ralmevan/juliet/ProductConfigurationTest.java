/*
 * Checks that ProductConfiguration reports the licence as in use when the extension registry has
 * no contributions. An empty registry is installed as the default provider before the
 * configuration is loaded.
 */
package net.ralmevan.juliet;

import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.IRegistryProvider;
import org.junit.Test;

public class ProductConfigurationTest {

	@Test
	public void withoutContributionTheLicenceIsInUse() throws Exception {
		Object token = new Object();
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		RegistryFactory.setDefaultRegistryProvider(new IRegistryProvider() {
			public IExtensionRegistry getRegistry() {
				return registry;
			}
		});

		ProductConfiguration.loadProductInternalConfiguration();

		assertTrue(ProductConfiguration.isLicenseInUse());
	}
}
