/*
 * Serializable triple of strings, columnname, columnval and statusval, exposed through plain
 * getters and setters with only the implicit no-argument constructor.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;

/**
 * Nothing here checks that the three fields are set together, so any of them may be null.
 */
public class PersonInfoPerssionData implements Serializable {
    private String columnname;
    private String columnval;
    private String statusval;

    public String getColumnval() {
        return this.columnval;
    }

    public void setColumnval(String columnval) {
        this.columnval = columnval;
    }

    public String getStatusval() {
        return this.statusval;
    }

    public void setStatusval(String statusval) {
        this.statusval = statusval;
    }

    public String getColumnname() {
        return this.columnname;
    }

    public void setColumnname(String columnname) {
        this.columnname = columnname;
    }
}
