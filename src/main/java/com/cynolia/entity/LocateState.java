/*
 * Three distinct int codes for locating in progress, succeeded and failed.
 */
package com.cynolia.entity;

public class LocateState {
	public static final int LOCATING = 111;//定位中
	public static final int SUCCESS = 888;//城市定位成功
	public static final int FAILED = 666;//城市定位失败
}
