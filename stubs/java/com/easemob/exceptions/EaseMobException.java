// Stand-in of the EaseMob chat SDK for this project: the checked exception its calls throw,
// carrying an error code.
package com.easemob.exceptions;

/**
 * Failure of an SDK call. Error codes used by this replacement (the same codes are passed to
 * EMCallBack.onError by login):
 * <ul>
 * <li>-1001 network error (never produced: everything is in-process)</li>
 * <li>-1005 wrong password</li>
 * <li>-1006 user not found (login, or a contact/group call naming an unknown account)</li>
 * <li>-1007 not logged in</li>
 * <li>-1008 invalid argument (empty name or password, adding yourself, no pending invitation,
 * not a member of the group, removing the owner...)</li>
 * <li>-1015 user already exists</li>
 * <li>-1021 permission denied (a group call reserved to the owner, or the owner leaving)</li>
 * <li>-1022 group not found</li>
 * <li>-1031 group full</li>
 * </ul>
 */
public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public EaseMobException(String message) {
		this(-1, message);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
