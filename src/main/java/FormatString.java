import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Breaks a text into lines that fit width in font; txt holds the lines. "\n" ends a line, so
 * "\n \n" gives an empty line; a word wider than width is broken where it no longer fits.
 */
public class FormatString
{
	public String[] txt;

	public FormatString(String text, Font font, int x, int y, int width, int height)
	{
		Vector lines = new Vector();
		int start = 0;
		// <= lets a text ending in "\n" get a last empty line. An empty text gives one empty line.
		while (start <= text.length())
		{
			int end = text.indexOf('\n', start);
			if (end < 0)
				end = text.length();
			breakParagraph(text.substring(start, end), font, width, lines);
			start = end + 1;
		}
		txt = new String[lines.size()];
		lines.copyInto(txt);
	}

	private static void breakParagraph(String paragraph, Font font, int width, Vector lines)
	{
		String line = "";
		int i = 0;
		while (i < paragraph.length())
		{
			int next = paragraph.indexOf(' ', i);
			if (next < 0)
				next = paragraph.length();
			String word = paragraph.substring(i, next);
			i = next + 1;
			// A run of spaces gives empty words, which are skipped. A paragraph of only spaces
			// therefore becomes one empty line.
			if (word.length() == 0)
				continue;
			String joined = (line.length() == 0) ? word : line + " " + word;
			if (font.stringWidth(joined) <= width)
			{
				line = joined;
				continue;
			}
			if (line.length() > 0)
				lines.addElement(line);
			// A word that alone is too wide is cut into pieces that fit.
			while (font.stringWidth(word) > width)
			{
				int cut = word.length() - 1;
				// Shortens the piece one character at a time until it fits.
				while ((cut > 1) && (font.stringWidth(word.substring(0, cut)) > width))
					cut--;
				lines.addElement(word.substring(0, cut));
				word = word.substring(cut);
			}
			// The part left over starts the next line.
			line = word;
		}
		lines.addElement(line);
	}
}
