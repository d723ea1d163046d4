/*
 * Shows an Eclipse view with a table of incoming callback requests, filled from the PoC client's
 * history and kept current from live client events. The constructor registers the view as a client
 * listener, and createPartControl then builds the table, its two sortable columns and the toolbar
 * and context-menu actions. Event handlers run their widget work on the display thread through
 * syncExec: a login reloads history, a logoff clears the table, and a callback-user event adds a
 * row. Every row keeps its CallbackItem as data. The comparators and sortByColumn share
 * isAscending, currentCol and currentComparator, and sortItems rebuilds the rows in that order.
 */
package net.ralmevan.juliet.ui.callbacks.internal.ui.views;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import net.ralmevan.juliet.ImagesResource;
import net.ralmevan.juliet.ProductConfiguration;
import net.ralmevan.juliet.tools.dates.DateManager;
import net.ralmevan.juliet.ui.callbacks.CallbacksProvider;
import net.ralmevan.juliet.ui.callbacks.MessagesProvider;
import net.ralmevan.juliet.ui.callbacks.internal.ui.actions.AddUserAction;
import net.ralmevan.juliet.ui.callbacks.internal.ui.actions.DeleteCallbackAction;
import net.ralmevan.juliet.ui.callbox.actions.OpenAction;
import net.ralmevan.pocclientoma.api.IPocClientListener;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.contacts.BuddyList;
import net.ralmevan.pocclientoma.persistence.CallbackUser;
import net.ralmevan.pocclientoma.persistence.History;
import net.ralmevan.pocclientoma.persistence.PoCEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;

public class CallbacksView extends ViewPart implements IPocClientListener {
	private static Logger logger = LogManager.getLogger(CallbacksView.class.getName());
	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID = "net.ralmevan.juliet.ui.callbacks.views.CallbacksView";
	/**
	 * Each row's data is a CallbackItem, and the comparators, double-click and delete handlers all
	 * cast to it.
	 */
	private Table tableCallbacks;
	private TableColumn columnTimestamp;
	private TableColumn columnContact;
	/**
	 * Gray marks rows the user has opened and black marks new ones; both colors are released in
	 * dispose.
	 */
	private Color colorGray;
	private Color colorBlack;
	private DeleteCallbackAction deleteAction;
	
	private AddUserAction addUserAction;
	private static final int COLUMN_TIMESTAMP_WIDTH=150;
	private static final int COLUMN_CONTACT_WIDTH=400;
	/**
	 * initialize adds at most this many callback events from the history.
	 */
	private static final int NUMNER_OF_ITEMS=30;
	
	/**
	 * The up arrow is shown while isAscending is false and the down arrow while it is true.
	 */
	private Image imageArrowUp=ImagesResource.getInstance().getImage("TABLE_COLUMN_IMAGE_ARROW_UP_ID");
	private Image imageArrowDown=ImagesResource.getInstance().getImage("TABLE_COLUMN_IMAGE_ARROW_DOWN_ID");
	public static final int COLUMN_ID_TIMESTAMP=0;
	public static final int COLUMN_ID_CONTACT=1;
	/**
	 * Sort state read by both comparators at compare time, so flipping it changes the order
	 * without replacing the comparator.
	 */
	private boolean isAscending=false;
	private int currentCol=0;
	
	/**
	 * Orders rows by the buddy's short display name; when isAscending is true the string order is
	 * reversed, so "Bob" sorts before "Ann".
	 */
	private Comparator<TableItem> strComparator =new Comparator<TableItem>() {

		@Override
		public int compare(TableItem t1, TableItem t2) {
			String v1=((CallbackItem)t1.getData()).getBuddy().getPreferredDisplayNameShort();
			String v2=((CallbackItem)t2.getData()).getBuddy().getPreferredDisplayNameShort();
			int srt=v1.compareTo(v2);
			if (isAscending) {
				return -srt;
			} else {
				return srt;
			}
		}
		
	};	

	private Comparator<TableItem> timestampComparator =new Comparator<TableItem>() {

		@Override
		public int compare(TableItem t1, TableItem t2) {
			long v1=((CallbackItem)t1.getData()).getTimestamp();
			long v2=((CallbackItem)t2.getData()).getTimestamp();
			// srt is 1 when t1 is older, so the raw result puts newer rows first. With isAscending
			// false the sign flips: for timestamps 100 and 200 it returns -1, so the older row
			// comes first.
			int srt=0;
					if (v1<v2) {
						srt=1;
					}
					if (v1>v2) {
						srt=-1;	
					}
			
			if (isAscending) {
				return srt;
			} else {
				return -srt;
			}
		}
		
	};		
	
