package dradelia.clustering.agglomerative;

import dradelia.clustering.agglomerative.exception.InvalidClusterException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class AgglomerativeClustering {

	/**
	 * Groups the values, with the elements at the same positions, by agglomeration: starting from
	 * one cluster a value, the two closest clusters merge until the asked number remain. The
	 * clusters come in ascending value, each with its values ascending and its elements in an array
	 * of the type passed in.
	 */
	public static List<AgglomerativeCluster> process(Double[] values, Object[] elements, int clusters,
			SingleLinkageCriterion criterion) throws InvalidClusterException {
		if (clusters < 1 || clusters > values.length) {
			throw new InvalidClusterException("Cannot make " + clusters + " clusters of " + values.length + " points");
		}

		// Positions of the values in ascending value, one group each; the sort is stable, so equal
		// values keep their order.
		List<List<Integer>> groups = new ArrayList<>();
		IntStream.range(0, values.length).boxed().sorted(Comparator.comparingDouble(i -> values[i]))
				.forEach(i -> groups.add(new ArrayList<>(List.of(i))));

		while (groups.size() > clusters) {
			int first = 0;
			int second = 1;
			double closest = Double.MAX_VALUE;
			for (int a = 0; a < groups.size(); a++) {
				for (int b = a + 1; b < groups.size(); b++) {
					double distance = criterion.distance(valuesOf(groups.get(a), values), valuesOf(groups.get(b), values));
					if (distance < closest) {
						first = a;
						second = b;
						closest = distance;
					}
				}
			}
			// On a line the closest pair is a neighbouring one, so the merged group stays ascending.
			groups.get(first).addAll(groups.remove(second));
		}

		List<AgglomerativeCluster> result = new ArrayList<>();
		for (List<Integer> group : groups) {
			Object[] members = (Object[]) Array.newInstance(elements.getClass().getComponentType(), group.size());
			double[] memberValues = new double[group.size()];
			for (int i = 0; i < group.size(); i++) {
				members[i] = elements[group.get(i)];
				memberValues[i] = values[group.get(i)];
			}
			result.add(new AgglomerativeCluster(memberValues, members));
		}
		return result;
	}

	private static List<Double> valuesOf(List<Integer> group, Double[] values) {
		return group.stream().map(i -> values[i]).collect(Collectors.toList());
	}
}
