/*
 * Declares the mod's settings as two NeoForge config specs, one common and one client, each built
 * once in the static initializer. Each holder class receives a builder and defines its values
 * inside push/pop sections, so keys become dotted paths such as aether.enableAetherTreasureChest.
 * The holder keeps the returned value handles as final fields. Other code reads settings through
 * COMMON and CLIENT, while COMMON_SPEC and CLIENT_SPEC are the objects handed to the loader.
 */
package com.hp.lootrmorecompat.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Only static holders live here, so the class is final and has no usable constructor.
 */
public final class ModConfig {

    // ═══════════════════════════════════════════════════════════════════════
    // Common 配置（服务端 + 单人通用）
    // ═══════════════════════════════════════════════════════════════════════

    public static final Common COMMON;
    /**
     * Built from the same builder that the Common instance filled, so every handle in COMMON
     * belongs to this spec.
     */
    public static final ModConfigSpec COMMON_SPEC;

    // ═══════════════════════════════════════════════════════════════════════
    // Client 配置（仅客户端视觉）
    // ═══════════════════════════════════════════════════════════════════════

    public static final Client CLIENT;
    public static final ModConfigSpec CLIENT_SPEC;

    static {
        // A fresh builder for each spec keeps common and client keys in separate specs, so no
        // client-only key appears in the common set.
        ModConfigSpec.Builder commonBuilder = new ModConfigSpec.Builder();
        // The holder must run before build(), because build() captures only what has already been
        // defined on the builder. Building first would give an empty spec and handles tied to no
        // loaded file.
        COMMON = new Common(commonBuilder);
        COMMON_SPEC = commonBuilder.build();

        // Same construct-then-build order as the common spec, on a separate builder.
        ModConfigSpec.Builder clientBuilder = new ModConfigSpec.Builder();
        CLIENT = new Client(clientBuilder);
        CLIENT_SPEC = clientBuilder.build();
    }

    /**
     * Blocks instantiation; all access goes through the static fields.
     */
    private ModConfig() {}

    // ═══════════════════════════════════════════════════════════════════════
    // Common —— 各联动模组独立接管开关
    // ═══════════════════════════════════════════════════════════════════════

    public static final class Common {

        // ── Aether：青铜 / 白银 / 黄金地牢宝箱 ──
        public final ModConfigSpec.BooleanValue enableAetherTreasureChest;
        /**
         * Defaults to false, meaning one key unlock serves every player.
         */
        public final ModConfigSpec.BooleanValue aetherPerPlayerKeyUnlock;

        // ── 暮色森林：Boss 死亡战利品箱 ──
        public final ModConfigSpec.BooleanValue enableTwilightBossChest;
        /** 暮色森林 Boss 战利品箱抽取隔离独立开关 */
        public final ModConfigSpec.BooleanValue twilightBossRerollPerPlayer;

        // ── Aquamirae：冰冻宝箱（aquamirae:frozen_chest）──
        public final ModConfigSpec.BooleanValue enableAquamiraeFrozenChest;
        /**
         * Same meaning and default as the other per-player key switch, but for the frozen chest
         * section.
         */
        public final ModConfigSpec.BooleanValue aquamiraePerPlayerKeyUnlock;

        // ── Confluence: Otherworld：汇流来世全部宝箱 ──
        public final ModConfigSpec.BooleanValue enableConfluenceChests;
        public final ModConfigSpec.BooleanValue confluencePerPlayerKeyUnlock;
        /**
         * Defaults to true, so the first opening still fires the linked trap.
         */
        public final ModConfigSpec.BooleanValue preserveConfluenceDeathChestTrap;
        /** 汇流来世地牢遗落纸张独立开关 / Confluence dungeon Lost Paper toggle */
        public final ModConfigSpec.BooleanValue enableConfluenceLostPaper;

        // ── Ice and Fire：冰火传说幽灵宝箱（iceandfire:ghost_chest）──
        public final ModConfigSpec.BooleanValue preserveIceAndFireGhostAmbush;

        // ── 自定义/掉落物方块独立接管 ──
        public final ModConfigSpec.BooleanValue enableBreakLootBlocks;
        /**
         * Each entry is a pipe-separated string of block ID, optional property condition and loot
         * table ID. The default values are defined in the constructor.
         */
        public final ModConfigSpec.ConfigValue<List<? extends String>> customBreakLootBlocks;

        // ── 通用第三方原地兼容设置 ──
        public final ModConfigSpec.BooleanValue enableUniversalModdedContainers;

        // ── 原地兼容容器防误拆保护 ──
        public final ModConfigSpec.BooleanValue protectCompatContainersFromBreak;

        // ── 全局命名空间/方块黑名单 ──
        public final ModConfigSpec.ConfigValue<List<? extends String>> blacklistedMods;
        /**
         * Full block IDs skipped by the universal in-place handling, checked alongside the
         * namespace list above.
         */
        public final ModConfigSpec.ConfigValue<List<? extends String>> blacklistedBlocks;

