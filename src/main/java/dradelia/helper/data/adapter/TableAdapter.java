package dradelia.helper.data.adapter;

import dradelia.helper.data.HashMatrix;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Objects;

/** A table to show: row headers, column headers and the cells as text. */
public class TableAdapter {

	private String[] verticalHeaders;

	private String[] horizontalHeaders;

	private String[][] data;

	public TableAdapter() {
	}

	/** One row per matrix row and one column per column key met in any row. */
	public <R, C, V> TableAdapter(HashMatrix<R, C, V> matrix) {
		LinkedHashSet<C> cols = new LinkedHashSet<>();
		for (R row : matrix.getRows()) {
			cols.addAll(matrix.get(row).keySet());
		}
		verticalHeaders = matrix.getRows().stream().map(String::valueOf).toArray(String[]::new);
		horizontalHeaders = cols.stream().map(String::valueOf).toArray(String[]::new);
		data = matrix.getRows().stream()
				.map(row -> cols.stream().map(col -> Objects.toString(matrix.get(row, col), null)).toArray(String[]::new))
				.toArray(String[][]::new);
	}

	/** One row per key, with its value in the only column. */
	public TableAdapter(HashMap<?, ?> map) {
		verticalHeaders = map.keySet().stream().map(String::valueOf).toArray(String[]::new);
		horizontalHeaders = new String[] { "Value" };
		data = map.values().stream().map(value -> new String[] { String.valueOf(value) }).toArray(String[][]::new);
	}

	public String[] getVerticalHeaders() {
		return verticalHeaders;
	}

	public void setVerticalHeaders(String[] verticalHeaders) {
		this.verticalHeaders = verticalHeaders;
	}

	public String[] getHorizontalHeaders() {
		return horizontalHeaders;
	}

	public void setHorizontalHeaders(String[] horizontalHeaders) {
		this.horizontalHeaders = horizontalHeaders;
	}

	public String[][] getData() {
		return data;
	}

	public void setData(String[][] data) {
		this.data = data;
	}
}
