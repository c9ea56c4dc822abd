package cern.accsoft.gui.beans.spi;

/**
 * String helpers of the beans.
 */
public class StringUtilities {

	private StringUtilities() {
	}

	/**
	 * Removes every blank (white space) character.
	 * 
	 * @param text the text, or null
	 * @return the text without blanks, or null for null
	 */
	public static String removeBlank(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!Character.isWhitespace(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces every occurrence of a text by another.
	 * 
	 * @param text the text, or null
	 * @param from what to replace; nothing is replaced when null or empty
	 * @param to the replacement
	 * @return the text with the replacements, or null for null
	 */
	public static String replace(String text, String from, String to) {
		if (text == null || from == null || from.length() == 0) {
			return text;
		}
		return text.replace(from, to);
	}
}