        /**
         * Sections are defined in a fixed order, and every push is closed by a pop before the next
         * push. The result is seven flat top-level tables in this spec: aether, twilightforest,
         * aquamirae, confluence, iceandfire, break_loot_blocks and universal.
         */
        public Common(ModConfigSpec.Builder builder) {
            // ── Aether ─────────────────────────────────────────────────
            builder.comment("天境（The Aether）地牢 Boss 宝箱兼容设置")
                    .push("aether");

            enableAetherTreasureChest = builder.comment(
                            "是否启用天境青铜/白银/黄金地牢宝箱的 Lootr 独立战利品兼容")
                    .define("enableAetherTreasureChest", true);

            aetherPerPlayerKeyUnlock = builder.comment(
                            "是否要求每位玩家各自消耗一把对应地牢钥匙才能解锁自己的独立战利品（false 表示一人解锁后所有玩家均可独立领取）")
                    .define("aetherPerPlayerKeyUnlock", false);

            // Returns to the root; leaving this out would nest twilightforest and everything after
            // it under aether.
            builder.pop();

            // ── 暮色森林 ──────────────────────────────────────────────
            builder.comment("暮色森林（The Twilight Forest）Boss 战利品箱兼容设置")
                    .push("twilightforest");

            enableTwilightBossChest = builder.comment(
                            "是否将暮色森林 Boss 死亡时生成的战利品箱转为每位玩家独立的 Lootr 战利品箱")
                    .define("enableTwilightBossChest", true);

            // When false, each player gets a copy of the drops from the kill instead of a fresh
            // roll of that boss's loot table.
            twilightBossRerollPerPlayer = builder.comment(
                            "是否为每位打开 Boss 战利品箱的玩家重新抽取一次该 Boss 的战利品表（false 表示向每位玩家复制一份击杀时的掉落物）")
                    .define("twilightBossRerollPerPlayer", true);

            builder.pop();

            // ── Aquamirae ──────────────────────────────────────────────
            builder.comment("深海秘境（Aquamirae）冰冻宝箱兼容设置")
                    .push("aquamirae");

            enableAquamiraeFrozenChest = builder.comment(
                            "是否启用 Aquamirae 冰冻宝箱（aquamirae:frozen_chest）的 Lootr 独立战利品兼容")
                    .define("enableAquamiraeFrozenChest", true);

            aquamiraePerPlayerKeyUnlock = builder.comment(
                            "是否要求每位玩家各自消耗一把冰冻钥匙解锁自己的独立战利品（false 表示一人解锁融冰后所有玩家均可独立领取）")
                    .define("aquamiraePerPlayerKeyUnlock", false);

            builder.pop();

            // ── Confluence: Otherworld ──────────────────────────────────
            builder.comment("汇流来世（Confluence: Otherworld）宝箱与地牢遗落纸张兼容设置 / Confluence: Otherworld compat settings")
                    .push("confluence");

            // One switch covers every chest and tree-hole kind listed in its comment; the lost
            // paper has its own separate switch.
            enableConfluenceChests = builder.comment(
                            "是否启用汇流来世全部主题箱、钥匙箱、9 大地牢群系箱、死人宝箱与树洞的 Lootr 独立战利品兼容 / Enable Lootr instanced loot compat for all Confluence chests and tree holes")
                    .define("enableConfluenceChests", true);

            confluencePerPlayerKeyUnlock = builder.comment(
                            "是否要求每位玩家各自使用对应钥匙解锁上锁的汇流宝箱（false 表示一人开锁后全员均可独立领取；暗影钥匙按原版机制始终不消耗） / Require each player to unlock locked Confluence chests with their own key (Shadow Key is never consumed)")
                    .define("confluencePerPlayerKeyUnlock", false);

            preserveConfluenceDeathChestTrap = builder.comment(
                            "首次开启汇流死人宝箱时，是否保留触发其连接的机械电路陷阱（飞镖/巨石/瞬爆 TNT） / Preserve mechanical trap activation on the first opening of a Confluence Death Chest")
                    .define("preserveConfluenceDeathChestTrap", true);

            enableConfluenceLostPaper = builder.comment(
                            "是否允许右键交互地牢自然生成的遗落纸张（confluence:lost_paper）以打开每人独立的战利品界面 / Enable per-player Lootr loot for naturally generated Confluence dungeon Lost Paper")
                    .define("enableConfluenceLostPaper", true);

            builder.pop();

            // ── Ice and Fire ───────────────────────────────────────────
            builder.comment("冰火传说（Ice and Fire）幽灵宝箱设置")
                    .push("iceandfire");

            preserveIceAndFireGhostAmbush = builder.comment(
                            "接管 iceandfire:ghost_chest 原地独立战利品时，是否在首次开启时保留原版幽灵伏击刷怪机制")
                    .define("preserveIceAndFireGhostAmbush", true);

            builder.pop();

            // ── 自定义/掉落物方块独立接管 ──
            builder.comment("破坏掉落型战利品方块兼容（如深幽暗域远古花瓶、Supplementaries 洞穴陶罐）")
                    .push("break_loot_blocks");

            enableBreakLootBlocks = builder.comment(
                            "是否允许右键交互自然生成的破坏掉落型战利品方块以打开独立 Lootr 战利品（不破坏原方块）")
                    .define("enableBreakLootBlocks", true);

            // Going by the stated format,
            // "deeperdarker:ancient_vase|safe=false|deeperdarker:blocks/ancient_vase" gives block
            // deeperdarker:ancient_vase, condition safe=false, and table
            // deeperdarker:blocks/ancient_vase. An empty middle part matches any state. The
            // validator accepts only non-blank strings, and the "" supplier provides the starting
            // value for newly added entries.
            customBreakLootBlocks = builder.comment(
                            "自定义破坏掉落型战利品方块列表，格式：方块ID|属性名=属性值|战利品表ID（属性条件可留空表示任意状态）")
                    .defineListAllowEmpty(
                            "customBreakLootBlocks",
                            List.of(
                                    "deeperdarker:ancient_vase|safe=false|deeperdarker:blocks/ancient_vase",
                                    "supplementaries:urn|treasure=true|supplementaries:blocks/urn"
                            ),
                            () -> "",
                            obj -> obj instanceof String s && !s.isBlank()
                    );

            builder.pop();

            // ── 通用第三方原地兼容设置 ──
            builder.comment("通用第三方模组战利品容器原地兼容设置")
                    .push("universal");

            // Limited to containers that Lootr has not converted and that carry a loot table. The
            // two lists further down in this section exclude mods and blocks from this.
            enableUniversalModdedContainers = builder.comment(
                            "是否自动原地接管未被 Lootr 转换、但带有战利品表的第三方模组 RandomizableContainerBlockEntity（保留原方块模型与容量）")
                    .define("enableUniversalModdedContainers", true);

            // When enabled, a container that is taking part can only be broken while sneaking.
            protectCompatContainersFromBreak = builder.comment(
                            "是否对已接入独立战利品的兼容容器启用防误拆保护（需潜行挖掘才能破坏）")
                    .define("protectCompatContainersFromBreak", true);

            // The defaults list minecraft and lootr, so containers in those namespaces are left
            // alone.
            blacklistedMods = builder.comment(
                            "通用原地兼容忽略的模组命名空间列表")
                    .defineListAllowEmpty(
                            "blacklistedMods",
                            List.of("minecraft", "lootr", "eternal_starlight"),
                            () -> "",
                            obj -> obj instanceof String s && !s.isBlank()
                    );

            // Covers blocks whose namespace is not blacklisted but which still must not be taken
            // over, for example gravestone and mimic chests.
            blacklistedBlocks = builder.comment(
                            "通用原地兼容忽略的特定方块 ID 列表（如玩家墓碑、宝箱怪、索财灵宝箱）")
                    .defineListAllowEmpty(
                            "blacklistedBlocks",
                            List.of(
                                    "twilightforest:keepsake_casket",
                                    "aether:chest_mimic",
                                    "cobblemon:gimmighoul_chest"
                            ),
                            () -> "",
                            obj -> obj instanceof String s && !s.isBlank()
                    );

            builder.pop();
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Client —— 未领取战利品视觉提示（仅客户端渲染层生效）
    // ═══════════════════════════════════════════════════════════════════════

    public static final class Client {

        public final ModConfigSpec.BooleanValue enableUnopenedParticles;
        /**
         * An interval in ticks. At the standard 20 ticks per second, the default of 12 means a
         * particle refresh about every 0.6 seconds.
         */
        public final ModConfigSpec.IntValue particleIntervalTicks;

        /**
         * Has the same push/pop structure as Common, with a single visuals table.
         */
        public Client(ModConfigSpec.Builder builder) {
            // ── 客户端视觉提示 ──────────────────────────────────────────
            builder.comment("客户端未领取战利品视觉提示设置")
                    .push("visuals");

            enableUnopenedParticles = builder.comment(
                            "是否在当前玩家尚未领取的兼容战利品容器上方生成星光粒子提示")
                    .define("enableUnopenedParticles", true);

            // defineInRange limits accepted values to 4 through 100, so the fastest refresh is
            // every 4 ticks (0.2 s) and the slowest every 100 ticks (5 s).
            particleIntervalTicks = builder.comment(
                            "客户端粒子提示刷新间隔（单位：tick，越大越省性能）")
                    .defineInRange("particleIntervalTicks", 12, 4, 100);

            // Closes visuals before CLIENT_SPEC is built from this builder.
            builder.pop();
        }
    }
}
