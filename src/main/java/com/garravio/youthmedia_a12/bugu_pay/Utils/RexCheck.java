/*
 * Static regex checks for form input. Each pattern is wrapped in ^ and $, so find() only succeeds
 * when the whole string matches.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RexCheck {

	public static boolean checkPhoneNumber(String value) {
		// The pattern allows an optional leading 0, then a two-digit prefix from the list, then
		// nine digits: "13812345678" passes and "16812345678" fails.
		String regExp = "^0?(13|14|15|17|18)[0-9]{9}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(value);
		return m.find();
	}

	/**
	 * 校验身份证
	 */
	public static boolean checkCreditNumber(String idNum) {
		// Anchored: the whole input must be 15 or 18 such characters.
		Pattern idNumPattern = Pattern.compile("^((\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z]))$");
		Matcher idNumMatcher = idNumPattern.matcher(idNum);
		return idNumMatcher.find();
	}

	public static boolean checkVerify(String str) {
		Pattern pattern = Pattern.compile("^(\\d{5}[0-9])$");
		Matcher matcher = pattern.matcher(str);
		return matcher.find();
	}

	public static boolean checkMoneyPoint(String str) {
		// The value must be digits, a dot, then exactly one decimal: "12.5" passes, but "12.50"
		// and "12" fail.
		Pattern pattern = Pattern.compile("(^\\d+\\.\\d{1}$)");
		Matcher matcher = pattern.matcher(str);
		return matcher.find();
	}

	public static boolean checkMoneyCount(String str) {
		// The value must be one to five digits, so "99999" passes and "100000" fails.
		Pattern pattern = Pattern.compile("(^\\d{1,5}$)");
		Matcher matcher = pattern.matcher(str);
		return matcher.find();
	}

}
