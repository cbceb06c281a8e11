/*
 * Keeps the signed-in user's profile, login details and a set of on/off flags in the app's default
 * SharedPreferences, with one key for each value. Each getter reads its key and gives a fixed
 * fallback when the key is missing. Each setter puts its value through one shared editor and
 * commits at once, so the value is written before the setter returns. getUser and setUser reuse
 * those getters and setters to move the profile fields to and from a User object in one call.
 * Every method except the stream-cache pair is synchronized on the adapter instance, so use of the
 * shared editor is serialized within that instance.
 */
package com.renvovan.openportal.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvovan.openportal.model.User;

/**
 * Two adapters built from the same context read the same default preferences file. A value
 * committed through one is therefore seen by the other's getters, but each instance synchronizes
 * on itself only.
 */
public class PreferencesAdapter {
    /**
     * Each constant is the key its value is stored under in the preferences file. Renaming a key
     * leaves values saved under the old name unread, and the getter then returns its fallback.
     */
    private static final String USER_NAME = "name";
    private static final String USER_PASSWORD = "password";
    private static final String USER_ACCOUNT = "loginAccount";
    private static final String USER_TYPE = "usertype";
    private static final String USER_IS_OPEN_ACCOUNT_PROTECTION = "isOpenAccountProtection";
    private static final String USER_IS_OPEN_LOCK_SCREEN_PROTECTION = "isOpenScreenProtection";
    private static final String USER_IS_RECEIVE_NEW_NOTICE = "isReceiveNewNotice";
    private static final String USER_NOTICE_SOUND = "sound";
    private static final String USER_NOTICE_VIBRATE = "vibrate";
    private static final String FIRST_RUN = "firstRun";
    private static final String FIRST_SAVE = "firstsave";
    private static final String LOCK_SCREEN_PASSWORD = "lockScreenPassword";

    private static final String USER_GENDER = "sex";

    private static final String USER_QRCODE = "qrcode";

    private static final String USER_ORGNAME = "department";

    private static final String USER_ORGCODE = "orgCode";

    private static final String USER_OFFICETEL = "officeTel";

    private static final String USER_TELEPHONE = "telephone";

    private static final String USER_QQ = "qq";

    private static final String USER_EMAIL = "email";

    private static final String GROUP_ID = "groupId";

    private static final String USER_SIGNATURE = "signature";

    private static final String USER_AGE_PERMISSION = "agePermission";

    private static final String USER_TELEPHONE_PERMISSION = "telephonePermission";

    private static final String USER_OFFICETEL_PERMISSION = "officeTelPermission";

    private static final String USER_QQ_PERMISSION = "qqPermission";

    private static final String USER_EMAIL_PERMISSION = "emailPermission";

    private static final String USER_SIGNATURE_PERMISSION = "signaturePermission";

    private static final String USER_GENDER_PERMISSION = "sexPermission";

    private static final String DEFAULT_DEVICE_ID = "deviceId";

    private static final String TOKEN = "token";

    private static final String LOAD_STATUS="statues";

    private static final String GROUP_ISBLOCKED="isblocked";

    private static final String IS_ADD_FRIEND="isAddFriend";

    private static final String IMAGESTATE="initstate";

    private static final String FIRST_SAVE_ICON="firstSaveIcon";

    /**
     * Key for the JSON string passed to setStreamCacheJson. The adapter stores it as plain text
     * and never parses it.
     */
    private static final String BIT_MAP_CACHE="bitMapCache";

    private static final String DEFAULT_BLUETOOTH_ADDRESS="defaultBluetoothAddress";

    private static final String DEFAULT_BLUETOOTH_NAME="defaultBluetoothName";

    /**
     * The read side: getters query it directly and see any value already committed through edit.
     */
    private SharedPreferences prefs;
    /**
     * One editor is created in the constructor and reused by every setter. Each setter stages one
     * put and commits it, so nothing is left pending between calls.
     */
    private SharedPreferences.Editor edit;

