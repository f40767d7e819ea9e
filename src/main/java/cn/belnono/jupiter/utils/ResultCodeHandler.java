/*
 * Classifies server result codes that signal a login problem and, through handle, sends the user
 * back to the login screen.
 */
package cn.belnono.jupiter.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.belnono.jupiter.LoginActivity;

public class ResultCodeHandler {
	
	
	public static Boolean isToken(int resultCode) {
		switch (resultCode) {
		// 登录身份相关的错误码
		case 800401:
		case 800402:
		case 800403:
			return true;

		default:
			return false;
		}
	}
	
	
	public static boolean handle(Integer resultCode, String resultMessage, Context ctx) {
		boolean ret = true;
		// Matches by decimal prefix, so 800401 to 800403 and any other code starting with 8004,
		// such as 800499, open LoginActivity and return false.
		if (resultCode.toString().startsWith("8004")) {
			// 登录信息失效，需要重新登录
			Toast.makeText(ctx, "登录信息出错或登录已失效，请重新登录！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(ctx, LoginActivity.class);
			ctx.startActivity(intent);
			ret = false;
		}
		return ret;
	}

}
