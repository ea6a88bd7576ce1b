package dradelia.clustering.agglomerative;

/** Values and the elements they belong to, at the same positions. */
public class AgglomerativeCluster {

	private double[] values;

	private Object[] elements;

	public AgglomerativeCluster(double[] values, Object[] elements) {
		this.values = values;
		this.elements = elements;
	}

	public double[] getValues() {
		return values;
	}

	public void setValues(double[] values) {
		this.values = values;
	}

	public Object[] getElements() {
		return elements;
	}

	public void setElements(Object[] elements) {
		this.elements = elements;
	}
}
