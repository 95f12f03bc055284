/*
 * Lists the API result codes. Each has an integer code and a short name, and some add a longer
 * description. Transaction.getStatusCode and any other caller resolve a raw code through
 * newInstance, which falls back to UNDEFINED_FAIL. Codes run 0 for success, 100 to 137 and 198 to
 * 199 for errors, 200 to 299 for third-party errors, and -1 for the fallback.
 */
package com.nordavex.ptf.bopzy.enums;

public enum StatusCode {

	SUCCESS(0, "Success"),
	INVALID_SIGNATURE(100, "InvalidSignature"),
	INVALID_API_KEY(101, "InvalidApiKey"),
	INVALID_PARAMETER(102, "InvalidParameter"),
	INVALID_MESSAGE(103, "InvalidMessage"),
	INVALID_DEVICE_TOKEN(104, "InvalidDeviceToken"),
	INVALID_USER_TOKEN(105, "InvalidUserToken"),
	INVALID_IDENTITY_TOKEN(106, "InvalidIdentityToken"),
	ACCOUNT_NOT_FOUND(107, "AccountNotFound"),
	USER_NOT_FOUND(108, "UserNotFound"),
	ALREADY_EXISTS(109, "AlreadyExists"),
	USER_LOCKED(110, "UserLocked", "Cannot login because the user has been locked, likely because consecutive failed login attempts"),
	INVALID_USER_PASSWORD(111, "InvalidUserPassword"),
	MAX_LOGIN_ATTEMPTS_EXCEEDED(112, "MaxLoginAttemptsExceeded"),
	NOT_FOUND_ERROR(113, "NotFoundError"),
	/**
	 * Names repeat: 114 and 117 are both "AlreadyAssigned", and the same holds for the next two
	 * pairs. Identify a status by its code, not by getName.
	 */
	ALREADY_ASSIGNED_1(114, "AlreadyAssigned"),
	MERCHANT_GROUP_NOT_FOUND_1(115, "MerchantGroupNotFound"),
	INVALID_CARD_1(116, "InvalidCard"),
	ALREADY_ASSIGNED_2(117, "AlreadyAssigned"),
	MERCHANT_GROUP_NOT_FOUND_2(118, "MerchantGroupNotFound"),
	INVALID_CARD_2(119, "InvalidCard"),
	INVALID_PIN(120, "InvalidPin"),
	INVALID_EXPIRY(121, "InvalidExpiry"),
	TRANSACTION_NOT_FOUND(122, "TransactionNotFound"),
	INVALID_MERCHANT_OR_TERMINAL(123, "InvalidMerchantOrTerminal"),
	INVALID_CONFIGURATION(124, "InvalidConfiguration"),
	INVALID_USER(125, "InvalidUser"),
	IDENTITY_ALREADY_EXISTS(126, "IdentityAlreadyExists"),
	IDENTITY_NOT_FOUND(127, "IdentityNotFound"),
	LIMIT_EXCEEDED(128, "LimitExceeded"),
	MERGE_ACCOUNT_ERROR(129, "MergeAccountError", "Card or other identity cannot be assigned to account because it was already been assigned. This error indicates it is possible to merge anyway"),
	INVALID_COUPON(130, "InvalidCoupon"),
	EMAIL_ERROR(131, "EmailError", "Problem sending an email"),
	TIMEOUT_EXPIRED(132, "TimeoutExpired", "Got a timeout before the request could be completed"),
	INVALID_ACCOUNT(133, "InvalidAccount"),
	INACTIVE_ERROR_INTEGRATION(134, "InactiveError"),
	INVALID_TRANSACTION(135, "InvalidTransaction"),
	CANNOT_REVERSE(136, "CannotReverse"),
	INSUFFICIENT_BALANCE(137, "InsufficientBalance"),
	INTERNAL_DATABASE_ERROR(198, "InternalDatabaseError"),
	INTERNAL_ERROR(199, "InternalError"),
	THIRD_PARTYI_NVALID_TOKEN(200, "ThirdPartyInvalidToken", "Invalid third party authentication token"),
	THIRD_PARTY_ACCOUNT_NOT_FOUND(201, "ThirdPartyAccountNotFound", "No third party account found for that user id"),
	THIRD_PARTY_ERROR(299, "ThirdPartyError"),
	/**
	 * Returned by newInstance for any code not listed, and also for -1 itself.
	 */
	UNDEFINED_FAIL(-1, "Undefined Fail from API");

	public int code;
	private String mName;
	/**
	 * Null for every constant built with the two-argument constructor.
	 */
	private String mDescritption;

	StatusCode(int val, String name) {
		code = val;
		mName = name;
	}
	
	StatusCode(int val, String name, String descritption) {
		code = val;
		mName = name;
		mDescritption = descritption;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return mName;
	}
	
	public String getDescritption() {
		return mDescritption;
	}

	/**
	 * Linear scan over values(), returning the first constant whose code matches. This works
	 * because every code in the list is distinct. For example, 137 gives INSUFFICIENT_BALANCE, and
	 * 138 matches nothing, so it gives UNDEFINED_FAIL.
	 */
	public static StatusCode newInstance(int code) {
		for (StatusCode status : StatusCode.values()) {
			if (code == status.getCode())
				return status;
		}

		return UNDEFINED_FAIL;
	}
}
