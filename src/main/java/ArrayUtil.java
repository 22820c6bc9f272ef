import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text, array and drawing helpers. Text data is made of key:value lines and of sections that
 * stand between a start and an end marker.
 */
public final class ArrayUtil {
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static short fontHeight = (short) font.getHeight();
	public static short lineHeight = (short) (fontHeight + 2);

	public static String[] append(String[] array, String value) {
		String[] grown = new String[array == null ? 1 : array.length + 1];
		if (array != null) {
			System.arraycopy(array, 0, grown, 0, array.length);
		}
		grown[grown.length - 1] = value;
		return grown;
	}

	public static byte[] append(byte[] array, int value) {
		byte[] grown = new byte[array == null ? 1 : array.length + 1];
		if (array != null) {
			System.arraycopy(array, 0, grown, 0, array.length);
		}
		grown[grown.length - 1] = (byte) value;
		return grown;
	}

	public static int[] append(int[] array, int value) {
		int[] grown = new int[array == null ? 1 : array.length + 1];
		if (array != null) {
			System.arraycopy(array, 0, grown, 0, array.length);
		}
		grown[grown.length - 1] = value;
		return grown;
	}

	public static int[][] append(int[][] array, int[] row) {
		int[][] grown = new int[array == null ? 1 : array.length + 1][];
		if (array != null) {
			System.arraycopy(array, 0, grown, 0, array.length);
		}
		grown[grown.length - 1] = row;
		return grown;
	}

	/**
	 * A new array without row i; removing the last row gives null.
	 */
	public static int[][] removeRow(int[][] array, int i) {
		if (array.length == 1) {
			return null;
		}
		int[][] shrunk = new int[array.length - 1][];
		System.arraycopy(array, 0, shrunk, 0, i);
		System.arraycopy(array, i + 1, shrunk, i, array.length - i - 1);
		return shrunk;
	}

	/**
	 * The text between the first start marker and the end marker after it, or null when either
	 * is missing.
	 */
	public static String between(String text, String start, String end) {
		int from = text == null ? -1 : text.indexOf(start);
		int to = from < 0 ? -1 : text.indexOf(end, from + start.length());
		return to < 0 ? null : text.substring(from + start.length(), to);
	}

	/**
	 * The non-empty parts of a section, split on sep; an empty array when the section is missing.
	 */
	public static String[] splitBetween(String text, String start, String end, String sep) {
		String section = between(text, start, end);
		return section == null ? new String[0] : split(section, sep, true);
	}

	public static String[] split(String text, String sep, boolean skipEmpty) {
		String[] parts = new String[0];
		int from = 0;
		while (from <= text.length()) {
			int to = text.indexOf(sep, from);
			if (to < 0) {
				to = text.length();
			}
			String part = text.substring(from, to);
			if (!skipEmpty || part.trim().length() > 0) {
				parts = append(parts, part);
			}
			from = to + sep.length();
		}
		return parts;
	}

	/**
	 * A resource read as UTF-8 text, or null when it is missing.
	 */
	public static String readText(String path) {
		byte[] bytes = readFileBytes(path);
		try {
			return bytes == null ? null : new String(bytes, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The value of the line "key:value", or null when no line starts with the key.
	 */
	public static String readString(String text, String key) {
		String[] lines = text == null ? new String[0] : split(text, "\n", true);
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].startsWith(key + ":")) {
				return lines[i].substring(key.length() + 1).trim();
			}
		}
		return null;
	}

	public static int readInt(String text, String key) {
		return parseLevel(readString(text, key));
	}

	public static byte readByte(String text, String key) {
		return (byte) readInt(text, key);
	}

	/**
	 * Rows of a section split on rowSep ("\r\n" when null), each split on colSep; null when the
	 * section is missing.
	 */
	public static String[][] parseTable(String text, String start, String end, String rowSep,
			String colSep) {
		String section = between(text, start, end);
		if (section == null) {
			return null;
		}
		String[] rows = split(section, rowSep == null ? "\r\n" : rowSep, true);
		String[][] table = new String[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			table[i] = split(rows[i].trim(), colSep, false);
		}
		return table;
	}

