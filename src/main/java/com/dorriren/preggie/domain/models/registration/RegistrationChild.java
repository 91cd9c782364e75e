/*
 * Child record from registration holding a name, a birthday as a long and a gender; the protected
 * constructor serves same-package readers that fill the fields afterwards.
 */
package com.dorriren.preggie.domain.models.registration;

import com.dorriren.preggie.data.model.Gender;

import java.io.Serializable;

public class RegistrationChild implements Serializable {

	protected RegistrationChild() {
	}

	public RegistrationChild(String name, long date, Gender gend) {
		this.name = name;
		this.birthday = date;
		this.gender = gend;
	}

	public String name;
	public long birthday;
	public Gender gender;
}
