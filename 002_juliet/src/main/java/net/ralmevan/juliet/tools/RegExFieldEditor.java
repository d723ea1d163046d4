/*
 * String preference field that is valid only when its text is non-empty and String.matches accepts
 * it against regEx, which requires the whole text to match. With "[0-9]+", "12" passes and "12a"
 * fails.
 */
package net.ralmevan.juliet.tools;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;

public class RegExFieldEditor extends StringFieldEditor {
	
	private String regEx = null;

	public RegExFieldEditor(String name, String title, 
			String regEx, Composite parent){
		super(name, title, parent);
		this.regEx = regEx;
	}
	
	public RegExFieldEditor(String name, String title, 
			String regEx, Composite parent, String errorMsg){
		this(name, title, regEx, parent);
		setErrorMessage(errorMsg);
	}
	
	protected boolean doCheckState(){
		boolean result = false;
		if(getStringValue() != null && getStringValue().length() != 0){
			if(getStringValue().matches(regEx)){
				result = true;
			}else{
				result = false;
			}
		}else{
			result = false;
		}
		return result;
	}
}
