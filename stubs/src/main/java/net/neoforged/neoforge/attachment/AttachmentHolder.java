// Plain stand-in for NeoForge's AttachmentHolder, for running the mod here.
package net.neoforged.neoforge.attachment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Keeps attachment values per type. A default is made on first read and the same object is
 * returned until it is replaced. Entity and Level extend this.
 */
public class AttachmentHolder implements IAttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        Object value = attachments.get(type);
        if (value == null) {
            value = Objects.requireNonNull(type.createDefault(this), "attachment default is null");
            attachments.put(type, value);
        }
        return (T) value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        Objects.requireNonNull(data, "attachment data is null");
        return (T) attachments.put(type, data);
    }

    /**
     * Stand-in plumbing for respawn / clone: takes over the old holder's serializable attachments
     * (all of them when !wasDeath, only copyOnDeath ones after a death). The values are handed over
     * as they are; the old holder is discarded.
     */
    public void copyAttachmentsFrom(AttachmentHolder old, boolean wasDeath) {
        for (Map.Entry<AttachmentType<?>, Object> e : old.attachments.entrySet()) {
            AttachmentType<?> type = e.getKey();
            if (type.isSerializable() && (!wasDeath || type.copyOnDeath())) {
                attachments.put(type, e.getValue());
            }
        }
    }
}
