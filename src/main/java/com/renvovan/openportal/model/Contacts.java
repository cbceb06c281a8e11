/*
 * Serializable data holder for one contact: identifiers, name, organization, phone numbers, email
 * and other profile strings, plus boolean flags for checked, shown, public-service and
 * group-member state. Every field is read and written through plain accessors with no validation.
 * The three-argument constructor fills only userName, firshChart and isShow, leaving the other
 * strings null and the other flags false; the no-argument constructor leaves everything at those
 * defaults.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;

/**
 * No explicit serialVersionUID is declared, so the JVM derives one from the class shape; adding,
 * removing or retyping a field makes previously serialized instances fail to deserialize.
 */
public class Contacts implements Serializable {
    private String contactId;
    private String email;
    private String genDer;
    private String headImg;
    private boolean isChecked;
    /**
     * Held as a String, unlike the other flags, so callers compare its text rather than test it as
     * a boolean.
     */
    private String isFriend;
    private boolean isPublicService;
    private String officeTel;
    private String orgName;
    private String qq;
    private String showTel;
    private String signature;
    private String telephone;
    private String userId;
    /**
     * Explicitly false, which matches the Java default, so both constructors leave a new contact
     * outside any group until setGroupMember(true) is called.
     */
    private boolean isGroupMember = false;
    private String userName;
    private String firshChart;
    private boolean isShow;

    public Contacts() {
    }

    /**
     * The contactName argument is stored in userName; there is no separate contact-name field.
     */
    public Contacts(String contactName, String firshChart, boolean isShow) {
        this.userName = contactName;
        this.firshChart = firshChart;
        this.isShow = isShow;
    }

    /**
     * Boolean accessors drop the field's is prefix in the setter name, for example field
     * isGroupMember pairs with isGroupMember() and setGroupMember(boolean).
     */
    public boolean isGroupMember() {
        return this.isGroupMember;
    }

    public void setGroupMember(boolean isGroupMember) {
        this.isGroupMember = isGroupMember;
    }

    public boolean isPublicService() {
        return this.isPublicService;
    }

    public void setPublicService(boolean isPublicService) {
        this.isPublicService = isPublicService;
    }

    public String getContactId() {
        return this.contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getOfficeTel() {
        return this.officeTel;
    }

    public void setOfficeTel(String officeTel) {
        this.officeTel = officeTel;
    }

    public String getIsFriend() {
        return this.isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public String getShowTel() {
        return this.showTel;
    }

    public void setShowTel(String showTel) {
        this.showTel = showTel;
    }

    public String getQq() {
        return this.qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getGenDer() {
        return this.genDer;
    }

    public void setGenDer(String genDer) {
        this.genDer = genDer;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSignature() {
        return this.signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isShow() {
        return this.isShow;
    }

    public String getTelephone() {
        return this.telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public String getFirshChart() {
        return this.firshChart;
    }

    public void setFirshChart(String firshChart) {
        this.firshChart = firshChart;
    }

    /**
     * Prints only userId, userName, orgName, headImg and firshChart; a null field appears as the
     * text null, and the phone, email and flag fields are left out.
     */
    public String toString() {
        return "Contacts{userId='" + this.userId + '\'' + ", userName='" + this.userName + '\'' + ", orgName='" + this.orgName + '\'' + ", headImg='" + this.headImg + '\'' + ", firshChart='" + this.firshChart + '\'' + '}';
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrgName() {
        return this.orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getHeadImg() {
        return this.headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
