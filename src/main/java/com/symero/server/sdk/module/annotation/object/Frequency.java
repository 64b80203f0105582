/*
 * Holds one rate limit (source, count and unit) read from a method annotation. It also offers
 * static helpers that build the cache key and the JSON cache value used to count calls.
 * getCacheFrequencyKey names a cache entry per source and caller value, and
 * initCacheFrequencyValue creates a value with a single "ClassName.methodName" entry.
 * updateCacheFrequencyValue parses a stored value, then increments, resets or adds that entry and
 * returns the new JSON text. The helpers share no state, so the caller keeps the string between
 * calls and passes it back in.
 */
package com.symero.server.sdk.module.annotation.object;

import com.symero.server.sdk.Framework;
import com.symero.utils.string.StringKit;

import org.json.JSONObject;

public final class Frequency {
  private com.symero.server.sdk.module.annotation.Frequency.Source source;
  private Integer count;
  private com.symero.server.sdk.module.annotation.Frequency.Unit unit;
  
  /**
   * Both arguments must be non-null, or an IllegalArgumentException is thrown. Only ACCOUNT gets
   * its own key segment, and every other source falls through to the IP branch. For example, an
   * ACCOUNT source with value "u1" gives "[dispatch][frequency][" + ACCOUNT.toString() + "][u1]".
   */
  public static final String getCacheFrequencyKey(final com.symero.server.sdk.module.annotation.Frequency.Source source, 
      final String value) {
    if (null == source) {
      throw new IllegalArgumentException("SOURCE_IS_EMPTY");
    }
    if (null == value) {
      throw new IllegalArgumentException("VALUE_IS_EMPTY");
    }
    
    if (com.symero.server.sdk.module.annotation.Frequency.Source.ACCOUNT == source) {
      return String.format("[dispatch][frequency][%s][%s]", com.symero.server.sdk.module.annotation.Frequency.Source.ACCOUNT.toString(), value);
    }
    return String.format("[dispatch][frequency][%s][%s]", com.symero.server.sdk.module.annotation.Frequency.Source.IP.toString(), value);
  }
  
  public static final String initCacheFrequencyValue(final String className, final String methodName) {
    if (null == className) {
      throw new IllegalArgumentException("CLASS_NAME_IS_EMPTY");
    }
    if (null == methodName) {
      throw new IllegalArgumentException("METHOD_NAME_IS_EMPTY");
    }
    
    // The count starts at 1 and the time is stamped in epoch milliseconds, so the first call is
    // already counted.
    JSONObject obj = new JSONObject();
    obj.put("count", 1);
    obj.put("datetime", System.currentTimeMillis());
    
    JSONObject moduleObj = new JSONObject();
    moduleObj.put(String.format("%s.%s", className, methodName), obj);
    return moduleObj.toString();
  }
  
  /**
   * If the stored text is not valid JSON, the error is logged and a fresh value holding only this
   * method replaces it, which drops any other entries. When both flags are true, the increment
   * runs first and the reset then overwrites it, so the count ends as 1.
   */
  public static final String updateCacheFrequencyValue(final String frequencyValue, 
      final String className, 
      final String methodName, 
      final boolean isIncreaseInvokeCount, 
      final boolean isResetInvokeCount) {
    if (null == frequencyValue) {
      throw new IllegalArgumentException("FREQUENCY_VALUE_IS_EMPTY");
    }
    if (null == className) {
      throw new IllegalArgumentException("CLASS_NAME_IS_EMPTY");
    }
    if (null == methodName) {
      throw new IllegalArgumentException("METHOD_NAME_IS_EMPTY");
    }
    
    JSONObject obj = null;
    try {
      obj = new JSONObject(frequencyValue);
    } catch (Exception e) {
      Framework.Log.error("Transform Frequency Object Cache Error: " + System.lineSeparator() + StringKit.getExceptionStackTrace(e));
      return Frequency.initCacheFrequencyValue(className, methodName);
    }
    
    String moduleKey = String.format("%s.%s", className, methodName);
    if (obj.has(moduleKey)) {
      if (isIncreaseInvokeCount) {
        JSONObject newObj = obj.getJSONObject(moduleKey);
        newObj.put("count", newObj.getInt("count") + 1);
        newObj.put("datetime", System.currentTimeMillis());
        obj.put(moduleKey, newObj);
      }
      if (isResetInvokeCount) {
        JSONObject newObj = obj.getJSONObject(moduleKey);
        // The reset count is stored as the string "1". A later increment still works because
        // org.json's getInt parses numeric strings.
        newObj.put("count", "1");
        newObj.put("datetime", System.currentTimeMillis());
        obj.put(moduleKey, newObj);
      }
    } else {
      // A key seen for the first time starts at 0, unlike initCacheFrequencyValue's 1, and both
      // flags are ignored for it. For example, "{}" with isIncreaseInvokeCount true yields count 0
      // for the new key.
      JSONObject newObj = new JSONObject();
      newObj.put("count", 0);
      newObj.put("datetime", System.currentTimeMillis());
      obj.put(moduleKey, newObj);
    }
    
    return obj.toString();
  }

  /**
   * 频率
   * 
   * @param source 源
   * @param count 数目
   * @param unit 单位
   */
  public Frequency(final com.symero.server.sdk.module.annotation.Frequency.Source source, final Integer count, final com.symero.server.sdk.module.annotation.Frequency.Unit unit) {
    this.source = source;
    this.count = count;
    this.unit = unit;
  }
  
  /**
   * 获取源
   *
   * @return source
   */
  public final com.symero.server.sdk.module.annotation.Frequency.Source getSource() {
    return source;
  }

  /**
   * 设置源
   *
   * @param source
   */
  public final void setSource(final com.symero.server.sdk.module.annotation.Frequency.Source source) {
    this.source = source;
  }

  /**
   * 获取数目
   *
   * @return count
   */
  public final Integer getCount() {
    return count;
  }

  /**
   * 设置数目
   *
   * @param count
   */
  public final void setCount(final Integer count) {
    this.count = count;
  }

  /**
   * 获取单位
   *
   * @return unit
   */
  public final com.symero.server.sdk.module.annotation.Frequency.Unit getUnit() {
    return unit;
  }

  /**
   * 设置单位
   *
   * @param unit
   */
  public void setUnit(final com.symero.server.sdk.module.annotation.Frequency.Unit unit) {
    this.unit = unit;
  }
}
