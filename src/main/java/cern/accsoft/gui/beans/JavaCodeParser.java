package cern.accsoft.gui.beans;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Turns lines of Java source into HTML: the text escaped, keywords in bold blue, comments in
 * green, and string and character literals in red. A block comment may span lines, so the lines
 * of a file go through one parser in their order.
 */
public class JavaCodeParser {

	/** The Java keywords. */
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("abstract", "assert",
			"boolean", "break", "byte", "case", "catch", "char", "class", "const", "continue", "default", "do",
			"double", "else", "enum", "extends", "final", "finally", "float", "for", "goto", "if", "implements",
			"import", "instanceof", "int", "interface", "long", "native", "new", "package", "private", "protected",
			"public", "return", "short", "static", "strictfp", "super", "switch", "synchronized", "this", "throw",
			"throws", "transient", "try", "void", "volatile", "while", "true", "false", "null"));

	private static final String KEYWORD_START = "<font color='#000080'><b>";

	private static final String KEYWORD_END = "</b></font>";

	private static final String COMMENT_START = "<font color='#008000'>";

	private static final String LITERAL_START = "<font color='#A00000'>";

	private static final String FONT_END = "</font>";

	/** Whether the previous line ended inside a block comment. */
	private boolean inBlockComment = false;

	/**
	 * Highlights one line.
	 * 
	 * @param line the line of source
	 * @return the line as HTML
	 */
	public String syntaxHighlight(String line) {
		StringBuilder html = new StringBuilder();
		int i = 0;
		int length = line.length();
		if (inBlockComment) {
			i = endOfBlockComment(line, 0);
			appendMarked(html, COMMENT_START, line.substring(0, i), FONT_END);
		}
		while (i < length) {
			char c = line.charAt(i);
			if (line.startsWith("//", i)) {
				appendMarked(html, COMMENT_START, line.substring(i), FONT_END);
				i = length;
			} else if (line.startsWith("/*", i)) {
				inBlockComment = true;
				int end = endOfBlockComment(line, i + 2);
				appendMarked(html, COMMENT_START, line.substring(i, end), FONT_END);
				i = end;
			} else if (c == '"' || c == '\'') {
				int end = endOfLiteral(line, i + 1, c);
				appendMarked(html, LITERAL_START, line.substring(i, end), FONT_END);
				i = end;
			} else if (Character.isJavaIdentifierStart(c)) {
				int end = i + 1;
				while (end < length && Character.isJavaIdentifierPart(line.charAt(end))) {
					end++;
				}
				String word = line.substring(i, end);
				if (KEYWORDS.contains(word)) {
					appendMarked(html, KEYWORD_START, word, KEYWORD_END);
				} else {
					html.append(word);
				}
				i = end;
			} else {
				escape(html, String.valueOf(c));
				i++;
			}
		}
		return html.toString();
	}

	/**
	 * Returns the index after the "*&#47;" that ends the block comment, or the line's length
	 * when the comment goes on.
	 */
	private int endOfBlockComment(String line, int from) {
		int end = line.indexOf("*/", from);
		if (end < 0) {
			return line.length();
		}
		inBlockComment = false;
		return end + 2;
	}

	/**
	 * Returns the index after the quote that ends the literal, skipping escaped characters.
	 */
	private static int endOfLiteral(String line, int from, char quote) {
		int i = from;
		while (i < line.length()) {
			char c = line.charAt(i);
			if (c == '\\') {
				i += 2;
			} else if (c == quote) {
				return i + 1;
			} else {
				i++;
			}
		}
		return line.length();
	}

	/**
	 * Appends the escaped text between the two tags.
	 */
	private static void appendMarked(StringBuilder html, String start, String text, String end) {
		if (text.length() > 0) {
			html.append(start);
			escape(html, text);
			html.append(end);
		}
	}

	/**
	 * Appends the text with the HTML special characters escaped.
	 */
	private static void escape(StringBuilder html, String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&') {
				html.append("&amp;");
			} else if (c == '<') {
				html.append("&lt;");
			} else if (c == '>') {
				html.append("&gt;");
			} else {
				html.append(c);
			}
		}
	}
}
