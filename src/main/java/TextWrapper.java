/*
 * Splits on single spaces and packs words greedily, measuring each candidate line with the given
 * Font.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;

final class TextWrapper {
	/**
	 * Word-wraps text into lines no wider than width in the given font. A single word wider than
	 * width stands alone on its line.
	 */
	static String[] wrapText(String text, Font font, int width) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			// The length check puts a too-wide first word on its own line instead of emitting an
			// empty line.
			if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = line.length() > 0 ? line + " " + word : word;
			}
			// Skips the space; after the last word start passes the end, which ends the loop.
			start = end + 1;
		}
		if (line.length() > 0) {
			lines.addElement(line);
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
