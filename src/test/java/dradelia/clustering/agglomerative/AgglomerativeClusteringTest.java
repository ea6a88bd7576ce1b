/*
 * Checks AgglomerativeClustering.process with single linkage over Euclidean distance. Five
 * unsorted values and their parallel labels are cut to three clusters. Those clusters come back
 * ordered by value, with each cluster's values and labels sorted together. A request for more
 * clusters than values is refused.
 */
package dradelia.clustering.agglomerative;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dradelia.clustering.agglomerative.exception.InvalidClusterException;
import dradelia.clustering.agglomerative.function.EuclideanDistance;

import java.util.List;

import org.junit.jupiter.api.Test;

class AgglomerativeClusteringTest {

	/**
	 * Both tests share one stateless criterion, which process takes as its last argument.
	 */
	private static final SingleLinkageCriterion Criterion = new SingleLinkageCriterion(new EuclideanDistance());

	@Test
	void singleLinkageLeavesThreeClustersInValueOrder() throws InvalidClusterException {
		// 7 and 9 merge first; 4 then lies 3 from their nearest value and 4 from 0, so it joins them
		// (by their farthest value, 5, it would have joined 0).
		List<AgglomerativeCluster> clusters = AgglomerativeClustering.process(new Double[] { 9d, 30d, 4d, 0d, 7d },
				new String[] { "e9", "e30", "e4", "e0", "e7" }, 3, Criterion);

		// The input lists 9 first, but the clusters come back ordered by value: 0, then the 4-7-9
		// group, then 30.
		assertEquals(3, clusters.size());
		assertArrayEquals(new double[] { 0 }, clusters.get(0).getValues());
		assertArrayEquals(new double[] { 4, 7, 9 }, clusters.get(1).getValues());
		// Labels follow their values (e4 with 4), not the order they were given in.
		assertArrayEquals(new String[] { "e4", "e7", "e9" }, (String[]) clusters.get(1).getElements());
		assertArrayEquals(new double[] { 30 }, clusters.get(2).getValues());
	}

	@Test
	void moreClustersThanPointsAreRefused() {
		// Two values cannot be split into three clusters.
		assertThrows(InvalidClusterException.class,
				() -> AgglomerativeClustering.process(new Double[] { 1d, 2d }, new String[] { "a", "b" }, 3, Criterion));
	}
}
