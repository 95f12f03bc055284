/*
 * Names the kinds of step a transaction can contain, each tagged with an integer code. There is no
 * lookup method, so turning a code into a constant means scanning values(). The codes skip 5 and
 * start at 1 with no NONE constant.
 */
package com.nordavex.ptf.bopzy.enums;

public enum TransactionStepType {

	REVERSAL(1),
	REFUND(2),
	EARN_REWARD(3),
	REDEEM_REWARD(4),
	REDEEM_POINTS(6),
	E_MONEY_REDEEM(7),
	E_MONEY_REDEEM_REFUND(8),
	E_MONEY_PURCHASE(9),
	E_MONEY_PURCHASE_REFUND(10),
	E_MONEY_DEPOSIT(11),
	E_MONEY_DEPOSIT_REFUND(12),
	EARN_REWARD_REFUND(13),
	EARN_POINTS_REFUND(14),
	CHECK_IN(15),
	SHARE_COUPON(16),
	ADMIN_UPDATE_POINTS_BALANCE(17),
	ADMIN_UPDATE_PREPAY_BALANCE(18),
	ADMIN_UPDATE_PRODUCT_BALANCE(19),
	SHARE_COUPON_OPT_IN(20);

	public int code;

	TransactionStepType(int val) {
		code = val;
	}
}
