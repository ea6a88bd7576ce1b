/*
 * Sorts alternatives into ordered classes, one classification per expert, by comparing each
 * alternative's global priority with global priorities built for the sorting profiles.
 * cacheCriterionWeightsFor must run first, because it fills the expert and criterion arrays and
 * the criterion weights that every later step reads. execute then builds, in a fixed order,
 * per-criterion merged lists of profiles and reference points and their clusters, local priorities
 * for those points from pairwise matrices, alternative local priorities by linear interpolation
 * between points, and weighted sums for alternatives and profiles. classify reads those cached
 * global priorities and picks a class per alternative, using central or limiting profiles.
 */
package dradelia.method.ahp.sortii.phase.ranking;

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
import dradelia.method.ahp.sort.phase.ranking.ahpcluster.AHPCluster;
import dradelia.method.ahp.sort.phase.ranking.ahpcluster.AHPClusterer;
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
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang.ArrayUtils;

/**
 * All results are kept in per-expert insertion-ordered maps that are only added to, so calling
 * execute or classify again replaces the entries for the same expert keys.
 */
public class AHPSortIIModel
{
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
     * Criteria in user order, set by cacheCriterionWeightsFor; every loop in execute iterates this
     * array, so its order fixes column order in the cached results.
     */
    Criterion[] criteria;
    
    /**
     * Experts in user order, set by cacheCriterionWeightsFor; execute throws a
     * NullPointerException if this is still null.
     */
    Expert[] experts;
    
    /**
     * Only decides ties in central classification; nothing here sets it, so equal distances always
     * go to the later profile.
     */
    boolean isOptimistic = false;
    
    /**
     * Builds a fresh list on each call, in the order the problem service returns the classes;
     * classification indexes are positions in this list.
     */
    public ArrayList<SortingClass> getClasses()
    {
        SortingClass[] classes = Arrays.stream(problemService.getAll(SortingClass.Type))
                        .map(element -> (SortingClass) element)
                        .toArray(size -> new SortingClass[size]);
        return new ArrayList<SortingClass>(Arrays.asList(classes));
    }
    
    /**
     * For each expert, that expert's criterion weights keyed in the order of the criteria array.
     */
    LinkedHashMap<Expert, LinkedHashMap<Criterion, Double>> expertsWeights = 
                    new LinkedHashMap<Expert, LinkedHashMap<Criterion, Double>>();
    
    public LinkedHashMap<Expert, LinkedHashMap<Criterion, Double>> getExpertsWeights()
    {
        return expertsWeights;
    }
    
    /**
     * Weights come from the principal eigenvector of each expert's criterion-versus-criterion
     * matrix, normalised by EigenHelper, and are then read into the global priority sums.
     */
    public void cacheCriterionWeightsFor(PreferenceCollection col)
    {
        ProblemElement[] expertsPes = ProblemElementHelper.getAsUserOrdered(problemService.getAll(Expert.Type));
        this.experts = ProblemElementHelper.asExperts(expertsPes);
        
        ProblemElement[] criterionsPes = ProblemElementHelper.getAsUserOrdered(problemService.getAll(Criterion.Type));
        criteria = ProblemElementHelper.asCriterions(criterionsPes);
        
        for (Expert expert : experts)
        {
            HashMap<Criterion, Double> criteriaWeightsA = new HashMap<>();
            
            // The null first key selects the matrix that compares criteria with each other for
            // this expert rather than one for a single criterion.
            AHPMatrix matrix = col.getAHPMatrix(null, expert);
            // Position i of the eigenvector belongs to the i-th column element of the matrix,
            // which is why the loop below pairs them by column index.
            double[] values = EigenHelper.GetNormalizedEigenVector(matrix.getValues());
            for (int criterionIndex = 0; criterionIndex < matrix.getCols().length; criterionIndex++)
            {
                ProblemElement criterion = matrix.getCols()[criterionIndex];
                Double value = values[criterionIndex];
                criteriaWeightsA.put((Criterion)criterion, value);
            }
            
            // The matrix's column order need not match the user order, so the map is reordered to
            // follow the criteria array.
            LinkedHashMap<Criterion, Double> criteriaWeights = MapHelper.sortByExample(criteriaWeightsA, criteria);
            
            expertsWeights.put(expert, criteriaWeights);
        }
    }
    
