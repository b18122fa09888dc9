package com.norlevan.quest;

/** Quest types supported by {@link QuestService}. */
public enum QuestType {
    DISCOVER,
    /**
     * Progress is counted live from the inventory rather than stored.
     */
    FETCH,
    SLAY
}
