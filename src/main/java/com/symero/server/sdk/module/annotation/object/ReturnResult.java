package com.symero.server.sdk.module.annotation.object;

import com.symero.utils.string.StringKit;

import org.json.JSONObject;

/**
 * One node of a method's return description; parent ids link child nodes to parent nodes by id.
 */
public final class ReturnResult {
 
	private String parentId;
	private String id;
	private String name;
	private String type;
	private Boolean isNecessary;
	private String description;

 /**
   * 返回结果
 * 
 * @param parentId 父级id
 * @param id id
 * @param name 名称
 * @param type 类型
 * @param isNecessary 是否必要
 * @param description 描述
 */
public ReturnResult(final String parentId, final String id, final String name, final String type, final Boolean isNecessary, final String description) {
	  // A null parent id becomes "", so getJSONObject always writes parent_id; generateReturns
	  // treats "" the same as null.
	  if (null == parentId) {
		  this.parentId = "";
	  } else {
		  this.parentId = parentId;
	  }
	  // A null or empty id is replaced by a random UUID string, so every node has an id other
	  // nodes can point to.
	  if ((null == id) 
			  || (0 >= id.length())) {
		  this.id = StringKit.getUuidStr(true);
	  } else {
		  this.id = id;
	  }
    this.name = name;
    this.type = type;
    this.isNecessary = isNecessary;
    this.description = description;
  }

  /**
   * 获取父级id
 * 
 * @return parentId
 */
  public final String getParentId() {
	return parentId;
}

/**
 * 设置父级id
 * 
 * @param parentId
 */
public final void setParentId(String parentId) {
	this.parentId = parentId;
}

/**
 * 获取id
 * 
 * @return id
 */
public final String getId() {
	return id;
}

/**
 * 设置id
 * 
 * @param id
 */
public final void setId(String id) {
	this.id = id;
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
   * 获取类型
 * 
 * @return type
 */
  public final String getType() {
    return type;
  }

  /**
   * 设置类型
 * 
 * @param type
 */
  public final void setType(final String type) {
    this.type = type;
  }

  /**
   * 获取是否必要
 * 
 * @return isNecessary
 */
  public final Boolean getIsNecessary() {
    return isNecessary;
  }

  /**
   * 设置是否必要
 * 
 * @param isNecessary
 */
  public final void setIsNecessary(final Boolean isNecessary) {
    this.isNecessary = isNecessary;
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
   * Builds the JSON form of this node; null fields are left out, and parent_id and id are present
   * unless set to null by the setters.
   */
  public final JSONObject getJSONObject() {
	  JSONObject obj = new JSONObject();
	  if (null != this.parentId) {
		  obj.put("parent_id", this.parentId);
	  }
	  if (null != this.id) {
		  obj.put("id", this.id);
	  }
	  if (null != this.name) {
		  obj.put("name", this.name);
	  }
	  if (null != this.type) {
		  obj.put("type", this.type);
	  }
	  if (null != this.isNecessary) {
		  obj.put("is_necessary", this.isNecessary);
	  }
	  if (null != this.description) {
		  obj.put("description", this.description);
	  }
	  
	  return obj;
  }
}