    /**
     * The order matters: clusters feed point local priorities, those feed alternative local
     * priorities, and both local sets plus the criterion weights feed the two global sums.
     */
    public void execute()
    {
        cacheClusters();
        cacheProfileAndReferenceLocalPriorities();
        cacheAlternativeLocalPriorities();
        cacheAlternativeGlobalPriorities();
        cacheProfileGlobalPriorities();
    }
    
    /**
     * Per expert and criterion, the clusterer over the merged profile and reference point list.
     */
    LinkedHashMap<Expert, LinkedHashMap<Criterion, AHPClusterer>> expertsClusterers = 
                    new LinkedHashMap<Expert, LinkedHashMap<Criterion, AHPClusterer>>();
    /**
     * Per expert and criterion, the merged list of profiles and reference points; interpolation
     * searches this list for the interval around an alternative's value.
     */
    LinkedHashMap<Expert, LinkedHashMap<Criterion, LinkedList<ProblemElement>>> expertsRepresentativePoints = 
                    new LinkedHashMap<Expert, LinkedHashMap<Criterion, LinkedList<ProblemElement>>>();
    /**
     * For each expert and criterion, merges the profiles with the criterion's reference points
     * into a single list ordered by value, as a two-way merge of sorted lists.
     */
    private void cacheClusters()
    {
        for(Expert expert : experts)
        {
            LinkedHashMap<Criterion, AHPClusterer> clusterers = new LinkedHashMap<Criterion, AHPClusterer>();
            LinkedHashMap<Criterion, LinkedList<ProblemElement>> representativePoints = 
                            new LinkedHashMap<Criterion, LinkedList<ProblemElement>>();
            
            for(Criterion c : criteria)
            {
                LinkedList<SortingProfile> profiles = new LinkedList<>(profileService.get(expert, c).getAllProfiles());
                Double[] values = profiles.stream()
                                .map(k -> new Double(k.getValue()))
                                .toArray(size -> new Double[size]);
                double[] valuesp = ArrayUtils.toPrimitive(values);
                // Profiles stored with descending values are reversed so both inputs to the merge
                // run upward; the reference points are taken in the order the reference service
                // returns them.
                if(DoubleHelper.IsDescending(valuesp)) Collections.reverse(profiles);
                
                LinkedList<AHPSortReferencencePoint> refPoints = referenceService.get(c);
                LinkedList<ProblemElement> elements_criterion = new LinkedList<>();
                LinkedList<Double> values_criterion = new LinkedList<>();
                
                int pIndex = 0;
                int rIndex = 0;
                // Each pass takes exactly one element, so the loop ends after profiles.size() +
                // refPoints.size() steps; for example profile values 10, 30 and reference values
                // 20, 30 merge to 10, 20, 30 (reference), 30 (profile).
                for(int mergeIndex = 0; mergeIndex < profiles.size() + refPoints.size() ; mergeIndex++)
                {
                    SortingProfile profile = pIndex < profiles.size() ? profiles.get(pIndex) : null;
                    AHPSortReferencencePoint refPoint = rIndex < refPoints.size() ? refPoints.get(rIndex) : null;
                    
                    Double pValue = profile != null? profile.getValue() : null;
                    Double rValue = refPoint != null? refPoint.getValue() : null;
                    
                    // no reference points left: take the next profile
                    if(rValue == null) { 
                        elements_criterion.add(profile);
                        values_criterion.add(pValue);
                        pIndex++;
                    } else if(pValue == null) {
                        elements_criterion.add(refPoint);
                        values_criterion.add(rValue);
                        rIndex++;
                    } else if(pValue < rValue) {
                        elements_criterion.add(profile);
                        values_criterion.add(pValue);
                        pIndex++;
                    } else {
                        // Equal values fall here, so a reference point is placed before a profile
                        // with the same value.
                        elements_criterion.add(refPoint);
                        values_criterion.add(rValue);
                        rIndex++;
                    }
                }
                
                // The clusterer is built over the merged order, and later code walks its clusters
                // to compute local priorities.
                AHPClusterer clusterer = new AHPClusterer(elements_criterion.toArray(new ProblemElement[0]));
                
                clusterers.put(c, clusterer);
                representativePoints.put(c, elements_criterion);
            }
            
            expertsClusterers.put(expert, clusterers);
            expertsRepresentativePoints.put(expert, representativePoints);
        }
    }
    
