/*
 * Runs tests under Robolectric, but keeps its instrumenting class loader away from the stub
 * package, so those classes load outside the sandbox.
 */
package com.obvetor.kingmed_doc;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric, with the stub servers kept outside the sandbox so that every test shares them. */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The prefix ends with a dot, so it covers the stub package and its subpackages but not a
        // package whose name only begins with "stub".
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.obvetor.kingmed_doc.stub.")
                .build();
    }
}
