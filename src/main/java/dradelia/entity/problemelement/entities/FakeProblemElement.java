/*
 * A problem element with a type string of its own, compared by identity like the others.
 */
package dradelia.entity.problemelement.entities;

public class FakeProblemElement extends ProblemElement {

	public static final String Type = "FakeProblemElement";

	public FakeProblemElement(String name) {
		super(name);
	}

	@Override
	public String getType() {
		return Type;
	}
}
