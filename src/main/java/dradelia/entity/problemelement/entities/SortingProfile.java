package dradelia.entity.problemelement.entities;

/**
 * A profile of a sorting class on one criterion for one expert: the limit or the centre of the
 * class, as a value of the criterion.
 */
public class SortingProfile extends ProblemElement {

	public static final String Type = "SortingProfile";

	final Expert expert;

	final Criterion criterion;

	private final double value;

	public SortingProfile(Expert expert, Criterion criterion, double value) {
		this.expert = expert;
		this.criterion = criterion;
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
