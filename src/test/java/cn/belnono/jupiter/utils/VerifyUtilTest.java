/*
 * Checks VerifyUtil's mobile-number test (11 digits with an accepted prefix) and its length count,
 * where a Chinese character counts 1 and an ASCII letter 0.5.
 */
package cn.belnono.jupiter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VerifyUtilTest {

	@Test
	public void acceptsMobileNo() {
		assertTrue(VerifyUtil.isValidMobileNo("13800138000"));
		assertTrue(VerifyUtil.isValidMobileNo("19912345678"));
	}

	@Test
	public void refusesOtherNumbers() {
		// The 12 prefix is refused while 13 and 19 pass; 10 and 12 digits are refused, and so is
		// the empty string.
		assertFalse(VerifyUtil.isValidMobileNo("12800138000"));
		assertFalse(VerifyUtil.isValidMobileNo("1380013800"));
		assertFalse(VerifyUtil.isValidMobileNo("138001380001"));
		assertFalse(VerifyUtil.isValidMobileNo(""));
	}

	@Test
	public void chineseCountsOneAndAsciiHalf() {
		// 姓名、标题至少 2：一个汉字或三个字母不够
		assertEquals(1.0, VerifyUtil.getCharacterNum("张"), 0);
		assertEquals(2.0, VerifyUtil.getCharacterNum("张三"), 0);
		assertEquals(1.5, VerifyUtil.getCharacterNum("Tom"), 0);
		assertEquals(2.0, VerifyUtil.getCharacterNum("Tomy"), 0);
		// 100 NUL chars turned into 字 count 100, plus 0.5 for "a", giving 100.5. This shows the
		// counts simply add up with no cap.
		assertEquals(100.5, VerifyUtil.getCharacterNum(new String(new char[100]).replace('\0', '字') + "a"), 0);
	}
}
