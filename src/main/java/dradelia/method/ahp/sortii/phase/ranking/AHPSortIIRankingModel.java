/*
 * Builds and runs an AHP Sort II model, then presents its clustering per expert as a table and as
 * a chart series. execute creates the model through the Eclipse context, caches criterion weights,
 * runs and classifies it, and exports it under "model" for the classification phase.
 * getClustersTable and getDataset both read db, so they need execute to have run first.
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
import dradelia.method.ahp.sort.phase.ranking.ahpcluster.AHPClusterer;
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

public class AHPSortIIRankingModel extends PhaseMethod {
	
	@Inject IEclipseContext context;
	@Inject IProblemPreferencesService prefService;
	@Inject IProblemElementService problemService;
	@Inject IDomainService domainService;
	
	AHPSortIIModel db;
	
	@Override
	public String getName() {
		return "Priority Functions";
	}

	@Override
	public void execute() {
		// ContextInjectionFactory.make builds the model and fills its injected fields from this
		// context, which a plain new would leave unset.
		this.db = ContextInjectionFactory.make(AHPSortIIModel.class, context);
		
		// The steps run in a fixed order: weights are cached before the model executes,
		// classification follows, and the export comes last. The phase that imports "model"
		// therefore receives an already classified model.
		PreferenceCollection criterionCol = prefService.get(null, Expert.Type,
				Criterion.Type, Criterion.Type);
		db.cacheCriterionWeightsFor(criterionCol);
		db.execute();
		
		db.classify();
		
		exportData("model", db);
	}
	
	/**
	 * The purpose of this method is to generate the overall
	 * table containing the weights of criteria and the normalized
	 * priorities of the points of each criterion in tabular form
	 * 
	 * @param expert the expert whose data is shown
	 * @return the table adapter
	 */
	public TableAdapter getClustersTable(Expert expert) {
		TableAdapter adapter = new TableAdapter();		
		LinkedHashMap<Criterion, AHPClusterer> clusterers = db.getClusterers().get(expert);
		LinkedHashMap<Criterion, Double> criterionWeights = db.getExpertsWeights().get(expert);
						
		// Rows follow the key order of this expert's clusterer map, and the same array drives the
		// headers and the data rows.
		ProblemElement[] criterions = clusterers.keySet().toArray(new ProblemElement[]{});
		int nCriterion = clusterers.size();
		int nExperts = db.getExpertsWeights().size();
		// Profiles are counted across all criteria and experts, so integer division gives the
		// count per criterion. For example, 24 profiles, 4 criteria and 3 experts give 2. Zero
		// criteria or experts throw an ArithmeticException.
		int nProfiles = problemService.getAll(SortingProfile.Type).length / (nCriterion*nExperts);
		// For example, 12 reference points over 4 criteria give 3 per criterion, so cols is 2+3=5.
		int nRefPoints = problemService.getAll(AHPSortReferencencePoint.Type).length / nCriterion;
		// Each criterion must have at most cols normalized priorities. More overflow the row
		// array, and fewer leave null cells.
		int cols = nProfiles + nRefPoints;
		
		// Inflate the row headers
		ArrayList<String> vHeaderL = new ArrayList<>();
		for (int i=0; i<nCriterion; i++){
			vHeaderL.add(StringHelper.Draw(criterions[i].getName()));
		}
		adapter.setVerticalHeaders(vHeaderL.toArray(new String[]{}));
			
		// Inflate the column headers
		String[] hHeader = new String[cols+1];
		// Column 0 holds the criterion weight, and columns 1..cols are numbered points, such as
		// "E. 1".
		hHeader[0] = "C. Weight";
		for (int i=1; i < cols+1; i++) hHeader[i] = "E. "+i;
		adapter.setHorizontalHeaders(hHeader);

		String[][] data = new String[nCriterion][cols+1];
		
		for (int i=0; i < nCriterion; i++){
			Criterion c = (Criterion) criterions[i];
			AHPClusterer clusterer = clusterers.get(c);
			LinkedHashMap<ProblemElement, Double> priorities = clusterer.getNormalizedPriorities();

			// Starts at 1 because column 0 is kept for the weight.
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
	 * Builds one XY series for criterion c of expert e. The x value is each element's own value
	 * and the y value is its normalized priority.
	 */
	public XYDataset getDataset(Expert e, Criterion c) {
	
		LinkedHashMap<Criterion, AHPClusterer> clusterers = db.getClusterers().get(e);
		XYSeriesCollection dataset = new XYSeriesCollection();				
						
		XYSeries series = new XYSeries(c.getName());
		AHPClusterer cluster = clusterers.get(c);
			
		// Insert the point values on the horizontal axis
		LinkedHashMap<ProblemElement, Double> values = cluster.getNormalizedPriorities();

		for (Map.Entry<ProblemElement, Double> entry : values.entrySet()){
			ProblemElement pe = entry.getKey();
			// Only reference points and profiles get an x position, and every other element type
			// leaves it null.
			Double keyVal = null;
			
			// Reference points and profiles are placed by their own value
			if (pe instanceof AHPSortReferencencePoint){
				keyVal = ((AHPSortReferencencePoint) pe).getValue();
			}
			
			else if (pe instanceof SortingProfile){
				keyVal = ((SortingProfile) pe).getValue();
			}
			
			Double val = entry.getValue();
			// A series created with only a key sorts its points by x, so the plotted order does
			// not depend on the map order.
			series.add(keyVal,val);
		}

		dataset.addSeries(series);		
		return dataset;
	}
}
