package com.dalvevia.app.thirdsupport.springforandroid;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * A RestTemplate whose HttpURLConnection request factory has the connect and read timeouts of a
 * RestTemplateSetting (the plain RestTemplate waits without limit).
 */
public class RestTemplateOverride extends RestTemplate {

	public RestTemplateOverride(boolean includeDefaultConverters, RestTemplateSetting setting) {
		super(includeDefaultConverters, setting.createRequestFactory());
	}

	/**
	 * 连接与读取超时（毫秒）
	 */
	public static class RestTemplateSetting {

		private RestTemplateSetting() {
		}

		/**
		 * 10 s each, the same as the lib's HTTPAPI default.
		 */
		public static RestTemplateSetting getDefault() {
			return new RestTemplateSetting();
		}

		SimpleClientHttpRequestFactory createRequestFactory() {
			SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
			factory.setConnectTimeout(10 * 1000);
			factory.setReadTimeout(10 * 1000);
			return factory;
		}
	}
}
