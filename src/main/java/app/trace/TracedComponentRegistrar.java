package app.trace;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import r3.c_2;
import r3.i_2;

/**
 * Keeps the list order and size; only components whose i() is non-null get a wrapped factory.
 */
public class TracedComponentRegistrar implements i_2 {
    // Wraps the factory of every named component so that its creation runs inside a trace section.
    @Override
    public List a(ComponentRegistrar registrar) {
        List wrapped = new ArrayList<>();
        for (final c_2 component : (List<c_2>) registrar.getComponents()) {
            final String name = component.i();
            c_2 result;
            if (name == null) {
                result = component;
            } else {
                // The finally block closes the section even when the factory throws.
                result = component.r(container -> {
                    try {
                        TraceSection.begin(name);
                        return component.h().a(container);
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
