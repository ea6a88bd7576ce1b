/*
 * Runs the agglomerative AHPSort II phases on problem files through ProblemRun. The priority phase
 * is run first and leaves its model under "model" in the context. The classification phase is then
 * run in that same context. The tests check E1's Quality clusters, the clusters table, the plotted
 * priority function, and the classification phase's tables. A file whose points run both ways must
 * be refused with a fixed message.
 */
package dradelia.method.ahp.sortii.phase.ranking;

import static dradelia.method.ahp.sortii.phase.ranking.ProblemRun.cell;
import static dradelia.method.ahp.sortii.phase.ranking.ProblemRun.names;
import static dradelia.method.ahp.sortii.phase.ranking.ProblemRun.number;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dradelia.clustering.agglomerative.AgglomerativeCluster;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.helper.data.adapter.TableAdapter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The agglomerative variant, run as the start runs it. */
class AHPSortIIAgglomerativeTest {

	@Test
	void priorityPhaseJoinsThreeClustersThroughTheirSharedPoints() throws IOException {
		ProblemRun run = new ProblemRun("limiting.txt");
		run.run(AHPSortIIRankingModelAgglomerative.class);
		// The model is read from the context after the priority phase; the cast picks the
		// agglomerative model type.
		AHPSortIIModelAgglomerative model = (AHPSortIIModelAgglomerative) run.context.get("model");

		// Clusters are looked up by expert, then by criterion.
		List<AgglomerativeCluster> clusters = model.getExpertsClusterers().get(run.expert("E1"))
				.get(run.criterion("Quality"));
		// In value order the Quality points are R1, P2, P1, R2. They form three two-point
		// clusters, each sharing a point with its neighbour; elements are cast to read their
		// names.
		assertEquals(List.of(List.of("R1", "P2"), List.of("P2", "P1"), List.of("P1", "R2")),
				clusters.stream().map(cluster -> Arrays.stream(cluster.getElements())
						.map(element -> ((ProblemElement) element).getName()).collect(Collectors.toList()))
						.collect(Collectors.toList()));
		// The weights and classes must equal the plain variant's, checked by the same ProblemRun
		// assertions.
		run.assertLimitingPriorities(model.getExpertsWeights(), model.getClassification());
	}

	@Test
	void clustersTableShowsTheWeightAndPointPrioritiesOfEachCriterion() throws IOException {
		ProblemRun run = new ProblemRun("limiting.txt");
		// run returns the phase object, whose clusters table has one row per criterion for the
		// given expert.
		TableAdapter table = run.run(AHPSortIIRankingModelAgglomerative.class).getClustersTable(run.expert("E1"));

		assertArrayEquals(new String[] { "Quality", "Price" }, table.getVerticalHeaders());
		// The cells must match the plain variant's: the weight, then each point with its priority
		// to three decimals.
		assertArrayEquals(ProblemRun.LimitingClusters, table.getData());
	}

	@Test
	void datasetHoldsThePointsOfThePriorityFunction() throws IOException {
		ProblemRun run = new ProblemRun("limiting.txt");
		// On Price the priorities fall from 8/15 at 0 to 1/15 at 30, the reverse of Quality.
		double[][] points = ProblemRun.points(run.run(AHPSortIIRankingModelAgglomerative.class)
				.getDataset(run.expert("E1"), run.criterion("Price")));

		assertArrayEquals(new double[] { 0, 10, 20, 30 }, points[0]);
		assertArrayEquals(new double[] { 8 / 15d, 4 / 15d, 2 / 15d, 1 / 15d }, points[1], 1e-12);
	}

	@Test
	void classificationPhaseTablesComeFromTheAgglomerativeModel() throws IOException {
		ProblemRun run = new ProblemRun("limiting.txt");
		run.run(AHPSortIIRankingModelAgglomerative.class);
		// The classification phase runs in the same context, after the priority phase.
		AHPSortIIRanking2ModelAgglomerative phase = run.run(AHPSortIIRanking2ModelAgglomerative.class);

		assertEquals(List.of("Good", "Medium", "Bad"), names(phase.getClasses()));
		// 0.8 is 12/15: A2's Quality value 40 lies past the last point 30, so the line is
		// extended.
		assertEquals(0.8, number(phase.getAlternativeLocalTable(run.expert("E3")), "A2", "Quality"), 1e-12);
		TableAdapter global = phase.getAlternativeGlobalTable(run.expert("E3"));
		// 0.15 lies between the limits 4/15 (about 0.267) and 2/15 (about 0.133), hence Medium.
		assertEquals(0.15, number(global, "A3", "Global priority"), 1e-12);
		assertEquals("Medium", cell(global, "A3", "Classification"));
		TableAdapter profiles = phase.getProfilesGlobalTable(run.expert("E1"));
		// There is one row per limit, named by class and index, with Good's 4/15 above Medium's
		// 2/15.
		assertArrayEquals(new String[] { "Good 0", "Medium 1" }, profiles.getVerticalHeaders());
		assertEquals(2 / 15d, number(profiles, "Medium 1", "Value"), 1e-12);
		// Each row is the class most experts gave: A1 Medium (E1, E3), A2 Good (all), A3 Bad (E1,
		// E2).
		assertArrayEquals(new String[][] { { "Medium" }, { "Good" }, { "Bad" } },
				phase.getGlobalClassificationTable().getData());
	}

	@Test
	void pointsThatRunBothWaysAreRefused() throws IOException {
		ProblemRun run = new ProblemRun("notordered.txt");

		// The refusal surfaces from run as a RuntimeException carrying exactly this message.
		assertEquals("Not orderer",
				assertThrows(RuntimeException.class, () -> run.run(AHPSortIIRankingModelAgglomerative.class))
						.getMessage());
	}
}
