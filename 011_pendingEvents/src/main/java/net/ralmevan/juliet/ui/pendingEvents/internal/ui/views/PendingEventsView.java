package net.ralmevan.juliet.ui.pendingEvents.internal.ui.views;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.ralmevan.juliet.ImagesResource;
import net.ralmevan.juliet.ProductConfiguration;
import net.ralmevan.juliet.actions.ExitAction;
import net.ralmevan.juliet.core.pendingevents.api.ConfigurationDetails;
import net.ralmevan.juliet.core.pendingevents.api.ConfigurationManager;
import net.ralmevan.juliet.core.pendingevents.api.IPendingEventsListener;
import net.ralmevan.juliet.core.pendingevents.api.ManagerException;
import net.ralmevan.juliet.core.pendingevents.api.PendingEvent;
import net.ralmevan.juliet.core.pendingevents.api.PendingEventType;
import net.ralmevan.juliet.core.pendingevents.api.PendingEventsException;
import net.ralmevan.juliet.core.pendingevents.api.PendingEventsManager;
import net.ralmevan.juliet.core.pendingevents.api.PersistenceException;
import net.ralmevan.juliet.core.pendingevents.api.User;
import net.ralmevan.juliet.tools.CenterTableImageLabelProvider;
import net.ralmevan.juliet.tools.dates.DateManager;
import net.ralmevan.juliet.ui.pendingEvents.MessagesProvider;
import net.ralmevan.juliet.ui.pendingEvents.PendingEventTypeUIManager;
import net.ralmevan.juliet.ui.pendingEvents.extension.IPendingEventsMenuAddition;
import net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.AddGroupToContactListAction;
import net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.AddUserToContactListAction;
import net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.DeleteAllAttendedTasksAction;
import net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.DeleteTasksAction;
import net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.MarkTasksAsAttendedAction;
import net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.MarkTasksAsUnattendedAction;
import net.ralmevan.juliet.ui.pendingEvents.internal.ui.actions.OpenCallBoxAction;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;
import net.ralmevan.pocclientoma.persistence.ResponseEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;

/**
 * Provides the User Interface for displaying the Pending Events information.
 */
public class PendingEventsView extends ViewPart implements IPocClientListener, IPendingEventsListener
{	
	/** The logger. */
	private static Logger logger = LogManager.getLogger (PendingEventsView.class.getName());
	
	/** The font BOLD for the unattended rows. */
	private static final Font FONT_UNATTENDED = new Font (PlatformUI.getWorkbench().getDisplay(), "arial", 8, SWT.BOLD); //$NON-NLS-1$
	
	/** The font Normal for the attended rows. */
	private static final Font FONT_ATTENDED = new Font (PlatformUI.getWorkbench().getDisplay(), "arial", 8, SWT.NONE); //$NON-NLS-1$
	
	/** The image for the Pending Event attended. */
	private static final Image IMAGE_EVENT_ATTENDED = ImagesResource.getInstance().getImage(
			"IMG_KEY_PENDING_EVENT_ATTENDED_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.pendingEvents", "icons/pending_event_attended.png")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
	/** The image for the Pending Event received. */
	private static final Image IMAGE_EVENT_INCOMING = ImagesResource.getInstance().getImage("EVENT_INCOMING_ID"); //$NON-NLS-1$
	
	/** The image for the Pending Event sent. */
	private static final Image IMAGE_EVENT_OUTGOING = ImagesResource.getInstance().getImage("EVENT_OUTGOING_ID"); //$NON-NLS-1$

	/** The ID of the view. */
	public static final String VIEW_ID = "net.ralmevan.juliet.ui.pendingEvents.internal.ui.views.PendingEventsView"; //$NON-NLS-1$
	
	/** The column 1 ID. */
	public static final int COLUMN_ID_DATE = 0;
	
	/** The column 2 ID. */
	public static final int COLUMN_ID_DIRECTION = 1;
	
	/** The column 3 ID. */
	public static final int COLUMN_ID_TYPE = 2;
	
	/** The column 4 ID. */
	public static final int COLUMN_ID_USERNAME = 3;
	
	/** The column 5 ID. */
	public static final int COLUMN_ID_COMMENTS = 4;
	
	/** The column 6 ID. */
	public static final int COLUMN_ID_STATUS = 5;
	
	/** The column 1 width. */
	public static final int COLUMN_DATE_WIDTH = 105;
	
	/** The column 2 width. */
	public static final int COLUMN_DIRECTION_WIDTH = 56;
	
	/** The column 3 width. */
	public static final int COLUMN_TYPE_WIDTH = 220;
	
	/** The column 4 width. */
	public static final int COLUMN_USERNAME_WIDTH = 140;
	
	/** The column 5 width. */
	public static final int COLUMN_COMMENTS_WIDTH = 115;
	
	/** The column 6 width. */
	public static final int COLUMN_STATUS_WIDTH = 60;
	
	/** The column for the direction: The pending event can be "Received" or "Sent". */
	private TableViewerColumn columnDirection;
	
	/** The column for the date: The pending event can be for example "Yesterday". */
	private TableViewerColumn columnDate;
	
	/** The column for the pending event type. */
	private TableViewerColumn columnType;
	
	/** The column for the user name: Can be for example an originator or a recipient. */
	private TableViewerColumn columnUserName;
	
	/** The column for the comments. */
	private TableViewerColumn columnComments;
	
	/** The column for the status: The status can be for example "attended". */
	private TableViewerColumn columnStatus;
	
	/** The composite containing the expand bar for filters and the table. */
	private Composite compositeMain;
	
	/** The composite containing the table. */
	private Composite compositeTable;
	
	/** The composite containing the Group comments . */
	private Composite compositeComments;

	/** The group containing the comments. */
	private Group groupComments; 
	
	/** The composite containing the comments text and button. */
	private Composite compositeCommentsText;
	
	/** The button to modify the comments. */
	private Button buttonsCommentsSet;
	
	/** The text to enter comments. */
	private Text textComments;
	
	/** The expand bar containing the filter expand item. */
	private ExpandBar expandbarFilter;
	
	/** The expand item for the filters. */
	private ExpandItem expanditemFilter;
	
	/** The composite containing the filter buttons. */
	private Composite compositeFilterButtons;
	
	/** The text box label. */
	private Label textBoxLabel;
	
	/** The text filter to filter the list. */
	private Text textFilter;
	
	/** The button used to toggle each type of event. */
	private Button[] buttonFilterTypes;
	
	/** The table viewer holding the Pending Events list. */
	TableViewer viewer;
	
	/** The table sorter. */
	private PendingEventsViewerSorter sorter;
	
	/** The table filter. */
	private PendingEventsViewerFilter filter;
	
	
	/** An image of an arrow going up. */
	private Image imageArrowUp = ImagesResource.getInstance().getImage("TABLE_COLUMN_IMAGE_ARROW_UP_ID"); //$NON-NLS-1$
	
	/** An image of an arrow going down. */
	private Image imageArrowDown = ImagesResource.getInstance().getImage("TABLE_COLUMN_IMAGE_ARROW_DOWN_ID"); //$NON-NLS-1$
	
