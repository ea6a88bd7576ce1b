/*
 * Reads a problem file into an InMemoryProblem, registers it in an Eclipse context as every
 * service the ranking phases inject, then makes and executes a priority phase and a classification
 * phase of the chosen variant, printing their tables to standard output. Both phases are made in
 * the one context, so whatever the first exports through it is there when the second runs. Each
 * phase's tables are read through method references bound to that phase after its execute has
 * finished.
 */
package dradelia.start;

import dradelia.entity.method.phase.PhaseMethod;
import dradelia.entity.problemelement.entities.Criterion;
import dradelia.entity.problemelement.entities.Expert;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.entity.problemelement.entities.SortingClass;
import dradelia.helper.data.adapter.TableAdapter;
import dradelia.method.ahp.sortii.phase.ranking.AHPSortIIRanking2Model;
import dradelia.method.ahp.sortii.phase.ranking.AHPSortIIRanking2ModelAgglomerative;
import dradelia.method.ahp.sortii.phase.ranking.AHPSortIIRankingModel;
import dradelia.method.ahp.sortii.phase.ranking.AHPSortIIRankingModelAgglomerative;
import dradelia.model.ahp.referencepoint.service.IReferencePointService;
import dradelia.model.ahppreferences.service.IProblemPreferencesService;
import dradelia.model.ahpsort.profileassignment.service.IProfileAssignmentService;
import dradelia.model.domain.service.IDomainService;
import dradelia.model.problemelement.service.IProblemElementService;
import dradelia.model.valuation.service.IValuationService;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.jfree.data.xy.XYDataset;

/**
 * Runs the priority phase and then the classification phase of AHPSort II, plain or
 * agglomerative, on a problem file, and prints every table they give.
 */
public class AHPSortIIStart {

	public static void main(String[] args) throws IOException {
		// With no problem file there is nothing to read, so the usage goes to standard error and
		// the process exits with status 2.
		if (args.length == 0) {
			System.err.println("Usage: AHPSortIIStart problemFile [agglomerative]");
			System.exit(2);
		}
		InMemoryProblem problem = InMemoryProblem.read(Path.of(args[0]));
		IEclipseContext context = createContext(problem);
		// Any second argument other than "agglomerative", or none at all, selects the plain
		// variant.
		if (args.length > 1 && args[1].equals("agglomerative")) {
			AHPSortIIRankingModelAgglomerative priority = run(AHPSortIIRankingModelAgglomerative.class, context);
			// The references are bound to this executed instance, so each call reads the state
			// that execute left in it.
			printPriority(problem, priority, priority::getClustersTable, priority::getDataset);
			// The classification phase is made only after the priority phase has executed, in the
			// same context.
			AHPSortIIRanking2ModelAgglomerative classification = run(AHPSortIIRanking2ModelAgglomerative.class, context);
			printClassification(problem, classification, classification.getClasses(),
					classification::getAlternativeLocalTable, classification::getAlternativeGlobalTable,
					classification::getProfilesGlobalTable, classification.getGlobalClassificationTable());
		} else {
			AHPSortIIRankingModel priority = run(AHPSortIIRankingModel.class, context);
			printPriority(problem, priority, priority::getClustersTable, priority::getDataset);
			AHPSortIIRanking2Model classification = run(AHPSortIIRanking2Model.class, context);
			printClassification(problem, classification, classification.getClasses(),
					classification::getAlternativeLocalTable, classification::getAlternativeGlobalTable,
					classification::getProfilesGlobalTable, classification.getGlobalClassificationTable());
		}
	}

	/** A context that serves the problem to the phases, which hand their results on through it. */
	public static IEclipseContext createContext(InMemoryProblem problem) {
		// A fresh root context per problem, so the data that the phases export does not leak
		// between runs.
		IEclipseContext context = EclipseContextFactory.create();
		// One problem object answers five service interfaces, so every service reads and fills the
		// same maps.
		context.set(IProblemElementService.class, problem);
		context.set(IValuationService.class, problem);
		context.set(IReferencePointService.class, problem);
		context.set(IProblemPreferencesService.class, problem);
		context.set(IProfileAssignmentService.class, problem);
		// The interface declares no methods, so an empty implementation serves as the value for
		// any field that injects it.
		context.set(IDomainService.class, new IDomainService() {
		});
		return context;
	}

	/** Makes the phase in the context and executes it. */
	public static <T extends PhaseMethod> T run(Class<T> phase, IEclipseContext context) {
		// make builds the phase and injects its fields, including the context that PhaseMethod
		// exports to and imports from; execute must come after that, or those calls would find no
		// context.
		T method = ContextInjectionFactory.make(phase, context);
		method.execute();
		return method;
	}

	private static void printPriority(InMemoryProblem problem, PhaseMethod phase, Function<Expert, TableAdapter> clusters,
			BiFunction<Expert, Criterion, XYDataset> dataset) {
		System.out.println("== " + phase.getName());
		// Experts and criteria come in file order, because getAll returns each type's elements as
		// they were added.
		for (ProblemElement expert : problem.getAll(Expert.Type)) {
			print(expert + ": criterion weights and point priorities", clusters.apply((Expert) expert));
			for (ProblemElement criterion : problem.getAll(Criterion.Type)) {
				System.out.println("-- " + expert + ", " + criterion + ": priority function (value, priority)");
				XYDataset points = dataset.apply((Expert) expert, (Criterion) criterion);
				// Only series 0 is printed, one tab-separated value and priority a line.
				for (int i = 0; i < points.getItemCount(0); i++) {
					System.out.println(points.getXValue(0, i) + "\t" + points.getYValue(0, i));
				}
			}
		}
	}

	private static void printClassification(InMemoryProblem problem, PhaseMethod phase, List<SortingClass> classes,
			Function<Expert, TableAdapter> local, Function<Expert, TableAdapter> global,
			Function<Expert, TableAdapter> profiles, TableAdapter globalClassification) {
		System.out.println("== " + phase.getName());
		System.out.println("Classes: " + classes);
		for (ProblemElement expert : problem.getAll(Expert.Type)) {
			print(expert + ": alternative local priorities", local.apply((Expert) expert));
			print(expert + ": alternative global priorities and classes", global.apply((Expert) expert));
			print(expert + ": profile global priorities", profiles.apply((Expert) expert));
		}
		// Printed once, after the per-expert tables of every expert.
		print("Global classification (majority of the experts)", globalClassification);
	}

	/**
	 * Prints a header line that starts with a tab to leave the row-header column blank, then one
	 * line per data row; String.join writes a null cell as the text "null", and the row headers
	 * must be at least as many as the data rows.
	 */
	private static void print(String title, TableAdapter table) {
		System.out.println("-- " + title);
		System.out.println("\t" + String.join("\t", table.getHorizontalHeaders()));
		for (int row = 0; row < table.getData().length; row++) {
			System.out.println(table.getVerticalHeaders()[row] + "\t" + String.join("\t", table.getData()[row]));
		}
	}
}
