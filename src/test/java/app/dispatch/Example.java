/*
 * Runs three short demonstrations and prints what each yields. One is a dependency walk that lists
 * a node's dependencies before the node, one a fragment store lookup by name, and one a method
 * channel answered through a DartBridge.
 */
package app.dispatch;

import engine.DartBridge;

import fragment.FragmentEntry;
import fragment.FragmentStateHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's example: ObjectHolder used as a caller would; run with mvn test -Dtest=Example. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        ObjectHolder graph = new ObjectHolder(1);
        ((Map) graph.second).put("app", new ArrayList(Arrays.asList("ui", "core")));
        ArrayList order = new ArrayList();
        graph.visitDependencies("app", order, new HashSet());
        System.out.println("dependency order: " + order);

        ObjectHolder store = new ObjectHolder(5);
        store.addActiveFragment(new FragmentStateHolder(new FragmentEntry("home")));
        System.out.println("found fragment: " + store.findActiveFragment("home").who);

        DartBridge bridge = new DartBridge();
        // Registers a handler on the greeter channel that succeeds with a greeting built from the
        // call's arguments; the call below returns that string.
        new ObjectHolder(bridge, "greeter").setMessageHandler((call, result) -> result.success("hello, " + call.second));
        System.out.println("method call answered: " + ObjectHolderTest.call(bridge, "greeter", "greet", "Ada"));
    }
}
