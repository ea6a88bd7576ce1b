package dradelia.valuation;

/** What an expert gives an alternative on a criterion. */
public abstract class Valuation {
}
