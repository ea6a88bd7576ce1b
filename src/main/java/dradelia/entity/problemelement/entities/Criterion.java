/*
 * A criterion of the problem, listed and looked up under its own type string.
 */
package dradelia.entity.problemelement.entities;

public class Criterion extends ProblemElement {

	public static final String Type = "Criterion";

	public Criterion(String name) {
		super(name);
	}

	@Override
	public String getType() {
		return Type;
	}
}