    public LinkedHashMap<Expert, LinkedHashMap<Criterion, AHPClusterer>> getClusterers()
    {
        return expertsClusterers;
    }
    
    /**
     * Per expert, a criterion-by-point table of normalised local priorities for every profile and
     * reference point.
     */
    LinkedHashMap<Expert, LinkedHashMatrix<Criterion, ProblemElement, Double>> pro_ref_localPriorities = 
                    new LinkedHashMap<Expert, LinkedHashMatrix<Criterion, ProblemElement, Double>>();
    /**
     * Builds, for each cluster, a pairwise matrix over its members from three preference
     * collections, profile to profile, reference to reference and reference to profile, then takes
     * its eigenvector as the cluster's local weights.
     */
    private void cacheProfileAndReferenceLocalPriorities()
    {
        PreferenceCollectionKey prof_prof = 
                        new PreferenceCollectionKey(Expert.Type, Criterion.Type, SortingProfile.Type, SortingProfile.Type);
        PreferenceCollection prof_prof_col = preferenceService.get(prof_prof);
        PreferenceCollectionKey ref_ref = 
                        new PreferenceCollectionKey(Expert.Type, Criterion.Type, AHPSortReferencencePoint.Type, AHPSortReferencencePoint.Type);
        PreferenceCollection ref_ref_col = preferenceService.get(ref_ref);
        
        PreferenceCollectionKey ref_pro = 
                        new PreferenceCollectionKey(Expert.Type, Criterion.Type, AHPSortReferencencePoint.Type, SortingProfile.Type);
        PreferenceCollection ref_pro_col = preferenceService.get(ref_pro);
        
        for(Expert expert : experts)
        {
            LinkedHashMatrix<Criterion, ProblemElement, Double> prof_ref_localPriorities_matrix =
                            new LinkedHashMatrix<Criterion, ProblemElement, Double>();
            
            for(Criterion c : criteria)
            {
                AHPMatrix ppm = prof_prof_col.getAHPMatrix(expert, c);
                AHPMatrix rrm = ref_ref_col.getAHPMatrix(expert, c);
                AHPClusterer clusterer = expertsClusterers.get(expert).get(c);
                
                for(AHPCluster cluster : clusterer)
                {
                    AHPMatrix ahpmatrix = new AHPMatrix(cluster.getElements());
                    
                    for(ProblemElement pe1 : cluster)
                    {
                        for(ProblemElement pe2 : cluster)
                        {
                            // Stays null if a pair mixes types other than profiles and reference
                            // points, and is then written into the matrix as null.
                            Integer index = null;
                            if(pe1.getType().equals(SortingProfile.Type) && pe2.getType().equals(SortingProfile.Type))
                                index = ppm.getIndex(pe1, pe2);
                            else if(pe1.getType().equals(AHPSortReferencencePoint.Type) && 
                                            pe2.getType().equals(AHPSortReferencencePoint.Type))
                                index = rrm.getIndex(pe1, pe2);
                            else if(pe1.getType().equals(AHPSortReferencencePoint.Type) && 
                                            pe2.getType().equals(SortingProfile.Type))
                                index = ref_pro_col.get(expert, c, pe1, pe2);
                            else if(pe1.getType().equals(SortingProfile.Type) && 
                                            pe2.getType().equals(AHPSortReferencencePoint.Type))
                                index = AHPHelper.getInverseIndex(ref_pro_col.get(expert, c, pe2, pe1));
                            
                            // A profile-versus-reference entry has no stored judgement of its own
                            // and comes from the inverse index of the matching
                            // reference-versus-profile judgement.
                            ahpmatrix.set(pe1, pe2, index);
                        }
                    }
                    
                    // Weight i belongs to the i-th element of cluster.getElements(), the same
                    // order used to build the matrix.
                    double[] weights = EigenHelper.GetNormalizedEigenVector(ahpmatrix.getValues());
                    
                    cluster.setLocalPriorities(weights);
                }
                
                // The clusterer combines the per-cluster weights into one normalised priority per
                // element, which is the value later used as poj.
                LinkedHashMap<ProblemElement, Double> pes = clusterer.getNormalizedPriorities(); 
                for(Map.Entry<ProblemElement, Double> pe : pes.entrySet())
                {
                    prof_ref_localPriorities_matrix.put(c, pe.getKey(), pe.getValue());
                }
            }
            
            pro_ref_localPriorities.put(expert, prof_ref_localPriorities_matrix);
        }
    }
    
