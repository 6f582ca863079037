package com.sydarix.standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for code that calls Apache httpclient (the app reads RSS feeds with DefaultHttpClient).
 * android-all still contains ~20 legacy org.apache.http classes (conn.ssl.*, params.*), and Robolectric's
 * sandbox loads android-all first, so httpclient 4.5 fails (NoSuchFieldError: INSTANCE in
 * SSLConnectionSocketFactory). Loading org.apache.http from the normal class path (httpclient/httpcore
 * come before android-all there) fixes it.
 * The extra doNotAcquireClass makes this configuration unequal to the default one, so this runner always gets its
 * own sandbox (otherwise it silently shares the default sandbox when a default-runner test class ran first).
 */
public class ApacheHttpRunner extends RobolectricTestRunner {
	public ApacheHttpRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				// InstrumentationConfiguration.equals/hashCode ignore packagesToNotAcquire, so without a
				// difference in a compared field Robolectric reuses whichever sandbox was made first (test order!)
				.doNotAcquireClass("org.apache.http.impl.client.DefaultHttpClient")
				.build();
	}
}
