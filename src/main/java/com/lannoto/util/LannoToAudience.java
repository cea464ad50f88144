/*
 * Holds nine optional text facts about the user, each read through a getter and never set here. It
 * is Serializable so AdapterBuilder.getAudience can read it back from Base64 text kept in shared
 * preferences.
 */
package com.lannoto.util;

import java.io.Serializable;

/**
 * What the host knows of its user; sent with the own API's ad requests.
 */
public class LannoToAudience implements Serializable {
	/**
	 * A fixed id keeps stored objects readable while the field set still matches.
	 */
	private static final long serialVersionUID = 1L;

	private String age;
	private String gender;
	private String keywords;
	private String birthday;
	private String postalcode;
	private String work;
	private String education;
	private String salary;
	private String hobbies;

	public String getAge() {
		return age;
	}

	public String getGender() {
		return gender;
	}

	public String getKeywords() {
		return keywords;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPostalcode() {
		return postalcode;
	}

	public String getWork() {
		return work;
	}

	public String getEducation() {
		return education;
	}

	public String getSalary() {
		return salary;
	}

	public String getHobbies() {
		return hobbies;
	}
}
