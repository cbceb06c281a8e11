/*
 * Serializable node of an organization tree holding an id, a name and its children as one string,
 * built empty, from explicit values, or from a JSON object.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Organization implements Serializable {
    private String children;
    private String orgId;
    private String orgName;

    public Organization() {
    }

    /**
     * optString yields an empty string for a missing key and the value's string form otherwise, so
     * a nested children array is kept as its JSON text.
     */
    public Organization(JSONObject obj) {
        this.orgId = obj.optString("id");
        this.orgName = obj.optString("text");
        this.children = obj.optString("children");
    }

    public Organization(String orgId, String orgName, String children) {
        this.orgId = orgId;
        this.orgName = orgName;
        this.children = children;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return this.orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getChildren() {
        return this.children;
    }

    public void setChildren(String children) {
        this.children = children;
    }
}
