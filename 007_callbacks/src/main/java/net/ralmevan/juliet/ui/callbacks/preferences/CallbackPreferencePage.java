/*
 * Shows an Eclipse preference page that edits one integer timeout in seconds for the callbacks
 * plugin, kept in the configuration-scope store. The constructor attaches the store and its
 * default, and createFieldEditors adds a range-checked editor. OK and Apply write the store to
 * disk, and each property change rechecks validity.
 */
package net.ralmevan.juliet.ui.callbacks.preferences;

import java.io.IOException;

import net.ralmevan.juliet.internal.ui.preferences.JulietFieldEditorPreferencePage;
import net.ralmevan.juliet.ui.callbacks.MessagesProvider;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class CallbackPreferencePage extends JulietFieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public static final String PREFERENCE_ID_TIMEOUT="timeout_id";
	public static final int PREFERENCE_DEFAULT_TIMEOUT_IN_SEC=30;
	
	private ScopedPreferenceStore store=new ScopedPreferenceStore 
			( 
					new ConfigurationScope(), 
					"net.ralmevan.juliet.ui.callbacks" //$NON-NLS-1$
			);
	
	private IntegerFieldEditor  ife;
	
	public CallbackPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		
		// The default is set in the constructor, before the field editors load their values, so an
		// unset timeout shows 30.
		setPreferenceStore(store);
		
		//init defaults
		store.setDefault(PREFERENCE_ID_TIMEOUT, PREFERENCE_DEFAULT_TIMEOUT_IN_SEC);
		
	}
	
	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	protected void createFieldEditors() {
		
		
		ife=new IntegerFieldEditor
				(
						PREFERENCE_ID_TIMEOUT, 
						MessagesProvider.getString("PREF_CALLBACK_TIMEOUT"), 
						getFieldEditorParent()
				);
		// A value outside 5 to 120, such as 3 or 200, makes the editor invalid.
		ife.setValidRange(5, 120);
		addField(ife);
		
	}

	@Override
	public void performApply() {
		
		// The base OK handling stores the editor's value into the store before the save below.
		super.performOk();
		setAndSavePreferences();
	}
	
	@Override
	public boolean performOk() {
	
		setAndSavePreferences();			
		return super.performOk();
	}
	
	private void setAndSavePreferences()
	{
		try {
			store.save();
		} catch (IOException e) {
			// A failed save is only printed, so performOk still returns the base result.
			e.printStackTrace();
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {

		checkState();
	}
	
	@Override
	protected void checkState() {
		
		boolean valid=true;
		
		// ife is null until createFieldEditors runs, so a check before then counts as valid.
		if(null!=ife && !ife.isValid())
		{
			ife.showErrorMessage();
			valid=false;
		}
		
		setValid(valid);
	}

}
