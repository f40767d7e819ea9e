/*
 * Turns any request object into a POST parameter map by reflection, walking from the object's
 * class up to, but not including, Object. A null dto fails at the first getClass call.
 */
package cn.belnono.jupiter.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DtoUtil {

	/**
	 * 请求Dto转为POST参数：字段名为参数名，值为null的字段不发送（不依赖getter，含父类字段）
	 */
	public static Map<String, String> getPostParams(Object dto) {
		Map<String, String> params = new HashMap<String, String>();
		// Subclass fields are visited before parent fields. If a parent declares a field with the
		// same name, its non-null value overwrites the child's entry in the map.
		for (Class<?> c = dto.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				try {
					Object value = field.get(dto);
					if (value != null) {
						params.put(field.getName(), value.toString());
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return params;
	}
}
