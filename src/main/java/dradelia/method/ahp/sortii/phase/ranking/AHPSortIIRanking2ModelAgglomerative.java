/*
 * Shows the results of an agglomerative AHP Sort II model as tables. execute must run before any
 * getter, because it loads the AHPSortIIModelAgglomerative that AHPSortIIRankingModelAgglomerative
 * exports under "model" into db. The per-expert tables read that expert's entry from the model.
 * The global table resolves the experts' differing class assignments by majority vote for each
 * alternative.
 */
package dradelia.method.ahp.sortii.phase.ranking;

import dradelia.entity.method.phase.PhaseMethod;
import dradelia.entity.problemelement.entities.Alternative;
import dradelia.entity.problemelement.entities.Criterion;
import dradelia.entity.problemelement.entities.Expert;
import dradelia.entity.problemelement.entities.FakeProblemElement;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.entity.problemelement.entities.SortingClass;
import dradelia.entity.problemelement.entities.SortingProfile;
import dradelia.helper.data.HashMatrix;
import dradelia.helper.data.LinkedHashMatrix;
import dradelia.helper.data.adapter.TableAdapter;
import dradelia.model.problemelement.service.IProblemElementService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

public class AHPSortIIRanking2ModelAgglomerative extends PhaseMethod{
	/**
	 * Null until execute assigns it, and shared by all getters.
	 */
	AHPSortIIModelAgglomerative db;
	
	@Inject IProblemElementService problemService;
	
	@Override
	public String getName() {
		return "Classification";
	}

	@Override
	public void execute() {
		db = (AHPSortIIModelAgglomerative) importData("model");
	}
	
	public ArrayList<SortingClass> getClasses(){
		return db.getClasses();
	}

	public TableAdapter getAlternativeLocalTable(Expert expert) {
		// Local priorities for one expert, with alternatives as rows and criteria as columns.
		HashMatrix<Alternative, Criterion, Double> alternatives_local = db.getAlternativeLocalPriorities().get(expert);
		TableAdapter adapter = new TableAdapter(alternatives_local);
		return adapter;
	}
	
	public TableAdapter getAlternativeGlobalTable(Expert expert) {

		HashMap<Alternative, Double> data = db.getAlternativeGlobalPriorities().get(expert);
		HashMap<ProblemElement, SortingClass> classification = db.getClassification().get(expert);
		
		// Object cells let a Double priority and a SortingClass share one matrix, giving each
		// alternative one row with two columns.
		LinkedHashMatrix<ProblemElement, FakeProblemElement, Object> aggregatedMatrix = new LinkedHashMatrix<ProblemElement, FakeProblemElement, Object>();

		FakeProblemElement globalPriorityElement = new FakeProblemElement("Global priority");
		FakeProblemElement classificationElement = new FakeProblemElement("Classification");
		
		// Fill the global priorities into the matrix
		for (Map.Entry<Alternative, Double> entry: data.entrySet()){
			// First pass: one row per alternative carrying its global priority.
			aggregatedMatrix.put(entry.getKey(), globalPriorityElement, entry.getValue());
		}
		
		// Fill the classification into the matrix
		for (Map.Entry<ProblemElement, SortingClass> entry: classification.entrySet()){
			// Second pass: adds the class cell to the same alternative's row. Elements missing
			// from the first pass appear with only a class.
			aggregatedMatrix.put(entry.getKey(), classificationElement, entry.getValue());
		}

		
		TableAdapter adapter = new TableAdapter(aggregatedMatrix);
		return adapter;
	}
	
	public TableAdapter getProfilesGlobalTable(Expert expert) {
		// Maps each sorting profile to this expert's global priority.
		HashMap<SortingProfile, Double> data = db.getProfileGlobalPriorities().get(expert);
		TableAdapter adapter = new TableAdapter(data);
		return adapter;
	}
	
	/**
	 * Determine the global classification by majority voting
	 */
	public TableAdapter getGlobalClassificationTable(){
		// Result: each alternative mapped to its most-voted class.
		LinkedHashMap<ProblemElement, ProblemElement> globalClassification = new LinkedHashMap<ProblemElement, ProblemElement>();
		
		LinkedHashMap<Expert, HashMap<ProblemElement, SortingClass>> classificationByExperts =  db.getClassification();
		
		// All sorting classes, fetched once so the counters can be reset for every alternative.
		ProblemElement[] sClasses = problemService.getAll(SortingClass.Type);						
		
		// Temporary object for holding the amount of votes per class
		// We need it to clear it for every alternative
		LinkedHashMap<ProblemElement, Integer> assignments = new LinkedHashMap<ProblemElement, Integer>();
		
		// One round of counting per alternative, with one vote from each expert.
		for (ProblemElement alternative: problemService.getAll(Alternative.Type)){
			// Clear counter
			for (ProblemElement sClass: sClasses){
				// Putting 0 for each class, instead of clearing the map, keeps every class
				// present. A class nobody chose still counts as 0 in the max.
				assignments.put(sClass, 0);
			}
			
			for (Expert expert: classificationByExperts.keySet()){
				HashMap<ProblemElement, SortingClass> classification = classificationByExperts.get(expert);					
				// The class an expert gave this alternative must be one of the keys reset above.
				// Otherwise get returns null and the int unboxing throws a NullPointerException.
				int count = assignments.get(classification.get(alternative));
				assignments.put(classification.get(alternative), count + 1);					
			}
			
			// Determine the highest amount of votes
			ProblemElement max = Collections.max(assignments.entrySet(), (entry1, entry2) -> entry1.getValue() - entry2.getValue()).getKey();
			
			// For example, votes B, C, C give B=1 and C=2, so C is recorded. Equal counts are
			// settled by Collections.max.
			globalClassification.put(alternative, max);
			
		}
		
		
		// One row per alternative, holding the winning class.
		TableAdapter adapter = new TableAdapter(globalClassification);
		return adapter;
	}

}
