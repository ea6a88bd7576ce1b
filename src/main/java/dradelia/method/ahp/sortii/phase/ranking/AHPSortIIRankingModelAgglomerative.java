/*
 * Builds and runs an agglomerative AHP Sort II model, then presents each expert's local priorities
 * of representative points as a table and a chart series. execute creates the model through the
 * Eclipse context, caches criterion weights, runs and classifies it, and exports it under "model"
 * for the classification phase. Both getters read db and so require execute to have run.
 */
package dradelia.method.ahp.sortii.phase.ranking;

import dradelia.entity.ahpsort.referencepoint.AHPSortReferencencePoint;
import dradelia.entity.method.phase.PhaseMethod;
import dradelia.entity.preferences.preferencecollection.PreferenceCollection;
import dradelia.entity.problemelement.entities.Criterion;
import dradelia.entity.problemelement.entities.Expert;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.entity.problemelement.entities.SortingProfile;
import dradelia.helper.DoubleHelper;
import dradelia.helper.StringHelper;
import dradelia.helper.data.adapter.TableAdapter;
import dradelia.model.ahppreferences.service.IProblemPreferencesService;
import dradelia.model.domain.service.IDomainService;
import dradelia.model.problemelement.service.IProblemElementService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class AHPSortIIRankingModelAgglomerative extends PhaseMethod {
	
	@Inject IEclipseContext context;
	@Inject IProblemPreferencesService prefService;
	@Inject IProblemElementService problemService;
	@Inject IDomainService domainService;
	
	/**
	 * Assigned only in execute.
	 */
	AHPSortIIModelAgglomerative db;
	
	@Override
	public String getName() {
		return "Priority Functions";
	}

	@Override
	public void execute() {
		// Created through the context so its injected services are filled in.
		this.db = ContextInjectionFactory.make(AHPSortIIModelAgglomerative.class, context);
		
		// The order is cache weights, execute, classify, then export. The exported model is
		// therefore already classified when the next phase imports it.
		PreferenceCollection criterionCol = prefService.get(null, Expert.Type,
				Criterion.Type, Criterion.Type);
		db.cacheCriterionWeightsFor(criterionCol);
		db.execute();
		
		db.classify();
		
		exportData("model", db);
	}
	
	/**
	 * The purpose of this method is to generate the overall
	 * table containing the weights of criteria and the local
	 * priorities of the representative points in tabular form
	 * 
	 * @param expert the expert whose data is shown
	 * @return the table adapter
	 */
	public TableAdapter getClustersTable(Expert expert) {		
		TableAdapter adapter = new TableAdapter();		
		LinkedHashMap<Criterion, Double> criterionWeights = db.getExpertsWeights().get(expert);
								
		// The row count comes from this expert's weight map, while the row labels come from getAll
		// below. getAll must therefore return at least nCriterion criteria, in an order that
		// matches the weights being looked up.
		int nCriterion = criterionWeights.size();
		int nExperts = db.getExpertsWeights().size();
		// Integer division of all profiles by criteria times experts: 18 profiles, 3 criteria and
		// 2 experts give 3 per criterion. Zero criteria or experts throw an ArithmeticException.
		int nProfiles = problemService.getAll(SortingProfile.Type).length / (nCriterion*nExperts);
		int nRefPoints = problemService.getAll(AHPSortReferencencePoint.Type).length / nCriterion;
		// For example, 3 profiles plus 9/3=3 reference points give 6 point columns, plus the
		// weight column.
		int cols = nProfiles + nRefPoints;
		
		ProblemElement[] criteria = problemService.getAll(Criterion.Type);
		
		// Inflate the row headers
		ArrayList<String> vHeaderL = new ArrayList<>();
		for (int i=0; i< nCriterion; i++){
			vHeaderL.add(StringHelper.Draw(criteria[i].getName()));
		}
		adapter.setVerticalHeaders(vHeaderL.toArray(new String[]{}));
			
		// Inflate the column headers
		String[] hHeader = new String[cols+1];
		hHeader[0] = "C. Weight";
		for (int i=1; i < cols+1; i++) hHeader[i] = "E. "+i;
		adapter.setHorizontalHeaders(hHeader);

		String[][] data = new String[nCriterion][cols+1];
		
		for (int i=0; i < nCriterion; i++){
			Criterion c = (Criterion) criteria[i];			
			// The representative points' local priorities are looked up by expert and then
			// criterion, and each one fills one cell. A criterion with more than cols points
			// overflows the row.
			LinkedHashMap<ProblemElement, Double> priorities = db.getLocalPrioritiesRepresentativePoints().get(expert).get(c);
			
			// Column 0 is reserved for the weight, so points start at 1.
			int j = 1;
			for (Map.Entry<ProblemElement, Double> entry: priorities.entrySet()){
				// Create name in the form N1 (0.345)
				String cellName = entry.getKey().getShortName() + " ("
							  +DoubleHelper.Draw(entry.getValue())
							  +")";
				data[i][j] = cellName;
				j++;
			}
			
			// Insert criterion weight at the beginning
			data[i][0] = DoubleHelper.Draw(criterionWeights.get(c));
		}
		adapter.setData(data);
		return adapter;
	}

	
	/**
	 * One series per criterion and expert. The x value is a point's own value and the y value is
	 * its local priority.
	 */
	public XYDataset getDataset(Expert e, Criterion c) {
	
		LinkedHashMap<ProblemElement, Double> localPriorities = db.getLocalPrioritiesRepresentativePoints().get(e).get(c);
		XYSeriesCollection dataset = new XYSeriesCollection();		
						
		XYSeries series = new XYSeries(c.getName());
			
		// Insert the point values on the horizontal axis
		for (Map.Entry<ProblemElement, Double> entry : localPriorities.entrySet()){
			ProblemElement pe = entry.getKey();
			// Remains null unless the element is a reference point or a profile.
			Double keyVal = null;
			
			// Reference points and profiles are placed by their own value
			if (pe instanceof AHPSortReferencencePoint){
				keyVal = ((AHPSortReferencencePoint) pe).getValue();
			}
			
			else if (pe instanceof SortingProfile){
				keyVal = ((SortingProfile) pe).getValue();
			}
			
			Double val = entry.getValue();
			// The key-only XYSeries constructor sorts points by x and allows repeated x values.
			series.add(keyVal,val);
		}

		dataset.addSeries(series);		
		return dataset;
	}
}
