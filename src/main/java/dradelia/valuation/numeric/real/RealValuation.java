/*
 * Holds one real number, set when the valuation is built and read back through getValue.
 */
package dradelia.valuation.numeric.real;

import dradelia.valuation.Valuation;

public class RealValuation extends Valuation {

	private final double value;

	public RealValuation(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}
}
