package com.velrario.app.linggan.model;

/** Where a number is registered: province and city. */
public class PhoneArea {
	private final String province;
	private final String city;

	public PhoneArea(String province, String city) {
		this.province = province;
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
