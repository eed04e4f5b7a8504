/*
 * Sex of a scale user, held by WeightUserInfo.sex. The enum has only these two constants.
 */
package com.calrovia.ble.bean;

/**
 * 性别
 */
public enum SexType {
	MALE, FEMALE
}
