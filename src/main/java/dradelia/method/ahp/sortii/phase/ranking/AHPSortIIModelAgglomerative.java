/*
 * Sorts alternatives into ordered classes for each expert with an AHPSort II scheme, working one
 * criterion at a time. For each expert and criterion, sorting profiles and reference points are
 * merged into one value-ordered list and split by agglomerative clustering. Neighbouring clusters
 * are made to share a point, each cluster gets AHP eigenvector priorities, and the clusters are
 * chained into one normalized local scale. Alternative local priorities are then interpolated on
 * that scale and combined with each expert's criterion weights into global priorities, which
 * classify compares against the profiles' global priorities. The steps share state through the
 * expert-keyed maps held in fields, so cacheCriterionWeightsFor must run before execute, and
 * execute before classify.
 */
package dradelia.method.ahp.sortii.phase.ranking;

import dradelia.clustering.agglomerative.AgglomerativeCluster;
import dradelia.clustering.agglomerative.AgglomerativeClustering;
import dradelia.clustering.agglomerative.SingleLinkageCriterion;
import dradelia.clustering.agglomerative.exception.InvalidClusterException;
import dradelia.clustering.agglomerative.function.EuclideanDistance;
import dradelia.entity.ahp.AHPMatrix;
import dradelia.entity.ahppreferences.PreferenceCollectionKey;
import dradelia.entity.ahpsort.referencepoint.AHPSortReferencencePoint;
import dradelia.entity.preferences.preferencecollection.PreferenceCollection;
import dradelia.entity.problemelement.ProblemElementKey;
import dradelia.entity.problemelement.entities.Alternative;
import dradelia.entity.problemelement.entities.Criterion;
import dradelia.entity.problemelement.entities.Expert;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.entity.problemelement.entities.ProblemElementHelper;
import dradelia.entity.problemelement.entities.SortingClass;
import dradelia.entity.problemelement.entities.SortingProfile;
import dradelia.helper.DoubleHelper;
import dradelia.helper.EigenHelper;
import dradelia.helper.MapHelper;
import dradelia.helper.ahp.AHPHelper;
import dradelia.helper.data.HashMatrix;
import dradelia.helper.data.LinkedHashMatrix;
import dradelia.helper.data.Pair;
import dradelia.helper.debug.DH;
import dradelia.model.ahp.referencepoint.service.IReferencePointService;
import dradelia.model.ahppreferences.service.IProblemPreferencesService;
import dradelia.model.ahpsort.profileassignment.service.IProfileAssignmentService;
import dradelia.model.problemelement.service.IProblemElementService;
import dradelia.model.valuation.service.IValuationService;
import dradelia.valuation.numeric.real.RealValuation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang.ArrayUtils;
import org.rosuda.JRI.Rengine;

public class AHPSortIIModelAgglomerative {

	Rengine rengine;
	@Inject
	IProblemElementService problemService;
	@Inject
	IValuationService valuationService;
	@Inject
	IReferencePointService referenceService;
	@Inject
	IProblemPreferencesService preferenceService;
	@Inject
	IProfileAssignmentService profileService;
	/**
	 * Filled only by cacheCriterionWeightsFor, in user order; execute and its steps iterate these
	 * arrays.
	 */
	Criterion[] criteria;
	Expert[] experts;

	/**
	 * Builds a new list on each call, casting every element the service returns, and keeps the
	 * service's order; class indexes used by classification refer to this order.
	 */
	public ArrayList<SortingClass> getClasses() {
		SortingClass classes[] = Arrays.stream(problemService.getAll(SortingClass.Type)).map(k -> (SortingClass) k)
				.toArray(i -> new SortingClass[i]);
		return new ArrayList<SortingClass>(Arrays.asList(classes));
	}

	/**
	 * Per expert, the criterion weights taken from the expert's criteria comparison matrix; the
	 * inner map is built by MapHelper.sortByExample against the criteria array.
	 */
	LinkedHashMap<Expert, LinkedHashMap<Criterion, Double>> expertsWeights = new LinkedHashMap<>();

