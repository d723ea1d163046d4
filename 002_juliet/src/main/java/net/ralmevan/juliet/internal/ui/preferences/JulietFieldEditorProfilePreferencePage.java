/*
 * Holds connection-profile state in static fields shared by every profile page: the selected
 * profile id, its PocService and that service's LAN and RAS settings. Each new page reloads them
 * from the default connection profile, and setSelectedProfile swaps them to another profile unless
 * the user has changed the network interface. Subclasses supply the form hooks;
 * copyAndUpdateSettings calls putFormData before updateSettings. checkDialUpValidConfiguration
 * rejects a setup with no LAN and no usable RAS.
 */
package net.ralmevan.juliet.internal.ui.preferences;

import net.ralmevan.juliet.MessagesProvider;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.persistence.LAN;
import net.ralmevan.pocclientoma.persistence.PocService;
import net.ralmevan.pocclientoma.persistence.RAS;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class JulietFieldEditorProfilePreferencePage extends JulietFieldEditorPreferencePage implements IWorkbenchPreferencePage{

	private static String selectedProfile = "";
	private static PocService sharedPocSettings = null;
	private static LAN sharedLAN;
	private static RAS sharedRAS;
	private static boolean userChangedNetworkInterface = false;

	public JulietFieldEditorProfilePreferencePage(int style) {
		super(style);
		// Runs for each page constructed, so opening a page overwrites the shared state with the
		// default profile's values.
		selectedProfile = PocClientApi.getInstance().getConfigurationManager().getInstance().getDefaultConnectionProfile().getId();
		sharedPocSettings = PocClientApi.getInstance().getConfigurationManager().getInstance()
		.getDefaultConnectionProfile().getPocService();
		sharedLAN = PocClientApi.getInstance().getConfigurationManager().getInstance()
		.getDefaultConnectionProfile().getPocService().getLAN();
		sharedRAS = PocClientApi.getInstance().getConfigurationManager().getInstance()
		.getDefaultConnectionProfile().getPocService().getRAS();		
	}
	public void setVisible(){		

	}
	public boolean performOk(){
		try {					
			// Cleared before the base performOk; any exception from that call is printed and true
			// is returned, so the page still reports success.
			userChangedNetworkInterface = false;
			// sauvegarder
			return super.performOk();
		} catch (Exception e) {
			System.out.println("Unexpected error "+e );
			return true;
		}


	}
	protected void performApply(){
		super.performApply();
	}
	public boolean performCancel() {
		userChangedNetworkInterface = false;
		return super.performCancel();
	}
	public String getSelectedProfile() {
		return selectedProfile;
	}
	/**
	 * @param profileName
	 */
	public void setSelectedProfile(String profileName) {
		selectedProfile = profileName;
		// When the user has changed the network interface, only the id changes and the edited LAN
		// and RAS stay in place.
		if(!userChangedNetworkInterface)
		{
			sharedPocSettings = PocClientApi.getInstance().getConfigurationManager().getInstance()
			.getConnectionProfile(selectedProfile).getPocService();
			sharedLAN = PocClientApi.getInstance().getConfigurationManager().getInstance()
			.getConnectionProfile(selectedProfile).getPocService().getLAN();
			sharedRAS = PocClientApi.getInstance().getConfigurationManager().getInstance()
			.getConnectionProfile(selectedProfile).getPocService().getRAS();
		}
	}
	public PocService getSharedPocSettings(){
		return sharedPocSettings;
	}
	public void setSharedPocSettings(PocService service){
		sharedPocSettings = service;
	}
	public LAN getCurrentLAN()
	{
		return sharedLAN;
	}
	public void setCurrentLAN(LAN currentLAN)
	{
		sharedLAN = currentLAN;
	}
	public void setCurrentRAS(RAS currentRAS)
	{
		sharedRAS = currentRAS;
	}
	public RAS getCurrentRAS()
	{
		return sharedRAS;
	}

	public void setUserChangedNetworkInterface(boolean value)
	{
		userChangedNetworkInterface = value;
	}
	public boolean getUserChangedNetworkInterface()
	{
		return userChangedNetworkInterface;
	}

	public boolean checkDialUpValidConfiguration(){
		boolean valid = true;			
		// A non-null LAN is valid on its own; without one, RAS must exist with a non-empty phone
		// and connection name. Example: LAN null and RAS phone empty gives false.
		if(sharedLAN  == null)
		{
			if(sharedRAS == null)
			{
				valid = false;
			}
			else if(sharedRAS != null)
			{
				if(sharedRAS.getPhone().isEmpty())
				{
					valid = false;
				}
				else if(sharedRAS.getConnectionName().isEmpty())
				{
					valid = false;
				}
			}
		}
		else valid = true;

		if(!valid)
		{
			// Invalid setups show an error dialog before returning false.
			MessageDialog.openError(Display.getCurrent().getActiveShell(), MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"),
			MessagesProvider.getString("PREF_POC_LABEL_ERROR_DIAL_UP_CONFIGURATION_ERROR"));

			return false;
		}
		else return true;
	}

	protected void copyAndUpdateSettings()
	{
		// The order is fixed here: putFormData first, then updateSettings; getFormData is not
		// called by this method.
		putFormData();
		updateSettings();
	}
	protected abstract void updateSettings();
	protected abstract void putFormData();
	protected abstract void getFormData();
}
