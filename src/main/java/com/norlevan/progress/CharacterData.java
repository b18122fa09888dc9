/*
 * Holds one player's character: the creation flag, name, class index and appearance fields, with a
 * codec for saved data and a bit packing for compact transfer. When a key is missing, the codec
 * reads the same default that the field initializers use; only "created" is required.
 * packCosmetics and unpackCosmetics undo each other for values 0–7. syncIdentity sends the packed
 * int to the client, and createCharacter unpacks the appearance that comes in with a request.
 */
package com.norlevan.progress;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** Character creation data — persists as a player attachment. */
public class CharacterData {
    public boolean created = false;
    public String name = "";
    /**
     * playerClass() turns this into a class through PlayerClass.byOrdinal; nothing here checks its
     * range.
     */
    public int classId = 0; // PlayerClass ordinal
    public int gender = 0; // 0 male, 1 female
    /**
     * These are appearance indices; packCosmetics keeps only three bits of each, so only 0–7
     * survive a round trip.
     */
    public int skinTone = 2;
    public int hairStyle = 1;
    public int hairColor = 2;
    public int facialHair = 0;
    public int markings = 0;
    public boolean hardcore = false;
    public boolean seasonal = false;

    public CharacterData() {
    }

    public CharacterData(boolean created, String name, int classId,
            int gender, int skinTone, int hairStyle, int hairColor, int facialHair,
            int markings, boolean hardcore, boolean seasonal) {
        this.created = created;
        // A null name is stored as empty, so the codec's STRING getter has a value to encode.
        this.name = name == null ? "" : name;
        this.classId = classId;
        this.gender = gender;
        this.skinTone = skinTone;
        this.hairStyle = hairStyle;
        this.hairColor = hairColor;
        this.facialHair = facialHair;
        this.markings = markings;
        this.hardcore = hardcore;
        this.seasonal = seasonal;
    }

    public CharacterData(boolean created, String name, int classId) {
        // Fills the appearance with the same defaults as the field initializers and the codec.
        this(created, name, classId, 0, 2, 1, 2, 0, 0, false, false);
    }

    /**
     * Every field except "created" falls back to a default that matches its initializer, so saved
     * data without the appearance keys still decodes.
     */
    public static final Codec<CharacterData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.fieldOf("created").forGetter(c -> c.created),
            Codec.STRING.optionalFieldOf("name", "").forGetter(c -> c.name),
            Codec.INT.optionalFieldOf("classId", 0).forGetter(c -> c.classId),
            Codec.INT.optionalFieldOf("gender", 0).forGetter(c -> c.gender),
            Codec.INT.optionalFieldOf("skinTone", 2).forGetter(c -> c.skinTone),
            Codec.INT.optionalFieldOf("hairStyle", 1).forGetter(c -> c.hairStyle),
            Codec.INT.optionalFieldOf("hairColor", 2).forGetter(c -> c.hairColor),
            Codec.INT.optionalFieldOf("facialHair", 0).forGetter(c -> c.facialHair),
            Codec.INT.optionalFieldOf("markings", 0).forGetter(c -> c.markings),
            Codec.BOOL.optionalFieldOf("hardcore", false).forGetter(c -> c.hardcore),
            Codec.BOOL.optionalFieldOf("seasonal", false).forGetter(c -> c.seasonal)).apply(i,
                    (created, name, classId, gender, skinTone, hairStyle, hairColor, facialHair, markings, hardcore,
                            seasonal) -> new CharacterData(created, name, classId, gender, skinTone, hairStyle,
                                    hairColor, facialHair, markings, hardcore, seasonal)));

    public PlayerClass playerClass() {
        return PlayerClass.byOrdinal(classId);
    }

    public boolean female() {
        return gender == 1;
    }

    /** Packs the cosmetic fields and flags into one int. */
    public int packCosmetics() {
        // Layout: bit 0 is gender, bits 1–3 skinTone, 4–6 hairStyle, 7–9 hairColor, 10–12
        // facialHair, 13–15 markings, bit 16 hardcore and bit 17 seasonal. Each value is masked to
        // its width first, so 9 is stored as 1. Example: gender 1, skinTone 2, hairStyle 1,
        // hairColor 2 and the rest 0 give 1 | 4 | 16 | 256 = 277.
        return (gender & 1)
                | ((skinTone & 7) << 1)
                | ((hairStyle & 7) << 4)
                | ((hairColor & 7) << 7)
                | ((facialHair & 7) << 10)
                | ((markings & 7) << 13)
                | (hardcore ? 1 << 16 : 0)
                | (seasonal ? 1 << 17 : 0);
    }

    /**
     * Reverses packCosmetics with the same shifts and masks and ignores bits above 17; 277 unpacks
     * to gender 1, skinTone 2, hairStyle 1, hairColor 2 and zeros elsewhere. Name, class and the
     * created flag are left alone.
     */
    public void unpackCosmetics(int packed) {
        gender = packed & 1;
        skinTone = (packed >> 1) & 7;
        hairStyle = (packed >> 4) & 7;
        hairColor = (packed >> 7) & 7;
        facialHair = (packed >> 10) & 7;
        markings = (packed >> 13) & 7;
        hardcore = ((packed >> 16) & 1) != 0;
        seasonal = ((packed >> 17) & 1) != 0;
    }
}
