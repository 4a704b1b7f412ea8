package com.project.ideologicalpoliticalcloud.app;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, but the backend replacement (package stubserver) is loaded once by the JVM's own class
 * loader rather than once per sandbox, so one server with one state serves every test. Gson, whose objects the
 * server's accessors hand to the tests, comes from that loader too, so tests can read them.
 */
public class JobTestRunner extends RobolectricTestRunner {

    public JobTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
