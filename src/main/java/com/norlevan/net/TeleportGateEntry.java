package com.norlevan.net;

/** One teleport gate: {@code id}, display {@code name}, block position. */
public record TeleportGateEntry(String id, String name, int x, int y, int z) {}