	public LinkedHashMap<Expert, LinkedHashMap<Criterion, Double>> getExpertsWeights() {
		return expertsWeights;
	}

	/**
	 * Also sets the experts and criteria arrays that execute relies on. For each expert it takes
	 * the normalized principal eigenvector of that expert's matrix in col and pairs entry i with
	 * the matrix's i-th column element. Repeated calls replace each expert's entry rather than
	 * adding to it.
	 */
	public void cacheCriterionWeightsFor(PreferenceCollection col) {
		ProblemElement pes[] = problemService.getAll(Expert.Type);
		pes = ProblemElementHelper.getAsUserOrdered(pes);
		this.experts = ProblemElementHelper.asExperts(pes);

		pes = problemService.getAll(Criterion.Type);
		pes = ProblemElementHelper.getAsUserOrdered(pes);
		this.criteria = ProblemElementHelper.asCriterions(pes);

		for (Expert expert : experts) {
			HashMap<Criterion, Double> criteriaWeightsA = new HashMap<Criterion, Double>();
			// The lookup passes null as the first key and the expert as the second.
			AHPMatrix matrix = col.getAHPMatrix(null, expert);
			double values[] = EigenHelper.GetNormalizedEigenVector(matrix.getValues());
			for (int criterionIndex = 0; criterionIndex < matrix.getCols().length; criterionIndex++) {
				ProblemElement criterion = matrix.getCols()[criterionIndex];
				Double value = values[criterionIndex];
				criteriaWeightsA.put((Criterion) criterion, value);
			}
			LinkedHashMap<Criterion, Double> criteriaWeights = MapHelper.sortByExample(criteriaWeightsA, criteria);
			expertsWeights.put(expert, criteriaWeights);
		}
	}

