/*
 * Picks an EGL config by ranking candidates against an ordered list of scoring rules. The builder
 * methods append rules and return this for chaining. choose scores every config the display
 * reports, up to 128, against each rule. It drops any config a rule rejects and sorts the rest so
 * that earlier rules dominate. It then returns the best one and logs the others.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;

import com.taobao.taopai.logging.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EGLConfigChooser {
	public interface Rule {
		/**
		 * Returns the score of a configuration; configs with higher scores are preferred.
		 * Returns Integer.MIN_VALUE to reject the configuration.
		 */
		int score(EGLDisplay display, EGLConfig config);
	}

	private final ArrayList<Rule> rules = new ArrayList<Rule>();
	/**
	 * One-element buffer shared by eglGetConfigs and every getAttrib call, so a single chooser
	 * must not run choose on two threads at once.
	 */
	private final int[] scratch = new int[1];

	/**
	 * Prefer a config whose value equals the expected value
	 */
	public EGLConfigChooser requireEqual(final int name, final int expectedValue, final int defaultValue) {
		rules.add(new Rule() {
			@Override
			public int score(EGLDisplay display, EGLConfig config) {
				final int value = getAttrib(display, config, name, defaultValue);
				// Never rejects a config: a match scores 1 and anything else scores 0. An
				// attribute that cannot be read uses defaultValue.
				return value == expectedValue ? 1 : 0;
			}
		});
		return this;
	}

	/**
	 * Prefer a config which matches all bits in a mask
	 */
	public EGLConfigChooser requireMask(final int name, final int mask, final int defaultValue) {
		rules.add(new Rule() {
			@Override
			public int score(EGLDisplay display, EGLConfig config) {
				final int value = getAttrib(display, config, name, defaultValue);
				// A config scores 1 only when every bit of mask is set. For example, with mask
				// 0b101, a value of 0b111 scores 1 and 0b100 scores 0.
				return mask == (value & mask) ? 1 : 0;
			}
		});
		return this;
	}

	/**
	 * Reject any config with less value
	 */
	public EGLConfigChooser requireAtLeast(final int name, final int threshold, final int defaultValue) {
		rules.add(new Rule() {
			@Override
			public int score(EGLDisplay display, EGLConfig config) {
				final int value = getAttrib(display, config, name, defaultValue);
				if (value < threshold) {
					com.taobao.taopai.logging.Log.verboseFormatted("EGLConfigChooser", "attr=%d threshold=%d actual=%d", name, threshold, value);
					return Integer.MIN_VALUE;
				}
				// Scores passing configs at threshold - value, which is never positive, so the
				// smallest passing value wins. With a threshold of 8, a value of 8 scores 0 and a
				// value of 10 scores -2.
				return threshold - value;
			}
		});
		return this;
	}

	/**
	 * Scores a config by the attribute value, so larger values win
	 */
	public EGLConfigChooser preferLarger(final int name) {
		rules.add(new Rule() {
			@Override
			public int score(EGLDisplay display, EGLConfig config) {
				// A config whose attribute cannot be read scores 0.
				return getAttrib(display, config, name, 0);
			}
		});
		return this;
	}

	public EGLConfig choose(EGLDisplay display) throws Exception {
		// Only the first 128 configs the display returns are considered.
		final EGLConfig[] configs = new EGLConfig[128];
		if (!EGL14.eglGetConfigs(display, configs, 0, configs.length, scratch, 0)) {
			throw new EGLException();
		}
		final int numConfigs = scratch[0];

		final ArrayList<int[]> acceptedConfigs = new ArrayList<int[]>();
		final int ruleCount = rules.size();
		nextConfig:
		for (int i = 0; i < numConfigs; ++i) {
			// Layout is one slot per rule, plus a last slot holding the config's index. With three
			// rules it looks like {s0, s1, s2, i}, so the index survives sorting.
			final int[] score = new int[ruleCount + 1];
			score[ruleCount] = i;
			for (int j = 0; j < ruleCount; ++j) {
				final int s = rules.get(j).score(display, configs[i]);
				if (Integer.MIN_VALUE == s) {
					com.taobao.taopai.logging.Log.verbose("EGLConfigChooser", "config " + i + " rejected because of rule " + j);
					continue nextConfig;
				}
				score[j] = s;
			}
			acceptedConfigs.add(score);
		}

		if (acceptedConfigs.isEmpty()) {
			throw new Exception("no matching config found");
		}

		Collections.sort(acceptedConfigs, new Comparator<int[]>() {
			@Override
			public int compare(int[] a, int[] b) {
				// Compares rule by rule and skips the index slot, so the first differing rule
				// decides the order. For example, {1, 0, 5} ranks below {1, 1, 3}. Full ties keep
				// the display's order because Collections.sort is stable.
				for (int i = 0; i < a.length - 1; ++i) {
					if (a[i] != b[i]) {
						// Descending order by score. Subtraction can overflow for extreme scores.
						return b[i] - a[i];
					}
				}
				return 0;
			}
		});

		com.taobao.taopai.logging.Log.debug("EGLConfigChooser", "available config count: " + acceptedConfigs.size());
		for (final int[] score : acceptedConfigs) {
			final int index = score[score.length - 1];
			com.taobao.taopai.logging.Log.verbose("EGLConfigChooser", "config " + index);
			logAttribs(display, configs[index]);
		}

		final int[] score = acceptedConfigs.get(0);
		final int index = score[score.length - 1];
		com.taobao.taopai.logging.Log.debug("EGLConfigChooser", "using config " + index);
		return configs[index];
	}

	private int getAttrib(EGLDisplay display, EGLConfig config, int name, int defaultValue) {
		// On failure it logs a warning and returns defaultValue, so rules never see an exception
		// from a bad read.
		if (!EGL14.eglGetConfigAttrib(display, config, name, scratch, 0)) {
			com.taobao.taopai.logging.Log.warn("EGLConfigChooser", "failed to get config attribute: " + config + ": error=" + EGL14.eglGetError());
			return defaultValue;
		}
		return scratch[0];
	}

	private void logAttribs(EGLDisplay display, EGLConfig config) {
		for (int i = 0; i < attributeIds.length; ++i) {
			final int value = getAttrib(display, config, attributeIds[i], 0);
			com.taobao.taopai.logging.Log.verbose("EGLConfigChooser", "config attrib " + attributeNames[i] + "=" + value);
		}
	}



	/**
	 * Indexed in parallel with attributeIds: both have 10 entries, and they must keep the same
	 * order for logAttribs to label values correctly.
	 */
	private static final String[] attributeNames = new String[]{
		"NATIVE_VISUAL_TYPE",
		"CONFIG_ID",
		"CONFIG_CAVEAT",
		"SAMPLES",
		"BUFFER_SIZE",
		"COLOR_BUFFER_TYPE",

		"RED_SIZE",
		"GREEN_SIZE",
		"BLUE_SIZE",

		"RECORDABLE_ANDROID",
	};
	private static final int[] attributeIds = new int[] {
		EGL14.EGL_NATIVE_VISUAL_TYPE,
		EGL14.EGL_CONFIG_ID,
		EGL14.EGL_CONFIG_CAVEAT,
		EGL14.EGL_SAMPLES,

		EGL14.EGL_BUFFER_SIZE,
		EGL14.EGL_COLOR_BUFFER_TYPE,

		EGL14.EGL_RED_SIZE,
		EGL14.EGL_GREEN_SIZE,
		EGL14.EGL_BLUE_SIZE,

		EGLExt.EGL_RECORDABLE_ANDROID,
	};
}
