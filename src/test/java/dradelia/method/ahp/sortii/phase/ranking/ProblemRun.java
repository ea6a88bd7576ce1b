package dradelia.method.ahp.sortii.phase.ranking;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dradelia.entity.method.phase.PhaseMethod;
import dradelia.entity.problemelement.entities.Criterion;
import dradelia.entity.problemelement.entities.Expert;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.entity.problemelement.entities.SortingClass;
import dradelia.helper.data.adapter.TableAdapter;
import dradelia.start.AHPSortIIStart;
import dradelia.start.InMemoryProblem;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.jfree.data.xy.XYDataset;

/**
 * A problem file of src/test/resources loaded and served as the start does, with what the
 * tests of both variants expect of limiting.txt.
 */
class ProblemRun {

	/** Each expert's class of each alternative in limiting.txt. */
	static final Map<String, Map<String, String>> LimitingClasses = Map.of(
			"E1", Map.of("A1", "Medium", "A2", "Good", "A3", "Bad"),
			"E2", Map.of("A1", "Good", "A2", "Good", "A3", "Bad"),
			"E3", Map.of("A1", "Medium", "A2", "Good", "A3", "Medium"));

	/** getClustersTable(E1) of limiting.txt: weight 3:1, points 1:2:4:8 on Quality, 8:4:2:1 on Price. */
	static final String[][] LimitingClusters = {
			{ "0.750", "R1 (0.067)", "P2 (0.133)", "P1 (0.267)", "R2 (0.533)" },
			{ "0.250", "R1 (0.533)", "P1 (0.267)", "P2 (0.133)", "R2 (0.067)" } };

	final InMemoryProblem problem;

	final IEclipseContext context;

	ProblemRun(String file) throws IOException {
		problem = InMemoryProblem.read(Path.of("src/test/resources", file));
		context = AHPSortIIStart.createContext(problem);
	}

	<T extends PhaseMethod> T run(Class<T> phase) {
		return AHPSortIIStart.run(phase, context);
	}

	Expert expert(String name) {
		return (Expert) element(Expert.Type, name);
	}

	Criterion criterion(String name) {
		return (Criterion) element(Criterion.Type, name);
	}

	private ProblemElement element(String type, String name) {
		return Arrays.stream(problem.getAll(type)).filter(element -> element.getName().equals(name)).findFirst()
				.orElseThrow();
	}

	/**
	 * What the priority phase of either variant gives on limiting.txt: E1's weights from the
	 * consistent judgement Quality over Price 3, in the user's order; each expert's classes, with
	 * E1's A1 at 15 on both criteria (3/15) between the limits 4/15 and 2/15, so Medium; and the
	 * descending Quality profiles merged ascending without reordering the problem's own.
	 */
	void assertLimitingPriorities(Map<Expert, ? extends Map<Criterion, Double>> weights,
			Map<Expert, ? extends Map<ProblemElement, SortingClass>> classification) {
		assertArrayEquals(new double[] { 0.75, 0.25 },
				weights.get(expert("E1")).values().stream().mapToDouble(Double::doubleValue).toArray(), 1e-12);
		LimitingClasses.forEach((expert, classes) -> assertEquals(classes, names(classification.get(expert(expert)))));
		assertEquals(List.of("P1", "P2"), names(problem.get(expert("E1"), criterion("Quality")).getAllProfiles()));
	}

	static List<String> names(Collection<? extends ProblemElement> elements) {
		return elements.stream().map(ProblemElement::getName).collect(Collectors.toList());
	}

	/** Element names to element names, e.g. alternatives to their classes. */
	static Map<String, String> names(Map<? extends ProblemElement, ? extends ProblemElement> map) {
		Map<String, String> names = new TreeMap<>();
		map.forEach((key, value) -> names.put(key.getName(), value.getName()));
		return names;
	}

	static String cell(TableAdapter table, String row, String col) {
		return table.getData()[Arrays.asList(table.getVerticalHeaders()).indexOf(row)][Arrays
				.asList(table.getHorizontalHeaders()).indexOf(col)];
	}

	static double number(TableAdapter table, String row, String col) {
		return Double.parseDouble(cell(table, row, col));
	}

	/** The x values and the y values of the dataset's only series. */
	static double[][] points(XYDataset dataset) {
		double[][] points = new double[2][dataset.getItemCount(0)];
		for (int i = 0; i < points[0].length; i++) {
			points[0][i] = dataset.getXValue(0, i);
			points[1][i] = dataset.getYValue(0, i);
		}
		return points;
	}
}
