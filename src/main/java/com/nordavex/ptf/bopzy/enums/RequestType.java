/*
 * Lists the API request kinds, each with an integer code and a name string returned by getName.
 * newInstance turns a code back into a constant.
 */
package com.nordavex.ptf.bopzy.enums;

public enum RequestType {

	/**
	 * Each constant's code equals its position in this list, running from 0 to 32, but newInstance
	 * relies on its switch and not on ordinal().
	 */
	NONE(0,"Undifined"),
	LOGIN_USER(1,"LoginUser"),
	REGISTER_USER(2,"RegisterUser"),
	GET_BALANCE(3,"GetBalance"),
	CHECKIN(4,"CheckIn"),
	GET_COUPONS(5,"GetCoupons"),
	ADD_CARD(6,"AddCard"),
	GET_TRANSACTIONS(7,"GetTransactions"),
	REGISTER_DEVICE(8,"RegisterDevice"),
	UPDATE_USER(9,"UpdateUser"),
	SHARE_COUPON(10,"ShareCoupon"),
	CHANGE_USER_PASSWORD(11,"ChangeUserPassword"),
	LOGIN_THIRD_PARTY(12,"LoginThirdParty"),
	GENERATE_QR_CODE(13,"GenerateQRCode"),
	GET_ACCOUNT_DETAILS(14,"GetAccountDetails"),
	GET_USER_DETAILS(15,"GetUserDetails"),
	CONFIGURE_THIRD_PARTY(16,"ConfigureThirdParty"),
	GET_MERCHANTS(17,"GetMerchants"),
	FORGOT_USER_PASSWORD(18,"ForgotUserPassword"),
	RESET_USER_PASSWORD(19,"ResetUserPassword"),
	GET_MERCHANT(20,"GetMerchant"),
	PING(21,"Ping"),
	REDEEM_CHECKIN_REWARD(22,"RedeemCheckInReward"),
	REDEEM_COUPON(23,"RedeemCoupon"),
	VALIDATE_CARD(24,"ValidateCard"),
	REPLACE_CARD(25,"ReplaceCard"),
	GET_USER(26,"GetUser"),
	UPDATE_DEVICE(27,"UpdateDevice"),
	GET_TIMELINE(28,"GetTimeline"),
	GET_COUPON(29,"GetCoupon"),
	SHARE_COUPON_OPT_IN(30,"ShareCouponOptIn"),
	IS_USERNAME_AVAILABLE(31,"IsUsernameAvailable"),
	GET_MERCHANTS_LIST(32,"GetMerchantList");

	/**
	 * Public and mutable, and it holds the same value that getCode returns.
	 */
	public int code;
	private String mName;

	RequestType(int val, String name) {
		code = val;
		mName = name;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return mName;
	}

	/**
	 * Explicit switch, so a constant added above needs a matching case here. For example, 21 gives
	 * PING, while 0, 33 or a negative value all give NONE.
	 */
	public static RequestType newInstance(int val) {
		RequestType mode;

		switch (val) {

		case 1:
			mode = LOGIN_USER;
			break;

		case 2:
			mode = REGISTER_USER;
			break;
			
		case 3:
			mode = GET_BALANCE;
			break;
			
		case 4:
			mode = CHECKIN;
			break;
			
		case 5:
			mode = GET_COUPONS;
			break;
			
		case 6:
			mode = ADD_CARD;
			break;
			
		case 7:
			mode = GET_TRANSACTIONS;
			break;
			
		case 8:
			mode = REGISTER_DEVICE;
			break;
			
		case 9:
			mode = UPDATE_USER;
			break;

		case 10:
			mode = SHARE_COUPON;
			break;
			
		case 11:
			mode = CHANGE_USER_PASSWORD;
			break;
			
		case 12:
			mode = LOGIN_THIRD_PARTY;
			break;
			
		case 13:
			mode = GENERATE_QR_CODE;
			break;
			
		case 14:
			mode = GET_ACCOUNT_DETAILS;
			break;
			
		case 15:
			mode = GET_USER_DETAILS;
			break;
			
		case 16:
			mode = CONFIGURE_THIRD_PARTY;
			break;
			
		case 17:
			mode = GET_MERCHANTS;
			break;
			
		case 18:
			mode = FORGOT_USER_PASSWORD;
			break;
			
		case 19:
			mode = RESET_USER_PASSWORD;
			break;
			
		case 20:
			mode = GET_MERCHANT;
			break;
			
		case 21:
			mode = PING;
			break;
			
		case 22:
			mode = REDEEM_CHECKIN_REWARD;
			break;
			
		case 23:
			mode = REDEEM_COUPON;
			break;
			
		case 24:
			mode = VALIDATE_CARD;
			break;
			
		case 25:
			mode = REPLACE_CARD;
			break;
			
		case 26:
			mode = GET_USER;
			break;
			
		case 27:
			mode = UPDATE_DEVICE;
			break;
			
		case 28:
			mode = GET_TIMELINE;
			break;
			
		case 29:
			mode = GET_COUPON;
			break;
			
		case 30:
			mode = SHARE_COUPON_OPT_IN;
			break;	
			
		case 31:
			mode = IS_USERNAME_AVAILABLE;
			break;	
			
		case 32:
			mode = GET_MERCHANTS_LIST;
			break;
			
		default:
			mode = NONE;
			break;
		}

		return mode;
	}
}