    /**
     * Both fields are set only here and never reassigned, so every method works on the same
     * preferences file and editor.
     */
    public PreferencesAdapter(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        edit = prefs.edit();
    }

    /**
     * Gives false until setLoadStatues has committed a value.
     */
    public synchronized boolean getLoadStatues() {
        return prefs.getBoolean(LOAD_STATUS, false);
    }

    public synchronized void setLoadStatues(boolean loadStatues) {
        edit.putBoolean(LOAD_STATUS, loadStatues);
        edit.commit();
    }
    public synchronized boolean getIsblocked(){
        return prefs.getBoolean(GROUP_ISBLOCKED,false);
    }
    public synchronized void setIsblocked(boolean isblock){
        edit.putBoolean(GROUP_ISBLOCKED,isblock);
        edit.commit();
    }
    /**
     * Unlike most flags here, this one falls back to true, so on a fresh install it reads as set
     * until setIsFirstSaveIcon(false) is committed.
     */
    public synchronized boolean getIsFirstSaveIcon(){
        return prefs.getBoolean(FIRST_SAVE_ICON,true);
    }
    public synchronized void setIsFirstSaveIcon(boolean save){
        edit.putBoolean(FIRST_SAVE_ICON,save);
        edit.commit();
    }

    public synchronized boolean getIsAddFirend() {
        return prefs.getBoolean(IS_ADD_FRIEND, false);
    }

    public synchronized void setIsAddFirend(boolean add) {
        edit.putBoolean(IS_ADD_FRIEND, add);
        edit.commit();
    }

    /**
     * A missing string comes back as an empty string, never null, because the fallback passed to
     * getString is "".
     */
    public synchronized String getUserName() {
        return prefs.getString(USER_NAME, "");
    }

    public synchronized void setUserName(String userName) {
        edit.putString(USER_NAME, userName);
        edit.commit();
    }

    public synchronized String getLoginAccout() {
        return prefs.getString(USER_ACCOUNT, "");
    }

    public synchronized void setLoginAccout(String account) {
        edit.putString(USER_ACCOUNT, account);
        edit.commit();
    }

    public synchronized String getUserPass() {
        return prefs.getString(USER_PASSWORD, "");
    }

    /**
     * Stored as given, like every other string setter except setSex. Passing null removes the key
     * under SharedPreferences rules, after which getUserPass returns "" again.
     */
    public synchronized void setUserPass(String userPass) {
        edit.putString(USER_PASSWORD, userPass);
        edit.commit();
    }

    /**
     * Falls back to "0" rather than an empty string when nothing has been stored.
     */
    public synchronized String getUserType() {
        return prefs.getString(USER_TYPE, "0");
    }

    public synchronized void setUserType(String userType) {
        edit.putString(USER_TYPE, userType);
        edit.commit();
    }
    /**
     * Read back by getImageState, which returns false until this setter has stored a value.
     */
    public synchronized void setImageState(boolean ImageState){
        edit.putBoolean(IMAGESTATE,ImageState);
        edit.commit();
    }

    public synchronized boolean getImageState(){
        return prefs.getBoolean(IMAGESTATE,false);
    }

    public synchronized boolean getIsOpenAccountProtection() {
        return prefs.getBoolean(USER_IS_OPEN_ACCOUNT_PROTECTION, false);
    }

    public synchronized void setIsOpenAccountProtection(boolean
                                                                isOpenAccountProtection) {
        edit.putBoolean(USER_IS_OPEN_ACCOUNT_PROTECTION, isOpenAccountProtection);
        edit.commit();
    }

    public synchronized boolean getIsOpenScreenProtection() {
        return prefs.getBoolean(USER_IS_OPEN_LOCK_SCREEN_PROTECTION, false);
    }

    public synchronized void setIsOpenScreenProtection(boolean isOpenScreenProtection) {
        edit.putBoolean(USER_IS_OPEN_LOCK_SCREEN_PROTECTION, isOpenScreenProtection);
        edit.commit();
    }