	/** The image for the modify comments. */
	private Image imageModifyComments = ImagesResource.getInstance().getImage(
			"IMG_KEY_PENDING_EVENT_MODIFY_COMMENTS_ID", AbstractUIPlugin.imageDescriptorFromPlugin("net.ralmevan.juliet.ui.pendingEvents", "icons/modify_comments.png")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
	/** The tab initial name. */
	private String tabInitialName;
	
	/** The pending events preferences. */
	private ScopedPreferenceStore preferences;
	
	/** The action to delete all attended tasks. */
	private DeleteAllAttendedTasksAction deleteAllAttendedTasksAction;
	
	/** The action to delete tasks. */
	private DeleteTasksAction deleteTasksAction;
	
	/** The action to mark tasks as attended. */
	private MarkTasksAsAttendedAction markTasksAsAttendedAction;
	
	/** The action to mark tasks as unattended. */
	private MarkTasksAsUnattendedAction markTasksAsUnattendedAction;
	
	/** The action to open the call box. */
	private OpenCallBoxAction openCallBoxAction;
	
	/** The action to add a contact group to the contact list. */
	private AddGroupToContactListAction addGroupToContactListAction;
	
	/** The action to add a user to the contact list. */
	private AddUserToContactListAction addUserToContactListAction;
	
	/**
	 * The constructor.
	 */
	public PendingEventsView() 
	{
		// Connect to PocClient to process notifications.
		PocClientApi.getInstance().addListener(this);
		
		// Initializes the pending events manager.
		initializePendingEventsManager();
		
		// Initializes the extension point for pending events context menu additions
		initializeContextMenuAdditions();
	}
	
	/**
	 * Initializes the pending events manager.
	 */
	private void initializePendingEventsManager() 
	{
		// The listener is added only after initialize and the configuration step succeed. If
		// ManagerException is thrown, this view never receives pending-event callbacks.
		try 
		{
			// Initialize the manager.
			PendingEventsManager.getInstance().initialize();
			
			// Initialize the configuration details with the preferences.
			setConfigurationDetailsPreferences();
			
			// Add this class as the listener to PendingEventsManager actions.
			PendingEventsManager.getInstance().addListener(this);
		} 
		catch (ManagerException e) 
		{
			// The exception is only printed. The constructor still goes on to load the context
			// menu additions.
			e.printStackTrace();
		}
	}

	/**
	 * Initialize the configuration details with the preferences.
	 */
	private void setConfigurationDetailsPreferences() 
	{
		// Initialize the configuration details.
		ConfigurationDetails cd = new ConfigurationDetails();
		
		// The day count read below is widened to long before multiplying. For example, 30 days
		// gives 30 * 1000 * 3600 * 24 = 2,592,000,000 ms, which is more than an int can hold.
		preferences = new ScopedPreferenceStore(new ConfigurationScope(), "net.ralmevan.juliet.ui.pendingEvents"); //$NON-NLS-1$
	
		// Set the delete tasks on attended preference.
		cd.setAttendedCleaningEnabled(preferences.getBoolean("PENDING_EVENTS_DELETE_EVENTS_ATTENDED")); //$NON-NLS-1$
		
		// Set the max duration time preference (days converted to milliseconds).
		cd.setMaxDurationTime((long)preferences.getInt("PENDING_EVENTS_MAX_TIME_TASK_VISIBLE") * 1000L * 3600L * 24L); //$NON-NLS-1$
		
		// Set the list of events to show.
		cd.setTypesShowList(PendingEventTypeUIManager.getInstance().getRegisteredTypes());
		
		// Update the Configuration Manager with the newly created configuration.
		ConfigurationManager.getInstance().updateConfiguration(cd);
		
		// Only a change to the registered types key updates the view. New values for the
		// delete-on-attended and max-time keys are not pushed to ConfigurationManager here, so the
		// configuration keeps the values read above. This listener uses filter and the filter
		// buttons, which exist only after createPartControl.
		preferences.addPropertyChangeListener(new IPropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent event) 
			{
				if (event.getProperty().equals("PENDING_EVENTS_REGISTERED_TYPES")) //$NON-NLS-1$
				{
					// Enables the filter buttons according to the changed list of registered types.
					enableFilterButtonsForRegisteredTypes();
					
					// Loads the types for the filter according to the changed list of registered types. 
					filter.loadFilteredTypes();
					
					// enableFilterButtonsForRegisteredTypes enables buttons regardless of login.
					// When logged out, the whole view is put back into its disabled state so
					// nothing becomes clickable.
					if (!PocClientApi.getInstance().isLoggedIn())
					{	
						disableElements();
					}
					
					refreshFiltersArea();
					
					// Refresh the viewer.
					refreshViewerAndTabTitle();
				}
				else if (event.getProperty().equals("PENDING_EVENTS_DELETE_EVENTS_ATTENDED")) //$NON-NLS-1$
				{
					// No action taken for this preference.
				}
				else if (event.getProperty().equals("PENDING_EVENTS_MAX_TIME_TASK_VISIBLE")) //$NON-NLS-1$
				{	
					// No action taken for this preference.
				}
			}
		});
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize it.
	 * 
	 * @param parent
	 *            The parent composite.
	 */
	public void createPartControl (Composite parent)
	{
		// Used to set the layout.
		GridLayout glParent = new GridLayout (1, true);
		GridData gdParent = new GridData();
		gdParent.grabExcessHorizontalSpace = true;
		gdParent.grabExcessVerticalSpace = true;
		gdParent.horizontalAlignment = GridData.FILL;
		gdParent.verticalAlignment = GridData.FILL;
		parent.setLayout (glParent);
		parent.setLayoutData (gdParent);
		
		// Create the composite holding the filter and table.
		compositeMain = parent;
		
		// Used to set the layout.
		GridLayout glCompositeMain = new GridLayout (1, true);
		// Zero spacing and margins let the three stacked areas meet without gaps.
		glCompositeMain.horizontalSpacing = 0;
		glCompositeMain.verticalSpacing = 0;
		glCompositeMain.marginHeight = 0;
		glCompositeMain.marginWidth = 0;
		
		GridData gdCompositeMain = new GridData();
		gdCompositeMain.grabExcessHorizontalSpace = true;
		gdCompositeMain.grabExcessVerticalSpace = true;
		gdCompositeMain.horizontalAlignment = GridData.FILL;
		gdCompositeMain.verticalAlignment = GridData.FILL;
		
		// compositeMain is the parent itself. Its one-column grid stacks children in creation
		// order, so the table comes first, then the comments area, then the filter bar. Reordering
		// the create calls below moves these areas.
		compositeMain.setLayout (glCompositeMain);
		compositeMain.setLayoutData (gdCompositeMain);
		
		// Set the background color to be the same as the one of the parent.
		compositeMain.setBackground(parent.getBackground());
		
		// Create the TableViewer for the pending events.
		createTableViewer();
		
		// Creates the area for displaying the comments.
		createCommentsArea();
		
		// Creates the area for displaying the filters.
		createFilterArea();
		
		// Creates the actions available for this view
		createActions();

		// Create the toolbar
		makeToolBar();
		
		// Create the context menu
		makeContextMenu();
		
		// Hook double clicks
		hookDoubleClickAction();
		
		// Disable or enable the actions manager according to selection.
		enableActionsManager(viewer.getSelection());
		
		// Get the initial tab name.
		tabInitialName = getPartName();
		
		// Disable all elements until tab is refreshed and logged in.
		viewer.getTable().setEnabled(false);
		// Login state is unknown when the view is built, so everything starts disabled.
		// processPocEvent enables the controls when a LoggedIn response arrives; the expand bar
		// was already disabled in createFilterArea.
		for (int i = 0; i < buttonFilterTypes.length; i++)
		{
			buttonFilterTypes[i].setEnabled(false);
		}
		textBoxLabel.setEnabled(false);
		textFilter.setEnabled(false);
		textComments.setText(""); //$NON-NLS-1$
		textComments.setEnabled(false);
		buttonsCommentsSet.setEnabled(false);
	}

