/*
 * Plain holder for one annotated method's metadata, filled by ModuleAnnotation.getModuleAnnotation
 * from reflection and read back by ModuleAnnotation.toString to build JSON. Every field is set
 * through the constructor and can be replaced by a setter, and no value is validated.
 */
package com.symero.server.sdk.module.annotation.object;

public final class Method {
  /**
   * Filled from the reflected Java method name, so overloaded methods produce several entries with
   * the same name.
   */
  private String name;
  private String description;
  private Boolean anonymousAccess;
  /**
   * Rate limits declared on the method; getModuleAnnotation passes an empty array rather than null
   * when none are declared.
   */
  private Frequency[] frequencys;
  private com.symero.server.sdk.module.annotation.Method.Type methodType;
  private Parameter[] parameters;
  /**
   * Only the declared result fields; ModuleAnnotation.toString wraps them in the standard status,
   * content and attach entries.
   */
  private ReturnResult[] returns;
  
  /**
   * Arrays are stored by reference, so later changes to the caller's arrays or their elements show
   * through the getters.
   */
  public Method(final String name, 
      final String description, 
      final Boolean anonymousAccess, 
      final Frequency[] frequencys, 
      final com.symero.server.sdk.module.annotation.Method.Type methodType, 
      final Parameter[] parameters, 
      final ReturnResult[] returns) {
    this.name = name;
    this.description = description;
    this.anonymousAccess = anonymousAccess;
    this.frequencys = frequencys;
    this.methodType = methodType;
    this.parameters = parameters;
    this.returns = returns;
  }

  /**
   * 获取名称
   *
   * @return name
   */
  public final String getName() {
    return name;
  }

  /**
   * 设置名称
   *
   * @param name
   */
  public final void setName(final String name) {
    this.name = name;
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
   * 获取匿名访问
   *
   * @return anonymousAccess
   */
  public final Boolean getAnonymousAccess() {
    return anonymousAccess;
  }

  /**
   * 设置匿名访问
   *
   * @param anonymousAccess
   */
  public final void setAnonymousAccess(final Boolean anonymousAccess) {
    this.anonymousAccess = anonymousAccess;
  }

  /**
   * 获取频率数组
   *
   * @return frequencys
   */
  public final Frequency[] getFrequencys() {
    return frequencys;
  }

  /**
   * 设置频率数组
   *
   * @param frequencys
   */
  public final void setFrequencys(final Frequency[] frequencys) {
    this.frequencys = frequencys;
  }

  /**
   * 获取方法类型
   *
   * @return methodType
   */
  public final com.symero.server.sdk.module.annotation.Method.Type getMethodType() {
    return methodType;
  }

  /**
   * 设置方法类型
   *
   * @param methodType
   */
  public final void setMethodType(final com.symero.server.sdk.module.annotation.Method.Type methodType) {
    this.methodType = methodType;
  }

  /**
   * 获取参数数组
   *
   * @return parameters
   */
  public final Parameter[] getParameters() {
    return parameters;
  }

  /**
   * 设置参数数组
   *
   * @param parameters
   */
  public final void setParameters(final Parameter[] parameters) {
    this.parameters = parameters;
  }

  /**
   * 获取返回结果数组
   *
   * @return returns
   */
  public final ReturnResult[] getReturns() {
    return returns;
  }

  /**
   * 设置返回结果数组
   *
   * @param returns
   */
  public final void setReturns(final ReturnResult[] returns) {
    this.returns = returns;
  }
}
