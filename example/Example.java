/*
 * Runs a few library calls one after another and prints each result: typed and clamped reads from
 * a Properties object, duplicate detection in an ExceptionSet, name and value lookups among
 * prefixed int constants, a reader and a writer lambda joined into one accessor, and a generated
 * implementation of an abstract class. The sections share no state; each builds its own inputs.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import de.sytavia.sst.shared.lang.ExceptionSet;
import de.sytavia.sst.shared.lang.LangUtils;
import de.sytavia.sst.shared.lang.ProxyUtils;
import de.sytavia.sst.shared.lang.reflect.Accessor;
import de.sytavia.sst.shared.lang.reflect.Reader;
import de.sytavia.sst.shared.lang.reflect.Writer;
import de.sytavia.sst.shared.lang.reflect.constants.PrefixedIntegerConstants;

/** The README's example: a few calls of the library's main utilities, printing what they return. */
public class Example {

    /**
     * The PrefixedIntegerConstants built in main collects these fields by their COLOR_ prefix, and
     * lookups use the rest of the name, such as "GREEN".
     */
    public static final int COLOR_RED = 1, COLOR_GREEN = 2;

    public static abstract class Greeter {
        public abstract String name();

        public String greet() {
            return "Hello, " + name();
        }
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        Properties p = new Properties();
        // 99999 lies above the 1..65535 range passed below, so the read yields the upper bound
        // 65535.
        p.setProperty("port", "99999");
        p.setProperty("debug", "yes");
        p.setProperty("hosts", " a , b,c ");
        System.out.println("port (clamped to 1..65535): " + LangUtils.getProperty(p, "port", 80, 1, 65535));
        System.out.println("debug: " + LangUtils.getProperty(p, "debug", Boolean.FALSE));
        System.out.println("hosts: " + LangUtils.getProperty(p, "hosts", ',', new ArrayList<String>(), s -> s));

        ExceptionSet exceptions = new ExceptionSet();
        for (int i = 0; i < 2; i++) {
            System.out.println("new exception: " + exceptions.add(new IllegalStateException("same place")));
        }

        PrefixedIntegerConstants colors = new PrefixedIntegerConstants(Example.class, "COLOR_");
        System.out.println("constant 2: " + colors.getKey(2) + ", GREEN: " + colors.getValue("GREEN"));

        Reader<String, List<String>> reader = list -> list.get(0);
        Writer<String, List<String>> writer = (list, value) -> list.set(0, value);
        Accessor<String, List<String>> accessor = LangUtils.compoundAccessor(reader, writer);
        // A mutable copy is needed because the writer calls set(0, ...) and List.of gives an
        // unmodifiable list.
        List<String> bean = new ArrayList<>(List.of("old"));
        ((Writer<String, List<String>>) accessor).write(bean, "new");
        System.out.println("accessor reads: " + ((Reader<String, List<String>>) accessor).read(bean));

        Greeter greeter = ProxyUtils.generateImplementation(Greeter.class, (proxy, method, a) -> "World");
        System.out.println(greeter.greet());
    }
}
