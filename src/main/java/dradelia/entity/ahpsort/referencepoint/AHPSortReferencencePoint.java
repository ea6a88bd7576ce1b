package dradelia.entity.ahpsort.referencepoint;

import dradelia.entity.problemelement.entities.ProblemElement;

/**
 * A reference point of a criterion: a value of the criterion that the experts judge against the
 * profiles and the other points.
 */
public class AHPSortReferencencePoint extends ProblemElement {

	public static final String Type = "AHPSortReferencencePoint";

	private final double value;

	public AHPSortReferencencePoint(String name, double value) {
		super(name);
		this.value = value;
	}

	@Override
	public String getType() {
		return Type;
	}

	public double getValue() {
		return value;
	}
}
