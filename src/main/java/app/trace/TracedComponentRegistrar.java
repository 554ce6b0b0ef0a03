package app.trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list order and size; only components whose getName() is non-null get a wrapped factory.
 */
public class TracedComponentRegistrar implements ComponentRegistrarProcessor {
    // Wraps the factory of every named component so that its creation runs inside a trace section.
    @Override
    public List processRegistrar(ComponentRegistrar registrar) {
        List wrapped = new ArrayList<>();
        for (final Component component : (List<Component<?>>) registrar.getComponents()) {
            final String name = component.getName();
            Component result;
            if (name == null) {
                result = component;
            } else {
                // The finally block closes the section even when the factory throws.
                result = component.withFactory(container -> {
                    try {
                        TraceSection.begin(name);
                        return component.getFactory().create(container);
                    } finally {
                        TraceSection.end();
                    }
                });
            }
            wrapped.add(result);
        }
        return wrapped;
    }
}
