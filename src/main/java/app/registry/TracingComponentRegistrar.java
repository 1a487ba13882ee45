package app.registry;

import P4.Component;
import P4.ComponentContainer;
import P4.j_2;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements j_2 {
    // Wraps the factory of every named component so that its creation is traced.
    @Override
    public List<Component<?>> a(ComponentRegistrar registrar) {
        List<Component<?>> original = registrar.getComponents();
        List<Component<?>> wrapped = new ArrayList<>();

        for (Component<?> component : original) {
            String name = component.getName();

            // Components without a name pass through unwrapped; every entry keeps its position in
            // the list.
            if (name == null) {
                wrapped.add(component);
                continue;
            }

            // The lambda keeps the original component, whose own factory does the real work.
            Component<?> finalComponent = component.withFactory(container -> createWithTrace(name, component, container));
            wrapped.add(finalComponent);
        }

        return wrapped;
    }

    private static Object createWithTrace(
            String componentName,
            Component<?> component,
            ComponentContainer container
    ) {
        try {
            // Trace.end runs in finally, so the section is closed even when the factory throws.
            Trace.begin(componentName);
            return component.getFactory().create(container);
        } finally {
            Trace.end();
        }
    }
}