    /**
     * Per expert, each alternative's global priority: the sum over criteria of local priority
     * times criterion weight.
     */
    LinkedHashMap<Expert, LinkedHashMap<Alternative, Double>> expertsAlternativeG = 
                                    new LinkedHashMap<Expert, LinkedHashMap<Alternative, Double>>();
    
    public LinkedHashMap<Expert, LinkedHashMap<Alternative, Double>> getAlternativeGlobalPriorities()
    {
        return expertsAlternativeG;
    }
    
    /**
     * For example weights 0.6 and 0.4 with local priorities 0.5 and 0.2 give 0.5*0.6 + 0.2*0.4 =
     * 0.38.
     */
    private void cacheAlternativeGlobalPriorities()
    {
        ProblemElement[] alternatives = problemService.getAll(Alternative.Type);
        for(Expert expert : experts)
        {
            LinkedHashMap<Alternative, Double> alternativeG = new LinkedHashMap<Alternative, Double>();
            for(ProblemElement a : alternatives)
            {
                Double indexTotal = 0d;
                for(ProblemElement c : criteria)
                {
                    double localValue = alternativeLocalPriorities.get(expert).get((Alternative)a, (Criterion)c);
                    double weight = expertsWeights.get(expert).get(c);
                    double weighted = localValue * weight;
                    indexTotal += weighted;
                }
                alternativeG.put((Alternative)a, indexTotal);
            }
            expertsAlternativeG.put(expert, alternativeG);
        }
    }
    
    /**
     * Per expert, one synthetic profile per profile position, with its global priority as both
     * value and map value, in position order.
     */
    LinkedHashMap<Expert, LinkedHashMap<SortingProfile, Double>> expertsProfileG = 
                    new LinkedHashMap<Expert, LinkedHashMap<SortingProfile, Double>>();
    
    public LinkedHashMap<Expert, LinkedHashMap<SortingProfile, Double>> getProfileGlobalPriorities()
    {
        return expertsProfileG;
    }
    
    /**
     * Applies the same weighted sum as for alternatives to the i-th profile of every criterion,
     * giving one global priority per profile position.
     */
    private void cacheProfileGlobalPriorities()
    {
        // These local arrays hide the fields and come straight from the service, not in user
        // order, and the loop below follows this order.
        Criterion[] criteria = ProblemElementHelper.asCriterions(problemService.getAll(Criterion.Type));
        Expert[] experts = ProblemElementHelper.asExperts(problemService.getAll(Expert.Type));
        // The profile count is read from the first expert and first criterion only, so each expert
        // and criterion is expected to have that many profiles.
        int indexes = profileService.get(experts[0], criteria[0]).getAllProfiles().size();
        
        ArrayList<SortingClass> cls = getClasses();
        
        for(Expert expert : experts)
        {
            LinkedHashMap<SortingProfile, Double> profileG = new LinkedHashMap<SortingProfile, Double>();
            for(int index = 0 ; index < indexes ; index++)
            {
                Double indexTotal = 0d;
                for(Criterion c : criteria)
                {
                    // Profiles are taken in the service's stored order, not the reversed order
                    // used when merging.
                    SortingProfile profile = profileService.get(expert, c).getAllProfiles().get(index);
                    double localValue = pro_ref_localPriorities.get(expert).get(c,profile);
                    double weight = expertsWeights.get(expert).get(c);
                    double weighted = localValue * weight;
                    indexTotal += weighted;
                }
                
                // The class list is indexed by profile position, so there must be at least as many
                // classes as profiles.
                String name = (cls.get(index) + " " + index);
                // A new criterion named after the class and position is made only so the synthetic
                // profile has a label; it is not one of the problem's criteria.
                SortingProfile prof = new SortingProfile(expert, new Criterion(name) , indexTotal);
                prof.setName(name);
                
                profileG.put(prof, indexTotal);
            }
            
            expertsProfileG.put(expert, profileG);
        }
    }
    
    /**
     * Per expert, an alternative-by-criterion table of local priorities obtained by interpolation.
     */
    LinkedHashMap<Expert, HashMatrix<Alternative, Criterion, Double>> alternativeLocalPriorities = new LinkedHashMap<>();
    
    public LinkedHashMap<Expert, HashMatrix<Alternative, Criterion, Double>> getAlternativeLocalPriorities()
    {
        return alternativeLocalPriorities;
    }
    
