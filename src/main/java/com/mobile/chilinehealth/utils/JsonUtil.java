/*
 * Fills a new instance of a given class from JSON object text by reflection, matching each
 * declared field's name to a JSON key. parseJson creates the root object and hands it to
 * recursion, which visits the fields of the class and then of each superclass up to Object.
 * setFieldValue converts one field by its declared type and recurses for nested objects and for
 * lists of other classes. Failures are printed and swallowed at each level, so a bad field keeps
 * its prior value while the rest still fill.
 */
package com.mobile.chilinehealth.utils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
	
	/**
	 * 通过分析T里面的字段，然后从json中按字段名获取相应的值并设置
	 * 
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static <T> T parseJson(String json, Class<T> clazz) {
		// Returns null for a null class, null or empty text, text that is not a JSON object, or a
		// class lacking an accessible no-argument constructor. Once the instance exists it is
		// returned even if some fields failed.
		T result = null;
		if (clazz != null && json != null && json.length() != 0) {
			try {
				JSONObject jsonRoot = new JSONObject(json);
				result = clazz.newInstance();
				recursion(result, clazz, jsonRoot);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	private static <T> void recursion(T result, Class<?> clazz,
			JSONObject jsonRoot) {
		// A null object, as from a missing nested key, leaves every field with the value it
		// already has.
		if (jsonRoot != null) {
			try {
				Field[] fields = clazz.getDeclaredFields();
				if (fields != null) {
					for (Field field : fields) {
						setFieldValue(result, field, jsonRoot);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Inherited fields are filled by walking up the class chain; the walk stops before
			// Object.
			Class<?> superClazz = clazz.getSuperclass();
			if(superClazz != Object.class){
				recursion(result, superClazz, jsonRoot);
			}
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void setFieldValue(Object obj, Field field, JSONObject json) {
		// Allows writing private fields. Every branch below reads the JSON key with the field's
		// exact name.
		field.setAccessible(true);
		try {
			if (field.getType().isPrimitive()) {
				if (field.getType() == int.class) {
					// optInt and optLong give 0 for a missing or unconvertible key, and optDouble
					// gives NaN.
					field.setInt(obj, json.optInt(field.getName()));
				} else if (field.getType() == long.class) {
					field.setLong(obj, json.optLong(field.getName()));
				} else if (field.getType() == byte.class) {
					// byte, short and float go through string parsing: a missing key gives an
					// empty string, the parse throws, and the field keeps its prior value.
					field.setByte(obj,
							Byte.parseByte(json.optString(field.getName())));
				} else if (field.getType() == short.class) {
					field.setShort(obj,
							Short.parseShort(json.optString(field.getName())));
				} else if (field.getType() == float.class) {
					field.setFloat(obj,
							Float.parseFloat(json.optString(field.getName())));
				} else if (field.getType() == double.class) {
					field.setDouble(obj, json.optDouble(field.getName()));
				} else if (field.getType() == char.class) {
					String str = json.optString(field.getName());
					if (str != null && str.length() > 0) {
						field.setChar(obj, str.charAt(0));
					}
				} else if (field.getType() == boolean.class) {
					// Empty text, false or null in any case, and 0 map to false; any other text,
					// such as 1 or yes, maps to true.
					String str = json.optString(field.getName());
					if (str == null || str.length() == 0
							|| "false".equalsIgnoreCase(str) || "0".equals(str) || "NULL".equalsIgnoreCase(str)) {
						field.setBoolean(obj, false);
					} else {
						field.setBoolean(obj, true);
					}
				}
			} else if (field.getType() == String.class) {
				// A missing key gives an empty string, not null.
				field.set(obj, json.optString(field.getName()));
			} else if (field.getType() == Date.class
					|| field.getType() == java.sql.Date.class) {
				field.set(obj,
						DateFormatUtil.stringToDateTime(
								json.optString(field.getName())));
			} else if (field.getType() == Integer.class) {
				field.set(obj, json.optInt(field.getName()));
			} else if (field.getType() == Long.class) {
				field.set(obj, json.optLong(field.getName()));
			} else if (field.getType() == Byte.class) {
				field.set(obj,
						Byte.parseByte(json.optString(field.getName())));
			} else if (field.getType() == Short.class) {
				field.set(obj,
						Short.parseShort(json.optString(field.getName())));
			} else if (field.getType() == Float.class) {
				field.set(obj,
						Float.parseFloat(json.optString(field.getName())));
			} else if (field.getType() == Double.class) {
				field.set(obj, json.optDouble(field.getName()));
			} else if (field.getType() == Character.class) {
				String str = json.optString(field.getName());
				if (str != null && str.length() > 0) {
					field.set(obj, str.charAt(0));
				}
			} else if (field.getType() == Boolean.class) {
				String str = json.optString(field.getName());
				if (str == null || str.length() == 0
						|| "false".equalsIgnoreCase(str) || "0".equals(str) || "NULL".equalsIgnoreCase(str)) {
					field.set(obj, false);
				} else {
					field.set(obj, true);
				}
			} else if (List.class.isAssignableFrom(field.getType())) {
				Type t = field.getGenericType();
				if (t != null) {
					if (t instanceof ParameterizedType) {
						// Only the first type argument is used, and it must be a plain class.
						Class genericClazz = (Class) ((ParameterizedType) t)
								.getActualTypeArguments()[0];

						JSONArray array = json.optJSONArray(field.getName());
						if(array != null){
							List<Object> list = new ArrayList<Object>();
							// The list is attached before it is filled, so a throw midway leaves
							// the field holding the elements read so far.
							field.set(obj, list);
							int length = array.length();
							for (int i = 0; i < length; i++) {
								if (genericClazz == String.class) {
									list.add(array.optString(i));
								} else if (genericClazz == Date.class
										|| genericClazz == java.sql.Date.class) {
									list.add(DateFormatUtil.stringToDateTime(
											array.optString(i)));
								} else if (genericClazz == Integer.class) {
									list.add(array.optInt(i));
								} else if (genericClazz == Long.class) {
									list.add(array.optLong(i));
								} else if (genericClazz == Byte.class) {
									list.add(Byte.parseByte(
											array.optString(i)));
								} else if (genericClazz == Short.class) {
									list.add(Short.parseShort(
											array.optString(i)));
								} else if (genericClazz == Float.class) {
									list.add(Float.parseFloat(
											array.optString(i)));
								} else if (genericClazz == Double.class) {
									list.add(array.optDouble(i));
								} else if (genericClazz == Character.class) {
									String str = array.optString(i);
									if (str != null && str.length() > 0) {
										// An empty string adds nothing, so the list can end up
										// shorter than the array.
										list.add(str.charAt(0));
									}
								} else if (genericClazz == Boolean.class) {
									String str = array.optString(i);
									if (str == null || str.length() == 0 || "false".equalsIgnoreCase(str)
											|| "0".equals(str) || "NULL".equalsIgnoreCase(str)) {
										list.add(false);
									} else {
										list.add(true);
									}
								} else {
									// Any other element class is built from its no-argument
									// constructor. A non-object entry gives a null JSONObject, so
									// that element keeps its defaults.
									Object newChild = genericClazz.newInstance();
									list.add(newChild);
									recursion(newChild, genericClazz, array.optJSONObject(i));
								}
							}
						} else {
							// A missing or non-array key sets the list field to null.
							field.set(obj, null);
						}
					} else {
						JSONArray array = json.optJSONArray(field.getName());
						if(array != null){
							List<Object> list = new ArrayList<Object>();
							field.set(obj, list);
							int length = array.length();
							for (int i = 0; i < length; i++) {
								// A raw List keeps the org.json values as they are, including
								// nested JSONObject and JSONArray values.
								list.add(array.opt(i));
							}
						} else {
							field.set(obj, null);
						}
					}
				}
			} else {
				// Interface-typed fields that are not lists, such as Map, are left untouched. Any
				// other class is instantiated first, so the field gets a default-filled object
				// even when the key is absent.
				if(!field.getType().isInterface()){
					Object newChild = field.getType().newInstance();
					field.set(obj, newChild);
					recursion(newChild, field.getType(), json.optJSONObject(field.getName()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
