package com.symero.server.sdk.config;

import java.util.HashMap;

public class TomcatConfig
{
	// Tomcat基本配置
	public volatile static String BaseDir = "work";	// 项目文件目录
	/**
	 * Empty string is the root context path.
	 */
	public volatile static String ProjectName = "";	// 项目路径名称
	public volatile static int Port = 8080;	// HTTP端口

	// Tomcat Connector配置
	public volatile static String WebappMappingName = null;	// 默认映射名称
	public volatile static String WebappPath = null;	// 默认映射路径
	/**
	 * Final reference, but the map itself is mutable and not thread-safe; fill it before Tomcat
	 * starts.
	 */
	public static final HashMap<Integer, String> WebappErrorPage = new HashMap<Integer, String>();	// Web服务器错误页面集合
	public volatile static int MaxConnections = 10000;	// 服务器接受和处理的外部连接最大数量
	public volatile static int ConnectionTimeout = 30000;	// 普通连接超时，单位:毫秒
	public volatile static int MinSpareThreads = 100;	// 维护 Tomcat 线程池中的最少线程数
	public volatile static int MaxThreads = 1000;	// 允许 Tomcat 线程池中的最大线程数
	public volatile static int AcceptCount = 500;	// 外部连接请求队列最大值
	public volatile static boolean DisableUploadTimeout = true;	// 文件上传时是否禁用上传连接超时
	/**
	 * Applies only when DisableUploadTimeout is false.
	 */
	public volatile static int ConnectionUploadTimeout = 300000;	// 文件上传连接超时，单位:毫秒
	public volatile static int KeepAliveTimeout = 60000;	// HTTP连接复用超时时间，单位:毫秒
	public volatile static String Compression = "on";	// 是否开启HTTP压缩
	public volatile static int CompressionMinSize = 2048;	// HTTP压缩最小字节
	public volatile static String CompressibleMimeType = "text/html,text/xml,text/plain,text/css,text/javascript,application/javascript,application/json,application/xml,image/svg+xml";	// HTTP压缩类型
	public volatile static int MaxHttpHeaderSize = 4096;	// 允许 HTTP Header 的最大字节数
	/**
	 * 6 MB, above the 5 MB MaxSavePostSize, so a body slightly over the post limit can still be
	 * read and discarded.
	 */
	public volatile static int MaxSwallowSize = 6*1024*1024;	// 吞咽HTTP请求正文的最大数量
	public volatile static int MaxSavePostSize = 5*1024*1024;	// HTTP post大小限制
}
