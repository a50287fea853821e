/*
 * Shows CopyOnWriteMap over two elements that share one settings map. first's get of host copies
 * the shared builder into first's own map before the append, so second still reads "localhost".
 * set returns the previous value, and setting null hides an entry for that element only. The
 * shared map printed last still holds the original builders.
 */
import java.util.HashMap;
import java.util.Map;

import org.apache.jorphan.collections.CopyOnWriteMap;

/** Usage: java -cp 003_collections/target/classes 003_collections/example/SharedSettings.java */
public class SharedSettings {

    /** A container: one map shared with others, and its own changes. */
    static class Element {
        Object shared;
        Object own;
    }

    public static void main(String[] args) {
        // The arguments are, in order: a factory for an element's own map, a copy function for
        // values, the getter and setter of the shared map, and the getter and setter of the own
        // map.
        CopyOnWriteMap<Element, String, StringBuilder> map = new CopyOnWriteMap<Element, String, StringBuilder>(
                HashMap::new, StringBuilder::new,
                e -> e.shared, (e, m) -> e.shared = m,
                e -> e.own, (e, m) -> e.own = m);
        Map<String, StringBuilder> shared = new HashMap<String, StringBuilder>();
        shared.put("host", new StringBuilder("localhost"));
        shared.put("port", new StringBuilder("8080"));
        Element first = new Element();
        Element second = new Element();
        first.shared = shared;
        second.shared = shared;

        map.get(first, "host").append(":first");
        System.out.println("first get(host): " + map.get(first, "host"));
        System.out.println("second get(host): " + map.get(second, "host"));
        System.out.println("first set(port, 9090) returned: " + map.set(first, "port", new StringBuilder("9090")));
        System.out.println("first get(port): " + map.get(first, "port"));
        // For second this returns the shared "8080", and afterwards getReadOnly gives null for
        // port.
        System.out.println("second set(port, null) returned: " + map.set(second, "port", null));
        System.out.println("second getReadOnly(port): " + map.getReadOnly(second, "port"));
        System.out.println("shared map: " + shared);
    }
}
