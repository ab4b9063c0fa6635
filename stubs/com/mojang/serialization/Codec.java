// DataFixerUpper stand-in, on Gson's JSON tree.
package com.mojang.serialization;

import com.google.gson.*;
import java.util.List;
import java.util.function.Function;
import java.util.stream.StreamSupport;

public record Codec<A>(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
	public static final Codec<Long> LONG = new Codec<>(JsonPrimitive::new, JsonElement::getAsLong);

	/**
	 * Returns JSON directly, whereas DataFixerUpper encodes through DynamicOps into a DataResult.
	 */
	public JsonElement encode(A value) { return encoder.apply(value); }
	public A decode(JsonElement json) { return decoder.apply(json); }

	public Codec<List<A>> listOf() {
		return new Codec<>(list -> {
			JsonArray array = new JsonArray();
			list.forEach(value -> array.add(encode(value)));
			return array;
		}, json -> StreamSupport.stream(json.getAsJsonArray().spliterator(), false).map(this::decode).toList());
	}

	public <S> Codec<S> xmap(Function<A, S> to, Function<S, A> from) {
		return new Codec<>(value -> encode(from.apply(value)), json -> to.apply(decode(json)));
	}
}
