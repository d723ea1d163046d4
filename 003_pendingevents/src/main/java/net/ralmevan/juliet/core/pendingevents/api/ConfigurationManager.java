package net.ralmevan.juliet.core.pendingevents.api;

import net.ralmevan.juliet.core.pendingevents.internal.bom.IManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * It stores configuration details for the PendingEvents Manager.
 * They can be updated and read.
 */
public class ConfigurationManager implements IManager
{
    /** The logger for this class */
    private static Logger logger = LogManager.getLogger(ConfigurationManager.class.getName());
    
    /** The singleton instance */
    private static ConfigurationManager singleton = null;
        
    /** The configuration details */
    private ConfigurationDetails configurationDetails = null;
        
    private boolean isInitialized = false;
    

    /**
     * It returns the singleton ConfigurationManager instance
     * @return
     *              the singleton ConfigurationManager instance
     */
    public synchronized static ConfigurationManager getInstance()
    {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (singleton == null)           
            singleton = new ConfigurationManager();

        return singleton;
    }
    
    
    /**
     * Instantiates a new configuration manager.
     */
    private ConfigurationManager()
	{
    	// Starts with default details, so getConfigurationDetails() is never null unless a caller
    	// stores null.
    	configurationDetails = new ConfigurationDetails();
	}
  
    public void updateConfiguration(ConfigurationDetails configurationDetails)
    {
    	logger.info("Configuration details updated");
    	// Replaces the reference. Code that kept the previous details object keeps reading the old
    	// values.
    	this.configurationDetails = configurationDetails;
    }

	@Override
	public void initialize() throws ManagerException
	{
		// Idempotent: a second call only logs and changes nothing.
		if (!isInitialized)
		{
			isInitialized = true;
			logger.info("ConfigurationManager has been initialized");
		}
		else
		{
			logger.info("ConfigurationManager is already initialized");
		}
	}

	@Override
	public void dispose() throws ManagerException
	{
		if (isInitialized)
		{
			isInitialized = false;
			logger.info("ConfigurationManager has been disposed");
		}
		else
		{
			logger.info("ConfigurationManager is already disposed");
		}
	}


	@Override
	public void reset() throws ManagerException
	{
		// The order matters: dispose then initialize leaves the manager initialized, whether or
		// not it was initialized before.
		dispose();
		initialize();	
	}
	
	/**
	 * Gets the configuration details.
	 * 
	 * @return the configuration details
	 */
	public ConfigurationDetails getConfigurationDetails()
	{
		return configurationDetails;
	}
	
	/**
	 * Sets the configuration details.
	 * 
	 * @param configurationDetails the new configuration details
	 */
	public void setConfigurationDetails(ConfigurationDetails configurationDetails)
	{
		this.configurationDetails = configurationDetails;
	}
	
	
}
