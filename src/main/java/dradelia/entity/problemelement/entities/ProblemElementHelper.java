/*
 * Static helpers over element arrays: reorder them by the position in which each was created, or
 * cast them to a typed array.
 */
package dradelia.entity.problemelement.entities;

import java.util.Arrays;
import java.util.Comparator;

public class ProblemElementHelper {

	/** A copy of the elements in the order the user entered them. */
	public static ProblemElement[] getAsUserOrdered(ProblemElement[] elements) {
		ProblemElement[] ordered = elements.clone();
		Arrays.sort(ordered, Comparator.comparingInt(element -> element.userOrder));
		return ordered;
	}

	/**
	 * Throws ClassCastException at the first element that is not an Expert.
	 */
	public static Expert[] asExperts(ProblemElement[] elements) {
		return Arrays.stream(elements).map(element -> (Expert) element).toArray(Expert[]::new);
	}

	/**
	 * As asExperts, but for Criterion.
	 */
	public static Criterion[] asCriterions(ProblemElement[] elements) {
		return Arrays.stream(elements).map(element -> (Criterion) element).toArray(Criterion[]::new);
	}
}
