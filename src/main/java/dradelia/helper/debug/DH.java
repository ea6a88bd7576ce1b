package dradelia.helper.debug;

/** Debug output, on standard error. */
public class DH {

	/** Marks that the run reached the point numbered so. */
	public static void l(int point) {
		System.err.println("DH " + point);
	}

	public static void out(Object value) {
		System.err.println("DH " + value);
	}
}
