/*
 * An expert of the problem, listed and looked up under its type string.
 */
package dradelia.entity.problemelement.entities;

public class Expert extends ProblemElement {

	public static final String Type = "Expert";

	public Expert(String name) {
		super(name);
	}

	@Override
	public String getType() {
		return Type;
	}
}
