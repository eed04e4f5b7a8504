package com.calrovia.platform.network.synchronous;

/**
 * Pairs an int key with its AsynParameter. Both fields can be reassigned after construction
 * through the setters.
 */
public class QueueEntry {

	private int key;
	private AsynParameter value;
	/**
	 * @return the key
	 */
	public int getKey() {
		return key;
	}
	/**
	 * @param key the key to set
	 */
	public void setKey(int key) {
		this.key = key;
	}
	/**
	 * @return the value
	 */
	public AsynParameter getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(AsynParameter value) {
		this.value = value;
	}
	public QueueEntry(int key,AsynParameter value){
		this.key=key;
		this.value=value;

	}

}
