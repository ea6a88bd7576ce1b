/*
 * Runs the plain AHPSort II phases on problem files through ProblemRun. The priority phase yields
 * weights, per-expert classes and a model stored under "model" in the context. The classification
 * phase, run after it in that context, gives per-expert local, global and profile tables and a
 * majority classification. The checks cover limiting.txt's expected results, interpolation and
 * extrapolation of the priority function in central.txt, ties between class centres, and refusal
 * of points that run both ways.
 */
package dradelia.method.ahp.sortii.phase.ranking;

import static dradelia.method.ahp.sortii.phase.ranking.ProblemRun.cell;
import static dradelia.method.ahp.sortii.phase.ranking.ProblemRun.names;
import static dradelia.method.ahp.sortii.phase.ranking.ProblemRun.number;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dradelia.helper.data.adapter.TableAdapter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The plain variant, run as the start runs it. */
class AHPSortIITest {

	/**
	 * Runs the priority phase and then the classification phase in the run's context, returning
	 * only the classification phase.
	 */
	private static AHPSortIIRanking2Model classification(ProblemRun run) {
		run.run(AHPSortIIRankingModel.class);
		return run.run(AHPSortIIRanking2Model.class);
	}

	@Test
	void priorityPhaseWeighsClassifiesAndExportsTheModel() throws IOException {
		ProblemRun run = new ProblemRun("limiting.txt");
		run.run(AHPSortIIRankingModel.class);
		AHPSortIIModel model = (AHPSortIIModel) run.context.get("model");

		// These are the same expectations the agglomerative variant checks, held in ProblemRun.
		run.assertLimitingPriorities(model.getExpertsWeights(), model.getClassification());
	}

	@Test
	void clustersTableShowsTheWeightAndPointPrioritiesOfEachCriterion() throws IOException {
		ProblemRun run = new ProblemRun("limiting.txt");
		TableAdapter table = run.run(AHPSortIIRankingModel.class).getClustersTable(run.expert("E1"));

		assertArrayEquals(new String[] { "Quality", "Price" }, table.getVerticalHeaders());
		// The first column is the criterion weight; each of the next four holds one point with its
		// priority.
		assertArrayEquals(new String[] { "C. Weight", "E. 1", "E. 2", "E. 3", "E. 4" }, table.getHorizontalHeaders());
		assertArrayEquals(ProblemRun.LimitingClusters, table.getData());
	}

	@Test
	void datasetHoldsThePointsOfThePriorityFunction() throws IOException {
		ProblemRun run = new ProblemRun("limiting.txt");
		double[][] points = ProblemRun.points(
				run.run(AHPSortIIRankingModel.class).getDataset(run.expert("E1"), run.criterion("Quality")));

		// The priority doubles at each point, from 1/15 to 8/15, and the four sum to 15/15.
		assertArrayEquals(new double[] { 0, 10, 20, 30 }, points[0]);
		assertArrayEquals(new double[] { 1 / 15d, 2 / 15d, 4 / 15d, 8 / 15d }, points[1], 1e-12);
	}

	@Test
	void classificationPhaseTakesTheClassesOfTheExportedModel() throws IOException {
		// The classes are listed in the order the exported model holds them, Good first.
		assertEquals(List.of("Good", "Medium", "Bad"),
				names(classification(new ProblemRun("limiting.txt")).getClasses()));
	}

	@Test
	void alternativeLocalTableInterpolatesAndExtrapolatesPastTheLastPoint() throws IOException {
		ProblemRun run = new ProblemRun("central.txt");
		TableAdapter table = classification(run).getAlternativeLocalTable(run.expert("E1"));

		// 12 lies halfway between 8 (1/4) and 16 (1/2).
		assertEquals(0.375, number(table, "A1", "Quality"), 1e-12);
		// 20 lies past 16, the last point: the line through 8 and 16 goes on.
		assertEquals(0.625, number(table, "A2", "Quality"), 1e-12);
	}

	@Test
	void alternativeGlobalTableGivesEachAlternativeItsPriorityAndClass() throws IOException {
		ProblemRun run = new ProblemRun("limiting.txt");
		TableAdapter table = classification(run).getAlternativeGlobalTable(run.expert("E3"));

		// Weights 1/2 and 1/2; A2 at 40 on Quality is past the last point 30: 12/15.
		assertEquals(0.5, number(table, "A2", "Global priority"), 1e-12);
		assertEquals("Good", cell(table, "A2", "Classification"));
		// 0.15 falls between the limits 4/15 and 2/15, so A3 is Medium.
		assertEquals(0.15, number(table, "A3", "Global priority"), 1e-12);
		assertEquals("Medium", cell(table, "A3", "Classification"));
	}

	@Test
	void profilesGlobalTableGivesEachLimitInClassOrder() throws IOException {
		ProblemRun run = new ProblemRun("limiting.txt");
		TableAdapter table = classification(run).getProfilesGlobalTable(run.expert("E1"));

		// Each row is a class name with its profile index; Bad, the last class, gets no row.
		assertArrayEquals(new String[] { "Good 0", "Medium 1" }, table.getVerticalHeaders());
		assertEquals(4 / 15d, number(table, "Good 0", "Value"), 1e-12);
		assertEquals(2 / 15d, number(table, "Medium 1", "Value"), 1e-12);
	}

	@Test
	void globalClassificationTakesTheMajorityOfTheExperts() throws IOException {
		TableAdapter table = classification(new ProblemRun("limiting.txt")).getGlobalClassificationTable();

		// Rows follow the alternatives; A1 is Medium because E1 and E3 outvote E2's Good.
		assertArrayEquals(new String[] { "A1", "A2", "A3" }, table.getVerticalHeaders());
		assertArrayEquals(new String[][] { { "Medium" }, { "Good" }, { "Bad" } }, table.getData());
	}

	@Test
	void centralClassificationTakesTheNearestCentreAndTheLaterOneOnATie() throws IOException {
		ProblemRun run = new ProblemRun("central.txt");
		run.run(AHPSortIIRankingModel.class);
		AHPSortIIModel model = (AHPSortIIModel) run.context.get("model");

		// Centres 1/2 (Good) and 1/4 (Bad): A1 at 3/8 is as near to both, A2 at 5/8 nearer to Good.
		assertEquals(Map.of("A1", "Bad", "A2", "Good", "A3", "Bad"),
				names(model.getClassification().get(run.expert("E1"))));
	}

	@Test
	void pointsThatRunBothWaysAreRefused() throws IOException {
		ProblemRun run = new ProblemRun("notordered.txt");

		// The priority phase itself refuses the file, before any classification is run.
		assertEquals("Not orderer",
				assertThrows(RuntimeException.class, () -> run.run(AHPSortIIRankingModel.class)).getMessage());
	}
}
