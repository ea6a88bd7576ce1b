/*
 * Checked exception thrown when the asked number of clusters is out of range.
 */
package dradelia.clustering.agglomerative.exception;

public class InvalidClusterException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidClusterException(String message) {
		super(message);
	}
}
