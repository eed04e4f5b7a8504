package com.calrovia.ui.event;

/**
 * Carries a goal set on the goal dial: type 1 is sleep (goal in hours), type 2 is sport (goal in
 * steps).
 */
public class GoalEvent {

	private int type;
	private int goal;

	public GoalEvent(int type, int goal) {
		super();
		this.type = type;
		this.goal = goal;
	}

	public int getType() {
		return type;
	}

	public int getGoal() {
		return goal;
	}

}
