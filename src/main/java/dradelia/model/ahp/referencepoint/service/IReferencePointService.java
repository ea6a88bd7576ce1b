package dradelia.model.ahp.referencepoint.service;

import dradelia.entity.ahpsort.referencepoint.AHPSortReferencencePoint;
import dradelia.entity.problemelement.entities.Criterion;

import java.util.LinkedList;

public interface IReferencePointService {

	/** The reference points of a criterion, in ascending value. */
	LinkedList<AHPSortReferencencePoint> get(Criterion criterion);
}
