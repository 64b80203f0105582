/*
 * Runs three static checks on a call to a module method. checkPermission matches a permission
 * claim from an HMAC-256 account token against "Class.method". checkFrequency keeps per-account or
 * per-IP call counters as JSON in the shared cache and refuses calls over a rule's count within
 * one calendar window. parameterHandler trims, validates and converts one raw parameter into the
 * caller's map. The methods don't call one another, and each reports differently: a boolean, an
 * error text or null, and a Message or null.
 */
package com.symero.server.sdk.dispatcher;

import com.auth0.jwt.interfaces.DecodedJWT;
import com.symero.server.sdk.Framework;
import com.symero.server.sdk.cache.CacheInstance;
import com.symero.server.sdk.cache.Cacheable;
import com.symero.server.sdk.module.annotation.Frequency.Source;
import com.symero.server.sdk.module.annotation.Frequency.Unit;
import com.symero.server.sdk.module.annotation.Parameter.Type;
import com.symero.server.sdk.module.annotation.object.Frequency;
import com.symero.server.sdk.module.annotation.object.Method;
import com.symero.server.sdk.module.annotation.object.ModuleAnnotation;
import com.symero.server.sdk.module.annotation.object.Parameter;
import com.symero.server.sdk.msg.Message;
import com.symero.server.sdk.msg.Message.Status;
import com.symero.utils.encrypt.Jwt;
import com.symero.utils.string.StringKit;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class CheckDispatcher
{
	/**
	 * Grants the call only when the token verifies, hasn't expired, and its permission claim is
	 * "*" or a ";"-separated list holding "Class.method", compared ignoring case; any exception
	 * inside the try, such as a token that fails to verify, gives false.
	 */
	public static final boolean checkPermission(String accountToken, ModuleAnnotation moduleAnnotation, Method invokeMethod)
	{
		// These checks are outside the try, so a null module or method throws to the caller
		// instead of reading as a denial.
		if(null == moduleAnnotation)
		{
			throw new IllegalArgumentException("MODULE_ANNOTATION_IS_EMPTY");
		}
		
		if(null == invokeMethod)
		{
			throw new IllegalArgumentException("INVOKE_METHOD_IS_EMPTY");
		}
		
		DecodedJWT dj = null;
		String permission = null;
		
		try
		{
			dj = Jwt.getHmac256TokenClaim(Framework.AccountTokenSecret, accountToken);
			
			// A token without an expiry claim gives null here; the resulting NullPointerException
			// is caught below, so such a token is refused.
			Date expiresAt = dj.getExpiresAt();
			
			if(expiresAt.getTime() < System.currentTimeMillis())
			{
				return false;
			}
			
			permission = dj.getClaim(Framework.ACCOUNT_TOKEN_PERMISSION).asString();
			
			if(null == permission)
			{
				return false;
			}
			
			if(permission.equalsIgnoreCase("*"))
			{
				return true;
			}
			else
			{
				// For a claim "A.b;C.d", a call whose class name is "C" and method "d" matches the
				// second entry; an empty entry from ";;" can never match because the target always
				// contains a dot.
				String[] permissionList = permission.split(";");
				
				for (int i = 0; i < permissionList.length; i++)
				{
					String s = permissionList[i];
					
					if(s.equalsIgnoreCase(String.format("%s.%s", moduleAnnotation.getClassName(), invokeMethod.getName())))
					{
						return true;
					}
				}
			}
			
			return false;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	/**
	 * 接口调用频次校验
	 * @param accountToken
	 * @param clientIp
	 * @param moduleAnnotation
	 * @param invokeMethod
	 * @return String
	 */
	public static final String checkFrequency(String accountToken, String clientIp, ModuleAnnotation moduleAnnotation, Method invokeMethod)
	{
		// Returns null when every frequency rule of the method passes, or when it has none;
		// otherwise returns an error text at the first failing rule. These argument checks sit
		// outside the try and so throw.
		if(null == moduleAnnotation)
		{
			throw new IllegalArgumentException("MODULE_ANNOTATION_IS_EMPTY");
		}
		
		if(null == invokeMethod)
		{
			throw new IllegalArgumentException("INVOKE_METHOD_IS_EMPTY");
		}
		
		try
		{
			String frequencyKey = null;
			String accountTokenUuid = null;
			String frequencyValue = null;
			String currentDatetime = null;
			String frequencyDatetime = null;
			String methodName = null;

			Frequency frequency = null;
			Source source = null;
			Unit unit = null;
			
			SimpleDateFormat simpleDateFormat = null;
			
			JSONObject frequencyObj = null;
			JSONObject moduleObj = null;
			
			Calendar currentCal = null;
			Calendar frequencyCal = null;
			
			int count = 0;
			
			// Counters written by earlier rules in this loop stay in the cache even when a later
			// rule refuses the call.
			for (int i = 0; i < invokeMethod.getFrequencys().length; i++)
			{
				frequency = invokeMethod.getFrequencys()[i];
				source = frequency.getSource();
				count = frequency.getCount();
				unit = frequency.getUnit();
				methodName = String.format("%s[%s]", invokeMethod.getName(), unit);
				
				frequencyKey = null;
				frequencyValue = null;
				
				// 生成频次缓存键名
				if(Source.ACCOUNT == source)
				{
					// 账户Token只解析一次
					if(null == accountTokenUuid)
					{
						// A method marked for anonymous access fails at its first account rule
						// with an error text, before any token parsing.
						if(invokeMethod.getAnonymousAccess())
						{
							return "\u8d26\u6237\u8bbf\u95ee\u4e0d\u5141\u8bb8\u533f\u540d\u65b9\u6cd5";
						}
						
						DecodedJWT dj = null;
						
						try
						{
							dj = Jwt.getHmac256TokenClaim(Framework.AccountTokenSecret, accountToken);
							accountTokenUuid = dj.getClaim(Framework.ACCOUNT_TOKEN_UUID).asString();
							
							if(null == accountTokenUuid)
							{
								return "\u89e3\u6790\u8d26\u6237Token\u5931\u8d25";
							}
						}
						catch (Exception e)
						{
							return "\u89e3\u6790\u8d26\u6237Token\u5f02\u5e38";
						}
					}
					
					// One cache entry per account or IP holds counters for all methods, keyed by
					// "Class.method[UNIT]", so each rule of a method keeps its own count.
					frequencyKey = Frequency.getCacheFrequencyKey(Source.ACCOUNT, accountTokenUuid);
				}
				else if(Source.IP == source)
				{
					frequencyKey = Frequency.getCacheFrequencyKey(Source.IP,  clientIp);
				}
				else
				{
					return "\u975e\u6cd5\u9891\u6b21\u6821\u9a8c\u6e90";
				}
				
				Cacheable cache = CacheInstance.getInstance();
				frequencyValue = cache.get(frequencyKey);
				
				if(null == frequencyValue)
				{
					// 首次请求无限制
					cache.set(frequencyKey, Frequency.initCacheFrequencyValue(moduleAnnotation.getClassName(), methodName));
				}
				else
				{
					// Both flags are false here, unlike the two later calls; the result is parsed
					// next, and getJSONObject throws on an absent key, which the outer catch turns
					// into an error text.
					frequencyValue = Frequency.updateCacheFrequencyValue(frequencyValue, moduleAnnotation.getClassName(), methodName, false, false);
					frequencyObj = new JSONObject(frequencyValue);
					String moduleKey = String.format("%s.%s", moduleAnnotation.getClassName(), methodName);
					moduleObj = frequencyObj.getJSONObject(moduleKey);
					
					currentCal = Calendar.getInstance();
					frequencyCal = Calendar.getInstance();
					frequencyCal.setTimeInMillis(moduleObj.getLong("datetime"));
					
					simpleDateFormat = null;
					currentDatetime = null;
					frequencyDatetime = null;
					
					// Both times are formatted to the unit's precision and compared as strings, so
					// windows follow the calendar in the default time zone rather than sliding:
					// with MINUTE, a stored 10:15:59 and a current 10:16:01 fall in different
					// minutes and start a new window after two seconds.
					if(Unit.SECOND == unit)
					{
						simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						currentDatetime = simpleDateFormat.format(currentCal.getTime());
						frequencyDatetime = simpleDateFormat.format(frequencyCal.getTime());
					}
					else if(Unit.MINUTE == unit)
					{
						simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						currentDatetime = simpleDateFormat.format(currentCal.getTime());
						frequencyDatetime = simpleDateFormat.format(frequencyCal.getTime());
					}
					else if(Unit.HOUR == unit)
					{
						simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
						currentDatetime = simpleDateFormat.format(currentCal.getTime());
						frequencyDatetime = simpleDateFormat.format(frequencyCal.getTime());
					}
					else if(Unit.DAY == unit)
					{
						simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						currentDatetime = simpleDateFormat.format(currentCal.getTime());
						frequencyDatetime = simpleDateFormat.format(frequencyCal.getTime());
					}
					else
					{
						return "\u975e\u6cd5\u9891\u6b21\u6821\u9a8c\u5355\u4f4d";
					}
					
					if(currentDatetime.equalsIgnoreCase(frequencyDatetime))
					{
						// The stored count already counts this window's calls, so reaching count
						// refuses the next call.
						if(moduleObj.getInt("count") >= count)
						{
							// 当前时间单位内调用次数超限
							return "\u5355\u4f4d\u65f6\u95f4\u5185\u6821\u9a8c\u6e90\u8d85\u51fa\u5408\u6cd5\u8c03\u7528\u9891\u6b21";
						}
						else
						{
							// 当前时间单位内调用次数未超限
							frequencyValue = Frequency.updateCacheFrequencyValue(frequencyValue, moduleAnnotation.getClassName(), methodName, true, false);
							cache.set(frequencyKey, frequencyValue);
						}
					}
					else
					{
						// 超出时间单位重置
						frequencyValue = Frequency.updateCacheFrequencyValue(frequencyValue, moduleAnnotation.getClassName(), methodName, false, true);
						// The call passes in the new window; the count and time that the reset
						// stores are set by updateCacheFrequencyValue.
						cache.set(frequencyKey, frequencyValue);
					}
				}
			}
			
			return null;
		}
		catch (Exception e)
		{
			// Any failure inside, from the cache or from JSON parsing, becomes a generic error
			// text, so callers get a refusal rather than an exception.
			return "\u9891\u6b21\u6821\u9a8c\u5f02\u5e38";
		}
	}
	
	/**
	 * 参数处理
	 * 1.根据注解限制处理参数数据
	 * 2.处理成功的参数写入哈希表validParameter
	 * @param parameterValue
	 * @param invokeMethodParameter
	 * @param validParameter
	 * @return Message
	 */
	public static final Message parameterHandler(String parameterValue, Parameter invokeMethodParameter, HashMap<String, Object> validParameter)
	{
		// Returns an ERROR Message on any rejection, a SUCCESS Message after putting a value under
		// the parameter name, or null when the value is accepted but nothing is stored; these two
		// argument checks throw instead.
		if(null == invokeMethodParameter)
		{
			throw new IllegalArgumentException("INVOKE_METHOD_PARAMETER_IS_EMPTY");
		}
		
		if(null == validParameter)
		{
			throw new IllegalArgumentException("VALID_PARAMETER_IS_EMPTY");
		}
		
		// Trimming comes first, so a value of only whitespace counts as empty and surrounding
		// whitespace never causes a format failure.
		parameterValue = null == parameterValue ? null : parameterValue.trim();
		
		// With allowNull false, null and empty both fail with PARAMETER_IS_NULL; with allowNull
		// true they fall through.
		if(false == invokeMethodParameter.getAllowNull() && (null == parameterValue || 0 >= parameterValue.length()))
		{
			return new Message(Status.ERROR, "PARAMETER_IS_NULL", "\u53c2\u6570" + invokeMethodParameter.getName() + "\u4e0d\u5141\u8bb8\u4e3a\u7a7a");
		}
		
		// A null value skips this block and returns null with the map untouched; an empty value
		// stores "" only for STRING, and for any other type also reaches the null return.
		if(null != parameterValue)
		{
			if(0 >= parameterValue.length())
			{
				// 仅String类型写入空字符串
				if(Type.STRING == invokeMethodParameter.getType())
				{
					validParameter.put(invokeMethodParameter.getName(), "");
					return new Message(Status.SUCCESS, null, null);
				}
			}
			else
			{
				// The format regex is applied case-insensitively to the trimmed text before any
				// conversion, so a mismatch reports PARAMETER_FORMAT_ERROR, not a transform error.
				if (!StringKit.regularExpressionCheck(invokeMethodParameter.getFormat(), parameterValue, Pattern.CASE_INSENSITIVE))
				{
					return new Message(Status.ERROR, "PARAMETER_FORMAT_ERROR", "\u53c2\u6570" + invokeMethodParameter.getName() + "\u683c\u5f0f\u9519\u8bef");
				}

				// Conversion failures are caught below: for INTEGER, "007" stores 7 but
				// "2147483648" overflows int and returns PARAMETER_TRANSFORM_ERROR; for
				// BIGDECIMAL, "1.50" keeps its scale of 2. put replaces any earlier value under
				// the same name.
				try
				{
					if (Type.STRING == invokeMethodParameter.getType())
					{
						validParameter.put(invokeMethodParameter.getName(), parameterValue);
						return new Message(Status.SUCCESS, null, null);
					}
					else if (Type.INTEGER == invokeMethodParameter.getType())
					{
						validParameter.put(invokeMethodParameter.getName(), Integer.valueOf(parameterValue));
						return new Message(Status.SUCCESS, null, null);
					}
					else if (Type.BIGDECIMAL == invokeMethodParameter.getType())
					{
						validParameter.put(invokeMethodParameter.getName(), new BigDecimal(parameterValue));
						return new Message(Status.SUCCESS, null, null);
					}
					else if (Type.LONG == invokeMethodParameter.getType())
					{
						validParameter.put(invokeMethodParameter.getName(), Long.valueOf(parameterValue));
						return new Message(Status.SUCCESS, null, null);
					}
					else
					{
						return new Message(Status.ERROR, "PARAMETER_TYPE_ERROR", "\u53c2\u6570" + invokeMethodParameter.getName() + "\u7c7b\u578b\u9519\u8bef");
					}
				}
				catch (Exception e)
				{
					return new Message(Status.ERROR, "PARAMETER_TRANSFORM_ERROR", "\u53c2\u6570" + invokeMethodParameter.getName() + "\u8f6c\u6362\u9519\u8bef");
				}
			}
		}
		
		return null;
	}
}
