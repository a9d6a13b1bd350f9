package noobanidus.mods.lootr.common.api.data.blockentity;

/** Stand-in for Lootr's ILootrBlockEntity: a block entity Lootr itself manages. */
public interface ILootrBlockEntity {
}
