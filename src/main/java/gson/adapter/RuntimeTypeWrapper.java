/*
 * Gson adapter that always reads with its fixed delegate. When writing, it may switch to the
 * adapter for the value's runtime class, so that subclass fields get written. getRuntimeType
 * decides whether a switch applies, and isReflective decides whether the declared adapter should
 * win instead.
 */
package gson.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class RuntimeTypeWrapper extends TypeAdapter {
    private final Gson gson;
    private final TypeAdapter delegate;
    private final Type type;

    RuntimeTypeWrapper(Gson gson, TypeAdapter delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        return this.delegate.read(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        TypeAdapter chosen = this.delegate;
        Type runtimeType = getRuntimeType(this.type, value);
        if (runtimeType != this.type) {
            chosen = this.gson.getAdapter(TypeToken.get(runtimeType));
            // A reflective runtime adapter only wins if the declared adapter is reflective as well
            if (chosen instanceof ReflectiveAdapters.ReflectiveAdapter && !isReflective(this.delegate)) {
                chosen = this.delegate;
            }
        }
        chosen.write(writer, value);
    }

    private static Type getRuntimeType(Type type, Object value) {
        // The runtime class is used only for a non-null value whose declared type is a plain Class
        // or a type variable. For example, a field declared as Animal that holds a Dog is written
        // with Dog's adapter, while List<Animal> keeps its declared adapter.
        return (value == null || !(type instanceof Class || (type instanceof TypeVariable))) ? type : value.getClass();
    }

    // Follows serialization delegates down to the adapter that does the actual work
    private static boolean isReflective(TypeAdapter adapter) {
        TypeAdapter next;
        while (adapter instanceof DelegateAdapter) {
            next = ((DelegateAdapter) adapter).getSerializationDelegate();
            // A TreeTypeAdapter with its own serializer returns itself here, which ends the walk
            // at a non-reflective adapter.
            if (next == adapter) {
                break;
            }
            adapter = next;
        }
        return adapter instanceof ReflectiveAdapters.ReflectiveAdapter;
    }
}
