/*
 * An alternative of the problem, listed and looked up under its own type string.
 */
package dradelia.entity.problemelement.entities;

public class Alternative extends ProblemElement {

	public static final String Type = "Alternative";

	public Alternative(String name) {
		super(name);
	}

	@Override
	public String getType() {
		return Type;
	}
}
