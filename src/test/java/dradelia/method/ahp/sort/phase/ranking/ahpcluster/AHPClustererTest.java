/*
 * Checks AHPClusterer on nine reference points with values 0 to 8. Iterating the clusterer yields
 * two clusters, R0 to R6 and R6 to R8, which share R6. Once local priorities are set on each
 * cluster, getNormalizedPriorities merges them into one map keyed by the points in order. It
 * rescales the second cluster through the shared point, and a second call gives an equal map.
 */
package dradelia.method.ahp.sort.phase.ranking.ahpcluster;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dradelia.entity.ahpsort.referencepoint.AHPSortReferencencePoint;
import dradelia.entity.problemelement.entities.ProblemElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class AHPClustererTest {

	@Test
	void ninePointsMakeTwoClustersJoinedThroughTheSharedPoint() {
		ProblemElement[] points = IntStream.range(0, 9).mapToObj(i -> new AHPSortReferencencePoint("R" + i, i))
				.toArray(ProblemElement[]::new);
		AHPClusterer clusterer = new AHPClusterer(points);
		List<AHPCluster> clusters = new ArrayList<>();
		clusterer.forEach(clusters::add);

		assertEquals(2, clusters.size());
		assertArrayEquals(Arrays.copyOfRange(points, 0, 7), clusters.get(0).getElements());
		assertArrayEquals(Arrays.copyOfRange(points, 6, 9), clusters.get(1).getElements());

		// These are 1/28 to 7/28, so R6 holds 7/28 in the first cluster and 1/7 as the first point
		// of the second.
		clusters.get(0).setLocalPriorities(IntStream.rangeClosed(1, 7).mapToDouble(i -> i / 28d).toArray());
		clusters.get(1).setLocalPriorities(new double[] { 1 / 7d, 2 / 7d, 4 / 7d });
		LinkedHashMap<ProblemElement, Double> priorities = clusterer.getNormalizedPriorities();

		// The second cluster is scaled by 7/4 so that R6 keeps 7/28: R7 and R8 get 14/28 and 28/28,
		// and all are divided by their sum 70/28.
		assertEquals(Arrays.asList(points), new ArrayList<>(priorities.keySet()));
		assertArrayEquals(new double[] { 1 / 70d, 2 / 70d, 3 / 70d, 4 / 70d, 5 / 70d, 6 / 70d, 7 / 70d, 0.2, 0.4 },
				priorities.values().stream().mapToDouble(Double::doubleValue).toArray(), 1e-12);
		// Calling again must give an equal map, with the same keys, order and values.
		assertEquals(priorities, clusterer.getNormalizedPriorities());
	}
}
