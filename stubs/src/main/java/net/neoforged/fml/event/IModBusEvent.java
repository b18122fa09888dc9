// Plain stand-in for NeoForge's IModBusEvent, for running the mod here.
package net.neoforged.fml.event;

/** Marks events that travel on the mod bus rather than NeoForge.EVENT_BUS. */
public interface IModBusEvent {
}