	/**
	 * Set to timestampComparator in createPartControl, matching currentCol's initial value.
	 */
	private Comparator <TableItem> currentComparator;

	public CallbacksView() {
		colorGray=new Color(PlatformUI.getWorkbench().getDisplay(), 128, 128, 128);
		colorBlack=new Color(PlatformUI.getWorkbench().getDisplay(), 0, 0, 0);
		// The listener is registered before any widget exists, which is why addEvent and
		// processBuddyList check tableCallbacks for null.
		PocClientApi.getInstance().addListener(this);
	}

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		GridData gridData1 = new org.eclipse.swt.layout.GridData();
		
		gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		
		tableCallbacks= new org.eclipse.swt.widgets.Table(parent,  SWT.MULTI|
				  SWT.FULL_SELECTION);
		tableCallbacks.setHeaderVisible(true);
		tableCallbacks.setLayoutData(gridData1);
		tableCallbacks.setLinesVisible(true);
		
			tableCallbacks.addMouseListener(new MouseAdapter() {
				@Override
				public void  mouseDoubleClick(MouseEvent e) {
					 
					// A double-click on an empty area leaves no selection, so nothing is opened.
					if (tableCallbacks.getSelection().length==0) return;
					 TableItem item=tableCallbacks.getSelection()[0];
					 logger.trace("item selected:"+item.getData());
					 if (item.getData() instanceof CallbackItem) {
						CallbackItem ci=(CallbackItem)item.getData();
						// Flagging the callback as processed makes addEvent skip it if it is
						// offered again.
						ci.getCallback().setIsProcessed(true);
						OpenAction[] listeners=CallbacksProvider.getProvider();
						// Every OpenAction supplied by CallbacksProvider is asked to open the
						// contact, so more than one view may react.
						for (int i=0;i<listeners.length;i++) {
							listeners[i].openContact(ci.getBuddy().getId(),0);
						}
					 } 
					 item.setForeground(colorGray);
				}
		});			
		