    /**
     * Sound and vibrate have their own keys, both falling back to false, and each is read apart
     * from this notice flag.
     */
    public synchronized boolean getIsReceiveNewNotice() {
        return prefs.getBoolean(USER_IS_RECEIVE_NEW_NOTICE, false);
    }

    public synchronized void setIsReceiveNewNotice(boolean isReceiveNewNotice) {
        edit.putBoolean(USER_IS_RECEIVE_NEW_NOTICE, isReceiveNewNotice);
        edit.commit();
    }

    public synchronized boolean getSound() {
        return prefs.getBoolean(USER_NOTICE_SOUND, false);
    }

    public synchronized void setSound(boolean sound) {
        edit.putBoolean(USER_NOTICE_SOUND, sound);
        edit.commit();
    }

    public synchronized boolean getVibrate() {
        return prefs.getBoolean(USER_NOTICE_VIBRATE, false);
    }

    public synchronized void setVibrate(boolean vibrate) {
        edit.putBoolean(USER_NOTICE_VIBRATE, vibrate);
        edit.commit();
    }

    /**
     * getFirstRun and getFirstsave both fall back to true, so each reads as true until its setter
     * commits false.
     */
    public synchronized boolean getFirstRun() {
        return prefs.getBoolean(FIRST_RUN, true);
    }

    public synchronized void setFirstRun(boolean firstRun) {
        edit.putBoolean(FIRST_RUN, firstRun);
        edit.commit();
    }

    public synchronized boolean getFirstsave(){
        return prefs.getBoolean(FIRST_SAVE,true);
    }

    public synchronized void setFirstsave(boolean firstsave){
        edit.putBoolean(FIRST_SAVE,firstsave);
        edit.commit();
    }

    public synchronized String getLockScreenPassword() {
        return prefs.getString(LOCK_SCREEN_PASSWORD, "");
    }

    public synchronized void setLockScreenPassword(String lockScreenPassword) {
        edit.putString(LOCK_SCREEN_PASSWORD, lockScreenPassword);
        edit.commit();
    }

    /**
     * Returns what setSex stored, which is one of the two gender characters or "". When the key is
     * absent it returns the fallback "".
     */
    public synchronized String getSex() {
        return prefs.getString(USER_GENDER, "");
    }

    /**
     * The stored value is display text, not the code passed in. "0" and "1" map to the two gender
     * characters, which are kept as they are, so a User read by getUser saves its gender back;
     * any other input, including null, stores an empty string. getSex therefore never returns "0"
     * or "1" from this setter.
     */
    public synchronized void setSex(String sex) {
        // Example: setSex("1") and setSex with the matching character both store that character,
        // while setSex("2") stores "".
        if ("0".equals(sex) || "女".equals(sex))
            edit.putString(USER_GENDER, "女");
        else if ("1".equals(sex) || "男".equals(sex))
            edit.putString(USER_GENDER, "男");
        else
            edit.putString(USER_GENDER, "");
        // The commit runs on every branch, so even unrecognised input overwrites a gender stored
        // earlier.
        edit.commit();
    }

    public synchronized String getQrcode() {
        return prefs.getString(USER_QRCODE, "");
    }

    public synchronized void setQrcode(String qrcode) {
        edit.putString(USER_QRCODE, qrcode);
        edit.commit();
    }

    public synchronized String getDepartment() {
        return prefs.getString(USER_ORGNAME, "");
    }

    public synchronized void setDepartment(String department) {
        edit.putString(USER_ORGNAME, department);
        edit.commit();
    }

    public synchronized String getOrgCode() {
        return prefs.getString(USER_ORGCODE, "");
    }

    public synchronized void setOrgCode(String orgCode) {
        edit.putString(USER_ORGCODE, orgCode);
        edit.commit();
    }

    public synchronized String getOfficeTel() {
        return prefs.getString(USER_OFFICETEL, "");
    }