    private void cacheAlternativeLocalPriorities()
    {
        ProblemElement[] alternatives = problemService.getAll(Alternative.Type);
        for (Expert expert : experts)
        {
            HashMatrix<Alternative, Criterion, Double> alternativeLocalPrioritiesMatrix = 
                            new HashMatrix<Alternative, Criterion, Double>(); 
            for (ProblemElement a : alternatives)
            {
                for (ProblemElement c : criteria)
                {
                    double pkj = p(expert, (Alternative) a, (Criterion) c);
                    alternativeLocalPrioritiesMatrix.put((Alternative) a, (Criterion) c, pkj);
                }
            }
            alternativeLocalPriorities.put(expert, alternativeLocalPrioritiesMatrix);
        }
    }
    
    /**
     * Linear interpolation between the two merged points that bracket the alternative's value: for
     * points at 10 and 20 with priorities 0.2 and 0.4 and a value of 15, the result is 0.2 +
     * (0.2/10)*5 = 0.3.
     */
    private double p(Expert e, Alternative a, Criterion c)
    {
        double gaj = gaj(e, a, c);
        Pair<ProblemElement, ProblemElement> pair = getAlternativeIntervalElements(e, c, gaj);
        
        ProblemElement refA = pair.getLeft();
        ProblemElement refB = pair.getRight();
        double soj = soj(refA);
        double so1j = soj(refB);
        double poj = poj(e, c, refA);
        double poj1 = poj(e, c, refB);
        
        // The slope is the change in priority over the change in value across the interval.
        double up = poj1 - poj;
        double down = so1j - soj;
        double division = up / down;
        double right = gaj - soj;
        
        return poj + (division * right);
    }
    
    /**
     * Returns neighbouring points at positions pos and pos+1 of the merged list, found by the
     * DoubleHelper range search that matches the list's direction; a list that is neither
     * ascending nor descending throws.
     */
    private Pair<ProblemElement, ProblemElement> getAlternativeIntervalElements(Expert e,
                    Criterion c, double gaj)
    {
        LinkedList<ProblemElement> points = expertsRepresentativePoints.get(e).get(c);
        
        double[] pointsArr = points.stream()
                        .map(k -> 
                        {
                            if(k instanceof SortingProfile) return ((SortingProfile)k).getValue();
                            return ((AHPSortReferencencePoint)k).getValue();
                        })
                        .mapToDouble(Double::doubleValue)
                        .toArray();
        
        int pos = -1;
        if(DoubleHelper.IsAscending(pointsArr))
        {
            pos = DoubleHelper.FindInAscendingRange(pointsArr, gaj);
        }
        else if(DoubleHelper.IsDescending(pointsArr))
        {
            pos = DoubleHelper.FindInDescendingRange(pointsArr, gaj);
        } 
        else throw new RuntimeException("Not orderer");
        
        // A match on the last point would leave no right neighbour, so it moves back one and the
        // last interval is used instead.
        if(pos == pointsArr.length - 1) pos--;
        
        ProblemElement pA = points.get(pos);
        ProblemElement pB = points.get(pos+1);
        return new Pair<ProblemElement, ProblemElement>(pA, pB);
    }
    
    /**
     * Reads the normalised local priority cached for a profile or reference point.
     */
    private double poj(Expert e, Criterion c, ProblemElement ref)
    {
        return pro_ref_localPriorities.get(e).get(c).get(ref);
    }
    
    /**
     * Any point that is not a profile is cast as a reference point, which is the only other type
     * placed in the merged lists.
     */
    private double soj(ProblemElement k)
    {
        if(k instanceof SortingProfile) return ((SortingProfile)k).getValue();
        return ((AHPSortReferencencePoint)k).getValue();
    }
    
    /**
     * The expert's valuation of the alternative on the criterion, which must be a RealValuation or
     * the cast throws.
     */
    private double gaj(Expert expert, Alternative a, Criterion c)
    {
        RealValuation v = (RealValuation) valuationService.getValuationFor(new ProblemElementKey(expert, a, c));
        return v.getValue();
    }
    
    /**
     * Per expert, the class assigned to each alternative.
     */
    LinkedHashMap<Expert, HashMap<ProblemElement, SortingClass>> classification = new LinkedHashMap<>();
    
