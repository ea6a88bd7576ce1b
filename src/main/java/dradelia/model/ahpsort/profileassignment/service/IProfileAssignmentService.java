package dradelia.model.ahpsort.profileassignment.service;

import dradelia.entity.ahpsort.profileassignment.ProfileAssignment;
import dradelia.entity.problemelement.entities.Criterion;
import dradelia.entity.problemelement.entities.Expert;

public interface IProfileAssignmentService {

	/** The profiles that the expert gives on the criterion. */
	ProfileAssignment get(Expert expert, Criterion criterion);
}
