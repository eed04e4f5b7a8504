/*
 * Carries a weight goal made of a target value, a target date and whether the goal is enabled. The
 * constructor sets all three, and each value has its own getter and setter, so a receiver can read
 * or adjust any of them.
 */
package com.calrovia.ui.event;

import java.util.Date;

public class WeightGoalEvent {
	private float goalValue;
	private Date goalDate;
	private boolean enableWeightGoal;

	public WeightGoalEvent(float goalValue, Date goalDate,boolean enableWeightGoal) {
		super();
		this.goalValue = goalValue;
		this.goalDate = goalDate;
		this.enableWeightGoal = enableWeightGoal;
	}

	public void setGoalValue(float goalValue) {

		this.goalValue = goalValue;
	}

	public void setGoalDate(Date goalDate) {
		this.goalDate = goalDate;
	}

	public void setEnableWeightGoal(boolean enableWeightGoal) {
		this.enableWeightGoal = enableWeightGoal;
	}

	public float getGoalValue() {
		return goalValue;
	}

	public Date getGoalDate() {
		return goalDate;
	}

	public boolean isEnableWeightGoal() {
		return enableWeightGoal;
	}

}