    public LinkedHashMap<Expert, HashMap<ProblemElement, SortingClass>> getClassification()
    {
        return classification;
    }
    
    /**
     * Needs execute to have run, since both strategies read the cached global priorities of
     * alternatives and profiles.
     */
    public void classify()
    {
        Criterion[] criterions = ProblemElementHelper.asCriterions(problemService.getAll(Criterion.Type));
        Expert[] experts = ProblemElementHelper.asExperts(problemService.getAll(Expert.Type));
        Alternative[] alternatives = Arrays.stream(problemService.getAll(Alternative.Type))
                        .map(element -> (Alternative) element)
                        .toArray(size -> new Alternative[size]);
        
        int profileNumber = profileService.get(experts[0], criterions[0]).getAllProfiles().size();
        int classNumber = getClasses().size();
        // Equal profile and class counts mean each profile stands for the centre of one class;
        // otherwise the profiles act as limits between classes.
        boolean isCentral = profileNumber == classNumber;
        
        if(!isCentral)
        {
            for(Expert expert : experts)
            {
                HashMap<ProblemElement, SortingClass> classificationAlternative = new HashMap<>();
                for(Alternative alternative : alternatives)
                {
                    // The returned index can equal the profile count, which is a valid class
                    // position when there is one profile fewer than classes.
                    int index = classifyByLimitingAlternativeV2(expert, alternative);
                    SortingClass classs = getClasses().get(index);
                    classificationAlternative.put(alternative, classs);
                }
                classification.put(expert, classificationAlternative);
            }
        }
        else if(isCentral)
        {
            for(Expert expert : experts)
            {
                HashMap<ProblemElement, SortingClass> classificationAlternative = new HashMap<>();
                for(Alternative alternative : alternatives)
                {
                    // Chooses the class whose central profile has the closest global priority.
                    int index = classifyByCentralAlternativeV2(expert, alternative);
                    SortingClass classs = getClasses().get(index);
                    classificationAlternative.put(alternative, classs);
                }
                classification.put(expert, classificationAlternative);
            }
        }
        
        DH.l(2);
    }
    
    private Double getAlternativePrioritiesFor(Expert e, Alternative a)
    {
        return expertsAlternativeG.get(e).get(a);
    }
    
    /**
     * Values come in profile position order, matching the class indexes.
     */
    private ArrayList<Double> getProfileLimits(Expert e)
    {
        return new ArrayList<Double>(expertsProfileG.get(e).values());
    }
    
    /**
     * Returns the position of the nearest profile priority, or -1 if there are no profiles; for
     * limits 0.2, 0.5, 0.8 and a priority of 0.35, both distances are 0.15, so the later index 1
     * wins because isOptimistic is false.
     */
    private int classifyByCentralAlternativeV2(Expert expert, 
				    Alternative alternative)
    {
	    Double alternativePriority = getAlternativePrioritiesFor(expert, alternative);
	    ArrayList<Double> limits =
					    getProfileLimits(expert);
	    
	    DH.l(2);
	    DH.out(alternativePriority);
	    
	    double minDistance = Double.MAX_VALUE;
	    int minDistanceIndex = -1;
	    int i = 0;
	    for (Double limit : limits)
	    {
		    // A distance equal to the current best replaces the chosen index only when not
		    // optimistic, moving ties to the later profile.
		    double diff = Math.abs(limit - alternativePriority); 
		    if(diff < minDistance)
		    {
			    minDistanceIndex = i; 
			    minDistance = diff;
		    }
		    else if(diff == minDistance && !isOptimistic)
		    {
			    minDistanceIndex = i;
		    }
		    i++;
	    }
	    
	    return minDistanceIndex;
    }
    
    /**
     * Scans the limits in position order and returns the first position whose limit the priority
     * strictly exceeds; for limits 0.6, 0.4 and a priority of 0.5, the answer is 1, and a priority
     * equal to a limit moves on to the next one.
     */
    private int classifyByLimitingAlternativeV2(Expert expert, Alternative alternative)
    {
	    Double alternativePriority = getAlternativePrioritiesFor(expert, alternative);
	    ArrayList<Double> profileLimits = getProfileLimits(expert);

	    for (int i = 0; i < profileLimits.size(); i++)
	    {
		    double limit = profileLimits.get(i);
		    if(alternativePriority > limit){
				return i;
		    }
	    }

	    return profileLimits.size();
    }
}
