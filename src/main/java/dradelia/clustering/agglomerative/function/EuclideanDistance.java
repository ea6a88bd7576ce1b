package dradelia.clustering.agglomerative.function;

/** The distance of two values on a line. */
public class EuclideanDistance {

	public double distance(double a, double b) {
		return Math.abs(a - b);
	}
}
