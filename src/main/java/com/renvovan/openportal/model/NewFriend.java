/*
 * Serializable record of one incoming friend entry: the friend's id, name, image, icon, sex,
 * organization, verification message, pass state and time, all as strings. Instances are built
 * only through the nine-argument constructor, since no no-argument constructor is declared, and
 * each field can later be replaced through its setter.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;

public class NewFriend implements Serializable {
    private String friendCheckmessage;
    private String friendIcon;
    private String friendId;
    private String friendImage;
    private String friendName;
    private String friendOrg;
    private String friendPassState;
    private String friendSex;
    private String friendTime;

    public String getFriendId() {
        return this.friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendSex() {
        return this.friendSex;
    }

    public void setFriendSex(String friendSex) {
        this.friendSex = friendSex;
    }

    public String getFriendOrg() {
        return this.friendOrg;
    }

    public void setFriendOrg(String friendOrg) {
        this.friendOrg = friendOrg;
    }

    public String getFriendIcon() {
        return this.friendIcon;
    }

    public void setFriendIcon(String friendIcon) {
        this.friendIcon = friendIcon;
    }

    public String getFriendTime() {
        return this.friendTime;
    }

    public void setFriendTime(String friendTime) {
        this.friendTime = friendTime;
    }

    /**
     * Arguments arrive in a different order from the field declarations: image comes before name,
     * and time, icon, sex and org follow the pass state; since all nine are Strings, swapping two
     * at a call site still compiles.
     */
    public NewFriend(String friendId, String friendImage, String friendName, String friendCheckmessage, String friendPassState, String friendTime, String friendIcon, String friendSex, String friendOrg) {
        this.friendId = friendId;
        this.friendName = friendName;
        this.friendImage = friendImage;
        this.friendCheckmessage = friendCheckmessage;
        this.friendPassState = friendPassState;
        this.friendTime = friendTime;
        this.friendIcon = friendIcon;
        this.friendSex = friendSex;
        this.friendOrg = friendOrg;
    }

    public String getFriendImage() {
        return this.friendImage;
    }

    public void setFriendImage(String imgsrc) {
        this.friendImage = imgsrc;
    }

    public String getFriendName() {
        return this.friendName;
    }

    /**
     * The userName parameter only feeds friendName; this class has no separate user-name field.
     */
    public void setFriendName(String userName) {
        this.friendName = userName;
    }

    public String getFriendCheckmessage() {
        return this.friendCheckmessage;
    }

    public void setFriendCheckmessage(String friendCheckmessage) {
        this.friendCheckmessage = friendCheckmessage;
    }

    /**
     * The pass state is free text; no set of allowed values is checked here.
     */
    public String getFriendPassState() {
        return this.friendPassState;
    }

    public void setFriendPassState(String friendPassState) {
        this.friendPassState = friendPassState;
    }
}
