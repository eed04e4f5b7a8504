package com.calrovia.ui.event;

/**
 * Carries a new waist line value in centimetres.
 */
public class WaistLineEvent {

	private double value;

	public WaistLineEvent(double value) {
		super();
		this.value = value;
	}

	public double getValue() {
		return value;
	}

}
