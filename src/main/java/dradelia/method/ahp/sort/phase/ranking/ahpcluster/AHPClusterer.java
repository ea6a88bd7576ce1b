package dradelia.method.ahp.sort.phase.ranking.ahpcluster;

import dradelia.entity.problemelement.entities.ProblemElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Splits a criterion's points, given in ascending value, into clusters of at most MaxSize
 * consecutive points. Each cluster after the first starts with the last point of the one before,
 * so the priorities of all clusters can be put on one scale through the shared points.
 */
public class AHPClusterer implements Iterable<AHPCluster> {

	public static final int MaxSize = 7;

	private final ArrayList<AHPCluster> clusters = new ArrayList<>();

	public AHPClusterer(ProblemElement[] points) {
		int start = 0;
		do {
			int end = Math.min(start + MaxSize, points.length);
			clusters.add(new AHPCluster(Arrays.copyOfRange(points, start, end)));
			start = end - 1;
		} while (start < points.length - 1);
	}

	@Override
	public Iterator<AHPCluster> iterator() {
		return clusters.iterator();
	}

	/**
	 * Every point once, in order, with its priority. Each cluster after the first is rescaled so
	 * that its shared first point gets the priority that the cluster before gave it; then all are
	 * normalised to sum 1. The clusters are left as they are.
	 */
	public LinkedHashMap<ProblemElement, Double> getNormalizedPriorities() {
		LinkedHashMap<ProblemElement, Double> priorities = new LinkedHashMap<>();
		for (AHPCluster cluster : clusters) {
			ProblemElement[] elements = cluster.getElements();
			double ratio = priorities.isEmpty() ? 1 : priorities.get(elements[0]) / cluster.localPriorities[0];
			for (int i = 0; i < elements.length; i++) {
				priorities.put(elements[i], cluster.localPriorities[i] * ratio);
			}
		}
		double sum = priorities.values().stream().mapToDouble(Double::doubleValue).sum();
		priorities.replaceAll((element, priority) -> priority / sum);
		return priorities;
	}
}
