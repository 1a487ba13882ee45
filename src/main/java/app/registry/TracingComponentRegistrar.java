/*
 * Rewraps the components of a Firebase ComponentRegistrar so that each named component is created
 * inside an Android Trace section named after it. Unnamed components pass through unchanged, and
 * the list keeps the original order.
 */
package app.registry;

import android.os.Trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor {
    // Wraps the factory of every named component so that its creation is traced.
    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
        List<Component<?>> original = registrar.getComponents();
        List<Component<?>> wrapped = new ArrayList<>();

        for (Component<?> component : original) {
            String name = component.getName();

            if (name == null) {
                wrapped.add(component);
                continue;
            }

            // The lambda calls the original component's factory, not the wrapped one, so the
            // wrapper does not call itself.
            Component<?> finalComponent = ((Component<Object>) component).withFactory(container -> createWithTrace(name, component, container));
            wrapped.add(finalComponent);
        }

        return wrapped;
    }

    private static Object createWithTrace(
            String componentName,
            Component<?> component,
            ComponentContainer container
    ) {
        // endSection sits in finally, so the section is closed even when the factory throws.
        try {
            Trace.beginSection(componentName);
            return component.getFactory().create(container);
        } finally {
            Trace.endSection();
        }
    }
}
