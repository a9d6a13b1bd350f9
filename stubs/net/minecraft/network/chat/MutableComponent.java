package net.minecraft.network.chat;

import java.util.IllegalFormatException;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Minecraft's MutableComponent: a text or a translation key with arguments, and a colour. */
public final class MutableComponent implements Component {
    @Nullable
    private final String text;
    @Nullable
    private final String key;
    private final List<Object> args;
    @Nullable
    private ChatFormatting color;

    MutableComponent(@Nullable String text, @Nullable String key, List<Object> args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        // Each call replaces the single stored format, where Minecraft merges formats into the
        // style, so bold then red keeps both.
        this.color = format;
        return this;
    }

    @Nullable public String getText() { return text; }
    @Nullable public String getKey() { return key; }
    public List<Object> getArgs() { return args; }
    @Nullable public ChatFormatting getColor() { return color; }

    /** A translation fills its %s / %1$s placeholders with the arguments' texts. */
    @Override
    public String getString() {
        if (key == null) {
            return text;
        }
        Object[] texts = args.stream().map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        String template = Language.getInstance().getOrDefault(key);
        try {
            // Unlike Minecraft, conversions other than %s, such as %d, also format here.
            return String.format(template, texts);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && args.equals(c.args) && color == c.color;
    }

    @Override public int hashCode() { return Objects.hash(text, key, args, color); }
    @Override public String toString() { return getString(); }
}
