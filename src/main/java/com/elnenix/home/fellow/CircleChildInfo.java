/*
 * One entry inside a circle region. It has fields for both a province and a country id and name,
 * plus regionId, plateId and a count. CircleAdapter passes lists of these to CircleAdapter2
 * together with the from value.
 */
package com.elnenix.home.fellow;

public class CircleChildInfo {
	private String id;
	private String provinceId;
	private String provinceName;
	private String regionId;
	private String countryId;
	private String countryName;
	private String plateId;
	/**
	 * Kept as the string received; nothing here parses it.
	 */
	private String count;

	public void setId(String id) {
		this.id = id;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setPlateId(String plateId) {
		this.plateId = plateId;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
