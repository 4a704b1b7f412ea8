package com.project.ideologicalpoliticalcloud.app;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, but the backend replacement (package stubserver) is loaded once by the JVM's own class
 * loader rather than once per sandbox, so one server with one state serves every test. Gson, whose JsonObject the
 * server's in-process API answers with, is loaded the same way so that tests can read those answers. The VM is
 * named as on a phone, so that Retrofit hands its replies to the main thread as it does there.
 */
public class JobTestRunner extends RobolectricTestRunner {

    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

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
