/*
 * Carries one receipt's values in public String fields, each starting as "", plus an int
 * statusCode starting at 0. Plain getters and setters read or write each field directly. getRows
 * is the only method with logic: it pairs eight fields into label and value rows and drops any row
 * whose label is empty. Because the defaults are "" rather than null, getRows can call equals on
 * every label without a null check, as long as no setter has stored null. The three ignore methods
 * take a value and leave every field unchanged.
 */
package bellatia.bravomobile.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Receipt holder for ReceiptActivity. The slots hold receipt text, not what their names say; every
 * builder and ReceiptActivity follow this one convention:
 * rows are label -> value pairs, shown in this order: fee -> result, description -> expiry,
 * receiptNumber -> issuer, cardNumber -> nonce, date -> signature, time -> extra,
 * balance -> note, bankCode -> reason (a row whose label is "" is not shown, see getRows);
 * reference = title; serial = status text (tokenForR, cashOutInitiation and e15Receipt make the
 * info line show customerName, otherwise it shows merchant); payee = the amount shown big;
 * receiptText = the share text.
 */
public class TransactionData {

	/**
	 * Public fields can be written directly; this has the same effect as the setters, which
	 * perform no checks.
	 */
	public String pin = "";
	public String merchant = "";
	public String message = "";
	public String token = "";
	public String amount = "";
	public String serial = "";
	public String otp = "";
	public String note = "";
	public String receiptNumber = "";
	public String date = "";
	public String time = "";
	public String description = "";
	public String issuer = "";
	public String expiry = "";
	public String bankCode = "";
	public String bankName = "";
	public String branchCode = "";
	public String branchName = "";
	public String accountNumber = "";
	public String cardNumber = "";
	public String customerName = "";
	public String terminal = "";
	public String reference = "";
	public String nonce = "";
	public String signature = "";
	public String payee = "";
	public String extra = "";
	public String currency = "";
	public String reason = "";
	public String fee = "";
	public String result = "";
	public String balance = "";
	public String receiptText = "";
	/**
	 * No constructor sets it; it stays 0 until setStatusCode is called.
	 */
	public int statusCode;

	/**
	 * The receipt rows as {label, value} pairs, in the order of the convention above.
	 */
	public List<String[]> getRows() {
		// Built fresh on each call from the current field values, so later setter calls do not
		// alter rows already returned. The array order is the display order.
		String[][] pairs = {{fee, result}, {description, expiry}, {receiptNumber, issuer},
				{cardNumber, nonce}, {date, signature}, {time, extra}, {balance, note},
				{bankCode, reason}};
		List<String[]> rows = new ArrayList<>();
		for (String[] pair : pairs) {
			// Only the label decides whether a row appears. Example: fee "Fee" with result ""
			// keeps {"Fee", ""}, while description "" with expiry "X" drops that row. A null label
			// throws NullPointerException here.
			if (!pair[0].equals("")) {
				// The inner array is added as is; changing it later does not touch the fields.
				rows.add(pair);
			}
		}
		// Holds between zero and eight rows, and none when every label is "".
		return rows;
	}

	public String getReceiptText() {
		return receiptText;
	}

	public void setReceiptText(String receiptText) {
		this.receiptText = receiptText;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getAmount() {
		return amount;
	}

	public TransactionData() {
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getSerial() {
		return serial;
	}

	public String getReference() {
		return reference;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getBankName() {
		return bankName;
	}

	public String getPin() {
		return pin;
	}

	public String getBranchCode() {
		return branchCode;
	}

	public String getToken() {
		return token;
	}

	public String getBranchName() {
		return branchName;
	}

	public String getOtp() {
		return otp;
	}

	public String getTerminal() {
		return terminal;
	}

	/**
	 * Discards its argument; serial changes only through setSerial or the public field.
	 */
	@SuppressWarnings("unused")
	public void ignoreSerial(String serial) {
	}

	/**
	 * Discards its argument; merchant changes only through setMerchant or the public field.
	 */
	@SuppressWarnings("unused")
	public void ignoreMerchant(String merchant) {
	}

	public String getMerchant() {

		return merchant;
	}

	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}

	/**
	 * Discards its argument; fee changes only through setFee or the public field.
	 */
	@SuppressWarnings("unused")
	public void ignoreFee(String fee) {

	}

	public String getFee() {
		return fee;
	}

	public String getResult() {
		return result;
	}

	/**
	 * fee is the label of the first row, so setting it to "" hides that row.
	 */
	public void setFee(String fee) {
		this.fee = fee;
	}

	/**
	 * result is displayed only while fee is non-empty.
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * description is the label of the second row, paired with expiry.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	/**
	 * receiptNumber labels the third row, paired with issuer.
	 */
	public void setReceiptNumber(String receiptNumber) {
		this.receiptNumber = receiptNumber;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}



	/**
	 * cardNumber labels the fourth row, paired with nonce.
	 */
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}



	/**
	 * date labels the fifth row, paired with signature.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * time labels the sixth row, paired with extra.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * balance labels the seventh row, paired with note.
	 */
	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setNote(String note) {
		this.note = note;
	}



	public String getAccountNumber() {
		return accountNumber;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	/**
	 * bankCode labels the last row, paired with reason.
	 */
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getMessage() {
		return message;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getPayee() {
		return payee;
	}

	public void setPayee(String payee) {
		this.payee = payee;
	}

	public String getDescription() {
		return description;
	}

	public String getExpiry() {
		return expiry;
	}

	public String getReceiptNumber() {
		return receiptNumber;
	}

	public String getIssuer() {
		return issuer;
	}



	public String getCardNumber() {
		return cardNumber;
	}

	public String getNonce() {
		return nonce;
	}

	

	public String getDate() {
		return date;
	}

	public String getSignature() {
		return signature;
	}

	public String getTime() {
		return time;
	}

	public String getExtra() {
		return extra;
	}

	public String getBalance() {
		return balance;
	}

	public String getNote() {
		return note;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
