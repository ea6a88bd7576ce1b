package dradelia.helper.data;

import java.util.LinkedHashMap;
import java.util.Map;

/** A HashMatrix whose rows, and the cells of each row, keep the order they were put in. */
public class LinkedHashMatrix<R, C, V> extends HashMatrix<R, C, V> {

	@Override
	<K, T> Map<K, T> newMap() {
		return new LinkedHashMap<>();
	}

	@Override
	public LinkedHashMap<C, V> get(R row) {
		return (LinkedHashMap<C, V>) super.get(row);
	}
}
