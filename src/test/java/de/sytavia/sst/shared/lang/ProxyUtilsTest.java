/*
 * Checks that generated implementations send abstract methods to a handler or to a wrapped object
 * while concrete methods keep their own code.
 */
package de.sytavia.sst.shared.lang;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ProxyUtilsTest {

    /**
     * Has only a String constructor, so the test passes its parameter types and the argument
     * "Hello".
     */
    public static abstract class Greeter {
        private final String greeting;

        protected Greeter(String greeting) {
            this.greeting = greeting;
        }

        public abstract String name();

        public String greet() {
            return greeting + ", " + name();
        }
    }

    public interface Service {
        String a();

        String b();

        default String c() {
            return "default";
        }
    }

    public static abstract class Wrapper implements Service {
        @Override
        public String b() {
            return "local";
        }
    }

    static class Wrappee implements Service {
        public String a() {
            return "wrapped a";
        }

        public String b() {
            return "wrapped b";
        }

        @Override
        public String c() {
            return "wrapped c";
        }
    }

    @Test
    void abstractMethodsGoToTheHandlerConcreteOnesStay() {
        // The handler answers with the method name, so name() yields "name" and greet() gives
        // "Hello, name".
        Greeter greeter = ProxyUtils.generateImplementation(Greeter.class,
                (proxy, method, args) -> method.getName(), new Class<?>[] {String.class}, "Hello");
        assertEquals("Hello, name", greeter.greet());
    }

    @Test
    void abstractMethodsGoToTheWrappeeConcreteOnesStay() {
        Wrappee wrappee = new Wrappee();
        Wrapper wrapper = ProxyUtils.generateDynamicWrapper(Wrapper.class, wrappee);
        assertEquals("wrapped a", wrapper.a());
        assertEquals("local", wrapper.b());
        // c() keeps the interface default although the wrappee overrides it, because it is not
        // abstract.
        assertEquals("default", wrapper.c());

        // With true, the default c() and even toString() go to the wrappee too, while b(),
        // implemented in Wrapper, stays local.
        Wrapper redirecting = ProxyUtils.generateDynamicWrapper(Wrapper.class, wrappee, true, new Class<?>[0]);
        assertEquals("local", redirecting.b());
        assertEquals("wrapped c", redirecting.c());
        assertEquals(wrappee.toString(), redirecting.toString());
    }
}
