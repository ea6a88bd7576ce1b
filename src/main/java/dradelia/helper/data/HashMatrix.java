package dradelia.helper.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** A table of values by row and column key. */
public class HashMatrix<R, C, V> {

	private final Map<R, Map<C, V>> rows = newMap();

	/** The map that holds the rows and each row's cells; LinkedHashMatrix keeps insertion order. */
	<K, T> Map<K, T> newMap() {
		return new HashMap<>();
	}

	public void put(R row, C col, V value) {
		rows.computeIfAbsent(row, key -> newMap()).put(col, value);
	}

	public V get(R row, C col) {
		Map<C, V> cells = rows.get(row);
		return cells == null ? null : cells.get(col);
	}

	public Map<C, V> get(R row) {
		return rows.get(row);
	}

	public Set<R> getRows() {
		return rows.keySet();
	}
}
