/*
 * Builds and starts an embedded Tomcat from TomcatConfig. It checks the port, can mount a webapp
 * with error pages, and tunes the NIO2 connector. It then creates the project context with two
 * filters, a disabled JSP servlet, a default servlet and a WebSocket initializer. It scans
 * directory classpath roots for classes annotated PreExecute or Module, runs the cache monitor and
 * then the pre-execute hooks in ascending order. It registers per-module servlets and records
 * annotated method names in Framework.MODULE_MAP. After start it pings every module concurrently
 * and waits for all pings before returning the running server.
 */
package com.symero.server.sdk.server;

import com.symero.server.sdk.Framework;
import com.symero.server.sdk.cache.impl.CacheMonitor;
import com.symero.server.sdk.config.TomcatConfig;
import com.symero.server.sdk.filter.CharacterEncodeFilter;
import com.symero.server.sdk.filter.CrossDomainFilter;
import com.symero.server.sdk.module.AbstractModule;
import com.symero.server.sdk.module.AbstractPreExecute;
import com.symero.server.sdk.module.annotation.Module;
import com.symero.server.sdk.module.annotation.PreExecute;
import com.symero.server.sdk.servlet.Annotation;
import com.symero.server.sdk.servlet.Rule;
import com.symero.server.sdk.websocket.Dispatcher;
import com.symero.utils.io.IoKit;
import com.symero.utils.net.HttpKit;
import com.symero.utils.net.SocketKit;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.websocket.Endpoint;

import org.apache.catalina.Container;
import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.servlets.DefaultServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.coyote.http11.Http11Nio2Protocol;
import org.apache.jasper.servlet.JspServlet;
import org.apache.tomcat.util.descriptor.web.ErrorPage;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.apache.tomcat.websocket.server.WsSci;
import org.json.JSONObject;

