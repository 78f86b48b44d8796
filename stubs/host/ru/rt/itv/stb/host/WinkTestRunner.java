package ru.rt.itv.stb.host;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

/**
 * Test runner of every Robolectric test and of the start. Stands in for the device's process
 * lifecycle: it turns System.exit(int) in instrumented classes (WinkActivity.onDestroy) into a
 * recorded no-op, so the JVM lives on.
 */
public class WinkTestRunner extends RobolectricTestRunner {
    public static final String EXIT_PROPERTY = "wink.test.systemExit";

    public WinkTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        List<Interceptor> all = new ArrayList<>(super.findInterceptors());
        all.add(new SystemExitInterceptor());
        return all;
    }

    /** Called instead of System.exit from instrumented code; records the status in a system property (visible in every class loader). */
    public static void exit(int status) {
        System.setProperty(EXIT_PROPERTY, String.valueOf(status));
    }

    public static final class SystemExitInterceptor extends Interceptor {
        public SystemExitInterceptor() {
            super(new MethodRef(System.class, "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature methodSignature) {
            return (theClass, value, params) -> {
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type)
                throws NoSuchMethodException, IllegalAccessException {
            return MethodHandles.lookup().findStatic(WinkTestRunner.class, "exit",
                    MethodType.methodType(void.class, int.class));
        }
    }
}
