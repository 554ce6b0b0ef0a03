/*
 * Bridges Gson's tree-based JsonSerializer and JsonDeserializer to the streaming TypeAdapter API.
 * A read parses one JSON value into a JsonElement for the deserializer, and a write streams out
 * the element the serializer builds. Whichever half is missing falls back to the next adapter Gson
 * would choose for the type, skipping the factory that built this one. SingleTypeFactory decides
 * which type tokens get such an adapter.
 */
package gson.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public final class TreeTypeAdapter<T> extends DelegateAdapter<T> {
    /**
     * Sends nested serialize and deserialize calls made by the user's serializer back to the same
     * Gson instance.
     */
    private final ContextImpl context = new ContextImpl();
    private final JsonDeserializer<T> deserializer;
    final Gson gson;
    private final boolean nullSafe;
    private final JsonSerializer<T> serializer;
    private final TypeAdapterFactory typeFactory;
    private final TypeToken<T> typeToken;
    /**
     * Resolved lazily on first use and then cached. It is volatile so other threads see the stored
     * value, though two racing threads may each look it up before one stores it.
     */
    private volatile TypeAdapter<T> delegate;

    private final class ContextImpl implements JsonSerializationContext, JsonDeserializationContext {
        private ContextImpl() {
        }

        @Override
        public JsonElement serialize(Object src) {
            return gson.toJsonTree(src);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc) {
            return gson.toJsonTree(src, typeOfSrc);
        }

        @Override
        public <R> R deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
            return gson.fromJson(json, typeOfT);
        }
    }

    public static TypeAdapterFactory newFactory(TypeToken<?> exactType, Object typeAdapter) {
        // matchRawType is true only for a non-parameterized token. TypeToken.get(Foo.class) has
        // type equal to raw type, so it also matches requests for Foo<Bar>; a token for
        // List<String> matches only itself.
        return new SingleTypeFactory(typeAdapter, exactType, exactType.getType() == exactType.getRawType(), null);
    }

    public TreeTypeAdapter(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer, Gson gson, TypeToken<T> typeToken, TypeAdapterFactory skipPast) {
        this(serializer, deserializer, gson, typeToken, skipPast, true);
    }

    public TreeTypeAdapter(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer, Gson gson, TypeToken<T> typeToken, TypeAdapterFactory skipPast, boolean nullSafe) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.typeFactory = skipPast;
        this.nullSafe = nullSafe;
    }

    @Override
    public T read(JsonReader reader) throws IOException {
        if (this.deserializer == null) {
            return getDelegate().read(reader);
        }
        JsonElement value = Streams.parse(reader);
        // With nullSafe set, a JSON null returns null without calling the deserializer; otherwise
        // the deserializer receives the JsonNull element.
        if (this.nullSafe && value.isJsonNull()) {
            return null;
        }
        return this.deserializer.deserialize(value, this.typeToken.getType(), this.context);
    }

    @Override
    public void write(JsonWriter writer, T value) throws IOException {
        // Without a serializer, the whole write goes to the delegate, including null handling.
        if (this.serializer == null) {
            getDelegate().write(writer, value);
        } else if (this.nullSafe && value == null) {
            writer.nullValue();
        } else {
            Streams.write(this.serializer.serialize(value, this.typeToken.getType(), this.context), writer);
        }
    }

    private TypeAdapter<T> getDelegate() {
        TypeAdapter<T> d = this.delegate;
        if (d != null) {
            return d;
        }
        // typeFactory is the factory to skip past, so Gson returns the next adapter in its chain
        // rather than this adapter again, which would make writes call themselves.
        d = this.gson.getDelegateAdapter(this.typeFactory, this.typeToken);
        this.delegate = d;
        return d;
    }

    @Override
    public TypeAdapter<T> getSerializationDelegate() {
        // RuntimeTypeWrapper follows this method: with a serializer, this adapter does the real
        // writing; without one, the fallback does.
        return this.serializer != null ? this : getDelegate();
    }

    private static final class SingleTypeFactory implements TypeAdapterFactory {
        private final Class<?> exactClass;
        private final boolean matchRawType;
        private final JsonDeserializer<?> deserializer;
        private final JsonSerializer<?> serializer;
        private final TypeToken<?> typeToken;

        SingleTypeFactory(Object typeAdapter, TypeToken<?> typeToken, boolean matchRawType, Class<?> exactClass) {
            this.serializer = typeAdapter instanceof JsonSerializer ? (JsonSerializer) typeAdapter : null;
            this.deserializer = typeAdapter instanceof JsonDeserializer ? (JsonDeserializer) typeAdapter : null;
            // Rejects an object that is neither a JsonSerializer nor a JsonDeserializer; an object
            // implementing both fills both fields.
            $Gson$Preconditions.checkArgument(this.serializer != null || this.deserializer != null);
            this.typeToken = typeToken;
            this.matchRawType = matchRawType;
            this.exactClass = exactClass;
        }

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            TypeToken<?> typeToken = this.typeToken;
            // With a type token, a request matches on equality, or on its raw type when
            // matchRawType is set. With no token, it matches any subtype of exactClass.
            boolean matches = typeToken != null ? typeToken.equals(type) || (this.matchRawType && this.typeToken.getType() == type.getRawType()) : this.exactClass.isAssignableFrom(type.getRawType());
            if (matches) {
                return new TreeTypeAdapter<>((JsonSerializer<T>) this.serializer, (JsonDeserializer<T>) this.deserializer, gson, type, this);
            }
            return null;
        }
    }
}
