/*
 * Gson deserializer that turns a JSON number into a java.util.Date.
 */
package com.common.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

/** Reads a date sent as milliseconds since 1970. */
public class DateDeserializer implements JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// The element must be numeric: 1000 gives a Date one second past the epoch, and other JSON
		// makes getAsLong fail.
		return new Date(json.getAsLong());
	}
}
