package cern.accsoft.gui.beans;

import java.beans.PropertyEditorSupport;

/**
 * The DigitsColorChooser gives the possibility to select color theme in the designer
 */
public class DigitsColorChooser extends PropertyEditorSupport {

	public String[] getTags() {
		// Offered as the designer's choices. The names pair by index with
		// Digits.colorThemesIntArray.
		return Digits.colorThemesStringArray;
	}

	public String getJavaInitializationString() {
		Object value = getValue();
		for (int i = 0; i < Digits.colorThemesIntArray.length; i++) {
			// The name is returned as the qualified constant, for example
			// cern.accsoft.gui.beans.Digits.GRAY, so generated code compiles. A null value throws
			// NullPointerException.
			if (value.equals(new Integer(Digits.colorThemesIntArray[i])))
				return Digits.class.getName() + "." + Digits.colorThemesStringArray[i];
		}
		return (null);
	}

	public String getAsText() {
		Object value = getValue();
		for (int i = 0; i < Digits.colorThemesIntArray.length; i++) {
			if (value.equals(new Integer(Digits.colorThemesIntArray[i])))
				return Digits.colorThemesStringArray[i];
		}
		return (null);
	}

	public void setAsText(String text) throws IllegalArgumentException {
		for (int i = 0; i < Digits.colorThemesStringArray.length; i++) {
			// Matching is exact and case-sensitive. Unknown text throws IllegalArgumentException.
			if (text.equals(Digits.colorThemesStringArray[i])) {
				setValue(new Integer(Digits.colorThemesIntArray[i]));
				return;
			}
		}
		throw new IllegalArgumentException();
	}

}
