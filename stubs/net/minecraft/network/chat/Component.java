package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;

/** Stand-in for Minecraft's Component: literal or translatable text, read as a player would read it. */
public interface Component {
    /** The text, translatables taken from the lang files. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, List.of());
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, Arrays.asList(args));
    }

    /** JSON form: {"text": ...} or {"translate": ..., "with": [...]}, with an optional "color". */
    final class Serializer {
        private Serializer() {}

        public static String toJson(Component component, HolderLookup.Provider registries) {
            // Only components built by literal or translatable can be written in this stub;
            // Minecraft's serialiser takes any Component.
            return toTree((MutableComponent) component).toString();
        }

        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            return fromTree(JsonParser.parseString(json));
        }

        private static JsonObject toTree(MutableComponent component) {
            JsonObject json = new JsonObject();
            if (component.getKey() == null) {
                json.addProperty("text", component.getText());
            } else {
                json.addProperty("translate", component.getKey());
                JsonArray with = new JsonArray();
                for (Object arg : component.getArgs()) {
                    if (arg instanceof MutableComponent c) {
                        with.add(toTree(c));
                    } else {
                        with.add(String.valueOf(arg));
                    }
                }
                json.add("with", with);
            }
            if (component.getColor() != null) {
                json.addProperty("color", component.getColor().getName());
            }
            return json;
        }

        private static MutableComponent fromTree(JsonElement element) {
            JsonObject json = element.getAsJsonObject();
            MutableComponent component;
            if (json.has("translate")) {
                List<Object> args = new ArrayList<>();
                // A translate object without a with array fails in this stub, where Minecraft
                // treats with as optional.
                for (JsonElement arg : json.getAsJsonArray("with")) {
                    args.add(arg.isJsonObject() ? fromTree(arg) : arg.getAsString());
                }
                component = translatable(json.get("translate").getAsString(), args.toArray());
            } else {
                component = literal(json.get("text").getAsString());
            }
            // The color must be one of this enum's four names, else valueOf throws, where
            // Minecraft also accepts other named colours and hex values.
            return json.has("color")
                    ? component.withStyle(ChatFormatting.valueOf(json.get("color").getAsString().toUpperCase(Locale.ROOT)))
                    : component;
        }
    }
}
