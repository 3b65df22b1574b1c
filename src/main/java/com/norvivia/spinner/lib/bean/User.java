package com.norvivia.spinner.lib.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * A recipe submitter or reviewer.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name = "";
	private int userId;
	private boolean isSupportingMember;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public boolean getIsSupportingMember() {
		return isSupportingMember;
	}

	public void setIsSupportingMember(boolean isSupportingMember) {
		this.isSupportingMember = isSupportingMember;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof User)) return false;
		User other = (User) o;
		return Objects.equals(name, other.name) && Objects.equals(userId, other.userId) && Objects.equals(isSupportingMember, other.isSupportingMember);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, userId, isSupportingMember);
	}

}