	/**
	 * A decimal number in text, 0 when there is none.
	 */
	public static int parseLevel(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * Each text looked up in the text table /data/text<table>.txt (key:value lines); a text the
	 * table does not hold stays as it is.
	 */
	public static String[] convert(String[] texts, byte table) {
		String lines = readText("/data/text" + table + ".txt");
		String[] converted = new String[texts.length];
		for (int i = 0; i < texts.length; i++) {
			String value = readString(lines, texts[i]);
			converted[i] = value == null ? texts[i] : value;
		}
		return converted;
	}

	public static int digitCount(int value) {
		int count = 1;
		while ((value /= 10) != 0) {
			count++;
		}
		return count;
	}

	/**
	 * Whether two {x, y, w, h} rectangles overlap; false when either is null.
	 */
	public static boolean intersects(short[] a, short[] b) {
		return a != null && b != null
				&& rectOverlaps(a[0], a[1], a[2], a[3], b[0], b[1], b[2], b[3]);
	}

	/**
	 * Edges that touch count as overlapping, so a point on a rectangle's border is inside it.
	 */
	public static boolean rectOverlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2,
			int h2) {
		return x1 <= x2 + w2 && x2 <= x1 + w1 && y1 <= y2 + h2 && y2 <= y1 + h1;
	}

	/**
	 * Forward slashes, one leading slash and no doubled slashes.
	 */
	public static String normalizePath(String path) {
		StringBuffer buf = new StringBuffer("/");
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i) == '\\' ? '/' : path.charAt(i);
			if (c != '/' || buf.charAt(buf.length() - 1) != '/') {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	public static boolean sameName(String a, String b) {
		return a != null && b != null && a.equalsIgnoreCase(b);
	}

	/**
	 * A resource of the MIDlet's jar, or null when it is missing.
	 */
	public static byte[] readFileBytes(String path) {
		InputStream in = ArrayUtil.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	public static Image toImage(byte[] bytes) {
		try {
			return Image.createImage(bytes, 0, bytes.length);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * An image of one colour at alpha percent.
	 */
	public static Image createImage(int width, int height, int color, int alpha) {
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = (alpha * 255 / 100 << 24) | (color & 0xffffff);
		}
		return Image.createRGBImage(pixels, width, height, true);
	}

	/**
	 * Cell index of a strip image made of cells cellWidth wide, side by side.
	 */
	public static void drawFrame(Graphics g, Image strip, int cellWidth, int cellHeight, int index,
			int x, int y, int anchor) {
		g.drawRegion(strip, index * cellWidth, 0, cellWidth, cellHeight, 0, x, y, anchor);
	}

	/**
	 * A number from a digit strip: cells 0-9 are the digits and cell 10 the minus sign. Digits are
	 * size wide and gap apart; the anchor places the whole number.
	 */
	public static void drawNumber(Graphics g, int value, int x, int y, Image strip, int gap,
			int size, int anchor) {
		if (strip == null) {
			return;
		}
		String digits = String.valueOf(value);
		int width = (digits.length() - 1) * gap + size;
		int height = strip.getHeight();
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= height / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= height;
		}
		for (int i = 0; i < digits.length(); i++) {
			char c = digits.charAt(i);
			drawFrame(g, strip, size, height, c == '-' ? 10 : c - '0', x + i * gap, y,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * One cell of a digit strip.
	 */
	public static void drawNumberRaw(Graphics g, Image strip, int gap, int size, int cell, int x,
			int y, int anchor) {
		if (strip != null) {
			drawFrame(g, strip, size, strip.getHeight(), cell, x, y, anchor);
		}
	}

	/**
	 * Text with a one-pixel outline.
	 */
	public static void drawStringFancy(Graphics g, String text, int x, int y, int fillColor,
			int outlineColor, int anchor) {
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(fillColor);
		g.drawString(text, x, y, anchor);
	}
}
