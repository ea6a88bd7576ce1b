package dradelia.entity.preferences.preferencecollection;

import dradelia.entity.ahp.AHPMatrix;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.helper.data.HashMatrix;

/**
 * One AHP matrix per pair of elements, e.g. per expert and criterion; the criteria matrices are
 * kept under (null, expert).
 */
public class PreferenceCollection extends HashMatrix<ProblemElement, ProblemElement, AHPMatrix> {

	public AHPMatrix getAHPMatrix(ProblemElement first, ProblemElement second) {
		return get(first, second);
	}

	public Integer get(ProblemElement first, ProblemElement second, ProblemElement row, ProblemElement col) {
		return getAHPMatrix(first, second).getIndex(row, col);
	}
}
