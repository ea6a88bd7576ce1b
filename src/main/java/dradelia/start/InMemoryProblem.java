/*
 * Parses a problem file of whitespace-separated statements and keeps its elements, values,
 * reference points, profile assignments and AHP matrices in maps that answer the injected service
 * interfaces. Reading runs in two passes over the same statements: the first creates elements,
 * then createMatrices builds every judgement matrix sized to those elements, then the second pass
 * fills the matrices and stores the values. The service getters create empty entries on demand, so
 * the parser and the phases share one set of maps.
 */
package dradelia.start;

import dradelia.entity.ahp.AHPMatrix;
import dradelia.entity.ahppreferences.PreferenceCollectionKey;
import dradelia.entity.ahpsort.profileassignment.ProfileAssignment;
import dradelia.entity.ahpsort.referencepoint.AHPSortReferencencePoint;
import dradelia.entity.preferences.preferencecollection.PreferenceCollection;
import dradelia.entity.problemelement.ProblemElementKey;
import dradelia.entity.problemelement.entities.Alternative;
import dradelia.entity.problemelement.entities.Criterion;
import dradelia.entity.problemelement.entities.Expert;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.entity.problemelement.entities.SortingClass;
import dradelia.entity.problemelement.entities.SortingProfile;
import dradelia.helper.ahp.AHPHelper;
import dradelia.model.ahp.referencepoint.service.IReferencePointService;
import dradelia.model.ahppreferences.service.IProblemPreferencesService;
import dradelia.model.ahpsort.profileassignment.service.IProfileAssignmentService;
import dradelia.model.problemelement.service.IProblemElementService;
import dradelia.model.valuation.service.IValuationService;
import dradelia.valuation.Valuation;
import dradelia.valuation.numeric.real.RealValuation;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang.ArrayUtils;

/**
 * A problem read from a problem file and held in memory, served through the services that the
 * ranking phases inject. The file format is in the README.
 */
