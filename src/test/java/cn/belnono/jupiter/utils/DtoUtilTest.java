/*
 * Checks that DtoUtil.getPostParams turns a DTO into a form map keyed by field name. Empty strings
 * are kept and null fields are dropped. SignupReqDto's signUp is sent even without a getter, and
 * its unset type and tag still go out as "1" and "".
 */
package cn.belnono.jupiter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import org.junit.Test;

import cn.belnono.jupiter.dto.LoginReqDto;
import cn.belnono.jupiter.dto.SignupReqDto;

public class DtoUtilTest {

	@Test
	public void sendsFieldsByTheirNames() {
		LoginReqDto dto = new LoginReqDto();
		dto.setAccount("13800138000");
		dto.setPassword("secret1");
		// An empty string is set on purpose to show it is kept, unlike null.
		dto.setDeviceId("");
		Map<String, String> params = DtoUtil.getPostParams(dto);
		// A size of 3 shows that nothing beyond the three set fields is added.
		assertEquals(3, params.size());
		assertEquals("13800138000", params.get("account"));
		assertEquals("secret1", params.get("password"));
		assertEquals("", params.get("deviceId"));
	}

	@Test
	public void leavesOutNulls() {
		LoginReqDto dto = new LoginReqDto();
		dto.setAccount("13800138000");
		Map<String, String> params = DtoUtil.getPostParams(dto);
		// With only account set, the two null fields are left out, giving one entry.
		assertEquals(1, params.size());
		assertFalse(params.containsKey("password"));
	}

	@Test
	public void sendsSignUpWithoutGetter() {
		SignupReqDto dto = new SignupReqDto();
		dto.setActId("7");
		dto.setSignUp("0");
		Map<String, String> params = DtoUtil.getPostParams(dto);
		assertEquals("0", params.get("signUp"));
		assertEquals("7", params.get("actId"));
		// type and tag were never set here, yet they are sent with these values.
		assertEquals("1", params.get("type"));
		assertEquals("", params.get("tag"));
	}
}
