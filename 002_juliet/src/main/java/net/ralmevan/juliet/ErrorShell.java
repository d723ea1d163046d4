/*
 * Singleton error window that lists timestamped errors in a three-column table. The shell is built
 * once in the private constructor and is then hidden and shown rather than destroyed. Closing the
 * window or pressing its button only hides it and clears the static opened flag. addError checks
 * that flag and empties the table while the window is hidden, so each time the window reappears it
 * lists only the errors added since.
 */
package net.ralmevan.juliet;

import java.util.Date;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * 
 * The type Error shell.
 */
public final class ErrorShell {

	private static ErrorShell singleton = null;
	
	private static Shell sShell = null;  //  @jve:decl-index=0:visual-constraint="10,10"
  private static Composite composite = null;
  private static Label labelErrorMessage = null;
  private static Table tableErrors = null;
  private static boolean opened = false;
  private Button buttonClose = null;
  private TableColumn columnTimestamp; 
  private TableColumn columnContact;
  private TableColumn columnError;
  
  public static final int ERROR = 1;
  
  private static final int COLUMN_TIMESTAMP_WIDTH = 150;
  private static final int COLUMN_CONTACT_WIDTH   = 200;
  private static final int COLUMN_ERROR_WIDTH     = 300;

  
	private ErrorShell(){

		createSShell();
	}
	
	/**
	 * The first call builds SWT widgets, so it must run on the UI thread, as must addError.
	 */
	public synchronized static ErrorShell getInstance(){
		if(singleton==null){
			singleton = new ErrorShell();
		}
		return singleton;
		
	}
	
	/**
	 * 
	 * Add error.
	 *
	 * @param timestamp the time of the error
	 * @param level the level
	 * @param contact the contact
	 * @param errorMessage the error message
	 */
	public synchronized void addError(long timestamp, int level, String contact, String errorMessage){
	  
	    // For example, three errors added while the window stays open give three rows. After the
	    // user closes it, the next error starts a fresh list.
	    if (! opened){
	      tableErrors.removeAll();
	    }
	    
	    Date date = new Date(timestamp);
	    
	    TableItem item = new TableItem(tableErrors, SWT.NONE);    
	    // toLocaleString formats the time in the default locale.
	    item.setText (new String[] { date.toLocaleString(), contact, errorMessage });
	    
	    if (! opened) {
	      sShell.setVisible(true);
	      opened = true;
	    } 
	}
	
	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		        
		sShell = new Shell();
		sShell.setText(MessagesProvider.getString("MESSAGEBOX_ERROR_TITLE"));
		sShell.addShellListener(new ShellAdapter(){
			public void shellClosed(ShellEvent e){
				// Vetoing the close keeps the shell and its widgets alive, so later addError calls
				// can show it again.
				e.doit = false;
				hide();
			}
		});

		createComposite();
		
		sShell.setSize(new Point(500, 300));
		// Centers the shell on the display; for example, a 1920x1080 display and the 500x300 shell
		// give the position (710, 390).
		sShell.setLocation((sShell.getDisplay().getBounds().width  - sShell.getBounds().width) / 2, 
		                   (sShell.getDisplay().getBounds().height - sShell.getBounds().height) /2 );
		sShell.setLayout(new FillLayout());

		sShell.layout();
		// Pressing Enter activates the accept button, which hides the window.
		sShell.setDefaultButton(buttonClose);
	}

	/**
	 * This method initializes composite	
	 */
	private void createComposite() {
	  
	  GridData gridData11 = new GridData();
    gridData11.horizontalAlignment = GridData.END;
    gridData11.verticalAlignment = GridData.CENTER;
    
    // The layout has one column by default, so the label, table and button stack vertically. Only
    // the table takes the extra space, and the button sits at the right end.
    GridLayout gridLayout = new GridLayout();
    gridLayout.verticalSpacing = 10;
    gridLayout.marginHeight = 10;
    gridLayout.marginWidth = 10;

    GridData gridData1 = new GridData();    
    gridData1.horizontalAlignment = GridData.FILL;
    gridData1.grabExcessHorizontalSpace = true;
    gridData1.grabExcessVerticalSpace = true;
    gridData1.verticalAlignment = GridData.FILL;
    
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    gridData.heightHint = 30;
    gridData.widthHint = -1;
    gridData.verticalAlignment = GridData.CENTER;
    
    composite = new Composite(sShell, SWT.NONE);
    composite.setLayout(gridLayout);
    
    labelErrorMessage = new Label(composite, SWT.NONE);
    labelErrorMessage.setText("List of errors:");
    labelErrorMessage.setLayoutData(gridData);

    tableErrors = new Table(composite, SWT.NONE);    
    tableErrors.setHeaderVisible(true);  
    tableErrors.setLayoutData(gridData1);
    tableErrors.setLinesVisible(true);
    
    columnTimestamp = new TableColumn(tableErrors, SWT.LEFT);  
    columnTimestamp.setMoveable(true); 
    columnTimestamp.setText(MessagesProvider.getString("HISTORY_MGR_COLUMN_DATE_LABEL"));
    
    columnContact = new TableColumn(tableErrors, SWT.LEFT);  
    columnContact.setMoveable(true); 
    columnContact.setText("Contact");
    
    columnError = new TableColumn(tableErrors, SWT.LEFT);  
    columnError.setMoveable(true); 
    columnError.setText("Error message");
    
    // Column widths are weights, not pixels: 150:200:300 out of 650 gives roughly 23%, 31% and 46%
    // of the table width.
    TableLayout layout = new TableLayout();
    layout.addColumnData(new ColumnWeightData(COLUMN_TIMESTAMP_WIDTH, true));
    layout.addColumnData(new ColumnWeightData(COLUMN_CONTACT_WIDTH, true));
    layout.addColumnData(new ColumnWeightData(COLUMN_ERROR_WIDTH, true));

    tableErrors.setLayout(layout);

        
    buttonClose = new Button(composite, SWT.NONE);
    buttonClose.setText(MessagesProvider.getString("BUTTON_ACCEPT"));
    buttonClose.setLayoutData(gridData11);
    buttonClose.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        hide();
      }
    });
  }

	  /**
	   * Disposes the shell and its widgets, unlike hide, which only makes it invisible.
	   */
	  public void close(){
	    sShell.dispose();
	  }
	  
	private  void hide(){
		opened = false;
		sShell.setVisible(false);		
	}
}
