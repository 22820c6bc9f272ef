/**
 * Colour filters on PNG data that work on its palette: they rewrite the PLTE chunk and its CRC
 * and leave the other chunks as they are. Data without a palette comes back unchanged.
 */
public final class ImageFilter {
	/**
	 * Palette colours equal to from[i] (0xRRGGBB) become to[i].
	 */
	public static byte[] applyRegion(byte[] png, int[] from, int[] to) {
		return filterPalette(png, from, to, 100);
	}

	/**
	 * Palette colours kept at level percent (0-99) of their brightness.
	 */
	public static byte[] applyMask(byte[] png, int level) {
		return filterPalette(png, null, null, level);
	}

	private static byte[] filterPalette(byte[] png, int[] from, int[] to, int level) {
		byte[] out = DrawUtil.cloneBytes(png);
		// chunks follow the 8-byte signature: length, type, data, CRC
		for (int at = 8; at + 8 <= out.length;) {
			int length = readInt(out, at);
			if (out[at + 4] == 'P' && out[at + 5] == 'L' && out[at + 6] == 'T' && out[at + 7] == 'E') {
				for (int p = at + 8; p + 2 < at + 8 + length; p += 3) {
					int rgb = (out[p] & 0xff) << 16 | (out[p + 1] & 0xff) << 8 | out[p + 2] & 0xff;
					for (int i = 0; from != null && i < from.length; i++) {
						if (rgb == (from[i] & 0xffffff)) {
							rgb = to[i] & 0xffffff;
							break;
						}
					}
					for (int c = 0; c < 3; c++) {
						out[p + c] = (byte) ((rgb >> (16 - c * 8) & 0xff) * level / 100);
					}
				}
				int crc = crc(out, at + 4, length + 4);
				for (int c = 0; c < 4; c++) {
					out[at + 8 + length + c] = (byte) (crc >> (24 - c * 8));
				}
				break;
			}
			at += length + 12;
		}
		return out;
	}

	private static int readInt(byte[] b, int at) {
		return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | b[at + 3] & 0xff;
	}

	private static int crc(byte[] b, int off, int len) {
		int c = 0xffffffff;
		for (int i = off; i < off + len; i++) {
			c ^= b[i] & 0xff;
			for (int k = 0; k < 8; k++) {
				c = c >>> 1 ^ (0xedb88320 & -(c & 1));
			}
		}
		return ~c;
	}
}
