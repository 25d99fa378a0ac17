/*
 * Turns short numeric code strings into display text taken from Android string resources. Each
 * method walks a chain of equals checks and returns the first match, with a fallback resource when
 * no code matches. A null code throws NullPointerException because equals is called on it.
 */
package bellatia.bravomobile.util;

import android.content.Context;

import bellatia.bravomobile.R;

public class CodeLabels {

	/**
	 * Accepts codes "01" through "07"; any other value, including "", gives the
	 * unKnownAcademicType text. Example: "05" returns the womanly resource.
	 */
	public static String academicTypeName(String code, Context context) {
		return (code.equals("01") ? context.getString(R.string.academic)
				: code.equals("02") ? context.getString(R.string.agricultural)
						: code.equals("03") ? context
								.getString(R.string.commercial)
								: code.equals("04") ? context
										.getString(R.string.industrial)
										: code.equals("05") ? context
												.getString(R.string.womanly)
												: code.equals("06") ? context
														.getString(R.string.civilian)
														: code.equals("07") ? context
																.getString(R.string.readings)
														: context.getString(R.string.unKnownAcademicType));

	}

	/**
	 * Only "01", "02", "03", "06", "07", "08" and "09" are recognised; "04" and "05" fall through
	 * to the unKnownFormType text, the same as an empty or unexpected code.
	 */
	public static String formTypeName(String code, Context context) {
		return (code.equals("01") ? context
				.getString(R.string.generalAdmission)
				: code.equals("02") ? context
						.getString(R.string.specialAdmission)
						: code.equals("03") ? context
								.getString(R.string.employeesSonsAcceptance)
								: code.equals("06") ? context
										.getString(R.string.generalAdmissionSecond)
										: code.equals("07") ? context
												.getString(R.string.specialAdmissionVacancies)
												: code.equals("08") ? context
														.getString(R.string.civilianEducationDirect)
														: code.equals("09") ? context
																.getString(R.string.governmentDiploma)
																: context
																		.getString(R.string.unKnownFormType));

	}

	/**
	 * The order of checks decides the result: the listed ten-character codes are tested first,
	 * then any other code of length 10 gives generateVoucher, and any other length gives
	 * transferToCard.
	 */
	public static String transactionTypeName(String code, Context context) {
		// Example: "0010060207" matches standForSudan before the length test, "0010060208" reaches
		// the length test and returns generateVoucher, and "12345" returns transferToCard.
		return (code.equals("0010010013") ? context
				.getString(R.string.zainCharge) : code.equals("0010010014") ? context
				.getString(R.string.zainBillPay) : code.equals("0010010015") ? context
				.getString(R.string.mtnCharge) : code.equals("0010010016") ? context
				.getString(R.string.mtnBillPay) : code.equals("0010010017") ? context
				.getString(R.string.sudaniCharge) : code.equals("0010010018") ? context
				.getString(R.string.sudaniBillPay)
				: code.equals("0010020004") ? context
						.getString(R.string.buyElectricity)
						: code.equals("0010050002") ? context
								.getString(R.string.governmentFees)
								: code.equals("9000000001") ? context
										.getString(R.string.purchase)
										: code.equals("9000000002") ? context
												.getString(R.string.transferToPhone)
												: code.equals("9000000003") ? context
														.getString(R.string.cashOutAtAgent)
														: code.equals("9000000004") ? context
																.getString(R.string.cashoutAtAgent)
																: code.equals("9000000005") ? context
																		.getString(R.string.transferFromWalletToCard)
																		: code.equals("9000000006") ? context
																				.getString(R.string.transferFromCardToWallet)
																				: code.equals("0010090001") ? context
																						.getString(R.string.mohefees)
																						: code.equals("0010090002") ? context
																								.getString(R.string.moheArab)
																						: code.equals("0010060207") ? context
																								.getString(R.string.standForSudan)
																								: code.length() == 10 ? context
																										.getString(R.string.generateVoucher)
																										:context.getString(R.string.transferToCard));

	}
}
