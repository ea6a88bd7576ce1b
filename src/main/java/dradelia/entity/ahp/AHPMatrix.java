package dradelia.entity.ahp;

import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.helper.ahp.AHPHelper;

import java.util.Arrays;

/**
 * A square matrix of AHP judgements over some elements, held as indexes of the AHPHelper scale:
 * the cell (row, col) says how much row is preferred to col.
 */
public class AHPMatrix {

	private final ProblemElement[] elements;

	private final Integer[][] indexes;

	public AHPMatrix(ProblemElement[] elements) {
		this.elements = elements;
		indexes = new Integer[elements.length][elements.length];
		for (int i = 0; i < elements.length; i++) {
			indexes[i][i] = AHPHelper.EqualIndex;
		}
	}

	/** Sets the judgement of row over col, and the reciprocal one of col over row. */
	public void set(ProblemElement row, ProblemElement col, Integer index) {
		indexes[position(row)][position(col)] = index;
		indexes[position(col)][position(row)] = AHPHelper.getInverseIndex(index);
	}

	public Integer getIndex(ProblemElement row, ProblemElement col) {
		return indexes[position(row)][position(col)];
	}

	/** The judgements as numbers, in the order of the elements. */
	public double[][] getValues() {
		double[][] values = new double[elements.length][elements.length];
		for (int row = 0; row < elements.length; row++) {
			for (int col = 0; col < elements.length; col++) {
				values[row][col] = AHPHelper.Scale[indexes[row][col]];
			}
		}
		return values;
	}

	public ProblemElement[] getCols() {
		return elements;
	}

	private int position(ProblemElement element) {
		return Arrays.asList(elements).indexOf(element);
	}
}
