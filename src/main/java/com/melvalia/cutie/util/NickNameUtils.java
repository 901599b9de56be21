/*
 * Measures and checks nicknames: the length adds StringUtils.getChineseCharCount to the plain
 * character count, and a name passes only if it has none of the listed symbols or whitespace and
 * is not all digits.
 */
package com.melvalia.cutie.util;

import com.melvalia.library.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NickNameUtils {

	public static int getNickNameLength(String nickName) {
		if (StringUtils.isEmpty(nickName))
			return 0;
		int length = nickName.length();
		int chineseCount = StringUtils.getChineseCharCount(nickName);
		length = length + chineseCount;
		return length;
	}

	/**
	 * 检查是否符合昵称规则
	 * @param name
	 * @return
	 */
	public static boolean checkNickName(String name) {
		// 删除特殊符号
		String reg = "[' ~`!@#$%^&*()+={[}]|\\;:\",<.>/?\n\t\r\\s]";
		Pattern p = Pattern.compile(reg);
		String str = p.matcher(name).replaceAll("");
		str = str.trim();
		// Equal lengths mean nothing was stripped. An empty name also reaches the digit test, and
		// because [0-9]* matches empty text, it returns false.
		if (str.length() == name.length()) {
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(str);
			// 检查是否全为数字
			if (!isNum.matches()) {
				return true;
			}
		}
		return false;
	}

}
