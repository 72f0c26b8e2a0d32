package com.lz.activity.langfang.core.pay.alipay;

import org.json.JSONObject;

/**
 * Checks the result string of an Alipay payment, such as
 * resultStatus={9000};memo={...};result={...&success="true"&sign_type="RSA"&sign="..."}.
 */
public class ResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	/**
	 * Returns RESULT_INVALID_PARAM when the result cannot be read. A signed result counts as
	 * RESULT_CHECK_SIGN_FAILED: checking its signature needs the Alipay public key of
	 * PartnerConfig, which is not read here, so no signature is taken as good.
	 */
	public int checkSign() {
		try {
			// sign and sign_type are looked up among the "&"-separated pairs inside result={...},
			// not in the outer text.
			JSONObject result = BaseHelper.string2JSON(resultText(), "&");
			if (!result.has("sign") || !result.has("sign_type")) {
				return RESULT_INVALID_PARAM;
			}
			return RESULT_CHECK_SIGN_FAILED;
		} catch (Exception e) {
			return RESULT_INVALID_PARAM;
		}
	}

	/**
	 * True only for a successful payment whose signature checks out.
	 */
	public boolean isPayOk() {
		try {
			JSONObject result = BaseHelper.string2JSON(resultText(), "&");
			// Values keep their quotes, e.g. success="true" reads as "\"true\"", so the quotes are
			// stripped before comparing.
			String success = result.optString("success").replace("\"", "");
			// Both must hold; a success flag alone never makes the payment ok.
			return "true".equalsIgnoreCase(success) && checkSign() == RESULT_CHECK_SIGN_SUCCEED;
		} catch (Exception e) {
			return false;
		}
	}

	/** The part inside result={...}. */
	private String resultText() throws Exception {
		String result = BaseHelper.string2JSON(content, ";").getString("result");
		// Drops the outer braces: "{a=1&b=2}" becomes "a=1&b=2". A missing result key throws, and
		// both callers turn that into a negative answer.
		return result.substring(1, result.length() - 1);
	}
}
