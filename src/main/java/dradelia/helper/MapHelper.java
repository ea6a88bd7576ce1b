package dradelia.helper;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapHelper {

	/** The entries of the map in the order of the keys. */
	public static <K, V> LinkedHashMap<K, V> sortByExample(Map<K, V> map, K[] keys) {
		LinkedHashMap<K, V> sorted = new LinkedHashMap<>();
		for (K key : keys) {
			sorted.put(key, map.get(key));
		}
		return sorted;
	}
}
