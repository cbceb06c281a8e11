/*
 * Immutable max and progress pair, fixed at construction.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;

/**
 * 下载进度，随广播传给进度圈
 */
public class RoundProgressBarModel implements Serializable {
	private int max;
	private int progress;

	/**
	 * Neither value is checked here: progress is not clamped to max and max may be 0, so a
	 * percentage such as 30 of 120 giving 25% must guard against a zero max.
	 */
	public RoundProgressBarModel(int max, int progress) {
		this.max = max;
		this.progress = progress;
	}

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}
}
