package dradelia.entity.problemelement;

import dradelia.entity.problemelement.entities.ProblemElement;

import java.util.Arrays;

/** A key made of problem elements, equal to another key of the same elements in the same order. */
public class ProblemElementKey {

	private final ProblemElement[] elements;

	public ProblemElementKey(ProblemElement... elements) {
		this.elements = elements;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ProblemElementKey && Arrays.equals(elements, ((ProblemElementKey) other).elements);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(elements);
	}
}