public class InMemoryProblem implements IProblemElementService, IValuationService, IReferencePointService,
		IProblemPreferencesService, IProfileAssignmentService {

	/**
	 * Elements by type string, each list in the order its statements came; the LinkedHashMap also
	 * keeps the types in first-seen order.
	 */
	private final LinkedHashMap<String, List<ProblemElement>> elements = new LinkedHashMap<>();

	/**
	 * Keyed by (expert, alternative, criterion) in that order; the key compares its elements by
	 * identity, so a lookup must use the same element objects.
	 */
	private final HashMap<ProblemElementKey, Valuation> valuations = new HashMap<>();

	/**
	 * Each criterion's reference points, appended in the order their statements appear.
	 */
	private final HashMap<Criterion, LinkedList<AHPSortReferencencePoint>> references = new HashMap<>();

	/**
	 * The profile assignment of each (expert, criterion) pair, keyed by those two elements in that
	 * order.
	 */
	private final HashMap<ProblemElementKey, ProfileAssignment> profiles = new HashMap<>();

	/**
	 * One collection per four-type key, each holding one AHPMatrix per pair of elements.
	 */
	private final HashMap<PreferenceCollectionKey, PreferenceCollection> preferences = new HashMap<>();

	/** Reads the elements first and the judgements and values after, so their order in the file is free. */
	public static InMemoryProblem read(Path file) throws IOException {
		InMemoryProblem problem = new InMemoryProblem();
		List<String[]> statements = new ArrayList<>();
		for (String line : Files.readAllLines(file)) {
			// Everything from a # to the end of the line is dropped and blank lines are skipped;
			// e.g. "weight e1 c1 c2 3 # note" becomes the words weight, e1, c1, c2, 3.
			String statement = line.replaceAll("#.*", "").trim();
			if (!statement.isEmpty()) {
				statements.add(statement.split("\\s+"));
			}
		}
		for (String[] words : statements) {
			problem.readElements(words);
		}
		// Must run between the passes: each matrix is sized to the elements that exist when it is
		// built, and set finds elements by their position in it.
		problem.createMatrices();
		for (String[] words : statements) {
			problem.readJudgements(words);
		}
		return problem;
	}

	private void readElements(String[] words) {
		// Statements that declare no element fall out of this switch, since there is no default.
		switch (words[0]) {
		case "experts" -> addNamed(words, Expert::new);
		case "criteria" -> addNamed(words, Criterion::new);
		case "alternatives" -> addNamed(words, Alternative::new);
		case "classes" -> addNamed(words, SortingClass::new);
		case "profile" -> {
			// The words are: profile, expert, criterion, name, value; the expert and criterion
			// must be declared on an earlier line, since only elements added so far can be found.
			Expert expert = (Expert) element(Expert.Type, words[1]);
			Criterion criterion = (Criterion) element(Criterion.Type, words[2]);
			// A value that is not a number throws NumberFormatException from parseDouble.
			SortingProfile profile = new SortingProfile(expert, criterion, Double.parseDouble(words[4]));
			profile.setName(words[3]);
			// Registered under its type and also appended to its (expert, criterion) assignment,
			// so profiles keep the order of their lines.
			add(profile);
			get(expert, criterion).getAllProfiles().add(profile);
		}
		case "reference" -> {
			// The words are: reference, criterion, name, value; the criterion must already be
			// declared.
			AHPSortReferencencePoint point = new AHPSortReferencencePoint(words[2], Double.parseDouble(words[3]));
			add(point);
			get((Criterion) element(Criterion.Type, words[1])).add(point);
		}
		}
	}

	/**
	 * Every matrix the phases read: over all criteria for each expert, and for each expert and
	 * criterion over its profiles, its references, and both together.
	 */
	private void createMatrices() {
		// The one criteria array is shared by every expert's criteria matrix.
		ProblemElement[] criteria = getAll(Criterion.Type);
		// Each expert's criteria matrix sits in the (null, Expert, Criterion, Criterion)
		// collection under row null and column expert.
		for (ProblemElement expert : getAll(Expert.Type)) {
			get(null, Expert.Type, Criterion.Type, Criterion.Type).put(null, expert, new AHPMatrix(criteria));
			for (ProblemElement criterion : criteria) {
				// Taken from the assignment that the first pass filled, so this expert's profiles
				// for the criterion are all known here.
				ProblemElement[] profiles = get((Expert) expert, (Criterion) criterion).getAllProfiles()
						.toArray(new ProblemElement[0]);
				// Each pair gets three matrices: profiles with profiles, points with points, and
				// points followed by profiles in one matrix; every matrix starts with only its
				// diagonal set to EqualIndex and its other cells null.
				ProblemElement[] points = get((Criterion) criterion).toArray(new ProblemElement[0]);
				get(Expert.Type, Criterion.Type, SortingProfile.Type, SortingProfile.Type).put(expert, criterion,
						new AHPMatrix(profiles));
				get(Expert.Type, Criterion.Type, AHPSortReferencencePoint.Type, AHPSortReferencencePoint.Type).put(expert,
						criterion, new AHPMatrix(points));
				get(Expert.Type, Criterion.Type, AHPSortReferencencePoint.Type, SortingProfile.Type).put(expert, criterion,
						new AHPMatrix((ProblemElement[]) ArrayUtils.addAll(points, profiles)));
			}
		}
	}

	/**
	 * Element statements were handled in the first pass and are skipped here; any other first word
	 * throws.
	 */
	private void readJudgements(String[] words) {
		switch (words[0]) {
		// The words are: weight, expert, criterion, criterion, judgement; e.g. "3" gives index 8 -
		// 1 + 3 = 10, where Scale holds 3, and "1/3" gives 8 + 1 - 3 = 6, where Scale holds 1/3,
		// and set also writes the reciprocal cell.
		case "weight" -> {
			Expert expert = (Expert) element(Expert.Type, words[1]);
			get(null, Expert.Type, Criterion.Type, Criterion.Type).getAHPMatrix(null, expert).set(
					element(Criterion.Type, words[2]), element(Criterion.Type, words[3]), AHPHelper.getIndex(words[4]));
		}
		case "compare" -> {
			Expert expert = (Expert) element(Expert.Type, words[1]);
			Criterion criterion = (Criterion) element(Criterion.Type, words[2]);
			// Names are searched among this expert's profiles for the criterion before the
			// criterion's reference points, so a profile hides a point of the same name.
			List<ProblemElement> points = new ArrayList<>(get(expert, criterion).getAllProfiles());
			points.addAll(get(criterion));
			ProblemElement row = find(points, words[3]);
			// Two profiles go to the profile matrix and two points to the point matrix; since set
			// writes both cells, a mixed pair with the profile as row still fills the combined
			// matrix correctly.
			ProblemElement col = find(points, words[4]);
			// Judgements between a reference and a profile go to the collection of both together.
			boolean mixed = !row.getType().equals(col.getType());
			get(Expert.Type, Criterion.Type, mixed ? AHPSortReferencencePoint.Type : row.getType(),
					mixed ? SortingProfile.Type : col.getType()).getAHPMatrix(expert, criterion).set(row, col,
							AHPHelper.getIndex(words[5]));
		}
		// The words are: value, expert, alternative, criterion, number; a later line for the same
		// three elements replaces the earlier value.
		case "value" -> valuations.put(new ProblemElementKey(element(Expert.Type, words[1]),
				element(Alternative.Type, words[2]), element(Criterion.Type, words[3])),
				new RealValuation(Double.parseDouble(words[4])));
		case "experts", "criteria", "alternatives", "classes", "profile", "reference" -> {
		}
		default -> throw new IllegalArgumentException("Unknown statement: " + String.join(" ", words));
		}
	}

	/**
	 * Each word after the first makes one element; repeated names give separate elements, and find
	 * returns the first of them.
	 */
	private void addNamed(String[] words, Function<String, ProblemElement> create) {
		for (int i = 1; i < words.length; i++) {
			add(create.apply(words[i]));
		}
	}

	private void add(ProblemElement element) {
		elements.computeIfAbsent(element.getType(), type -> new ArrayList<>()).add(element);
	}

	/**
	 * An undeclared type gives an empty list, so find throws for any name.
	 */
	private ProblemElement element(String type, String name) {
		return find(elements.getOrDefault(type, List.of()), name);
	}

	/**
	 * A linear search for the first candidate with exactly this name.
	 */
	private static ProblemElement find(Collection<? extends ProblemElement> candidates, String name) {
		for (ProblemElement candidate : candidates) {
			if (candidate.getName().equals(name)) {
				return candidate;
			}
		}
		throw new IllegalArgumentException("Unknown element: " + name);
	}

	@Override
	public ProblemElement[] getAll(String type) {
		// A new array each call, empty for a type with no elements.
		return elements.getOrDefault(type, List.of()).toArray(new ProblemElement[0]);
	}

	@Override
	public Valuation getValuationFor(ProblemElementKey key) {
		// Null when no value line named these three elements.
		return valuations.get(key);
	}

	@Override
	public LinkedList<AHPSortReferencencePoint> get(Criterion criterion) {
		// An unknown criterion gets an empty list, which is stored and returned, so later
		// additions reach the map.
		return references.computeIfAbsent(criterion, key -> new LinkedList<>());
	}

	@Override
	public PreferenceCollection get(PreferenceCollectionKey key) {
		// An unknown key gets an empty collection, stored so that what is put into it stays in the
		// map.
		return preferences.computeIfAbsent(key, k -> new PreferenceCollection());
	}

	@Override
	public PreferenceCollection get(String first, String second, String rows, String cols) {
		// first may be null: the key compares its types with Arrays.equals, where null equals
		// null.
		return get(new PreferenceCollectionKey(first, second, rows, cols));
	}

	@Override
	public ProfileAssignment get(Expert expert, Criterion criterion) {
		// An unknown pair gets an empty assignment, stored so that profiles appended to it stay in
		// the map.
		return profiles.computeIfAbsent(new ProblemElementKey(expert, criterion), key -> new ProfileAssignment());
	}
}
