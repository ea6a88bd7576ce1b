package dradelia.entity.ahppreferences;

import java.util.Arrays;

/**
 * Names a preference collection by the types of its four elements: the two that select a matrix
 * (the first may be null) and the two that the matrix compares.
 */
public class PreferenceCollectionKey {

	private final String[] types;

	public PreferenceCollectionKey(String first, String second, String rows, String cols) {
		this.types = new String[] { first, second, rows, cols };
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof PreferenceCollectionKey && Arrays.equals(types, ((PreferenceCollectionKey) other).types);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(types);
	}
}