public class Server
{
	/**
	 * 配置Tomcat服务器
	 * @return 返回启动之后的Tomcat服务器
	 * @throws Exception 如果执行过程中发生错误,抛出异常
	 */
	public static final Tomcat getTomcat() throws Exception
	{
		// 创建Tomcat对象
		Tomcat tomcat = new Tomcat();
		
		// 设置工作目录
		tomcat.setBaseDir( TomcatConfig.BaseDir );
		
		// 创建Connector对象
		Connector connector = new Connector(Http11Nio2Protocol.class.getName());
		
		// 检查端口占用
		if( SocketKit.isPortOpen("127.0.0.1", TomcatConfig.Port ) ) throw new RuntimeException( String.format( "Tomcat Listen On %d Port Was Used", TomcatConfig.Port ) );
		
		// 设置Tomcat的侦听端口
		connector.setPort( TomcatConfig.Port );
		
		// 在Tomcat服务器里面加载WebApp
		if( null != TomcatConfig.WebappMappingName && 0 < TomcatConfig.WebappMappingName.length() && null != TomcatConfig.WebappPath && 0 < TomcatConfig.WebappPath.length() )
		{
			// 如果Web应用程序目录不存在,就创建它
			File webappFile = new File( TomcatConfig.WebappPath );
			// Creating the directory first lets a configured but absent webapp path still be
			// mounted; mkdirs creates missing parents too.
			if( !webappFile.exists() ) webappFile.mkdirs();
			// The resolved absolute path is written back into the shared config, so the project
			// context added later uses the same directory as its document base.
			TomcatConfig.WebappPath = webappFile.getAbsolutePath();
			
			// 添加Web应用程序到Tomcat服务器
			Context context = tomcat.addWebapp(TomcatConfig.WebappMappingName, TomcatConfig.WebappPath );
			
			// 添加错误页
			for( Map.Entry<Integer, String> entry : TomcatConfig.WebappErrorPage.entrySet() )
			{
				// Each entry maps an HTTP status code (the key) to a page location (the value)
				// within this webapp.
				ErrorPage ep = new ErrorPage();
				ep.setErrorCode( entry.getKey() );
				ep.setLocation( entry.getValue() );
				context.addErrorPage( ep );
			}
			
			Framework.Log.info( String.format("Add Webapp: http://localhost:%d%s",TomcatConfig.Port, TomcatConfig.WebappMappingName ) );
		}
		
		// 设置Tomcat服务器处理NIO请求的初始化属性
		Http11Nio2Protocol protocol = (Http11Nio2Protocol)connector.getProtocolHandler();
		// The cast above holds because the connector was built from the Http11Nio2Protocol class
		// name.
		protocol.setMaxConnections( TomcatConfig.MaxConnections );											// 最大连接数
		protocol.setConnectionTimeout( TomcatConfig.ConnectionTimeout );									// 连接超时时间
		protocol.setMinSpareThreads( TomcatConfig.MinSpareThreads );										// 设置Tomcat工作线程池最小空闲线程数
		protocol.setMaxThreads( TomcatConfig.MaxThreads );													// 设置Tomcat工作线程池最大线程数
        protocol.setAcceptCount( TomcatConfig.AcceptCount );												// 设置处理请求的监听线程最大连接数
        protocol.setDisableUploadTimeout( TomcatConfig.DisableUploadTimeout );								// 是否禁用大数据量上传超时机制
        protocol.setConnectionUploadTimeout( TomcatConfig.ConnectionUploadTimeout );						// 开启大数据上传超时机制后,用来修改大数据上传超时的时间
        protocol.setKeepAliveTimeout( TomcatConfig.KeepAliveTimeout );										// Keep-Alive超时时间
        protocol.setCompression( TomcatConfig.Compression );												// 是否启用压缩
        protocol.setCompressionMinSize( TomcatConfig.CompressionMinSize );									// 压缩文件最小大小
        protocol.setCompressibleMimeType( TomcatConfig.CompressibleMimeType );								// 设置可以被压缩的MIME类型
        protocol.setMaxHttpHeaderSize( TomcatConfig.MaxHttpHeaderSize ); 									// 设置HTTP请求头的最大大小
        protocol.setMaxSwallowSize( TomcatConfig.MaxSwallowSize ); 											// 设置HTTP POST请求数据体的最大大小
        protocol.setMaxSavePostSize( TomcatConfig.MaxSavePostSize );										// 设置在认证阶段,为了保持”Deferred”模式需要保存的HTTP POST请求的最大字节数
        // The connector's post-size limit reuses MaxSwallowSize, so one configured value governs
        // both limits.
        connector.setMaxPostSize( TomcatConfig.MaxSwallowSize ); 											// 设置HTTP POST请求数据体的最大大小
        connector.setMaxSavePostSize( TomcatConfig.MaxSavePostSize );										// 设置在认证阶段,为了保持”Deferred”模式需要保存的HTTP POST请求的最大字节数
    	
    	// 添加Connector对象到Tomcat
    	tomcat.getService().addConnector(connector);
		
		// Web工程目录
		Context context = tomcat.addContext("/" + TomcatConfig.ProjectName, TomcatConfig.WebappPath);
		
		// 跨域过滤器
		FilterDef crossDomainFilterDef = new FilterDef();
        // The filter is registered by class name, so Tomcat creates it when the context starts.
        // The shared name ties this FilterDef to the FilterMap below.
        crossDomainFilterDef.setFilterName("crossDomainFilter");
        crossDomainFilterDef.setFilterClass(CrossDomainFilter.class.getName());
        context.addFilterDef(crossDomainFilterDef);
        FilterMap crossDomainFilterMap = new FilterMap();
        crossDomainFilterMap.setFilterName("crossDomainFilter");
        crossDomainFilterMap.addURLPattern("/*");
        context.addFilterMap(crossDomainFilterMap);
		
		// 字符集过滤器
		FilterDef characterEncodeFilterDef = new FilterDef();
		characterEncodeFilterDef.setFilterName("characterEncodeFilter");
		characterEncodeFilterDef.setFilterClass(CharacterEncodeFilter.class.getName());
		context.addFilterDef(characterEncodeFilterDef);
		FilterMap characterEncodeFilterMap = new FilterMap();
		characterEncodeFilterMap.setFilterName("characterEncodeFilter");
		characterEncodeFilterMap.addURLPattern("/*");
		context.addFilterMap(characterEncodeFilterMap);
		
		// 注册并禁用JSP解析Servlet
		Wrapper jspWrapper = Tomcat.addServlet(context, "jsp", JspServlet.class.getName());
		// The wrapper keeps the name jsp registered but disabled, so it serves no requests.
		jspWrapper.setEnabled(false);
		
		// 非JSP页面由Java进行解析,包括html和其他静态文件
		Wrapper defaultServletWrapper = Tomcat.addServlet(context, "default_servlet", new DefaultServlet());
		// Mapping / makes this servlet the fallback for any path that no module, rule or
		// annotation servlet matches.
		defaultServletWrapper.addMapping("/");
		
		// WebSocketServlet动态初始化器
		HashSet<Class<?>> hashSet = new HashSet<Class<?>>();
		hashSet.add( Dispatcher.class );
		// Dispatcher is passed as a handled type, so WsSci receives that class when the context
		// starts.
		context.addServletContainerInitializer( new WsSci(), hashSet );	 
		
		// 存储预执行对象数组
		ArrayList<JSONObject> preExecuteList = new ArrayList<JSONObject>();
		
		// 存储模块实例数组
		ArrayList<AbstractModule> moduleList = new ArrayList<AbstractModule>();
		
		// 存储WebSocket端点Endpoint实例数组
		ArrayList<Endpoint> endpointList = new ArrayList<Endpoint>();
		
		// 加载类路径目录下的所有.class文件,并创建相应的对象
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		// Each result is a classpath root. Roots that are not plain files, such as those inside a
		// jar, are skipped below, so only classes compiled into directories are discovered.
		Enumeration<URL> resources = classLoader.getResources("");
	    while(resources.hasMoreElements())
	    {
	    	URL url = resources.nextElement();
	    	if( !"file".equals( url.getProtocol() ) ) continue;
	    	File classParent = new File( url.toURI() );
	    	
	    	// 必须是目录
			if( false == classParent.isDirectory() ) continue;
			
			// 规范路径
			String classParentPath = IoKit.regulatePath( classParent.getAbsolutePath() );
	
			// 获取目录下的Class文件路径
			ArrayList<String> classList = IoKit.getDirectoryAllFilePath( classParentPath, ".class" );
			
			// 加载文件
			Iterator<String> classIter = classList.iterator();
			while( classIter.hasNext() )
            {
            	// Class文件路径
			 	String classFilePath = classIter.next();
			 	
			 	// 检查文件
			 	File f = new File( classFilePath );
			 	if( false == f.isFile() ) continue;
			 	
			 	// 类全名称
			 	String classFullName = classFilePath.substring( classParentPath.length(), classFilePath.lastIndexOf(".") );
			 	// Both separator styles become dots, so com/x/Foo and com\x\Foo both turn into
			 	// com.x.Foo.
			 	classFullName = classFullName.replaceAll("/", ".");
			 	classFullName = classFullName.replaceAll("\\\\", ".");
			 	
			 	// 获取类实例
			 	Class<?> clazz = null;
			 	try
			 	{
			 		// Class.forName also initializes the class, so the static initializers of
			 		// every discovered class run here.
			 		clazz = Class.forName( classFullName );
			 	}
			 	catch(Exception e)
			 	{
			 		// Only Exception subtypes are skipped. A load failure raised as an Error, such
			 		// as a failing static initializer, propagates out of getTomcat.
			 		continue;
			 	}
			 	
			 	// 预执行模块
			 	PreExecute preExecuteClass = clazz.getAnnotation( PreExecute.class );
			 	if( null != preExecuteClass )
			 	{
			 		// A public no-argument constructor is required. Without one,
			 		// NoSuchMethodException aborts startup.
			 		Constructor<?> c = clazz.getConstructor();
				 	Object obj = c.newInstance();
				 	// An annotated class that does not extend AbstractPreExecute is constructed
				 	// and then dropped.
				 	if( obj instanceof AbstractPreExecute )
				 	{
				 		// Only a public parameterless run method is found here, including an
				 		// inherited one.
				 		Method peMethod = clazz.getMethod( "run" );
				 		
						// The JSONObject is just a holder pairing the instance, its run method and
						// its declared order for sorting and invocation below.
						JSONObject peObj = new JSONObject();
						peObj.put("object", obj );
						peObj.put("method", peMethod );
						peObj.put("order", preExecuteClass.order() );
				 		
				 		preExecuteList.add( peObj );
				 	}
			 	}
			 	
				// 模块
			 	Module moduleClass = clazz.getAnnotation( Module.class );
			 	if( null != moduleClass )
			 	{
			 		Constructor<?> c = clazz.getConstructor();
				 	// This creates a separate instance from any made for PreExecute above. One
				 	// Module instance may enter both lists if it is both an AbstractModule and an
				 	// Endpoint.
				 	Object obj = c.newInstance();
				 	if( obj instanceof AbstractModule ) moduleList.add( (AbstractModule)obj );
				 	if( obj instanceof Endpoint ) endpointList.add( (Endpoint)obj );
			 	}
            } 
	    }
	    
	    // 先执行缓存监控
		// The cache monitor always runs before any annotated pre-execute hook, whatever order they
		// declare.
		new CacheMonitor().run();
	    
	    // 按照执行顺序升序排列
	    Collections.sort(preExecuteList, new Comparator<JSONObject>()
		{
	        @Override
	        public int compare(JSONObject obj1, JSONObject obj2)
	        {
	            // The sort is stable, so hooks with equal order keep scan order. For example,
	            // orders 5, -1, 5 run as -1, then the two 5s in the order they were found.
	            return Integer.compare( obj1.getInt("order"), obj2.getInt("order") );
	        }
		});
	    
	    // 执行预执行方法
	    Iterator<JSONObject> peIter = preExecuteList.iterator();
	    while( peIter.hasNext() )
	    {
	    	JSONObject peObj = peIter.next();
	    	Object obj = peObj.get("object");
	    	Method peMethod = (Method)peObj.get("method");
	    	// Hooks run synchronously on this thread before any module servlet exists. An
	    	// exception inside run arrives as InvocationTargetException and stops startup.
	    	peMethod.invoke( obj );
	    }
	    
	    // 模块测试链接数组
	    ArrayList<String> modulePingUrlList = new ArrayList<String>();
	    
	    // 为每个模块注册Servlet
    	Iterator<AbstractModule> moduleIter = moduleList.iterator();
    	while( moduleIter.hasNext() )
    	{
    		AbstractModule module = moduleIter.next();
    		String className = module.getClass().getName();
    		
    		// 注解Servlet
    		if( Framework.DebugMode )
    		{
    			// Annotation servlets exist only in debug mode, one per module at /annotation/
    			// followed by the full class name.
    			Wrapper annotationWrapper = Tomcat.addServlet( context, "annotation_"+className, Annotation.class.getName() );
        		annotationWrapper.addInitParameter("className", className );
        		annotationWrapper.addMapping("/annotation/"+className);
    		}
    		
    		// http访问
    		Wrapper moduleWrapper = Tomcat.addServlet( context, "module_"+className, com.symero.server.sdk.servlet.Dispatcher.class.getName());
    		moduleWrapper.addInitParameter("className", className );
    		moduleWrapper.addMapping("/module/"+className+"/*");
    		
    		// 收集模块Ping链接
    		modulePingUrlList.add( String.format("http://localhost:%s/%s/module/%s/ping", TomcatConfig.Port, TomcatConfig.ProjectName, className ) );
    		
    		// 规则Servlet
    		Wrapper ruleWrapper = Tomcat.addServlet( context, "rule_"+className, Rule.class.getName() );
    		ruleWrapper.addInitParameter("className", className );
    		ruleWrapper.addMapping("/rule/"+className);
    	}
    	
    	// 收集模块方法
    	Iterator<AbstractModule> moduleMapIter = moduleList.iterator();
    	while( moduleMapIter.hasNext() )
    	{
    		AbstractModule module = moduleMapIter.next();
    		String packageName = module.getClass().getPackage().getName();
    		String moduleName = null;
    		// split takes a regex, so the dot is escaped; moduleName is the package's first name.
    		if( 0 >= packageName.split("\\.").length ) moduleName = packageName;
    		else moduleName = packageName.split("\\.")[0];
    		String className = module.getClass().getName();
    		
    		// 获取已存在的方法列表
    		ArrayList<String> classMethodList = Framework.MODULE_MAP.get( moduleName );
    		if( null == classMethodList ) classMethodList = new ArrayList<String>();
    		
    		// 收集方法
    		Method[] methods = module.getClass().getMethods();
    		// getMethods returns public methods including inherited ones, so an annotated public
    		// method of a superclass is listed under this module's class name.
    		for( int i = 0 ; i < methods.length ; i++ )
    		{
    			com.symero.server.sdk.module.annotation.Method method = methods[i].getAnnotation( com.symero.server.sdk.module.annotation.Method.class );
    			if( null == method ) continue;
    			
    			String methodName = methods[i].getName();
    			// Each entry is the full class name plus method name, such as com.x.Foo.ping.
    			classMethodList.add( String.format("%s.%s", className, methodName ) );
    		}
    		
    		// The list is stored even when it is empty, so every scanned module's first package
    		// segment becomes a key.
    		Framework.MODULE_MAP.put( moduleName, classMethodList );
    	}
    	
        // 关闭类路径Jar包扫描
        Container[] containerArray = tomcat.getHost().findChildren();
        for( int i = 0 ; i < containerArray.length ; i++ )
        {
            // Every child of the host is treated as a StandardContext; that holds for the contexts
            // added here by addWebapp and addContext. The scanner must be replaced before start,
            // when Tomcat performs the scan.
            StandardContext sc = (StandardContext)containerArray[i];

            StandardJarScanner sjs = new StandardJarScanner();
            sjs.setScanClassPath( false );

            sc.setJarScanner(sjs);
        }
    	
        // 开启服务器
		tomcat.start();
		
		// 发送测试请求通过验证模块创建是否成功,并检测服务器是否正常运行
		CountDownLatch cdl = new CountDownLatch( modulePingUrlList.size() );
		// Each ping runs on its own thread, so modules are probed concurrently. The latch starts
		// at the number of URLs and each thread counts it down once.
		for( int i = 0 ; i < modulePingUrlList.size() ; i++ )
		{
			String modulePingUrl = modulePingUrlList.get(i);
			Thread thread = new Thread( new Runnable()
			{
				@Override
				public void run()
				{
					// 测试执行
					try
					{
						// HTTP请求结果集
						long startTime = System.currentTimeMillis();
						HashMap<HttpKit.HttpRequestResult, Object> responseResult=HttpKit.getHttpRequestResult(HttpKit.HttpRequestType.GET,modulePingUrl,HttpKit.ProxyType.NONE,null,null,null,null,null,null,null,null,null,null,null,null,null);
						String entity = (String)responseResult.get( HttpKit.HttpRequestResult.ENTITY );
						JSONObject obj = new JSONObject(entity);
						long endTime = System.currentTimeMillis();
						// A ping counts as passing only when the reply's status field equals
						// success, ignoring case.
						if( obj.getString("status").equalsIgnoreCase("success") )
							Framework.Log.info( String.format("%s Test Success [%dms]", modulePingUrl, endTime-startTime ) );
						else
							Framework.Log.error( String.format("%s Test Error", modulePingUrl ) );
					}
					catch(Exception e)
					{
						// Network, cast and JSON parse failures all land here. Each is logged and
						// falls through to the countdown, so a failing ping never leaves the wait
						// short of a count.
						Framework.Log.error( String.format("%s Test Exception", modulePingUrl ) );
					}
					
					// 测试完成
					cdl.countDown();
				}
			});
			thread.start();
		}
		// This blocks until every ping thread has counted down. With no modules the count is zero
		// and it returns at once.
		cdl.await();
		
		// Ping results are only logged. The started server is returned even when some pings
		// failed.
		return tomcat;
	}
}
