/*
 * A sorting class of the problem, listed and looked up under its own type string.
 */
package dradelia.entity.problemelement.entities;

public class SortingClass extends ProblemElement {

	public static final String Type = "SortingClass";

	public SortingClass(String name) {
		super(name);
	}

	@Override
	public String getType() {
		return Type;
	}
}