	/**
	 * Steps run in dependency order: clusters feed the profile and reference local priorities,
	 * those feed the alternative interpolation, and both global steps need the weights from
	 * cacheCriterionWeightsFor, which must run first because it also fills experts and criteria.
	 * An InvalidClusterException stops the run as a RuntimeException, so no later step runs on
	 * partly filled caches.
	 */
	public void execute() {
		try {
			cacheClusters();

			cacheProfileAndReferenceLocalPriorities();

			cacheAlternativeLocalPriorities();

			cacheAlternativeGlobalPriorities();

			cacheProfileGlobalPriorities();
		} catch (InvalidClusterException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * After cacheProfileAndReferenceLocalPriorities runs, the values stored in these clusters are
	 * AHP priorities rather than criterion values.
	 */
	LinkedHashMap<Expert, LinkedHashMap<Criterion, List<AgglomerativeCluster>>> expertsClusterers = new LinkedHashMap<>();
	/**
	 * Per expert and criterion, every profile and reference point appears once, in the merged
	 * value order; later steps index this list positionally.
	 */
	LinkedHashMap<Expert, LinkedHashMap<Criterion, LinkedList<ProblemElement>>> expertsRepresentativePoints = new LinkedHashMap<>();

	/**
	 * Runs once per expert and criterion pair. The profiles are fetched from the profile service
	 * and the reference points from the reference service for the criterion alone, so reference
	 * points are the same for every expert.
	 */
	private void cacheClusters() throws InvalidClusterException {
		for (Expert expert : experts) {

			LinkedHashMap<Criterion, List<AgglomerativeCluster>> clusterers = new LinkedHashMap<>();
			LinkedHashMap<Criterion, LinkedList<ProblemElement>> representativePoints = new LinkedHashMap<>();

			for (Criterion c : criteria) {
				LinkedList<SortingProfile> profiles = new LinkedList<>(profileService.get(expert, c).getAllProfiles());

				// These values are used only to test whether the profiles come in descending
				// order.
				Double values[] = profiles.stream().map(k -> new Double(k.getValue())).toArray(n -> new Double[n]);
				double valuesp[] = ArrayUtils.toPrimitive(values);

				// Profiles are flipped to ascending so the merge below sees two ascending lists.
				if (DoubleHelper.IsDescending(valuesp)) {
					Collections.reverse(profiles);
				}

				LinkedList<AHPSortReferencencePoint> refPoints = referenceService.get(c);

				LinkedList<ProblemElement> elements_criterion = new LinkedList<ProblemElement>();
				LinkedList<Double> values_criterion = new LinkedList<Double>();

				// Merge profiles and reference points into a single list ordered by value
				int pIndex = 0;
				int rIndex = 0;
				// Each step consumes exactly one element, so the loop runs once per profile and
				// reference point. On equal values the reference point goes first, because pValue
				// < rValue is false. Example: profiles 20, 60 and reference points 10, 40, 80
				// merge into 10, 20, 40, 60, 80. The order is ascending only if the reference
				// service also returns its points in ascending order.
				for (int step = 0; step < (profiles.size() + refPoints.size()); step++) {
					SortingProfile profile = pIndex < profiles.size() ? profiles.get(pIndex) : null;
					AHPSortReferencencePoint refPoint = rIndex < refPoints.size() ? refPoints.get(rIndex) : null;
					Double pValue = profile != null ? profile.getValue() : null;
					Double rValue = refPoint != null ? refPoint.getValue() : null;

					if (rValue == null) {
						elements_criterion.add(profile);
						values_criterion.add(pValue);
						pIndex++;
					} else if (pValue == null) {
						elements_criterion.add(refPoint);
						values_criterion.add(rValue);
						rIndex++;
					} else {
						if (pValue < rValue) {
							elements_criterion.add(profile);
							values_criterion.add(pValue);
							pIndex++;
						} else {
							elements_criterion.add(refPoint);
							values_criterion.add(rValue);
							rIndex++;
						}
					}
				}

				Double values_criterion_prim[] = new Double[elements_criterion.size()];
				ProblemElement elements_criterion_prim[] = new ProblemElement[elements_criterion.size()];

				// Values and elements are passed as parallel arrays filled from the merged lists,
				// together with 3 and single linkage over Euclidean distance.
				List<AgglomerativeCluster> clusters = AgglomerativeClustering.process(
						values_criterion.toArray(values_criterion_prim), elements_criterion.toArray(elements_criterion_prim),
						3, new SingleLinkageCriterion(new EuclideanDistance()));

				// Changes the clusters in place, but not elements_criterion, so the representative
				// list keeps each point once while the clusters overlap.
				joinPoints(clusters);

				clusterers.put(c, clusters);
				representativePoints.put(c, elements_criterion);

			}
			expertsClusterers.put(expert, clusterers);
			expertsRepresentativePoints.put(expert, representativePoints);
		}

	}

	// Prepends the last point of each cluster to the following cluster so consecutive clusters share a point
	private void joinPoints(List<AgglomerativeCluster> clusters) {

		// Prepending does not change cluster1's last entry, so the loop gives the same result when
		// cluster1 was itself extended in the previous pass. Example: clusters [10, 20], [40, 60],
		// [80] become [10, 20], [20, 40, 60], [60, 80].
		for (int i = 0; i < clusters.size() - 1; i++) {
			AgglomerativeCluster cluster1 = clusters.get(i);
			AgglomerativeCluster cluster2 = clusters.get(i + 1);

			double joinValue = cluster1.getValues()[cluster1.getValues().length - 1];
			ProblemElement joinElement = (ProblemElement) cluster1.getElements()[cluster1.getElements().length - 1];

			double[] joinedValues = new double[cluster2.getValues().length + 1];
			Object[] joinedElements = new Object[cluster2.getElements().length + 1];

			joinedValues[0] = joinValue;
			joinedElements[0] = joinElement;

			System.arraycopy(cluster2.getValues(), 0, joinedValues, 1, cluster2.getValues().length);
			System.arraycopy(cluster2.getElements(), 0, joinedElements, 1, cluster2.getElements().length);

			cluster2.setValues(joinedValues);
			cluster2.setElements(joinedElements);

		}
	}

	public LinkedHashMap<Expert, LinkedHashMap<Criterion, List<AgglomerativeCluster>>> getExpertsClusterers() {
		return expertsClusterers;
	}

	/**
	 * Per expert, a matrix of criterion by profile or reference point holding the chained and
	 * normalized local priorities; poj reads it, and so does the profile global step.
	 */
	LinkedHashMap<Expert, LinkedHashMatrix<Criterion, ProblemElement, Double>> pro_ref_localPriorities = new LinkedHashMap<>();

	public LinkedHashMap<Expert, LinkedHashMatrix<Criterion, ProblemElement, Double>> getLocalPrioritiesRepresentativePoints() {
		return pro_ref_localPriorities;
	}

	/**
	 * Each cluster gets its own AHP matrix over its elements, including the shared point. Each
	 * cell comes from the collection that matches the pair's types: profile with profile,
	 * reference with reference, or reference with profile. The profile-with-reference case uses
	 * the inverse of the stored reference-with-profile judgement.
	 */
	private void cacheProfileAndReferenceLocalPriorities() {
		PreferenceCollectionKey prof_prof = new PreferenceCollectionKey(Expert.Type, Criterion.Type, SortingProfile.Type,
				SortingProfile.Type);
		PreferenceCollection prof_prof_col = preferenceService.get(prof_prof);
		PreferenceCollectionKey ref_ref = new PreferenceCollectionKey(Expert.Type, Criterion.Type,
				AHPSortReferencencePoint.Type, AHPSortReferencencePoint.Type);
		PreferenceCollection ref_ref_col = preferenceService.get(ref_ref);
		PreferenceCollectionKey ref_pro = new PreferenceCollectionKey(Expert.Type, Criterion.Type,
				AHPSortReferencencePoint.Type, SortingProfile.Type);
		PreferenceCollection ref_pro_col = preferenceService.get(ref_pro);

		for (Expert expert : experts) {
			LinkedHashMatrix<Criterion, ProblemElement, Double> prof_ref_localPriorities_matrix = new LinkedHashMatrix<>();
			for (Criterion c : criteria) {
				AHPMatrix ppm = prof_prof_col.getAHPMatrix(expert, c);
				AHPMatrix rrm = ref_ref_col.getAHPMatrix(expert, c);

				// These are the clusters from cacheClusters, so this step must follow it.
				List<AgglomerativeCluster> clusterer = expertsClusterers.get(expert).get(c);
				for (AgglomerativeCluster cluster : clusterer) {
					Object[] cluster_elements = cluster.getElements();
					ProblemElement[] elements = new ProblemElement[cluster_elements.length];
					for (int e = 0; e < elements.length; e++) {
						elements[e] = (ProblemElement) cluster_elements[e];
					}

					AHPMatrix ahpmatrix = new AHPMatrix(elements);
					for (Object element1 : cluster.getElements()) {
						for (Object element2 : cluster.getElements()) {
							ProblemElement pe1 = (ProblemElement) element1;
							ProblemElement pe2 = (ProblemElement) element2;
							Integer index = null;
							if (pe1.getType().equals(SortingProfile.Type) && pe2.getType().equals(SortingProfile.Type)) {
								index = ppm.getIndex(pe1, pe2);
							} else if (pe1.getType().equals(AHPSortReferencencePoint.Type)
									&& pe2.getType().equals(AHPSortReferencencePoint.Type)) {
								index = rrm.getIndex(pe1, pe2);
							} else if (pe1.getType().equals(AHPSortReferencencePoint.Type)
									&& pe2.getType().equals(SortingProfile.Type)) {
								index = ref_pro_col.get(expert, c, pe1, pe2);
							} else if (pe1.getType().equals(SortingProfile.Type)
									&& pe2.getType().equals(AHPSortReferencencePoint.Type)) {
								index = AHPHelper.getInverseIndex(ref_pro_col.get(expert, c, pe2, pe1));
							}
							ahpmatrix.set(pe1, pe2, index);
						}
					}

					double weights[] = EigenHelper.GetNormalizedEigenVector(ahpmatrix.getValues());
					// Overwrites the cluster's values with its priorities, which
					// normalizePriorities then chains.
					cluster.setValues(weights);
				}

				LinkedHashMap<ProblemElement, Double> pes = normalizePriorities(clusterer,
						expertsRepresentativePoints.get(expert).get(c));

				for (Map.Entry<ProblemElement, Double> pe : pes.entrySet()) {
					prof_ref_localPriorities_matrix.put(c, pe.getKey(), pe.getValue());
				}
			}
			pro_ref_localPriorities.put(expert, prof_ref_localPriorities_matrix);
		}
	}

	/**
	 * With one cluster, its eigenvector priorities are returned as they are. Otherwise each
	 * adjacent pair is joined in order, so every rescale builds on the one before it and all
	 * clusters end up on the first cluster's scale. Example: [0.6, 0.4] and [0.2, 0.5, 0.3] give
	 * ratio 0.4 / 0.2 = 2, so the second becomes [0.4, 1.0, 0.6]. Flattened, that is 0.6, 0.4,
	 * 1.0, 0.6, which is then normalized.
	 */
	private LinkedHashMap<ProblemElement, Double> normalizePriorities(List<AgglomerativeCluster> clusters,
			LinkedList<ProblemElement> representativePoints) {
		if (clusters.size() == 1) {
			ProblemElement pes[] = (ProblemElement[]) clusters.get(0).getElements();
			double vals[] = clusters.get(0).getValues();
			LinkedHashMap<ProblemElement, Double> map = new LinkedHashMap<>();
			for (int i = 0; i < pes.length; i++) {
				map.put(pes[i], vals[i]);
			}
			return map;
		}

		for (int i = 0; i < clusters.size() - 1; i++) {
			AgglomerativeCluster a = clusters.get(i);
			AgglomerativeCluster b = clusters.get(i + 1);
			join(a, b);
		}

		// Sized to the representative list, which is the total of all cluster sizes minus one
		// shared point per later cluster.
		double priorities[] = new double[representativePoints.size()];

		// The first value of every cluster after the first is the shared point, so it is skipped
		int w = 0;
		AgglomerativeCluster firstCluster = clusters.get(0);
		double firstPrior[] = firstCluster.getValues();
		for (int j = 0; j < firstPrior.length; j++) {
			priorities[w] = firstPrior[j];
			w++;
		}

		for (int i = 1; i < clusters.size(); i++) {
			double prior[] = clusters.get(i).getValues();
			for (int j = 1; j < prior.length; j++) {
				priorities[w] = prior[j];
				w++;
			}
		}

		Double[] nPriorities = ArrayUtils.toObject(DoubleHelper.Normalize(priorities));

		LinkedHashMap<ProblemElement, Double> normalizedValues = new LinkedHashMap<>();
		for (int i = 0; i < nPriorities.length; i++) {
			// Positions line up because the clusters follow the merged order of the representative
			// points.
			normalizedValues.put(representativePoints.get(i), nPriorities[i]);
		}

		return normalizedValues;
	}

	// Rescales the bottom cluster so its first priority matches the last priority of the top cluster
	public void join(AgglomerativeCluster top, AgglomerativeCluster bottom) {
		// The last entry of top and the first entry of bottom belong to the same shared point, so
		// the ratio lines up the two scales on it.
		double pA = top.getValues()[top.getValues().length - 1];
		double pB = bottom.getValues()[0];

		double ratio = pA / pB;
		double oldPriorities[] = bottom.getValues();
		double newPriorities[] = new double[oldPriorities.length];

		for (int i = 0; i < oldPriorities.length; i++) {
			newPriorities[i] = oldPriorities[i] * ratio;
		}


		bottom.setValues(newPriorities);
	}

	/**
	 * Per expert, each alternative's global priority; classification reads these.
	 */
	LinkedHashMap<Expert, LinkedHashMap<Alternative, Double>> expertsAlternativeG = new LinkedHashMap<>();

	public LinkedHashMap<Expert, LinkedHashMap<Alternative, Double>> getAlternativeGlobalPriorities() {
		return expertsAlternativeG;
	}

	/**
	 * Each global priority is the sum over criteria of local priority times the expert's criterion
	 * weight. Example: locals 0.3 and 0.5 with weights 0.6 and 0.4 give 0.18 + 0.2 = 0.38.
	 */
	private void cacheAlternativeGlobalPriorities() {
		ProblemElement[] alternatives = problemService.getAll(Alternative.Type);
		for (Expert expert : experts) {
			LinkedHashMap<Alternative, Double> alternativeG = new LinkedHashMap<>();
			for (ProblemElement a : alternatives) {
				Double indexTotal = 0d;
				for (ProblemElement c : criteria) {
					double localValue = alternativeLocalPriorities.get(expert).get((Alternative) a, (Criterion) c);
					double weight = expertsWeights.get(expert).get(c);
					double weighted = localValue * weight;
					indexTotal += weighted;
				}
				alternativeG.put((Alternative) a, indexTotal);
			}
			expertsAlternativeG.put(expert, alternativeG);
		}
	}

	/**
	 * Per expert, one entry per profile index, in index order; getProfileLimits reads the values
	 * in this order.
	 */
	LinkedHashMap<Expert, LinkedHashMap<SortingProfile, Double>> expertsProfileG = new LinkedHashMap<>();

	public LinkedHashMap<Expert, LinkedHashMap<SortingProfile, Double>> getProfileGlobalPriorities() {
		return expertsProfileG;
	}

	/**
	 * Fetches criteria and experts again, without user ordering, into locals that shadow the
	 * fields. The profile count comes from the first expert and first criterion, so every expert
	 * and criterion pair must have at least that many profiles. Index i sums the i-th profile of
	 * each criterion, in the profile service's own order, weighted like the alternatives.
	 */
	private void cacheProfileGlobalPriorities() {
		Criterion[] criteria = ProblemElementHelper.asCriterions(problemService.getAll(Criterion.Type));
		Expert[] experts = ProblemElementHelper.asExperts(problemService.getAll(Expert.Type));

		final int indexes = profileService.get(experts[0], criteria[0]).getAllProfiles().size();

		ArrayList<SortingClass> cls = getClasses();

		for (Expert expert : experts) {
			LinkedHashMap<SortingProfile, Double> profileG = new LinkedHashMap<>();
			for (int index = 0; index < indexes; index++) {
				Double indexTotal = 0d;
				for (Criterion c : criteria) {
					SortingProfile profile = profileService.get(expert, c).getAllProfiles().get(index);
					double localValue = pro_ref_localPriorities.get(expert).get(c, profile);
					double weight = expertsWeights.get(expert).get(c);
					double weighted = localValue * weight;
					indexTotal += weighted;
				}
				// Needs at least as many classes as profiles, or the get call throws.
				String name = cls.get(index) + " " + index;
				// A new profile is created under a new criterion carrying the label, so the map
				// keys are new objects on each run.
				SortingProfile prof = new SortingProfile(expert, new Criterion(name), indexTotal);
				prof.setName(name);
				profileG.put(prof, indexTotal);
			}
			expertsProfileG.put(expert, profileG);
		}
	}

	/**
	 * Per expert, the interpolated local priority of every alternative on every criterion.
	 */
	LinkedHashMap<Expert, HashMatrix<Alternative, Criterion, Double>> alternativeLocalPriorities = new LinkedHashMap<>();

	public LinkedHashMap<Expert, HashMatrix<Alternative, Criterion, Double>> getAlternativeLocalPriorities() {
		return alternativeLocalPriorities;
	}

	/**
	 * Needs pro_ref_localPriorities and expertsRepresentativePoints, so it must run after the
	 * first two steps.
	 */
	private void cacheAlternativeLocalPriorities() {
		ProblemElement[] alternatives = problemService.getAll(Alternative.Type);
		for (Expert expert : experts) {
			HashMatrix<Alternative, Criterion, Double> alternativeLocalPrioritiesMatrix = new HashMatrix<>();
			for (ProblemElement a : alternatives) {
				for (ProblemElement c : criteria) {
					double pkj = p(expert, (Alternative) a, (Criterion) c);
					alternativeLocalPrioritiesMatrix.put((Alternative) a, (Criterion) c, pkj);
				}
			}
			alternativeLocalPriorities.put(expert, alternativeLocalPrioritiesMatrix);
		}
	}

	// Linear interpolation of the local priority between the two surrounding representative points
	private double p(Expert e, Alternative a, Criterion c) {
		// Example: neighbouring points with values 20 and 40 and priorities 0.1 and 0.3, and an
		// alternative value of 25, give 0.1 + (0.2 / 20) * 5 = 0.15.
		double gaj = gaj(e, a, c);

		Pair<ProblemElement, ProblemElement> pair = getAlternativeIntervalElements(e, c, gaj);
		ProblemElement refA = pair.getLeft();
		ProblemElement refB = pair.getRight();
		double soj = soj(refA);
		double so1j = soj(refB);
		double poj = poj(e, c, refA);
		double poj1 = poj(e, c, refB);

		double up = poj1 - poj;

		double down = so1j - soj;

		double division = up / down;

		double right = gaj - soj;

		return poj + (division * right);
	}

	/**
	 * Returns the representative points at pos and pos + 1 around gaj, reading their values off
	 * the representative list for this expert and criterion. The list is built in ascending order,
	 * but the descending branch is also accepted. A list in neither order throws a
	 * RuntimeException.
	 */
	private Pair<ProblemElement, ProblemElement> getAlternativeIntervalElements(Expert e, Criterion c, double gaj) {
		LinkedList<ProblemElement> points = expertsRepresentativePoints.get(e).get(c);

		double[] pointsArr = points.stream().map(k -> {
			if (k instanceof SortingProfile) {
				return ((SortingProfile) k).getValue();
			}
			return ((AHPSortReferencencePoint) k).getValue();
		}).mapToDouble(Double::doubleValue).toArray();

		int pos = -1;

		if (DoubleHelper.IsAscending(pointsArr)) {
			pos = DoubleHelper.FindInAscendingRange(pointsArr, gaj);
		} else if (DoubleHelper.IsDescending(pointsArr)) {
			pos = DoubleHelper.FindInDescendingRange(pointsArr, gaj);
		} else {
			throw new RuntimeException("Not orderer");
		}

		// When the search lands on the last point, stepping back one keeps pos + 1 inside the
		// list, so the last interval is used.
		if (pos == pointsArr.length - 1)
			pos--;

		ProblemElement pA = points.get(pos);
		ProblemElement pB = points.get(pos + 1);

		return new Pair<>(pA, pB);
	}

	/**
	 * Reads the chained, normalized local priority of a profile or reference point.
	 */
	private double poj(Expert e, Criterion c, ProblemElement ref) {
		return pro_ref_localPriorities.get(e).get(c).get(ref);
	}

	/**
	 * Any element that is not a SortingProfile is cast to a reference point.
	 */
	private double soj(ProblemElement k) {
		if (k instanceof SortingProfile) {
			return ((SortingProfile) k).getValue();
		} else {
			return ((AHPSortReferencencePoint) k).getValue();
		}
	}

	/**
	 * The expert's valuation of the alternative on the criterion must be a RealValuation, or the
	 * cast throws.
	 */
	private double gaj(Expert expert, Alternative a, Criterion c) {
		RealValuation v = (RealValuation) valuationService.getValuationFor(new ProblemElementKey(expert, a, c));
		return v.getValue();
	}

	LinkedHashMap<Expert, HashMap<ProblemElement, SortingClass>> classification = new LinkedHashMap<>();

	public LinkedHashMap<Expert, HashMap<ProblemElement, SortingClass>> getClassification() {
		return classification;
	}

	/**
	 * Used only for ties in central classification: when false, the later profile index wins; when
	 * true, the earlier one stays.
	 */
	boolean isOptimistic = false;

	/**
	 * Must run after execute, which fills the global priority maps. When there are as many
	 * profiles as classes, each alternative goes to its nearest profile; otherwise the profiles
	 * act as limits. The profile count is read from the first expert and first criterion.
	 */
	public void classify() {
		Criterion[] criterions = ProblemElementHelper.asCriterions(problemService.getAll(Criterion.Type));
		Expert[] experts = ProblemElementHelper.asExperts(problemService.getAll(Expert.Type));
		Alternative[] alternatives = Arrays.stream(problemService.getAll(Alternative.Type))
				.map(k -> (Alternative) k).toArray(n -> new Alternative[n]);
		int profileNumber = profileService.get(experts[0], criterions[0]).getAllProfiles().size();
		int classNumber = getClasses().size();
		boolean isCentral = profileNumber == classNumber;
		if (!isCentral) {
			for (Expert expert : experts) {
				HashMap<ProblemElement, SortingClass> classificationAlternative = new HashMap<>();
				for (Alternative alternative : alternatives) {
					int index = classifyByLimitingAlternativeV2(expert, alternative);
					SortingClass classs = getClasses().get(index);
					classificationAlternative.put(alternative, classs);
				}
				classification.put(expert, classificationAlternative);
			}
		} else if (isCentral) {
			for (Expert expert : experts) {
				HashMap<ProblemElement, SortingClass> classificationAlternative = new HashMap<>();
				for (Alternative alternative : alternatives) {
					int index = classifyByCentralAlternativeV2(expert, alternative);
					SortingClass classs = getClasses().get(index);
					classificationAlternative.put(alternative, classs);
				}
				classification.put(expert, classificationAlternative);
			}
		}
		DH.l(2);
	}

	private Double getAlternativePrioritiesFor(Expert e, Alternative a) {
		return expertsAlternativeG.get(e).get(a);
	}

	/**
	 * The values come in profile index order, because the map is filled by index.
	 */
	private ArrayList<Double> getProfileLimits(Expert e) {
		return new ArrayList<Double>(expertsProfileG.get(e).values());
	}

	/**
	 * Picks the index of the profile global priority nearest to the alternative's. Example: limits
	 * 0.75 and 0.25 with priority 0.5 tie at 0.25; with isOptimistic false the result is 1,
	 * otherwise 0.
	 */
	private int classifyByCentralAlternativeV2(Expert e, Alternative a) {
		Double alternativePriority = getAlternativePrioritiesFor(e, a);
		ArrayList<Double> limits = getProfileLimits(e);
		DH.l(2);
		DH.out(alternativePriority);
		double minDistance = Double.MAX_VALUE;
		int minDistanceIndex = -1;
		int i = 0;
		for (Double limit : limits) {
			double diff = Math.abs(limit - alternativePriority);
			if (diff < minDistance) {
				minDistanceIndex = i;
				minDistance = diff;
			} else if (diff == minDistance) {
				if (!isOptimistic) {
					minDistanceIndex = i;
				}
			}
			i++;
		}
		return minDistanceIndex;
	}

	/**
	 * Returns the first index whose limit the alternative's priority strictly exceeds, or the
	 * number of limits if it exceeds none. Example: limits 0.6 and 0.3 give 0 for 0.7, 1 for 0.4
	 * and 2 for 0.2, so the class list needs one more entry than there are limits.
	 */
	private int classifyByLimitingAlternativeV2(Expert e, Alternative a) {
		Double alternativePriority = getAlternativePrioritiesFor(e, a);
		ArrayList<Double> profileLimits = getProfileLimits(e);


		for (int i = 0; i < profileLimits.size(); i++) {
			double limit = profileLimits.get(i);
			if (alternativePriority > limit)
				return i;
		}

		return profileLimits.size();
	}

}
