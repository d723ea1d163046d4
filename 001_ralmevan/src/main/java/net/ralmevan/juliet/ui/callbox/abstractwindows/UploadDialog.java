/*
 * Shows a modal SWT window with a progress bar while an UploadThread sends a local file to a
 * blob-storage upload URL. `open` blocks the caller in its own event loop until the window is
 * disposed. The base URL comes from the profile's PoC blob storage setting, or else from the XDM
 * root XCAP URI with "/services" replaced by "/blob-storage". A `userkey` query parameter is built
 * from the session username and domain. Progress and result callbacks hand their widget work to
 * the UI thread through `asyncExec`, and the shared `disposed` flag, set when the window is
 * closed, keeps them away from closed widgets.
 */
package net.ralmevan.juliet.ui.callbox.abstractwindows;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.ralmevan.juliet.ui.callbox.MessagesProvider;
import net.ralmevan.omasdk.configuration.ConfigurationException;
import net.ralmevan.omasdk.configuration.ConfigurationManager;
import net.ralmevan.pocclientoma.api.PocClientApi;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class UploadDialog extends Dialog {

    /**
     * Set by `open` and read by the close handler to stop the upload; it stays null if the upload
     * URL cannot be parsed, so the handler checks for null.
     */
    private UploadThread uploadThread = null;

    private static final String DEFAULT_BLOB_STORAGE_URL = "http://storage.example:8080/blob-storage";

    /**
     * Becomes true once the shell is closed through the close box or Cancel. Every callback checks
     * it again inside its UI runnable, because the shell can close between the `asyncExec` call
     * and the moment the runnable runs.
     */
    private boolean disposed = false;

    /**
     * Default style is a titled, bordered window with a close box that is modal across the whole
     * application.
     */
    public UploadDialog(Shell parent) {
        this(parent, SWT.TITLE | SWT.CLOSE | SWT.BORDER
                | SWT.APPLICATION_MODAL);
    }

    public UploadDialog(Shell parent, int style) {
        super(parent, style);
        // The shell built in `open` copies this title with `getText()`.
        setText(MessagesProvider.getString("CHATBOX_DIALOG_UPLOADING")); //$NON-NLS-1$
    }

    /**
     * Blocks until the shell is disposed. The listener is called only after a successful upload; a
     * cancel, an error or a bad URL returns without calling it.
     */
    public void open(final String sender, String filePath, final UploadDialogListener uploadDialogListener) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sender.getBytes());

            byte byteData[] = md.digest();
            BigInteger bigInt = new BigInteger(1, byteData);
            md5 = bigInt.toString(16);
            while(md5.length() < 32)
                md5 = "0" + md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The profile's own blob storage URL wins; a configuration failure here is only printed
        // and leaves the value null, so the XCAP fallback below is tried.
        String tmpBlobStorageUrl = null;
        try {
            if (ConfigurationManager.getInstance().getProfile().getPoc().hasBlobStorageUrl()) {
                tmpBlobStorageUrl = ConfigurationManager.getInstance().getProfile().getPoc().getBlobStorageUrl();
            }
        } catch (ConfigurationException e1) {
            e1.printStackTrace();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        if (tmpBlobStorageUrl == null) {
            try {
                tmpBlobStorageUrl = ConfigurationManager.getInstance().getProfile().getXdm().getRootXcapUri();
                tmpBlobStorageUrl = tmpBlobStorageUrl.replace("/services", "/blob-storage");
            } catch (ConfigurationException e1) {
                e1.printStackTrace();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        }

        final String blobStorageUrl = tmpBlobStorageUrl;
        final String urlString =
                blobStorageUrl + "/upload" +
                        "?userkey=sip:"+ PocClientApi.getInstance().getSession().getUsername()+ "@"+ PocClientApi.getInstance().getSession().getDomain();


        final Shell shell = new Shell(getParent(), getStyle());
        shell.setText(getText());
        shell.setLayout(new FormLayout());
        // Fixed screen position and size: 360 by 120 pixels at (200, 200).
        shell.setBounds(200, 200, 360, 120);
        Label progressLabel = new Label(shell, SWT.NONE);
        progressLabel.setText(MessagesProvider.getString("CHATBOX_DIALOG_UPLOAD_PROGRESS")); //$NON-NLS-1$
        FormData data = new FormData();
        // `FormAttachment(5, 5)` means 5% of the shell plus 5 pixels. The progress bar below uses
        // 5% plus 25 pixels, which puts it under this label.
        data.top = new FormAttachment(5, 5);
        data.left = new FormAttachment(5, 5);
        data.right = new FormAttachment(95, -5);
        progressLabel.setLayoutData(data);
        final ProgressBar progressBar = new ProgressBar(shell, SWT.SMOOTH);
        data = new FormData();
        data.top = new FormAttachment(5, 25);
        data.left = new FormAttachment(5, 5);
        data.right = new FormAttachment(95, -5);
        progressBar.setLayoutData(data);
        Button cancel = new Button(shell, SWT.PUSH);
        cancel.setText(MessagesProvider.getString("CHATBOX_DIALOG_CANCEL")); //$NON-NLS-1$
        data = new FormData();
        // Cancel sits near the bottom edge and spans the middle of the shell, from 35% to 65% of
        // its width.
        data.bottom = new FormAttachment(95, -5);
        data.left = new FormAttachment(35, 5);
        data.right = new FormAttachment(65, -5);
        cancel.setLayoutData(data);
        cancel.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // `close()` fires the `shellClosed` handler registered below, which sets
                // `disposed` and stops the upload thread.
                shell.close();
            }
        });
        shell.open();

        final Display display = getParent().getDisplay();
        // Each method passes its widget update to the UI thread with `asyncExec`, so it can be
        // called from the upload thread.
        UploadListener uploadListener = new UploadListener() {
            @Override
            public void setMinimum(final int min) {
                display.asyncExec(new Runnable() {
                    public void run() {
                        if (!disposed) {
                            progressBar.setMinimum(min);
                        }
                    }
                });
            }
            @Override
            public void setMaximum(final int max) {
                display.asyncExec(new Runnable() {
                    public void run() {
                        if (!disposed) {
                            progressBar.setMaximum(max);
                        }
                    }
                });
            }
            @Override
            public void setSelection(final int selection) {
                display.asyncExec(new Runnable() {
                    public void run() {
                        if (!disposed) {
                            progressBar.setSelection(selection);
                        }
                    }
                });
            }
            @Override
            public void uploadEnded(final String url) {
                // The outer check avoids queuing work after the window is closed. The inner check
                // repeats it, because the user may close the window before the runnable runs.
                if (!disposed) {
                    display.asyncExec(new Runnable() {
                        public void run() {
                            System.out.println("disposed = " + disposed);
                            if (!disposed) {
                                // Disposing the shell ends the event loop at the bottom of `open`.
                                // The caller's listener is then called in the same UI runnable
                                // with the returned URL.
                                shell.dispose();
                                uploadDialogListener.fileUploadedSuccessfully(url);
                            }
                        }
                    });
                }
            }
            @Override
            public void uploadError() {
                if (!disposed) {
                    display.asyncExec(new Runnable() {
                        public void run() {
                            if (!disposed) {
                                // The error box is parented to the upload shell and blocks until
                                // the user dismisses it. Only after that is the shell disposed.
                                MessageDialog.openError(shell, null, MessagesProvider.getString("CHATBOX_DIALOG_UPLOAD_ERROR"));
                                shell.dispose();
                            }
                        }
                    });
                }

            }
        };

        try {
            File localFile = new File(filePath);
            // If the URL is malformed, no thread starts and `uploadThread` stays null. The window
            // then stays open until the user cancels it.
            uploadThread = new UploadThread(uploadListener, localFile, new URL(urlString));
            uploadThread.start();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Registered before the event loop below starts dispatching, so no close event can arrive
        // before the handler exists.
        shell.addShellListener(new ShellAdapter() {

            @Override
            public void shellClosed(ShellEvent se) {
                disposed = true;

                if (uploadThread != null) {
                    // Asks the running upload to stop when the user closes the window.
                    uploadThread.terminate();
                }
            }
        });

        // Standard SWT modal loop: dispatch pending events, including the queued `asyncExec`
        // runnables, and sleep when idle until the shell is gone.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
    }

    /**
     * Caller's callback. It receives the URL passed to `uploadEnded` once the upload succeeds.
     */
    public interface UploadDialogListener {
        public void fileUploadedSuccessfully(String fileUrl);
    }
}
