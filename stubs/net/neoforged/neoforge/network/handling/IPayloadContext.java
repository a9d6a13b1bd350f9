package net.neoforged.neoforge.network.handling;

/** Stand-in for NeoForge's IPayloadContext. */
public interface IPayloadContext {
    /** Runs the work on the receiving side's main thread. */
    void enqueueWork(Runnable work);
}
