/*
 * Tests cover the interest calculator screen. A full set of principal, rate and duration is
 * answered by the server. A missing rate is refused by a toast before any request. A non-numeric
 * rate is refused in the server's reply.
 */
package com.dalvevia.app.jobs;

import com.dalvevia.app.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CalculatorTest extends AppTest {

	@Test
	public void computesTheInterestOnTheServer() throws Exception {
		phone.open("ComputerActivity");
		phone.type("computer_principle_edittext", "10000");
		phone.type("computer_rate_edittext", "5");
		phone.type("computer_duration_edittext", "73");
		phone.tap("computer_compute_button");
		// 10000 at 5% for 73 days: 10000 × 0.05 × 73 / 365 = 100.00.
		phone.until(() -> phone.text("computer_expected_interes_textview").equals("100.00"));
	}

	@Test
	public void anEmptyFieldIsRefusedBeforeAsking() throws Exception {
		phone.open("ComputerActivity");
		phone.type("computer_principle_edittext", "10000");
		phone.type("computer_duration_edittext", "73");
		phone.tap("computer_compute_button");
		// The toast is read at once, without until, as the check needs no reply.
		assertEquals("请输入年化利率", toast());
	}

	@Test
	public void theServersRefusalIsShown() throws Exception {
		phone.open("ComputerActivity");
		phone.type("computer_principle_edittext", "10000");
		phone.type("computer_rate_edittext", "five");
		phone.type("computer_duration_edittext", "73");
		phone.tap("computer_compute_button");
		// until waits for the server's refusal to arrive as a toast.
		phone.until(() -> "请输入正确的数字".equals(toast()));
	}
}
