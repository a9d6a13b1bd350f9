package noobanidus.mods.lootr.common.api;

/** Stand-in for Lootr's built-in container types. */
public enum BuiltInLootrTypes {
    CHEST
}
