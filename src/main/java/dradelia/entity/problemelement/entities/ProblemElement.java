package dradelia.entity.problemelement.entities;

/**
 * An element of a decision problem: expert, criterion, alternative, class, profile or point.
 * Equality is identity, so two elements with the same name stay apart.
 */
public abstract class ProblemElement {

	private static int created = 0;

	/** The position in which the user entered this element, read by ProblemElementHelper. */
	final int userOrder = created++;

	private String name;

	public ProblemElement() {
	}

	public ProblemElement(String name) {
		this.name = name;
	}

	public abstract String getType();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
