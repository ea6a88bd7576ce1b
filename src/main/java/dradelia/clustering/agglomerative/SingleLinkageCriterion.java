package dradelia.clustering.agglomerative;

import dradelia.clustering.agglomerative.function.EuclideanDistance;

import java.util.List;

/** The distance of two clusters is the smallest distance between a value of each. */
public class SingleLinkageCriterion {

	private final EuclideanDistance distance;

	public SingleLinkageCriterion(EuclideanDistance distance) {
		this.distance = distance;
	}

	public double distance(List<Double> a, List<Double> b) {
		double smallest = Double.MAX_VALUE;
		for (double valueA : a) {
			for (double valueB : b) {
				smallest = Math.min(smallest, distance.distance(valueA, valueB));
			}
		}
		return smallest;
	}
}
