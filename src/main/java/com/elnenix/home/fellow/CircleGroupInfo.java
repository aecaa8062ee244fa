/*
 * Groups CircleChildInfo entries under one region name. Both fields stay null until their setters
 * run, and setList keeps the caller's list itself.
 */
package com.elnenix.home.fellow;

import java.util.ArrayList;

public class CircleGroupInfo {
	private String regionName;
	private ArrayList<CircleChildInfo> list;

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public ArrayList<CircleChildInfo> getList() {
		return list;
	}

	public void setList(ArrayList<CircleChildInfo> list) {
		this.list = list;
	}
}
