package dradelia.method.ahp.sort.phase.ranking.ahpcluster;

import dradelia.entity.problemelement.entities.ProblemElement;

import java.util.Arrays;
import java.util.Iterator;

/** Consecutive points of a criterion that are judged against each other in one AHP matrix. */
public class AHPCluster implements Iterable<ProblemElement> {

	private final ProblemElement[] elements;

	/** The eigenvector of the cluster's matrix, in the order of its elements. */
	double[] localPriorities;

	AHPCluster(ProblemElement[] elements) {
		this.elements = elements;
	}

	public ProblemElement[] getElements() {
		return elements;
	}

	public void setLocalPriorities(double[] localPriorities) {
		this.localPriorities = localPriorities;
	}

	@Override
	public Iterator<ProblemElement> iterator() {
		return Arrays.asList(elements).iterator();
	}
}