    public synchronized void setOfficeTel(String officeTel) {
        edit.putString(USER_OFFICETEL, officeTel);
        edit.commit();
    }

    public synchronized String getTelephone() {
        return prefs.getString(USER_TELEPHONE, "");
    }

    public synchronized void setTelephone(String telephone) {
        edit.putString(USER_TELEPHONE, telephone);
        edit.commit();
    }

    public synchronized String getQq() {
        return prefs.getString(USER_QQ, "");
    }

    public synchronized void setQq(String qq) {
        edit.putString(USER_QQ, qq);
        edit.commit();
    }

    public synchronized String getEmail() {
        return prefs.getString(USER_EMAIL, "");
    }

    public synchronized void setEmail(String email) {
        edit.putString(USER_EMAIL, email);
        edit.commit();
    }

    /**
     * getGroupId, just below, returns "" when no group id has been stored.
     */
    public synchronized void setGroupId(String groupId) {
        edit.putString(GROUP_ID, groupId);
        edit.commit();
    }
    public synchronized String getGroupId(){
       return prefs.getString(GROUP_ID,"");
    }

    public synchronized String getSignature() {
        return prefs.getString(USER_SIGNATURE, "");
    }

    public synchronized void setSignature(String signature) {
        edit.putString(USER_SIGNATURE, signature);
        edit.commit();
    }

    /**
     * Each permission getter falls back to the string "4" rather than "". A profile that was never
     * saved therefore still has "4" in every permission field that getUser fills.
     */
    public synchronized String getAgePermission() {
        return prefs.getString(USER_AGE_PERMISSION, "4");
    }

    public synchronized void setAgePermission(String agePermission) {
        edit.putString(USER_AGE_PERMISSION, agePermission);
        edit.commit();
    }

    public synchronized String getTelephonePermission() {
        return prefs.getString(USER_TELEPHONE_PERMISSION, "4");
    }

    public synchronized void setTelephonePermission(String telephonePermission) {
        edit.putString(USER_TELEPHONE_PERMISSION, telephonePermission);
        edit.commit();
    }

    public synchronized String getOfficeTelPermission() {
        return prefs.getString(USER_OFFICETEL_PERMISSION, "4");
    }

    public synchronized void setOfficeTelPermission(String officeTelPermission) {
        edit.putString(USER_OFFICETEL_PERMISSION, officeTelPermission);
        edit.commit();
    }

    public synchronized String getQqPermission() {
        return prefs.getString(USER_QQ_PERMISSION, "4");
    }

    public synchronized void setQqPermission(String qqPermission) {
        edit.putString(USER_QQ_PERMISSION, qqPermission);
        edit.commit();
    }

    public synchronized String getEmailPermission() {
        return prefs.getString(USER_EMAIL_PERMISSION, "4");
    }

    public synchronized void setEmailPermission(String emailPermission) {
        edit.putString(USER_EMAIL_PERMISSION, emailPermission);
        edit.commit();
    }

    public synchronized String getSignaturePermission() {
        return prefs.getString(USER_SIGNATURE_PERMISSION, "4");
    }
    /**
     * The default Bluetooth address and name are saved by separate setters, each with its own
     * commit, so one can be stored without the other.
     */
    public synchronized String getDefaultBluetoothAddress(){
        return prefs.getString(DEFAULT_BLUETOOTH_ADDRESS,"");
    }
    public synchronized void setDefaultBluetoothAddress(String defaultBluetoothAddress){
        edit.putString(DEFAULT_BLUETOOTH_ADDRESS, defaultBluetoothAddress);
        edit.commit();
    }
    public synchronized String getDefaultBluetoothName(){
        return prefs.getString(DEFAULT_BLUETOOTH_NAME,"");
    }
    public synchronized void setDefaultBluetoothName(String defaultBluetoothName){
        edit.putString(DEFAULT_BLUETOOTH_NAME, defaultBluetoothName);
        edit.commit();
    }