			tableCallbacks.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (e.keyCode==SWT.DEL) {
						deleteCallback();
					}
				}
			});
			
			tableCallbacks.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					
				}

				@Override
				public void widgetSelected(SelectionEvent e) {
					// Delete and add-user need a target, so they are enabled only while at least
					// one row is selected.
					deleteAction.setEnabled(tableCallbacks.getSelectionCount()>0);
					addUserAction.setEnabled(tableCallbacks.getSelectionCount()>0);
				}
				
			});
			tableCallbacks.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseDown(MouseEvent e) {
					// getItem returns null when the click falls below the last row, and that click
					// clears the selection.
					if (tableCallbacks.getItem(new Point(e.x, e.y))==null) {
						deselectAllItems();
					}
				}
				
			});
			columnTimestamp= new org.eclipse.swt.widgets.TableColumn(tableCallbacks, SWT.LEFT);
			columnTimestamp.setMoveable(true);
		columnTimestamp.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					sortByColumn(COLUMN_ID_TIMESTAMP);
				}
				
			});		
		columnTimestamp.setText(MessagesProvider.getString("COLUMN_DATE"));
		columnTimestamp.setImage(imageArrowUp);
		currentCol=COLUMN_ID_TIMESTAMP;		
		currentComparator=timestampComparator;

		columnContact= new org.eclipse.swt.widgets.TableColumn(tableCallbacks, SWT.LEFT);
		columnContact.setMoveable(true);
		columnContact.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					sortByColumn(COLUMN_ID_CONTACT);
				}
				
			});		
		columnContact.setText(MessagesProvider.getString("COLUMN_CONTACT"));

		
		TableLayout layout=new TableLayout();
		// The two widths are weights rather than pixels, so the columns split the table width
		// 150:400, about 27% and 73%.
		layout.addColumnData(new ColumnWeightData(COLUMN_TIMESTAMP_WIDTH,true));
		layout.addColumnData(new ColumnWeightData(COLUMN_CONTACT_WIDTH,true));
		tableCallbacks.setLayout(layout);
		makeActions();
		hookMenu();
		hookContextMenu();
		// If the client is already logged in, history is loaded now; otherwise the loggedIn event
		// in processPocEvent triggers initialize later.
		if (PocClientApi.getInstance().isLoggedIn())
			initialize();
	}

	private void sortByColumn(final int col) {
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable (){


			@Override
			public void run() {
		// Clicking the current column again toggles the direction, and switching columns resets it
		// to false. Sorting by timestamp twice in a row therefore goes oldest-first, then
		// newest-first.
		if (currentCol==col) {
			isAscending=!isAscending;
		} else {
			isAscending=false;
		}

		// Both images are cleared first so that only the active column shows an arrow.
		columnContact.setImage(null);
		columnTimestamp.setImage(null);
		Image i=null;
		if (isAscending)	{
			i=imageArrowDown;
		} else {
			i=imageArrowUp;
		}
			
		switch (col){
			case COLUMN_ID_TIMESTAMP: 
			{
				columnTimestamp.setImage(i);
				currentCol=COLUMN_ID_TIMESTAMP;
				currentComparator=timestampComparator;
				
				break;
			}
			case COLUMN_ID_CONTACT: {
				columnContact.setImage(i);
				currentCol=COLUMN_ID_CONTACT;
				currentComparator=strComparator;
				break;
			}
		}
		
		sortItems();		
			}
		});
	}
	
	private void sortItems() {
		// Sorting is called from addEvent even before the table exists, so the null check guards
		// that path.
		if (tableCallbacks==null) {
			return;
		}		
		TableItem[] tis=tableCallbacks.getItems();
		if (tis.length==0) return;
		logger.trace("sortItems: col: "+currentCol+", ascending: "+isAscending);
		// Sorting an array copy leaves the widget unchanged; the loop below then rebuilds the rows
		// to match.
		Arrays.sort(tis,currentComparator);
			
		tableCallbacks.setItemCount(tis.length);
		for (int i=0;i<tis.length;i++) {
			// Each new row is inserted at position i, ahead of every remaining old row. Disposing
			// the old one right after leaves only new rows, in sorted order, once the loop ends.
			TableItem item=new TableItem(tableCallbacks,SWT.NONE,i);
			CallbackItem callbackItem=(CallbackItem)tis[i].getData();
			item.setText(
					new String[]{
							DateManager.getInstance().getDateValue(callbackItem.getTimestamp()),
							callbackItem
									.getBuddy()
									.getPreferredDisplayNameShort()
							});
				item.setData(callbackItem);			
			// The old row's foreground is copied so that opened rows stay gray after a resort.
			item.setForeground(tis[i].getForeground());
			tis[i].dispose();
		}
		// The rebuilt rows carry no selection, so the actions are disabled to match.
		deselectAllItems();
	}
	
	private void deselectAllItems(){
		PlatformUI
		.getWorkbench()
		.getDisplay()
		.syncExec(
				new Runnable() {
					@Override
					public void run() {
						tableCallbacks.deselectAll();
						tableCallbacks
								.redraw();	
						deleteAction.setEnabled(false);
						addUserAction.setEnabled(false);
					}
				});		
	}

	private void makeActions() {
		deleteAction=new DeleteCallbackAction();
		addUserAction=new AddUserAction();


	}

	private void hookMenu() {
		IActionBars bars = getViewSite().getActionBars();
		// The add-user action appears only when the product configuration reports XDMS as mutable;
		// delete is always added.
		if (ProductConfiguration.isXDMSMutable()) {
			bars.getToolBarManager().add(addUserAction);
		}	
		bars.getToolBarManager().add(deleteAction);
		
	}

	private void hookContextMenu() {
		MenuManager menuMgr= new MenuManager("#PopupMenu");
		// The menu is emptied and refilled by fillContextMenu each time it opens, so the XDMS
		// check is made again on each showing.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu= menuMgr.createContextMenu(tableCallbacks);
		tableCallbacks.setMenu(menu);
	}	


	private void fillContextMenu(IMenuManager manager) {
		if (ProductConfiguration.isXDMSMutable()) {
			manager.add(addUserAction);
		}		

		manager.add(deleteAction);

	}

	
	private void initialize() {
		try {
			PoCEvent [] events = PocClientApi.getInstance().getHistory();
			int nbr=0;
			for (PoCEvent event : events) {
				// Only callback events count toward the limit, and the loop stops once
				// NUMNER_OF_ITEMS rows have been added. Each addEvent has already resorted the
				// table, so returning early skips nothing.
				if (nbr>=NUMNER_OF_ITEMS) return;
				if (event.getUserEvent() != null
						&& event.getUserEvent().getCallbackUser() != null) {
					CallbackUser callback=event.getUserEvent().getCallbackUser();
					addIncomingCallback(event.getTimestamp(), callback);
					nbr++;
				}				
			}
			sortItems();			
			
		} catch (IOException e) {
			// A history read failure is logged, and the table keeps whatever rows it already had.
			e.printStackTrace();
			logger.error("Callbacks data could not be loaded");
		}				
	}

	

	private void addIncomingCallback(long time, CallbackUser callback) {
		LogManager.getLogger(this.getClass()).trace("callback:"+callback.getUserId());
		
		// The contact is looked up by the callback's user id so that the row can show the buddy's
		// display name.
		CallbackItem ci=new CallbackItem(time, callback, 
				PocClientApi.getInstance().getContactById(callback.getUserId()));
		addEvent(ci);
	}

	private void addEvent(CallbackItem callbackItem) {
		// Before createPartControl there is no table, so the item is not stored; only the site's
		// content-change indicator is raised.
		if (tableCallbacks==null) {
			setNewEvents();
			return;
		}		
		// Callbacks already flagged processed get no row, but the table is still resorted.
		if (!callbackItem.getCallback().getIsProcessed()) {
			TableItem item=new TableItem(tableCallbacks,SWT.NULL);
			item.setForeground(colorBlack);
			item.setText(
					new String[]{
							DateManager.getInstance().getDateValue(callbackItem.getTimestamp()),
							callbackItem
									.getBuddy()
									.getPreferredDisplayNameShort()
							});
				item.setData(callbackItem);
			// The site is told of new content so that the view's tab can signal an unseen
			// callback.
			setNewEvents();
		} 
		sortItems();
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		tableCallbacks.setFocus();
	}

	private void setNewEvents() {
		IWorkbenchSiteProgressService service = getSite()
		.getAdapter(IWorkbenchSiteProgressService.class);
		service.warnOfContentChange();
	}

	@Override
	public void processBuddyList(BuddyList buddyList) {
		// Contact names may have changed, so column 1 is rewritten from each row's buddy and the
		// table is resorted, since the name order may differ.
		if (tableCallbacks!=null) {
			PlatformUI
			.getWorkbench()
			.getDisplay()
			.syncExec(
					new Runnable() {
						public void run() {
							TableItem[] items=tableCallbacks.getItems();
							
							for (int i=0;i<items.length;i++) {
								items[i].setText(
										1, 
										((CallbackItem)items[i].getData()).getBuddy().getPreferredDisplayNameShort());
								 
							}
							sortItems();
							
						}
					});
		}
	}


	@Override
	public void processPocEvent(final PoCEvent event) {
		 // Both a forced and a normal logoff clear every row and disable the actions.
		 if ((event.getResponseEvent() != null && event.getResponseEvent().getForcedLoggedOff() != null) || 
			(event.getResponseEvent() != null && event.getResponseEvent().getLoggedOff() != null)) {
				 PlatformUI
					.getWorkbench()
					.getDisplay()
					.syncExec(
							new Runnable() {
								public void run() {
									tableCallbacks.removeAll();
									deleteAction.setEnabled(false);
									addUserAction.setEnabled(false);
								}
							});				
		 } else if (event.getUserEvent()!=null && event.getUserEvent().getCallbackUser()!=null) {
				PlatformUI
				.getWorkbench()
				.getDisplay()
				.syncExec(
						new Runnable() {
							public void run() {
								addIncomingCallback(event.getTimestamp(),event.getUserEvent().getCallbackUser());
							}
						});	
		} else if (event.getResponseEvent()!=null && event.getResponseEvent().getLoggedIn()!=null) {
			PlatformUI
			.getWorkbench()
			.getDisplay()
			.syncExec(
					new Runnable() {
						public void run() {
							initialize();
						}
					});	
		} 

	}




	@Override
	public void processPocHistoryHistory(History history) {
		
	}
	
	@Override
	public void dispose () {
		// The listener is removed first so that no client event reaches widgets that are being
		// disposed.
		PocClientApi.getInstance().removeListener(this);
		super.dispose();
		// The colors were created with new Color in the constructor, so this view must release
		// them.
		colorBlack.dispose();
		colorGray.dispose();
	}

	public void deleteCallback() {
		// Display.getCurrent() returns a display only on the UI thread, which is where the key
		// handler calls this method.
		Display.getCurrent().syncExec(new Runnable(){

			@Override
			public void run() {
				TableItem [] items=tableCallbacks.getSelection();
				for (TableItem item:items) {
					if (item.getData() instanceof CallbackItem) {
						CallbackItem ci=(CallbackItem)item.getData();
						// Each removed callback is flagged processed so that addEvent skips it if
						// it is offered again.
						ci.getCallback().setIsProcessed(true);
					}
					// Rows are removed one by one by their current index, and the actions are then
					// re-enabled from the remaining selection.
					tableCallbacks.remove(tableCallbacks.indexOf(item));
				}
				deleteAction.setEnabled(tableCallbacks.getSelectionCount()>0);
				addUserAction.setEnabled(tableCallbacks.getSelectionCount()>0);				
			}

		});
	}

	/**
	 * Returns the rows currently selected in the table; the table exists only after
	 * createPartControl has run.
	 */
	public TableItem[] getSelection() {
		return tableCallbacks.getSelection();
	}



}
