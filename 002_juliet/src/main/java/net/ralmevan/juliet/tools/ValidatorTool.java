/*
 * Checks registered Text and Combo fields every time any of them changes, shows the first failing
 * field's message in a label and disables a button until all fields pass. Four parallel vectors
 * hold, at the same index, the widget, its message, its pattern and whether it may be empty, so
 * they are only appended to and cleared together. Label and button may be null or set later, and
 * each is skipped while missing or disposed.
 */
package net.ralmevan.juliet.tools;

import java.util.Vector;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ValidatorTool implements ModifyListener {
	
	private Label errorLabel;
	private Button button;
	
	private Vector<Object> list = new Vector<Object>();
	private Vector<String> msgs = new Vector<String>();
	private Vector<String> regExps = new Vector<String>();
	private Vector<Boolean> canBeEmptys = new Vector<Boolean>();
	
	public ValidatorTool(){
		this.errorLabel = null;
		this.button = null;
	}

	public ValidatorTool(Button button, Label errorLabel) {
		this.errorLabel = errorLabel;
		this.button = button;
	}

	public void setButton(Button button) {
		this.button = button;
	}

	public void setErrorLabel(Label errorLabel) {
		this.errorLabel = errorLabel;
	}

	public void addTextField(Text t, String errorMsg, 
			String regExp, boolean canBeEmpty){
		// Registering does not validate; call validate() to set the initial state of the label and
		// button.
		t.addModifyListener(this);
		list.add(t);
		msgs.add(errorMsg);
		regExps.add(regExp);
		canBeEmptys.add(new Boolean(canBeEmpty));
	}
	
	public void addComboField(Combo c, String errorMsg, 
			String regExp, boolean canBeEmpty){
		c.addModifyListener(this);
		list.add(c);
		msgs.add(errorMsg);
		regExps.add(regExp);
		canBeEmptys.add(new Boolean(canBeEmpty));
	}
	
	public void removeListenersAndElements(){
		for(int i=0; i<list.size(); i++){
			if(list.elementAt(i) instanceof Text){
				Text elem = (Text) list.elementAt(i);
				// Disposed widgets are passed over, as SWT rejects calls on them.
				if(!elem.isDisposed()){
					elem.removeModifyListener(this);
				}
			}else if(list.elementAt(i) instanceof Combo){
				Combo elem = (Combo) list.elementAt(i);
				if(!elem.isDisposed()){
					elem.removeModifyListener(this);
				}
			}
		}
		list.removeAllElements();
		msgs.removeAllElements();
		regExps.removeAllElements();
		canBeEmptys.removeAllElements();
	}
	
	public void validate(){
		validateFields();
	}
	
	public void modifyText(ModifyEvent event) {
		validateFields();
	}
	private void validateFields() {
		boolean error = false;
		// The loop stops at the first invalid field, so fields earlier in registration order take
		// the label.
		for(int i=0; i<list.size() && ! error; i++){
			if(list.elementAt(i) instanceof Text){
				Text elem = (Text) list.elementAt(i);
				String text = elem.getText();
				String regExp = regExps.elementAt(i);
				if(!isStringValid(text, regExp, 
						canBeEmptys.elementAt(i).booleanValue())){
					setErrorMessage(msgs.elementAt(i));
					error = true;
				}
			}else if(list.elementAt(i) instanceof Combo){
				Combo elem = (Combo) list.elementAt(i);
				String text = elem.getText();
				String regExp = regExps.elementAt(i);
				if(!isStringValid(text, regExp, 
						canBeEmptys.elementAt(i).booleanValue())){
					setErrorMessage(msgs.elementAt(i));
					error = true;
				}
			}
		}
		if(!error){
			setErrorMessage(null);
		}
	}
	
	private boolean isStringValid(String text, String regExp, boolean canBeEmpty){
		// An empty text is decided by canBeEmpty alone; otherwise the whole text must match. With
		// "[0-9]+", "" passes only if canBeEmpty is true, "12" passes and "1a" fails.
		if(regExp != null && !regExp.isEmpty()){
			if(!canBeEmpty && text.isEmpty()){
				return false;
			}
			
			if(canBeEmpty && text.isEmpty()){
				return true;
			}
			
			if(text.matches(regExp)){
				return true;
			}else{
				return false;
			}
		}else{

			// A null or empty pattern checks emptiness only.
			if(!canBeEmpty && text.isEmpty()){
				return false;
			}
			return true;
		}
	}
	
	/**
	 * A non-null message means failure, so it is shown and the button disabled; null clears the
	 * label and enables the button.
	 */
	private void setErrorMessage(String err){
		if(err != null){
			if(errorLabel != null && !errorLabel.isDisposed()){
				errorLabel.setText(err);
			}
			buttonEnabled(false);
		}else{
			if(errorLabel != null && !errorLabel.isDisposed()){
				errorLabel.setText("");			
			}
			buttonEnabled(true);
		}
	}
	
	private void buttonEnabled(boolean enable){
		if(button != null && !button.isDisposed()){
			button.setEnabled(enable);
		}
	}

}
