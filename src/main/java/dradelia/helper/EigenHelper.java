package dradelia.helper;

import java.util.Arrays;

public class EigenHelper {

	/**
	 * The principal eigenvector of a positive matrix, scaled to sum 1, by power iteration: a
	 * consistent AHP matrix gives it at the first step.
	 */
	public static double[] GetNormalizedEigenVector(double[][] matrix) {
		double[] vector = new double[matrix.length];
		Arrays.fill(vector, 1d / matrix.length);
		for (int iteration = 0; iteration < 1000; iteration++) {
			double[] next = new double[matrix.length];
			for (int row = 0; row < matrix.length; row++) {
				for (int col = 0; col < matrix.length; col++) {
					next[row] += matrix[row][col] * vector[col];
				}
			}
			next = DoubleHelper.Normalize(next);
			double change = 0;
			for (int i = 0; i < next.length; i++) {
				change = Math.max(change, Math.abs(next[i] - vector[i]));
			}
			vector = next;
			if (change < 1e-12) {
				break;
			}
		}
		return vector;
	}
}
