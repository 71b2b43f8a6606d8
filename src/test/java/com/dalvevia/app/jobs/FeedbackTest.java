/*
 * UI tests of the feedback form reached from the Found tab. The writeFeedback helper logs in the
 * demo user, types the content and a mobile number, and checks the remaining-character counter.
 * Each test then supplies a correct or a spoiled check code, submits, and reads the toast and the
 * top activity.
 */
package com.dalvevia.app.jobs;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.activity.FeedBackActivity;
import com.dalvevia.app.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends AppTest {

	/** Logged in, from the Found tab to the feedback screen, with the content and mobile typed. */
	private void writeFeedback(String mobile) throws Exception {
		logIn(DEMO);
		phone.tap("found_layout");
		phone.tap("found_patterner_layout");
		phone.type("feedback_content_edittext", "希望增加按月付息的产品");
		// The counter shows what is left of 500 characters: the typed content is 11 characters
		// long, so 500 - 11 = 489.
		assertEquals("可输入489/500", phone.text("feedback_maxcount_textview"));
		phone.type("feedback_mobile_edittext", mobile);
	}

	@Test
	public void sendsFeedbackWithTheShownCheckCode() throws Exception {
		writeFeedback("13800138000");
		// The check code is displayed in a text view, so copying that text into the input always
		// gives the matching code.
		phone.type("feedback_verifycode_edittext", phone.text("feedback_verifycode_textview"));
		phone.tap("feedback_submmit_button");
		phone.until(() -> phone.top() instanceof MainActivity);
		assertEquals("提交成功，感谢您的反馈", toast());
	}

	@Test
	public void aWrongMobileOrCheckCodeIsRefused() throws Exception {
		// A ten-digit mobile, one digit short of the eleven used in the passing test, is refused
		// before any check code is looked at.
		writeFeedback("1380013800");
		phone.tap("feedback_submmit_button");
		assertEquals("请输入正确的手机号", toast());

		phone.type("feedback_mobile_edittext", "13800138000");
		String code = phone.text("feedback_verifycode_textview");
		// The fourth character of the shown code is replaced so that the typed code must differ: a
		// '1' becomes '2' and anything else becomes '1'. Only the first three characters are kept
		// in front of it, so this relies on a four-character code.
		phone.type("feedback_verifycode_edittext", (code.charAt(3) == '1' ? code.substring(0, 3) + "2" : code.substring(0, 3) + "1"));
		phone.tap("feedback_submmit_button");
		assertEquals("验证码错误", toast());
		// A refused submission leaves the feedback screen open instead of returning to the main
		// screen.
		assertTrue(phone.top() instanceof FeedBackActivity);
	}
}
