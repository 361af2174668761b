/*
 * Builds and caches one Elasticsearch high-level REST client per region. Settings come from a JVM
 * system property named `elasticsearch.server.<region>`, written in Java properties syntax.
 * `getEsClient` builds a client on first use through `getRestHighLevelClient`, which reads host,
 * port and optional credentials from `getServerConfig`. `getServerConfig` validates the required
 * keys, normalises values and fills defaults.
 */
package kd.bos.ext.ai.cvp.factory;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.nio.client.HttpAsyncClientBuilder;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;
import org.elasticsearch.client.RestHighLevelClient;

/**
 * 按region缓存的ES客户端
 */
public class OcrEsFactory {

	/**
	 * Keyed by the region string exactly as passed; the shown code adds clients but never removes
	 * or closes them.
	 */
	private static ConcurrentHashMap<String ,RestHighLevelClient> highLevelMap = new ConcurrentHashMap<>();

	public static RestHighLevelClient getEsClient(String region){
		// If building the client throws, `computeIfAbsent` stores nothing, so the next call for
		// that region tries again.
		return highLevelMap.computeIfAbsent(region,k->getRestHighLevelClient(region));
	}

	
	private static RestHighLevelClient getRestHighLevelClient(String region) {
		Map<String, String> configMap = getServerConfig(region);
		String ip = configMap.get("ip");
		// A non-numeric port such as `92a0` throws `NumberFormatException` here, since
		// `getServerConfig` only checks that it is non-empty.
		int port=Integer.parseInt(configMap.get("port"));
		String userName = configMap.get("username");
		String pwd = configMap.get("password");
		// Basic auth is set up only when both username and password are configured; either one
		// alone falls back to the client without credentials.
		if(userName!=null&&pwd!=null) {
			final CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
			credentialsProvider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(userName, pwd));


			// `HttpHost` without a scheme defaults to http, matching the branch below.
			return new RestHighLevelClient(RestClient.builder(       new HttpHost(ip,port))
		        .setHttpClientConfigCallback(new RestClientBuilder.HttpClientConfigCallback() {
					@Override
					public HttpAsyncClientBuilder customizeHttpClient(HttpAsyncClientBuilder httpClientBuilder) {
						httpClientBuilder.disableAuthCaching(); 
						return httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider);
					}
		}));
		}else {
			return new RestHighLevelClient(RestClient.builder(       new HttpHost(ip,port,"http")));
		}
	}
	
	public static Map<String,String> getServerConfig(String region) {
		// For region `ocr` the property read is `elasticsearch.server.ocr`; if it is missing or
		// empty, a `KDBizException` is thrown.
		String key = "elasticsearch.server."+region;
		String value =System.getProperty(key);
		if(StringUtils.isEmpty(value)) {
			throw new KDBizException(BosErrorCode.fulltextException,new Object[]{key+" the fulltext service is not configured."});
		}
		Map<String,String> result = new HashMap<>(12);
		Properties prop=new Properties();
		StringReader reader =new StringReader(value);
		try {
			prop.load(reader);
		} catch (IOException e) {
			throw new KDException(BosErrorCode.fulltextException,key+" configuration resolution error.",e);
		}
		String ipStr = prop.getProperty("ip");
		if(StringUtils.isEmpty(ipStr)) {
			throw new KDException(BosErrorCode.fulltextException,new Object[]{key+" configuration error: ip can't be empty."});
		}
		// Host and port are trimmed and lowercased; username and password below are stored exactly
		// as given.
		result.put("ip", ipStr.trim().toLowerCase());
		String portStr = prop.getProperty("port");
		if(StringUtils.isEmpty(portStr)) {
			throw new KDException(BosErrorCode.fulltextException,new Object[]{key+" configuration error: port can't be empty."});
		}
		result.put("port", portStr.trim().toLowerCase());
		// 可选的http端口
		String httpPortStr = prop.getProperty("httpport");
		if(!StringUtils.isEmpty(httpPortStr)) {
			result.put("httpport", httpPortStr.trim().toLowerCase());
		}
		
		String  username = prop.getProperty("username");
		if(username!=null) {
			result.put("username", username);
		}
		String  password = prop.getProperty("password");
		if(password!=null) {
			result.put("password", password);
		}
		
		
		// Defaults for a config with only ip and port: enable `true`, index equal to the
		// lowercased region, clustername `elasticsearch`, totalfields `8000`, shardsnumber `5`,
		// replicasnumber `2`.
		String enableStr = prop.getProperty("enable","true");
		result.put("enable", enableStr.trim().toLowerCase());
		String indexStr = prop.getProperty("index",region);
		result.put("index", indexStr.trim().toLowerCase());
		String clusterNameStr = prop.getProperty("clustername","elasticsearch");
		result.put("clustername",clusterNameStr);
		String totalFieldsStr = prop.getProperty("totalfields", String.valueOf(8000));
		result.put("totalfields",totalFieldsStr);
		String shardsNumberStr = prop.getProperty("shardsnumber", String.valueOf(5));
		result.put("shardsnumber",shardsNumberStr);
		String replicasNumberStr = prop.getProperty("replicasnumber", String.valueOf(2));
		result.put("replicasnumber",replicasNumberStr);
		return result;
	}
}
