package dradelia.helper.ahp;

/**
 * The AHP judgement scale, 1/9 ... 1/2, 1, 2 ... 9, whose positions are the indexes that the
 * matrices hold.
 */
public class AHPHelper {

	public static final double[] Scale = { 1 / 9d, 1 / 8d, 1 / 7d, 1 / 6d, 1 / 5d, 1 / 4d, 1 / 3d, 1 / 2d, 1, 2, 3, 4,
			5, 6, 7, 8, 9 };

	/** The index of 1: equal importance. */
	public static final int EqualIndex = 8;

	/** The index of the reciprocal judgement, e.g. 3 for 1/3. */
	public static Integer getInverseIndex(Integer index) {
		return Scale.length - 1 - index;
	}

	/** The index of a judgement written 1 ... 9 or 1/2 ... 1/9. */
	public static Integer getIndex(String judgement) {
		if (judgement.startsWith("1/")) {
			return EqualIndex + 1 - Integer.parseInt(judgement.substring(2));
		}
		return EqualIndex - 1 + Integer.parseInt(judgement);
	}
}
