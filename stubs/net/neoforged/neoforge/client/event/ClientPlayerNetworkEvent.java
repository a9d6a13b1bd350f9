package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's ClientPlayerNetworkEvent. */
public abstract class ClientPlayerNetworkEvent extends Event {
    /** The client leaves its world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }

    /** The client's player is replaced (respawn or change of dimension). */
    public static class Clone extends ClientPlayerNetworkEvent {
    }
}
