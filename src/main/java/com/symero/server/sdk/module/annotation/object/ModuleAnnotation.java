/*
 * Builds a description of a class's annotated API by reflection and renders it as JSON.
 * getModuleAnnotation loads the class by name, takes the description from its Module annotation,
 * and turns each public method carrying a Method annotation into a Method holder with its
 * Frequency, Parameter and ReturnResult objects. toString then walks those holders and emits
 * class_name, description and methods. Each method's returns are wrapped by generateReturns in a
 * fixed status/content/attach frame. Until getModuleAnnotation runs or the setters are used,
 * toString yields only "{}".
 */
package com.symero.server.sdk.module.annotation.object;

import com.symero.server.sdk.Framework;
import com.symero.server.sdk.msg.Message;
import com.symero.utils.string.StringKit;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>定义注解声明的Class和方法对象</p>
 */
public final class ModuleAnnotation {
  
  private String className;
  private String description;
  private Method[] methods;
  
  /**
   * Throws IllegalArgumentException for a null name. Any failure inside, such as an unknown class
   * name, is logged as fatal and rethrown as a RuntimeException whose message carries the full
   * stack trace text, so a caller never receives a partly built result.
   */
  public static final ModuleAnnotation getModuleAnnotation(final String className) {
    if (null == className) {
      throw new IllegalArgumentException("CLASS_NAME_IS_EMPTY");
    }
    
    ModuleAnnotation moduleAnnotation = new ModuleAnnotation();
    moduleAnnotation.setClassName(className);
    try {
      Class<?> clazz = Class.forName(className);
      // Only a Module annotation sets the description. A class without one keeps description null,
      // and toString then omits that key.
      Annotation[] classAnnotations = clazz.getAnnotations();
      for (int i = 0; i < classAnnotations.length; i++) {
        if (classAnnotations[i] instanceof com.symero.server.sdk.module.annotation.Module) {
          com.symero.server.sdk.module.annotation.Module module = (com.symero.server.sdk.module.annotation.Module) classAnnotations[i];
          if (null != module) {
            moduleAnnotation.setDescription(module.description());
          }
        }
      }
      
      ArrayList<Method> methodList = new ArrayList<Method>();
      // getMethods lists public methods only, including inherited ones, in no guaranteed order.
      // Methods without the Method annotation are skipped.
      java.lang.reflect.Method[] methods = clazz.getMethods();
      for (int i = 0; i < methods.length; i++){
        com.symero.server.sdk.module.annotation.Method method = 
            methods[i].getAnnotation(com.symero.server.sdk.module.annotation.Method.class);
        if (null != method) {
          // Each declared frequency becomes a Frequency holder in declaration order, and an empty
          // annotation array gives an empty, non-null array.
          ArrayList<Frequency> frequencyList = new ArrayList<Frequency>();
          com.symero.server.sdk.module.annotation.Frequency[] frequencys = method.frequencys();
          for (int j = 0; j < frequencys.length; j++) {
            com.symero.server.sdk.module.annotation.Frequency frequency = frequencys[j];
            Frequency frequencyObj = new Frequency(frequency.source(), frequency.count(), frequency.unit());
            frequencyList.add(frequencyObj);
          }
          ArrayList<Parameter> parameterList = new ArrayList<Parameter>();
          com.symero.server.sdk.module.annotation.Parameter[] parameters = method.parameters();
          for (int j = 0; j < parameters.length; j++) {
            com.symero.server.sdk.module.annotation.Parameter parameter = parameters[j];
            Parameter parameterObj = new Parameter(parameter.name(), 
                parameter.text(), 
                parameter.type(), 
                parameter.allowNull(), 
                parameter.format(), 
                parameter.formatPrompt(), 
                parameter.remark());
            parameterList.add(parameterObj);
          }
          
          ArrayList<ReturnResult> returnResultList = new ArrayList<ReturnResult>();
          com.symero.server.sdk.module.annotation.Returns returns = method.returns();
          // Only the results listed inside returns() are copied here. The status, content and
          // attach entries are added later, when toString calls generateReturns.
          for (int j = 0; j < returns.results().length; j++) {
            com.symero.server.sdk.module.annotation.ReturnResult returnResult = returns.results()[j];
            ReturnResult returnResultObj = new ReturnResult(
                returnResult.parentId(), 
                returnResult.id(), 
                returnResult.name(), 
                returnResult.type(), 
                returnResult.isNecessary(), 
                returnResult.description());
            returnResultList.add(returnResultObj);
          }
          
          
          // The name comes from reflection, while the description, anonymousAccess and methodType
          // come from the annotation.
          Method methodObj = new Method(
              methods[i].getName(), 
              method.description(), 
              method.anonymousAccess(), 
              frequencyList.toArray(new Frequency[frequencyList.size()]), 
              method.methodType(), 
              parameterList.toArray(new Parameter[parameterList.size()]), 
              returnResultList.toArray(new ReturnResult[returnResultList.size()]));
          methodList.add(methodObj);
        }
      }
      // An empty array, not null, is stored when no method is annotated, and toString then leaves
      // out the methods key.
      moduleAnnotation.setMethods(methodList.toArray(new Method[methodList.size()]));
    } catch (Exception e) {
      Framework.Log.fatal("Get Module Annotation Error: " + System.lineSeparator() + StringKit.getExceptionStackTrace(e));
      throw new RuntimeException("Get Module Annotation Error: " + System.lineSeparator() + StringKit.getExceptionStackTrace(e));
    }
    
    return moduleAnnotation;
  }
  
