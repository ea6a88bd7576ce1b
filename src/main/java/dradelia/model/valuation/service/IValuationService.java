package dradelia.model.valuation.service;

import dradelia.entity.problemelement.ProblemElementKey;
import dradelia.valuation.Valuation;

public interface IValuationService {

	/** The valuation under a key of (expert, alternative, criterion). */
	Valuation getValuationFor(ProblemElementKey key);
}
