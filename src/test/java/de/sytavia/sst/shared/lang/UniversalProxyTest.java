/*
 * Checks that UniversalProxy wraps an object in a dynamic proxy over its interface, forwards
 * calls, wraps returned objects whose types lie under the given package name, unwraps proxy
 * arguments before they reach the target, and lets thrown exceptions pass unchanged. It also
 * checks that a subclass made through the factory behaves the same, and that
 * WrappingInvocationHandler alone forwards calls and exceptions.
 */
package de.sytavia.sst.shared.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import de.sytavia.sst.shared.lang.proxy.WrappingInvocationHandler;

class UniversalProxyTest {

    public interface Node {
        String name();

        Node child();

        boolean isSelf(Node other);
    }

    static class NodeImpl implements Node {
        private final String name;

        NodeImpl(String name) {
            this.name = name;
        }

        public String name() {
            return name;
        }

        public Node child() {
            if (name.length() > 10) {
                throw new IllegalStateException("too deep");
            }
            return new NodeImpl(name + "/child");
        }

        /**
         * Identity comparison, so it is true only when the argument reaches the target as the very
         * same NodeImpl.
         */
        public boolean isSelf(Node other) {
            return other == this;
        }
    }

    @Test
    void callsReachTheOriginalResultsAreWrappedArgumentsUnwrapped() {
        Node node = (Node) UniversalProxy.wrap(new NodeImpl("root"), "de.sytavia.sst.shared.lang", UniversalProxy::new);
        assertTrue(Proxy.isProxyClass(node.getClass()));
        assertEquals("root", node.name());
        Node child = node.child();
        assertTrue(Proxy.isProxyClass(child.getClass()));
        assertEquals("root/child", child.name());
        // This holds only because the proxy passed in is unwrapped to the NodeImpl behind it.
        assertTrue(node.isSelf(node));
        assertFalse(node.isSelf(child));
        // "root/child" has 10 characters, so its child still succeeds, but "root/child/child" has
        // 16 and throws; the test expects the IllegalStateException itself, not a wrapper.
        assertThrows(IllegalStateException.class, () -> child.child().child());

        // Node lies outside "org.example", so results are handed back unwrapped.
        Node outside = (Node) UniversalProxy.wrap(new NodeImpl("root"), "org.example", UniversalProxy::new);
        assertTrue(outside.child() instanceof NodeImpl);

        // An anonymous subclass built by the factory must still recognise and unwrap its own
        // proxies.
        Node sub = (Node) UniversalProxy.wrap(new NodeImpl("root"), "de.sytavia.sst.shared.lang", (o, p, f) -> new UniversalProxy(o, p, f) {});
        assertTrue(sub.isSelf(sub));
    }

    @Test
    void wrappingInvocationHandlerPassesCallsAndExceptionsOn() {
        Node node = (Node) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Node.class},
                new WrappingInvocationHandler(new NodeImpl("root/child/x")));
        assertEquals("root/child/x", node.name());
        // "root/child/x" has 12 characters, so child() throws and the handler passes the exception
        // on as thrown.
        assertThrows(IllegalStateException.class, node::child);
    }
}
