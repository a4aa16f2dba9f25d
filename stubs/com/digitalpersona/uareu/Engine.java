/*
 * Stand-in for the fingerprint reader's SDK (stubs/): the engine that extracts and compares
 * feature sets. It hands on to SourceAFIS: a feature set is a SourceAFIS template, and Compare
 * turns SourceAFIS's similarity score s into the false-match rate PROBABILITY_ONE * 10^(-s/10).
 */
package com.digitalpersona.uareu;

import com.machinezoo.sourceafis.FingerprintImage;
import com.machinezoo.sourceafis.FingerprintImageOptions;
import com.machinezoo.sourceafis.FingerprintMatcher;
import com.machinezoo.sourceafis.FingerprintTemplate;

public class Engine {
	public static final int PROBABILITY_ONE = Integer.MAX_VALUE;
	// SourceAFIS's documented threshold: a score of 40 is a false match in 10,000.
	private static final double SAME_FINGER_SCORE = 40;
	private static final int ENROLLMENT_VIEWS = 4;

	public static class PreEnrollmentFmd {
		public Fmd fmd;
		public int view_index;
	}

	public interface EnrollmentCallback {
		PreEnrollmentFmd GetFmd(Fmd.Format format);
	}

	Engine() {
	}

	public Fmd CreateFmd(Fid fid, Fmd.Format format) throws UareUException {
		Fid.Fiv view = fid.getViews()[0];
		try {
			FingerprintImage image = new FingerprintImage(view.getWidth(), view.getHeight(), view.getImageData(),
					new FingerprintImageOptions().dpi(fid.resolution));
			return new Fmd(new FingerprintTemplate(image).toByteArray());
		} catch (RuntimeException e) {
			throw new UareUException("No features could be extracted: " + e, e);
		}
	}

	public int Compare(Fmd fmd1, int view_index1, Fmd fmd2, int view_index2) throws UareUException {
		return (int) (PROBABILITY_ONE * Math.pow(10, -score(fmd1, fmd2) / 10));
	}

	/** Asks the callback for the pre-enrollment feature sets; the first one is the template. */
	public Fmd CreateEnrollmentFmd(Fmd.Format format, EnrollmentCallback callback) throws UareUException {
		Fmd[] views = new Fmd[ENROLLMENT_VIEWS];
		for (int i = 0; i < views.length; i++) {
			PreEnrollmentFmd prefmd = callback.GetFmd(Fmd.Format.DP_PRE_REG_FEATURES);
			if (prefmd == null)
				return null;
			views[i] = prefmd.fmd;
		}
		for (int i = 1; i < views.length; i++) {
			if (score(views[0], views[i]) < SAME_FINGER_SCORE)
				throw new UareUException("The pre-enrollment feature sets are not all of one finger", null);
		}
		return views[0];
	}

	private static double score(Fmd probe, Fmd candidate) throws UareUException {
		return new FingerprintMatcher(template(probe)).match(template(candidate));
	}

	static FingerprintTemplate template(Fmd fmd) throws UareUException {
		try {
			return new FingerprintTemplate(fmd.getData());
		} catch (RuntimeException e) {
			throw new UareUException("Not a feature set: " + e, e);
		}
	}
}
