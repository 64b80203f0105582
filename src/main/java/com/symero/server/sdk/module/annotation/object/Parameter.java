package com.symero.server.sdk.module.annotation.object;

/**
 * Runtime copy of one Parameter annotation entry describing an input parameter of a module method.
 */
public final class Parameter {
  private String name;
  private String text;
  private com.symero.server.sdk.module.annotation.Parameter.Type type;
  private Boolean allowNull;
  private String format;
  private String formatPrompt;
  private String remark;

  /**
   * 参数
   * 
   * @param name 名称
   * @param text 文本
   * @param type 参数类型
   * @param allowNull 可为null
   * @param format 格式
   * @param formatPrompt 格式提示
   * @param remark 备注
   */
  public Parameter(final String name, final String text, final com.symero.server.sdk.module.annotation.Parameter.Type type, final Boolean allowNull, final String format, final String formatPrompt, final String remark) {
    this.name = name;
    this.text = text;
    this.type = type;
    this.allowNull = allowNull;
    this.format = format;
    this.formatPrompt = formatPrompt;
    this.remark = remark;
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
   * 获取文本
   * 
   * @return text
   */
  public final String getText() {
    return text;
  }

  /**
   * 设置文本
   * 
   * @param text
   */
  public final void setText(final String text) {
    this.text = text;
  }

  /**
   * 获取类型
   * 
   * @return type
   */
  public final com.symero.server.sdk.module.annotation.Parameter.Type getType() {
    return type;
  }

  /**
   * 设置类型
   * 
   * @param type
   */
  public final void setType(final com.symero.server.sdk.module.annotation.Parameter.Type type) {
    this.type = type;
  }

  /**
   * 获取允许null
   * 
   * @return allowNull
   */
  public final Boolean getAllowNull() {
    return allowNull;
  }

  /**
   * 设置允许null
   * 
   * @param allowNull
   */
  public final void setAllowNull(final Boolean allowNull) {
    this.allowNull = allowNull;
  }

  /**
   * 获取格式
   * 
   * @return format
   */
  public final String getFormat() {
    return format;
  }

  /**
   * 设置格式
   * 
   * @param format
   */
  public final void setFormat(final String format) {
    this.format = format;
  }

  /**
   * 获取格式提示
   * 
   * @return formatPrompt
   */
  public final String getFormatPrompt() {
    return formatPrompt;
  }

  /**
   * 设置格式提示
   * 
   * @param formatPrompt
   */
  public final void setFormatPrompt(final String formatPrompt) {
    this.formatPrompt = formatPrompt;
  }

  /**
   * 获取备注
   * 
   * @return remark
   */
  public final String getRemark() {
    return this.remark;
  }

  /**
   * 设置备注
   * 
   * @param remark
   */
  public final void setRemark(final String remark) {
    this.remark = remark;
  }
}
