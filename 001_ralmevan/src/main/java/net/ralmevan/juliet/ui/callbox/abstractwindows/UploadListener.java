/*
 * Callback contract between the upload code and the dialog: progress range and position, then
 * either the final file URL or an error.
 */
package net.ralmevan.juliet.ui.callbox.abstractwindows;

interface UploadListener {
    public void setMinimum(final int min);

    public void setMaximum(final int max);

    public void setSelection(final int selection);

    public void uploadEnded(final String url);

    public void uploadError();
}
