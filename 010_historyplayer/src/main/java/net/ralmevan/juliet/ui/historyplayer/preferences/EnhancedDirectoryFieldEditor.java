/*
 * Replaces DirectoryFieldEditor's check with a single test on the trimmed text: the field is valid
 * unless that path is an existing regular file.
 */
package net.ralmevan.juliet.ui.historyplayer.preferences;

import java.io.File;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * A directory field that also takes an empty value (stored while logged off) and a folder that
 * does not exist yet, which is made when the recordings move there. Only a file is refused.
 */
public class EnhancedDirectoryFieldEditor extends DirectoryFieldEditor {

	public EnhancedDirectoryFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}

	@Override
	protected boolean doCheckState() {
		return !new File(getStringValue().trim()).isFile();
	}
}
