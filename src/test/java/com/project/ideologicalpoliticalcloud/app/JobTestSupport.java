package com.project.ideologicalpoliticalcloud.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;

import stubserver.StubServer;

/**
 * Base of the job tests: the app runs under Robolectric against the backend replacement in stubs/server,
 * started once per test JVM. HTTP answers reach the app on the main looper, so tests idle it until the
 * state they wait for shows.
 */
@RunWith(JobTestRunner.class)
public abstract class JobTestSupport {

    protected StubServer server;

    @Before
    public void startServer() {
        server = (StubServer) System.getProperties().computeIfAbsent("stub.server.instance", key -> {
            try {
                return StubServer.start(System.getProperty("stub.data", "stubs/server/seed.json"));
            } catch (Exception e) {
                throw new IllegalStateException("the backend replacement did not start", e);
            }
        });
    }

    /** Idles the main looper until the condition holds, failing after a bounded wait. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
