package dradelia.helper;

import java.util.Arrays;
import java.util.Locale;

public class DoubleHelper {

	public static boolean IsAscending(double[] values) {
		for (int i = 1; i < values.length; i++) {
			if (values[i - 1] > values[i]) {
				return false;
			}
		}
		return true;
	}

	public static boolean IsDescending(double[] values) {
		for (int i = 1; i < values.length; i++) {
			if (values[i - 1] < values[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The index of the last ascending point that the value has reached: length - 1 at or past the
	 * last point, 0 before the first.
	 */
	public static int FindInAscendingRange(double[] values, double value) {
		int position = 0;
		for (int i = 0; i < values.length; i++) {
			if (value >= values[i]) {
				position = i;
			}
		}
		return position;
	}

	/** As FindInAscendingRange, for descending points. */
	public static int FindInDescendingRange(double[] values, double value) {
		int position = 0;
		for (int i = 0; i < values.length; i++) {
			if (value <= values[i]) {
				position = i;
			}
		}
		return position;
	}

	/** The values scaled to sum 1. */
	public static double[] Normalize(double[] values) {
		double sum = Arrays.stream(values).sum();
		return Arrays.stream(values).map(value -> value / sum).toArray();
	}

	/** The value with 3 decimals. */
	public static String Draw(Double value) {
		return String.format(Locale.ROOT, "%.3f", value);
	}
}
