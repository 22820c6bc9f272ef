/**
 * 16.16 fixed-point arithmetic on longs.
 */
public final class MathTable {
	/**
	 * Values keep 16 fractional bits, so 1.0 is 65536.
	 */
	private static final int SHIFT = 16;

	public static long toFixed(int value) {
		return (long) value << SHIFT;
	}

	public static long reciprocal(long fixed) {
		// 2^32 divided by x gives 1/x; for example 2.0 (131072) gives 32768, which is 0.5. Zero
		// throws.
		return (1L << (SHIFT << 1)) / fixed;
	}

	public static long mul(long a, long b) {
		return a * b >> SHIFT;
	}

	public static long negate(long fixed) {
		return -fixed;
	}

	public static long half(long fixed) {
		return fixed >> 1;
	}
}