    /**
     * Pairs with getSignaturePermission above, which falls back to "4".
     */
    public synchronized void setSignaturePermission(String signaturePermission) {
        edit.putString(USER_SIGNATURE_PERMISSION, signaturePermission);
        edit.commit();
    }

    public synchronized String getSexPermission() {
        return prefs.getString(USER_GENDER_PERMISSION, "4");
    }

    public synchronized void setSexPermission(String sexPermission) {
        edit.putString(USER_GENDER_PERMISSION, sexPermission);
        edit.commit();
    }

    /**
     * getDeviceId and getToken fall back to "". Neither value is read by getUser or written by
     * setUser, so a setUser call leaves both unchanged.
     */
    public synchronized String getDeviceId() {
        return prefs.getString(DEFAULT_DEVICE_ID, "");
    }

    public synchronized void setDeviceId(String deviceId) {
        edit.putString(DEFAULT_DEVICE_ID, deviceId);
        edit.commit();
    }

    public synchronized String getToken() {
        return prefs.getString(TOKEN, "");
    }

    public synchronized void setToken(String token) {
        edit.putString(TOKEN, token);
        edit.commit();
    }

    /**
     * Builds a new User from seventeen stored fields: ten profile strings and seven permissions.
     * Every string set on the user is non-null, because each getter falls back to "" or "4". The
     * user type, passwords, token, device id and flags are not copied.
     */
    public synchronized User getUser() {
        User user = new User();
        user.setUserAccount(this.getLoginAccout());
        user.setTrueName(this.getUserName());
        user.setSex(this.getSex());
        user.setQrcode(this.getQrcode());
        user.setDepartment(this.getDepartment());
        user.setOfficeTel(this.getOfficeTel());
        user.setTelephone(this.getTelephone());
        user.setQQ(this.getQq());
        user.setEmail(this.getEmail());
        user.setSignature(this.getSignature());
        user.setAgePermission(this.getAgePermission());
        user.setSexPermission(this.getSexPermission());
        user.setOfficeTelPermission(this.getOfficeTelPermission());
        user.setTelephonePermission(this.getTelephonePermission());
        user.setQqPermission(this.getQqPermission());
        user.setEmailPermission(this.getEmailPermission());
        user.setSignaturePermission(this.getSignaturePermission());
        return user;
    }

    /**
     * Writes the same seventeen fields that getUser reads, each through its own setter, so the
     * profile is saved as seventeen separate commits rather than one. A null user throws
     * NullPointerException on the first call. A null field removes its key, so its getter later
     * returns "" or "4".
     */
    public synchronized void setUser(User user) {
        this.setLoginAccout(user.getUserAccount());
        this.setUserName(user.getTrueName());
        // Goes through setSex, so only "0", "1" or the gender text that getUser gives survives as
        // a stored gender. Any other value is replaced by an empty string.
        this.setSex(user.getSex());
        this.setQrcode(user.getQrcode());
        this.setDepartment(user.getDepartment());
        this.setOfficeTel(user.getOfficeTel());
        this.setTelephone(user.getTelephone());
        this.setQq(user.getQQ());
        this.setEmail(user.getEmail());
        this.setSignature(user.getSignature());
        this.setAgePermission(user.getAgePermission());
        this.setSexPermission(user.getSexPermission());
        this.setOfficeTelPermission(user.getOfficeTelPermission());
        this.setTelephonePermission(user.getTelephonePermission());
        this.setQqPermission(user.getQqPermission());
        this.setEmailPermission(user.getEmailPermission());
        this.setSignaturePermission(user.getSignaturePermission());
    }
    /**
     * Gives an empty string when no cache JSON has been stored.
     */
    public String getStreamCacheJson(){
        return prefs.getString(BIT_MAP_CACHE,"");
    }
    /**
     * Uses the same put-then-commit pattern as the other setters, so the JSON is written before
     * this returns.
     */
    public void setStreamCacheJson(String json){
        edit.putString(BIT_MAP_CACHE,json);
        edit.commit();
    }
}
