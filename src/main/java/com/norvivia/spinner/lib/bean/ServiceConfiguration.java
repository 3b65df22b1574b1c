/*
 * Holds the service endpoints as four host strings, an application type and a Properties table of
 * URLs. The hosts start empty, the application type starts with a fixed default, and urlProperties
 * starts as an empty table, so no getter returns null unless a setter was given null.
 */
package com.norvivia.spinner.lib.bean;

import java.util.Properties;

	/**
	 * Bean that holds the service hosts, the application type and the URL properties.
	 */
	public class ServiceConfiguration {
		
		private String host = "";
		private String featuredHost = "";
		private String plainHost = "";
		private String ipadHost = "";
		/**
		 * getApplicationType returns this default until setApplicationType is called.
		 */
		private String applicationType = "Allrecipes";
		/**
		 * getUrlProperties hands out this same object, so entries a caller adds appear in the
		 * configuration.
		 */
		private Properties urlProperties = new Properties();
		
		
		public String getHost() {
			return host;
		}
		public void setHost(String host) {
			this.host = host;
		}
		public void setApplicationType(String applicationType) {
			this.applicationType = applicationType;
		}
		public String getApplicationType() {
			return applicationType;
		}
		public String getFeaturedHost() {
			return featuredHost;
		}
		public void setFeaturedHost(String featuredHost) {
			this.featuredHost = featuredHost;
		}
		public Properties getUrlProperties() {
			return urlProperties;
		}
		public void setUrlProperties(Properties urlProperties) {
			this.urlProperties = urlProperties;
		}
		public String getPlainHost() {
			return plainHost;
		}
		public void setPlainHost(String plainHost) {
			this.plainHost = plainHost;
		}
		public String getIpadHost() {
			return ipadHost;
		}
		public void setIpadHost(String ipadHost) {
			this.ipadHost = ipadHost;
		}
	}
