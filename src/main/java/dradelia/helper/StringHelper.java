package dradelia.helper;

public class StringHelper {

	/** The text to show for a value that may be missing. */
	public static String Draw(String value) {
		return value == null ? "" : value;
	}
}
