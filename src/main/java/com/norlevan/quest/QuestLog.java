/*
 * Holds one player's quest state: the active quest id and its mirrored progress, a story counter,
 * completed and accepted quest ids, per-quest progress, and achievement ids with their counters.
 * Quest ids are the lowercase strings from QuestDef.id, and active resolves them back through
 * QuestDef.byId. Progress is kept per quest in progressByQuest, and the progress field copies the
 * entry for the active quest; accept, select and setProgress keep that copy in step. CODEC saves
 * and loads all of it and fills any missing field with an empty default.
 */
package com.norlevan.quest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Active quest, accepted and completed quest IDs, quest progress and achievements. */
public class QuestLog {
    /**
     * An empty string means no active quest.
     */
    public String activeId = "";
    /**
     * Copy of the active quest's entry in progressByQuest; isReadyToTurnIn compares this field
     * against goal.
     */
    public int progress = 0;
    /**
     * Grows by one on each markDone call.
     */
    public int storyStage = 0;
    public Set<String> completed = new HashSet<>();
    /** Quests the player has accepted and not yet completed. */
    public List<String> accepted = new ArrayList<>();
    public Map<String, Integer> progressByQuest = new HashMap<>();
    public Set<String> achievements = new HashSet<>();
    public Map<String, Integer> achievementProgress = new HashMap<>();

    /**
     * Each getter hands the codec a fresh copy of its collection, and sets are saved as lists.
     * Every field is optional, so data missing a key loads with an empty default.
     */
    public static final Codec<QuestLog> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.STRING.optionalFieldOf("active", "").forGetter(q -> q.activeId),
            Codec.INT.optionalFieldOf("progress", 0).forGetter(q -> q.progress),
            Codec.INT.optionalFieldOf("story", 0).forGetter(q -> q.storyStage),
            Codec.list(Codec.STRING).optionalFieldOf("done", List.of())
                    .forGetter(q -> new ArrayList<>(q.completed)),
            Codec.list(Codec.STRING).optionalFieldOf("accepted", List.of())
                    .forGetter(q -> new ArrayList<>(q.accepted)),
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("progress_by_quest", Map.of())
                    .forGetter(q -> new HashMap<>(q.progressByQuest)),
            Codec.list(Codec.STRING).optionalFieldOf("achievements", List.of())
                    .forGetter(q -> new ArrayList<>(q.achievements)),
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("achievement_progress", Map.of())
                    .forGetter(q -> new HashMap<>(q.achievementProgress))
    ).apply(inst, (active, progress, story, done, accepted, progressByQuest,
                   achievements, achievementProgress) -> {
        // The assignments below replace the accepted list and progress map that the constructor
        // filled, so the active id and the top-level progress are merged back in here.
        QuestLog q = new QuestLog(active, progress, story, done);
        q.accepted = new ArrayList<>(accepted);
        if (!active.isEmpty() && !q.accepted.contains(active)) {
            q.accepted.add(active);
        }
        q.progressByQuest = new HashMap<>(progressByQuest);
        // putIfAbsent lets a saved progress_by_quest entry win over the top-level progress: an
        // active zombie_cull with progress 4 and a map entry of 6 keeps 6.
        if (!q.activeId.isEmpty() && progress > 0) {
            q.progressByQuest.putIfAbsent(q.activeId, progress);
        }
        q.achievements = new HashSet<>(achievements);
        q.achievementProgress = new HashMap<>(achievementProgress);
        return q;
    }));

    public QuestLog() {
    }

    /**
     * A null active id becomes empty and null completed becomes an empty set. A non-empty active
     * id is also recorded as accepted, and a positive progress is stored under that id.
     */
    public QuestLog(String activeId, int progress, int storyStage, List<String> completed) {
        this.activeId = activeId == null ? "" : activeId;
        this.progress = progress;
        this.storyStage = storyStage;
        this.completed = completed == null ? new HashSet<>() : new HashSet<>(completed);
        if (!this.activeId.isEmpty() && !accepted.contains(this.activeId)) {
            accepted.add(this.activeId);
        }
        if (!this.activeId.isEmpty() && progress > 0) {
            progressByQuest.put(this.activeId, progress);
        }
    }

    /**
     * Null when no quest is active or the stored id matches no QuestDef.
     */
    public QuestDef active() {
        return QuestDef.byId(activeId);
    }

    public boolean hasActive() {
        return active() != null;
    }

    public boolean isComplete(QuestDef def) {
        return completed.contains(def.id());
    }

    /**
     * Makes def active, adds it to accepted only once and restores any progress saved for it, so
     * accepting it again resumes rather than restarts.
     */
    public void accept(QuestDef def) {
        activeId = def.id();
        if (!accepted.contains(def.id())) {
            accepted.add(def.id());
        }
        progress = progressFor(def.id());
    }

    public boolean isAccepted(QuestDef def) {
        return accepted.contains(def.id());
    }

    /** Makes an already-accepted quest the active one. */
    public void select(QuestDef def) {
        // Does nothing for quests that are not in accepted.
        if (!isAccepted(def)) {
            return;
        }
        activeId = def.id();
        progress = progressFor(def.id());
    }

    public void clearActive() {
        activeId = "";
        progress = 0;
    }

    /** Marks complete, drops its progress, clears the active quest and advances story. */
    public void markDone(QuestDef def) {
        // clearActive runs after the quest's own entries are removed. storyStage grows by one on
        // every call, even if def was already completed.
        completed.add(def.id());
        accepted.remove(def.id());
        progressByQuest.remove(def.id());
        clearActive();
        storyStage++;
    }

    /** Progress for any accepted quest; active quest is mirrored via {@link #progress}. */
    public int progressFor(String questId) {
        return progressByQuest.getOrDefault(questId, 0);
    }

    /**
     * A value of 0 or less deletes the quest's entry, so progressFor then returns 0. When the
     * quest is active, progress is clamped the same way: a value of -3 sets it to 0. Null or empty
     * ids are ignored.
     */
    public void setProgress(String questId, int value) {
        if (questId == null || questId.isEmpty()) {
            return;
        }
        if (value <= 0) {
            progressByQuest.remove(questId);
        } else {
            progressByQuest.put(questId, value);
        }
        if (questId.equals(activeId)) {
            progress = Math.max(0, value);
        }
    }

    /**
     * Non-positive amounts and blank ids are ignored; otherwise the amount is added to the stored
     * value through setProgress. Stored 7 plus 1 gives 8, and the mirror updates too if the quest
     * is active.
     */
    public void incrementProgress(String questId, int amount) {
        if (amount <= 0 || questId == null || questId.isEmpty()) {
            return;
        }
        setProgress(questId, progressFor(questId) + amount);
    }

    /**
     * Target for the active quest: fetchCount for FETCH, without the secondary fetch count,
     * slayCount for SLAY, and 1 for DISCOVER. Returns 0 when nothing is active.
     */
    public int goal() {
        QuestDef d = active();
        if (d == null) {
            return 0;
        }
        return switch (d.type) {
            case FETCH -> d.fetchCount;
            case SLAY -> d.slayCount;
            case DISCOVER -> 1;
        };
    }

    /**
     * True once the mirrored progress reaches the goal, for example STONE_RUN at 100 of 100
     * cobblestone. Returns false when there is no valid active quest, instead of comparing 0
     * against a goal of 0.
     */
    public boolean isReadyToTurnIn() {
        QuestDef d = active();
        if (d == null) {
            return false;
        }
        return progress >= goal();
    }
}
