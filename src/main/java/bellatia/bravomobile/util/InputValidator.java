/*
 * Checks single values typed into forms; each static method takes the text plus a Context and, on
 * failure, shows a long Toast naming the first problem found. Every method first resets the shared
 * static status to "OK", sets it to "NO" on a failure and returns it, so callers test the returned
 * string rather than catch an exception. The methods do not depend on one another and can be
 * called in any order. A null text argument throws NullPointerException, because each method calls
 * a String method on it.
 */
package bellatia.bravomobile.util;

import android.content.Context;
import android.widget.Toast;

import bellatia.bravomobile.R;

public class InputValidator {
	/**
	 * Shared by all methods and overwritten at the start of each call, so it only ever reflects
	 * the most recent call's result, "OK" or "NO".
	 */
	static String status = "OK";

	/**
	 * Only the empty string and "." fail. Any other text passes, such as "5" or "abc", because no
	 * number parsing happens here.
	 */
	public static String validateAmount(String amount, Context context) {
		status = "OK";
		// Empty, or a lone decimal point, the one text a decimal field takes that is no number.
		if (amount.matches("\\.?")) {
			Toast.makeText(context, R.string.pleaseEnterAmount,
					Toast.LENGTH_LONG).show();
			status = "NO";
		}

		return status;
	}

	/**
	 * Only exact empty text fails; " " passes, since equals("") does not trim.
	 */
	public static String validateBankCode(String bankCode, Context context) {
		status = "OK";
		if (bankCode.equals("")) {
			Toast.makeText(context, R.string.pleaseEnterBankCode,
					Toast.LENGTH_LONG).show();
			status = "NO";
		}
		return status;
	}

	/**
	 * Empty text and 1 to 3 characters get different messages. Length counts characters, not
	 * digits, so any text of 4 or more characters, such as "12345", returns "OK".
	 */
	public static String validateIpin(String ipin, Context context) {
		status = "OK";
		if (ipin.equals("")) {
			Toast.makeText(context, context.getString(R.string.pleaseEnterIPIN),
					Toast.LENGTH_LONG).show();
			status = "NO";
		} else if (ipin.length() < 4) {
			Toast.makeText(context, context.getString(R.string.ipinNotComplete), Toast.LENGTH_LONG)
					.show();
			status = "NO";
		}

		return status;
	}

	public static String validateMeterChoice(String meterChoice, Context context) {
		status = "OK";
		if (meterChoice.equals("")) {
			Toast.makeText(context, R.string.pleaseChoseMeterNo,
					Toast.LENGTH_LONG).show();
			status = "NO";
		}
		return status;
	}

	/**
	 * Needs at least 11 characters with no upper bound: a 10-character entry gets the
	 * incomplete-meter message, while a 12-character one passes.
	 */
	public static String validateMeterNo(String meterNo, Context context) {
		status = "OK";
		if (meterNo.equals("")) {
			Toast.makeText(context, R.string.pleaseEnterMeterNo,
					Toast.LENGTH_LONG).show();
			status = "NO";
		} else if (meterNo.length() < 11) {
			Toast.makeText(context, R.string.meterNoNotComplete,
					Toast.LENGTH_LONG).show();
			status = "NO";
		}

		return status;
	}

	/**
	 * Same shape as validateIpin: empty fails, and under 4 characters fails with its own message.
	 */
	public static String validateNewPin(String newPin, Context context) {
		status = "OK";
		if (newPin.equals("")) {
			Toast.makeText(context, R.string.pleaseEnterNewPIN,
					Toast.LENGTH_LONG).show();
			status = "NO";
		} else if (newPin.length() < 4) {
			Toast.makeText(context, R.string.newPINNotComplete,
					Toast.LENGTH_LONG).show();
			status = "NO";
		}

		return status;
	}

	/**
	 * Checks run in the order empty, under 6 characters, no letter, no digit, and only the first
	 * failure is shown. "123456" fails the letter check, "abcdef" fails the digit check, and
	 * "abc123" returns "OK".
	 */
	public static String validatePassword(String userPassword, Context context) {
		status = "OK";
		if (userPassword.equals("")) {
			Toast.makeText(context, R.string.pleaseEnterNewPAssword,
					Toast.LENGTH_LONG).show();
			status = "NO";
		} else if (userPassword.length() < 6) {
			Toast.makeText(context, R.string.passwordShouldBe6Digits,
					Toast.LENGTH_LONG).show();
			status = "NO";
		} else {

			// Check if there is an English or Arabic letter in the password
			if (!(userPassword.matches("(.*[a-z].*)")
					|| userPassword.matches("(.*[A-Z].*)") || userPassword
					.matches("(.*[\u0600-\u06FF].*)|(.*[\u0750-\u077F].*)|(.*[\uFB50-\uFC3F].*)|(.*[\uFE70-\uFEFC].*)"))) {
				Toast.makeText(context,
						R.string.passwordShouldContainOneLetterAtLeast,
						Toast.LENGTH_LONG).show();
				status = "NO";
			} else if (!(userPassword.matches("(.*[0-9].*)"))) {
				Toast.makeText(context,
						R.string.passwordShouldContainOneNumberAtLeast,
						Toast.LENGTH_LONG).show();
				status = "NO";
			}
		}
		return status;
	}

	public static String validateOtp(String otp, Context context) {
		status = "OK";
		if (otp.equals("")) {
			Toast.makeText(context, R.string.pleaseEnterOTP, Toast.LENGTH_LONG)
					.show();
			status = "NO";
		}
		return status;
	}

	/**
	 * Needs at least 10 characters, so a 9-character number fails with the incomplete message.
	 */
	public static String validatePhoneNo(String phoneNo, Context context) {

		status = "OK";
		if (phoneNo.equals("")) {
			Toast.makeText(context, R.string.enterPhoneNo, Toast.LENGTH_LONG)
					.show();
			status = "NO";
		} else if (phoneNo.length()<10){
			Toast.makeText(context,R.string.phoneNoNotComplete,Toast.LENGTH_LONG).show();
			status = "NO";
		}
		
		return status;
	}

	public static String validateSellerId(String sellerId, Context context) {
		status = "OK";
		if (sellerId.equals("")) {
			Toast.makeText(context, R.string.pleaseEnterSellerId,
					Toast.LENGTH_LONG).show();
			status = "NO";
		}

		return status;
	}

}
