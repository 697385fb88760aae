/*
 * Keeps a bounded history of states in a deque with the newest first. popState pushes to the front
 * and drops the oldest once the limit is reached, lastState peeks the newest, and listState
 * returns a copy of the whole history.
 */
package com.taobao.message.container.common.mvp;

import android.support.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class StateBackTracker<STATE extends BaseState> {
	private final Deque<STATE> mStates;
	private int mMaxStateNum;


	/**
	 * 获取上一个State
	 *
	 * @return State
	 */
	@Nullable
	public STATE lastState() {
		if (mStates.isEmpty()) {
			return null;
		}
		return mStates.getFirst();
	}

	/**
	 * 入栈
	 *
	 * @param state expected to push state
	 */
	public void popState(STATE state) {
		// With a limit of 5 and 5 held, the oldest is removed first, so after the add there are
		// still 5.
		if (mStates.size() >= mMaxStateNum) {
			mStates.pollLast();
		}

		mStates.addFirst(state);
	}

	/**
	 * get State List
	 *
	 * @return 状态列表的副本
	 */
	public List<STATE> listState() {
		return new ArrayList<>(mStates);
	}

	public StateBackTracker(int historyCount) {

		// A zero or negative count becomes 1, keeping only the latest state.
		if (historyCount <= 0) {
			historyCount = 1;
		}
		mMaxStateNum = historyCount;
		mStates = new ArrayDeque<>(historyCount);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (STATE state : mStates) {
			builder.append("[")
					.append(state.toString())
					.append("]\n\n");
		}

		return builder.toString();
	}
}