  /**
   * 构造方法
   */
  public ModuleAnnotation() {
    
  }
  
  /**
   * 构造方法
   */
  public ModuleAnnotation(final String className, final String description, final Method[] methods) {
    this.className = className;
    this.description = description;
    this.methods = methods;
  }

  /**
   * 获取类名
   *
   * @return className
   */
  public final String getClassName() {
    return className;
  }

  /**
   * 设置类名
   *
   * @param className
   */
  public final void setClassName(final String className) {
    this.className = className;
  }

  /**
   * 获取描述
   *
   * @return description
   */
  public final String getDescription() {
    return description;
  }

  /**
   * 设置描述
   *
   * @param description
   */
  public final void setDescription(final String description) {
    this.description = description;
  }

  /**
   * 获取方法数组
   *
   * @return methods
   */
  public final Method[] getMethods() {
    return methods;
  }

  /**
   * 设置方法数组
   *
   * @param methods
   */
  public final void setMethods(final Method[] methods) {
    this.methods = methods;
  }

  /**
   * Builds the returns list in a fixed order: the status entry with its SUCCESS, ERROR and
   * EXCEPTION children, then the content entry, the caller's entries, and finally attach. Any
   * entry whose constructor receives a null id gets a fresh UUID, so those ids differ between
   * calls to toString.
   */
  private final JSONArray generateReturns(final ReturnResult[] returnResultArray) {
    JSONArray array = new JSONArray();
    // Top-level entries get an empty parent_id because the ReturnResult constructor turns a null
    // parentId into an empty string.
    array.put(new ReturnResult(
        null, 
        "status_id", 
        "status", 
        "enum", 
        true, 
        "操作状态").getJSONObject());
    array.put(new ReturnResult(
        "status_id", 
        null, 
        Message.Status.SUCCESS.toString(), 
        "string", 
        null, 
        "成功").getJSONObject());
    array.put(new ReturnResult(
        "status_id", 
        null, 
        Message.Status.ERROR.toString(), 
        "string", 
        null, 
        "失败").getJSONObject());
    array.put(new ReturnResult(
        "status_id", 
        null, 
        Message.Status.EXCEPTION.toString(), 
        "string", 
        null, 
        "异常").getJSONObject());
    array.put(new ReturnResult(
        null, 
        "content_id", 
        "content", 
        "object", 
        false, 
          "获取数据显示数据内容；操作失败或异常时，显示错误信息。").getJSONObject());
    
    // Entries with a null or empty parentId are placed under content by setting their parentId to
    // "content_id". This changes the passed objects themselves, so the Method's stored
    // ReturnResult values keep that parent afterwards.
    if (null != returnResultArray) {
      for (int i = 0; i < returnResultArray.length; i++) {
        ReturnResult returnResult = returnResultArray[i];
        if ((null == returnResult.getParentId()) 
        		|| (0 >= returnResult.getParentId().length())){
        	returnResult.setParentId("content_id");
        }
        array.put(returnResult.getJSONObject());
      }
    }
    
    // The attach entry's id is a new UUID on every call, so no declared result can name it as its
    // parent.
    array.put(new ReturnResult(
    		null, 
    		StringKit.getUuidStr(true), 
    		"attach", 
    		"object", 
    		false, 
    		"操作失败或异常时的错误信息；其他附加数据。").getJSONObject());
    
    return array;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public final String toString() {
    // Each key is written only when its value is non-null, so a bare new ModuleAnnotation()
    // renders as "{}".
    JSONObject obj = new JSONObject();
    if (null != this.className) {
      obj.put("class_name", this.className);
    }
    if (null != this.description) {
      obj.put("description", this.description);
    }
    if ((null != this.methods) 
        && (0 < this.methods.length)) {
      JSONArray methodArray = new JSONArray();
      for (int i = 0; i < this.methods.length; i++) {
        Method method = this.methods[i];
        JSONObject methodObj = new JSONObject();
        if (null != method.getName()) {
          methodObj.put("name", method.getName());
        }
        if (null != method.getDescription()) {
          methodObj.put("description", method.getDescription());
        }
        if (null != method.getAnonymousAccess()) {
          methodObj.put("anonymous_access", method.getAnonymousAccess().booleanValue());
        }
        // Source and unit are put as enum objects, whereas method_type and the parameter type
        // below are converted with toString.
        if ((null != method.getFrequencys()) 
            && (0 < method.getFrequencys().length)) {
          JSONArray frequencyArray = new JSONArray();
          for (int j = 0; j < method.getFrequencys().length; j++) {
            Frequency frequency = method.getFrequencys()[j];
            JSONObject frequencyObj = new JSONObject();
            if (null != frequency.getSource()) {
              frequencyObj.put("source", frequency.getSource());
            }
            if (null != frequency.getCount()) {
              frequencyObj.put("count", frequency.getCount().intValue());
            }
            if (null != frequency.getUnit()) {
              frequencyObj.put("unit", frequency.getUnit());
            }
            frequencyArray.put(frequencyObj);
          }
          methodObj.put("frequencys", frequencyArray);
        }
        if (null != method.getMethodType()) {
          methodObj.put("method_type", method.getMethodType().toString());
        }
        if ((null != method.getParameters()) 
            && (0 < method.getParameters().length)) {
          JSONArray parameterArray = new JSONArray();
          for (int j = 0; j < method.getParameters().length; j++) {
            Parameter parameter = method.getParameters()[j];
            JSONObject parameterObj = new JSONObject();
            if (null != parameter.getName()) {
              parameterObj.put("name", parameter.getName());
            }
            if (null != parameter.getText()) {
              parameterObj.put("text", parameter.getText());
            }
            if (null != parameter.getType()) {
              parameterObj.put("type", parameter.getType().toString());
            }
            if (null != parameter.getAllowNull()) {
              parameterObj.put("allow_null", parameter.getAllowNull().booleanValue());
            }
            if (null != parameter.getFormat()) {
              parameterObj.put("format", parameter.getFormat());
            }
            if (null != parameter.getFormatPrompt()) {
              parameterObj.put("format_prompt", parameter.getFormatPrompt());
            }
            if (null != parameter.getRemark()) {
              parameterObj.put("remark", parameter.getRemark());
            }
            parameterArray.put(parameterObj);
          }
          methodObj.put("parameters", parameterArray);
        }
        // Every method gets a returns array. With no declared results, generateReturns(null) still
        // emits the standard frame of six entries: status, its three values, content and attach.
        if ((null != method.getReturns()) 
            && (0 < method.getReturns().length)) {
          methodObj.put("returns", this.generateReturns(method.getReturns()));
        } else {
           methodObj.put("returns", this.generateReturns(null));
        }
        methodArray.put(methodObj);
      }
      obj.put("methods", methodArray);
    }
    
    return obj.toString();
  }
}