	/**
	 * Creates the table viewer holding the Pending Events.
	 */
	private void createTableViewer() 
	{
		// The pending events table composite.
		compositeTable = new Composite(compositeMain, SWT.NONE);
		
		// Used to set the layout.
		GridLayout glCompositeTable = new GridLayout(1, true);
		glCompositeTable.marginHeight = 0;
		glCompositeTable.marginWidth = 0;
		
		GridData gdCompositeTable = new GridData();
		gdCompositeTable.grabExcessHorizontalSpace = true;
		gdCompositeTable.grabExcessVerticalSpace = true;
		gdCompositeTable.horizontalAlignment = GridData.FILL;
		gdCompositeTable.verticalAlignment = GridData.FILL;
		
		compositeTable.setLayout (glCompositeTable);
		compositeTable.setLayoutData (gdCompositeTable);
		
		// Creates the table instance used to display the items.
		viewer = new TableViewer (compositeTable, SWT.MULTI 
								| SWT.H_SCROLL 
								| SWT.V_SCROLL 
								| SWT.FULL_SELECTION);
		
		// Used to set the layout.
		GridLayout glTable = new GridLayout (1, true);
		
		// Used to set the layout data.
		GridData gdTable = new GridData();
		gdTable.grabExcessHorizontalSpace = true;
		gdTable.grabExcessVerticalSpace = true;
		gdTable.verticalAlignment = GridData.FILL;
		gdTable.horizontalAlignment = GridData.FILL;
		
		// Set the layout for the table.
		viewer.getTable().setLayout (glTable);
		viewer.getTable().setLayoutData (gdTable);
		// Set the lines as visible to use a grid.
		viewer.getTable().setLinesVisible (true);
		// Set the header as visible.
		viewer.getTable().setHeaderVisible (true);
		
		// Create the first column for the direction.
		columnDirection = new TableViewerColumn (viewer, SWT.CENTER );
		// The direction column header has no text; only the icons identify it.
		columnDirection.getColumn().setText (""); //$NON-NLS-1$
		columnDirection.getColumn().setWidth (COLUMN_DIRECTION_WIDTH);
		columnDirection.getColumn().setAlignment (SWT.CENTER );
		// Adds the event handling on this column.
		columnDirection.getColumn().addSelectionListener (new SelectionAdapter() 
		{
			// Triggers a table resort on click.
			public void widgetSelected (SelectionEvent e) {
				// Column ids are not visual positions. Direction is created first but its id is 1,
				// and date, created second, has id 0.
				sortByColumn (COLUMN_ID_DIRECTION);
			}
		});
		
		// Displays the correct image in the cell.
		columnDirection.setLabelProvider (new CenterTableImageLabelProvider (viewer)
		{			
			/**
			 * Returns the image for the cell in the column.
			 * @param element The element for which to provide the image.
			 * @return The image for this element.
			 */
			protected Image getImage (Object element)
			{				
				// A direction id other than 0 or 1 shows no icon.
				PendingEvent pe = (PendingEvent) element;
				// Returns the image according to the direction (0: received, 1: sent).
				switch (pe.getDirection().getId())
				{
					case 0: 	return IMAGE_EVENT_INCOMING;
					case 1:		return IMAGE_EVENT_OUTGOING;
					default: return null;
				}
			}
		});
		
		// Create the second column for the date.
		columnDate = new TableViewerColumn (viewer, SWT.BEGINNING );
		columnDate.getColumn().setText (MessagesProvider.getString("PENDING_EVENTS_COLUMN_DATE")); //$NON-NLS-1$
		columnDate.getColumn().setWidth (COLUMN_DATE_WIDTH);
		columnDate.getColumn().setAlignment (SWT.BEGINNING );
		// Adds the event handling on this column.
		columnDate.getColumn().addSelectionListener (new SelectionAdapter() 
		{
			// Triggers a table resort on click.
			public void widgetSelected (SelectionEvent e) {
				sortByColumn (COLUMN_ID_DATE);
			}
		});
		
		// Displays the correct text in the cell.
		columnDate.setLabelProvider (new ColumnLabelProvider()
		{			
			/**
			 * Returns the font for the cell in the column.
			 * @param element The element for which to provide the font.
			 * @return The font for this element.
			 */
			public Font getFont (Object element)
			{		
				PendingEvent pe = (PendingEvent) element;
				return getRowFont(pe);
			}
			
			/**
			 * Returns the text for the cell in the column.
			 * @param element The element for which to provide the text.
			 * @return The text for this element.
			 */
			public String getText (Object element)
			{		
				PendingEvent pe = (PendingEvent) element;
				return getRowDate(pe);
			}
		});
		
		// Create the third column for the type.
		columnType = new TableViewerColumn (viewer, SWT.BEGINNING );
		columnType.getColumn().setText (MessagesProvider.getString("PENDING_EVENTS_COLUMN_TYPE")); //$NON-NLS-1$
		columnType.getColumn().setWidth (COLUMN_TYPE_WIDTH);
		// Adds the event handling on this column.
		columnType.getColumn().addSelectionListener (new SelectionAdapter() 
		{
			// Triggers a table resort on click.
			public void widgetSelected (SelectionEvent e) {
				sortByColumn (COLUMN_ID_TYPE);
			}
		});
		
		// Displays the correct text in the cell.
		columnType.setLabelProvider (new ColumnLabelProvider()
		{			
			/**
			 * Returns the font for the cell in the column.
			 * @param element The element for which to provide the font.
			 * @return The font for this element.
			 */
			public Font getFont (Object element)
			{		
				PendingEvent pe = (PendingEvent) element;
				return getRowFont(pe);
			}
			
			/**
			 * Returns the text for the cell in the column.
			 * @param element The element for which to provide the text.
			 * @return The text for this element.
			 */
			public String getText (Object element)
			{		
				PendingEvent pe = (PendingEvent) element;
				return getRowTypeText(pe);
			}
			
			/**
			 * Returns the image for the cell in the column.
			 * @param element The element for which to provide the image.
			 * @return The image for this element.
			 */
			public Image getImage (Object element)
			{				
				PendingEvent e = (PendingEvent) element;
				return PendingEventTypeUIManager.getInstance().getImageForTypeId(e.getType().getId());
			}
		});
		
		// Create the fourth column for the user name.
		columnUserName = new TableViewerColumn (viewer, SWT.BEGINNING );
		columnUserName.getColumn().setText (MessagesProvider.getString("PENDING_EVENTS_COLUMN_NAME")); //$NON-NLS-1$
		columnUserName.getColumn().setWidth (COLUMN_USERNAME_WIDTH );
		// Adds the event handling on this column.
		columnUserName.getColumn().addSelectionListener (new SelectionAdapter() 
		{
			// Triggers a table resort on click.
			public void widgetSelected (SelectionEvent e) {
				sortByColumn (COLUMN_ID_USERNAME);
			}
		});
		
		// Displays the correct text in the cell.
		columnUserName.setLabelProvider (new ColumnLabelProvider()
		{			
			/**
			 * Returns the font for the cell in the column.
			 * @param element The element for which to provide the font.
			 * @return The font for this element.
			 */
			public Font getFont (Object element)
			{		
				PendingEvent pe = (PendingEvent) element;
				return getRowFont(pe);
			}
			
			/**
			 * Returns the text for the cell in the column.
			 * @param element The element for which to provide the text.
			 * @return The text for this element.
			 */
			public String getText (Object element)
			{		
				PendingEvent pe = (PendingEvent) element;
				return getRowUserName(pe);
			}
		});
		
		// Create the fifth column for the comments.
		columnComments = new TableViewerColumn (viewer, SWT.BEGINNING );
		columnComments.getColumn().setText (MessagesProvider.getString("PENDING_EVENTS_COLUMN_COMMENTS")); //$NON-NLS-1$
		columnComments.getColumn().setWidth (COLUMN_COMMENTS_WIDTH);
		// Adds the event handling on this column.
		columnComments.getColumn().addSelectionListener (new SelectionAdapter() 
		{
			// Triggers a table resort on click.
			public void widgetSelected (SelectionEvent e) {
				sortByColumn (COLUMN_ID_COMMENTS);
			}
		});
		
		// Displays the correct text in the cell.
		columnComments.setLabelProvider (new ColumnLabelProvider()
		{			
			/**
			 * Returns the font for the cell in the column.
			 * @param element The element for which to provide the font.
			 * @return The font for this element.
			 */
			public Font getFont (Object element)
			{		
				PendingEvent pe = (PendingEvent) element;
				return getRowFont(pe);
			}
			
			/**
			 * Returns the text for the cell in the column.
			 * @param element The element for which to provide the text.
			 * @return The text for this element.
			 */
			public String getText (Object element)
			{		
				PendingEvent pe = (PendingEvent) element;
				return getRowComments(pe);
			}
		});
		
		// Create the sixth column for the status.
		columnStatus = new TableViewerColumn (viewer, SWT.CENTER);
		columnStatus.getColumn().setText (MessagesProvider.getString("PENDING_EVENTS_COLUMN_STATUS")); //$NON-NLS-1$
		columnStatus.getColumn().setWidth (COLUMN_STATUS_WIDTH );
		columnStatus.getColumn().setAlignment (SWT.CENTER );
		// Adds the event handling on this column.
		columnStatus.getColumn().addSelectionListener (new SelectionAdapter() 
		{
			// Triggers a table resort on click.
			public void widgetSelected (SelectionEvent e) {
				sortByColumn (COLUMN_ID_STATUS);
			}
		});
		
		// Displays the correct image in the cell.
		columnStatus.setLabelProvider (new CenterTableImageLabelProvider (viewer)
		{			
			/**
			 * Returns the image for the cell in the column.
			 * @param element The element for which to provide the image.
			 * @return The image for this element.
			 */
			protected Image getImage (Object element)
			{				
				PendingEvent pe = (PendingEvent) element;
				// Returns the image according to the status (1: attended, 2: unattended).
				switch (pe.getState())
				{
					case 1: return IMAGE_EVENT_ATTENDED;
					// An unattended row gets no icon; getRowFont shows it in bold instead.
					case 2: return null;
					default: return null;
				}
			}
		});
					
		// Sets the content provider.
		viewer.setUseHashlookup (true);
		// Hash lookup is enabled just above, before setInput, because JFace does not allow
		// enabling it once input is set. Elements are then looked up through their equals and
		// hashCode.
		viewer.setContentProvider (new PendingEventsContentProvider());
		
		// Specifies the contents of TableViewer.
		viewer.setInput (PendingEventsManager.getInstance().getPendingEventsList());
		
		// Add the sorter.
		sorter = new PendingEventsViewerSorter();
		viewer.setSorter (sorter);
		
		// Add the filter.
		filter = new PendingEventsViewerFilter();
		viewer.addFilter (filter);
		
		// Add listener to trigger actions and comments updates on selection.
		viewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged 	(SelectionChangedEvent event) 
			{					
				// Enables or disables the actions depending on the selection.
				enableActionsManager(event.getSelection());
				
				// Sets the comment message.
				setCommentMessage(event.getSelection());
			}
		});
		
		// Adds a key listener to trigger the removal of selected rows when pressing the DEL key.
		viewer.getTable().addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e) 
			{
				// DEL does nothing while logged out. deleteTasksAction is enabled only when some
				// rows are selected.
				if (PocClientApi.getInstance().isLoggedIn())
				{
					// Checks if the character of the key event is the DEL one.
					if (e.character == SWT.DEL)
					{		
						// Runs the delete action to delete the selected pending event lines.
						if (deleteTasksAction.isEnabled())
							deleteTasksAction.run();
					}
				}
			}
		});
		
		// Adds a mouse listener to unselect all items when clicking outside the items.
		viewer.getTable().addMouseListener(new MouseAdapter()
		{
			// A click below the last row clears the selection. This fires selectionChanged, which
			// disables the actions and the comments area.
			public void mouseDown(MouseEvent e)
			{				
				// Clears the selection on mouse click when no selection.
				if (viewer.getTable().getItem(new Point (e.x, e.y)) == null)
				{
					// Clears the selection.
					viewer.setSelection(new StructuredSelection());				
				}
			}
		});
			
		// Sorts by date.
		sortByColumn(COLUMN_ID_DATE);
	}

	/**
	 * Get the font for the row according to the state of the pending event.
	 * @param e The PendingEvent from which to get the state.
	 * @return The font.
	 */
	private Font getRowFont(PendingEvent e) 
	{
		// Gets the state of the event.
		switch (e.getState())
		{
			// Returns the correct font according to the state.
			case 1: 	return FONT_ATTENDED;	// The font of the row must be normal.
			// Any state other than 1 or 2 returns null, so the cell uses the table's default font.
			case 2: 	return FONT_UNATTENDED;	// The font of the row must be bold.
			default: return null;
		}
	}

	/**
	 * Get the date for the row.
	 * @param e The PendingEvent from which to get the date.
	 * @return The date String.
	 */
	private String getRowDate(PendingEvent e) 
	{
		return DateManager.getInstance().getDateValueForToday(e.getTimestamp());
	}

	/**
	 * Get the user name for the row.
	 * @param e The PendingEvent from which to get the user name.
	 * @return The user name.
	 */
	private String getRowUserName(PendingEvent e)
	{
		// Every branch assigns a string, so the result is never null. Unlisted types and
		// directions give an empty name.
		String name = null;
		
		// Get the display name of the originator for received events.
		switch (e.getDirection().getId())
		{
			case 0:
				// Contacts are looked up on every paint, so a later buddy list update changes the
				// shown name. A contact missing from the list falls back to the raw URI.
				IBuddy originator = PocClientApi.getInstance().getContactById(e.getOriginator().getUri());
				if (originator != null)						
					name = originator.getPreferredDisplayNameShort(); 
				else
					// The buddy might have been removed from the list.
					name = e.getOriginator().getUri();
				break;
				
			case 1:
			// Get the display names of the recipients.
			switch (e.getType().getId())
			{
				case 2:
				case 4:
				case 9:
					// Each name is followed by ", " and the last separator is cut after the loop.
					// For example, recipients A and B give "A, B, " and then "A, B". An empty
					// recipient list leaves an empty string.
					name = ""; //$NON-NLS-1$
					Enumeration<User> en = e.getRecipients().elements();
					while (en.hasMoreElements())
					{	
						User user = en.nextElement();						
						IBuddy buddy = PocClientApi.getInstance().getContactById(user.getUri());
						if (buddy != null)
						{
							name = name.concat(buddy.getPreferredDisplayNameShort());
							name = name.concat(", ");  //$NON-NLS-1$
						}
						else
						{
							// The buddy might have been removed from the list.
							name = name.concat(user.getUri());
							name = name.concat(", ");  //$NON-NLS-1$
						}
					}
					
					// Removes the trailing coma if it is the last character of the name string.
					if (name.lastIndexOf(',') != -1)
						name = name.substring(0, name.lastIndexOf(','));
					break;
					
				case 6:
				case 7:
				case 12:
					name = ""; //$NON-NLS-1$
					// The group is looked up as a contact by its URI, falling back to the URI
					// itself.
					IBuddy buddy = PocClientApi.getInstance().getContactById(e.getGroup().getUri());
					if (buddy != null)
					{
						name = name.concat(buddy.getPreferredDisplayNameShort());
					}
					else
					{
						// The group might have been removed from the list.
						name = name.concat(e.getGroup().getUri());
					}
					break;
				default: 
					name = ""; //$NON-NLS-1$
					break;
			}
			break;
			
			default:
				name = ""; //$NON-NLS-1$
				break;
		}

		return name;
	}

	/**
	 * Get the text for type ID.
	 * @param e The PendingEvent from which to get the type Id.
	 * @return The text sting.
	 */
	private String getRowTypeText(PendingEvent e)
	{
		String ret = PendingEventTypeUIManager.getInstance().getNameForTypeId(e.getType().getId());
		// A counter of 0 or 1 shows the name alone. A counter of 3 gives "Name (3)".
		if (e.getCounter() > 1)
		{
			// Concatenate the name of the type with the occurence counter to distinguish multiple events
			// that were grouped together.
			ret = ret.concat(" (" + e.getCounter() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return ret;
	}
	
	/**
	 * Get the comments for the row.
	 * @param e The PendingEvent from which to get the comments.
	 * @return The comment.
	 */
	private String getRowComments(PendingEvent e) 
	{
		// Returns the comments if they exist.
		if (e.getComments() != null && !e.getComments().isEmpty())
		{
			return e.getComments();
		}
		else
		{
			// Null or empty comments both show as an empty cell.
			return ""; //$NON-NLS-1$
		}
	}

	
	/**
	 * Get the current selected tasks.
	 * @return the table items array from the current selected tasks.
	 */
	public TableItem[] getSelectedItems() 
	{
		// These are SWT items. Each one's data holds the PendingEvent that JFace mapped to that
		// row.
		return viewer.getTable().getSelection(); 
	}

	/**
	 * Sort the list by the selected column ID.
	 * @param columnID The column ID.
	 */
	private void sortByColumn(final int columnID) 
	{
		// Runs synchronously because we need the runnable to execute immediately.
		PlatformUI.getWorkbench().getDisplay().syncExec(
			new Runnable() 
			{
				public void run() 
				{
					// Sets the column for sorting.
					sorter.setSortingField (columnID);
					// The direction is read after setSortingField, so the log shows the order now
					// in effect.
					logger.trace("Column: " + columnID + ", ascending: " + sorter.isAscending()); //$NON-NLS-1$ //$NON-NLS-2$

					// Removes the arrow in each column.
					columnDate.getColumn().setImage(null);
					columnDirection.getColumn().setImage(null);
					columnType.getColumn().setImage(null);
					columnUserName.getColumn().setImage(null);
					columnComments.getColumn().setImage(null);
					columnStatus.getColumn().setImage(null);			

					// Ascending order shows the down arrow and descending order shows the up
					// arrow.
					Image i = null;
					if (sorter.isAscending())
						i = imageArrowDown;
					else
						i = imageArrowUp;

					// Sets the up or down arrow, depending on the sort direction.
					switch (columnID)
					{
						// An id outside 0 to 5 matches no case. Every header then stays without an
						// arrow, but the viewer is still refreshed.
						case COLUMN_ID_DATE: 		columnDate.getColumn().setImage(i); break;
						case COLUMN_ID_DIRECTION: 	columnDirection.getColumn().setImage(i); break;
						case COLUMN_ID_TYPE: 		columnType.getColumn().setImage(i); break;
						case COLUMN_ID_USERNAME: 	columnUserName.getColumn().setImage(i); break;
						case COLUMN_ID_COMMENTS: 	columnComments.getColumn().setImage(i); break;
						case COLUMN_ID_STATUS:		columnStatus.getColumn().setImage(i); break;
					}

					// Update the list.
					viewer.refresh();
				}
			});
	}

	/**
	 * Creates the comments area.
	 */
	private void createCommentsArea() 
	{
		// The pending events comments area composite.
		compositeComments = new Composite(compositeMain, SWT.NONE);
		
		// Used to set the layout.
		GridLayout glCompositeComments = new GridLayout(1, true);
		
		GridData gdCompositeComments = new GridData();
		gdCompositeComments.grabExcessHorizontalSpace = true;
		// The comments area does not grab spare height, so extra space goes to the table.
		gdCompositeComments.grabExcessVerticalSpace = false;
		gdCompositeComments.horizontalAlignment = GridData.FILL;
		gdCompositeComments.verticalAlignment = GridData.FILL;
		
		compositeComments.setLayout (glCompositeComments);
		compositeComments.setLayoutData (gdCompositeComments);
		
		// The group containing the comments.
		groupComments = new Group(compositeComments, SWT.NONE);
		
		// Used to set the layout.
		GridLayout glGroupComments = new GridLayout(1, true);
		glGroupComments.marginHeight = 0;
		glGroupComments.marginWidth = 0;
		
		GridData gdGroupComments = new GridData();
		gdGroupComments.grabExcessHorizontalSpace = true;
		gdGroupComments.grabExcessVerticalSpace = false;
		gdGroupComments.horizontalAlignment = GridData.FILL;
		gdGroupComments.verticalAlignment = GridData.FILL;
		
		groupComments.setLayout (glGroupComments);
		groupComments.setLayoutData (gdGroupComments);
		groupComments.setText(MessagesProvider.getString("PENDING_EVENTS_COMMENTS_LABEL"));  //$NON-NLS-1$
		
		// The pending events comments composite for the text and button.
		compositeCommentsText = new Composite(groupComments, SWT.NONE);
		
		// Used to set the layout.
		GridLayout glCompositeCommentsText = new GridLayout(2, false);
		
		GridData gdCompositeCommentsText = new GridData();
		gdCompositeCommentsText.grabExcessHorizontalSpace = true;
		gdCompositeCommentsText.grabExcessVerticalSpace = false;
		gdCompositeCommentsText.horizontalAlignment = GridData.FILL;
		gdCompositeCommentsText.verticalAlignment = GridData.FILL;
		
		compositeCommentsText.setLayout (glCompositeCommentsText);
		compositeCommentsText.setLayoutData (gdCompositeCommentsText);
		
		// The text comment.
		textComments = new Text (compositeCommentsText, SWT.BORDER);
		textComments.setText(MessagesProvider.getString("PENDING_EVENTS_COMMENTS_TEXT")); //$NON-NLS-1$
		
		GridData gdTextComments = new GridData();
		gdTextComments.grabExcessHorizontalSpace = true;
		gdTextComments.horizontalAlignment = GridData.FILL;
		textComments.setLayoutData (gdTextComments);
		
		// Adds a mouse listener to remove the default text in the comments text when clicked for the first time.
		textComments.addMouseListener(new MouseAdapter()
		{			
			public void mouseDown(MouseEvent e)
			{
				cleanCommentsTextIfNeeded();
			}
		});
		
		// Adds a traverse listener to restore comments when traversing back out of the comments text.
		textComments.addTraverseListener(new TraverseListener() 
		{
			public void keyTraversed(TraverseEvent e) 
			{
				// Shift+Tab back out of the text drops any unsaved typing and reloads the event's
				// comments.
				if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS)
				{
					restoreCommentsForPendingEvent();
				}
			}
		});
		
		// Adds a traverse listener to clean the comments when the Tab key is pressed.
		viewer.getTable().addTraverseListener(new TraverseListener() 
		{
			public void keyTraversed(TraverseEvent e) 
			{
				// Tabbing from the table into the comments text clears the placeholder, just as a
				// mouse click does.
				if (e.detail == SWT.TRAVERSE_TAB_NEXT)
				{
					cleanCommentsTextIfNeeded();
				}
			}
		});
		
		// Adds a modify listener to modify the comments enabling the "modify comments" button.
		textComments.addModifyListener(new ModifyListener()
		{
			// This listener also fires on programmatic setText calls. Any non-empty text enables
			// the button, including the placeholder and comments just loaded from an event.
			// Because empty text always disables the button, and ENTER saves only through the
			// button's enabled state, a comment can never be saved as an empty string from this
			// area.
			public void modifyText(ModifyEvent e)
			{
				// Enable or disable the buttonsCommentsSet accordingly.
				if (textComments.getText().isEmpty())
				{
					buttonsCommentsSet.setEnabled(false);
					refreshCommentsArea();
				}
				else
				{
					buttonsCommentsSet.setEnabled(true);
					refreshCommentsArea();
				}				
			}
		});
		
		// Adds a key listener to handle ENTER key event and ESC key event.
		textComments.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e) 
			{
				// Checks if the character of the key event is the ENTER key.
				if (e.character == SWT.CR)
				{					
					// Check if we can set comments.
					if (buttonsCommentsSet.isEnabled())
					{
						// Set the comments to the current selected pending event.
						setCommentsToPendingEvent();
					}
					return;
				}
				
				// Checks if the character of the key event is the ESC key.
				if (e.character == SWT.ESC)
				{
					restoreCommentsForPendingEvent();
					return;
				}
			}
		});
		
		// The button to modify the comments.
		buttonsCommentsSet = new Button(compositeCommentsText, SWT.PUSH);
		buttonsCommentsSet.setText(""); //$NON-NLS-1$
		buttonsCommentsSet.setImage(imageModifyComments);
		buttonsCommentsSet.setToolTipText(MessagesProvider.getString("PENDING_EVENTS_COMMENTS_MODIFY_BUTTON_TOOLTIP")); //$NON-NLS-1$
	
		// The button is sized to its image plus 4 pixels each way. For example, a 16x16 icon gives
		// a 20x20 button.
		GridData gdButtonsCommentsSet = new GridData();
		gdButtonsCommentsSet.horizontalAlignment = GridData.END;
		gdButtonsCommentsSet.grabExcessHorizontalSpace = false;
		// Changes the button height and width to fit the image.
		gdButtonsCommentsSet.heightHint = imageModifyComments.getBounds().height+4;
		gdButtonsCommentsSet.widthHint = imageModifyComments.getBounds().width+4;
		buttonsCommentsSet.setLayoutData (gdButtonsCommentsSet);
		
		buttonsCommentsSet.addSelectionListener (new SelectionAdapter() 
		{
			public void widgetSelected (SelectionEvent e) 
			{
				// Set the comments to the current selected pending event.
				setCommentsToPendingEvent();
			}
		});
		
		// Disables the comments area until an event is selected.
		disableCommentsArea();
	}

	/**
	 * Changes the default text of the comments area to an empty String if it is the default text.
	 */
	private void cleanCommentsTextIfNeeded() 
	{
		// Only the exact placeholder text is cleared. A comment that happens to equal the
		// placeholder is treated as untouched and cleared too.
		if (textComments.getText().equals(MessagesProvider.getString("PENDING_EVENTS_COMMENTS_TEXT"))) //$NON-NLS-1$
		{
			textComments.setText(""); //$NON-NLS-1$
		}
	}

	/**
	 * Disables the comments area and clears its text.
	 */
	private void disableCommentsArea() 
	{
		// Clears the comments text and refreshes
		textComments.setText(""); //$NON-NLS-1$
		// setText above already disabled the button through the modify listener; it is disabled
		// again here directly.
		textComments.setEnabled(false);
		buttonsCommentsSet.setEnabled(false);
		refreshCommentsArea();
	}
	
	/**
	 * Enables the comments area for one pending event.
	 * @param pe The selected PendingEvent.
	 */
	private void enableCommentsAreaForPE(PendingEvent pe) 
	{
		textComments.setEnabled(true);

		if (pe.getComments() != null && !pe.getComments().isEmpty())
			textComments.setText(pe.getComments());
		else
			textComments.setText(MessagesProvider.getString("PENDING_EVENTS_COMMENTS_TEXT")); //$NON-NLS-1$

		// This must come after setText above. The modify listener has just enabled the button for
		// the non-empty loaded text, and this call turns it off again so an unchanged comment
		// cannot be saved.
		buttonsCommentsSet.setEnabled(false);
		
		// Refresh the comments area.
		refreshCommentsArea();
	}

	/**
	 * Sets the comments to pending event.
	 */
	private void setCommentsToPendingEvent() 
	{
		// Get the selected PendingEvent.
		TableItem[] ti = getSelectedItems();
		
		// Return if the TableItem array size is different from one.
		if (ti.length != 1) return;

		// Get the row data for this TableItem.
		PendingEvent pe = (PendingEvent)ti[0].getData();

		// Get the comments text.
		pe.setComments(textComments.getText());

		// The event already holds the new text when save runs. Exceptions are only printed, and
		// the focus, refresh and button steps below still run.
		try 
		{
			// Save the Pending Event with its comments.
			PendingEventsManager.getInstance().save(pe);
		}
		catch (PersistenceException e) 
		{
			e.printStackTrace();
		}
		catch (PendingEventsException e) 
		{
			e.printStackTrace();
		}

		// Focus on the Table Viewer.
		viewer.getTable().setFocus();
		
		// Refresh the list.
		refreshViewer();

		// After a save the button stays off until the text is edited again. The refresh reapplies
		// the sorter, so the row may move when the table is sorted by comments.
		buttonsCommentsSet.setEnabled(false);

		// Refresh the comments area.
		refreshCommentsArea();			
	}

	/**
	 * Restores the persisted comments for the pending event in the comments area.
	 */
	private void restoreCommentsForPendingEvent() 
	{
		// Get the TableItems selected.
		TableItem[] ti = getSelectedItems();
		
		// Return if the TableItem array size is different from one.
		if (ti.length != 1) 
			return;
		
		// Get the row data for this TableItem.
		PendingEvent pe = (PendingEvent)ti[0].getData();
		// This reloads the event's comments and drops unsaved typing. The button ends disabled
		// because enableCommentsAreaForPE turns it off after setting the text.
		enableCommentsAreaForPE(pe);	
		
		// Focus on the Table Viewer.
		viewer.getTable().setFocus();
	}

	/**
	 * Refreshes the comments area.
	 */
	private void refreshCommentsArea() 
	{
		// Runs synchronously because we need the runnable to execute immediately.
		PlatformUI.getWorkbench().getDisplay().syncExec(
			new Runnable() 
			{
				public void run() 
				{
					compositeComments.redraw();
				}
			});
	}
	
	/**
	 * Sets the comments message in the comments area according to the selection.
	 * @param selection The selection.
	 */
	private void setCommentMessage(ISelection selection) 
	{
		// A logged-out state or an empty selection clears and disables the comments area.
		if (!PocClientApi.getInstance().isLoggedIn() || selection.isEmpty())
		{
			disableCommentsArea();
		}
		
		// Check if the selection is not empty.
		if (!selection.isEmpty() && selection instanceof IStructuredSelection) 
		{
			IStructuredSelection iss = (IStructuredSelection) selection;
			
			List<?> list = iss.toList();
			// One selected row loads its comments, and several rows disable the area.
			if (list.size() == 1)
			{
				// Each selected element is a PendingEvent supplied by the content provider.
				PendingEvent ev = (PendingEvent)list.get(0);
				// Enables the comments area with the comments of the PendingEvent.
				enableCommentsAreaForPE(ev);
			}
			else
			{
				// Disables the comments area for multiple items selection.
				disableCommentsArea();
			}		
		}
	}
	
	/**
	 * Creates the filter area.
	 */
	private void createFilterArea() 
	{
		// The main expand bar for filters.
		expandbarFilter = new ExpandBar (compositeMain, SWT.NONE);
				
		GridData gdFilterExpandBar = new GridData();
		gdFilterExpandBar.horizontalAlignment = GridData.FILL;
		gdFilterExpandBar.grabExcessHorizontalSpace = true;
		// The filter bar stays disabled until enableElements runs after login.
		expandbarFilter.setEnabled(false);
		expandbarFilter.setLayoutData (gdFilterExpandBar);
		
		// Set the background color to be the same as the one of the parent.
		expandbarFilter.setBackground(expandbarFilter.getParent().getBackground());
		
		// Add an expand listener to refresh the view for the expandbarFilter
		expandbarFilter.addExpandListener(new ExpandListener()
		{
			public void itemCollapsed(ExpandEvent e) 
			{
				// The layout is deferred until after event handling finishes. The parent then lays
				// out with the item's new expanded state, giving the table back any height the
				// filter no longer uses.
				expandbarFilter.getDisplay().asyncExec(new Runnable() 
				{
					public void run() 
					{
						expandbarFilter.getParent().layout();
					}
				});
			}
			
			public void itemExpanded(ExpandEvent e) 
			{
				expandbarFilter.getDisplay().asyncExec(new Runnable() 
				{
					public void run() 
					{
						expandbarFilter.getParent().layout();
					}
				});				
			}
		});
		
		// The composite containing the filter expand item and its buttons.
		Composite compositeFilter = new Composite(expandbarFilter, SWT.NONE);
		
		// The grid layout for the composite.
		GridLayout glCompositeFilter = new GridLayout();
		glCompositeFilter.numColumns = 1;
		compositeFilter.setLayout(glCompositeFilter);
		
		// Set the background color to be the same as the one of the parent.
		compositeFilter.setBackground(compositeFilter.getParent().getBackground());
		
		// The composite containing the text.
		Composite compositeTextBox = new Composite(compositeFilter, SWT.NONE);
		
		// Sets the layout data.
		GridLayout glCompositeTextBox = new GridLayout(2, false);
		glCompositeTextBox.marginLeft = 5;
		glCompositeTextBox.numColumns = 2;
		compositeTextBox.setLayout (glCompositeTextBox);
		
		GridData gdCompositeTextBox = new GridData();
		gdCompositeTextBox.horizontalAlignment = GridData.FILL;
		gdCompositeTextBox.grabExcessHorizontalSpace = true;
		gdCompositeTextBox.grabExcessVerticalSpace = true;
		gdCompositeTextBox.verticalAlignment = GridData.FILL;
		compositeTextBox.setLayoutData (gdCompositeTextBox);
		
		// The text box label.
		textBoxLabel = new Label(compositeTextBox, SWT.NONE);
		textBoxLabel.setText(MessagesProvider.getString("PENDING_EVENTS_FILTER_TEXTBOX_LABEL")); //$NON-NLS-1$
		
		// The layout data to set the text box alignment.
		GridData gdTextBoxLabel = new GridData();
		textBoxLabel.setLayoutData (gdTextBoxLabel);
		
		// The text filter.
		textFilter = new Text (compositeTextBox, SWT.BORDER);
		// The placeholder is set before the modify listener is added, so it never reaches the
		// filter when the area is created.
		textFilter.setText(MessagesProvider.getString("PENDING_EVENTS_FILTER_TEXT")); //$NON-NLS-1$
		GridData gdTextFilter = new GridData();
		gdTextFilter.horizontalAlignment = GridData.FILL;
		gdTextFilter.grabExcessHorizontalSpace = true;
		gdTextFilter.grabExcessVerticalSpace = true;
		gdTextFilter.verticalAlignment = GridData.FILL;
		textFilter.setLayoutData (gdTextFilter);
		
		// Adds a modify listener.
		textFilter.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent event) 
			{
				// Changes the string in the filter.
				filter.setStringFilter(textFilter.getText());
				// Refreshes the table.
				viewer.refresh();
			}
		});
		
		// Adds a mouse listener to remove the default text in the filter when clicked for the first time.
		textFilter.addMouseListener(new MouseAdapter()
		{			
			public void mouseDown(MouseEvent e)
			{
				// Once cleared, the placeholder is never put back, so it shows only until the
				// first click or focus.
				if(textFilter.getText().equals(MessagesProvider.getString("PENDING_EVENTS_FILTER_TEXT"))) //$NON-NLS-1$
							textFilter.setText(""); //$NON-NLS-1$
			}
		});

		// Adds a focus listener for getting the same behavior as on mouse click.
		textFilter.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e) 
			{
				if(textFilter.getText().equals(MessagesProvider.getString("PENDING_EVENTS_FILTER_TEXT"))) //$NON-NLS-1$
							textFilter.setText(""); //$NON-NLS-1$
			}
		});
		
		// Enables the filter text.
		textBoxLabel.setEnabled(true);
		// createPartControl disables these again until login.
		textFilter.setEnabled(true);

		// The composite containing the filter buttons in a grid.
		compositeFilterButtons = new Composite(compositeFilter, SWT.NONE);
		
		// The layout for the composite filter.
		GridLayout glCompositeFilterButtons = new GridLayout(3, true );
		// Three equal-width columns mean buttons wrap across rows. For example, 7 types give rows
		// of 3, 3 and 1.
		glCompositeFilterButtons.marginLeft = 5;
		glCompositeFilterButtons.marginRight = 5;
		
		GridData gdCompositeFilterButtons = new GridData();
		gdCompositeFilterButtons.horizontalAlignment = GridData.FILL;
		gdCompositeFilterButtons.verticalAlignment = GridData.FILL;
		
		compositeFilterButtons.setLayout(glCompositeFilterButtons);
		compositeFilterButtons.setLayoutData(gdCompositeFilterButtons);
		
		// Retrieves all the types to build the filter.
		Vector<PendingEventType> types = PendingEventTypeUIManager.getInstance().getAllAvailableTypes();
		
		// One button is created per available type, not only per registered type. Unregistered
		// types still get a button, which enableFilterButtonsForRegisteredTypes then disables.
		buttonFilterTypes = new Button[types.size()];
		
		int compt = 0;
		Enumeration<PendingEventType> en = types.elements();
		
		// Dynamically builds the filter according to the number of available pending events types.
		while(en.hasMoreElements())
		{	
			// Sets the name and the description of each button according to its type.
			PendingEventType type = en.nextElement();
			
			buttonFilterTypes[compt] = new Button (compositeFilterButtons, SWT.CHECK);
			buttonFilterTypes[compt].setText(PendingEventTypeUIManager.getInstance().getNameForTypeId(type.getId()));
			buttonFilterTypes[compt].setToolTipText(type.getDescription());
			buttonFilterTypes[compt].setVisible(true);
			buttonFilterTypes[compt].setSelection(true);
			
			// Stores the type in the data for this button to identify its ID.
			buttonFilterTypes[compt].setData(type);
			
			// Add a selection listener.
			buttonFilterTypes[compt].addSelectionListener (new SelectionAdapter() 
			{
				public void widgetSelected (SelectionEvent e) {
					// Toggles the filter to exclude or include the deselected or selected type.
					filter.toggleFilterForType(((PendingEventType)e.widget.getData()).getId());
					viewer.refresh();
				}
			});
						
			// Configure the layout data.
			GridData gdFilterButton = new GridData();
			gdFilterButton.grabExcessHorizontalSpace = true;
			gdFilterButton.grabExcessVerticalSpace = true;
			gdFilterButton.horizontalAlignment = GridData.BEGINNING;
			gdFilterButton.verticalAlignment = SWT.CENTER;
			buttonFilterTypes[compt].setLayoutData (gdFilterButton);
			compt++;
		}	
		
		// Enables the filter buttons for the registered events types.
		enableFilterButtonsForRegisteredTypes();
		
		// The item height is taken once from the composite's preferred size, computed after every
		// filter button exists. Later changes in button size do not resize it.
		expanditemFilter = new ExpandItem (expandbarFilter, SWT.NONE, 0);
		expanditemFilter.setText(MessagesProvider.getString("PENDING_EVENTS_FILTER_LABEL")); //$NON-NLS-1$
		// Computes the height for the composite.
		expanditemFilter.setHeight (compositeFilter.computeSize (SWT.DEFAULT, SWT.DEFAULT).y);
		expanditemFilter.setControl (compositeFilter);
	}
	
	/**
	 * Enables filter buttons for registered pending events types.
	 */
	private void enableFilterButtonsForRegisteredTypes() 
	{	
		// Disables not registered types.
		for (int compt = 0; compt < buttonFilterTypes.length; compt++)
		{
			// A button is enabled only if its type id is among the registered ids, but every box
			// is reset to checked.
			PendingEventType type = (PendingEventType) buttonFilterTypes[compt].getData();
			boolean enable = isTypeIdRegistered(type.getId());
								
			// Enables the button only if its type is registered.
			buttonFilterTypes[compt].setEnabled(enable);
			// Makes the button checked by default.
			buttonFilterTypes[compt].setSelection(true);
		}	
		// The filter is reloaded after every box has been forced back to checked. This keeps the
		// filter's included types matching what the checkboxes show.
		filter.loadFilteredTypes();
		refreshFiltersArea();
	}

	/**
	 * Refreshes the filters area.
	 */
	private void refreshFiltersArea() 
	{
		// Runs synchronously because we need the runnable to execute immediately.
		PlatformUI.getWorkbench().getDisplay().syncExec(
			new Runnable() 
			{
				public void run() 
				{
					compositeFilterButtons.redraw();
				}
			});
	}

	/**
	 * Returns if the type is registered for this id.
	 * @param id The type ID.
	 * @return Whether the type is registered or not.
	 */
	private boolean isTypeIdRegistered(int id) 
	{
		// The registered ids are fetched again for each call, once per filter button.
		int[] enabledTypes = PendingEventTypeUIManager.getInstance().getRegisteredTypesIDs();
		for(int i = 0; i < enabledTypes.length; i++)
			if (enabledTypes[i] == id)
				return true;
		
		return false;
	}

	/**
	 *  Handle the context menu.
	 */
	private void makeContextMenu() 
	{
		// Create context menu on the table
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// With removeAllWhenShown, the menu is rebuilt from the current selection each time it
		// opens.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu (manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getTable());
		viewer.getTable().setMenu(menu);
	}
	
	/**
	 * Handle the double click action.
	 */
	private void hookDoubleClickAction() 
	{
		viewer.getTable().addMouseListener(new MouseAdapter()
		{
			public void mouseDoubleClick(MouseEvent e) 
			{
				// The call box action is enabled only while logged in with one row selected whose
				// type allows a call.
				if (openCallBoxAction.isEnabled())
					openCallBoxAction.run();
			}
		});
	}
	
	/**
	 * Display the relevant options in the context menu.
	 * @param manager The menu manager.
	 */
	private void fillContextMenu (IMenuManager manager)
	{
		// Clear the menu.
		manager.removeAll();
						
		// If the table hasn't been yet created or disposed, do not continue.
		if (viewer == null || viewer.getTable().isDisposed())
			return;
		
		// Get the current selection.
		ISelection selection = viewer.getSelection();

		// While logged out, the menu stays empty, but the action states are still refreshed below.
		if (PocClientApi.getInstance().isLoggedIn())
		{			
			if (selection.isEmpty())
			{
				// An empty selection returns before enableActionsManager and updateActionBars,
				// leaving the menu empty.
				return;
			}
			// Check if the selection is not empty.
			if (selection instanceof IStructuredSelection) 
			{
				IStructuredSelection iss = (IStructuredSelection) selection;

				List<?> list = iss.toList();

				if (list.size() == 1)
				{
					PendingEvent ev = (PendingEvent)list.get(0);
					// addMenuActionsForOnePendingEvent disables every action before adding it.
					// enableActionsManager at the end of this method then sets the real enabled
					// states, so it must stay after the add calls.
					addMenuActionsForOnePendingEvent(ev, manager);
				}
				else 
				{
					addMenuActionsForMultiplePendingEvents(manager);
				}
			}

			// Delete attended.
			if (getPendingEventsWithStatus(1) > 0)
				deleteAllAttendedTasksAction.setEnabled(true);
			else
				deleteAllAttendedTasksAction.setEnabled(false);
		}

		enableActionsManager(selection);
		
		getViewSite().getActionBars().updateActionBars();
	}
	
	/**
	 * Adds menu actions for one PendingEvent.
	 * @param pe The PendingEvent.
	 * @param manager The manager to which add the menu.
	 */
	private void addMenuActionsForOnePendingEvent(PendingEvent pe, IMenuManager manager) 
	{
		// Disable all the actions in case they were disabled while loading the contact list.
		disableAllActions();
		
		// Adds the actions for call.
		switch (pe.getType().getId())
		{
			// Type ids not listed here, including 12, get no call or contact entry, only the state
			// and delete entries. The contact list entries are added only when the XDMS is
			// mutable.
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 10:
				manager.add(openCallBoxAction);
				break;
				
			case 8:
				manager.add(openCallBoxAction);
				if (ProductConfiguration.isXDMSMutable())
				{
					manager.add(addUserToContactListAction);
				}
				break;
				
			case 11:
				if (ProductConfiguration.isXDMSMutable())
				{
					manager.add(addGroupToContactListAction);
				}
				break;
		}
				
		manager.add(new Separator());

		// Adds the actions for mark as with if/else conditions (1: attended, 2: unattended).
		if (pe.getState() == 1)
		{
			// State 1 offers only "mark as unattended" and state 2 only "mark as attended". Any
			// other state adds neither.
			manager.add(markTasksAsUnattendedAction);
		}
		else if (pe.getState() == 2)
		{
			manager.add(markTasksAsAttendedAction);
		}
		
		manager.add(new Separator());
		
		// Adds the action for delete.
		manager.add(deleteTasksAction);
		
		// Add the custom pending events menu addition actions.
		Enumeration<IPendingEventsMenuAddition> en = contextMenuAdditions.elements();
		// Extension additions are appended only for a single selection, after delete. A multiple
		// selection gets only the built-in entries.
		while(en.hasMoreElements())
		{
			IPendingEventsMenuAddition menuManager = en.nextElement();
			menuManager.fillContextMenu(manager);
		}
	}

	/** The context menu additions contributed through the extension point. */
	public Vector<IPendingEventsMenuAddition> contextMenuAdditions = new Vector<IPendingEventsMenuAddition>(); 
	
	/**
	 * Initializes the PendingEventsMenuAddition class extensions.
	 */
	public void initializeContextMenuAdditions()
    {
		// The extension point ID.
		String point = "net.ralmevan.juliet.ui.pendingEvents.PendingEventsMenuAddition"; //$NON-NLS-1$

		// The extension registry.
		IExtensionRegistry registry = Platform.getExtensionRegistry();

		// Get the extensions.
		IConfigurationElement[] decls = registry.getConfigurationElementsFor (point);
		
		// This is called from the constructor. contextMenuAdditions is already an empty Vector
		// here because field initializers run before the constructor body. A contribution whose
		// class cannot be created is skipped without a message, and the remaining ones are still
		// loaded.
		for (int i = 0; i < decls.length; i++) 
		{
			IConfigurationElement element = decls[i];
			try 
			{				
				IPendingEventsMenuAddition menuManager = 
					(IPendingEventsMenuAddition) element.createExecutableExtension ("class");   //$NON-NLS-1$
				
				// Adds the menu addition to the collection.
				if (menuManager != null)
					contextMenuAdditions.add(menuManager);
			} 
			catch (Exception e) 
			{
			
			}
		} 
	}
	
	/**
	 * Adds menu actions for multiple PendingEvents.
	 * @param manager The manager to which add the menu.
	 */
	private void addMenuActionsForMultiplePendingEvents(IMenuManager manager) 
	{
		// Adds the actions for mark as.
		IMenuManager menuMarkAs = new MenuManager (MessagesProvider.getString("PENDING_EVENTS_ACTION_SUBGROUP_MARK_AS"), 
				"mark_as_subgroup");  //$NON-NLS-1$//$NON-NLS-2$
		// appendToGroup needs this marker to exist. JFace rejects appending to a group id that is
		// not in the manager.
		menuMarkAs.add (new GroupMarker ("mark_as_subgroup")); //$NON-NLS-1$
		menuMarkAs.appendToGroup ("mark_as_subgroup", markTasksAsAttendedAction); //$NON-NLS-1$
		menuMarkAs.appendToGroup ("mark_as_subgroup", markTasksAsUnattendedAction);  //$NON-NLS-1$
		// Add the menu to the main context menu.
		manager.add (menuMarkAs);
			
		manager.add(new Separator());

		// Adds the actions for delete.
		manager.add(deleteTasksAction);
	}
	
	/**
	 * Disables all context menu's actions.
	 */
	private void disableAllActions() 
	{
		markTasksAsAttendedAction.setEnabled(false);
		markTasksAsUnattendedAction.setEnabled(false);
		openCallBoxAction.setEnabled(false);
		addGroupToContactListAction.setEnabled(false);
		addUserToContactListAction.setEnabled(false);
		deleteAllAttendedTasksAction.setEnabled(false);
		deleteTasksAction.setEnabled(false);
	}

	/**
	 * Initializes the toolbar.
	 */
	private void makeToolBar() {
		// The content of the toolbar with the selectable buttons.
		IActionBars bars = getViewSite().getActionBars();
		// The toolbar and the context menu share the same action instances, so enabling one
		// enables the other.
		bars.getToolBarManager().add (openCallBoxAction);
		if (ProductConfiguration.isXDMSMutable())
		{
			bars.getToolBarManager().add (addUserToContactListAction);
			bars.getToolBarManager().add (addGroupToContactListAction);
		}
		bars.getToolBarManager().add (markTasksAsAttendedAction);
		bars.getToolBarManager().add (markTasksAsUnattendedAction);
		bars.getToolBarManager().add (deleteTasksAction);
		bars.getToolBarManager().add (deleteAllAttendedTasksAction);
	}
	
	/**
	 * Creates the actions.
	 */
	private void createActions() 
	{
		// The actions must exist before makeToolBar, makeContextMenu and enableActionsManager run.
		// The DEL and double-click listeners also use them, but they only fire after
		// createPartControl has finished.
		markTasksAsAttendedAction = new MarkTasksAsAttendedAction();
		markTasksAsUnattendedAction = new MarkTasksAsUnattendedAction();
		deleteAllAttendedTasksAction = new DeleteAllAttendedTasksAction();
		deleteTasksAction = new DeleteTasksAction();
		addGroupToContactListAction = new AddGroupToContactListAction();
		addUserToContactListAction = new AddUserToContactListAction();
		openCallBoxAction = new OpenCallBoxAction();
	}
	
	/**
	 *  Enables/disables the actions corresponding to the items selected in the view.
	 *  @param selection The selection.
	 */
	private void enableActionsManager(ISelection selection ) 
	{	
		// Disable all the actions in case they were disabled while loading the contact list.
		disableAllActions();

		Enumeration<IPendingEventsMenuAddition> en = contextMenuAdditions.elements();
		while(en.hasMoreElements())
		{
			IPendingEventsMenuAddition menuManager = en.nextElement();
			menuManager.enableActionsManager(selection);
		}
		
		// When logged out, every built-in action stays disabled and updateActionBars is skipped.
		// Contributions above still receive the selection, which may be null.
		if (!PocClientApi.getInstance().isLoggedIn()) 
			return;
		
		// Check if the selection is not empty.
		if (selection != null && !selection.isEmpty() && selection instanceof IStructuredSelection) 
		{
			IStructuredSelection iss = (IStructuredSelection) selection;

			List<?> list = iss.toList();

			if (list.size() == 1)
			{
				PendingEvent ev = (PendingEvent)list.get(0);
				setActionsForOnePendingEvent(ev);
			}
			else 
			{
				setActionsForMultiplePendingEvents(iss);			
			}
		}

		// Sets the delete all attended pending events action.
		if (getPendingEventsWithStatus(1) > 0)
			deleteAllAttendedTasksAction.setEnabled(true);
		else
			deleteAllAttendedTasksAction.setEnabled(false);
		getViewSite().getActionBars().updateActionBars();
	}

	/**
	 * Sets actions for a single pending event.
	 * @param pe The selected PendingEvent.
	 */
	private void setActionsForOnePendingEvent(PendingEvent pe) 
	{
		// Sets the actions for call/chat.
		switch (pe.getType().getId())
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
				openCallBoxAction.setEnabled(true);
				addUserToContactListAction.setEnabled(false);
				addGroupToContactListAction.setEnabled(false);
				break;
				
			// Type 10 leaves add-user and add-group disabled, as set by disableAllActions at the
			// start of enableActionsManager.
			case 10:
				openCallBoxAction.setEnabled(true);
				break;

			case 8:
				openCallBoxAction.setEnabled(true);
				addUserToContactListAction.setEnabled(true);
				addGroupToContactListAction.setEnabled(false);
				break;
				
			case 11:
			case 12:
				openCallBoxAction.setEnabled(false);
				addUserToContactListAction.setEnabled(false);
				addGroupToContactListAction.setEnabled(true);
				break;
				
			default:
				// Default case to disable the actions
				openCallBoxAction.setEnabled(false);
				addUserToContactListAction.setEnabled(false);
				addGroupToContactListAction.setEnabled(false);
		}		
		
		// The singular texts are restored because a previous multiple selection replaced them with
		// the plural ones.
		markTasksAsUnattendedAction.setText(MessagesProvider.getString("PENDING_EVENTS_ACTION_MARK_TASK_AS_UNATTENDED")); //$NON-NLS-1$
		markTasksAsAttendedAction.setText (MessagesProvider.getString("PENDING_EVENTS_ACTION_MARK_TASK_AS_ATTENDED")); //$NON-NLS-1$
		// Adds the actions for mark as with if/else conditions (1: attended, 2: unattended).
		if (pe.getState() == 1)
		{
			markTasksAsUnattendedAction.setEnabled(true);
			markTasksAsAttendedAction.setEnabled(false);
		}
		else if (pe.getState() == 2)
		{
			markTasksAsAttendedAction.setEnabled(true);
			markTasksAsUnattendedAction.setEnabled(false);
		}
		else
		{
			markTasksAsAttendedAction.setEnabled(false);
			markTasksAsUnattendedAction.setEnabled(false);
		}
		
		deleteTasksAction.setText(MessagesProvider.getString("PENDING_EVENTS_ACTION_DELETE_ONE_TASK")); //$NON-NLS-1$
		deleteTasksAction.setEnabled(true);	
	}
	
	/**
	 * Sets the actions for a multiple pending events selection.
	 * @param iss The IStructuredSelection.
	 */
	private void setActionsForMultiplePendingEvents(IStructuredSelection iss) 
	{
		// The flags are crossed on purpose. An attended event (state 1) is one that can be marked
		// unattended, and an unattended one (state 2) is one that can be marked attended. For
		// example, selecting one row of each state enables both actions, while selecting only
		// attended rows enables just "mark as unattended".
		boolean attendedBool = false;
		boolean unattendedBool = false;
		
		// Determines whether each action is enabled: attended events can be marked as unattended and vice versa.
		Iterator<PendingEvent> it = iss.iterator();
		while (it.hasNext())
		{
			PendingEvent pe = it.next();
			switch (pe.getState())
			{
				case 1: 	unattendedBool = true; break;
				case 2: 	attendedBool = true; break;
			}
		}

		markTasksAsAttendedAction.setEnabled(attendedBool);
		markTasksAsAttendedAction.setText (MessagesProvider.getString("PENDING_EVENTS_ACTION_MARK_MULTIPLE_TASKS_AS_ATTENDED")); //$NON-NLS-1$
		markTasksAsUnattendedAction.setEnabled(unattendedBool);
		markTasksAsUnattendedAction.setText(MessagesProvider.getString("PENDING_EVENTS_ACTION_MARK_MULTIPLE_TASKS_AS_UNATTENDED")); //$NON-NLS-1$
		deleteTasksAction.setEnabled(true);
		deleteTasksAction.setText(MessagesProvider.getString("PENDING_EVENTS_ACTION_DELETE_MULTIPLE_TASKS")); //$NON-NLS-1$
	}
	
	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() 
	{
		viewer.getTable().setFocus();
	}

	/**
	 * Update the pending events viewer after receiving a buddy list update.
	 * @param buddyList The buddy list.
	 */
	public void processBuddyList (BuddyList buddyList)
	{		
		// A buddy list change refreshes the rows so user and group names are looked up again.
		refreshViewer();
	}

	/**
	 * This is the PoC event processing function.
	 * @param event The PoC event to process.
	 */
	public void processPocEvent (PoCEvent event)
	{
		// Gets the response event.
		ResponseEvent respevent = event.getResponseEvent();
		
		if (respevent != null)
		{
			// If a response carries both LoggedIn and a log-off, LoggedIn wins.
			if ((respevent.getLoggedIn()) != null)
			{
				enableElements();
			}
			else if (respevent.getLoggedOff() != null || respevent.getForcedLoggedOff()!= null)
			{
				disableElements();
			}
		}
	}

	/**
	 * Enables the elements (filters, viewer, comments area)
	 */
	private void enableElements()
	{
		// Runs synchronously because we need the runnable to execute immediately.
		PlatformUI.getWorkbench().getDisplay().syncExec(
			new Runnable() 
			{
				public void run() 
				{
					// Enables the viewer.
					viewer.getTable().setEnabled(true);

					// Enables the filter buttons for registered types.
					enableFilterButtonsForRegisteredTypes();
					
					// Enables the text filter.
					textBoxLabel.setEnabled(true);
					textFilter.setEnabled(true);
					
					// Refreshes the comments area.
					refreshCommentsArea();
					
					// Updates the actions state.
					enableActionsManager(null);
					getViewSite().getActionBars().updateActionBars();
					
					// Refreshes the viewer.
					refreshViewer();
					
					// Enables the filter area.
					if (!expandbarFilter.isDisposed())
						expandbarFilter.setEnabled(true);
				}
			});
	}

	/**
	 * Disables the elements (filters, viewer, comments area)
	 */
	private void disableElements()
	{
		// Runs synchronously because we need the runnable to execute immediately.
		PlatformUI.getWorkbench().getDisplay().syncExec(
			new Runnable() 
			{
				public void run() 
				{
					// Disables the viewer.
					viewer.getTable().setEnabled(false);

					// Disables the filter buttons for registered types.
					for (int i = 0; i < buttonFilterTypes.length; i++)
					{
						buttonFilterTypes[i].setEnabled(false);
					}
					refreshFiltersArea();
					
					// Disables the text filter.
					textBoxLabel.setEnabled(false);
					textFilter.setEnabled(false);
					
					// Disables and refreshes the comments area.
					disableCommentsArea();
					refreshCommentsArea();
					
					// Disables all the actions.
					disableAllActions();
					getViewSite().getActionBars().updateActionBars();
					
					// Refreshes the viewer.
					refreshViewer();
					
					// Sets the empty tab title.
					setTabTitle(0);
					
					// Disables the filter area.
					if (!expandbarFilter.isDisposed()){
						expandbarFilter.setEnabled(false);
						expanditemFilter.setExpanded(false);
					}
				}
			});
	}

	/**
	 * This is the PoC History processing function.
	 * @param event The PoC History to process.
	 */
	public void processPocHistoryHistory (History event)
	{
		// No code needed here.
	}

	/**
	 * Dispose the images and fonts.
	 */
    @Override
	public void dispose ()
	{	
    	// Listeners are removed first so that no callback arrives while the widgets are being torn
    	// down.
    	PocClientApi.getInstance().removeListener(this);
    	PendingEventsManager.getInstance().removeListener(this);
    	    	
		imageArrowDown.dispose();
		imageArrowUp.dispose();
		imageModifyComments.dispose();
		IMAGE_EVENT_ATTENDED.dispose();
		IMAGE_EVENT_INCOMING.dispose();
		IMAGE_EVENT_OUTGOING.dispose();

		FONT_ATTENDED.dispose();
		FONT_UNATTENDED.dispose();
		
		// Closing the view while no exit is in progress shows an information dialog on the first
		// workbench window and then restarts the application.
		if (!ExitAction.isExitInitiated())
		{
			Display.getDefault().syncExec(new Runnable() {
	 		        public void run() 
	 		       {
	 		    	   Shell mShell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
	 		           mShell.setActive();
	 		           MessageDialog dialog =
	 		        		   new MessageDialog(mShell, 
	 		        				   MessagesProvider.getString("DISPOSED_WHEN_LOGGED_IN_TITLE"), null,  //$NON-NLS-1$
	 		        				   MessagesProvider.getString("DISPOSED_WHEN_LOGGED_IN_TEXT"), //$NON-NLS-1$
	 		        				   MessageDialog.INFORMATION, new String[] { "OK"}, 0); //$NON-NLS-1$
	 		           dialog.open();
	 		           logger.info("Pending events tab closed when logged in."); //$NON-NLS-1$
	 		           ExitAction.restartApplication();
	 		       }});
		}
		
		// The superclass dispose runs last, after the listeners and resources are handled.
		super.dispose();
	}
	
	/**
	 * Refreshes the viewer
	 */
	public void updatePendingEvents() 
	{	
		refreshViewer();
	}
	
	/**
	 * Refreshes the viewer.
	 */
	public void refreshViewer() 
	{		
		// If the table hasn't been yet created or disposed, do not continue.
		if (viewer == null || viewer.getTable().isDisposed())
			return;
		
		// Runs synchronously because we need the runnable to execute immediately.
		PlatformUI.getWorkbench().getDisplay().syncExec(
			new Runnable() 
			{
				public void run() 
				{
					// refresh reapplies the filter and sorter, and redraw repaints the
					// state-dependent fonts.
					viewer.refresh();
					viewer.getTable().redraw();
				}
			});
	}
	
	/**
	 * Enables or disables the actions manager.
	 */
	public void updateToolbarActions() 
	{
		enableActionsManager(viewer.getSelection());
	}
	
	/**
	 * Refreshes the lines selected after operation.
	 */
	public void refreshLinesSelected() 
	{
		// Runs synchronously because we need the runnable to execute immediately.
		PlatformUI.getWorkbench().getDisplay().syncExec(
			new Runnable() 
			{
				// unselectAllItems paints every row with the list colours, then the selected rows
				// are repainted with selection colours. Display.getCurrent is valid here because
				// syncExec runs on the UI thread.
				public void run() 
				{
					// In case the table is disposed.
					if (viewer.getTable() == null)
						return;
					
					// First unselects all items.
					unselectAllItems();
										
					// Retrieve the current table entries selected.
					TableItem[] selectedItems = viewer.getTable().getSelection();
					// Restores the background and foreground colours for each line selected.
					for (int i = 0; i < selectedItems.length; i++)
					{
						selectedItems[i].setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION));
						selectedItems[i].setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
					}
				}
			});		
	}
	
	/**
	 * Unselect all items at once.
	 */
	private void unselectAllItems() 
	{
		// In case the table is disposed.
		if (viewer.getTable() == null)
			return;
		
		// Restores the background and foreground colours for each line.
		TableItem[] ti = viewer.getTable().getItems();
		for (int i = 0; i < ti.length; i++)
		{
			ti[i].setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			ti[i].setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		}
	}
	
	/**
	 * Refreshes the viewer and the tab name.
	 */
	public void refreshViewerAndTabTitle() 
	{
		// Counts the unattended pending events.
		final int compt = getPendingEventsWithStatus(2);
		// The count is taken before syncExec and copied into a final local so the anonymous
		// Runnable can read it.
		final int res = compt;
		
		// If the table hasn't been yet created or disposed, do not continue.
		if (viewer == null || viewer.getTable().isDisposed())
			return;
		
		// Runs synchronously because we need the runnable to execute immediately.
		PlatformUI.getWorkbench().getDisplay().syncExec(
			new Runnable() 
			{
				public void run() 
				{
					viewer.refresh();
					viewer.getTable().redraw();
					
					// Refreshes the title of the tab.
					setTabTitle(res);
				}
			});
	}
	
	/**
	 * Returns the number of Pending Events with a certain status.
	 * @param id The status id.
	 * @return The number of Pending Events with the specified status.
	 */
	private int getPendingEventsWithStatus(int id) 
	{
		int compt = 0;
		// This counts the whole manager list, so events hidden by the filter still count toward
		// the tab title and delete-all.
		Enumeration<PendingEvent> en = PendingEventsManager.getInstance().getPendingEventsList().elements();		
		while (en.hasMoreElements())
		{
			PendingEvent pe = en.nextElement();
			if (pe.getState() == id)
				compt++;
		}
		
		return compt;
	}
	
	/**
	 * Sets the tab name.
	 * @param unattendedState The number of Pending Events with a certain status.
	 */
	private void setTabTitle(int unattendedState) 
	{				
		if (unattendedState > 0)
		{
			// For example, 3 unattended events give the initial name followed by " (3) ", with a
			// trailing space. tabInitialName is captured in createPartControl before any rename.
			setPartName(tabInitialName + " (" + unattendedState + ") "); //$NON-NLS-1$ //$NON-NLS-2$
			
			getSite().getAdapter
			(IWorkbenchSiteProgressService.class).warnOfContentChange();
		}
		else
		{
			// A count of 0 restores the plain name. disableElements uses this on log-off.
			setPartName(tabInitialName);
		}
	}

	/**
	 *  Fired when a pending event has been added to the list.
	 *  @param pendingEvent The pending event added to the list.
	 */
	public void pendingEventAdded(PendingEvent pendingEvent) 
	{
		// Every list callback refreshes the whole table and recounts unattended events, whichever
		// event changed.
		refreshViewerAndTabTitle();
	}

	/**
	 *  Fired when a pending event has been modified in the list.
	 *  @param pendingEvent The pending event modified from the list.
	 */
	public void pendingEventChanged(PendingEvent pendingEvent) 
	{
		refreshViewerAndTabTitle();
	}

	/**
	 * Fired when a pending event has been removed from the list.
	 * @param pendingEvent The pending event removed from the list.
	 */
	public void pendingEventRemoved(PendingEvent pendingEvent)
	{
		refreshViewerAndTabTitle();
	}

	/**
	 * Fired when the whole list changes.
	 * @param newPendingEventList The new pending events list.
	 */
	public void pendingEventsListChanged(Vector<PendingEvent> newPendingEventList) 
	{
		refreshViewerAndTabTitle();
	}
}
