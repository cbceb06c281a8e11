/*
 * Bean for the logged-in user's profile: account, token, avatar, contact details, a set of
 * per-field permission strings and a typed permission list. Every field is a plain getter and
 * setter pair with no validation and no copying. Unset fields, the list included, stay null.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户
 */
public class User implements Serializable {
	private String userAccount;
	private String token;
	private String bitavatar;
	private String sex;
	private String trueName;
	private String department;
	private String departmentId;
	private String type;
	private String officeTel;
	private String telephone;
	/**
	 * The field is spelled QQ in capitals, and its accessors are getQQ and setQQ.
	 */
	private String QQ;
	private String email;
	private String signature;
	private String qrcode;
	private String deviceId;
	/**
	 * Like the other flags, accountProtect is kept as an uninterpreted string.
	 */
	private String accountProtect;
	/**
	 * Permission strings pair with the fields above (sex, office phone, mobile, QQ, email,
	 * signature), plus agePermission, which has no matching age field in this class.
	 */
	private String sexPermission;
	private String officeTelPermission;
	private String telephonePermission;
	private String qqPermission;
	private String emailPermission;
	private String signaturePermission;
	private String agePermission;
	/**
	 * Kept apart from the string flags and null until setPerssionDatas is called.
	 */
	private List<PersonInfoPerssionData> perssionDatas;

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getBitavatar() {
		return bitavatar;
	}

	public void setBitavatar(String bitavatar) {
		this.bitavatar = bitavatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOfficeTel() {
		return officeTel;
	}

	public void setOfficeTel(String officeTel) {
		this.officeTel = officeTel;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String QQ) {
		this.QQ = QQ;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAccountProtect() {
		return accountProtect;
	}

	public void setAccountProtect(String accountProtect) {
		this.accountProtect = accountProtect;
	}

	public String getSexPermission() {
		return sexPermission;
	}

	public void setSexPermission(String sexPermission) {
		this.sexPermission = sexPermission;
	}

	public String getOfficeTelPermission() {
		return officeTelPermission;
	}

	public void setOfficeTelPermission(String officeTelPermission) {
		this.officeTelPermission = officeTelPermission;
	}

	public String getTelephonePermission() {
		return telephonePermission;
	}

	public void setTelephonePermission(String telephonePermission) {
		this.telephonePermission = telephonePermission;
	}

	public String getQqPermission() {
		return qqPermission;
	}

	public void setQqPermission(String qqPermission) {
		this.qqPermission = qqPermission;
	}

	public String getEmailPermission() {
		return emailPermission;
	}

	public void setEmailPermission(String emailPermission) {
		this.emailPermission = emailPermission;
	}

	public String getSignaturePermission() {
		return signaturePermission;
	}

	public void setSignaturePermission(String signaturePermission) {
		this.signaturePermission = signaturePermission;
	}

	public String getAgePermission() {
		return agePermission;
	}

	public void setAgePermission(String agePermission) {
		this.agePermission = agePermission;
	}

	public List<PersonInfoPerssionData> getPerssionDatas() {
		// Returns the stored reference itself, so callers that change the list change this user's
		// data.
		return perssionDatas;
	}

	public void setPerssionDatas(List<PersonInfoPerssionData> perssionDatas) {
		// Stores the caller's list itself, not a copy, so later changes to that list show through
		// getPerssionDatas.
		this.perssionDatas = perssionDatas;
	}
}
