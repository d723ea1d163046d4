package net.ralmevan.juliet.ui.pendingEvents.preferences;

import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import net.ralmevan.juliet.core.pendingevents.api.ConfigurationDetails;
import net.ralmevan.juliet.core.pendingevents.api.ConfigurationManager;
import net.ralmevan.juliet.core.pendingevents.api.PendingEventType;
import net.ralmevan.juliet.internal.ui.preferences.JulietFieldEditorPreferencePage;
import net.ralmevan.juliet.ui.buddyList.Sorter;
import net.ralmevan.juliet.ui.pendingEvents.MessagesProvider;
import net.ralmevan.juliet.ui.pendingEvents.PendingEventTypeUIManager;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Pending Events Plugin Preference Page
 */
public class PendingEventsPreferencePage extends JulietFieldEditorPreferencePage implements
		IWorkbenchPreferencePage {
	
	private ScopedPreferenceStore prefs;

	private BooleanFieldEditor bfeDeleteAttendedEvents;
	private IntegerFieldEditor ifeMaxTimeTaskVisible;
	private Composite compositeTypesRegistered;
	private Label labelAvailableTypes;
	private Label labelRegisteredTypes;
	private Button buttonAddType;
	private Button buttonRemoveType;
	private Table tableAvailableTypes;
	private Table tableRegisteredTypes;
	private Button buttonEnableAllTypes;
	private Button buttonDisableAllTypes;
	/**
	 * Each vector matches the rows of its table one to one: element i is the type of row i. Every
	 * move between the tables updates both, so the indices stay aligned.
	 */
	private Vector<PendingEventType> listOfAvailablePEs;
	private Vector<PendingEventType> listOfRegisteredPEs;
	private Composite compositeButtonsMiddle;
	private Point tableSize;

	public PendingEventsPreferencePage() {
		super(GRID);
		
	}

	protected void createFieldEditors() {
		
		bfeDeleteAttendedEvents = new BooleanFieldEditor(
				PendingEventsPreferenceConstants.PREF_KEY_DELETE_EVENTS_ATTENDED,
				MessagesProvider.getString("PENDING_EVENTS_PREFS_DELETE_ATTENDED_TASKS"),
				getFieldEditorParent());
		addField(bfeDeleteAttendedEvents);
		
		ifeMaxTimeTaskVisible = new IntegerFieldEditor(
				PendingEventsPreferenceConstants.PREF_KEY_MAX_TIME_TASK_VISIBLE,
				MessagesProvider.getString("PENDING_EVENTS_PREFS_MAX_TIME_TASK_VISIBLE"),
				getFieldEditorParent());
		addField(ifeMaxTimeTaskVisible);
					
		//Begin custom field editor
		compositeTypesRegistered = new Composite(getFieldEditorParent(), SWT.NULL);
		// Three columns: the available table, the middle buttons and the registered table. The
		// dummy labels fill the middle column in the label and bottom-button rows.
		GridLayout glCompositeTypesRegistered = new GridLayout(3, false);
		GridData gdCompositeTypesRegistered = new GridData();
		gdCompositeTypesRegistered.grabExcessHorizontalSpace = true;
		gdCompositeTypesRegistered.horizontalAlignment = GridData.FILL;
		// Spans two columns so the block stretches across the label and value columns used by the
		// field editors above.
		gdCompositeTypesRegistered.horizontalSpan = 2;
		compositeTypesRegistered.setLayout(glCompositeTypesRegistered);
		compositeTypesRegistered.setLayoutData(gdCompositeTypesRegistered);
		
		// Name of available task types table
		labelAvailableTypes = new Label(compositeTypesRegistered, SWT.NULL);
		GridData gdLabelAvailableTypes = new GridData();
		gdLabelAvailableTypes.grabExcessHorizontalSpace = true;
		gdLabelAvailableTypes.horizontalAlignment = GridData.FILL;
		labelAvailableTypes.setText(MessagesProvider.getString("PENDING_EVENTS_PREFS_LABEL_AVAILABLE_TYPES"));
		labelAvailableTypes.setLayoutData(gdLabelAvailableTypes);
		
		// Dummy label
		new Label(compositeTypesRegistered, SWT.NULL);
		
		// Name of registered task types table
		labelRegisteredTypes = new Label(compositeTypesRegistered, SWT.NULL);
		GridData gdLabelRegisteredTypes = new GridData();
		gdLabelRegisteredTypes.horizontalAlignment = GridData.FILL;
		gdLabelRegisteredTypes.grabExcessHorizontalSpace = true;
		labelRegisteredTypes.setText(MessagesProvider.getString("PENDING_EVENTS_PREFS_LABEL_REGISTERED_TYPES"));
		labelRegisteredTypes.setLayoutData(gdLabelRegisteredTypes);
		
		// Table with all available task types
		tableAvailableTypes = new Table(compositeTypesRegistered, SWT.BORDER | SWT.MULTI);
		GridData gdTableAvailableTypes = new GridData();
		gdTableAvailableTypes.horizontalAlignment = GridData.FILL;
		gdTableAvailableTypes.verticalAlignment = GridData.FILL;
		gdTableAvailableTypes.grabExcessHorizontalSpace = true;
		gdTableAvailableTypes.grabExcessVerticalSpace = true;
		tableAvailableTypes.setLayoutData(gdTableAvailableTypes);
		
		// Composite table for middle buttons
		compositeButtonsMiddle = new Composite(compositeTypesRegistered, SWT.NULL);
		GridLayout glCompositeButtonsMiddle = new GridLayout(1, true);
		GridData gdCompositeButtonsMiddle = new GridData();
		gdCompositeButtonsMiddle.grabExcessHorizontalSpace = false;
		gdCompositeButtonsMiddle.horizontalAlignment = SWT.CENTER;
		compositeButtonsMiddle.setLayout(glCompositeButtonsMiddle);
		compositeButtonsMiddle.setLayoutData(gdCompositeButtonsMiddle);
		
		// Add Type button to middle table
		buttonAddType = new Button(compositeButtonsMiddle, SWT.PUSH);
		GridData gdButtonAddType = new GridData();
		gdButtonAddType.horizontalAlignment = GridData.FILL;
		buttonAddType.setLayoutData(gdButtonAddType);
		buttonAddType.setText(MessagesProvider.getString("PENDING_EVENTS_PREFS_BUTTON_ADD_TYPE"));
		buttonAddType.addSelectionListener(new SelectionAdapter() {
			
			// Registered rows are appended in ascending table order so the vector and table keep
			// the same order.
			public void widgetSelected(SelectionEvent e) {
				// gets the selected items
				int[] indices = tableAvailableTypes.getSelectionIndices();
				// sort indices array in ascending order to avoid move elements of listOfAvailablePEs wrongly
				Sorter.sortArray(indices);
				// go over all elements selected in available types table
				TableItem item = null;
				PendingEventType pe = null;
				for(int indice : indices) {
					// create a new item to be added in the tableRegisteredTypes
					item = new TableItem(tableRegisteredTypes, SWT.NULL);
					// get the pending event type selected in available table
					pe = (PendingEventType) tableAvailableTypes.getItem(indice).getData();
					// copy the data in the item added in tableRegisteredTypes
					item.setText(tableAvailableTypes.getItem(indice).getText());
					item.setImage(tableAvailableTypes.getItem(indice).getImage());
					item.setData(pe);
					//add pending event type to registered types list
					listOfRegisteredPEs.add(listOfAvailablePEs.elementAt(indice));
				}
				//remove elements from available types table
				tableAvailableTypes.remove(indices);
				// remove pending event types from list of available events
				for (int i = indices.length - 1; i >= 0; i--) {
					// Remove from the highest index down, because each removal shifts later
					// elements left. With indices {1,3}, removing 1 first would move the element
					// at 3 to index 2, and the wrong element would be removed.
					listOfAvailablePEs.removeElementAt(indices[i]);
				}
				
			}
		});
		
		// Remove Type button to middle table
		buttonRemoveType = new Button(compositeButtonsMiddle, SWT.PUSH);
		GridData gdButtonRemoveType = new GridData();
		gdButtonRemoveType.horizontalAlignment = GridData.FILL;
		buttonRemoveType.setLayoutData(gdButtonRemoveType);
		buttonRemoveType.setText(MessagesProvider.getString("PENDING_EVENTS_PREFS_BUTTON_REMOVE_TYPE"));
		buttonRemoveType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// gets the selected items in registered events table
				int[] indices = tableRegisteredTypes.getSelectionIndices();
				// sort indices array in ascending order to avoid move elements of listOfRegisteredPEs wrongly
				Sorter.sortArray(indices);
				// go over all elements selected in registered types table
				TableItem item = null;
				PendingEventType pe = null;
				for(int indice:indices) {
					// create a new item to be added in the tableAvailableTypes
					item = new TableItem(tableAvailableTypes, SWT.NULL);
					// get the pending event type selected in registered table
					pe = (PendingEventType) tableRegisteredTypes.getItem(indice).getData();
					// copy the data in the item added in tableAvailableTypes
					item.setText(tableRegisteredTypes.getItem(indice).getText());
					item.setImage(tableRegisteredTypes.getItem(indice).getImage());
					item.setData(pe);
					listOfAvailablePEs.add(listOfRegisteredPEs.elementAt(indice));
				}
				//remove selected elements from registered types table
				tableRegisteredTypes.remove(indices);
				// remove the elements from list of registered events
				for (int i = indices.length - 1; i >= 0; i--) {
					// Remove from the highest index down, as with the add button, so earlier
					// removals do not shift the indices still to be removed.
					listOfRegisteredPEs.removeElementAt(indices[i]);
				}
				
			}
		});
		
		// Table with all registered pending event types
		tableRegisteredTypes = new Table(compositeTypesRegistered, SWT.BORDER | SWT.MULTI);
		GridData gdTableRegisteredTypes = new GridData();
		gdTableRegisteredTypes.horizontalAlignment = GridData.FILL;
		gdTableRegisteredTypes.verticalAlignment = GridData.FILL;
		gdTableRegisteredTypes.grabExcessHorizontalSpace = true;
		gdTableRegisteredTypes.grabExcessVerticalSpace = true;
		tableRegisteredTypes.setLayoutData(gdTableRegisteredTypes);
		
		// Button to enable all tasks types showing
		buttonEnableAllTypes = new Button(compositeTypesRegistered, SWT.PUSH);
		buttonEnableAllTypes.setText(MessagesProvider.getString("PENDING_EVENTS_PREFS_BUTTON_REGISTER_ALL_TYPES"));
		GridData gdButtonEnableAllTypes = new GridData();
		gdButtonEnableAllTypes.horizontalAlignment = GridData.BEGINNING;
		gdButtonEnableAllTypes.grabExcessHorizontalSpace = false;
		buttonEnableAllTypes.setLayoutData(gdButtonEnableAllTypes);
		buttonEnableAllTypes.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				selectAllAvailablePETypes();
			}
		});
		
		// Dummy label 
		new Label(compositeTypesRegistered, SWT.NULL);
		
		// Button to disable all tasks types showing
		buttonDisableAllTypes = new Button(compositeTypesRegistered, SWT.PUSH);
		buttonDisableAllTypes.setText(MessagesProvider.getString("PENDING_EVENTS_PREFS_BUTTON_UNREGISTER_ALL_TYPES"));
		GridData gdButtonDisableAllTypes = new GridData();
		gdButtonDisableAllTypes.horizontalAlignment = SWT.END;
		gdButtonDisableAllTypes.grabExcessHorizontalSpace = false;
		buttonDisableAllTypes.setLayoutData(gdButtonDisableAllTypes);
		buttonDisableAllTypes.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				clearAllRegisteredPETypes();
			}
		});

		// Fill the available table before measuring it, so both tables are sized to hold the full
		// list of types.
		setupAvailableTypesTable();
		// Layout the fieldEditorParent
		getFieldEditorParent().layout();
		
		// Set the size for the widgets
		tableSize = tableAvailableTypes.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		((GridData)labelAvailableTypes.getLayoutData()).widthHint = tableSize.x;
		((GridData)labelRegisteredTypes.getLayoutData()).widthHint = tableSize.x;
		((GridData)tableAvailableTypes.getLayoutData()).widthHint = tableSize.x;
		((GridData)tableAvailableTypes.getLayoutData()).heightHint = tableSize.y;
		((GridData)tableRegisteredTypes.getLayoutData()).widthHint = tableSize.x;
		((GridData)tableRegisteredTypes.getLayoutData()).heightHint = tableSize.y;
		
		// Runs last, because it moves rows out of the already sized available table. It reads
		// prefs, which init sets.
		setupValueTypes();
	}
	
	/**
	 * Works on a clone, so moving types between the page's vectors leaves the manager's vector
	 * unchanged. The registered list always starts empty here.
	 */
	private void setupAvailableTypesTable() {
		// get all type from PendingEventTypeUIManager
		listOfAvailablePEs = (Vector<PendingEventType>) PendingEventTypeUIManager.getInstance().getAllAvailableTypes().clone();
		// initialize list of registered types
		listOfRegisteredPEs = new Vector<PendingEventType>();
		// add types in table
		for(int i=0; i < listOfAvailablePEs.size();i++) {
			TableItem ti = new TableItem(tableAvailableTypes, SWT.NULL);
			ti.setText(PendingEventTypeUIManager.getInstance().getNameForTypeId((listOfAvailablePEs.elementAt(i).getId()))); 
			ti.setImage(PendingEventTypeUIManager.getInstance().getImageForTypeId((listOfAvailablePEs.elementAt(i).getId())));
			ti.setData(listOfAvailablePEs.elementAt(i));
		}
	}
	
	/**
	 * The stored string is only checked for the ALL and NONE tags. For any other value, the ids
	 * come from PendingEventTypeUIManager and not from the stored list.
	 */
	private void setupValueTypes() {
		// verify the value defined for the preference key of registered types
		String typesRegistered = prefs.getString(PendingEventsPreferenceConstants.PREF_KEY_EVENT_TYPE_REGISTERED);
		
		if(typesRegistered.equals(PendingEventsPreferenceConstants.NONE_PENDING_EVENT_TYPES_REGISTERED_TAG)) {
			// Nothing to do in this case, this is the value that avoids to register , as WIDGETS are not selected by default
			return;
		} else if(typesRegistered.equals(PendingEventsPreferenceConstants.ALL_PENDING_EVENT_TYPES_REGISTERED_TAG)) {
			selectAllAvailablePETypes();
		} else {
			selectFromAvailableTypes(PendingEventTypeUIManager.getInstance().
					getRegisteredTypesIDs());
		}
	}
	
	/**
	 * Parses a stored value such as "3,7" into {3,7} and moves those types to the registered
	 * table. A token that is not a number throws NumberFormatException.
	 */
	private void registerFromAvailableTableIDs(String pref_value) {
		// verify the value defined for the preference key of registered types
		String typesRegistered = pref_value;
		
		if(typesRegistered.equals(PendingEventsPreferenceConstants.NONE_PENDING_EVENT_TYPES_REGISTERED_TAG)) {
			// Nothing to do in this case, this is the value that avoids to register , as WIDGETS are not selected by default
			return;
		} else if(typesRegistered.equals(PendingEventsPreferenceConstants.ALL_PENDING_EVENT_TYPES_REGISTERED_TAG)) {
			selectAllAvailablePETypes();
		} else {
			StringTokenizer st = new StringTokenizer(typesRegistered,",");
			
			int i = 0;
			// Sized from countTokens before any token is consumed, so it has exactly one slot per
			// id.
			int [] elems = new int[st.countTokens()];
			
			while (st.hasMoreTokens()) {
				int id = Integer.parseInt(st.nextToken());
				elems[i] = id;
				i++;
			}
			selectFromAvailableTypes(elems);
		}
	}
	
	/**
	 * Moves every available row to the registered table, keeping their order.
	 */
	private void selectAllAvailablePETypes() {
		// select all available task types
		tableAvailableTypes.selectAll();
		// gets the selected items
		int[] indices = tableAvailableTypes.getSelectionIndices();
		// sort indices array in ascending order to avoid move elements of listOfAvailablePEs wrongly
		Sorter.sortArray(indices);
				
		// go over all elements selected in available tasks table
		for(int indice:indices) {
			// create a new item to be added in the tableRegisteredTypes
			TableItem item = new TableItem(tableRegisteredTypes, SWT.NULL);
			// copy the data in the item added in tableRegisteredTypes
			item.setText(tableAvailableTypes.getItem(indice).getText());
			item.setImage(tableAvailableTypes.getItem(indice).getImage());
			item.setData(tableAvailableTypes.getItem(indice).getData());
			listOfRegisteredPEs.add(listOfAvailablePEs.elementAt(indice));
		}
		
		tableAvailableTypes.remove(indices);
		
		// remove pending event types from list of available events
		for (int i = indices.length - 1; i >= 0; i--) {
			listOfAvailablePEs.removeElementAt(indices[i]);
		}
	}
	
	/**
	 * Ids with no matching available type are ignored. A repeated id is found only once, because
	 * its row has already left the available table.
	 */
	private void selectFromAvailableTypes(int[] typesId) {
		// for each defined id, search element in available types and
		// make a copy in registered types 
		for(int i = 0; i < typesId.length; i++) {
			// select all available task types
			tableAvailableTypes.selectAll();
			// Selecting all again on each pass refreshes the items and indices after the previous
			// removal. tis[j] and selectionIndices[j] must refer to the same row.
			TableItem[] tis = tableAvailableTypes.getSelection();
			int [] selectionIndices = tableAvailableTypes.getSelectionIndices();	
			// Compare type id for all task types available and add selected to 
			// registered task type  table
			for(int j = 0; j < tis.length; j++) {
				PendingEventType peType = (PendingEventType) tis[j].getData();
				if(peType.getId() == typesId[i]) {
					TableItem item = new TableItem(tableRegisteredTypes, SWT.NULL);
					item.setText(tis[j].getText());
					item.setImage(tis[j].getImage());
					item.setData(peType);
					listOfRegisteredPEs.add(peType);
					tableAvailableTypes.remove(selectionIndices[j]);
					listOfAvailablePEs.remove(selectionIndices[j]);
					// Ends the inner loop after the first match, so at most one row moves per id.
					j = tis.length;
				}
			}
			
		}
		// Clears the select-all used above, so no rows stay selected for the Add button.
		tableAvailableTypes.deselectAll();
	}

	public void init(IWorkbench workbench) {
		// register with the scoped preference store so that configuration preferences will be saved and loaded correctly
		prefs = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet.ui.pendingEvents");
		setPreferenceStore(prefs);	
	}
	
	// Make the default button restore the defaults appropriate for this page
	protected void performDefaults() {
		// The type tables are not field editors, so the base class would not reset them. They are
		// reset here first.
		restoreDefaultValues();
		super.performDefaults();
	}
	
	@Override
	public boolean performOk() {
		// Writes and saves all three values itself before the base class stores the field editors.
		setAndSavePreferences();
		return super.performOk();
	}
	
	//	Make apply do the same thing as ok (except return a boolean)
	protected void performApply() {
		// Does not call the base class. setAndSavePreferences already stores the editor values.
		setAndSavePreferences();
	}
	
	private void setAndSavePreferences() {
		prefs.setValue(PendingEventsPreferenceConstants.PREF_KEY_DELETE_EVENTS_ATTENDED,
				bfeDeleteAttendedEvents.getBooleanValue());
		
		prefs.setValue(PendingEventsPreferenceConstants.PREF_KEY_MAX_TIME_TASK_VISIBLE,
				ifeMaxTimeTaskVisible.getIntValue());
		
		prefs.setValue(PendingEventsPreferenceConstants.PREF_KEY_EVENT_TYPE_REGISTERED, 
				getStringForRegisteredTypeIDs());
		
		try {
			prefs.save();
		} catch (IOException e) {
			e.printStackTrace();
			// The finally block still runs after this return. The configuration manager is updated
			// from the in-memory store even when saving failed.
			return;
		} finally {
			//set preferences in configuration manager
			setConfigurationDetailsPreferences();
		}
	}

	private void setConfigurationDetailsPreferences() {
		ConfigurationDetails cd = new ConfigurationDetails();
		
		cd.setAttendedCleaningEnabled(prefs.getBoolean(PendingEventsPreferenceConstants.PREF_KEY_DELETE_EVENTS_ATTENDED));
		// convert get int of max time task visible that is in days to millis
		cd.setMaxDurationTime(prefs.getInt(PendingEventsPreferenceConstants.PREF_KEY_MAX_TIME_TASK_VISIBLE) * 1000L * 3600L * 24L);
		// The shown types come from PendingEventTypeUIManager, not from this page's registered
		// list.
		cd.setTypesShowList(PendingEventTypeUIManager.getInstance().getRegisteredTypes());
		
		ConfigurationManager.getInstance().updateConfiguration(cd);
		
	}
	
	private void restoreDefaultValues(){
		this.ifeMaxTimeTaskVisible.loadDefault();
		this.bfeDeleteAttendedEvents.loadDefault();
		// Clear first so every type is back in the available table before the default ids are
		// picked from it.
		clearAllRegisteredPETypes();
		selectDefaultRegisteredPETypes();
	}
	
	private void selectDefaultRegisteredPETypes() {
		String values = prefs.getDefaultString(PendingEventsPreferenceConstants.PREF_KEY_EVENT_TYPE_REGISTERED);
		registerFromAvailableTableIDs(values);
	}
	
	private void clearAllRegisteredPETypes() {
		// select all registered types
		tableRegisteredTypes.selectAll();
		//gets selected indices
		int[] indices = tableRegisteredTypes.getSelectionIndices();
		// sort indices array in ascending order to avoid move elements of listOfRegisteredPEs wrongly
		Sorter.sortArray(indices);
				
		// go over all elements selected in registered tasks table
		for(int indice:indices) {
			// create a new item to be added in the tableAvailableTypes
			TableItem item = new TableItem(tableAvailableTypes, SWT.NULL);
			// copy the data in the item added in tableAvailableTypes
			item.setText(tableRegisteredTypes.getItem(indice).getText());
			item.setImage(tableRegisteredTypes.getItem(indice).getImage());
			item.setData(tableRegisteredTypes.getItem(indice).getData());
			listOfAvailablePEs.add(listOfRegisteredPEs.elementAt(indice));
		}
		tableRegisteredTypes.remove(indices);
		// remove pending event types from list of registered events
		for (int i = indices.length - 1; i >= 0; i--) {
			listOfRegisteredPEs.removeElementAt(indices[i]);
		}
	}
	
	/**
	 * No registered types gives NONE. A count equal to all available types gives ALL; only the
	 * counts are compared. Otherwise the result is the ascending ids joined by commas, so {7,3}
	 * becomes "3,7".
	 */
	private String getStringForRegisteredTypeIDs() {
		// get id for each types
		String ret;
		int[] types = getIDsForRegisteredTypes();
		Sorter.sortArray(types);
		if(types.length==0) {
			ret = PendingEventsPreferenceConstants.NONE_PENDING_EVENT_TYPES_REGISTERED_TAG;
		} else if(types.length == PendingEventTypeUIManager.getInstance().getAllAvailableTypes().size()) {
			ret = PendingEventsPreferenceConstants.ALL_PENDING_EVENT_TYPES_REGISTERED_TAG;
		} else {
			String temp = ((Integer)types[0]).toString();
			
			for(int i = 1; i < types.length;i++) {
				temp = temp.concat(","+((Integer)types[i]).toString());
			}
			ret = temp;
		}
		
		return ret;
	}
	
	/**
	 * Ids follow the order of listOfRegisteredPEs, which is the registered table's row order.
	 */
	private int[] getIDsForRegisteredTypes() {
		int [] ret = new int[listOfRegisteredPEs.size()];
		Enumeration<PendingEventType> en = listOfRegisteredPEs.elements();
		for(int i = 0; i< ret.length; i++) {
			ret[i] = en.nextElement().getId();
		}
		return ret;
	}
}
